/*
 * A radio button field whose on-state symbol is always a circle and whose field type is reported
 * as FormFieldConstants.TYPE_3; everything else comes from ButtonField.
 */
package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.pageelements.forms.Symbol;

/**
 * Represents a radio button field: a button field whose kids are the buttons of one group.
 */
public class RadioButtonField extends ButtonField
{
    protected RadioButtonField(String name, int flags)
    {
        super(name, flags);
    }

    /**
     * Gets the symbol drawn in the on state.
     */
    public Symbol getSymbol()
    {
        return Symbol.CIRCLE;
    }

    @Override
    FormFieldConstants getFieldType()
    {
        return FormFieldConstants.TYPE_3;
    }
}
