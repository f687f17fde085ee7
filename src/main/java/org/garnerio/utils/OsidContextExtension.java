package org.garnerio.utils;

import java.io.Serializable;

import org.garnerio.OsidContext;
import org.garnerio.OsidException;

/**
 * Extensions to the Osid Context
 * 
 * 
 */

public class OsidContextExtension {

    private static final long serialVersionUID = 1L;


    /**
     * Parameter-keeper: a comma separated list of the <code>OsidContext</code> parameters assigned through this class
     */
    public static final String PARAM_KEEPER = "paramKeeper";


    /** 
     * Assign an attribute to the context. 
     * 
     * @param key name of the attribute
     * @param attribute this value is allowed to be null. If it is null, the attribute will be removed from the context
     * 
     */
    public static void assignContext (String key, Serializable attribute, OsidContext context) throws OsidException 
    {
        // A null value takes the key out of the keeper list, and assigning null removes the
        // attribute from the context.
        if (attribute == null)
            deleteParamFromContext(key, context);
        else {
            // The key is registered in the keeper before the value is stored. Keys must not
            // contain a comma, because the keeper list is split on commas when read back.
            addNewParamToContext(key, context);
        }
        context.assignContext(key, attribute);
    }


    /** 
     * Returns an array of parameters in the context
     * 
     * @return an array of string. It will never return null (but an empty array, instead)
     * @throws OsidException when dealing with the context 
     */    
    public static String[] getContextParams(OsidContext context) throws OsidException 
    {
        String contextParams = (String)context.getContext(PARAM_KEEPER);
        // A missing keeper and one emptied by the last deletion both give an empty array;
        // splitting "" would give one empty element instead.
        if (contextParams == null || "".equals(contextParams))
            return new String[0];
        return contextParams.split(",");
    }


    /**
     * Inserts a new parameter in the paramKeeper
     * @param key the parameter name
     */
    private static void addNewParamToContext (String key, OsidContext context) throws OsidException 
    {
        StringBuffer paramsValues = new StringBuffer();
        boolean found = false;
        String[] arrayContextParams = getContextParams(context);
        for (String contextParam : arrayContextParams) {
            // Every entry is copied even after a match, but the list is written back only when the
            // key is new, so repeated assigns never duplicate it. Example: "a,b" plus "c" gives
            // "a,b,c".
            found |= contextParam.equals(key);
            if (paramsValues.length() > 0)
                paramsValues.append(",");
            paramsValues.append(contextParam);
        }
        if (!found) {
            if (paramsValues.length() > 0)
                paramsValues.append(",");            
            paramsValues.append(key);
            context.assignContext(PARAM_KEEPER, paramsValues.toString());
        }
    }


    /**
     * Removes a parameter from the paramKeeper
     * @param key the parameter name
     */
    private static void deleteParamFromContext (String key, OsidContext context) throws OsidException 
    {
        StringBuffer contextParams = new StringBuffer();
        boolean found = false;
        String[] arrayContextParams = getContextParams(context);
        for (String contextParam : arrayContextParams) {
            if (contextParam.equals(key)) 
                found = true;
            else {
                if (contextParams.length() > 0)
                    contextParams.append(",");
                contextParams.append(contextParam);
            }
        }
        // Example: removing "b" from "a,b,c" writes "a,c"; removing the only key writes "".
        if (found) 
            context.assignContext(PARAM_KEEPER, contextParams.toString());
    }
}
