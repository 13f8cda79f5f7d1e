/*
 * Builds the appearance content for a text form field. drawContents paints the background, the
 * border and any comb dividers, then hands off to drawTextContent when the field has text.
 * drawTextContent resolves a font (falling back to the form's substitute font), clips to the inner
 * box and draws the text as one of four layouts: password, comb, single-line or multi-line. When
 * the field's font size is zero or negative, one of the fit methods sizes the text; they all read
 * bounding-box metrics through readFontMetrics. The width, height, border width and font pair come
 * from the FieldAppearance base, and resolveFontPair stores the font pair there before drawing.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.FloatHolder;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.forms.TextField;
import com.dravomex.dynamicpdf.merger.forms.FontNotFoundException;
import com.dravomex.dynamicpdf.merger.forms.PdfFontReference;
import com.dravomex.dynamicpdf.pageelements.forms.EmbeddedOpenTypeFont;
import com.dravomex.dynamicpdf.text.CoreLatinFont;
import com.dravomex.dynamicpdf.text.LeadingFontData;
import com.dravomex.dynamicpdf.text.LineBreaker;
import com.dravomex.dynamicpdf.text.LineFontData;
import com.dravomex.dynamicpdf.text.OpenTypeFont;
import com.dravomex.dynamicpdf.text.TextLineList;

/**
 * Writes the appearance operators for a TextField through the content-writing helpers inherited
 * from FieldAppearance.
 */
public class TextFieldAppearance extends FieldAppearance {
	private static final String fontErrorMessage = decodeString(22, toXorChars(""));
	/**
	 * Kept typed as TextField so comb length, alignment, flags and text can be read without
	 * casting the base class's form field.
	 */
	private TextField field = null;

	/**
	 * The field is passed to the base constructor and also kept here, so both views refer to the
	 * same field object.
	 */
	public TextFieldAppearance(TextField field, float width, float height,
			DocumentWriter writer, ContentBuffer bufManager) {
		super(field, width, height, writer, bufManager);
		this.field = field;
	}

	/**
	 * Draws guide lines for comb text fields.
	 */
	private void drawCombDividers() {
		// The dividers run from y = 1 up to the inner edge of the top border, at each multiple of
		// the cell width. With width 100 and maximum length 5, the lines fall at x = 20, 40, 60
		// and 80, four lines for five cells. The loop stops after the first line unless the draw
		// flag is set.
		float combCellWidth = getCombCellWidth();
		boolean b = FieldAppearance.getDrawFlag();
		int combLineCount = field.getMaximumLength() - 1;
		float combLineYEnd = height - (super.getBorderWidth() / 2.0F);
		float combLineX = combCellWidth;
		for (int index = 0; index < combLineCount; index++) {
			write_m_(combLineX, 1.0F);
			write_l_(combLineX, combLineYEnd);
			combLineX += combCellWidth;
			if (!b)
				break;
		}
		write_s_();
	}

	/**
	 * Gets the width of one comb cell.
	 */
	private float getCombCellWidth() {
		// Splits the full width evenly by the maximum length, so width 100 with a maximum length
		// of 10 gives cells 10 wide; a maximum length of zero would divide by zero and yield
		// infinity.
		return width / (float) field.getMaximumLength();
	}

