/*
 * Writes back a destination read from an outline as a /Dest entry: first the key name, then the
 * read object drawn as it was parsed.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Action;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * A destination read from an outline entry of a PDF file.
 */
public class ImportedDestination extends Action
{
    private static final byte[] destKey = new byte[] {'D', 'e', 's', 't'};

    private PdfObject destination;

    public ImportedDestination(PdfObject destination)
    {
        this.destination = destination;
    }

    public void draw(DocumentWriter documentWriter)
    {
        documentWriter.writeName(destKey);
        destination.draw(documentWriter);
    }
}
