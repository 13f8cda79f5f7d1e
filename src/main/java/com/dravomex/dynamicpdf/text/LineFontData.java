/*
 * Reads the glyph locations of a TrueType-outlined font and writes a subset font program that
 * keeps only the glyphs flagged as used. The constructor turns the 'loca' table into byte offsets,
 * which it shares with a GlyphSubsetTable over 'glyf'. createSubset writes the tables into a
 * GlyphStream in directory order, and writeLocations rebuilds 'loca' from the glyph positions that
 * stream recorded.
 */
package com.dravomex.dynamicpdf.text;

/**
 * The data of an OpenType font with TrueType outlines ('glyf' and 'loca'). It is embedded
 * as a subset holding only the glyphs a document uses (FontFile2).
 */
public class LineFontData extends LeadingFontData {

	private int[] glyphOffsets;
	private GlyphSubsetTable glyphTable;

	LineFontData(byte[] fontBytes) {
		super(fontBytes);
		byte[] loca = getTableBytes("loca");
		// 'loca' holds one more entry than there are glyphs. The short format stores offsets
		// halved, hence the × 2.
		glyphOffsets = new int[getGlyphCount() + 1];
		boolean longOffsets = getHeader().isLongLocaFormat();
		for (int i = 0; i < glyphOffsets.length; i++) {
			glyphOffsets[i] = longOffsets ? readInt32(loca, i * 4) : readUInt16(loca, i * 2) * 2;
		}
		glyphTable = new GlyphSubsetTable(glyphOffsets, null, getSource(), getDirectory(), requireTable("glyf"));
	}

	@Override
	OutLineType getOutLineType() {
		return OutLineType.TRUE_TYPE_OUTLINE;
	}

	/**
	 * Builds the subset font program: the glyphs flagged (one flag a glyph, plus one),
	 * glyph 0 and the components of composite glyphs. Tables in the order of the stream's
	 * directory: head, hhea, hmtx, cvt, fpgm, maxp, prep, glyf, loca.
	 */
	ContentStream createSubset(boolean[] usedGlyphs) {
		GlyphStream stream = new GlyphStream(usedGlyphs);
		// Glyph 0 and the components of composite glyphs are flagged before any glyph data is
		// written, so they are always included.
		usedGlyphs[0] = true;
		glyphTable.markComponents(usedGlyphs);
		getHeader().writeTo(stream);
		getHorizontalHeader().writeTo(stream);
		getMetrics().draw(stream);
		writeTable(stream, 3, "cvt ");
		writeTable(stream, 4, "fpgm");
		writeTable(stream, 5, "maxp");
		writeTable(stream, 6, "prep");
		glyphTable.writeTo(stream, true);
		writeLocations(stream, 8);
		return stream;
	}

	private void writeTable(ContentStream stream, int index, String tag) {
		byte[] table = getTableBytes(tag);
		stream.alignPosition();
		if (table == null) {
			stream.addEntry(index, 0);
			return;
		}
		stream.addEntry(index, table.length);
		stream.append(table);
	}

	// Writes the 'loca' table for the glyph data just written; a glyph left out is empty.
	private void writeLocations(ContentStream stream, int index) {
		int[] locations = stream.getGlyphIndexes();
		// Entries of glyphs left out are negative. Copying the next entry backwards gives them
		// zero length, so [0, -1, 40] becomes [0, 40, 40].
		for (int i = locations.length - 2; i >= 0; i--) {
			if (locations[i] < 0) {
				locations[i] = locations[i + 1];
			}
		}
		boolean longOffsets = getHeader().isLongLocaFormat();
		int size = locations.length * (longOffsets ? 4 : 2);
		stream.alignPosition();
		int start = stream.getPosition();
		stream.addEntry(index, size);
		stream.reserve(size);
		for (int i = 0; i < locations.length; i++) {
			if (longOffsets) {
				stream.putInt(start + i * 4, locations[i]);
			} else {
				stream.putShort(start + i * 2, locations[i] / 2);
			}
		}
	}
}
