/*
 * Reads one six-byte pair through CmapTable2 at offset.value and moves that shared offset past it,
 * so successive constructions step through the pair array.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.IntHolder;

/**
 * One kerning pair of a format 0 'kern' subtable (read through CmapTable2):
 * left glyph, right glyph and the adjustment in font units.
 */
public class GlyphContour {

	private int left;
	private int right;
	private short value;
	private int glyphCount;

	GlyphContour(CmapTable2 table, int glyphCount, IntHolder offset) {
		this.glyphCount = glyphCount;
		left = table.readUnsignedShort(offset.value);
		offset.value += 2;
		right = table.readUnsignedShort(offset.value);
		offset.value += 2;
		value = table.readShort(offset.value);
		offset.value += 2;
	}

	public int getLeft() {
		return left;
	}

	public int getRight() {
		return right;
	}

	public short getValue() {
		return value;
	}

	/**
	 * Gets the key of the pair: left * glyph count + right.
	 */
	public int getKey() {
		// With 1000 glyphs, pair (3, 7) gives the key 3 * 1000 + 7 = 3007, the same formula
		// LeadingFontData.getKerning uses for lookups.
		return left * glyphCount + right;
	}
}
