/*
 * Forwards each call from the table writers to the matching ContentStream method, so the subset
 * tables can write, align and record their directory entries under their own names.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Resource;

/**
 * The buffer a subset TrueType font is built in, as the TrueTypeTable classes
 * write into it: a ContentStream under the names those tables use.
 */
class GlyphStream extends ContentStream {

	/**
	 * One empty array, shared by every caller of getResources.
	 */
	private static final Resource[] resources = new Resource[0];

	GlyphStream(boolean[] usedGlyphs) {
		super(usedGlyphs);
	}

	/**
	 * Gets the shared resource array the table readers test; present on the normal path.
	 */
	static Resource[] getResources() {
		return resources;
	}

	void startTable() {
		alignPosition();
	}

	void setTableLength(int index, int length) {
		addEntry(index, length);
	}

	void setTableEntry(int index, int offset, int length) {
		setEntry(index, offset, length);
	}

	void write(byte[] data) {
		append(data);
	}

	void write(byte[] data, int offset, int length) {
		appendRange(data, offset, length);
	}

	boolean[] getUsedGlyphs() {
		return getGlyphFlags();
	}

	int[] getGlyphLocations() {
		return getGlyphIndexes();
	}

	/**
	 * The glyph data length lives in the stream's saved offset, so setGlyphDataLength and
	 * getGlyphDataLength share that one slot.
	 */
	void setGlyphDataLength(int length) {
		setSavedOffset(length);
	}

	int getGlyphDataLength() {
		return getSavedOffset();
	}
}
