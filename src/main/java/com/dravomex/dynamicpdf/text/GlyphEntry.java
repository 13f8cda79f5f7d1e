/*
 * Records where one glyph starts in the glyph data and, for a composite glyph, the ids of its
 * component glyphs, parsed once in the constructor. The owner sets the length afterwards with
 * setEndOffset, using the next glyph's start, and calls markComponents to pull every component
 * into the used-glyph set.
 */
package com.dravomex.dynamicpdf.text;

/**
 * One glyph of the 'glyf' table read by GlyphSubsetTable: where it starts, how long
 * it is and, for a composite glyph, the glyphs it is built from.
 */
class GlyphEntry {

	private GlyphSubsetTable table;
	private char glyphId;
	private int offset;
	private int length;
	private short contourCount;
	private char[] components;
	private int componentCount = 0;

	GlyphEntry(GlyphSubsetTable table, char glyphId, int offset) {
		this.table = table;
		this.glyphId = glyphId;
		this.offset = offset;
		contourCount = table.readShort(offset);
		if (isComposite()) {
			components = new char[2];
			// Skips the 10-byte glyph header, which holds the contour count and bounding box, to
			// reach the first component record.
			int position = offset + 10;
			int flags;
			// Each record begins with its flags and the component's glyph id; the loop goes on
			// while flag 0x0020 says another record follows.
			do {
				flags = table.readUInt16(position);
				addComponent((char) table.readUInt16(position + 2));
				position += 4;
				// arguments: two words or two bytes
				position += (flags & 0x0001) != 0 ? 4 : 2;
				// Then skips the transform, if any: 2 bytes, 4 bytes or 8 bytes, depending on
				// which of the three flags is set.
				if ((flags & 0x0008) != 0) {
					position += 2;
				} else if ((flags & 0x0040) != 0) {
					position += 4;
				} else if ((flags & 0x0080) != 0) {
					position += 8;
				}
			} while ((flags & 0x0020) != 0);
		}
	}

	private void addComponent(char component) {
		// Doubles the array when it is full, starting from two slots.
		if (componentCount >= components.length) {
			char[] temp = new char[components.length * 2];
			System.arraycopy(components, 0, temp, 0, components.length);
			components = temp;
		}
		components[componentCount++] = component;
	}

	boolean isComposite() {
		return contourCount < 0;
	}

	/**
	 * Sets where the glyph ends (the start of the next glyph).
	 */
	void setEndOffset(int endOffset) {
		// For offset 100 and endOffset 160, the length is 60.
		length = endOffset - offset;
	}

	/**
	 * Marks the component glyphs, and theirs, as used.
	 */
	void markComponents(boolean[] glyphFlags) {
		for (int i = 0; i < componentCount; i++) {
			// Ids beyond the flag array are skipped, and a glyph that names itself as a component
			// is not recursed into.
			if (components[i] < glyphFlags.length) {
				glyphFlags[components[i]] = true;
				GlyphEntry component = table.getGlyphs()[components[i]];
				if (component != null && component != this) {
					component.markComponents(glyphFlags);
				}
			}
		}
	}

	int getGlyphId() {
		return glyphId;
	}

	int getOffset() {
		return offset;
	}

	int getLength() {
		return length;
	}
}
