/*
 * Signals that no font is available for drawing a form field's text.
 */
package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.GeneratorException;

/**
 * Thrown when a form field has no font to draw its text with.
 */
public class FontNotFoundException extends GeneratorException
{
    public FontNotFoundException(String message)
    {
        super(message);
    }
}
