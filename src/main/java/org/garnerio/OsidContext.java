/*
 * Holds serializable attributes in a map keyed by name. Assigning null removes the key instead of
 * storing null, so reading a key that was never set and reading one that was removed both give
 * null.
 */
package org.garnerio;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Osid Context: a set of attributes kept by key
 * 
 */
public class OsidContext implements Serializable {

    private static final long serialVersionUID = 1L;


    /**
     * The attributes assigned to this context, by key
     */
    private HashMap<String, Serializable> attributes = new HashMap<String, Serializable>();


    /** 
     * Assign an attribute to the context. 
     * 
     * @param key name of the attribute
     * @param value this value is allowed to be null. If it is null, the attribute is removed from the context
     * @throws OsidException when dealing with the context 
     */
    public void assignContext(String key, Serializable value) throws OsidException {
        // Null is never stored, so the map's keys are exactly the attributes currently assigned,
        // and a later null for a key undoes any earlier value.
        if (value == null)
            attributes.remove(key);
        else
            attributes.put(key, value);
    }


    /** 
     * Returns an attribute of the context
     * 
     * @param key name of the attribute
     * @return the value assigned under the key, or null where there is none
     * @throws OsidException when dealing with the context 
     */
    public Serializable getContext(String key) throws OsidException {
        // HashMap.get gives null for an absent key, which is the only way a null comes back, since
        // null values are never put.
        return attributes.get(key);
    }
}
