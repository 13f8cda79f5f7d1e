/*
 * Parses the kern table header from the table's start and builds one CmapEncodingRecord per
 * subtable. Each record moves the shared IntHolder past what it read, so the next one starts where
 * the last ended.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.IntHolder;
import com.dravomex.dynamicpdf.io.ByteSource;

/**
 * Reads the 'kern' table: a version, the number of subtables and the subtables,
 * each a CmapEncodingRecord holding its kerning pairs.
 */
class FontReader extends FontTable {

	private int version;
	private CmapEncodingRecord[] records = null;

	FontReader(ByteSource input, byte[] tableDirectory, int offset, int glyphCount) {
		super(input, tableDirectory, offset);
		version = readUInt16(0);
		int count = readUInt16(2);
		// With zero subtables, records stays null, which LeadingFontData.readKerning treats as no
		// kerning.
		if (count > 0) {
			records = new CmapEncodingRecord[count];
			IntHolder position = new IntHolder(4);
			for (int i = 0; i < count; i++) {
				records[i] = new CmapEncodingRecord(this, glyphCount, position);
			}
		}
		// The raw table data is released once all records are built, so each record must read
		// everything it needs in its constructor.
		releaseTableData();
	}

	int getVersion() {
		return version;
	}

	CmapEncodingRecord[] getRecords() {
		return records;
	}
}
