/*
 * Writes a radio button's appearance stream for one of four modes. drawContents always draws the
 * filled background and border circle first, darkened for the pressed modes, and in the on modes
 * adds the button's symbol, centred in the box. Circles are built from four Bezier curves. The
 * symbol's size is derived from the box when no font size is set.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.forms.RadioButtonField;

/**
 * Draws an appearance of a radio button: a round background and border, with the button's
 * symbol in the on states. Modes: 1 on, 2 off, 3 on while pressed, 4 off while pressed.
 */
public class RadioAppearanceWriter extends FieldAppearance {

	// control point distance of a quarter circle drawn as a Bezier curve
	private static final float KAPPA = 0.5523f;

	private RadioButtonField radioButton;
	private int mode;

	public RadioAppearanceWriter(RadioButtonField radioButton, float width, float height, int mode,
			DocumentWriter writer, ContentBuffer buffer) {
		super(radioButton, width, height, writer, buffer);
		this.radioButton = radioButton;
		this.mode = mode;
	}

	/**
	 * Starts at the rightmost point and draws four quarter arcs counterclockwise, top first, then
	 * closes the path. The caller fills or strokes it.
	 */
	private void drawCircle(float cx, float cy, float r) {
		float k = r * KAPPA;
		write_m_(cx + r, cy);
		write_c(cx + r, cy + k, cx + k, cy + r, cx, cy + r);
		write_c(cx - k, cy + r, cx - r, cy + k, cx - r, cy);
		write_c(cx - r, cy - k, cx - k, cy - r, cx, cy - r);
		write_c(cx + k, cy - r, cx + r, cy - k, cx + r, cy);
		write_h();
	}

	private void drawBackgroundAndBorder(boolean pressed) {
		float cx = width / 2, cy = height / 2;
		float borderWidth = radioButton.getBorderStyle() != null ? radioButton.getBorderStyle().getBorderWidth() : 1.0f;
		// Half the border width is subtracted so the stroke stays inside the box: a 20 by 16 box
		// with a border of 2 gives r = 8 - 1 = 7.
		float r = Math.min(width, height) / 2 - borderWidth / 2;
		if (pressed) {
			if (radioButton.getBackgroundColor() != null) {
				// Pressed state lowers each channel of the background by 0.25. With no background,
				// the pressed state uses a fixed gray instead.
				setFillColor(radioButton.getBackgroundColor().getR() - 0.25f,
						radioButton.getBackgroundColor().getG() - 0.25f,
						radioButton.getBackgroundColor().getB() - 0.25f);
			} else {
				write_g_(new Grayscale(0.749023f));
			}
			drawCircle(cx, cy, r);
			write_f();
		} else if (radioButton.getBackgroundColor() != null) {
			radioButton.getBackgroundColor().drawFill(this);
			drawCircle(cx, cy, r);
			write_f();
		}
		if (radioButton.getBorderColor() != null) {
			radioButton.getBorderColor().drawStroke(this);
			// A width of 1 is not written, because 1 is already the PDF default line width.
			if (borderWidth != 1) {
				write_w_(borderWidth);
			}
			drawCircle(cx, cy, r);
			write_S();
		}
	}

	private void drawSymbol() {
		Font font = radioButton.getFont();
		int symbol = radioButton.getSymbol().getValue();
		float borderWidth = radioButton.getBorderStyle() != null ? radioButton.getBorderStyle().getBorderWidth() : 1.0f;
		float size = radioButton.getFontSize();
		if (size <= 0) {
			// the symbol fills about half of the button
			float w = Math.min(width, height) * 0.5f - borderWidth;
			// Chooses the size at which the symbol's glyph width equals w. For a 20 by 16 box with
			// a border of 1, w is 7; with a glyph width of 750, the size is 7 × 1000 / 750 ≈ 9.33.
			size = w * 1000f / font.getGlyphWidth((char) symbol);
		}
		radioButton.getTextColor().drawFill(this);
		setHasFonts(true);
		setCurrentFont(font);
		write_BT();
		write_Tf(font, size);
		float x = (width - font.getTextWidth(new char[] { (char) symbol }, size)) / 2.0f;
		// Centres vertically by moving the baseline down by half of (ascender + descender) scaled
		// to the size.
		float y = height / 2.0f - size / 1000f * (font.getAscender() + font.getDescender()) / 2;
		write_Td_(x, y);
		// the symbol's code in the font's built-in encoding: "(<code>) Tj"
		ByteChunk2 text = reserve(7);
		text.append((byte) '(');
		text.append((byte) symbol);
		text.append((byte) ')');
		text.append((byte) ' ');
		text.append((byte) 'T');
		text.append((byte) 'j');
		text.append((byte) '\n');
		write_ET();
	}

	public void drawContents() {
		// Any mode other than 1 to 4 draws nothing.
		switch (mode) {
		case 1:
			drawBackgroundAndBorder(false);
			drawSymbol();
			break;
		case 2:
			drawBackgroundAndBorder(false);
			break;
		case 3:
			drawBackgroundAndBorder(true);
			drawSymbol();
			break;
		case 4:
			drawBackgroundAndBorder(true);
			break;
		}
	}
}
