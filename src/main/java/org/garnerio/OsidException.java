package org.garnerio;

/**
 * an error raised when dealing with an {@link OsidContext}
 * 
 */
public class OsidException extends Exception
{
    /**
     * The serialVersionUID of this class
     */
    private static final long serialVersionUID = 1L;

}
