package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.FontFamily;
import com.dravomex.dynamicpdf.LineLeadingType;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.VAlign;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Stack;

/**
 * The FormattedTextParser class parses the raw (unformatted) text used
 * by a FormattedTextArea object and splits it into lines.
 */
public class FormattedTextParser
{
    private static final String[] keywords;

    static
    {
        int index = -1;
        String[] values = new String[12];
        int valuesIndex = 0;
        int length = "".length();
        char c = '\u0004';
        while (length > 0)
        {
            index++;
            String temp = decodeString(56, toCharArray("".substring(
                    index, index + c)));
            values[valuesIndex++] = temp;
            if ((index += c) >= length)
            {
                break;
            }
            c = "".charAt(index);
        }

        index = -1;
        length = "".length();
        c = '\u0006';
        while (length > 0)
        {
            index++;
            String temp = decodeString(245, toCharArray("".substring(
                    index, index + c)));
            values[valuesIndex++] = temp;
            if ((index += c) >= length)
            {
                break;
            }
            c = "".charAt(index);
        }

        keywords = values;
    }

    private static String decodeString(int keyA, char[] textToDecode)
    {
        int keyB;
        int limit = textToDecode.length;
        for(int i=0; limit > i; i++)
        {
            char c = textToDecode[i];
            switch (i%7)
            {
                case 0:
                    keyB=158;
                    break;
                case 1:
                    keyB=53;
                    break;
                case 2:
                    keyB=83;
                    break;
                case 3:
                    keyB=94;
                    break;
                case 4:
                    keyB=54;
                    break;
                case 5:
                    keyB=44;
                    break;
                default:
                    keyB=232;
                    break;
            }
            textToDecode[i] = (char)(keyA^c^keyB);
        }
        return new String(textToDecode).intern();
    }

    private static char[] toCharArray(String str)
    {
        char[] cs = str.toCharArray();
        if (cs.length < 2)
        {
            final int CS = cs.length - 1;
            cs[CS] = (char)(cs[CS]^232);
        }
        return cs;
    }

    /**
     * The parent FormattedTextArea object.
     */
    private final FormattedTextArea owner;

    /**
     * True until the first word has been committed to a line.
     */
    private boolean firstOnLine = true;

    /**
     * Stack of font styles.
     */
    private Stack fontStack = new Stack();

    /**
     * Stack of ParagraphStyles.
     */
    private Stack paragraphStack = new Stack();

    /**
     * Stack of LineSpacings.
     */
    private Stack lineStack = new Stack();

    /**
     * Stack of super-script settings
     */
    private Stack superscriptStack = null;

    /**
     * Stack of sub-script settings
     */
    private Stack subscriptStack = null;

    /**
     * Current location in source raw (unformatted) text.
     */

    private int position = 0;

    /**
     * Source area
     */
    private FormattedTextArea sourceArea = null;

    /**
     *Full, current style at current position.
     */
    private FormattedTextAreaStyle currentStyle = null;

    /**
     * FormattedTextArea's raw (unformatted) text.
     */
    private char[] chars = null;

    /**
     * List of lines for this area
     */
    private ArrayList lines = new ArrayList();

    /**
     *Font style for current text, if it has changed, need to get a new instance
     * from the font style class
     */
    private Font currentFont = null;

    /**
     * The line the parser is currently adding to.
     */
    private TextLine currentLine = null;

    /**
     * Current word that text segments are added to.
     */
    private Word currentWordGroup = null;

    /**
     * Whether the next line added starts a new paragraph.
     */
    private boolean newParagraphPending = true;

    /**
     * Whether currentFont must be refreshed from the current style.
     */
    private boolean fontStale = true;

    /**
     * A non-breaking space entity was read in the current word.
     */
    private boolean nbspSeen = false;

    /**
     * The starting character position of the text segment
     * currently being added to.
     */
    private int wordStart = 0;

    /**
     * Number of characters in the current text segment.
     */
    private int segmentCharCount = 0;

    /**
     * Width of the current text segment.
     */
    private float segmentWidth = 0.0f;

    /**
     * Number of characters in the current word, including the
     * text segment.
     */
    private int wordCharCount = 0;

    /**
     * Width of the current word, including the text segment.
     */
    private float wordWidth = 0.0f;

    /**
     * Number of spaces in the current text segment.
     */
    private int spaceCount = 0;

    /**
     * Width of spaces in the current text segment.
     */
    private float spaceWidth = 0.0f;

    /**
     * Vertical position after the last finalized line.
     */
    private float cursorY = 0.0f;

    float pendingSpacing = 0;

    /**
     * Line on which the last line break tag was handled.
     */
    private TextLine pendingLine = null;

