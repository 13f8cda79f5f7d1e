package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.ObjectResolver;
import com.dravomex.dynamicpdf.merger.PdfDictionary;

/**
 * The viewer preferences of a document (the ViewerPreferences entry of the catalog).
 */
public class ViewerPreferences
{
    private static byte[] viewerPreferencesKey = new byte[] {'V', 'i', 'e', 'w', 'e', 'r', 'P', 'r', 'e', 'f', 'e', 'r', 'e', 'n', 'c', 'e', 's'};

    private PdfDictionary source;

    ViewerPreferences()
    {
    }

    /**
     * Takes over the viewer preferences of an existing document.
     */
    public void read(PdfDictionary preferences, ObjectResolver resolver)
    {
        this.source = preferences;
    }

    void draw(DocumentWriter writer)
    {
        if (source != null)
        {
            writer.writeName(viewerPreferencesKey);
            source.draw(writer);
        }
    }
}
