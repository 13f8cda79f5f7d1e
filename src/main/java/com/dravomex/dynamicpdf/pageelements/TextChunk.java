/*
 * Describes one run of text in a single style: where it starts, its character start, its base
 * width, and its trailing extra characters with their width. Once the chunk is trimmed, the end
 * index, total width and trailing count leave those extras out. TextLine's measuring depends on
 * this after trailing chunks are trimmed.
 */
package com.dravomex.dynamicpdf.pageelements;

class TextChunk
{

    private FormattedTextAreaStyle style;
    private int startIndex;
    private int charStart;
    private int extraChars;
    private float width;
    private float extraWidth;
    /**
     * Starts false and changes only through setTrimmed.
     */
    private boolean trimmed;
    private final FormattedTextArea textArea;

    public TextChunk(FormattedTextArea textArea, FormattedTextAreaStyle style, int startIndex, int characterStart, float width, int extraCharacters, float extraChunkWidth)
    {
        this.textArea = textArea;

        trimmed = false;

        this.style = style;
        this.startIndex = startIndex;
        this.charStart = characterStart;
        this.extraChars = extraCharacters;
        this.width = width;
        this.extraWidth = extraChunkWidth;
    }

    /**
     * Example: charStart 4 and extraChars 2 give 6 untrimmed and 4 trimmed.
     */
    public int getEndIndex()
    {
        return trimmed ? charStart : charStart + extraChars;
    }

    public void setTrimmed(boolean flag)
    {
        trimmed = flag;
    }

    public float getTotalWidth()
    {
        return trimmed ? width : width + extraWidth;
    }

    public int getTrailingExtra()
    {
        return trimmed ? 0 : extraChars;
    }

    public int getStartIndex()
    {
        return startIndex;
    }

    public int getCharStart()
    {
        return charStart;
    }

    public float getWidth()
    {
        return width;
    }

    public int getExtraChars()
    {
        return extraChars;
    }

    public float getExtraWidth()
    {
        return extraWidth;
    }

    public FormattedTextAreaStyle getStyle()
    {
        return style;
    }

    public boolean isTrimmed() {	
		return trimmed;
    }
}