    /**
     * Initializes a new instance of the FormattedTextParser class.
     *
     * @param owner This parameter specifies the parent FormattedTextArea.
     * @param sourceArea This parameter specifies the source FormattedTextArea.
     * @param textChars This parameter specifies an initial set of unformatted text.
     * @param offset This parameter specifies the starting index in the character buffer.
     */
    public FormattedTextParser(FormattedTextArea owner, FormattedTextArea sourceArea, char[] textChars, int offset)
    {
        this.owner = owner;
        this.sourceArea = sourceArea;
        this.chars = textChars;
        this.position = offset;
        currentStyle = new FormattedTextAreaStyle(sourceArea.getStyle());
        currentWordGroup = new Word(owner, currentStyle);
        addLine(false, true);
        parse();
    }

    private float currentCharWidth()
    {
        if (fontStale)
        {
            currentFont = currentStyle.getFont();
            fontStale = false;
        }
        return currentFont.getGlyphWidth(this.chars[this.position]) * currentStyle.font.size / 1000.0f;
    }

    private int hashChars(int index, int length)
    {
        int result = 0;
        int temp = 0;
        int keepCount = 5;
        for (int i = 0; i < length; i++)
        {
            int c = chars[index + i];
            temp = (temp << 5) | (c % 32);
            if (i%6 == keepCount)
            {
                result ^= temp;
                temp = 0;
            }
        }
        if (length%6 != 0)
        {
            result ^= temp;
        }
        return result;
    }

    private void breakLine(boolean newParagraph)
    {
        commitSegmentToWord();
        commitWordToLine();
        addLine(true, newParagraph);
        wordStart = position + 1;
    }

    private boolean isDelimiter(byte b)
    {
        return b == '>' || b == ' ' || b == '=';
    }

    private void handleTag(boolean end)
    {
        int hash;
        if (position + 1 < chars.length)
        {
            hash = readTagHash();
            switch (hash)
            {
                case 2:
                    setBold(!end);
                    break;
                case 9:
                    setItalic(!end);
                    break;
                case 16:
                    handleParagraphTag(end);
                    break;
                case 21:
                    setUnderline(!end);
                    break;
                case 82:
                    if(!end)
                    {
                        if (currentLine.getWords().wordCount() == 0 && wordCharCount == 0)
                        {
                            currentLine.setNewParagraph(false);
                        }
                        breakLine(false);
                        pendingLine = currentLine;
                    }
                    break;
                case 173:
                    setItalic(!end);
                    break;
                case 20130:
                    handleSubscript(end);
                    break;
                case 20144:
                    handleSuperscript(end);
                    break;
                case 212436:
                    handleFontTag(end);
                    break;
                case 402885:
                    handleLineTag(end);
                    break;
                case 659111367:
                    setBold(!end);
                    break;
                default:
                    break;
            }
        }
    }

    private boolean isFollowedByNewline()
    {
        int index = position;
        while (index < chars.length && chars[index] != '>')
        {
            index++;
        }
        index++;

        while (index < chars.length && chars[index] <= ' ')
        {
            if (chars[index++] == '\n')
            {
                return true;
            }
        }
        return false;
    }

    private void skipAttributeValue()
    {
        boolean dq = false;
        boolean sq = false;
        if (position+2 < chars.length && chars[position] == '=')
        {
            position++;
            if (chars[position]== '"')
            {
                position++;
                dq = true;
            }
            else if (chars[position] == '\'')
            {
                position++;
                sq = true;
            }
            if (dq)
            {
                while (position < chars.length && chars[position] != '"')
                {
                    position++;
                }
            }
            else if (sq)
            {
                while (position < chars.length && chars[position] != '\'')
                {
                    position++;
                }
            }
            else
            {
                while (position < chars.length && chars[position] != ' ' && chars[position] != '/' && chars[position] != '>')
                {
                    position++;
                }
            }
        }
    }

