/*
 * Keeps the fonts that a form's fields use and writes them as the Font entry of the form's default
 * resources. add ignores null and any font that find already matches, so draw writes each font
 * once, in the order it was first added.
 */
package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.util.ArrayList;

/**
 * The fonts that the fields of a form use; they are the form's default resources (/DR).
 */
public class FormFontList
{
    /**
     * Raw list of Font objects in insertion order; no element is null, because add filters null
     * out.
     */
    private ArrayList fonts = new ArrayList();

    /**
     * Adds a font, once.
     */
    public void add(Font font)
    {
        if (font != null && this.find(font) == null)
        {
            this.fonts.add(font);
        }
    }

    /**
     * Finds the font of the list that is the given font (or equal to it); null when there is none.
     */
    public Font find(Font font)
    {
        for (int i = 0; i < this.fonts.size(); i++)
        {
            Font f = (Font) this.fonts.get(i);
            // Identity is tested first, then equals, so a font equal to one already listed returns
            // the listed instance, not the argument.
            if (f == font || f.equals(font))
            {
                return f;
            }
        }
        return null;
    }

    public int size()
    {
        return this.fonts.size();
    }

    /**
     * Writes the font dictionary: each font under its display name.
     */
    void draw(DocumentWriter writer)
    {
        // Writes the key Font, then a dictionary that maps each font's display name to whatever
        // Font.writeTo emits for that font.
        writer.writeName(Resource_Font);
        writer.writeDictionaryOpen();
        for (int i = 0; i < this.fonts.size(); i++)
        {
            Font f = (Font) this.fonts.get(i);
            writer.writeName(f.getDisplayName());
            f.writeTo(writer);
        }
        writer.writeDictionaryClose();
    }

    private static final byte[] Resource_Font = {'F', 'o', 'n', 't'};
}