	/**
	 * Draws text content for text and password fields.
	 */
	private void drawTextContent() {
		Font font = field.getFont();
		// Several branches below take a different path when this layout flag is set. With the flag
		// clear, each labeled block and fall-through switch stops after its first matching case.
		boolean b = FieldAppearance.getLayoutFlag();
		float fontSize = field.getFontSize();
		DeviceColor textColor = null;
		try {
			// A field with no text color is drawn in black.
			textColor = super.getFormField().getTextColor() != null ? super.getFormField().getTextColor() : Grayscale.getBlack();
		} catch (FontNotFoundException e) {

			throw unchecked(e);
		}
		float innerWidth = width - super.getBorderWidth() * 2;
		float innerHeight = height - super.getBorderWidth() * 2;
		float textX;
		float textXPadding;
		try {
			// The text inset equals the border width, or 1 when there is no border, so text never
			// touches the field edge.
			textXPadding = super.getBorderWidth() == 0 ? 1.0F : (float) super.getBorderWidth();
		} catch (FontNotFoundException e) {

			throw unchecked(e);
		}
		// Alignment values 0 and 1 start two insets in from the left. Value 2 does the same only
		// when there is a border and the multi-line flag (4096) is clear. Any other value starts
		// at 0. These values match the TextAlign choices used for multi-line drawing further down:
		// 1 is center, 2 is right.
		switch (field.getFormFieldAlign().getValue()) {
		case 0:
		case 1:
			textX = textXPadding * 2.0F;
			break;
		case 2:
			textX = 0.0F;
			if (super.getBorderWidth() != 0 && (field.getFlags().getValue() & 4096) != 4096) {
				textX = textXPadding * 2.0F;
			}
			break;
		default:
			textX = 0.0F;
			break;
		}
		// beveled (66) or inset (73) borders
		if (field.getBorderStyle() != null
				&& (field.getBorderStyle().getType() == 66 || field
						.getBorderStyle().getType() == 73)) {
			// Beveled and inset borders draw an extra inner edge, so the starting offset is
			// doubled. For example, an inset of 2 gives 4, which becomes 8.
			textX *= 2.0F;
		}
		// Starts at the full box height because getBaselineOffset halves it, which centers
		// single-line and comb text vertically.
		float textY = height;
		setHasFonts(true);
		if (font == null) {
			// The condition reduces to: the field allows a substitute font and the form has one.
			// In every other case a null font stops drawing with FontNotFoundException.
			if (super.getFormField().getUseSubstituteFont()
					&& (!super.getFormField().getUseSubstituteFont()
							|| super.getDocument().getForm()
									.getSubstituteFont() != null)) {
				font = super.getDocument().getForm().getSubstituteFont();
				super.setCurrentFont(font);
				if (b)
					setFontPair(resolveFontPair(font));
			} else {
				throw new FontNotFoundException(fontErrorMessage);
			}
		} else {
			setFontPair(resolveFontPair(font));
		}

		// The alternate font in slot 1 wins over the preferred font in slot 0. With both empty,
		// the field's own font is used.
		if (super.getFontPair() != null) {
			if (super.getFontPair()[1] != null)
				font = super.getFontPair()[1];
			else if (super.getFontPair()[0] != null)
				font = super.getFontPair()[0];
			else
				font = field.getFont();
		}

		// Opens a marked-content section and saves the graphics state, then clips to the box inset
		// by the padding on each side. The write_Q and write_EMC calls at the end close both, and
		// every layout reaches them through the labeled block.
		write_BMC();
		write_q_();
		write_re(textXPadding, textXPadding, width - textXPadding * 2.0F,
				height - textXPadding * 2.0F);
		write_W();
		write_n();
		// toCharArray returns a new array, so masking the characters below never changes the
		// field's stored text.
		char[] contentChars = field.getText().toCharArray();
		int fieldFlags = field.getFlags().getValue();

		content: {
			// password field
			if ((fieldFlags & 8192) == 8192) {
				// The characters are replaced by asterisks before measuring, so size and alignment
				// are computed on the masked text.
				for (int i = 0; i < contentChars.length; i++) {
					contentChars[i] = '*';
					if (b)
						break;
				}
				float padding = super.getBorderWidth() == 0 ? 1.0F : (float) super.getBorderWidth();
				if (fontSize <= 0.0F)
					fontSize = fitSingleLineFontSize(contentChars, font, width
							- padding * 2.0F, height - padding * 2.0F, false);
				textY = getBaselineOffset(textY, font, fontSize);
				switch (field.getFormFieldAlign().getValue()) {
				case 1:
					// Centering adds half the free space to the start. With an inner width of 96,
					// a text width of 40 and an inset of 2: (96 - 40 - 4) / 2 = 26, added to a
					// start of 4, gives 30.
					textX += (innerWidth - font.getTextWidth(contentChars,
							fontSize) - textXPadding * 2.0F) / 2.0F;
					break;
				case 2:
					textX += (innerWidth - font.getTextWidth(contentChars,
							fontSize) - textXPadding * 2.0F);
					if (b)
						textX += (innerWidth - font.getTextWidth(contentChars,
								fontSize) - textXPadding * 2.0F) / 2.0F;
					break;
				default:
					break;
				}
				write_BT();
				setFont(font, fontSize);
				setFillColor(textColor);
				write_Td_(textX, textY);
				write_Tj_(contentChars, false);
				write_ET();
				if (!b)
					break content;
			}

			// comb field
			if ((0x1000000 & fieldFlags) == 16777216) {
				int charCount = contentChars.length;
				float combCellWidth = getCombCellWidth();
				// The first offset of minus half a cell centers the first glyph in its cell. Later
				// offsets carry half of the previous glyph's width, because each Td move is
				// relative to the previous glyph's start.
				float combOffsetX = -combCellWidth / 2.0F;
				if (fontSize <= 0.0F) {
					if (font instanceof OpenTypeFont
							&& ((OpenTypeFont) font).getFontData().getInfo().isRestricted() || font.isExistingFont()) {
						// Restricted OpenType fonts and fonts from an existing document are sized
						// against a box reduced by the border on both axes. Other fonts get the
						// full height. No characters are passed in either case, so the size comes
						// from one cell rather than the field's text.
						fontSize = fitSingleLineFontSize(new char[] {},
								font, combCellWidth - super.getBorderWidth() * 2,
								height - super.getBorderWidth() * 2, true);
						if (b)
							fontSize = fitSingleLineFontSize(new char[] {}, font,
									combCellWidth - super.getBorderWidth() * 2, height, true);
					} else
						fontSize = fitSingleLineFontSize(new char[] {}, font,
								combCellWidth - super.getBorderWidth() * 2, height, true);
				}
				textY = getBaselineOffset(textY, font, fontSize);
				int maxLength = 0;
				float combCellIndex = 0.0F;
				switch (field.getFormFieldAlign().getValue()) {
				case 2:
					textX = innerWidth - font.getTextWidth(contentChars,
							fontSize) - textXPadding * 2.0F + textX;
					// For right alignment, the leading empty cells number the maximum length minus
					// the character count. Example: 10 cells and 4 characters leave 6 empty cells
					// on the left.
					maxLength = field.getMaximumLength() - charCount;
					if (!b)
						break;
				case 1:
					textX += (innerWidth - font.getTextWidth(contentChars,
							fontSize) - textXPadding * 2.0F) / 2.0F;
					// For centering, the leading empty cell count is (max - 1) / 2 minus half the
					// character count, less one more when both numbers are even. Example: 10 cells
					// and 4 characters give 4 - 1 = 3, so cells 3 to 6 are filled with 3 empty
					// cells on each side. With 9 cells and 3 characters it is 4 - 1 = 3.
					maxLength = (field.getMaximumLength() - 1) / 2
							- ((field.getMaximumLength() % 2 == 0 && charCount % 2 == 0) ? charCount / 2 - 1
									: charCount / 2);
					if (!b)
						break;
				default:
					textX = 0.0F;
				}
				// Turns the empty-cell count into an x offset, one cell width per empty cell,
				// unless the layout flag stops the loop early.
				while (maxLength > 0) {
					combCellIndex += combCellWidth;
					maxLength--;
					if (b)
						break;
				}

				write_BT();
				setFont(font, fontSize);
				setFillColor(textColor);
				for (int i = 0; i < charCount; i++) {
					char[] charBuffer = { contentChars[i] };
					// Worked example with a cell width of 20 and glyphs 5 wide (half width 2.5).
					// The first move is 0 + 20 - 2.5 - 10 = 7.5, so the glyph spans 7.5 to 12.5
					// and is centered at 10. The next move is 20 - 2.5 + 2.5 = 20 from there,
					// which centers it at 30.
					textX = combCellIndex
							+ combCellWidth
							- font.getGlyphWidth(contentChars[i]) * fontSize / 1000.0F / 2.0F
							+ combOffsetX;
					write_Td_(textX, textY);
					write_Tj_(charBuffer, false);
					combOffsetX = font.getGlyphWidth(contentChars[i]) * fontSize / 1000.0F / 2.0F;
					// The y offset and the cell offset only apply to the first move. Later
					// relative moves stay on the same line and advance one cell each.
					textY = 0.0F;
					combCellIndex = 0.0F;
					if (b)
						break;
				}
				write_ET();
				if (!b)
					break content;
			}

			// single-line field
			float alignedX;
			if ((fieldFlags & 4096) != 4096) {
				// Single-line text falls back to Helvetica when no font has been resolved.
				if (font == null)
					font = Font.getHelvetica();
				float padding = super.getBorderWidth() == 0 ? 1.0F : (float) super.getBorderWidth();
				if (fontSize <= 0.0F)
					fontSize = fitSingleLineFontSize(contentChars, font, width
							- padding * 2.0F, height - padding * 2.0F, false);
				textY = getBaselineOffset(textY, font, fontSize);
				switch (field.getFormFieldAlign().getValue()) {
				case 2:
					// With a beveled or inset border, the doubled start offset is dropped before
					// adding the free space, so the text can sit flush against the right inner
					// edge.
					if (field.getBorderStyle() != null
							&& (field.getBorderStyle().getType() == 66 || field
									.getBorderStyle().getType() == 73))
						alignedX = 0.0F;
					else
						alignedX = textX;
					alignedX += innerWidth - font.getTextWidth(contentChars, fontSize) - textXPadding * 2.0F;
					if (!b)
						break;
					alignedX = (alignedX + (innerWidth - font.getTextWidth(contentChars, fontSize) - textXPadding * 2.0F)) / 2.0F;
					break;
				case 1:
					// Center alignment averages the start offset with the right-aligned free
					// space. Example: start 4, inner width 96, text width 40, inset 2 gives (4 +
					// 52) / 2 = 28.
					alignedX = (textX + (innerWidth - font.getTextWidth(contentChars, fontSize) - textXPadding * 2.0F)) / 2.0F;
					break;
				default:
					alignedX = textX;
					break;
				}
				// Text wider than the box would get a position left of the start offset. Clamping
				// keeps the left edge visible and lets the clip cut the right side.
				if (alignedX < textX)
					alignedX = textX;
				write_BT();
				setFont(font, fontSize);
				setFillColor(textColor);
				write_Td_(alignedX, textY);
				write_Tj_(contentChars, false);
				write_ET();
				if (!b)
					break content;
			} else {
				// Multi-line text always starts from the computed offset, and the right-alignment
				// shift is applied later when drawing.
				alignedX = textX;
			}

			// multi-line field
			float padding = super.getBorderWidth() == 0 ? 1.0F : (float) super.getBorderWidth();
			if (fontSize <= 0.0F)
				fontSize = fitMultilineFontSize(contentChars, font, width,
						height, padding);
			FloatHolder fontAscent = new FloatHolder(0.0F);
			FloatHolder fontDescent = new FloatHolder(0.0F);
			readFontMetrics(fontAscent, fontDescent, font);
			// Line height is the bounding-box height scaled to the size. Example: ascent 800,
			// descent -200 and size 10 give (800 + 200) * 10 / 1000 = 10.
			float lineHeight = (fontAscent.value - fontDescent.value) * fontSize / 1000.0F;
			float lineWidth = innerWidth;
			TextLineList textLines;
			boolean beveledOrInset = field.getBorderStyle() != null
					&& (field.getBorderStyle().getType() == 66 || field
							.getBorderStyle().getType() == 73);
			// CoreLatinFont lines are shortened by an inset that grows with the border width when
			// the border is beveled or inset. The baseline then sits padding multiples above the
			// descent, which is subtracted because it is negative.
			if (font instanceof CoreLatinFont) {
				if (beveledOrInset) {
					float borderInset = padding * 2.0F;
					switch ((int) padding) {
					case 1:
						borderInset = padding * 4.0F;
						if (!b)
							break;
					case 2:
						borderInset = padding * 8.0F;
						if (!b)
							break;
					case 3:
						borderInset = padding * 6.0F;
						break;
					default:
						break;
					}
					lineWidth = width - borderInset;
					textY = padding * 4.0F - fontDescent.value * fontSize / 1000.0F;
					if (b) {
						lineWidth = width - padding * 4.0F;
						textY = padding * 2.0F - fontDescent.value * fontSize / 1000.0F;
					}
				} else {
					lineWidth = width - padding * 4.0F;
					textY = padding * 2.0F - fontDescent.value * fontSize / 1000.0F;
				}
				textLines = font.breakTextLines(contentChars, lineWidth, innerHeight, fontSize, lineHeight);
			} else if (font instanceof OpenTypeFont
					&& ((OpenTypeFont) font).getFontData() instanceof LeadingFontData) {
				// Fonts with leading data place the first baseline half the default leading below
				// the padding, with extra width removed per border width for beveled or inset
				// borders.
				if (beveledOrInset) {
					switch ((int) padding) {
					case 1:
						lineWidth = width - padding * 5.0F;
						textY = padding * 2.0F + font.getDefaultLeading(fontSize) / 2.0F;
						if (!b)
							break;
					case 2:
						lineWidth = width - padding * 6.0F;
						textY = padding * 2.0F + padding + font.getDefaultLeading(fontSize) / 2.0F;
						if (!b)
							break;
					case 3:
						lineWidth = width - padding * 6.0F - padding / 2.0F;
						textY = padding * 2.0F + padding + font.getDefaultLeading(fontSize) / 2.0F;
						break;
					default:
						break;
					}
				}
				if (!beveledOrInset || b) {
					if (fontSize >= 6.0F) {
						lineWidth = width - padding * 2.75F;
						if (b)
							lineWidth = width - padding * 2.0F;
					} else {
						lineWidth = width - padding * 2.0F;
					}
					textY = padding * 2.0F + font.getDefaultLeading(fontSize) / 2.0F;
				}
				textLines = font.breakTextLines(contentChars, lineWidth, innerHeight, fontSize, lineHeight);
				// If the first baseline plus the leading would cross the padded inner height, the
				// baseline is pulled up so the first line still fits.
				if (textLines.getLeading() + textY > innerHeight - padding * 2.0F
						&& textY > innerHeight - textLines.getLeading()) {
					textY = innerHeight - textLines.getLeading();
				}
			} else {
				if (beveledOrInset) {
					switch ((int) padding) {
					case 1:
						lineWidth = width - padding * 5.0F;
						if (!b)
							break;
					case 2:
						lineWidth = width - padding * 8.0F;
						if (!b)
							break;
					case 3:
						lineWidth = width - padding * 6.0F - padding / 2.0F;
						break;
					default:
						break;
					}
					textY = padding == 1.0F ? padding * 2.0F : padding * 3.0F;
				}
				if (!beveledOrInset || b) {
					lineWidth = width - padding * 2.0F;
					textY = padding / 2.0F * padding;
				}
				// For other fonts the line spacing is the default leading plus half the absolute
				// difference between it and the glyph height. Example: leading 12 and height 10
				// give 12 + 1 = 13.
				float textHeight = (fontAscent.value - fontDescent.value) * fontSize / 1000.0F;
				float defaultLeading = font.getDefaultLeading(fontSize);
				textLines = font.breakTextLines(contentChars, lineWidth, innerHeight, fontSize,
						defaultLeading + (textHeight > defaultLeading ? (textHeight - defaultLeading) / 2.0F
								: (defaultLeading - textHeight) / 2.0F));
				// If the baseline leaves less than one leading of room, it is reset to the
				// padding.
				if (textY > innerHeight - textLines.getLeading()) {
					textY = padding;
				}
			}

			switch (field.getFormFieldAlign().getValue()) {
			case 2:
				// Right alignment shifts the block by half of the width that the line width leaves
				// unused, and centering and left alignment reuse the earlier offset.
				alignedX = (width - lineWidth) / 2.0F;
				textLines.draw(this, alignedX, textY, TextAlign.RIGHT,
						textColor, null, 0.0F, false, false, false);
				if (!b)
					break;
			case 1:
				textLines.draw(this, alignedX, textY, TextAlign.CENTER,
						textColor, null, 0.0F, false, false, false);
				if (!b)
					break;
			default:
				textLines.draw(this, alignedX, textY, TextAlign.LEFT,
						textColor, null, 0.0F, false, false, false);
			}
		}
		write_Q();
		write_EMC();
	}

