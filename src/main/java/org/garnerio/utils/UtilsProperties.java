package org.garnerio.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.util.Properties;

/**
 * UtilsProperties encapsulates (and extends) a set of property files that may contain
 * different sets of properties or override elements of the same properties. 
 * UtilsProperties behaves like the Java {@link java.util.Properties}  class, applying 
 * the same methods to get properties and translate them into {@link String String} or 
 * int. Regardless, an instance of  
 * UtilsProperties can return the {@link java.util.Properties} instance with the merged
 * set of properties through the method {@link #getConfigProperties() getConfigProperties}.
 * UtilsProperties also provides the
 * {@link #add(UtilsProperties) add} method that allow to add a new set of properties to
 * the current instance. By doing so, an instance of UtilsProperties will keep adding
 * properties and overriding existing (common) ones.<br>
 * UtilsProperties supports three type of protocols, which can be added to a file location:
 * <ul>
 * <li><b>classpath:</b>: will load a file located in the classpath</li>
 * <li><b>workspace:</b>: will load a file located in the default (workspace) directory</li>
 * <li><b>other URI-type protocol (i.e.: file:)</b>: will load a file or resource given an URI</li>
 * </ul>
 * If no indicator is provided before the location string and it cannot be opened as a URI,
 * we'll assume that it's a file path.<br>
 * Moreover, a configuration file can merge other files in it, having more
 * or lower precedence. These include locations are indicated
 * through two special properties, 
 * {@link #CONFIGVALUE_HIGH_PRECEDENCE_LOCATION IncludeBefore} and 
 * {@link #CONFIGVALUE_LOW_PRECEDENCE_LOCATION IncludeAfter}.
 * 
 */
public class UtilsProperties {

    public static final String CLASSPATH_PREFIX = "classpath:";
    public static final String WORKSPACE_PREFIX = "workspace:";

    /**
     * If used as an entry of a (comma separated) location, the OS environment
     * variables are loaded as properties instead of a file.
     */
    public static final String PARAM_CONFIGFILE_LOCATION_VALUE_ENV = "environment";

    /**
     * If a configuration property has this name, its value will be
     * used as property filename to be logically included in the configuration.
     * The data from the included file will take precedence over the ones that
     * are already set in the file in which the key has been found.
     */
    public static final String CONFIGVALUE_HIGH_PRECEDENCE_LOCATION="IncludeBefore";

    /**
     * If a configuration property has this name, its value will be
     * used as a property filename to be logically included in the configuration.
     * The data from the included file will have lower precedence,
     * i.e. it will be used only if no other definition of the same 
     * property has been found.
     */
    public static final String CONFIGVALUE_LOW_PRECEDENCE_LOCATION="IncludeAfter";


    /**
     * Name of the configuration property file 
     */
    String configFileLocation;

    /**
     * Property object from configuration file
     */
    Properties configProperties;

    /**
     * The class on which the method {@link #getPropertiesFromLocation(String) getPropertiesFromLocation} will
     * call {@link Class#getResourceAsStream(String) getResourceAsStream}.
     */
    Class classToGetResources;

    /**
     * turn on or off the use of debug information when an exception is raised
     * (i.e. add the absolute path of file location). This is set to <code>false</code> by default
     * as it can expose the internal implementation of the system to the users (which
     * may not be good if used for HTML pages)
     */
    boolean provideDebugInformation = false;

    /**
     * Constructor. It initializes an empty UtilsProperties instance
     * 
     */
    public UtilsProperties() {
        // No file is read; the location stays empty until add is called.
        configFileLocation = "";
        configProperties = new Properties();
        classToGetResources = UtilsProperties.class;
    }


    /**
     * Constructor. It calls {@link #UtilsProperties(String, String) UtilsProperties(location, null)}
     * (this instance we'll use the classloader of this class)
     * @param defaultLocation the default location in which the properties file can be found 
     * (it can be either a file path or a URI)
     * 
     */
    public UtilsProperties(String defaultLocation) throws IOException {
        // With a null key, only defaultLocation is used.
        this(defaultLocation, null);
    }

