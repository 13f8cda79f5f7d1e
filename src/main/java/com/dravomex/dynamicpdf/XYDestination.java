/*
 * Describes a link or outline target by page number and a position in the library's page
 * coordinates, and writes it as a destination array. The position is converted to PDF coordinates
 * through the target page's dimensions when it is written. The page must therefore exist in the
 * document being written.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * A destination that shows a page with the given position at the upper
 * left corner of the window, keeping the zoom.
 */
public class XYDestination extends Destination
{
    private float x;
    private float y;

    /**
     * Creates a new destination.
     * 
     * @param pageNumber
     *            the one based page number
     * @param x
     *            the horizontal position on the page
     * @param y
     *            the vertical position on the page
     */
    public XYDestination(int pageNumber, float x, float y)
    {
        super(pageNumber);
        this.x = x;
        this.y = y;
    }

    public float getX()
    {
        return x;
    }

    public float getY()
    {
        return y;
    }

    @Override
    public void draw(DocumentWriter writer)
    {
        writer.writeName(destinationKey);
        drawArray(writer);
    }

    /**
     * Writes the destination array: the page, the position and a zoom left unchanged.
     */
    @Override
    public void drawArray(DocumentWriter writer)
    {
        // getPageNumber is one based, but the pages list is indexed from zero, so page 1 is read
        // from index 0.
        PageDimensions dimensions = writer.getDocument().getPages().getPage(getPageNumber() - 1).getDimensions();
        writer.writeArrayOpen();
        writer.writeReferenceShallow(writer.getPageObject(getPageNumber()));
        writer.writeName(positionName);
        writer.writeNumber(dimensions.getPdfX(x));
        writer.writeNumber(dimensions.getPdfY(y));
        // A null zoom entry tells the viewer to keep the current magnification.
        writer.writeNull();
        writer.writeArrayClose();
    }
}