	/**
	 * Gets the text height given the specified font point size and font.
	 * 
	 * @param size
	 *            The point size of the font.
	 * @param font
	 *            The Font object that defines the font.
	 */
	private float getTextHeight(float size, Font font) {
		FloatHolder winAscent = new FloatHolder(0.0F);
		FloatHolder winDescent = new FloatHolder(0.0F);
		readFontMetrics(winAscent, winDescent, font);
		// Example: ascent 800, descent -200 and size 10 give a height of 1000 * 0.01 = 10.
		return ((winAscent.value - winDescent.value) * (size / 1000));
	}

	/**
	 * Gets the baseline offset given the text height and font size.
	 * 
	 * @param height
	 *            The height of the text box.
	 * @param font
	 *            The Font that defines the font metrics.
	 * @param fontSize
	 *            The font size to use in the calculation.
	 */
	private float getBaselineOffset(float height, Font font, float fontSize) {
		FloatHolder winAscent = new FloatHolder(0.0F);
		FloatHolder winDescent = new FloatHolder(0.0F);
		readFontMetrics(winAscent, winDescent, font);
		// Subtracts half of the combined ascent and descent from half the box height. Example: a
		// box 20 high, ascent 800, descent -200 and size 10 give 10 - 300 * 0.01 = 7.
		return ((height / 2) - (((winAscent.value + winDescent.value) / 2) * (fontSize / 1000)));
	}

