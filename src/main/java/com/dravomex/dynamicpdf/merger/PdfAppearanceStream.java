/*
 * Reads a stream whose decoded bytes start with a header of whitespace-separated integer pairs,
 * and then locates and parses objects stored after that header. The constructor takes a pair count
 * and a base position from the stream's own dictionary entries, clamps the count, and fills
 * offsets by scanning the header once. parseObjectAt adds the base to a stored offset and hands
 * the position to PdfObject.parseObject. The cursor is shared state that only moves forward during
 * construction.
 */
package com.dravomex.dynamicpdf.merger;

public class PdfAppearanceStream extends PdfStream {

	/**
	 * The second number of each header pair, measured from firstIndex rather than from the start
	 * of data.
	 */
	private int[] offsets;
	/**
	 * Base added to every offset in parseObjectAt; it stays -1 unless a matching dictionary entry
	 * sets it.
	 */
	private int firstIndex;
	private int cursor;
	private int entryCount = 0;
	/**
	 * Decoded stream bytes, read once in the constructor and indexed by cursor and by
	 * parseObjectAt.
	 */
	private byte[] data;

	PdfAppearanceStream(PdfStream obj) {
		super(obj);
		int[] checkIndex = PdfObject.getCheckFlags();
		firstIndex = -1;
		this.offsets = null;
		this.cursor = 0;
		DictionaryEntry entry = obj.getEntries();
		while (entry != null) {
			// Entries are told apart by the number of their key, not by its text.
			switch (entry.getKey().getNumber()) {
			case 14:
				entryCount = ((PdfNumber) entry.getValue()).getIntValue();
				if (checkIndex == null) {
					firstIndex = ((PdfNumber) entry.getValue()).getIntValue();
				}
				break;
			case 111619316:
				firstIndex = ((PdfNumber) entry.getValue()).getIntValue();
				break;
			}
			entry = entry.getNext();
			if (checkIndex == null) {
				break;
			}
		}
		data = getStreamData();
		// The count comes from the file, so it is bounded to 0..data.length before it sizes
		// offsets: for example -3 gives an empty table, and 100000 with 500 bytes of data gives
		// 500 slots.
		if (entryCount < 0) {
			entryCount = 0;
		} else if (entryCount > data.length) {
			entryCount = data.length;
		}
		offsets = new int[entryCount];
		// This must run after data and offsets are set, because it reads both and advances the
		// cursor from 0.
		readEntries();
	}

	/**
	 * Makes an appearance stream (a form XObject) of a read document usable by the form writers.
	 */
	public static PdfAppearanceStream fromStream(PdfStream stream) {
		// An instance that is already of this class is returned as is, so its header is not
		// scanned again.
		return stream instanceof PdfAppearanceStream ? (PdfAppearanceStream) stream : new PdfAppearanceStream(stream);
	}

	/**
	 * Gets the decoded content of the stream.
	 */
	public byte[] getContentBytes() {
		return getStreamData();
	}

	/**
	 * Maps a signed byte to 0..255; for example -56 becomes 200.
	 */
	private int toUnsigned(byte b) {
		int ub = b;
		if (ub < 0) {
			ub += 256;
		}
		return ub;
	}

	// the header holds pairs of object number and offset; only the offsets are kept
	private void readEntries() {
		int[] checkIndex = PdfObject.getCheckFlags();
		int k = 0;
		// The scan ends when every slot is filled or the data runs out; slots that are not reached
		// stay 0.
		while (k < offsets.length && cursor < data.length) {
			skipField();
			offsets[k] = readNumber();
			k++;
			if (checkIndex == null) {
				break;
			}
		}
	}

	/**
	 * Skips the first number of a pair: every byte of value 48 or more (digits and letters alike),
	 * then every byte of value 32 or less.
	 */
	private void skipField() {
		int[] checkIndex = PdfObject.getCheckFlags();
		while (cursor < data.length && data[cursor] >= 48) {
			cursor++;
			if (checkIndex == null) {
				break;
			}
		}
		while (cursor < data.length && data[cursor] <= 32) {
			cursor++;
			if (checkIndex == null) {
				break;
			}
		}
	}

	/**
	 * Leading '0' bytes are skipped before digits are summed, so "0120 " yields 120 and an input
	 * with no digits yields 0; the trailing spacing is consumed so that the next pair starts at
	 * the cursor.
	 */
	private int readNumber() {
		int[] checkIndex = PdfObject.getCheckFlags();
		int val = 0;
		while (cursor < data.length && data[cursor] == 48) {
			cursor++;
			if (checkIndex == null) {
				break;
			}
		}
		while (cursor < data.length && data[cursor] >= 48 && data[cursor] <= 57) {
			// Each digit shifts the total one decimal place: with a total of 12, the byte '3' (51)
			// gives 12*10+51-48 = 123.
			val = val * 10 + toUnsigned(data[cursor]) - 48;
			cursor++;
			if (checkIndex == null) {
				break;
			}
		}
		while (cursor < data.length && data[cursor] <= 32) {
			cursor++;
			if (checkIndex == null) {
				break;
			}
		}
		return val;
	}

	/**
	 * objectNumber is an index into offsets; a value outside 0..entryCount-1 throws
	 * ArrayIndexOutOfBoundsException. With offsets[2]=40 and firstIndex=120, parsing starts at
	 * byte 160, after any whitespace or comments there.
	 */
	PdfObject parseObjectAt(DocumentContext ctx, int objectNumber) {
		int objectPos = offsets[objectNumber];
		objectPos += firstIndex;
		objectPos = PdfObject.skipSpaceAndComments(data, objectPos);
		return PdfObject.parseObject(ctx, data, objectPos);
	}

}
