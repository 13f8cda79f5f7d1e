package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.text.TextLineList;

/** <p>Represents a text label in a <see cref="Legend"/>.</p> */
public class LegendLabel
{
	private TextAlign align;
	private boolean visible;
	private Color textColor;
	private Font font;
	private float fontSize;
	private float symbolWidth;
	private String text;
	private TextLineList textLines;
	private PlotAreaElement plotAreaElement;
	private float width;

	/** <p>Initializes a new instance of LegendLabel.</p>
	    @param text Contents of the legend label.
	    @param font Font of the legend label.
	    @param fontSize Font size of the legend label.
	    @param textColor Text color of the legend label.
	    @param align Horizontal alignment of the legend label. */
	public LegendLabel(String text, Font font, float fontSize, Color textColor, TextAlign align)
	{
		this.textColor = null;
		this.visible = true;
		this.symbolWidth = 0.0f;
		this.align = TextAlign.LEFT;
		this.font = font;
		this.fontSize = fontSize;
		this.textColor = textColor;
		this.text = text;
		this.align = align;
		this.textLines = font.getTextLines(text.toCharArray(), 100000.0f, fontSize);
	}

	//internal
	PlotAreaElement getPlotAreaElement()
	{
		return this.plotAreaElement;
	}
	//internal end

	/** <p>Sets the plot area element associated with the label.</p>
	    @param value The plot area element. */
	public void setPlotAreaElement(PlotAreaElement value)
	{
		this.plotAreaElement = value;
	}

	//internal
	void setWidth(float value)
	{
		this.textLines.setWidth(value);
		this.width = value;
	}

	void draw(PageWriter writer, float x, float y)
	{
		this.textLines.draw(writer, x, y, this.align, this.textColor, null, 0.0f, false, false, false);
	}

	//internal end
	
	/** <p>Gets the horizontal alignment of the label text.</p> */
	public TextAlign getAlign() { return this.align; }
	public void setAlign(TextAlign value) { this.align = value; }

	/** <p>Gets the font of the label text.</p>
	    @return The label font. */
	public Font getFont() { return this.font; }
	public void setFont(Font value)
	{
		this.textLines.setFont(value);
		this.font = value;
	}

	/** <p>Gets the font size of the label text.</p>
	    @return The label font size. */
	public float getFontSize() { return this.fontSize; }
	/** <p>Sets the font size of the label text.</p>
	    @param value The label font size. */
	public void setFontSize(float value)
	{
		this.textLines.setFontSize(value);
		this.fontSize= value;
	}

	//internal
	float getHeight()
	{
		return this.textLines.getHeight();
	}

	void setHeight(float value)
	{
		this.textLines.setHeight(value);
	}

	/** <p>Gets the required height of the label.</p>
	    <p>The required height is the height required to wrap the contained text at its current width.</p>
	    <p>In the case that the label is not visible, a value of 0 is returned.</p> */
	float getRequiredHeight() { return (this.visible ? this.textLines.getRequiredHeight(0) : 0.0f); }
	//internal end

	/** <p>Gets the required width of the label symbol.</p>
	    @return The required width. */
	public float getSymbolWidth() { return this.symbolWidth; }
	/** <p>Sets the required width of the label symbol.</p>
	    @param value The required width. */
	public void setSymbolWidth(float value) { this.symbolWidth = value; }

	/** <p>Gets the label text.</p>
	    @return The label text. */
	public String getText() { return this.text; }
	/** <p>Sets the label text.</p>
	    @param value The label text. */
	public void setText(String value)
	{
		this.text = value;
		this.textLines.setText(value);
	}

	/** <p>Gets the color of the label text.</p>
	    @return The color of the label text. */
	public Color getTextColor() { return this.textColor; }
	public void setTextColor(Color value) { this.textColor = value; }


	/** <p>Gets the visibility of the label.</p>
	    @return <see langword="true"/> if visible, <see langword="false"/> if not. */
	public boolean getVisible() { return this.visible; }
	public void setVisible(boolean value) { this.visible = value; }

	/** <p>Gets the required width of the label.</p>
	    <p>The required width is the maximum width of the label's text lines.</p>
	    @return The required width. */
	public float getRequiredWidth()
	{
		return (this.textLines == null ? 0.0f : this.textLines.getMaximumWidth());
	}

	//internal
	float getTextWidth()
	{
		return this.font.getTextWidth(this.text, this.fontSize);
	}

	/** <p>Gets the width of the label.</p>
	    @return The width of the label. */
	float getWidth()
	{
		return this.width;
	}
	//internal end
}
