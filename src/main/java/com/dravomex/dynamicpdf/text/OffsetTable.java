/*
 * Holds a CFF INDEX as a count, an offset size, the raw offset bytes and the data. writeTo writes
 * it out in the layout that getSize counts.
 */
package com.dravomex.dynamicpdf.text;

/**
 * A CFF INDEX: a count, the offset size, count + 1 offsets (1-based, as stored) and the data.
 */
class OffsetTable {

	private int count = 0;
	private byte offsetSize = 1;
	private byte[] offsets = new byte[0];
	private byte[] data = new byte[0];

	OffsetTable() {
	}

	void setCount(int count) {
		this.count = count;
	}

	int getCount() {
		return count;
	}

	void setOffsetSize(byte offsetSize) {
		this.offsetSize = offsetSize;
	}

	int getEntrySize() {
		return offsetSize;
	}

	/**
	 * Sets the storage of the offset array ((count + 1) * offset size bytes).
	 */
	void allocate(byte[] offsets) {
		this.offsets = offsets;
	}

	/**
	 * Stores offset i as the INDEX holds it (1 is the first byte of the data).
	 */
	void setOffset(int index, int value) {
		// Offsets are stored big-endian in offsetSize bytes, with higher bytes dropped. With size
		// 2, the value 300 becomes 0x01 0x2C.
		int position = index * offsetSize;
		for (int i = offsetSize - 1; i >= 0; i--) {
			offsets[position + i] = (byte) value;
			value >>= 8;
		}
	}

	/**
	 * Gets where entry i starts in the data (0-based).
	 */
	int getOffset(int index) {
		int position = index * offsetSize;
		int value = 0;
		for (int i = 0; i < offsetSize; i++) {
			value = (value << 8) | (offsets[position + i] & 0xff);
		}
		// Stored offsets start at 1, so subtracting 1 gives a position in the data.
		return value - 1;
	}

	void setData(byte[] data) {
		this.data = data;
	}

	byte[] getData() {
		return data;
	}

	/**
	 * Gets the number of bytes the INDEX takes when written.
	 */
	int getSize() {
		// An empty INDEX is only its 2-byte count. Otherwise the size is 2 bytes for the count, 1
		// for the offset size, then the offsets and the data.
		if (count == 0) {
			return 2;
		}
		return 3 + (count + 1) * offsetSize + data.length;
	}

	void writeTo(StreamBuffer out) {
		out.writeShort(count);
		if (count == 0) {
			return;
		}
		out.writeByte(offsetSize);
		out.writeBytesRange(offsets, 0, (count + 1) * offsetSize);
		out.writeBytes(data);
	}
}
