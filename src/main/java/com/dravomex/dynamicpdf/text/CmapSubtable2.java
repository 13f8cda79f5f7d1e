/*
 * Reads one six-byte pair at offset.value and moves that shared offset past it, so successive
 * constructions walk an array of pairs in order.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.IntHolder;

/**
 * One kerning pair of a format 0 'kern' subtable (read through FontReader):
 * left glyph, right glyph and the adjustment in font units.
 */
class CmapSubtable2 {

	private int left;
	private int right;
	private short value;
	private int glyphCount;

	CmapSubtable2(FontReader reader, int glyphCount, IntHolder offset) {
		this.glyphCount = glyphCount;
		left = reader.readUInt16(offset.value);
		offset.value += 2;
		right = reader.readUInt16(offset.value);
		offset.value += 2;
		value = reader.readShort(offset.value);
		offset.value += 2;
	}

	int getLeft() {
		return left;
	}

	int getRight() {
		return right;
	}

	short getValue() {
		return value;
	}

	/**
	 * Gets the key of the pair: left * glyph count + right.
	 */
	int getKey() {
		// With 300 glyphs, pair (2, 5) gets the key 2 * 300 + 5 = 605. The key is unique as long
		// as right is below the glyph count.
		return left * glyphCount + right;
	}
}
