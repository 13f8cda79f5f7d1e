/*
 * Turns the bytes of an OpenType font into a Font. The constructor reads the tables through
 * LeadingFontData, keeps the character-to-glyph map and the advance widths for measuring, and
 * gives the encoder both directions of the character map. Metrics come straight from the font's
 * header, horizontal header and post tables. draw writes the PDF objects in a fixed order: Type 0
 * font, CID font, descriptor, font program, ToUnicode CMap. The font program is a subset when the
 * data is a LineFontData and the whole font file otherwise.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.FontSubsetter;

import java.io.InputStream;

/**
 * Represents an OpenType font (TrueType or CFF outlines) read from a font file. Text is
 * encoded by glyph id (Identity-H) and the font is embedded as a Type 0 font whose
 * descendant is a CIDFontType2 (a subset of the TrueType outlines, FontFile2) or a
 * CIDFontType0 (the whole OpenType font program, FontFile3).
 */
public class OpenTypeFont extends TextFont implements IFontSubsettable {

	private static byte[] identityH = {'I', 'd', 'e', 'n', 't', 'i', 't', 'y', '-', 'H'};
	private static byte[] identity = {'I', 'd', 'e', 'n', 't', 'i', 't', 'y'};
	private static byte[] fontFile2 = {'F', 'o', 'n', 't', 'F', 'i', 'l', 'e', '2'};
	private static byte[] fontFile3 = {'F', 'o', 'n', 't', 'F', 'i', 'l', 'e', '3'};
	private static byte[] openType = {'O', 'p', 'e', 'n', 'T', 'y', 'p', 'e'};
	private static byte[] toUnicode = {'T', 'o', 'U', 'n', 'i', 'c', 'o', 'd', 'e'};

	/**
	 * Its runtime type decides the embedding: LineFontData means TrueType outlines and a subset;
	 * any other type means the whole file.
	 */
	private LeadingFontData fontData;
	private LineBreaker lineBreaker;
	private char[] charToGlyph;
	/**
	 * Indexed by glyph id, in font units. charToGlyph is indexed by char, so a width lookup goes
	 * char to glyph to advance.
	 */
	private short[] advances;

	/**
	 * Reads an OpenType font from a file.
	 */
	public OpenTypeFont(String filePath) {
		this(readFile(filePath));
	}

	/**
	 * Reads an OpenType font from a stream.
	 */
	public OpenTypeFont(InputStream stream) {
		this(readStream(stream));
	}

	/**
	 * Reads an OpenType font from the bytes of a font file.
	 */
	public OpenTypeFont(byte[] fontBytes) {
		super(new GlyphEncoder());
		fontData = LeadingFontData.read(fontBytes);
		charToGlyph = fontData.getCharacterMap().getCharToGlyph();
		advances = fontData.getMetrics().getAdvances();
		GlyphEncoder encoder = (GlyphEncoder) getEncoder();
		encoder.setGlyphMap(charToGlyph);
		encoder.setUnicodes(fontData.getCharacterMap().getGlyphToChar());
		// This breaker also breaks after ideographs, unless setLineBreaker replaces it.
		lineBreaker = LineBreaker.getDefault();
	}

	/**
	 * Gets the data read from the font file.
	 */
	public LeadingFontData getFontData() {
		return fontData;
	}

	/**
	 * Gets whether the outlines are TrueType or PostScript (CFF) outlines.
	 */
	public OutLineType getOutLineType() {
		return fontData.getOutLineType();
	}

	public void setLineBreaker(LineBreaker lineBreaker) {
		this.lineBreaker = lineBreaker;
	}

	@Override
	public LineBreaker getLineBreaker() {
		return lineBreaker;
	}

	@Override
	public String getName() {
		return fontData.getNameTable().getName();
	}

	@Override
	public short getAscender() {
		return fontData.getHorizontalHeader().getAscender();
	}

	@Override
	public short getDescender() {
		return fontData.getHorizontalHeader().getDescender();
	}

	@Override
	public short getLineGap() {
		return fontData.getHorizontalHeader().getLineGap();
	}

	@Override
	public int getGlyphWidth(char c) {
		return advances[charToGlyph[c]];
	}

	@Override
	public boolean hasKerning() {
		return fontData.hasKerning();
	}

	@Override
	public float getKernValue(char left, char right) {
		return fontData.getKerning(charToGlyph[left], charToGlyph[right]);
	}

	@Override
	public short getBoundingBoxLeft() {
		return fontData.getHeader().getXMin();
	}

	@Override
	public short getBoundingBoxBottom() {
		return fontData.getHeader().getYMin();
	}

	@Override
	public short getBoundingBoxRight() {
		return fontData.getHeader().getXMax();
	}

	@Override
	public short getBoundingBoxTop() {
		return fontData.getHeader().getYMax();
	}

	@Override
	public short getUnderlinePosition() {
		return fontData.getPostScriptTable().getUnderlinePosition();
	}

	@Override
	public short getUnderlineThickness() {
		return fontData.getPostScriptTable().getUnderlineThickness();
	}

	@Override
	public int getRequiredPdfObjects() {
		return 7;
	}