	/**
	 * Computes the font size needed to fit the text within the specified
	 * boundary, with a minimum point size of four (4). The method will preserve
	 * the specified font.
	 */
	private float fitMultilineFontSize(char[] content, Font font, float width,
			float height, float padding) {
		boolean b = FieldAppearance.getLayoutFlag();
		// The search result is clamped below at 4 and above at 12, so multi-line text never
		// auto-sizes beyond 12 points however large the box.
		float lowerLimit = 4.0F;
		float upperLimit = 1600.0F;
		float currentSize = 1.0F;
		boolean beveledOrInset = field.getBorderStyle() != null
				&& (field.getBorderStyle().getType() == 66 || field
						.getBorderStyle().getType() == 73);
		// This block shrinks the test box by an amount that depends on the font kind, the border
		// style and the border width. With the layout flag clear, the first matching font kind
		// ends the block.
		boundaries: {
			if (font instanceof CoreLatinFont) {
				if (beveledOrInset) {
					switch ((int) padding) {
					case 1:
						height -= 2 * padding;
						width -= 4 * padding;
						if (!b)
							break;
					case 2:
						height -= 4 * padding;
						width -= 6 * padding;
						if (!b)
							break;
					case 3:
						height -= 5 * padding;
						width = width - 5 * padding - padding;
						break;
					default:
						break;
					}
					width -= 2 * padding;
					height = (height - 2 * padding) * 0.92F;
					if (!b)
						break boundaries;
				}
				// Non-beveled CoreLatinFont boxes lose four insets of width and keep 90 percent of
				// the remaining height.
				width -= 4 * padding;
				height = (height - 2 * padding) * 0.90F;
				if (!b)
					break boundaries;
			}
			if (font instanceof OpenTypeFont
					&& ((OpenTypeFont) font).getFontData() instanceof LineFontData) {
				if (beveledOrInset) {
					switch ((int) padding) {
					case 1:
						height -= padding;
						width -= 4 * padding;
						if (!b)
							break;
					case 2:
						height -= 2 * padding;
						width -= 6 * padding;
						if (!b)
							break;
					case 3:
						width = width - 6 * padding - padding;
						height -= 3 * padding;
						break;
					default:
						break;
					}
				}
				width -= 2 * padding;
				height -= 2 * padding;
				// Boxes taller than they are wide keep 85 percent of the height, and the rest keep
				// 92 percent.
				if (height > width) {
					height *= 0.85F;
					if (!b)
						break boundaries;
				}
				height *= 0.92F;
				if (!b)
					break boundaries;
			}
			if (beveledOrInset) {
				switch ((int) padding) {
				case 1:
					height -= 2 * padding;
					width -= 6 * padding;
					if (!b)
						break;
				case 2:
					height -= 6 * padding;
					width -= 6 * padding;
					if (!b)
						break;
				case 3:
					height -= 5 * padding;
					width -= 7 * padding;
					break;
				default:
					break;
				}
				height *= 0.85F;
				if (!b)
					break boundaries;
			}
			shrink: {
				// For other fonts the height shrinks by a factor picked from the aspect ratio.
				// Example: height 20 and width 100 miss the 10x, 9x and 6x tests but pass 4 * 20 <
				// 100, so the height becomes 15.6.
				if (height > width) {
					height -= height * 0.175F;
					if (!b)
						break shrink;
				}
				if (height == width) {
					height *= 0.9F;
					if (!b)
						break shrink;
				}
				if ((10.0F * height) < width) {
					height *= 0.5F;
					if (!b)
						break shrink;
				}
				if ((9.0F * height) < width) {
					height *= 0.55F;
					if (!b)
						break shrink;
				}
				if ((6.0F * height) < width) {
					height *= 0.83F;
					if (!b)
						break shrink;
				}
				if ((4.0F * height) < width) {
					height *= 0.78F;
					if (!b)
						break shrink;
				}
				if ((3.0F * height) < width) {
					height *= 0.80F;
					if (!b)
						break shrink;
				}
				if ((2.0F * height) < width) {
					height *= 0.81F;
					if (!b)
						break shrink;
				}
				if (height <= (width / 2)) {
					height *= 0.71F;
					if (b)
						height *= 0.82F;
				} else {
					height *= 0.82F;
				}
			}
			// Only the general font path reaches this width reduction; the other font kinds leave
			// the block earlier when the layout flag is clear.
			width -= (2.5F * padding);
		}
		float delta = 5F;
		FloatHolder fontAscent = new FloatHolder(0.0F);
		FloatHolder fontDescent = new FloatHolder(0.0F);
		readFontMetrics(fontAscent, fontDescent, font);
		float lineSpacing = (fontAscent.value - fontDescent.value) * 1
				/ 1000F;
		boolean isSearching = true;
		// Starts at size 1 and steps by 5 while the text fits. On overflow it steps back and
		// halves the step, then stops once the step is 0.01 or less, ending just under the largest
		// size that fit. LineFontData fonts are measured with getTextLines, all others with
		// breakTextLines at the current line spacing.
		while (isSearching && currentSize < upperLimit) {
			lineSpacing = (fontAscent.value - fontDescent.value)
					* currentSize / 1000F;
			TextLineList textLines;
			if (font instanceof OpenTypeFont
					&& ((OpenTypeFont) font).getFontData() instanceof LineFontData) {
				textLines = font.getTextLines(content, width, height, currentSize);
				if (b)
					textLines = font.breakTextLines(content, width, height, currentSize, lineSpacing);
			} else
				textLines = font.breakTextLines(content, width, height, currentSize, lineSpacing);

			boolean hasOverflow = textLines.hasOverflow();
			if (hasOverflow) {
				if (delta <= 0.01F) {
					currentSize -= delta;
					isSearching = false;
					if (!b)
						continue;
				}
				currentSize -= delta;
				delta /= 2.0F;
				if (!b)
					continue;
			}
			currentSize += delta;
			if (b)
				break;
		}
		if (currentSize < lowerLimit) {
			currentSize = lowerLimit;
			if (!b)
				return currentSize;
		}
		if (currentSize > 12)
			currentSize = 12;
		return currentSize;
	}

