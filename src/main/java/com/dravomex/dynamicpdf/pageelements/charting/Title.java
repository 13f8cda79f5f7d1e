/*
 * Holds a title's text and style, any of which may be left unset and then taken from the chart.
 * measure must run before draw, because draw uses the one-line height that measure stores.
 * TitleList and XAxis call measure right before each use.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.text.TextLineList;

/**
 * A title of a chart, a plot area or an axis.
 */
public class Title {

	private String text;
	private Font font;
	private float fontSize;
	private Color textColor;
	private TextAlign align = TextAlign.CENTER;
	/**
	 * Height of one line of the text; zero until measure runs.
	 */
	private float requiredSpace;

	public Title(String text) {
		this.text = text;
	}

	public Title(String text, Font font, float fontSize, Color textColor) {
		this.text = text;
		this.font = font;
		this.fontSize = fontSize;
		this.textColor = textColor;
	}

	/**
	 * Takes any unset font, size and color from the chart and measures the height of one line.
	 */
	public void measure(Chart chart) {
		if (chart != null) {
			if (this.font == null) {
				this.font = chart.getFont();
			}
			// A size of zero or less counts as unset, which is what the one-argument constructor
			// leaves.
			if (this.fontSize <= 0.0F) {
				this.fontSize = chart.getFontSize();
			}
			if (this.textColor == null) {
				this.textColor = chart.getTextColor();
			}
		}
		// The text is laid out with no width limit, and the height of one line is taken. The font
		// must be set by now, either directly or from the chart.
		this.requiredSpace = this.font.getTextLines(this.text.toCharArray(), Float.MAX_VALUE, this.fontSize)
				.getTextHeight(1);
	}

	/**
	 * Draws the title centered in a band of the given width whose top left corner is at x, y.
	 */
	void draw(PageWriter writer, float x, float y, float width) {
		TextLineList lines = this.font.getTextLines(this.text.toCharArray(), width, this.fontSize);
		// The lines take the measured one-line height, which is the space callers reserved for
		// this title.
		lines.setHeight(this.requiredSpace);
		lines.draw(writer, x, y, this.align, this.textColor, null, 0.0F, false, false, false);
	}

	public float getRequiredSpace() {
		return this.requiredSpace;
	}

	public String getText() {
		return this.text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public Font getFont() {
		return this.font;
	}

	public void setFont(Font font) {
		this.font = font;
	}

	public float getFontSize() {
		return this.fontSize;
	}

	public void setFontSize(float fontSize) {
		this.fontSize = fontSize;
	}

	public Color getTextColor() {
		return this.textColor;
	}

	public void setTextColor(Color textColor) {
		this.textColor = textColor;
	}

	public TextAlign getAlign() {
		return this.align;
	}

	public void setAlign(TextAlign align) {
		this.align = align;
	}
}