    private void handleParagraphTag(boolean end)
    {
        boolean newLine = false;
        if (end)
        {
            currentStyle = new FormattedTextAreaStyle(currentStyle);
            if (paragraphStack.size() > 1)
            {
                paragraphStack.pop();
            }
            if (paragraphStack.size() > 0)
            {
                currentStyle.paragraph = (ParagraphStyle)paragraphStack.peek();
            }
            commitWordToLine();

            if (!currentStyle.paragraph.preserveWhiteSpace || (currentStyle.paragraph.preserveWhiteSpace && !isFollowedByNewline()))
            {
                currentWordGroup.setStyle(currentStyle);
                breakLine(true);
            }
            return;
        }

        if (pendingLine == currentLine)
        {
            if (lines.size() > 1 && ((TextLine)lines.get(lines.size() - 2)).getWords().wordCount() == 0 && currentLine.getWords().wordCount() == 0 && wordCharCount == 0)
            {
                currentLine.setNewParagraph(true);
            }
            else
            {
                // add "end paragraph" to previous line
                if (lines.size() > 1 && ((TextLine)lines.get(lines.size() - 2)).getWords().wordCount() > 0 && currentLine.getWords().wordCount() == 0 && wordCharCount == 0)
                {
                    ((TextLine)lines.get(lines.size() - 2)).setEndParagraph(true);
                    cursorY += ((TextLine)lines.get(lines.size() - 2)).getStyle().paragraph.spacingAfter;
                    currentLine.setNewParagraph(true);
                }
                else if (lines.size() > 1 && ((TextLine)lines.get(lines.size() - 2)).getWords().wordCount() == 0 && (currentLine.getWords().wordCount() > 0 || wordCharCount > 0))
                {
                    newLine = true;
                    currentLine.setNewParagraph(true);
                }
                else
                {
                    newLine = true;
                }
            }
        }

        if (paragraphStack.size() == 0)
        {
            paragraphStack.push(currentStyle.paragraph);
        }
        currentStyle = new FormattedTextAreaStyle(currentStyle);
        while (!atTagEnd())
        {
            switch (readTagName())
            {
                case 689167772:
                    applySpacingAfter();
                    break;
                case 316806612:
                    applyIndent();
                    break;
                case 690099417:
                    applySpacingBefore();
                    break;
                case 407979258:
                    applyLeftIndent();
                    break;
                case 611432285:
                    applyRightIndent();
                    break;
                case 667321232:
                    applyAllowOrphanLines();
                    break;
                case 104950243:
                    applyPreserveWhiteSpace();
                    break;
                case 1451246:
                    applyAlign();
                    break;
                default:
                    skipAttributeValue();
                    break;
            }
        }
        if (chars[position - 1] != '/')
        {
            paragraphStack.push(currentStyle.paragraph);
            if (currentLine.getWords().wordCount() < 1 && segmentCharCount == 0 && wordCharCount  <= 0)
            {
                currentLine.setStyle(currentStyle, lineCount() == 1);
            }

            if ((wordCharCount > 0 || currentLine.getWords().wordCount() > 0 || newLine) && (!currentStyle.paragraph.preserveWhiteSpace || (currentStyle.paragraph.preserveWhiteSpace && !isFollowedByNewline())))
            {
                if (wordCharCount == 0 && currentLine.getWords().wordCount() > 0)
                {
                    currentWordGroup.setStyle(currentStyle);
                }
                breakLine(true);
            }
        }
        else
        {
            currentStyle.paragraph = (ParagraphStyle)paragraphStack.peek();
            if (!currentStyle.paragraph.preserveWhiteSpace || (currentStyle.paragraph.preserveWhiteSpace && !isFollowedByNewline()))
            {
                breakLine(true);
            }
        }
    }

    private int lineCount()
    {
        return size();
    }

    private void handleFontTag(boolean end)
    {
        if (end)
        {
            currentStyle = new FormattedTextAreaStyle(currentStyle);
            if (fontStack.size() > 1)
            {
                currentStyle.font = (FontStyle)fontStack.pop();
            }
            if (fontStack.size() > 0)
            {
                currentStyle.font = (FontStyle)fontStack.peek();
                fontStale = true;
            }
            return;
        }

        if (fontStack.size() == 0)
        {
            fontStack.push(currentStyle.font);
        }
        currentStyle = new FormattedTextAreaStyle(currentStyle);
        while (!atTagEnd())
        {
            switch (readTagName())
            {
                case 552902102:
                    applyFontSize();
                    break;
                case 197733:
                    applyFontFace();
                    break;
                case 632645:
                    applyFontSizeKeyword();
                    break;
                case 3650034:
                    applyFontColor();
                    break;
                default:
                    skipAttributeValue();
                    break;
            }
        }
        if (chars[position - 1] != '/')
        {
            fontStack.push(currentStyle.font);
        }
        else
        {
            currentStyle.font = (FontStyle)fontStack.peek();
        }
    }

    private boolean atTagEnd()
    {
        while (position < chars.length)
        {
            if (chars[position] >= '!' && chars[position] != '/' && chars[position] != '\'' && chars[position] != '"')
            {
                break;
            }
            position++;
        }

        return position >= chars.length || chars[position] == '>';
    }

    private int readTagName()
    {
        while (position < chars.length && chars[position] < '!') { position++; }

        int startIndex = position;
        int length = 0;
        while (position < chars.length && chars[position] > ' ' && chars[position] != '=')
        {
            position++;
            length++;
        }
        return hashChars(startIndex, length);
    }

