/*
 * Describes one run of pages by its zero-based start index, its numbering style, prefix and
 * template, and a page count that stays -1 until setTotalPages closes the section. contains lets
 * the document find the section a page falls in. draw writes one page label entry: the start
 * index, then a dictionary with the style letter and the prefix.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * Represents a section of a document: a run of pages with its own page
 * numbering style, prefix and template.
 */
public class Section
{
    /**
     * Keys of the page label dictionary: S holds the numbering style, P the prefix.
     */
    private static byte[] styleKey = new byte[] {'S'};
    private static byte[] prefixKey = new byte[] {'P'};

    private int pageIndex;
    private int totalPages;
    private NumberingStyle numberingStyle;
    private String prefix;
    private Template template;

    /**
     * Creates the implicit first section, numbered from the first page.
     */
    Section()
    {
        // With an empty prefix and a null template, the implicit section writes no P entry and
        // draws no template content.
        this(0, NumberingStyle.NUMERIC, "", null);
    }

    public Section(int pageIndex, NumberingStyle numberingStyle, String prefix, Template template)
    {
        this.pageIndex = pageIndex;
        this.numberingStyle = numberingStyle;
        this.prefix = prefix;
        this.template = template;
        // -1 marks an open section that runs to the end of the document; see contains.
        this.totalPages = -1;
    }

    /**
     * Gets the index of the first page of the section.
     * 
     * @return the zero based index of the first page
     */
    public int getPageIndex()
    {
        return pageIndex;
    }

    /**
     * Gets the number of pages of the section; -1 while the section is still open.
     * 
     * @return the page count
     */
    public int getTotalPages()
    {
        return totalPages;
    }

    void setTotalPages(int totalPages)
    {
        this.totalPages = totalPages;
    }

    /**
     * Gets the numbering style of the section.
     * 
     * @return the <code>NumberingStyle</code>
     */
    public NumberingStyle getNumberingStyle()
    {
        return numberingStyle;
    }

    /**
     * Gets the prefix put before the page numbers of the section.
     * 
     * @return the prefix
     */
    public String getPrefix()
    {
        return prefix;
    }

    /**
     * Gets the template drawn on the pages of the section.
     * 
     * @return the <code>Template</code>, or <code>null</code>
     */
    public Template getTemplate()
    {
        return template;
    }

    /**
     * Determines whether the page with the given zero based index belongs to the section.
     * 
     * @param index
     *            the zero based page index
     * @return <code>true</code> if the page is in the section
     */
    boolean contains(int index)
    {
        // An open section covers every index from pageIndex on. A closed section starting at 3
        // with 2 pages covers 3 and 4 but not 5, because 5 is not less than 3 + 2.
        return index >= pageIndex && (totalPages < 0 || index < pageIndex + totalPages);
    }

    /**
     * Writes the page label entry of the section (page index and label dictionary).
     */
    void draw(DocumentWriter writer)
    {
        // The start index is written before the dictionary, because each label is a
        // number-and-dictionary pair.
        writer.writeNumber(pageIndex);
        writer.writeDictionaryOpen();
        // Each numbering style maps to its one-letter label code: D, a, A, r or R. A style with no
        // case here writes no S entry, so the pages carry no numeric part in their labels.
        switch (numberingStyle.getValue())
        {
        case NumberingStyle.VAR_NUMERIC:
            writer.writeName(styleKey);
            writer.writeName((byte)'D');
            break;
        case NumberingStyle.VAR_ALPHABETIC_LOWERCASE:
            writer.writeName(styleKey);
            writer.writeName((byte)'a');
            break;
        case NumberingStyle.VAR_ALPHABETIC_UPPERCASE:
            writer.writeName(styleKey);
            writer.writeName((byte)'A');
            break;
        case NumberingStyle.VAR_ROMAN_LOWERCASE:
            writer.writeName(styleKey);
            writer.writeName((byte)'r');
            break;
        case NumberingStyle.VAR_ROMAN_UPPERCASE:
            writer.writeName(styleKey);
            writer.writeName((byte)'R');
            break;
        default:
            break;
        }
        // A null prefix and an empty prefix both leave out the P entry.
        if (prefix != null && prefix.length() > 0)
        {
            writer.writeName(prefixKey);
            writer.writeText(prefix);
        }
        writer.writeDictionaryClose();
    }
}
