/*
 * Unchecked exception that carries a message for a failed generation; as a RuntimeException,
 * callers need not declare or catch it.
 */
package com.dravomex.dynamicpdf;

/**
 * The exception thrown by the library when a document cannot be generated.
 */
public class GeneratorException extends RuntimeException
{
    /**
     * Creates a new <code>GeneratorException</code> with the given message.
     * 
     * @param message the detail message
     */
    public GeneratorException(String message)
    {
        super(message);
    }
}