    private void handleLineTag(boolean end)
    {
        if (end)
        {
            currentStyle = new FormattedTextAreaStyle(currentStyle);
            if (lineStack.size() > 1)
            {
                lineStack.pop();
            }
            if (lineStack.size() > 0)
            {
                currentStyle.line = (LineSpacing)lineStack.peek();
            }
            return;
        }

        if (lineStack.size() == 0)
        {
            lineStack.push(currentStyle.line);
        }
        currentStyle = new FormattedTextAreaStyle(currentStyle);
        while (!atTagEnd())
        {
            switch (readTagName())
            {
                case 407933225:
                    applyLeading();
                    break;
                case 405468971:
                    applyLeadingType();
                    break;
                default:
                    skipAttributeValue();
                    break;
            }
        }
        if (chars[position - 1] != '/')
        {
            lineStack.push(currentStyle.line);
            if (currentLine.getWords().wordCount() < 1 && segmentCharCount == 0)
            {
                currentLine.setStyle(currentStyle, lineCount() == 1);
            }
        }
        else
        {
            currentStyle.line = (LineSpacing)lineStack.peek();
        }
    }

    private int readTagHash()
    {
        int startIndex = position;
        int length = 0;
        while (position < chars.length && chars[position] > ' ' && chars[position] != '/' && chars[position] != '>')
        {
            position++;
            length++;
        }
        return hashChars(startIndex, length);
    }

    private void setBold(boolean value)
    {
        currentStyle = new FormattedTextAreaStyle(currentStyle);
        currentStyle.bold = value;
        fontStale = true;
    }

    private void applySpacingBefore()
    {
        currentStyle.paragraph.spacingBefore = readFloatAttribute();
    }

    private void setItalic(boolean value)
    {
        currentStyle = new FormattedTextAreaStyle(currentStyle);
        currentStyle.italic = value;
        fontStale = true;
    }

    private void applySpacingAfter()
    {
        currentStyle.paragraph.spacingAfter = readFloatAttribute();
    }

    private void setUnderline(boolean value)
    {
        currentStyle = new FormattedTextAreaStyle(currentStyle);
        currentStyle.underline = value;
        fontStale = true;
    }

    private void applyIndent()
    {
        currentStyle.paragraph.indent = readFloatAttribute();
    }

    private void handleSuperscript(boolean end)
    {
        if (superscriptStack == null)
        {
            superscriptStack = new Stack();
        }
        if (end)
        {
            currentStyle = new FormattedTextAreaStyle(currentStyle);
            if (superscriptStack.size() > 0)
            {
                currentStyle.textRise -= ((Float)superscriptStack.pop()).floatValue();
            }
            return;
        }

        currentStyle = new FormattedTextAreaStyle(currentStyle);
        float rise = 0;
        while (!atTagEnd())
        {
            switch (readTagName())
            {
                case 248468565:
                    rise = readFloatAttribute();
                    break;
                case 509824180:
                    rise = readFloatAttribute();
                    break;
                default:
                    skipAttributeValue();
                    break;
            }
        }
        if (rise == 0)
        {
            rise = currentStyle.font.size/3;
        }
        currentStyle.textRise += rise;
        superscriptStack.push(new Float(rise));
    }

    private void applyLeftIndent()
    {
        currentStyle.paragraph.leftIndent = readFloatAttribute();
    }

    private void handleSubscript(boolean end)
    {
        if (subscriptStack == null)
        {
            subscriptStack = new Stack();
        }
        if (end)
        {
            currentStyle = new FormattedTextAreaStyle(currentStyle);
            if (subscriptStack.size() > 0)
            {
                currentStyle.textRise += ((Float)subscriptStack.pop()).floatValue();
            }
            return;
        }

        currentStyle = new FormattedTextAreaStyle(currentStyle);
        float rise = 0;
        while (!atTagEnd())
        {
            switch (readTagName())
            {
                case 248468565:
                    rise = readFloatAttribute();
                    break;
                case 509824180:
                    rise = readFloatAttribute();
                    break;
                default:
                    skipAttributeValue();
                    break;
            }
        }
        if (rise == 0)
        {
            rise = currentStyle.font.size/3;
        }
        currentStyle.textRise -= rise;
        subscriptStack.push(new Float(rise));
    }

    private void applyRightIndent()
    {
        currentStyle.paragraph.rightIndent = readFloatAttribute();
    }

    private void applyAllowOrphanLines()
    {
        currentStyle.paragraph.allowOrphanLines = Boolean.parseBoolean(readAttributeValue());
    }

