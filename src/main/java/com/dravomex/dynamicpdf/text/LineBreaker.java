/*
 * Breaks a range of characters into lines for a TextLineList. breakText splits the range into
 * paragraphs at line feeds and carriage returns. breakParagraph fills each paragraph greedily,
 * measures glyph widths from the Font and reports every line back through TextLineList.addLine.
 * The public getLines and breakLines methods build a TextLineList whose constructor calls back
 * into breakText, so layout always runs from the list to the breaker and back to the list. The two
 * shared instances differ only in whether ideographs count as break points.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Font;

/**
 * Lays text out into lines that fit a width. Lines break at line feeds and carriage returns,
 * and a line that is too wide breaks after its last space (or hyphen); a word wider than the
 * whole line is broken between characters. The universal breaker may also break after any
 * ideograph.
 */
public class LineBreaker
{
	/**
	 * Each is created on first request and then shared by every caller; getDefault hands out the
	 * universal one.
	 */
	private static LineBreaker latin = null;
	private static LineBreaker universal = null;

	private boolean breakIdeographs;

	private LineBreaker(boolean breakIdeographs)
	{
		this.breakIdeographs = breakIdeographs;
	}

	/**
	 * Gets the line breaker for Latin text, which breaks at spaces and hyphens only.
	 */
	public static LineBreaker getLatin()
	{
		if (latin == null)
		{
			latin = new LineBreaker(false);
		}
		return latin;
	}

	/**
	 * Gets the line breaker for any script, which also breaks between ideographs.
	 */
	public static LineBreaker getUniversal()
	{
		if (universal == null)
		{
			universal = new LineBreaker(true);
		}
		return universal;
	}

	/**
	 * Gets the default line breaker.
	 */
	public static LineBreaker getDefault()
	{
		return getUniversal();
	}

	/**
	 * Lays out the text in lines of the given width, with no limit on the height.
	 */
	public TextLineList getLines(char[] text, float width, Font font, float fontSize)
	{
		return getLines(text, width, Float.MAX_VALUE, font, fontSize);
	}

	/**
	 * Lays out the text in lines of the given width; the lines that fit the height are drawn.
	 */
	public TextLineList getLines(char[] text, float width, float height, Font font, float fontSize)
	{
		return new TextLineList(this, text, 0, text.length, font, fontSize, width, height, 0F);
	}

	/**
	 * Lays out a range of the text in lines of the given width and a given line leading
	 * (0 or less for the font's default leading).
	 */
	public TextLineList breakLines(char[] text, int start, int length, float width, float height,
			Font font, float fontSize, float leading)
	{
		return new TextLineList(this, text, start, length, font, fontSize, width, height, leading);
	}

	/**
	 * Lays the lines out again from their text, font and width.
	 */
	public TextLineList getLines(TextLineList lines)
	{
		lines.layout();
		return lines;
	}

	/**
	 * Returns the lines with kerning applied; this breaker measures without kerning.
	 */
	public TextLineList getKernedTextLines(TextLineList lines)
	{
		return lines;
	}

	/**
	 * Breaks text[start, start + length) into lines and adds them to the list.
	 */
	void breakText(TextLineList lines, char[] text, int start, int length, Font font, float fontSize, float width)
	{
		// A carriage return followed by a line feed counts as one break. Text that ends in a break
		// yields a final empty paragraph, and empty text yields one empty line.
		int end = start + length;
		int pos = start;
		while (true)
		{
			int paragraphEnd = pos;
			while (paragraphEnd < end && text[paragraphEnd] != '\n' && text[paragraphEnd] != '\r')
			{
				paragraphEnd++;
			}
			breakParagraph(lines, text, pos, paragraphEnd, font, fontSize, width);
			if (paragraphEnd >= end)
			{
				break;
			}
			pos = paragraphEnd + 1;
			if (text[paragraphEnd] == '\r' && pos < end && text[pos] == '\n')
			{
				pos++;
			}
		}
	}

	private void breakParagraph(TextLineList lines, char[] text, int start, int end, Font font,
			float fontSize, float width)
	{
		// An empty paragraph still takes a line, of zero length and width, so blank lines keep
		// their height.
		if (start == end)
		{
			lines.addLine(start, 0, 0F, true);
			return;
		}
		int lineStart = start;
		while (lineStart < end)
		{
			int units = 0;
			int i = lineStart;
			int lastBreak = -1;
			while (i < end)
			{
				char c = text[i];
				int glyphWidth = font.getGlyphWidth(c);
				// Widths are in units of 1/1000 em, so a line fits while units × fontSize / 1000 ≤
				// width. At fontSize 10 and width 100 a line holds 10000 units: sixteen 600-unit
				// glyphs (9600) fit but seventeen do not. Spaces never force a break, and the
				// first character is always taken, so each pass moves forward.
				if (!isSpace(c) && i > lineStart && (units + glyphWidth) * fontSize / 1000F > width)
				{
					break;
				}
				units += glyphWidth;
				i++;
				if (isSpace(c) || c == '-' || (breakIdeographs && isIdeograph(c)))
				{
					lastBreak = i;
				}
				else if (breakIdeographs && i < end && isIdeograph(text[i]))
				{
					lastBreak = i;
				}
			}
			int lineEnd;
			// If the rest of the paragraph fits, the line takes all of it. Otherwise it ends after
			// the last break point; with no break point past the line start, it is cut between
			// characters at the overflow.
			if (i >= end)
			{
				lineEnd = end;
			}
			else if (lastBreak > lineStart)
			{
				lineEnd = lastBreak;
			}
			else
			{
				lineEnd = i;
			}
			// Trailing spaces are left out of the line's length and measured width but still count
			// as consumed. The loop at the end then skips leading spaces of the next line.
			int visibleEnd = lineEnd;
			while (visibleEnd > lineStart && isSpace(text[visibleEnd - 1]))
			{
				visibleEnd--;
			}
			lines.addLine(lineStart, visibleEnd - lineStart,
					font.measureTextWidth(text, lineStart, visibleEnd - lineStart, fontSize), lineEnd >= end);
			lineStart = lineEnd;
			while (lineStart < end && isSpace(text[lineStart]))
			{
				lineStart++;
			}
		}
	}

	private static boolean isSpace(char c)
	{
		return c == ' ' || c == '\t';
	}

	private static boolean isIdeograph(char c)
	{
		return (c >= '\u2e80' && c <= '\ud7ff') || (c >= '\uf900' && c <= '\ufaff') || (c >= '\uff00' && c <= '\uffef');
	}
}