    /**
     * Constructor. It instantiates the java.util.Properties by getting the property names and 
     * initializing them using the property file from the given location. This value can also be
     * overwritten by a System Property that has the same key. For example, if envKey is "CONFIG_FILE",
     * then the System property must be defined as "-DCONFIG_FILE=path_to_configFile
     * @param defaultLocation the default location in which the properties file can be found 
     * (it can be either a file path or a URI) or the environments in which the file path can.
     * @param envKey the environment key used to determine where to look for the config properties
     * 
     */
    public UtilsProperties(String defaultLocation, String envKey) throws IOException {
        // Resources are resolved relative to UtilsProperties.
        this(defaultLocation, envKey, UtilsProperties.class);
    }


    /**
     * Constructor. It instantiates the java.util.Properties by getting the property names and 
     * initializing them using the property file from the given location. This value can also be
     * overwritten by a System Property that has the same key. For example, if envKey is "CONFIG_FILE",
     * then the System property must be defined as "-DCONFIG_FILE=path_to_configFile
     * @param defaultLocation the default location in which the properties file can be found 
     * (it can be either a file path or a URI) or the environments in which the file path can.
     * @param envKey the environment key used to determine where to look for the config properties
     * @param classToGetResources the class whose classloader will be used in {@link Class#getResourceAsStream(String) getResourceAsStream}
     * method
     * 
     */
    public UtilsProperties(String defaultLocation, String envKey, @SuppressWarnings("rawtypes") Class classToGetResources) throws IOException {
        this.classToGetResources = classToGetResources;
        // The resolved string is what getConfigFileLocation() returns when debug information is
        // on.
        configFileLocation = getConfigFileLocation(defaultLocation, envKey);
        configProperties = getPropertiesFromLocation(configFileLocation);
    }

    /**
     * On common keys the extra properties override the existing ones. The joined location string
     * only feeds debug output and exception messages.
     */
    public void add(UtilsProperties extraProperties) {
        configProperties.putAll(extraProperties.configProperties);
        configFileLocation = configFileLocation + "," + extraProperties.configFileLocation; 
    }


    /**
     * turns on or off the providing of debug information when an exception is raised
     * (i.e. add the absolute path of file location). 
     * @param provideDebugInformation
     */
    public void setDebugInformation(boolean provideDebugInformation) {
        this.provideDebugInformation = provideDebugInformation;
    }


    /**
     * <p>If the variable "debugInformation" is true, this method will return the value of _configFileLocation. 
     * This value is useful for debuggin purposes, where you want to see if the location of the file is as you
     * expect it to be.</p>
     * <p>This method will return null otherwise. This can be useful if used to get information to show to the user.</p>
     */
    public String getConfigFileLocation() {
        // A null return here makes the property exceptions leave the location out of their
        // messages.
        if (provideDebugInformation)
            return configFileLocation;
        else
            return null;
    }


    /**
     * Returns the location of a config file. It does the 
     * following:
     * <ol><li>
     * If the LOCATION_ENV is set in the System Properties, return the value of this property
     * of the property is not set, the method <code>System.getenv</code> is used to look for
     * the value of the environment value
     * </li>
     * <li>
     * Otherwise, return the defaultLocation argument.
     * </li></ol>   
     * @param defaultLocation default location to return if the 
     * <code>System.getenv(locationEnv)</code> returns null
     * @param locationEnv the name of the system property or environment variable (can be null)
     * @return a string containing the config file location, either a URI or a filepath
     */
    static String getConfigFileLocation(String defaultLocation, String locationEnv) {
        String result = null;

        // The system property is checked first, then the environment variable of the same name. A
        // null locationEnv skips both.
        if (result == null && locationEnv != null) {
            result = System.getProperty(locationEnv);
        }
        if (result == null && locationEnv != null) {
            result = System.getenv(locationEnv);
        }
        if (result == null) {
            result = defaultLocation;
        }

        return result;
    }


    /**
     * @return java.util.Properties object loaded from the configuration location(s).
     */
    public Properties getConfigProperties() {
        return configProperties;
    }

    public String getProperty(String key) {
        String result = configProperties.getProperty(key);
        // A missing key throws an unchecked PropertyNotFoundException. A present but empty value
        // is returned as "".
        if (result == null)
            throw new PropertyNotFoundException(getConfigFileLocation(), key);
        return result;
    }

    public String getProperty(String key, String defaultValue) {
        String result = configProperties.getProperty(key);
        if (result == null)
            return defaultValue;
        return result;
    }

