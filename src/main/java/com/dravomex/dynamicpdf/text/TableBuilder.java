/*
 * Collects INDEX entries into one buffer and remembers where each ends. build turns them into an
 * OffsetTable with 1-based offsets.
 */
package com.dravomex.dynamicpdf.text;

import java.io.ByteArrayOutputStream;

/**
 * Builds a CFF INDEX entry by entry.
 */
class TableBuilder {

	private ByteArrayOutputStream data = new ByteArrayOutputStream();
	private int[] ends = new int[16];
	private int count = 0;

	TableBuilder() {
	}

	/**
	 * Gets the index the next entry appended gets.
	 */
	int nextIndex() {
		return count;
	}

	void append(byte[] bytes, int offset, int length) {
		data.write(bytes, offset, length);
		if (count >= ends.length) {
			int[] temp = new int[ends.length * 2];
			System.arraycopy(ends, 0, temp, 0, ends.length);
			ends = temp;
		}
		// Ends are cumulative, so entry i spans from the previous end to ends[i]. The array
		// doubles when full.
		ends[count++] = data.size();
	}

	/**
	 * Builds the INDEX, with the smallest offset size that holds its offsets.
	 */
	OffsetTable build() {
		OffsetTable table = new OffsetTable();
		int last = data.size() + 1;
		// The largest offset, data size + 1, sets the offset size: 300 bytes give 301, which needs
		// 2 bytes.
		byte offsetSize = (byte) (last <= 0xff ? 1 : last <= 0xffff ? 2 : last <= 0xffffff ? 3 : 4);
		table.setCount(count);
		table.setOffsetSize(offsetSize);
		table.allocate(new byte[(count + 1) * offsetSize]);
		table.setOffset(0, 1);
		for (int i = 0; i < count; i++) {
			table.setOffset(i + 1, ends[i] + 1);
		}
		table.setData(data.toByteArray());
		return table;
	}
}
