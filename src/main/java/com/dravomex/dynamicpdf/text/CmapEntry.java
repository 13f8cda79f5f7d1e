/*
 * Pairs a start glyph with a byte value; setValue lets the value change after the entry is made.
 */
package com.dravomex.dynamicpdf.text;

/**
 * A range of a CFF FDSelect (format 3): the first glyph of the range and the font dictionary it uses.
 */
class CmapEntry {

	private int startCode;
	private byte value;

	CmapEntry(int startCode, byte value) {
		this.startCode = startCode;
		this.value = value;
	}

	int getStartCode() {
		return startCode;
	}

	byte getValue() {
		return value;
	}

	void setValue(byte value) {
		this.value = value;
	}
}
