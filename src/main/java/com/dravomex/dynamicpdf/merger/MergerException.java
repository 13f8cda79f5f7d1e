/*
 * Signals that an existing PDF could not be read or merged. It adds only its own type to
 * GeneratorException, which lets callers catch merge errors separately.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.GeneratorException;

/**
 * The exception thrown when an existing PDF document cannot be read or merged.
 */
public class MergerException extends GeneratorException
{
    /**
     * Creates a new <code>MergerException</code> with the given message.
     *
     * @param message the detail message
     */
    public MergerException(String message)
    {
        super(message);
    }
}
