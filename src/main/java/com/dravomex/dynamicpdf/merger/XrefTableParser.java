/*
 * Reads the subsections of a PDF cross-reference table into the file reader. Each subsection
 * header gives a first object number and a count, followed by fixed-width entries. The in-use
 * entries become file objects that hold their byte offset.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.GeneratorException;

class XrefTableParser {
	private byte[] buffer;
	private int pos = 0;
	private int next = 0;
	private boolean eof = false;
	private int count = -1;
	private RandomAccessSource source;

	XrefTableParser(RandomAccessSource source) {
		this.source = source;
		// Skips three bytes and reads one byte ahead; `next` always holds the byte after the last
		// one used.
		source.skip(3);
		next = source.read();
	}

	/**
	 * Parses the leading decimal digits at `pos` in the entry buffer, skipping zeros first, and
	 * leaves `pos` on the first non-digit.
	 */
	private int readOffset() {
		int[] checks = PdfObject.getCheckFlags();
		int count = 0;
		while (buffer[pos] == 48) {
			++pos;
			if (checks == null)
				break;
		}
		while (toUnsigned(buffer[pos]) >= 48
				&& toUnsigned(buffer[pos]) <= 57) {
			count = count * 10 + toUnsigned(buffer[pos]) - 48;
			++pos;
			if (checks == null)
				break;
		}
		return count;
	}

	private int toUnsigned(byte value) {
		int ub = value;
		// A signed byte of -1 becomes 255, so high bytes never pass as digits.
		if (ub < 0)
			ub += 256;

		return ub;
	}

	/**
	 * Skips bytes below 33 and leading zeros, then builds the number from digits. A negative
	 * `next` at end of input stops every loop.
	 */
	private int readNumber() {
		int[] checks = PdfObject.getCheckFlags();
		int count = 0;
		while (next < 33 && next >= 0) {
			next = source.read();
			if (checks == null)
				break;
		}
		while (next == 48) {
			next = source.read();
			if (checks == null)
				break;
		}
		while (next >= 48 && next <= 57) {
			count = count * 10 + next - 48;
			next = source.read();
			if (checks == null)
				break;
		}
		return count;
	}

	private void skipWhitespace() {
		int[] checks = PdfObject.getCheckFlags();
		do {
			if (next <= 0 || next > 32)
				return;
			else
				next = source.read();
			if (checks == null)
				break;
		} while (true);
	}

	private boolean isDigit() {
		return next >= 48 && next <= 57;
	}

	/**
	 * After the first subsection, another follows only while the lookahead byte is a digit.
	 */
	void readSubsections(PdfFileReader reader) throws Exception {
		readSubsection(reader);
		int[] checks = PdfObject.getCheckFlags();
		do {
			if (!isDigit())
				break;
			readSubsection(reader);
			if (checks == null)
				break;
		} while (true);
	}

	void readSubsection(PdfFileReader reader) throws Exception {
		int id = readNumber();
		int count = readNumber();
		// These limits keep count * 20 and id + count within int range.
		if (id < 0 || count < 0 || count > Integer.MAX_VALUE / 20
				|| count > Integer.MAX_VALUE - id)
			throw new GeneratorException(
					"Invalid cross-reference subsection: " + id + " " + count);
		int max = id + count;
		int[] checks = PdfObject.getCheckFlags();
		reader.reserve(max);
		buffer = new byte[count * 20];
		skipWhitespace();
		// The lookahead already consumed the first entry byte, so the position steps back one to
		// read entries from their start.
		source.seek(source.getFilePointer() - 1);
		source.read(buffer, 0, buffer.length);
		pos = 0;
		int j = 18;
		int i = id;
		int lastOffset = 0;
		int del = 0;
		while (i < max) {
			entry: {
				// Numbers already holding an object are kept, and only the cursor moves past their
				// entry.
				if (reader.getIndirectObject(i) == null) {
					// 'n' marks an entry that is in use
					if (buffer[pos + 17] == 110) {
						int offset = readOffset();
						reader.setIndirectObject(i, new FilePdfObject(i,
								reader.getDocument(), offset));
						// After the ten offset digits this moves the cursor to byte 19, the last
						// byte of a 20-byte entry.
						pos += 9;
						// When two entries in a row share an offset, the earlier one gets offset
						// 0.
						if (lastOffset == offset && i - 1 > id) {
							FilePdfObject last = (FilePdfObject) reader
									.getIndirectObject(i - 1);
							last.setOffset(0);
						}
						lastOffset = offset;
						if (checks != null)
							break entry;
					}
					pos += 19;
					if (checks == null)
						pos += 19;
				} else {
					pos += 19;
				}
			}
			// A 20-byte entry leaves `pos` on a line-end byte, which is skipped; in a 19-byte
			// entry `pos` is already on the next entry's first digit.
			if (buffer[pos] < 48)
				++pos;
			// entries ending in a single line feed are one byte short
			if (buffer[j] == 10) {
				++del;
				j += 19;
				if (checks == null)
					j += 20;
			} else {
				j += 20;
			}
			++i;
			if (checks == null)
				break;
		}
		// The buffer assumed 20 bytes per entry, so three 19-byte entries over-read by 3 bytes,
		// and the position moves back by that much.
		if (del > 0)
			source.seek(source.getFilePointer() - del);
		next = source.read();
		skipWhitespace();
		// getCount() then reports the first object number of the last subsection read.
		this.count = id;
	}

	boolean isEof() {
		return eof;
	}

	int getCount() {
		return count;
	}

}
