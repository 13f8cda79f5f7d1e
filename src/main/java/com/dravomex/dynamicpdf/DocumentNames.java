package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.PdfDictionary;

class DocumentNames extends Resource {

    private static byte javaScriptKey[] = {};
    private static byte embeddedFilesKey[] = {};
    private DocumentJavaScriptList javaScripts;
    private PdfDictionary entries;
    private EmbeddedFileList embeddedFiles;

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
        if(entries != null)
            entries.drawEntries(documentwriter);
        documentwriter.writeDictionaryClose();
        documentwriter.writeEndObject();
    }
}
