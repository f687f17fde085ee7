/*
 * Loads properties from the location in the first argument and prints each key and value. Each
 * pair is then copied into a fresh OsidContext through OsidContextExtension, and the keys the
 * context reports as assigned are printed, joined with a comma and a space.
 */
import java.util.TreeSet;

import org.garnerio.OsidContext;
import org.garnerio.utils.OsidContextExtension;
import org.garnerio.utils.StringUtils;
import org.garnerio.utils.UtilsProperties;

/**
 * Loads the properties at the location given, prints them, assigns each to a new
 * OsidContext and prints the keys that were assigned.
 */
public class Example {

    public static void main(String[] args) throws Exception {
        UtilsProperties properties = new UtilsProperties(args[0]);
        OsidContext context = new OsidContext();
        // Wrapping the names in a TreeSet sorts them, so keys print in alphabetical order whatever
        // order the properties hold them in.
        for (String key : new TreeSet<String>(properties.getConfigProperties().stringPropertyNames())) {
            String value = properties.getProperty(key);
            System.out.println(key + "=" + value);
            OsidContextExtension.assignContext(key, value, context);
        }
        String[] assigned = OsidContextExtension.getContextParams(context);
        System.out.println("assigned: " + StringUtils.arrayToString(assigned, ", "));
    }
}
