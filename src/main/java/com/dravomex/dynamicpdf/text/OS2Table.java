/*
 * Reads weight class, embedding licence bits, PANOSE, selection flags and a symbolic marker from
 * an OS/2 table, and rescales cap height and strikeout metrics to a 1000-unit em. All parsing
 * happens in the constructor, and the getters only return stored fields. When the table is empty,
 * those fields keep their defaults.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.ByteSource;

public class OS2Table extends FontTable {

	OS2Table(ByteSource source, byte[] tableData, int offset, int unitsPerEm) {
		super(source, tableData, offset);
		if (super.getTableData().length > 0)
		{
			this.weightClass = readUInt16(4);
			this.fsType = readUInt16(8);
			// Cap height sits at offset 88 and exists only from table version 2. With unitsPerEm
			// 2048, a value of 1434 becomes (1434000 + 1024) / 2048 = 700, rounded to nearest.
			if (unitsPerEm != -1 && readUInt16(0) >= 2 && super.getTableData().length > 89) {
				this.capHeight = (short) ((this.readShort(88) * 1000 + unitsPerEm / 2) / unitsPerEm);
			}
			
			// A unitsPerEm of -1 means no scale is known, so the strikeout fields stay 0.
			if(unitsPerEm != -1) {
				this.strikeoutSize = (short) ((this.readInt16(26) * 1000 + unitsPerEm / 2) / unitsPerEm);
				this.strikeoutPosition = (short) ((this.readInt16(28) * 1000 + unitsPerEm / 2) / unitsPerEm);
			}
			
			
			this.panose = new byte[10];
			System.arraycopy(super.getTableData(), 32, this.panose, 0, 10);
			this.fsSelection = readUInt16(62);
			if (super.getTableData().length > 78)
			{
				// Table data is released only when the table is long enough to hold this 32-bit
				// field at offset 78.
				int flags = readInt32(78);
				this.readFlags(flags);
				super.releaseTableData();
			}
		}
	}

	// Marks the font symbolic when any of bits 17 to 21 is set.
	private void readFlags(int flags) {
		int v = 0;
		String str = "";
		// Builds the binary digits least significant first, so the string index equals the bit
		// number. A negative flags value, with bit 31 set, skips the loop and leaves symbolic
		// false.
		while( flags > 0) {
			v = flags % 2;
			str += v;
			flags = (int)(flags / 2);
		}
		char[] chars = str.toCharArray();
		for (int index = 0; index < chars.length; index++)
		{
			// For flags 0x20000, the digit at index 17 is 1, so symbolic becomes true.
			if (((index == 17) || (index == 18) || (index == 19) || (index == 20) || (index == 21)) && Character.getNumericValue(chars[index]) == 1)
			{
				this.symbolic = true;
				break;
			}
		}
	}

	/**
	 * Tells whether the font's licence forbids embedding (fsType: restricted licence embedding).
	 */
	public boolean isRestricted() {
		// Only the low four bits are compared, so 0x0102 also counts as restricted.
		return (fsType & 0x000f) == 0x0002;
	}

	/**
	 * Tells whether the font is monospaced (PANOSE proportion: monospaced).
	 */
	public boolean isFixed() {
		// panose stays null when the table is empty, so such a font reads as not fixed.
		return panose != null && panose[3] == 9;
	}

	short getCapHeight() {
		return capHeight;
	}

	public boolean isSymbolic() {
		return symbolic;
	}

	byte[] getPanose() {
		return this.panose;
	}

	int getWeightClass() {
		return this.weightClass;
	}

	int getFsSelection() {
		return this.fsSelection;
	}

	public short getStrikeoutSize() {
		return this.strikeoutSize;
	}

	public short getStrikeoutPosition() {
		return this.strikeoutPosition;
	}

	private int weightClass;
	private int fsType;
	private short capHeight;
	private boolean symbolic = false;
	private short strikeoutSize;
	private short strikeoutPosition;
	private byte[] panose;
	private int fsSelection;
}