    private void applyPreserveWhiteSpace()
    {
        currentStyle.paragraph.preserveWhiteSpace = Boolean.parseBoolean(readAttributeValue());
    }

    private void applyAlign()
    {
        String temp = readAttributeValue().toLowerCase();

        if (temp.equals(keywords[11]))
        {
            currentStyle.paragraph.align = TextAlign.LEFT;
        }
        if (temp.equals(keywords[7]))
        {
            currentStyle.paragraph.align = TextAlign.RIGHT;
        }
        if (temp.equals(keywords[5]))
        {
            currentStyle.paragraph.align = TextAlign.CENTER;
        }
        if (temp.equals(keywords[9]))
        {
            currentStyle.paragraph.align = TextAlign.JUSTIFY;
        }
    }

    private void applyLeading()
    {
        currentStyle.line.leading = readFloatAttribute();
    }

    private void applyLeadingType()
    {
        String temp = readAttributeValue().toLowerCase();
        if (temp.equals(keywords[0]))
        {
            currentStyle.line.leadingType = LineLeadingType.AUTO;
        }
        if (temp.equals(keywords[2]))
        {
            currentStyle.line.leadingType = LineLeadingType.AUTO;
        }
        if (temp.equals(keywords[1]))
        {
            currentStyle.line.leadingType = LineLeadingType.EXACTLY;
        }
    }

    private void applyFontSizeKeyword()
    {
        switch (readIntAttribute())
        {
            case 0:
                currentStyle.font.size = 6;
                break;
            case 1:
                currentStyle.font.size = 8;
                break;
            case 2:
                currentStyle.font.size = 10;
                break;
            case 3:
                currentStyle.font.size = 12;
                break;
            case 4:
                currentStyle.font.size = 14;
                break;
            case 5:
                currentStyle.font.size = 18;
                break;
            case 6:
                currentStyle.font.size = 24;
                break;
            case 7:
                currentStyle.font.size = 36;
                break;
        }
    }

    private void applyFontSize()
    {
        currentStyle.font.size = readFloatAttribute();
    }

    private void applyFontFace()
    {
        String temp = readAttributeValue().toLowerCase();
        FontFamily face = null;
        if (temp.equals(keywords[4]))
        {
            currentStyle.font.face = FontFamily.getHelvetica();
        }
        else if (temp.equals(keywords[3]))
        {
            currentStyle.font.face = FontFamily.getTimes();
        }
        else if (temp.equals(keywords[8]))
        {
            currentStyle.font.face = FontFamily.getCourier();
        }
        else if (temp.equals(keywords[10]))
        {
            currentStyle.font.face = FontFamily.getSymbol();
        }
        else if (temp.equals(keywords[6]))
        {
            currentStyle.font.face = FontFamily.getZapfDingbats();
        }
        else
        {
            face = sourceArea.getFontFaces().getFontFamily(temp);
        }
        if (face != null)
        {
            currentStyle.font.face = face;
        }
        fontStale = true;
    }

    private void applyFontColor()
    {
        currentStyle.font.color = Color.parse(readAttributeValue());
    }

    private float readFloatAttribute()
    {
        return Float.valueOf(readAttributeValue()).floatValue();
    }

    private int readIntAttribute()
    {
        return Integer.valueOf(readAttributeValue()).intValue();
    }

    private String readAttributeValue()
    {
        while (position < chars.length && chars[position] != '=') { position++; }
        if (position+2 < chars.length && chars[position] == '=')
        {
            position++;
            while (position < chars.length && chars[position] <= ' ') { position++; }
            boolean dq = false;
            boolean sq = false;
            if (chars[position]== '"')
            {
                position++;
                dq = true;
            }
            else if (chars[position] == '\'')
            {
                position++;
                sq = true;
            }
            int startIndex = position;
            int length = 0;
            if (dq)
            {
                while (position < chars.length && chars[position] != '"')
                {
                    position++;
                    length++;
                }
            }
            else if (sq)
            {
                while (position < chars.length && chars[position] != '\'')
                {
                    position++;
                    length++;
                }
            }
            else
            {
                while (position < chars.length && chars[position] != ' ' && chars[position] != '/' && chars[position] != '>')
                {
                    position++;
                    length++;
                }
            }
            return new String(chars, startIndex, length);
        }
        else
        {
            if (position < chars.length && chars[position] == '=')
            {
                position++;
            }
            return "";
        }
    }

    /**
     * Adds a line to the parser.
     *
     * @param hardReturn This parameter specifies whether the line has been ended by
     * an explicit return (e.g. end of paragraph or EOF).
     *
     * @param endParagraph This parameter should be set to <b>true</b> if
     * the line terminates a paragraph, otherwise <b>false</b>.
     */

