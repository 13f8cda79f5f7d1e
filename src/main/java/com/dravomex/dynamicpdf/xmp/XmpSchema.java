/*
 * The common base of the metadata schemas; each subclass writes its own part of the XMP through
 * draw.
 */
package com.dravomex.dynamicpdf.xmp;

/**
 * Base class of the schemas written into the XMP metadata of a document.
 */
public abstract class XmpSchema {

    protected XmpSchema() {
    }

    /**
     * Draws the schema to the XMP writer.
     * @param writer The XMP writer that writes the data to the metadata stream.
     */
    protected abstract void draw(XmpWriter writer);

    /**
     * Gets a Boolean value indicating whether this schema is used with the PDF/A standard.
     */
    public boolean isPdfA() {
        // False unless a subclass overrides it to mark its schema as PDF/A-related.
        return false;
    }
}
