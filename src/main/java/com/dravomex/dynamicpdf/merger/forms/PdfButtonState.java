/*
 * Pairs a button's appearance state name with its optional /Opt export value; getExportValue
 * prefers the /Opt text and falls back to the state name.
 */
package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.merger.PdfName;
import com.dravomex.dynamicpdf.merger.PdfStringObject;

/**
 * A state of a button field of a read PDF document: the appearance state name (the key of the
 * appearance in /AP /N) and, when the field has an /Opt entry, the export value given there.
 */
class PdfButtonState
{
    private PdfName stateName;
    private PdfStringObject option;

    PdfButtonState(PdfName stateName)
    {
        this(stateName, null);
    }

    PdfButtonState(PdfName stateName, PdfStringObject option)
    {
        this.stateName = stateName;
        this.option = option;
    }

    /**
     * Gets the appearance state name, written as /V and /AS.
     */
    PdfName getStateName()
    {
        return stateName;
    }

    /**
     * Gets the export value: the /Opt text, or else the state name.
     */
    String getExportValue()
    {
        // Example: state On with no option gives On; an option reading Yes gives Yes; with neither
        // the result is an empty string.
        if (option != null)
        {
            return option.getText();
        }
        return stateName == null ? "" : stateName.getName();
    }
}