    public void addLine(boolean hardReturn, boolean endParagraph)
    {
        if (currentLine != null)
        {
            if (currentLine.getNewParagraph() && lines.size() > 0)
            {
                cursorY += currentLine.getStyle().paragraph.spacingBefore;
            }
            if (hardReturn)
            {
                currentLine.setHardReturn(true);
                currentLine.setEndParagraph(endParagraph);
                if (endParagraph)
                {
                    newParagraphPending = true;
                }
            }
            cursorY = currentLine.finalizeLine(cursorY);
            if (hardReturn && endParagraph)
            {
                cursorY += currentLine.getStyle().paragraph.spacingAfter;
            }
        }
        currentLine = new TextLine(owner, sourceArea, currentWordGroup.getStyle(), newParagraphPending);
        lines.add(currentLine);
        newParagraphPending = false;
    }

    /**
     * Commits the current text segment to the current word.
     */
    public void commitSegmentToWord()
    {
        if (segmentCharCount == 0 && spaceCount == 0)
        {
            return;
        }
        if (segmentCharCount > 0 || wordCharCount > 0 || currentLine.getLength() > 0 || nbspSeen || currentStyle.paragraph.preserveWhiteSpace)
        {
            currentWordGroup.addChunk(new TextChunk(owner, currentStyle, wordStart, segmentCharCount, segmentWidth, spaceCount, spaceWidth));

            wordWidth += segmentWidth+spaceWidth;
            wordCharCount += segmentCharCount+spaceCount;
        }
        segmentWidth = 0.0f;
        segmentCharCount = 0;
        spaceWidth = 0.0f;
        spaceCount = 0;
    }

    /**
     * Commits the current word to the current line.
     */
    public void commitWordToLine()
    {
        if (wordCharCount == 0)
        {
            return;
        }
        if ((firstOnLine && currentWordGroup.getChunkCount() <= 1) || currentWordGroup.getWidth() <= currentLine.getMaximumWidth() - currentLine.getWidth())
        {
            currentLine.addWord(currentWordGroup);
        }
        else
        {
            addLine(false, false);
            currentLine.addWord(currentWordGroup);
        }
        currentWordGroup = new Word(owner, currentStyle);
        wordWidth = 0.0f;
        wordCharCount = 0;
        firstOnLine = false;
        nbspSeen = false;
    }

    /**
     * Returns an instance of an object that can be used for iterating over the
     * lines of the parser.
     *
     * @return Returns an instance of the Iterator interface.
     */
    public Iterator getInumerator()
    {
        return lines.iterator();
    }

    /**
     * Returns the parser line at the given index.
     *
     * @param index This parameter specifies the index of the desired line.
     * @return Returns TextLine object.
     */
    public TextLine getLine(int index)
    {
        return (TextLine)lines.get(index);
    }

    /**
     * Returns the number of lines from the start index that will fit
     * in the given height.
     *
     * @param height This parameter specifies the height to test for lines.
     *
     * @param startIndex This parameter specifies the starting line index to test.
     *
     * @return Returns the number of lines that will fit in the specified height.
     */
    public int getLineCount(float height, int startIndex)
    {
        int count = 0;
        if (startIndex != 0)
        {
            height += getLine(startIndex).getYOffset() - getLine(startIndex).getAscender();
        }
        if (startIndex < size())
        {
            while (startIndex < size() && (count == 0 || height > getLine(startIndex).getYOffset() + getLine(startIndex).getDescender()))
            {
                startIndex++;
                count++;
            }
            if (count > 2 && !getLine(startIndex-1).getStyle().paragraph.allowOrphanLines)
            {
                if (getLine(startIndex - 1).getNewParagraph() && !getLine(startIndex - 1).getEndParagraph())
                {
                    count--;
                }
                else if (getLine(startIndex - 2).getNewParagraph() && startIndex + 1 < size() && !getLine(startIndex - 1).getEndParagraph() && getLine(startIndex).getEndParagraph())
                {
                    count -= 2;
                }
                else if (startIndex > 2 && size() > startIndex && getLine(startIndex).getEndParagraph())
                {
                    return count - 1;
                }
            }
            return count;
        }
        return count;
    }