	/**
	 * Computes the font size needed to fit the text in a single line within the
	 * specified boundary, with a minimum point size of four (4). The method
	 * will preserve the specified font.
	 */
	private float fitSingleLineFontSize(char[] content, Font font, float width,
			float height, boolean isCombField) {
		float minFontSize = 4.0F;
		boolean b = FieldAppearance.getLayoutFlag();
		float maxFontSize = 1600.0F;
		float currentFontSize = 1.0F;
		float padding;
		float delta = 5.0F;
		// Beveled and inset borders reduce both dimensions by twice the inset before any other
		// adjustment.
		if (field.getBorderStyle() != null
				&& (field.getBorderStyle().getType() == 66 || field
						.getBorderStyle().getType() == 73)) {
			padding = super.getBorderWidth() == 0 ? 1.0F : (float) super.getBorderWidth();
			height -= 2F * padding;
			width -= (2F * padding);
		}
		if (!isCombField) {
			// Non-comb widths keep 99, 98 or 97 percent for border widths 1, 2 or 3, and 99
			// percent otherwise. Example: a box 100 wide with border 2 is tested at 98.
			int borderWidth = (int) super.getBorderWidth();
			if (borderWidth == 1)
				width *= 0.99F;
			else if (borderWidth == 2)
				width *= 0.98F;
			else if (borderWidth == 3)
				width *= 0.97F;
			else
				width *= 0.99F;
		}
		// Fonts that are neither restricted OpenType nor from an existing document are tested
		// against 85 percent of the height. While the layout flag is clear, they are sized here
		// with the default leading as the height measure.
		if (!(font instanceof OpenTypeFont
				&& ((OpenTypeFont) font).getFontData().getInfo().isRestricted()) && !font.isExistingFont()) {
			height *= 0.85F;
			if (!b) {
				boolean isSearching = true;
				while (isSearching && currentFontSize < maxFontSize) {
					float contentWidth = font.getTextWidth(content, currentFontSize);
					float contentLeading = font.getDefaultLeading(currentFontSize);
					// Same step-up, step-back and halve search as the other fit methods; the size
					// grows only while both the width and the leading stay strictly inside the
					// box.
					if (contentWidth < width && contentLeading < height)
						currentFontSize += delta;
					else {
						if (delta > 0.01F) {
							currentFontSize -= delta;
							delta /= 2.0F;
						} else {
							currentFontSize -= delta;
							isSearching = false;
						}
					}
				}
				if (currentFontSize < minFontSize)
					currentFontSize = minFontSize;
				return currentFontSize;
			}
		}
		// The remaining fonts, and every font when the layout flag is set, are sized by glyph
		// height through findFittingFontSize.
		return findFittingFontSize(content, font, width, height, false);
	}

