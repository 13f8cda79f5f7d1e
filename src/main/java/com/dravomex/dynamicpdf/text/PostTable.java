/*
 * Reads the italic angle and the underline position and thickness from a post table, scaling the
 * underline values to a 1000-unit em, then releases the table bytes.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.ByteSource;

public class PostTable extends FontTable {

	PostTable(ByteSource source, byte[] tableData, int offset, int unitsPerEm) {
		super(source, tableData, offset);
		this.italicAngle = readFixed(4);
		// The float result is truncated toward zero: -150 at unitsPerEm 2048 gives (-150000 +
		// 1024) / 2048 = -72.7, stored as -72.
		this.underlinePosition = (short) (int) ((readShort(8) * 1000.0F + unitsPerEm / 2) / unitsPerEm);
		this.underlineThickness = (short) (int) ((readShort(10) * 1000.0F + unitsPerEm / 2) / unitsPerEm);
		super.releaseTableData();
	}

	public float getItalicAngle() {
		return this.italicAngle;
	}

	public short getUnderlinePosition() {
		return this.underlinePosition;
	}

	public short getUnderlineThickness() {
		return this.underlineThickness;
	}

	private float italicAngle;
	private short underlinePosition;
	private short underlineThickness;
}
