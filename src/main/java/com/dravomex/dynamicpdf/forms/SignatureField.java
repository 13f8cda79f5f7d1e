/*
 * A form field that marks itself as a signature field, type Sig, when its dictionary is written.
 */
package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * Represents a signature field of a form.
 */
public class SignatureField extends FormField
{
    private static final byte[] FIELD_TYPE = {'S', 'i', 'g'};

    protected SignatureField(String name, int flags)
    {
        super(name, new FormFieldFlags(flags));
    }

    @Override
    protected void drawDictionary(DocumentWriter writer)
    {
        // The field type pair is written before the base class entries, so it comes first in the
        // dictionary.
        writer.writeName(FIELD_TYPE_KEY);
        writer.writeName(FIELD_TYPE);
        super.drawDictionary(writer);
    }
}