    public int getLineCountNoMin(float height, int startIndex)
    {
        int count = 0;
        if (startIndex != 0)
        {
            height += getLine(startIndex).getYOffset() - getLine(startIndex).getAscender();
        }
        if (startIndex < size())
        {
            int index = startIndex;
            while (index < size() && height > getLine(index).getYOffset() + getLine(index).getDescender())
            {
                index++;
                count++;
            }
            if (count > 2 && !getLine(index-1).getStyle().paragraph.allowOrphanLines)
            {
                if (getLine(index - 1).getNewParagraph() && !getLine(index - 1).getEndParagraph())
                {
                    count--;
                }
                else if (getLine(index - 2).getNewParagraph() && index + 1 < size() && !getLine(index - 1).getEndParagraph() && getLine(index).getEndParagraph())
                {
                    count -= 2;
                }
                else if (index > 2 && size() > index && getLine(index).getEndParagraph())
                {
                    return count - 1;
                }
            }
            return count;
        }
        return count;
    }

    /**
     * Returns the height required for this area before the first line starting
     * at the given index.
     *
     * @param startIndex This parameter specifies the first index of the first line to find the
     * required height.
     *
     * @return Returns the height required for the area to print all the lines
     * from this area's y-offset to the starting line index specified.
     */
    public float getRequiredHeight(int startIndex)
    {
        return (startIndex == 0 ? cursorY + .001f : cursorY - getLine(startIndex).getYOffset() + getLine(startIndex).getAscender() + .001f);
    }

    /**
     * Returns the height required for this area  within the specified
     * range of lines.
     *
     * @param startIndex This parameter specifies the starting line index
     * to find the required height.
     *
     * @param count This parameter specifies the number of lines to
     * use to calculate the required height.
     *
     * @return Returns the height required for the area to print the lines
     * range from the start index and the number of lines specified.
     */
    public float getTextHeight(int startIndex, int count)
    {
        return getLine(startIndex+count-1).getYOffset() - getLine(startIndex).getYOffset() + getLine(startIndex+count-1).getDescender() + getLine(startIndex).getAscender();
    }

    /**
     * Return the vertical offset needed to adjust the lines based on the vertical
     * alignment mode for this area relative to the other areas in the column.
     *
     * @param align This parameter specifies the VAlign value to calculate the offset
     * @param columnHeight This parameter specifies the available height for the column
     * @param startIndex This parameter specifies the starting index of this area's
     * first line to render
     * @param linesToRender This parameter specifies the number of lines for this
     * area to render in the column
     * @return Returns a float value representing the distance to adjust
     * the render position of the lines.
     */
    public float getVAlignOffset(VAlign align, float columnHeight, int startIndex, int linesToRender)
    {
        float height = 0.0f;
        switch (align.getValue())
        {
            case 2:
                height = (columnHeight - getTextHeight(startIndex, linesToRender))/2;
                break;
            case 3:
                height = columnHeight - getTextHeight(startIndex, linesToRender);
                break;
            default:
                break;
        }
        return height;
    }

    /**
     * Parses all the lines used for the parser.
     */
    public void parse()
    {
        while (position < chars.length)
        {
            parseData();
        }
        commitSegmentToWord();
        commitWordToLine();
        if (currentLine.getWidth() > 0)
        {
            currentLine.setHardReturn(true);
            currentLine.setEndParagraph(true);
            if (currentLine.getNewParagraph() && lines.size() > 0)
            {
                cursorY += currentLine.getStyle().paragraph.spacingBefore;
            }
            cursorY = currentLine.finalizeLine(cursorY);
            return;
        }
        if (lines.size() > 1)
        {
            cursorY = getLine(lines.size() - 2).getYOffset() + getLine(lines.size() - 2).getDescender();
            lines.remove(lines.size() - 1);
        }
    }

    public void parseData()
    {
        if (chars[position] > ' ')
        {
            setWord();
        }
        else
        {
            setSpace();
        }
    }

