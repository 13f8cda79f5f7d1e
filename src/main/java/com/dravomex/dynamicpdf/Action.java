/*
 * Base for the actions that a document writes into a dictionary being written; each subclass, such
 * as the destinations, implements draw to write its own key and value through the document writer.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * Base class of the actions and destinations that outlines, links and
 * buttons carry.
 */
public abstract class Action
{
    protected Action()
    {
    }

    /**
     * Writes the action as an entry of the dictionary being written (its key
     * and its value).
     * 
     * @param writer
     *            the <code>DocumentWriter</code> of the document
     */
    public abstract void draw(DocumentWriter writer);
}
