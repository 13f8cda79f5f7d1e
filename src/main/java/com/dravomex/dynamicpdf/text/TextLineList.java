/*
 * Holds the result of line breaking as parallel arrays: start, length, measured width and a
 * paragraph-end flag for each line. LineBreaker fills them through addLine whenever layout runs.
 * The setters for text, font, font size and width call layout again; height only limits how many
 * lines are drawn, so changing it does not. getFittingCount decides how many lines fit, and draw
 * writes those lines as text operators with alignment, justification word spacing, and optional
 * underline and strikethrough paths.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.AttributeClassList;
import com.dravomex.dynamicpdf.AttributeTypeList;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.TextRenderingMode;
import com.dravomex.dynamicpdf.io.OperatorWriter;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Text laid out in lines that fit a width, as a line breaker made them. The lines are laid out
 * again when the text, font, font size or width change. Lines are drawn from the top of the
 * area down, as long as they fit its height.
 */
public class TextLineList
{
	private LineBreaker lineBreaker;
	private char[] text;
	private int textStart;
	private int textLength;
	private Font font;
	private float fontSize;
	private float width;
	private float height;
	private float fixedLeading;
	private boolean structured = true;

	/**
	 * Only the first count entries of the four arrays are lines, and the four arrays always grow
	 * together.
	 */
	private int count = 0;
	private int[] lineStarts = new int[4];
	private int[] lineLengths = new int[4];
	private float[] lineWidths = new float[4];
	private boolean[] paragraphEnds = new boolean[4];

	TextLineList(LineBreaker lineBreaker, char[] text, int start, int length, Font font, float fontSize,
			float width, float height, float leading)
	{
		this.lineBreaker = lineBreaker;
		this.text = text;
		this.textStart = start;
		this.textLength = length;
		this.font = font;
		this.fontSize = fontSize;
		this.width = width;
		this.height = height;
		this.fixedLeading = leading;
		layout();
	}

	/**
	 * Lays the text out in lines again.
	 */
	void layout()
	{
		// Resetting count discards the old lines without clearing the arrays, which keep their
		// capacity.
		count = 0;
		lineBreaker.breakText(this, text, textStart, textLength, font, fontSize, width);
	}

	void addLine(int start, int length, float lineWidth, boolean paragraphEnd)
	{
		// All four arrays share one capacity and double together: 4, 8, 16 and so on.
		if (count == lineStarts.length)
		{
			int size = count * 2;
			int[] starts = new int[size];
			int[] lengths = new int[size];
			float[] widths = new float[size];
			boolean[] ends = new boolean[size];
			System.arraycopy(lineStarts, 0, starts, 0, count);
			System.arraycopy(lineLengths, 0, lengths, 0, count);
			System.arraycopy(lineWidths, 0, widths, 0, count);
			System.arraycopy(paragraphEnds, 0, ends, 0, count);
			lineStarts = starts;
			lineLengths = lengths;
			lineWidths = widths;
			paragraphEnds = ends;
		}
		lineStarts[count] = start;
		lineLengths[count] = length;
		lineWidths[count] = lineWidth;
		paragraphEnds[count] = paragraphEnd;
		count++;
	}

	/**
	 * Returns the number of lines.
	 */
	public int size()
	{
		return count;
	}

	/**
	 * Returns the distance between the baselines of two lines.
	 */
	public float getLeading()
	{
		// A leading of 0 or less means the font's default leading at this size.
		return fixedLeading > 0F ? fixedLeading : font.getDefaultLeading(fontSize);
	}

	/**
	 * Returns the number of lines, from the first, that fit the height.
	 */
	private int getFittingCount()
	{
		float leading = getLeading();
		float body = font.getAscender(fontSize) - font.getDescender(fontSize);
		int fitting = 0;
		// Line n fits when n × leading + body ≤ height, with 0.001 of slack. With leading 12, body
		// 10 and height 34, lines end at 10, 22 and 34, so 3 lines fit.
		while (fitting < count && fitting * leading + body <= height + 0.001F)
		{
			fitting++;
		}
		return fitting;
	}

