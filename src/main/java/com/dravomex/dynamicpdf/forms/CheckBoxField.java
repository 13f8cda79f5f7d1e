/*
 * A check box field that always reports a check mark as its on-state symbol and its own field type
 * constant; otherwise it behaves as a button field.
 */
package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.merger.forms.PdfFormField;
import com.dravomex.dynamicpdf.pageelements.forms.Symbol;

/**
 * Represents a check box field: a button field with an on and an off state.
 */
public class CheckBoxField extends ButtonField
{
    protected CheckBoxField(String name, int flags)
    {
        super(name, flags);
    }

    /**
     * Gets the symbol drawn in the on state.
     */
    public Symbol getSymbol()
    {
        return Symbol.CHECK;
    }

    /**
     * Gets the field of a merged document that this field was imported from; null for a new field.
     */
    public PdfFormField getField()
    {
        // Returns the same result as getSourceField, which is null unless a subclass overrides it.
        return this.getSourceField();
    }

    @Override
    FormFieldConstants getFieldType()
    {
        return FormFieldConstants.TYPE_2;
    }
}
