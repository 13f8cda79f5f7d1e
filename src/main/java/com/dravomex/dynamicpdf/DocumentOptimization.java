package com.dravomex.dynamicpdf;

/**
 * Options for optimizing the output of a document.
 */
public class DocumentOptimization
{
    /**
     * Creates a new instance of the <code>DocumentOptimization</code> class.
     */
    public DocumentOptimization()
    {
    }
}
