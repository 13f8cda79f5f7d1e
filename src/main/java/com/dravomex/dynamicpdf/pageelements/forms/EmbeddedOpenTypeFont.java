/*
 * Presents an OpenTypeFont as a simple PDF font with 256 single-byte codes and embeds its font
 * program. Text measurement (ascender, descender, glyph widths, name) is passed on to the wrapped
 * font, while the line breaker is the one given to the constructor. draw emits four objects in a
 * fixed order: the font dictionary, the font descriptor, the Flate-compressed font file stream,
 * and a final object holding the length returned by the compressed write.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.text.Encoder;
import com.dravomex.dynamicpdf.text.LineBreaker;
import com.dravomex.dynamicpdf.text.OpenTypeFont;

public class EmbeddedOpenTypeFont extends Font {
	private static byte[] lengthKey = { 'L', 'e', 'n', 'g', 't', 'h', '1' };
	private static byte[] outlineKeyA = { 'F', 'o', 'n', 't', 'F', 'i', 'l', 'e', '2' };
	private static byte[] outlineKeyB = { 'F', 'o', 'n', 't', 'F', 'i', 'l', 'e', '3' };
	private static byte[] baseFontKey = { 'T', 'r', 'u', 'e', 'T', 'y', 'p', 'e' };
	private static byte[] fontLengthKey = { 'O', 'p', 'e', 'n', 'T', 'y', 'p', 'e' };
	private static byte[] encodingKey = { 'W', 'i', 'n', 'A', 'n', 's', 'i', 'E', 'n', 'c', 'o', 'd', 'i', 'n', 'g' };

	OpenTypeFont font;
	LineBreaker lineBreaker;

	public EmbeddedOpenTypeFont(OpenTypeFont font, LineBreaker lineBreaker) {
		super(font.getEncoder());
		this.font = font;
		this.lineBreaker = lineBreaker;

	}

	private void writeFontDictionary(DocumentWriter writer) {

		writer.writeBeginObject();

		writer.writeDictionaryOpen();
		writer.writeName(getTypeText());
		writer.writeName(getFontText());
		writer.writeName(getSubTypeText());
		// The outline type picks the Subtype value: 0 gives TrueType and 1 gives Type1.
		if (font.getOutLineType().getValue() == 0) {
			writer.writeName(baseFontKey);
		} else if (font.getOutLineType().getValue() == 1) {
			writer.writeName(text_Type1);
		}

		writer.writeName(baseFontName());
		writer.writeName(font.getName());
		writer.writeName(text_FirstChar);
		writer.writeNumber0();
		writer.writeName(text_LastChar);
		writer.writeNumber(255);
		writer.writeName(text_FontDescriptor);
		writer.writeReference(writer.getObjectNumber(1));
		writer.writeName(encodingName());
		writer.writeName(encodingKey);
		writer.writeName(text_Widths);
		writer.writeArrayOpen();
		// Each code's width is found by a linear search of the character map, so the whole loop
		// costs 256 times the map length. For example, code 65 decodes to 'A'; if 'A' first
		// appears at map index 36, the width is advances[36].
		short[] widths = new short[256];

		for (int i = 0; i < 256; i++) {
			// first glyph mapped to the character WinAnsiEncoding puts at this code supplies the width
			char character = Encoder.getLatin1().decode(i);
			for (int j = 0; j < this.font.getFontData().getCharacterMap().getUniMap().length; j++) {
				if (this.font.getFontData().getCharacterMap().getUniMap()[j] == character) {
					widths[i] = this.font.getFontData().getMetrics().getAdvances()[j];
					break;
				}
			}
			// Any code after 0 whose width is still 0 takes code 0's width. That happens when no
			// glyph is mapped, and also when a mapped glyph has a zero advance.
			if (i > 0 && widths[i] == 0)
				widths[i] = widths[0];
			writer.writeNumber(widths[i]);
		}
		writer.writeArrayClose();
		writer.writeDictionaryClose();
		writer.writeEndObject();

	}

	private void writeFontDescriptor(DocumentWriter writer) {
		writer.writeBeginObject();

		writer.writeDictionaryOpen();
		writer.writeName(text_Type);
		writer.writeName(fontDescriptorName());
		writer.writeName(flags());
		// 32 is the Nonsymbolic bit of the PDF font descriptor flags.
		writer.writeNumber(32);
		writer.writeName(fontNameName());
		writer.writeName(font.getName());
		writer.writeName(fontBBoxName());
		writer.writeArrayOpen();
		writer.writeNumber(font.getFontData().getHeader().getXMin());
		writer.writeNumber(font.getFontData().getHeader().getYMin());
		writer.writeNumber(font.getFontData().getHeader().getXMax());
		writer.writeNumber(font.getFontData().getHeader().getYMax());
		writer.writeArrayClose();
		writer.writeName(italicAngleName());
		writer.writeNumber(font.getFontData().getPostScriptTable().getItalicAngle());
		writer.writeName(ascent2());
		// Ascent and descent reuse the header's yMax and yMin rather than separate typographic
		// values.
		writer.writeNumber(font.getFontData().getHeader().getYMax());
		writer.writeName(descent());
		writer.writeNumber(font.getFontData().getHeader().getYMin());
		writer.writeName(capHeight2());
		writer.writeNumber(font.getFontData().getCapHeight());
		writer.writeName(stemV());
		writer.writeNumber0();

		// Outline type 0 points the descriptor at FontFile2 and type 1 at FontFile3; the two tests
		// together match the Subtype choice in the font dictionary.
		if (font.getOutLineType().getValue() == 0) {
			writer.writeName(outlineKeyA);
		}

		if (font.getOutLineType().getValue() == 1) {
			writer.writeName(outlineKeyB);
		}

		writer.writeReference(writer.getObjectNumber(1));
		writer.writeDictionaryClose();
		writer.writeEndObject();

	}

	@Override
	public void draw(DocumentWriter writer) {

		writeFontDictionary(writer);
		writeFontDescriptor(writer);
		writer.writeBeginObject();
		writer.writeDictionaryOpen();
		writer.writeName(fontFileText());
		writer.writeReference(writer.getObjectNumber(1));
		writer.writeName(text_Filter);
		writer.writeName(text_FlateDecode);
		writer.writeName(lengthKey);
		// Length1 is the byte count of the font program before compression, as the PDF standard
		// requires, even though the stream below is Flate-compressed.
		writer.writeNumber(font.getFontData().getFontBytes().length);
		// Only outline type 1 gets a Subtype of OpenType in the stream dictionary.
		if (font.getOutLineType().getValue() == 1) {
			writer.writeName(getSubTypeText());
			writer.writeName(fontLengthKey);
		}

		writer.writeDictionaryClose();
		// The compressed size is known only after the stream is written. It is therefore stored in
		// its own object afterwards, which is the fourth object that draw emits.
		int len = writer.writeStreamWithCompression(font.getFontData().getFontBytes(),
				font.getFontData().getFontBytes().length);
		writer.writeEndObject();
		writer.writeBeginObject();
		writer.writeNumber(len);
		writer.writeEndObject();

	}

	@Override
	public short getAscender() {
		return font.getAscender();
	}

	@Override
	public short getDescender() {
		return font.getDescender();
	}

	@Override
	public int getGlyphWidth(char c) {
		return font.getGlyphWidth(c);
	}

	@Override
	public LineBreaker getLineBreaker() {
		return lineBreaker;
	}

	@Override
	public String getName() {
		return font.getName();
	}

	@Override
	public int getRequiredPdfObjects() {
		// Matches the four writeBeginObject calls made by draw, so any new object written there
		// needs this count raised too.
		return 4;
	}

	// a name of its own beside the OpenTypeFont's, which the field's Type 0 font goes under
	@Override
	public String getDisplayName() {
		return this.getName() + "-WinAnsi";
	}

	// one copy for each OpenTypeFont
	@Override
	public boolean equals(Object o) {
		return o instanceof EmbeddedOpenTypeFont && ((EmbeddedOpenTypeFont) o).font == font;
	}

	@Override
	public int hashCode() {
		// Hashes the wrapped font, which keeps hashCode consistent with equals comparing that same
		// instance.
		return font.hashCode();
	}

	@Override
	public short getBoundingBoxLeft() {
		return font.getBoundingBoxLeft();
	}

	@Override
	public short getBoundingBoxBottom() {
		return font.getBoundingBoxBottom();
	}

	@Override
	public short getBoundingBoxRight() {
		return 0;
	}

	@Override
	public short getBoundingBoxTop() {
		return 0;
	}

	@Override
	public short getUnderlinePosition() {
		return 0;
	}

	@Override
	public short getUnderlineThickness() {
		return 0;
	}
}
