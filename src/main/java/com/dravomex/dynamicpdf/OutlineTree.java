/*
 * Numbers and writes the outline hierarchy. The constructor hands the object numbers to the
 * OutlineList, getRequiredPdfObjects says how many objects the tree takes, and draw writes the
 * Outlines dictionary and then lets the list write its own objects. The constructor's numbering
 * must happen before draw, because First and Last refer to the numbers it assigns.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * The outline (bookmark) tree of a document: the Outlines dictionary followed
 * by one object for each outline.
 */
class OutlineTree extends Resource
{
    private static byte[] outlinesName = new byte[] {'O', 'u', 't', 'l', 'i', 'n', 'e', 's'};
    private static byte[] firstKey = new byte[] {'F', 'i', 'r', 's', 't'};
    private static byte[] lastKey = new byte[] {'L', 'a', 's', 't'};
    private static byte[] countKey = new byte[] {'C', 'o', 'u', 'n', 't'};

    private OutlineList outlines;

    /**
     * Creates the tree and numbers its objects: the Outlines dictionary takes
     * the given object number and the outlines follow it.
     */
    OutlineTree(OutlineList outlines, int objectNumber)
    {
        this.outlines = outlines;
        outlines.assignNumbers(new IntHolder(objectNumber));
    }

    @Override
    public int getRequiredPdfObjects()
    {
        // One object for the Outlines dictionary, plus the top-level outlines, plus their
        // descendants. Three top-level outlines with four children in all need 8 objects.
        return 1 + outlines.size() + outlines.getDescendantCount();
    }

    @Override
    public void draw(DocumentWriter writer)
    {
        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        writer.writeName(text_Type);
        writer.writeName(outlinesName);
        // An empty list leaves the dictionary with only its Type entry, because First and Last
        // would have nothing to point to.
        if (outlines.size() > 0)
        {
            writer.writeName(firstKey);
            writer.writeReference(outlines.getOutline(0).getNumber());
            writer.writeName(lastKey);
            writer.writeReference(outlines.getOutline(outlines.size() - 1).getNumber());
            writer.writeName(countKey);
            // The count covers the top-level outlines and all their descendants. For three
            // top-level outlines with four children it is 7.
            writer.writeNumber(outlines.size() + outlines.getDescendantCount());
        }
        writer.writeDictionaryClose();
        writer.writeEndObject();
        // The outline objects are written right after the dictionary, matching the numbering that
        // follows the dictionary's own number.
        outlines.writeTo(writer);
    }
}
