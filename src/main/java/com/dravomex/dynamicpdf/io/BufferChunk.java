/*
 * Holds one fixed-size byte array, a count of the bytes used so far and a link to the following
 * chunk. deflateInto has a Deflater write compressed output into the unused tail and advances the
 * count by the bytes it produced.
 */
package com.dravomex.dynamicpdf.io;

import java.util.zip.Deflater;

public class BufferChunk {
	private BufferChunk next;
	private byte[] data;
	private int count;

	BufferChunk(int size) {
		next = null;
		count = 0;
		data = new byte[size];
	}

	int deflateInto(Deflater output) {
		int len = output.deflate(data, count, data.length - count);
		count += len;
		return len;
	}

	void setCount(int value) {
		count = value;
	}

	void setNext(BufferChunk c) {
		next = c;
	}

	byte[] getData() {
		return data;
	}

	int getCount() {
		return count;
	}

	BufferChunk getNext() {
		return next;
	}
}
