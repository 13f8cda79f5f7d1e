/*
 * Builds one laid-out line of a FormattedTextArea and derives its metrics. setStyle seeds leading
 * and font metrics from the style's font and sets the available width from the container width
 * minus indents. addWord raises those metrics to the largest of any word. finalizeLine applies the
 * leading rule, fixes yOffset, trims trailing chunks and remeasures. calculatePlacement then
 * spreads the leftover width for two alignments, using the finalized counts.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Font;

import java.util.Iterator;

public class TextLine
{

    private boolean hardReturn;
    private boolean newParagraph;
    private boolean endParagraph;
    private FormattedTextArea container;
    private WordList words;
    private float width;
    private int spaceCount;
    private FormattedTextAreaStyle style;
    /**
     * Sum of the end indices of the line's chunks, set by measureWords; it feeds the
     * character-spacing divisor.
     */
    private int length;
    private float leading;
    private float ascender;
    private float descender;
    private float lineGap;
    private float maximumWidth;
    private float wordSpacing;
    private float characterSpacing;
    /**
     * Set by finalizeLine to the given top advanced by the ascender.
     */
    private float yOffset;
    private final FormattedTextArea textArea;

    public TextLine(FormattedTextArea textArea, FormattedTextArea container,
                    FormattedTextAreaStyle style, boolean newParagraph)
    {
        this.textArea = textArea;

        hardReturn = false;
        this.newParagraph = false;
        endParagraph = false;
        this.container = null;
        words = new WordList(this.textArea, null);
        width = 0f;
        spaceCount = 0;
        length = 0;
        leading = 0f;
        ascender = 0f;
        descender = 0f;
        lineGap = 0f;
        maximumWidth = 0f;
        wordSpacing = 0f;
        characterSpacing = 0f;
        yOffset = 0f;

        // Both are set before setStyle, which reads the container width and subtracts the
        // first-line indent for a new paragraph. Passing flag true skips the spacing shift that
        // would read the still-null style.
        this.container = container;
        this.newParagraph = newParagraph;
        setStyle(style, true);

        words = new WordList(textArea, null);
    }

    static float leadingOf(TextLine textLine)
    {
        return textLine.leading;
    }

    /**
     * Rebuilds width, spaceCount and length from every chunk of every word using the trimmed-aware
     * getters; a nonzero control flag stops after the first chunk.
     */
    private void measureWords()
    {
        int f = TaggablePageElement.getControlFlag();
        width = 0f;
        spaceCount = 0;
        length = 0;
        Iterator iterator = getWords().iterator();
        while(iterator.hasNext())
        {
            Word word = (Word) iterator.next();
            for(Iterator iter = word.getChunks().iterator(); iter.hasNext();)
            {
                TextChunk textChunk = (TextChunk) iter.next();
                width += textChunk.getTotalWidth();
                spaceCount += textChunk.getTrailingExtra();
                length += textChunk.getEndIndex();
               
                if (f!=0){
            		break;
            	}

            }
            if (f!=0){
        		break;
        	}
        }
    }

    void setNewParagraph(boolean flag)
    {
        newParagraph = flag;
    }

    /**
     * Width grows by the word's full width including extras, and each metric becomes the larger of
     * the line's and the word's; spaceCount and length wait for measureWords.
     */
    public void addWord(Word word)
    {
        words.addWord(word);
        width += word.getWidth() + word.getExtraWidth();
        if(word.getLeading() > leading)
        {
            leading = word.getLeading();
        }

        if(word.getAscender() > ascender)
        {
            ascender = word.getAscender();
        }

        if(word.getDescender() > descender)
        {
            descender = word.getDescender();
        }

        if(word.getLineGap() > lineGap)
        {
            lineGap = word.getLineGap();
        }
    }

    /**
     * Leftover width (maximumWidth - width) goes into word gaps when there are trailing spaces,
     * and between characters otherwise. Example: maximum 200, width 180 and 4 spaces give
     * wordSpacing 5; with no spaces and length 11, characterSpacing is 2. A nonzero control flag
     * sets both values. Other alignments leave spacing at 0.
     */
    public void calculatePlacement()
    {
    	int f = TaggablePageElement.getControlFlag();
        switch(getStyle().paragraph.align.getValue())
        {
        case 4:
        	// Alignment value 4 skips lines ending in a hard return and one-character lines.
        	if(!getHardReturn() && getLength() != 1){
                if(getSpaceCount() > 0)
                {
                    wordSpacing = (getMaximumWidth() - getWidth()) / (float)getSpaceCount();
                    if (f==0){
                		break;
                	}

                }
                characterSpacing = (getMaximumWidth() - getWidth()) / (float)(getLength() - 1);             
        	}
            break;
        case 5:
            // For this alignment spacing is applied even after a hard return. A length of 1 would
            // make length - 1 zero in the character-spacing divisor.
            if(getLength() != 1)
            {
                if(getSpaceCount() > 0)
                {
                    wordSpacing = (getMaximumWidth() - getWidth()) / (float)getSpaceCount();
                    if (f==0){
                		break;
                	}

                }
                characterSpacing = (getMaximumWidth() - getWidth()) / (float)(getLength() - 1);
            }
            break;

        }
    }

    /**
     * Returns the next line's top, which is top + ascender + descender + lineGap after the leading
     * rule. Type 1 moves any extra leading into the ascender: ascender 8, descender 2, gap 1 and
     * leading 14 give ascender 11. Type 2 scales all three by leading over their sum, so 22 over
     * 11 doubles them. A zero alternate control flag lets each case fall into the next.
     */
    public float finalizeLine(float top)
    {
        int f = TaggablePageElement.getAlternateControlFlag();
	
        switch (this.style.line.leadingType.getValue()) {
    	case 0:
    		top += ascender;
            if (f!=0){
                break;
        	}

    	case 1:
    		if (this.style.line.leading > ascender+descender+lineGap)
            {
            	leading = this.style.line.leading;
            	ascender = leading - descender - lineGap;
            }
            top += ascender;
            if (f!=0){
                break;
        	}

    	case 2:
            leading = this.style.line.leading;
            float f1 = leading/(ascender+descender+lineGap);
            ascender = f1*ascender;
            descender = f1*descender;
            lineGap = f1*lineGap;
            top += ascender;

            
    	}
      yOffset = top;
      top += descender + lineGap;
      // Trailing chunks are trimmed before measuring, so width, spaceCount and length exclude
      // them.
      getWords().removeTrailingBlanks();
      measureWords();
      return top;
    }

    public float getAscender()
    {
        return ascender;
    }

    public float getCharacterSpacing()
    {
        return characterSpacing;
    }

    public float getDescender()
    {
        return descender;
    }

    public boolean getEndParagraph()
    {
        return endParagraph;
    }

    public boolean getHardReturn()
    {
        return hardReturn;
    }

    public float getLeading()
    {
        return leading;
    }

    public int getLength()
    {
        return length;
    }

    public float getLineGap()
    {
        return lineGap;
    }

    public float getMaximumWidth()
    {
        return maximumWidth;
    }

    public boolean getNewParagraph()
    {
        return newParagraph;
    }

    public float getRemainingWidth()
    {
        return maximumWidth - width;
    }

    public int getSpaceCount()
    {
        return spaceCount;
    }

    public FormattedTextAreaStyle getStyle()
    {
        return style;
    }

    public float getWidth()
    {
        return width;
    }

    public float getWordSpacing()
    {
        return wordSpacing;
    }

    public WordList getWords()
    {
        return words;
    }

    public float getYOffset()
    {
        return yOffset;
    }

    public void setEndParagraph(boolean flag)
    {
        endParagraph = flag;
    }

    public void setHardReturn(boolean flag)
    {
        hardReturn = flag;
    }

    /**
     * Replaces the metrics with the new font's values rather than keeping the larger ones, and
     * recomputes maximumWidth. Example: container 300, left and right indents of 10, and a
     * first-line indent of 20 on a new paragraph give 260.
     */
    public void setStyle(FormattedTextAreaStyle newStyle, boolean flag)
    {
        // With flag false on a paragraph's first line, yOffset moves by the change in spacing
        // before; this reads the old style, so one must already be set.
        if(newParagraph && !flag)
        {
            yOffset += newStyle.paragraph.spacingBefore - style.paragraph.spacingBefore;
        }
        style = newStyle;
        Font textFont = newStyle.getFont();
        float textSize = newStyle.font.size;
        leading = textFont.getDefaultLeading(textSize);
        ascender = textFont.getAscender(textSize);
        descender = -1f * textFont.getDescender(textSize);
        lineGap = textFont.getLineGap(textSize);
        maximumWidth = container.getWidth() - style.paragraph.leftIndent - style.paragraph.rightIndent;
        if(newParagraph)
        {
            maximumWidth -= style.paragraph.indent;
        }
    }
}
