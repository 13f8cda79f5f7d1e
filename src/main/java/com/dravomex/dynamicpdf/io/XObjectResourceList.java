/*
 * Writes an /XObject resource dictionary from two parallel lists: names.get(i) becomes the key and
 * objects.get(i) is written as an indirect reference under it.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.merger.IndirectObject;

import java.util.ArrayList;

/**
 * The XObjects of a merged document that a field's appearance stream refers to, under the
 * names they have in that stream.
 */
public class XObjectResourceList
{
    private static final byte[] XOBJECT_KEY = {'X', 'O', 'b', 'j', 'e', 'c', 't'};

    /**
     * Kept as passed and parallel to names, so the caller must keep both lists the same length.
     */
    private ArrayList objects;
    private ArrayList names;

    public XObjectResourceList(ArrayList objects, ArrayList names)
    {
        this.objects = objects;
        this.names = names;
    }

    /**
     * Writes the XObject resource dictionary.
     */
    public void draw(DocumentWriter writer)
    {
        writer.writeName(XOBJECT_KEY);
        writer.writeDictionaryOpen();
        // Counts by objects.size(): a shorter names list throws IndexOutOfBoundsException, and
        // extra names are never written.
        for (int i = 0; i < this.objects.size(); i++)
        {
            writer.writeName((String) this.names.get(i));
            ((IndirectObject) this.objects.get(i)).drawReference(writer);
        }
        writer.writeDictionaryClose();
    }
}