	/**
	 * Returns true if some lines do not fit the height.
	 */
	public boolean hasOverflow()
	{
		return getFittingCount() < count;
	}

	/**
	 * Returns the height of the lines that fit the height.
	 */
	public float getTextHeight()
	{
		// Counts a full leading for every fitting line, not the body height of the last one.
		return getFittingCount() * getLeading();
	}

	/**
	 * Returns the height of the given number of lines.
	 */
	public float getTextHeight(int lineCount)
	{
		return lineCount * getLeading();
	}

	/**
	 * Returns the height needed to show every line from the given one on.
	 */
	public float getRequiredHeight(int startLine)
	{
		return startLine >= count ? 0F : (count - startLine) * getLeading();
	}

	/**
	 * Returns the width of the widest line.
	 */
	public float getMaximumWidth()
	{
		float maximum = 0F;
		for (int i = 0; i < count; i++)
		{
			if (lineWidths[i] > maximum)
			{
				maximum = lineWidths[i];
			}
		}
		return maximum;
	}

	public String getText()
	{
		return new String(text, textStart, textLength);
	}

	public void setText(String value)
	{
		text = value.toCharArray();
		textStart = 0;
		textLength = text.length;
		layout();
	}

	public Font getFont()
	{
		return font;
	}

	public void setFont(Font value)
	{
		font = value;
		layout();
	}

	public float getFontSize()
	{
		return fontSize;
	}

	public void setFontSize(float value)
	{
		fontSize = value;
		layout();
	}

	public float getWidth()
	{
		return width;
	}

	public void setWidth(float value)
	{
		width = value;
		layout();
	}

	public float getHeight()
	{
		return height;
	}

	public void setHeight(float value)
	{
		// No layout here: height only changes how many lines are drawn.
		height = value;
	}

	public boolean isStructured()
	{
		return structured;
	}

	public void setStructured(boolean value)
	{
		structured = value;
	}

	public void resetStructured()
	{
		structured = true;
	}

