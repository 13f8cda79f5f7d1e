package com.dravomex.dynamicpdf.xmp;

/**
 * Base class of the XMP values that hold several items.
 */
public abstract class XmpCollection {

    /**
     * Draws the items to the XMP writer.
     * @param writer The XMP writer that writes the data to the metadata stream.
     */
    public abstract void draw(XmpWriter writer);

    /**
     * Gets the number of items.
     */
    public abstract int size();
}
