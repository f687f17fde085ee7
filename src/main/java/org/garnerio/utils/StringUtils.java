package org.garnerio.utils;

import java.util.ArrayList;

/**
 * String Utilities
 *
 */
public class StringUtils {

    protected static final String[] EMPTY_STRING_ARRAY = new String[0];


    /**
     * Load a String representation into an array of elements 
     * @param src the source String
     * @param token the token pattern PLEASE NOTE THIS MUST BE A STRING PATTERN AND IT WILL BE TREATED AS IS BY THIS METHOD
     * @return the equivalent array of elements representing the string
     */
    public static String[] stringToArray(String src, String token) {
        // The token is matched literally with indexOf, not as a regular expression, and empty
        // elements are kept. Example: "a,,b," with "," gives "a", "", "b", "".
        ArrayList<String> result = new ArrayList<String>();
        int tokenBeginPos = 0;
        int tokenEndPos = src.indexOf(token);
        while (tokenEndPos != -1) {
            String element = src.substring(tokenBeginPos, tokenEndPos);
            result.add(element);

            tokenBeginPos = tokenEndPos + token.length();
            tokenEndPos = src.indexOf(token, tokenBeginPos);
        }
        // An empty source gives an empty array rather than one empty element.
        if (src.length() > 0) {
            String element = src.substring(tokenBeginPos);
            result.add(element);
        }
        return result.toArray(EMPTY_STRING_ARRAY);
    }


    /**
     * Load an array of elements representation into a String
     * @param array the source array
     * @param token the token string PLEASE NOTE THIS MUST BE A STRING PATTERN AND IT WILL BE TREATED AS IS BY THIS METHOD
     * @return the equivalent string joining the elements of the array
     */
    public static String arrayToString(String[] array, String token) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < array.length; i++) {
            if (i > 0) {
                result.append(token);
            }
            result.append(array[i]);
        }
        return result.toString();
    }

}