	/**
	 * Reads font metrics and initializes the winAscent and winDescent values.
	 * 
	 * @param winAscent
	 *            Ascent of the font.
	 * @param winDescent
	 *            Descent of the font.
	 * @param font
	 *            The font being used.
	 */
	private void readFontMetrics(FloatHolder winAscent, FloatHolder winDescent, Font font) {
		// Bounding-box values are in units per 1000, since every caller scales them by size /
		// 1000.
		winAscent.value = font.getBoundingBoxTop();
		winDescent.value = font.getBoundingBoxBottom();
	}

	/**
	 * Computes the font size needed to fit the text within the specified
	 * boundary, with a minimum point size of four (4). The method will preserve
	 * the specified font.
	 */
	private float findFittingFontSize(char[] content, Font font, float width,
			float height, boolean isCombField) {
		float lowerLimit = 4F;
		boolean isSearching = true;
		float testFontSize = 1F;
		boolean b = FieldAppearance.getLayoutFlag();
		float delta = 5F;
		float maxFontSize = 1600F;
		// Grows the size by the step while both the text width and the glyph height are strictly
		// inside the box. On a miss it steps back and halves the step, so with a step of 5 it
		// tries 1, 6, 11 and 16, and if 16 misses it resumes from 11 in steps of 2.5. Results
		// below 4 are raised to 4.
		while (isSearching && testFontSize < maxFontSize) {
			float contentWidth = font.getTextWidth(content, testFontSize);
			float contentHeight = getTextHeight(testFontSize, font);
			if (!(contentWidth < width && contentHeight < height)) {
				if (delta <= 0.01F) {
					testFontSize -= delta;
					isSearching = false;
					if (!b)
						continue;
				}
				testFontSize -= delta;
				delta /= 2;
				if (!b)
					continue;
			}
			testFontSize += delta;
			if (b)
				break;
		}
		if (testFontSize < lowerLimit)
			testFontSize = lowerLimit;

		return testFontSize;
	}

