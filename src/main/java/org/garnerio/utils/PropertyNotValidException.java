package org.garnerio.utils;

/**
 * a property in a Properties object (file) has an invalid value
 * 
 */
public class PropertyNotValidException extends IllegalArgumentException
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
     * @param value value string
     * @param reason reason string
     */
    public PropertyNotValidException(String location, String key, String value, String reason) {
        // Unchecked, like PropertyNotFoundException. Example: key "port", value "abc", reason "not
        // an integer" and a null location give "Parameter port contains an invalid value abc: not
        // an integer".
        super(getExceptionText(location, key, value, reason));
    }


    /**
     * @param location location string (can be null)
     * @param key key string
     * @param value value string
     * @param reason reason string
     * @return the exception text
     */
    protected static String getExceptionText(String location, String key, String value, String reason) {
        if (location != null)
            return "Parameter " + key + " found in " + location + " contains an invalid value " + value + ": " + reason;
        else
            return "Parameter " + key + " contains an invalid value " + value + ": " + reason;
    }

}
