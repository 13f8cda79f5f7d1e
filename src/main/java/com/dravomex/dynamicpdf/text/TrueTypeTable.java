/*
 * Base for classes that read one table of a TrueType font. The constructor takes the table's
 * offset and length from a 16-byte directory record and copies that many bytes from the source
 * into tableData. The read helpers then decode big-endian values from those bytes by position.
 * After a subclass calls releaseData, tableData is null and the helpers that read it can no longer
 * be used.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.ByteSource;

abstract class TrueTypeTable {
	
	private byte [] tableData;
	private byte [] rawData;
	
	TrueTypeTable(ByteSource source, byte [] directory, int offset) {
		rawData = directory;
		// In the directory record at offset, bytes 8 to 11 hold the table offset and bytes 12 to
		// 15 hold its length.
		int tableOffset = readIntFrom(directory,offset + 8);
		int length = readIntFrom(directory, offset + 12);
		// A 32-bit value above 2^31 - 1 reads as negative, so such entries are rejected before any
		// allocation or seek.
		if (tableOffset < 0 || length < 0) {
			throw new GeneratorException("Invalid font table directory entry.");
		}
		tableData = new byte[length];
		source.seek(tableOffset);
		source.read(tableData,0,length);
	}
	int readInt(int position) {
		return readIntFrom(tableData,position);
	}
	int readIntFrom(byte [] byteArr, int position) {
		// Adding 256 turns a negative signed byte into its unsigned value 0 to 255; for example,
		// bytes 00 01 00 00 give 65536, and values above 0x7FFFFFFF wrap to a negative int.
		int value = (byteArr[position] < 0 ? byteArr[position++] + 256 : byteArr[position++]);
		value = value * 256 + (byteArr[position] < 0 ? byteArr[position++] + 256 : byteArr[position++]);
		value = value * 256 + (byteArr[position] < 0 ? byteArr[position++] + 256 : byteArr[position++]);
		value = value * 256 + (byteArr[position] < 0 ? byteArr[position++] + 256 : byteArr[position++]);
		return value;
	}
	protected void releaseData() {
		tableData = null;
	}
	int readUnsignedShort(int position) {
		int v = tableData[position] < 0 ? tableData[position++] + 256 : tableData[position++];
		v = v * 256 + (tableData[position] < 0 ? tableData[position++] + 256 : tableData[position++]);
		return v;
	}
	protected byte [] getTableData() {
		return tableData;
	}
	float readFixed(int position) {
		// The first byte keeps its sign, so the value is two's complement; dividing by 65536 reads
		// it as 16.16 fixed point, e.g. bytes 00 01 80 00 give 1.5.
		int value = tableData[position] > 127 ? tableData[position++] - 256 : tableData[position++];
		value = value * 256 +(tableData[position] < 0 ? tableData[position++] + 256 : tableData[position++]);
		value = value * 256 + (tableData[position] < 0 ? tableData[position++] + 256 : tableData[position++]);
		value = value * 256 + (tableData[position] < 0 ? tableData[position++] + 256 : tableData[position++]);
		return (float) value / 65536;
	}
	short readShort(int position) {
		// The high byte keeps its sign, and the signed low byte gets 256 added back when negative;
		// for example, bytes FF FE give -256 - 2 + 256 = -2.
		int value = (short) tableData[position] * 256 + tableData[position + 1];
		if (tableData[position + 1] < 0) {
			value += 256;
		}
		return (short) value;
	}
}
