package org.garnerio.utils;

/**
 * a property was not found in a Properties object (file)
 * 
 */
public class PropertyNotFoundException extends IllegalArgumentException
{
    /**
     * The serialVersionUID of this class
     */
    private static final long serialVersionUID = 1L;


    /**
     * Constructor
     * 
     * @param location location string (can be null)
     * @param key key string
     */
    public PropertyNotFoundException(String location, String key) {
        // Unchecked, since it extends IllegalArgumentException. UtilsProperties passes a null
        // location unless debug information is on, which gives the shorter message.
        super(getExceptionText(location, key));
    }


    /**
     * @param location location string (can be null)
     * @param key key string
     * @return the exception text
     */
    protected static String getExceptionText(String location, String key) {
        if (location != null)
            return "Parameter " + key + " not found in " + location;
        else
            return "Parameter " + key + " not found";
    }

}
