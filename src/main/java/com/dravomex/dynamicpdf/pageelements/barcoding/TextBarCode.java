/*
 * Adds text settings to a linear barcode: whether the value is shown, and with which font, size,
 * color and alignment. The constructors differ only in how many of these settings they take. All
 * of them start from shown text in Helvetica 12, black and centered, and only the widest one sets
 * the font and size.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.TextAlign;

/**
 * Base class for linear barcodes that can show their value as text below the bars.
 */
public abstract class TextBarCode extends BarCode {

	private boolean m_showText = true;
	private Font m_font = Font.getHelvetica();
	private float m_fontSize = 12.0F;
	private Color m_textColor = Grayscale.getBlack();
	/**
	 * No constructor takes the color or the alignment, so every barcode starts black and centered.
	 */
	private TextAlign m_textAlign = TextAlign.CENTER;

	protected TextBarCode(String value, float x, float y, float height, float xDimension) {
		super(value, x, y, height, xDimension);
	}

	/**
	 * Takes only the show-text switch; the font and size stay at Helvetica 12.
	 */
	protected TextBarCode(String value, float x, float y, float height, float xDimension, boolean showText) {
		super(value, x, y, height, xDimension);
		this.m_showText = showText;
	}

	protected TextBarCode(String value, float x, float y, float height, float xDimension, boolean showText,
			Font font, float fontSize) {
		super(value, x, y, height, xDimension);
		this.m_showText = showText;
		this.m_font = font;
		this.m_fontSize = fontSize;
	}

	/**
	 * Gets whether the value is shown as text below the bars.
	 */
	public boolean getShowText() {
		return this.m_showText;
	}


	/**
	 * Gets the font of the text.
	 */
	public Font getFont() {
		return this.m_font;
	}


	/**
	 * Gets the font size of the text.
	 */
	public float getFontSize() {
		return this.m_fontSize;
	}

	/**
	 * The font size is the only text setting in this class that can change after construction.
	 */
	public void setFontSize(float value) {
		this.m_fontSize = value;
	}

	/**
	 * Gets the color of the text.
	 */
	public Color getTextColor() {
		return this.m_textColor;
	}


	/**
	 * Gets the alignment of the text under the bars.
	 */
	public TextAlign getTextAlign() {
		return this.m_textAlign;
	}

}
