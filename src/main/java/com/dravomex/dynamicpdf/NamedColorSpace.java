/*
 * Writes a colour space as a bare name into both document objects and page content streams, using
 * the same stored bytes for both. No object of its own is emitted.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * A colour space that is given by its name alone (DeviceGray, DeviceRGB,
 * DeviceCMYK, Pattern) and needs no resource object.
 */
public class NamedColorSpace extends ColorSpace {
    /**
     * Kept by reference and written unchanged by both draw methods.
     */
    private byte[] name;

    public NamedColorSpace(byte[] name) {
        this.name = name;
    }

    /** Draws the name of the colour space. */
    @Override
    public void drawColorSpace(DocumentWriter writer) {
        writer.writeName(name);
    }

    /** Draws the name of the colour space into the content stream. */
    @Override
    public void drawName(PageWriter writer) {
        writer.writeName(name);
    }
}
