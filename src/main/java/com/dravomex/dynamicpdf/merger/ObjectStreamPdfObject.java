/*
 * Loads an object stored inside an object stream: it looks up the containing stream by number in
 * the document's cross-reference table, resolves it to an appearance stream (cached, with a
 * nesting limit), and parses the entry at streamIndex with a DocumentContext.
 */
package com.dravomex.dynamicpdf.merger;

class ObjectStreamPdfObject extends IndirectObject {
    private int objectNumber;
    private int streamIndex;
    ObjectStreamPdfObject(int pageIndex, PdfDocument document, int objectNumber, int streamIndex) {
        super(pageIndex,document);
        this.objectNumber=objectNumber;
        this.streamIndex=streamIndex;
        
    }

    @Override
    public PdfObject loadPdfObject(ObjectResolver resolver) {
        IndirectObject objectStream=this.getDocument().getXref().getIndirectObject(this.objectNumber);
        PdfObject objectValue=null;
        PdfAppearanceStream resolvedStream=objectStream.resolveIndirect(resolver);
        // If the containing stream cannot be loaded, this object loads as null.
        if (resolvedStream==null){
            return null;
        }
        DocumentContext context=new DocumentContext(this.getDocument());
        objectValue=resolvedStream.parseObjectAt(context,this.streamIndex);
        return objectValue;
    }
    
    
}
