/*
 * Writes the document's names dictionary as one object. It holds a JavaScript key pointing to the
 * script list and an EmbeddedFiles key pointing to the file list, each only when that list is
 * non-null. Any entries from an existing dictionary are copied after those keys.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.PdfDictionary;

class DocumentNames extends Resource {

    private static byte javaScriptKey[] = {'J', 'a', 'v', 'a', 'S', 'c', 'r', 'i', 'p', 't'};
    private static byte embeddedFilesKey[] = {'E', 'm', 'b', 'e', 'd', 'd', 'e', 'd', 'F', 'i', 'l', 'e', 's'};
    private DocumentJavaScriptList javaScripts;
    private PdfDictionary entries;
    private EmbeddedFileList embeddedFiles;

    /**
     * Any argument may be null; the matching part is then left out by draw.
     */
    DocumentNames(DocumentJavaScriptList documentjavascriptlist, PdfDictionary pdfdictionary, EmbeddedFileList embeddedfilelist)
    {
        javaScripts = documentjavascriptlist;
        entries = pdfdictionary;
        embeddedFiles = embeddedfilelist;
    }

    @Override
    public void draw(DocumentWriter documentwriter)
    {
        documentwriter.writeBeginObject();
        documentwriter.writeDictionaryOpen();
        if(javaScripts != null)
        {
            documentwriter.writeName(javaScriptKey);
            documentwriter.writeReferenceUnique(javaScripts);
        }
        if(embeddedFiles != null)
        {
            documentwriter.writeName(embeddedFilesKey);
            documentwriter.writeReferenceUnique(embeddedFiles);
        }
        // Copied entries are written after the two generated keys, inside the same dictionary.
        if(entries != null)
            entries.drawEntries(documentwriter);
        documentwriter.writeDictionaryClose();
        documentwriter.writeEndObject();
    }
}