	/**
	 * Returns its argument unchanged, so each catch block rethrows the same FontNotFoundException
	 * it caught.
	 */
	private static FontNotFoundException unchecked(FontNotFoundException ex) {
		return ex;
	}

	private static String decodeString(int key, char[] obfuscatedChars) {
		// Each character is XORed in place with the key and with one of seven fixed characters
		// chosen by its position modulo 7, and the result is interned.
		int len = obfuscatedChars.length;
		for (int i = 0; len > i; i++) {
			char shiftMask;
			int mod0 = i % 7;
			switch (mod0) {
			case 0:
				shiftMask = ')';
				break;
			case 1:
				shiftMask = '\u0089';
				break;
			case 2:
				shiftMask = '²';
				break;
			case 3:
				shiftMask = 's';
				break;
			case 4:
				shiftMask = '\u0091';
				break;
			case 5:
				shiftMask = '[';
				break;
			default:
				shiftMask = '\'';
				break;
			}
			obfuscatedChars[i] = (char) (shiftMask ^ key ^ obfuscatedChars[i]);
		}
		return new String(obfuscatedChars).intern();
	}

	private static char[] toXorChars(String input) {
		char[] chars = input.toCharArray();
		// A one-character input has that character XORed with a single quote. Longer or empty
		// inputs are returned as plain copies.
		if (chars.length == 1)
			chars[0] ^= '\'';
		return chars;
	}