	// PDF font descriptor flags: fixed pitch, symbolic (glyphs outside the standard Latin set), italic.
	private int getDescriptorFlags() {
		// Bit 4 (symbolic) is always set. Bit 1 (fixed pitch) is set only when the info table is
		// present and says so, and bit 64 (italic) for any non-zero italic angle. A fixed-pitch
		// upright font therefore gets 5.
		int flags = 4;
		if (fontData.getInfo() != null && fontData.getInfo().isFixed()) {
			flags |= 1;
		}
		if (fontData.getPostScriptTable().getItalicAngle() != 0) {
			flags |= 64;
		}
		return flags;
	}

	@Override
	public void draw(DocumentWriter writer) {
		boolean trueType = fontData instanceof LineFontData;
		FontSubsetter subsetter = writer.getFontSubsetter(this);
		// Holds one flag per glyph id plus one spare. Glyph 0 is always kept, and the subsetter
		// decides for the rest.
		boolean[] usedGlyphs = new boolean[fontData.getGlyphCount() + 1];
		usedGlyphs[0] = true;
		for (int i = 1; i < fontData.getGlyphCount(); i++) {
			usedGlyphs[i] = subsetter.isGlyphUsed((char) i);
		}
		ToUnicodeCMap toUnicodeCMap = new ToUnicodeCMap(usedGlyphs, fontData.getCharacterMap().getGlyphToChar());

		// Type 0 font
		writer.writeBeginObject();
		writer.writeDictionaryOpen();
		writer.writeName(text_Type);
		writer.writeName(text_Font);
		writer.writeName(text_SubType);
		writer.writeName(text_Type0);
		writer.writeName(text_BaseFont);
		writer.writeName(getName());
		writer.writeName(text_Encoding);
		writer.writeName(identityH);
		writer.writeName(text_DescendantFonts);
		writer.writeArrayOpen();
		// The numbers passed to getObjectNumber link these references to the objects written
		// below, so the order of the writes must stay as it is.
		writer.writeReference(writer.getObjectNumber(1));
		writer.writeArrayClose();
		writer.writeName(toUnicode);
		writer.writeReference(writer.getObjectNumber(5));
		writer.writeDictionaryClose();
		writer.writeEndObject();

		// CID font
		writer.writeBeginObject();
		writer.writeDictionaryOpen();
		writer.writeName(text_Type);
		writer.writeName(text_Font);
		writer.writeName(text_SubType);
		writer.writeName(trueType ? text_CIDFontType2 : text_CIDFontType0);
		writer.writeName(text_BaseFont);
		writer.writeName(getName());
		writer.writeName(text_CIDSystemInfo);
		writer.writeDictionaryOpen();
		writer.writeName(text_Registry);
		writer.writeText("Adobe");
		writer.writeName(text_Ordering);
		writer.writeText("Identity");
		writer.writeName(text_Supplement);
		writer.writeNumber0();
		writer.writeDictionaryClose();
		writer.writeName(text_FontDescriptor);
		writer.writeReference(writer.getObjectNumber(1));
		writer.writeName(text_DW);
		// Glyph 0's advance is the default width. The W array then gives each used glyph id its
		// own width, as "id [width]".
		writer.writeNumber(advances[0]);
		writer.writeName((byte) 'W');
		writer.writeArrayOpen();
		for (int i = 1; i < fontData.getGlyphCount(); i++) {
			if (usedGlyphs[i]) {
				writer.writeNumber(i);
				writer.writeArrayOpen();
				writer.writeNumber(advances[i]);
				writer.writeArrayClose();
			}
		}
		writer.writeArrayClose();
		// With TrueType outlines each CID equals a glyph id, so the map is Identity; CFF fonts
		// leave the entry out.
		if (trueType) {
			writer.writeName(text_CIDToGIDMap);
			writer.writeName(identity);
		}
		writer.writeDictionaryClose();
		writer.writeEndObject();

		// font descriptor
		drawFontDescriptor(writer, getDescriptorFlags(), fontData.getPostScriptTable().getItalicAngle(),
				fontData.getCapHeight(), trueType ? fontFile2 : fontFile3);

		// font program
		if (trueType) {
			((LineFontData) fontData).createSubset(usedGlyphs).write(writer);
		} else {
			// The whole font file is compressed into the stream. Its length is known only after
			// writing, so it goes into a separate object that Length references.
			byte[] fontBytes = fontData.getFontBytes();
			writer.writeBeginObject();
			writer.writeDictionaryOpen();
			writer.writeName(text_Length);
			writer.writeReference(writer.getObjectNumber(1));
			writer.writeName(text_Filter);
			writer.writeName(text_FlateDecode);
			writer.writeName(text_SubType);
			writer.writeName(openType);
			writer.writeDictionaryClose();
			int length = writer.writeStreamWithCompression(fontBytes, fontBytes.length);
			writer.writeEndObject();
			writer.writeBeginObject();
			writer.writeStreamLength(length);
			writer.writeEndObject();
		}
		// The ToUnicode CMap covers the same used glyphs, mapped back to characters.
		toUnicodeCMap.draw(writer);
	}
}