	/**
	 * Draws the lines that fit the height, the top of the first line at y.
	 */
	public void draw(OperatorWriter writer, float x, float y, TextAlign align, Color textColor,
			Color outlineColor, float outlineWidth, boolean underline, boolean rightToLeft, boolean strikethrough)
	{
		// Nothing is written, not even text mode, when no line fits.
		int lines = getFittingCount();
		if (lines == 0)
		{
			return;
		}
		float leading = getLeading();
		float ascender = font.getAscender(fontSize);
		writer.setTextMode();
		// An outline color strokes the glyphs, and filling is added only when there is a text
		// color. With neither color the text mode is invisible.
		if (outlineColor != null)
		{
			writer.setStrokeColor(outlineColor);
			writer.setLineWidth(outlineWidth);
			if (textColor != null)
			{
				writer.setFillColor(textColor);
				writer.setTextRenderingMode(TextRenderingMode.FILL_AND_STROKE);
			}
			else
			{
				writer.setTextRenderingMode(TextRenderingMode.STROKE);
			}
		}
		else if (textColor != null)
		{
			writer.setFillColor(textColor);
			writer.setTextRenderingMode(TextRenderingMode.FILL);
		}
		else
		{
			writer.setTextRenderingMode(TextRenderingMode.INVISIBLE);
		}
		writer.setFont(font, fontSize);
		int alignValue = align == null ? TextAlign.VAR_LEFT : align.getValue();
		boolean spaced = false;
		for (int i = 0; i < lines; i++)
		{
			float wordSpacing = 0F;
			// Justify spreads every line except a paragraph's last; full justify spreads all
			// lines. The free width is divided among the spaces: width 200, a line of 170 and 3
			// spaces give 10 each.
			if ((alignValue == TextAlign.VAR_JUSTIFY && !paragraphEnds[i]) || alignValue == TextAlign.VAR_FULL_JUSTIFY)
			{
				int spaces = 0;
				for (int j = lineStarts[i]; j < lineStarts[i] + lineLengths[i]; j++)
				{
					if (text[j] == ' ')
					{
						spaces++;
					}
				}
				if (spaces > 0 && lineWidths[i] < width)
				{
					wordSpacing = (width - lineWidths[i]) / spaces;
				}
			}
			// Word spacing is written only when it is non-zero or must return to zero. spaced
			// records whether a non-zero value is in effect, and the reset after the loop leaves
			// it at 0.
			if (wordSpacing != 0F || spaced)
			{
				writer.setWordSpacing(wordSpacing);
				spaced = wordSpacing != 0F;
			}
			// The baseline of line i is y + ascender + i × leading.
			writer.write_Tm(getLineX(i, x, alignValue, wordSpacing), y + ascender + i * leading);
			writer.write_Tj_(text, lineStarts[i], lineLengths[i], rightToLeft);
		}
		if (spaced)
		{
			writer.setWordSpacing(0F);
		}
		if (underline || strikethrough)
		{
			writer.setGraphicsMode();
			writer.setStrokeColor(textColor != null ? textColor : outlineColor);
			writer.setLineWidth(font.scaleUnderlineThickness(fontSize));
			for (int i = 0; i < lines; i++)
			{
				// Empty lines get no underline or strikethrough.
				if (lineLengths[i] == 0)
				{
					continue;
				}
				float lineX = getLineX(i, x, alignValue, 0F);
				float lineWidth = lineWidths[i];
				if (alignValue == TextAlign.VAR_FULL_JUSTIFY
						|| (alignValue == TextAlign.VAR_JUSTIFY && !paragraphEnds[i]))
				{
					// Spread lines are drawn to the full width, matching the word spacing above.
					lineWidth = Math.max(lineWidth, width);
				}
				float baseLine = y + ascender + i * leading;
				if (underline)
				{
					float lineY = baseLine - font.scaleUnderlinePosition(fontSize);
					writer.write_m_(lineX, lineY);
					writer.write_l_(lineX + lineWidth, lineY);
					writer.write_S();
				}
				if (strikethrough)
				{
					// The strikethrough sits 0.3 × fontSize from the baseline.
					float lineY = baseLine - fontSize * 0.3F;
					writer.write_m_(lineX, lineY);
					writer.write_l_(lineX + lineWidth, lineY);
					writer.write_S();
				}
			}
		}
	}

	/**
	 * Draws the lines as draw does, as marked content of the structure element when one is
	 * given; the attribute lists of tagged output are applied by the caller.
	 */
	public void drawTagged(PageWriter writer, float x, float y, TextAlign align, Color textColor,
			Color outlineColor, float outlineWidth, boolean underline, boolean rightToLeft, boolean strikethrough,
			StructureElement structureElement, AttributeTypeList attributeTypes, AttributeClassList attributeClasses)
	{
		// The marked content wraps only the text operators that draw writes.
		if (structureElement != null)
			structureElement.writeElement(writer, null);
		draw(writer, x, y, align, textColor, outlineColor, outlineWidth, underline, rightToLeft, strikethrough);
		if (structureElement != null)
			StructureElement.endTag(writer);
	}

	private float getLineX(int line, float x, int alignValue, float wordSpacing)
	{
		// Spread lines always start at x, since word spacing already fills the width. Centered
		// lines start half the free space in, and right-aligned ones all of it: width 200 and a
		// line of 150 give x + 25 and x + 50.
		if (wordSpacing != 0F)
		{
			return x;
		}
		switch (alignValue)
		{
			case TextAlign.VAR_CENTER:
				return x + (width - lineWidths[line]) / 2F;
			case TextAlign.VAR_RIGHT:
				return x + width - lineWidths[line];
			default:
				return x;
		}
	}
}