	/**
	 * Computes the preferred (position 0) and alternate (position 1) fonts for
	 * the font being used in the field. An OpenTypeFont is kept as the
	 * alternate and, unless restricted, an EmbeddedOpenTypeFont registered
	 * with the form is used as the preferred font. A font from an existing
	 * document uses its resolved font, registered with the form, as the
	 * alternate. Any other font is used as the preferred font.
	 * 
	 * @param font
	 *            The Font to set Preference and Alternate for.
	 */
	private Font[] resolveFontPair(Font font) {
		// Returns two slots, preferred then alternate. A null font leaves both empty, and
		// drawTextContent then falls back to the field's own font.
		Font[] fontPair = new Font[2];
		boolean b = FieldAppearance.getLayoutFlag();

		if (font != null) {
			if (font instanceof OpenTypeFont) {
				if (!((OpenTypeFont) font).getFontData().getInfo().isRestricted()) {
					EmbeddedOpenTypeFont eFont = new EmbeddedOpenTypeFont((OpenTypeFont) font, LineBreaker.getDefault());
					Font aFont;
					// The embedded font is added to the form's font list only if an equal one is
					// not already there, so repeated appearances share one registered entry.
					if (getDocument().getForm().getFonts().find(eFont) == null) {
						getDocument().getForm().getFonts().add(eFont);
						aFont = eFont;
						if (b)
							aFont = getDocument().getForm().getFonts().find(eFont);
					} else
						aFont = getDocument().getForm().getFonts().find(eFont);

					fontPair[0] = aFont;
				}
				fontPair[1] = font;
				return fontPair;
			}
			if (font.isExistingFont()) {
				PdfFontReference fontReference = (PdfFontReference) font;
				if (fontReference.getResolvedFont() != null) {
					Font aFont = fontReference.getResolvedFont();
					// An existing-document font is preferred only when its reference reports
					// itself usable, while the resolved font is always registered and kept as the
					// alternate.
					if (fontReference.isUsable())
						fontPair[0] = font;
					if (getDocument().getForm().getFonts().find(aFont) == null) {
						getDocument().getForm().getFonts().add(aFont);
						if (b)
							aFont = getDocument().getForm().getFonts().find(aFont);
					} else
						aFont = getDocument().getForm().getFonts().find(aFont);

					fontPair[1] = aFont;
					return fontPair;
				}
				fontPair[0] = font;
				return fontPair;
			}
			fontPair[0] = font;
			return fontPair;
		}
		return fontPair;
	}

	@Override
	public void drawContents() {
		boolean b = FieldAppearance.getDrawFlag();
		try {

			// The background is filled before anything else so the border, dividers and text are
			// painted over it.
			if (getFormField().getBackgroundColor() != null) {
				getFormField().getBackgroundColor().drawFill(this);
				write_re(0F, 0F, width, height);
				write_f();
			}
		} catch (FontNotFoundException e1) {
			throw unchecked(e1);
		}
		try {

			if (getFormField().getBorderColor() != null)
				getFormField().getBorderColor().drawStroke(this);
		} catch (FontNotFoundException e2) {
			throw unchecked(e2);
		}

		try {

			if (getFormField().getBorderStyle() != null
					&& getFormField().getBorderColor() != null) {
				drawBorderStyle(getFormField().getBorderStyle());
				int borderType = getFormField().getBorderStyle().getType();
				// underline border (85)
				if (borderType == 85)
					write_s_();
				if (borderType != 85 || !b) {
					// The rectangle is inset by half the border width on every side, so the stroke
					// lies inside the box. Example: border 2 gives a rectangle at (1, 1) sized
					// width - 2 by height - 2.
					write_re(super.getBorderWidth() / 2f, (super.getBorderWidth() - super
							.getBorderWidth() / 2f), width - super.getBorderWidth(), height - super.getBorderWidth());
					write_s_();
				}
				// comb field with solid (83) or dashed (68) border
				if ((field.getFlags().getValue() & 0x1000000) == 16777216
						&& (getFormField().getBorderStyle().getType() == 83 || getFormField()
								.getBorderStyle().getType() == 68)) {
					if (getFormField().getBorderStyle().getType() == 68)
						write_d(3, 0);
					drawCombDividers();
				}
			}
		} catch (FontNotFoundException e) {

			throw unchecked(e);
		}

		try {

			// Fields with null text get no text block at all, so no marked-content section or clip
			// is written for them.
			if (field.getText() != null)
				drawTextContent();
		} catch (FontNotFoundException e) {

			throw unchecked(e);
		}
	}
}
