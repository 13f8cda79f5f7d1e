package com.dravomex.dynamicpdf;

/**
 * Options for tagging a document (writing its logical structure).
 */
public class TagOptions
{
    /**
     * Creates a new instance of the <code>TagOptions</code> class.
     */
    public TagOptions()
    {
    }
}
