/*
 * Base of the destinations: an action that targets a one-based page number, with each subclass
 * deciding how that page is shown in the array that drawArray writes.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * Base class of the destinations: a page of the document to go to.
 */
public abstract class Destination extends Action
{
    /**
     * Name bytes for the Dest key and for the XYZ view type, shared with the subclasses.
     */
    protected static byte[] destinationKey = new byte[] {'D', 'e', 's', 't'};
    protected static byte[] positionName = new byte[] {'X', 'Y', 'Z'};

    /**
     * One-based; nothing here checks that it lies within the document.
     */
    private int pageNumber;

    protected Destination(int pageNumber)
    {
        this.pageNumber = pageNumber;
    }

    /**
     * Writes the destination array: the page and how it is shown.
     */
    public abstract void drawArray(DocumentWriter writer);

    /**
     * Gets the number of the destination page.
     * 
     * @return the one based page number
     */
    public int getPageNumber()
    {
        return pageNumber;
    }

    /**
     * Sets the number of the destination page.
     * 
     * @param pageNumber
     *            the one based page number
     */
    public void setPageNumber(int pageNumber)
    {
        this.pageNumber = pageNumber;
    }
}
