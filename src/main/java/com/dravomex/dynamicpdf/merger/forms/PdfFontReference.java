/*
 * Represents a font that already exists in a read PDF, so form fields can use it without a new
 * font being written. Writing it draws the object it was built from, while every metric (widths,
 * ascender, bounding box, underline) comes from Helvetica, so text laid out with it is measured as
 * Helvetica. PdfForm.findFont builds these from its default resources on demand and names them
 * with setReferenceName.
 */
package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.ObjectResolver;
import com.dravomex.dynamicpdf.merger.PdfObject;
import com.dravomex.dynamicpdf.text.LineBreaker;

/**
 * A font already present in a merged PDF (a font resource of its form or of a field's appearance),
 * taken over by reference. Its metrics are not read from the source; those of Helvetica stand in.
 */
public class PdfFontReference extends Font
{
    private PdfObject reference;
    private ObjectResolver resolver;
    private String referenceName;

    public PdfFontReference(PdfObject reference, ObjectResolver resolver)
    {
        // Text is encoded with Helvetica's encoder, matching the Helvetica metrics below.
        super(Font.getHelvetica().getEncoder());
        this.reference = reference;
        this.resolver = resolver;
    }

    /**
     * Sets the resource name the font has in the source document.
     */
    public void setReferenceName(String name)
    {
        this.referenceName = name;
        // The same name goes to setAlternateName as well as to getName and getFormFontName.
        this.setAlternateName(name);
    }

    public String getReferenceName()
    {
        return this.referenceName;
    }

    /**
     * Gets a font of the library that this font was resolved to; null, the font is used as it is.
     */
    public Font getResolvedFont()
    {
        return null;
    }

    /**
     * Tells whether the referenced font can be used to draw new text.
     */
    public boolean isUsable()
    {
        return true;
    }

    @Override
    public boolean isExistingFont()
    {
        return true;
    }

    @Override
    public String getFormFontName()
    {
        // getName returns this same field, so before setReferenceName both give null.
        return this.referenceName != null ? this.referenceName : getName();
    }

    @Override
    public void writeTo(DocumentWriter writer)
    {
        // Both writeTo and draw write the object this font was built from; PdfForm always passes a
        // reference entry of the DR font dictionary, so the output points to the existing font
        // object.
        this.reference.draw(writer);
    }

    @Override
    public void draw(DocumentWriter writer)
    {
        this.reference.draw(writer);
    }

    /**
     * Every metric getter delegates here, so one change affects all measurements.
     */
    private static Font metrics()
    {
        return Font.getHelvetica();
    }

    @Override
    public short getAscender()
    {
        return metrics().getAscender();
    }

    @Override
    public short getDescender()
    {
        return metrics().getDescender();
    }

    @Override
    public int getGlyphWidth(char c)
    {
        return metrics().getGlyphWidth(c);
    }

    @Override
    public LineBreaker getLineBreaker()
    {
        return metrics().getLineBreaker();
    }

    @Override
    public String getName()
    {
        return this.referenceName;
    }

    @Override
    public short getBoundingBoxLeft()
    {
        return metrics().getBoundingBoxLeft();
    }

    @Override
    public short getBoundingBoxBottom()
    {
        return metrics().getBoundingBoxBottom();
    }

    @Override
    public short getBoundingBoxRight()
    {
        return metrics().getBoundingBoxRight();
    }

    @Override
    public short getBoundingBoxTop()
    {
        return metrics().getBoundingBoxTop();
    }

    @Override
    public short getUnderlinePosition()
    {
        return metrics().getUnderlinePosition();
    }

    @Override
    public short getUnderlineThickness()
    {
        return metrics().getUnderlineThickness();
    }
}