    public void setEntity()
    {
        boolean replace = false;
        position++;
        commitSegmentToWord();
        int count = 0;
        int saveIndex = position;
        while (position < chars.length && chars[position] != ';' && count <= 5)
        {
            position++;
            count++;
        }
        if (saveIndex < chars.length && position >= chars.length)
        {
            // the text ended before the entity was terminated: the '&' is plain text, as an unknown entity's
        }
        else if (chars[saveIndex] == '#')
        {
            int digitIndex = saveIndex+1;
            int digitEnd = saveIndex+count;
            int value = 0;
            while (digitIndex < digitEnd)
            {
                if (chars[digitIndex] >= '0' && chars[digitIndex] <= '9')
                {
                    value = value * 10 + chars[digitIndex] - '0';
                }
                digitIndex++;
            }
            if (value >= 32)
            {
                chars[position] = (char)value;
            }
            replace = true;
        }
        else
        {
            switch(hashChars(saveIndex, count))
            {
                case 244:
                    chars[position] = '>';
                    replace = true;
                    break;
                case 404:
                    chars[position] = '<';
                    replace = true;
                    break;
                case 1456:
                    chars[position] = '&';
                    replace = true;
                    break;
                case 579060:
                    chars[position] = '"';
                    replace = true;
                    break;
                case 49651:
                    chars[position] = '\'';
                    replace = true;
                    break;
                case 461424:
                    chars[position] = 0x20;
                    nbspSeen = true;
                    replace = true;
                    break;
                case 114201:
                    chars[position] = '©';
                    replace = true;
                    break;
                case 653:
                    chars[position] = '™';
                    replace = true;
                    break;
                case 21562501:
                    chars[position] = '™';
                    replace = true;
                    break;
                case 18599:
                    chars[position] = '®';
                    replace = true;
                    break;
                case 185935:
                    chars[position] = '€';
                    replace = true;
                    break;
                case 103892:
                    chars[position] = '¢';
                    replace = true;
                    break;
                case 17290692:
                    chars[position] = '£';
                    replace = true;
                    break;
                case 25774:
                    chars[position] = '¥';
                    replace = true;
                    break;
                case 4263:
                    chars[position] = '°';
                    replace = true;
                    break;
            }
        }

        if (replace)
        {
            wordStart = position;
            segmentWidth += currentCharWidth();
            segmentCharCount++;
            position++;
            if (position+1 < chars.length && chars[position] == '&' && chars[position+1] > ' ' && chars[position+1] != '&' && chars[position+1] != '<')
            {
                setEntity();
            }
        }
        else
        {
            // unknown entity: treat the '&' as plain text
            position = position - count - 1;
            wordStart = position;
            segmentWidth += currentCharWidth();
            segmentCharCount++;
            position++;
        }
    }

    public void setSpace()
    {
        int cr = 0;
        if (!currentStyle.paragraph.preserveWhiteSpace)
        {
            chars[position] = ' ';
            spaceCount++;
            spaceWidth += currentCharWidth();
            position++;
            while (position < chars.length && chars[position] < '!') { position++; }
            commitSegmentToWord();
            commitWordToLine();
            return;
        }
        else
        {
            while (position < chars.length && chars[position] < '!')
            {
                switch (chars[position])
                {
                    case '\r':
                        breakLine(true);
                        cr = 1;
                        break;
                    case '\n':
                        if (cr == 0)
                        {
                            breakLine(true);
                        }
                        else
                        {
                            // the preceding '\r' already broke the line
                            wordStart++;
                        }
                        break;
                    default:
                        spaceCount++;
                        spaceWidth += currentCharWidth();
                        cr = 0;
                        break;
                }
                position++;
            }
        }
        commitSegmentToWord();
        commitWordToLine();
    }

    public void setTag()
    {
        position++;
        commitSegmentToWord();
        if (position < chars.length && chars[position] != '<' || chars[position] != '>')
        {
            if (chars[position] == '/')
            {
                position++;
                handleTag(true);
            }
            else
            {
                handleTag(false);
            }
            while (position < chars.length && chars[position] != '>')
            {
                position++;
            }
            position++;
        }
        if ((position + 1 < chars.length) && chars[position] == '<' && (chars[position+1] == '/' || (chars[position+1] > ' ' && chars[position+1] != '>' && chars[position+1] != '<')))
        {
            setTag();
        }
        wordStart = position;
    }

    public void setWord()
    {
        wordStart = position;
        float charWidth;
        while (position < chars.length && chars[position] > ' ')
        {
            if (chars[position] == '&' && position + 1 < chars.length && chars[position+1] > ' ' && chars[position+1] != '&' && chars[position+1] != '<')
            {
                setEntity();
                if (position >= chars.length || chars[position] <= ' ')
                {
                    return;
                }
            }
            if (chars[position] == '<' && position + 1 < chars.length && (chars[position+1] == '/' || chars[position+1] > ' ' && chars[position+1] != '>' && chars[position+1] != '<'))
            {
                setTag();
                return;
            }
            charWidth = currentCharWidth();
            if (segmentCharCount > 0 && segmentWidth + charWidth + currentWordGroup.getWidth() > currentLine.getMaximumWidth())
            {
                commitSegmentToWord();
                commitWordToLine();
                addLine(false, false);
                wordStart = position;
            }
            if (chars[position] == '-' && position + 1 < chars.length && chars[position+1] != '-')
            {
                segmentCharCount++;
                position++;
                segmentWidth += charWidth;
                commitSegmentToWord();
                commitWordToLine();
                wordStart = position;
                return;
            }
            segmentWidth += charWidth;
            segmentCharCount++;
            position++;
        }
    }

    /**
     * Returns the number of lines in the parser.
     */
    public int size()
    {
        return lines.size();
    }
}
