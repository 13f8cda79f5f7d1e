/*
 * Reads the header of one glyph from the glyf data of a GlyphLocationTable and, for a compound
 * glyph, collects the glyph indices of its components. markUsed follows those indices through the
 * table's glyph entries, flagging each component and then recursing into it, so components of
 * nested compound glyphs are flagged as well. setRelativeOffset records how far the glyph has
 * moved from its offset in the source table.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Resource;

class CompositeGlyph {

	private int relativeOffset;
	private int glyphOffset;
	private int glyphIndex;
	private GlyphLocationTable table;
	private char [] components;
	private short numberOfContours;
	private short count = 0;
	
	CompositeGlyph(GlyphLocationTable table, char glyphIndex, int offset) {
		this.table = table;
		Resource[] resources = GlyphStream.getResources();
		this.glyphIndex = glyphIndex;
		glyphOffset = offset;
		// A negative contour count marks a compound glyph (see isCompound); offset then skips the
		// 10-byte header of contour count plus four bounding-box values.
		numberOfContours = (short) this.table.readUnsignedShort(offset);
		offset += 10;
		if (isCompound()) {
			components = new char[2];
			short flags;
			// Walks the component records, skipping arguments and transform data per the flags.
			do {
				// Each component record starts with a flags word and a glyph index; the loop runs
				// again while flag bit 5 (more components follow) is set.
				flags = (short) this.table.readUnsignedShort(offset);
				offset += 2;
				char component = (char) this.table.readUnsignedShort(offset);
				addComponent(component);
				offset += 2;
				// Bit 0 set means the two arguments are 16-bit values (4 bytes); otherwise they
				// take one byte each (2 bytes).
				if ((flags & 1) == 1) {
					offset += 4;
					if (resources == null) {
						offset += 6;
					}
				}
				else {
					offset += 2;
				}
				
				// Bit 3 adds one 2-byte scale, bit 6 separate x and y scales (4 bytes), and bit 7
				// a 2x2 matrix (8 bytes).
				if ((flags & 8) == 8) {
					
					offset += 2;
					
					if (resources != null) {
						continue;
					}
				}
				if ((flags & 64) == 64) {
					
					offset += 4;
					
					if (resources != null) {
						continue;
					}
					
				}
				if ((flags & 128) == 128) {
					offset += 8;
				}
			} while ((flags & 32) == 32); 	
		}
	}
	/**
	 * Starts from two slots and doubles when full, so count is the number of components held.
	 */
	private void addComponent(char component) {
		if (count >= components.length) {
			char [] tmp = new char[components.length * 2];
			System.arraycopy(components,0,tmp,0,components.length);
			components = tmp;
		}
		components[count++] = component;
	}
	void setRelativeOffset(int offset) {
		// Stored as the difference from the glyph's offset in the source table, not as an absolute
		// position.
		relativeOffset = offset - glyphOffset;	
	}
	void markUsed(boolean [] glyphFlags) {
		Resource[] resources = GlyphStream.getResources();
		for (int i = 0; i < count; ++i) {
			// Needs an entry in getGlyphEntries and a slot in glyphFlags for every component index
			// read from the font.
			CompositeGlyph g = table.getGlyphEntries()[components[i]];
			glyphFlags[components[i]] = true;
			g.markUsed(glyphFlags);
			if (resources == null) {
				break;
			}
		}
	}
	boolean isCompound() {
		return numberOfContours < 0;
	}
	int getGlyphIndex() {
		return glyphIndex;
	}
	int getGlyphOffset() {
		return glyphOffset;
	}
	int getRelativeOffset() {
		return relativeOffset;
	}
	
}