    public int getPropertyAsInt(String key) {
        String resultString = getProperty(key);
        try {
            // parseInt accepts an optional sign but no decimals or surrounding spaces.
            // Properties.load keeps trailing whitespace, so a value "8080 " fails.
            return Integer.parseInt(resultString);
        }
        catch (NumberFormatException e) {
            throw new PropertyNotValidException(getConfigFileLocation(), key, resultString, "not an integer");
        }
    }


    /**
     * Only an absent key gives the default; a present but malformed value still throws.
     */
    public int getPropertyAsInt(String key, int defaultValue) {
        String resultString = configProperties.getProperty(key);
        if (resultString == null)
            return defaultValue;
        try {
            return Integer.parseInt(resultString);
        }
        catch (NumberFormatException e) {
            throw new PropertyNotValidException(getConfigFileLocation(), key, resultString, "not an integer");
        }
    }

    public long getPropertyAsLong(String key) {
        String resultString = getProperty(key);
        try {
            // Example: "3000000000" parses here but fails getPropertyAsInt, which is limited to
            // the int range.
            return Long.parseLong(resultString);
        }
        catch (NumberFormatException e) {
            throw new PropertyNotValidException(getConfigFileLocation(), key, resultString, "not an integer");
        }
    }


    public long getPropertyAsLong(String key, long defaultValue) {
        String resultString = configProperties.getProperty(key);
        if (resultString == null)
            return defaultValue;
        try {
            return Long.parseLong(resultString);
        }
        catch (NumberFormatException e) {
            throw new PropertyNotValidException(getConfigFileLocation(), key, resultString, "not an integer");
        }
    }


    public boolean getPropertyAsBoolean(String key) {
        String resultString = getProperty(key);
        boolean result;
        // Only "true" and "false" in any letter case are accepted. "yes" or "1" throws rather than
        // reading as false.
        if (resultString.equalsIgnoreCase("true")) {
            result = true;
        }
        else if (resultString.equalsIgnoreCase("false")) {
            result = false;
        }
        else {
            throw new PropertyNotValidException(getConfigFileLocation(), key, resultString, "not a boolean");
        }
        return result;        
    }


    public boolean getPropertyAsBoolean(String key, boolean defaultValue) {
        String resultString = configProperties.getProperty(key);
        if (resultString == null)
            return defaultValue;
        boolean result;
        if (resultString.equalsIgnoreCase("true")) {
            result = true;
        }
        else if (resultString.equalsIgnoreCase("false")) {
            result = false;
        }
        else {
            throw new PropertyNotValidException(getConfigFileLocation(), key, resultString, "not a boolean");
        }
        return result;        
    }


    public File getPropertyAsDirectory(String key) {
        String resultString = getProperty(key);
        File result = new File(resultString);
        if (!result.exists()) {
            // mkdir creates only the last path element, so a missing parent makes it fail. An
            // existing regular file passes this check but fails the isDirectory test below.
            if (!result.mkdir()) {
                String exceptionText;
                // The absolute path appears only with debug information on.
                if (provideDebugInformation)
                    exceptionText = "cannot create a directory (absolute path: " + result.getAbsolutePath() + ")";
                else
                    exceptionText = "cannot create a directory";
                throw new PropertyNotValidException(getConfigFileLocation(), key, resultString, exceptionText);
            }
        }
        if (!result.isDirectory()) {
            String exceptionText;
            if (provideDebugInformation)
                exceptionText = "not a directory (absolute path: " + result.getAbsolutePath() + ")";
            else
                exceptionText = "not a directory";
            throw new PropertyNotValidException(getConfigFileLocation(), key, resultString, exceptionText);
        }
        return result;        
    }


    /**
     * split a comma separated string into an array of Strings. White spaces will be trimmed out
     * @param key the key of the param to search
     * @return a (possibly empty) array of strings
     */
    public String[] getPropertyAsCommaStringArray(String key) {
        String resultString = getProperty(key);

        // Example: "a, b,,c," gives "a", "b", "", "c", because split drops trailing empty
        // elements. An empty value gives one empty string, not an empty array.
        String[] result = resultString.split(",");
        for (int i = 0; i < result.length; i++)
            result[i] = result[i].trim();

        return result;
    }


