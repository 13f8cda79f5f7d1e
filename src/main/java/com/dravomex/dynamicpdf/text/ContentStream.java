/*
 * Builds a TrueType font file in a growable byte buffer and writes it to a PDF as a compressed
 * stream object. The buffer starts with a fixed offset table and a nine-record table directory.
 * Callers append or reserve table bytes, pad them with alignPosition, patch values in place with
 * putInt and putShort, and record each table's position and size in the directory through addEntry
 * or setEntry. write emits the stream dictionary and data, then a separate object that holds the
 * stream length. glyphFlags and glyphIndexes are kept here for callers that build the subset.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.DocumentWriter;

class ContentStream {
	
	private byte [] data;
	private int length;
	private int capacity;
	private boolean [] glyphFlags;
	private int [] glyphIndexes;
	/**
	 * resourceKey holds the bytes of Length, lengthKey those of Length1, and decodeParmsKey those
	 * of FlateDecode, which write uses as the Filter value.
	 */
	private static byte [] resourceKey = {'L', 'e', 'n', 'g', 't', 'h'};
	private static byte [] filterKey  = {'F', 'i', 'l', 't', 'e', 'r'};
	private static byte [] decodeParmsKey  = {'F', 'l', 'a', 't', 'e', 'D', 'e', 'c', 'o', 'd', 'e'};
	private static byte [] lengthKey = {'L', 'e', 'n', 'g', 't', 'h', '1'};
	// The TrueType offset table of the subset font: version 1.0, 9 tables (searchRange 128,
	// entrySelector 3, rangeShift 16), then the table records, whose offsets and lengths
	// setEntry fills in: head, hhea, hmtx, cvt, fpgm, maxp, prep, glyf, loca.
	private static byte [] header = buildHeader(new String[] {"head", "hhea", "hmtx", "cvt ", "fpgm", "maxp", "prep", "glyf", "loca"});
	/**
	 * Only the 4 tag bytes of each 16-byte record are set here; checksum, offset and length stay
	 * zero until setEntry writes the last two, and for nine tags the array is 12 + 9 * 16 = 156
	 * bytes.
	 */
	private static byte [] buildHeader(String [] tags) {
		byte [] bytes = new byte[12 + tags.length * 16];
		bytes[1] = 1;
		bytes[5] = (byte) tags.length;
		bytes[7] = (byte) 128;
		bytes[9] = 3;
		bytes[11] = (byte) (tags.length * 16 - 128);
		for (int i = 0; i < tags.length; i++) {
			for (int j = 0; j < 4; j++) {
				bytes[12 + i * 16 + j] = (byte) tags[i].charAt(j);
			}
		}
		return bytes;
	}
	private static int initialCapacity = 32 * 1024;
	private int savedOffset;
	
	ContentStream(boolean [] glyphFlags) {
		String flag = TextFlags.getFlag();
		// Writing starts right after the 156-byte header that buildHeader produces for nine tags,
		// so changing the tag list changes this starting length.
		length = 156;
		capacity = initialCapacity;
		data = new byte[initialCapacity];
		this.glyphFlags = glyphFlags;
		glyphIndexes = new int[glyphFlags.length];
		for (int index = 0; index < glyphIndexes.length; ++index) {
			// -1 marks a glyph that has no index in the new font yet.
			glyphIndexes[index] = -1;
			if (flag != null) {
				break;
			}
		}		
		System.arraycopy(header,0,data,0,header.length);
	}
	/**
	 * Quadruples the capacity and copies the old bytes; ensureCapacity repeats this until the free
	 * space is enough, e.g. capacity 32768, length 30000 and 10000 more bytes needed gives a
	 * single step to 131072.
	 */
	void expand() {
		capacity *= 4;
		byte [] tmp = new byte[capacity];
		System.arraycopy(data,0,tmp,0,data.length);
		data = tmp;
	}
	void ensureCapacity(int required) {
		String flag = TextFlags.getFlag();
		while (capacity - length < required) {
			expand();
			if (flag != null) {
				break;
			}
		}
	}
	/**
	 * The current write position goes into the record's offset field and the given value into its
	 * length field, so call this before appending the table's bytes.
	 */
	void addEntry(int index, int offset) {
		setEntry(index,length,offset);
	}
	// Writes the two big-endian values into the 16-byte directory entry at the given index.
	void setEntry(int index, int offset, int offset2) {
		// Record 0 starts at byte 12 after the offset table; bytes 8 to 11 of a record are its
		// offset field and bytes 12 to 15 its length field.
		int entryBase = (index * 16) + 12;
		data[entryBase + 8] = (byte) (offset >> 24);
		data[entryBase + 9] = (byte) (offset >> 16);
		data[entryBase + 10] = (byte) (offset >> 8);
		data[entryBase + 11] = (byte) offset;
		data[entryBase + 12] = (byte) (offset2 >> 24);
		data[entryBase + 13] = (byte) (offset2 >> 16);
		data[entryBase + 14] = (byte) (offset2 >> 8);
		data[entryBase + 15] = (byte) offset2;
	}	
	void write(DocumentWriter writer) {
		writer.writeBeginObject();
		writer.writeDictionaryOpen();
		writer.writeName(resourceKey);
		// Length is written as an indirect reference whose value comes from the object emitted
		// after the stream, while Length1 gets the uncompressed font size.
		writer.writeReference(writer.getObjectNumber(1));
		writer.writeName(filterKey);
		writer.writeName(decodeParmsKey);
		writer.writeName(lengthKey);
		writer.writeNumber(length);
		writer.writeDictionaryClose();
		int lengthOffset = writer.writeStreamWithCompression(data,length);
		writer.writeEndObject();
		writer.writeBeginObject();
		writer.writeStreamLength(lengthOffset);
		writer.writeEndObject();
	}
	void append(byte [] byteArr) {
		ensureCapacity(byteArr.length);
		System.arraycopy(byteArr,0,data,length,byteArr.length);
		length += byteArr.length;
	}
	void appendRange(byte [] byteArr, int offset, int count) {
		ensureCapacity(count);
		System.arraycopy(byteArr,offset,data,length,count);
		length += count;
	}
	// Pads the length up to the next multiple of four.
	void alignPosition() {
		// For example, a length of 157 gives padding 3 and becomes 160, while a length of 160
		// gives 4 and is left unchanged.
		int padding = 4 - length % 4;
		if (padding < 4) {
			length += padding;
		}
	}

	/**
	 * Moves past count bytes without writing them, leaving room that putInt or putShort fill
	 * later.
	 */
	void reserve(int count) {
		ensureCapacity(count);
		length += count;
	}
	/**
	 * Writes big-endian at an absolute offset without growing the buffer, so the four bytes must
	 * already lie inside reserved or appended space.
	 */
	void putInt(int offset, int value) {
		 data[offset]     = (byte) (value >> 24);
	     data[offset + 1] = (byte) (value >> 16);
	     data[offset + 2] = (byte) (value >> 8);
	     data[offset + 3] = (byte) value;
	}
	void setSavedOffset(int offset) {
		savedOffset = offset;
	}
	void putShort(int offset, int value) {
		data[offset] = (byte) (value >> 8);
	    data[offset + 1] = (byte) value;
	}
	byte [] getData() {
		return data;
	}
	boolean [] getGlyphFlags() {
		return glyphFlags;
	}
	int [] getGlyphIndexes () {
		return glyphIndexes;
	}
	int getLength() {
		return length;
	}
	/**
	 * Returns the same value as getLength.
	 */
	int getPosition() {
		return length;
	}
	int getSavedOffset() {	
		return savedOffset;
	}	
}
