/*
 * Keeps the read kid fields in the order they were added; only package code can add, and
 * getPdfFormField casts each stored entry back.
 */
package com.dravomex.dynamicpdf.merger.forms;

import java.util.ArrayList;

/**
 * The kids (/Kids) of a field of a read PDF document, in their order.
 */
public class PdfFormFieldList
{
    private ArrayList fields = new ArrayList();

    void add(PdfFormField field)
    {
        fields.add(field);
    }

    public PdfFormField getPdfFormField(int index)
    {
        // An index outside 0 to size() - 1 throws, as ArrayList.get does.
        return (PdfFormField) fields.get(index);
    }

    public int size()
    {
        return fields.size();
    }
}