    /**
     * Constructs a java.util.Properties object from a text configuration file
     * The path of the file can be locally (filesystem) or remotely (URI) 
     * 
     * @param location path from which a configuration file has to be retrieved
     * @return java.util.Properties configuration
     */
    Properties getPropertiesFromLocation (String location) throws IOException {
        // Entries of the comma separated location are handled left to right into one accumulated
        // set. Each file is loaded on top of the earlier ones, so later entries win on common
        // keys. Example: "classpath:/base.properties, file:/etc/app.properties" lets the second
        // file override the first.
        Properties propertiesCurrent = new Properties();
        String[] individual_files = location.split(",");
        for (String individual_file : individual_files) {
            individual_file = individual_file.trim();

            InputStream is;

            // The match is exact and case-sensitive after trimming. Here every OS environment
            // variable becomes a property.
            if (individual_file.equals(PARAM_CONFIGFILE_LOCATION_VALUE_ENV)) {
                //We can use environment data
                propertiesCurrent.putAll(System.getenv());
            } else {
                // the value is a path, let's use our resources
                if (individual_file.startsWith(CLASSPATH_PREFIX)) {
                    // The rest after the prefix goes to getResourceAsStream on
                    // classToGetResources, so a name without a leading slash resolves relative to
                    // that class's package.
                    String classpathEntry = individual_file.substring(CLASSPATH_PREFIX.length());
                    is = classToGetResources.getResourceAsStream(classpathEntry);
                    if (is == null)
                        throw new IllegalArgumentException("Classpath entry not found: " + classpathEntry);
                } else if (individual_file.startsWith(WORKSPACE_PREFIX)) {
                    String workspaceEntry = individual_file.substring(WORKSPACE_PREFIX.length());
                    try {
                        // The rest after the prefix is a file path, resolved against the working
                        // directory when relative.
                        File file = new File(workspaceEntry);
                        is = new FileInputStream(file);
                    }
                    catch (IOException e) {
                        throw e;
                    }
                } else {
                    // Anything that does not open as an absolute URL falls back to a plain file
                    // path. A relative path such as "conf/app.properties" parses as a URI, but
                    // toURL rejects it, so it is opened as a file.
                    try {
                        // Parse the URI
                        URI uri = new URI(individual_file);

                        // Create a URL from the URI
                        URL url = uri.toURL();

                        // Download file 
                        is = url.openStream();
                    }
                    catch (Exception e) {
                        is = new FileInputStream(individual_file);
                    }
                }

                // Load resource
                try { 
                    propertiesCurrent.load(is);
                }
                finally {
                    // The stream is closed even when load fails.
                    is.close();
                }
            }

            // Loading included properties with higher and lower precedence
            // resorting to a recursive call
            String propertiesHighPrecedenceLocation = propertiesCurrent.getProperty(CONFIGVALUE_HIGH_PRECEDENCE_LOCATION);
            Properties propertiesHighPrecedence; 
            if (propertiesHighPrecedenceLocation != null) {
                // Recursive call: an include may itself be a comma list and may carry its own
                // includes.
                propertiesHighPrecedence = getPropertiesFromLocation(propertiesHighPrecedenceLocation);
            }
            else {
                propertiesHighPrecedence = new Properties();
            }

            String propertiesLowPrecedenceLocation = propertiesCurrent.getProperty(CONFIGVALUE_LOW_PRECEDENCE_LOCATION);
            Properties propertiesLowPrecedence; 
            if (propertiesLowPrecedenceLocation != null) {
                propertiesLowPrecedence = getPropertiesFromLocation(propertiesLowPrecedenceLocation);
            }
            else {
                propertiesLowPrecedence = new Properties();
            }

            // Precedence from lowest to highest: IncludeAfter data, the accumulated data, then
            // IncludeBefore data. Example: a file with x=1 whose IncludeBefore file sets x=2 and
            // whose IncludeAfter file sets x=3 and y=3 gives x=2 and y=3. A later entry in the
            // list still overrides all of these.
            Properties properties = new Properties();
            properties.putAll(propertiesLowPrecedence);
            properties.putAll(propertiesCurrent);
            properties.putAll(propertiesHighPrecedence);
            // Dropping the include keys keeps them out of getConfigProperties and stops them from
            // firing again on the next entry.
            properties.remove(CONFIGVALUE_HIGH_PRECEDENCE_LOCATION);
            properties.remove(CONFIGVALUE_LOW_PRECEDENCE_LOCATION);
            propertiesCurrent = properties;
        }
        return propertiesCurrent;
    }

}
