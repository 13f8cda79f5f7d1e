/*
 * Collects a document's viewer preference settings and writes them as the catalog's
 * ViewerPreferences dictionary. read keeps the dictionary of an existing document. draw copies
 * that dictionary's entries but replaces any that the setters changed, so settings made here win
 * over the source dictionary. Nothing is written when there is no source dictionary and every
 * setting is at its default.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.DictionaryEntry;
import com.dravomex.dynamicpdf.merger.ObjectResolver;
import com.dravomex.dynamicpdf.merger.PdfDictionary;

/**
 * The viewer preferences of a document (the ViewerPreferences entry of the catalog).
 */
public class ViewerPreferences
{
    private static byte[] viewerPreferencesKey = new byte[] {'V', 'i', 'e', 'w', 'e', 'r', 'P', 'r', 'e', 'f', 'e', 'r', 'e', 'n', 'c', 'e', 's'};

    /**
     * Dictionary taken over by read. It is null for a new document, and then only the settings
     * below are written.
     */
    private PdfDictionary source;
    private Duplex duplex = Duplex.NONE;
    private NonFullScreenPageMode nonFullScreenPageMode;
    private PickTrayByPdfSize pickTrayByPdfSize = PickTrayByPdfSize.VIEWERDEFAULT;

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

    public Duplex getDuplex()
    {
        return duplex;
    }

    public void setDuplex(Duplex value)
    {
        this.duplex = value;
    }

    public NonFullScreenPageMode getNonFullScreenPageMode()
    {
        return nonFullScreenPageMode;
    }

    public void setNonFullScreenPageMode(NonFullScreenPageMode value)
    {
        this.nonFullScreenPageMode = value;
    }

    public PickTrayByPdfSize getPickTrayByPdfSize()
    {
        return pickTrayByPdfSize;
    }

    public void setPickTrayByPdfSize(PickTrayByPdfSize value)
    {
        this.pickTrayByPdfSize = value;
    }

    void draw(DocumentWriter writer)
    {
        // Duplex NONE and PickTrayByPdfSize VIEWERDEFAULT count as not set; only values other than
        // these are written or override the source.
        boolean duplexSet = !duplex.equals(Duplex.NONE);
        boolean pickTraySet = !pickTrayByPdfSize.equals(PickTrayByPdfSize.VIEWERDEFAULT);
        if (source == null && !duplexSet && nonFullScreenPageMode == null && !pickTraySet)
        {
            return;
        }
        writer.writeName(viewerPreferencesKey);
        writer.writeDictionaryOpen();
        for (DictionaryEntry entry = source == null ? null : source.getEntries(); entry != null; entry = entry.getNext())
        {
            String key = entry.getKey().getName();
            // A source entry is skipped when this object writes its own value for the same key, so
            // the key never appears twice. For example, a source /Duplex is dropped when a duplex
            // value other than NONE was set.
            if (!(key.equals("NonFullScreenPageMode") && nonFullScreenPageMode != null || key.equals("Duplex") && duplexSet || key.equals("PickTrayByPDFSize") && pickTraySet))
            {
                entry.draw(writer);
            }
        }
        if (nonFullScreenPageMode != null)
        {
            writer.writeName("NonFullScreenPageMode");
            writer.writeName(new String[] {"UseNone", "UseOutlines", "UseThumbs", "UseOC"}[nonFullScreenPageMode.getValue()]);
        }
        if (duplexSet)
        {
            writer.writeName("Duplex");
            // The name is chosen by the value's offset from VAR_SIMPLEX: VAR_SIMPLEX picks
            // Simplex, and VAR_SIMPLEX + 1 picks DuplexFlipShortEdge.
            writer.writeName(new String[] {"Simplex", "DuplexFlipShortEdge", "DuplexFlipLongEdge"}[duplex.getValue() - Duplex.VAR_SIMPLEX]);
        }
        if (pickTraySet)
        {
            writer.writeName("PickTrayByPDFSize");
            // This writes true only for YES; any other value that is not the default writes false.
            writer.writeBoolean(pickTrayByPdfSize.equals(PickTrayByPdfSize.YES));
        }
        writer.writeDictionaryClose();
    }
}
