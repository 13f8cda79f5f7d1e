/*
 * Walks one TIFF image file directory. The constructor loads the directory's 12-byte entries into
 * memory, and a cursor of currentIndex and currentTag moves over them by tag number. While the
 * tags ascend, the cursor moves by a linear scan. If any tag is out of order, a map from tag to
 * entry position is built and used instead. Value accessors read the current entry's type, count
 * and 4-byte value field, following that field as a file offset for arrays and rationals.
 * getNextSubFile follows the link stored after the last entry to open the next directory.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import java.util.Hashtable;

import com.dravomex.dynamicpdf.imaging.ImageParsingException;

public class TiffFileReader {

	public TiffFileReader(TiffReader reader, int startOffset) {
		ifdOffset = startOffset;
		this.reader = reader;
		// The directory starts with a 2-byte entry count, and each entry is 12 bytes: tag, type,
		// value count, then the value or its offset.
		entryCount = reader.readShort(startOffset);
		entries = reader.readBytes(startOffset + 2, entryCount * 12);
		resetToFirst();
		// Must follow resetToFirst, because the check starts from the tag of entry 0.
		ensureSorted();
		// Tag 254 holds the subfile type. An absent tag leaves it at 0.
		if (moveTo(254))
			subFileType = (int)readLong();
		else
			subFileType = 0;
	}

	private void resetToFirst() {
		currentIndex = 0;
		currentTag = reader.readShortFrom(entries, 0);
	}

	void ensureSorted() {
		int lastTag = currentTag;
		for (int i = 1; i < entryCount; i++) {
			int nextTag = reader.readShortFrom(entries, i * 12);
			// A single descent means the scans in moveTo and moveBackTo could miss tags, so the
			// index is built.
			if (nextTag < lastTag) {
				buildTagIndex();
				break;
			}
			lastTag = nextTag;
		}
	}

	void readBytes(int offset, byte[] destination, int destStartIndex, int length) {
		reader.readInto(offset, destination, destStartIndex, length);
	}

	boolean seekTag(int tagNumber) {
		Integer index = (Integer)tagIndex.get(new Integer(tagNumber));
		if (index == null)
			return false;
		else {
			currentIndex = index.intValue();
			currentTag = tagNumber;
			return true;
		}
	}

	void buildTagIndex() {
		tagIndex = new Hashtable(entryCount);
		for (int i = 0; i < entryCount; i++) {
			int aTag = reader.readShortFrom(entries, i * 12);
			tagIndex.put(new Integer(aTag), new Integer(i));
		}
	}

	int getCurrentTag() {
		return currentTag;
	}

	int getSubFileType() {
		return subFileType;
	}

	int getEntryType() {
		return reader.readShortFrom(entries, currentIndex * 12 + 2);
	}

	int getEntryCount() {
		return reader.readLongFrom(entries, currentIndex * 12 + 4);
	}

	public TiffFileReader getNextSubFile() {
		// The next directory's offset follows the last entry. For a directory at offset 8 with 10
		// entries, it is read at 8 + 2 + 120 = 130.
		int address = reader.readLong(ifdOffset + 2 + entryCount * 12);
		// An offset of 0, or a directory with no entries, ends the chain.
		if (address > 0 && reader.readShort(address) > 0)
			return new TiffFileReader(reader, address);
		else
			return null;
	}

	int[] readIntArray() {
		return (getEntryType() == 3
				? readShortArray()
				: readLongArray());
	}

	byte[] readInterleavedBytes() {
		int entryCount = getEntryCount();
		int r = 0;
		// The color map is three equal planes of 16-bit values. For 768 values, red starts at byte
		// 0, green at 512 and blue at 1024.
		int g = entryCount / 3 * 2;
		int b = g * 2;
		// Little-endian files hold the high byte of each 16-bit value second.
		if (reader instanceof LittleEndianTiffReader) {
			r = 1;
			g += 1;
			b += 1;
		}
		byte[] ret = new byte[entryCount];
		byte[] buffer = reader.readBytes(readLong(), entryCount * 2);
		// Takes the high byte of each 16-bit value and writes the planes out interleaved as R, G,
		// B.
		for (int i = 0; i < entryCount; ) {
			ret[i++] = buffer[r];
			ret[i++] = buffer[g];
			ret[i++] = buffer[b];
			r += 2;
			g += 2;
			b += 2;
		}
		return ret;
	}

	int[] readLongArray() {
		int entryCount = getEntryCount();
		checkArrayLength(entryCount, 4);
		int[] ret = new int[entryCount];
		// A single 4-byte value sits in the value field itself, so no file read is needed.
		if (entryCount == 1) {
			ret[0] = readLong();
			return ret;
		}
		byte[] buffer = reader.readBytes(readLong(), entryCount * 4);
		for (int i = 0; i < entryCount; i++) {
			ret[i] = reader.readLongFrom(buffer, i * 4);
		}
		return ret;
	}

	int getDataLength() {
		return reader.getSource().length();
	}

	/**
	 * Moves backwards through the entries to the tag with the number given.
	 * Returns whether the tag was found.
	 */
	public boolean moveBackTo(int tagNumber) {
		if (tagIndex == null) {
			// A backward scan is correct only while the tags ascend, which holds whenever tagIndex
			// is null.
			while (currentTag > tagNumber
				&& currentIndex > 0) {
				currentIndex--;
				currentTag = reader.readShortFrom(entries, currentIndex * 12);
			}
			return currentTag == tagNumber;
		} else
			return seekTag(tagNumber);
	}

	/**
	 * Moves forwards through the entries to the tag with the number given.
	 * Returns whether the tag was found.
	 */
	public boolean moveTo(int TagNumber) {
		if (tagIndex == null) {
			while (currentTag < TagNumber
					&& currentIndex < entryCount - 1) {
				currentIndex++;
				currentTag = reader.readShortFrom(entries, currentIndex * 12);
			}
			return currentTag == TagNumber;
		} else
			return seekTag(TagNumber);
	}

	public int readLong() {
		return (int)reader.readLongFrom(entries, currentIndex * 12 + 8);
	}

	public float readRational() {
		float ret = 0;
		byte[] valueBuffer = new byte[8];
		readBytes(readLong(), valueBuffer, 0, 8);
		int denominator = reader.readLongFrom(valueBuffer, 4);
		// A zero denominator returns 0 instead of dividing.
		if (denominator != 0) {
			int numerator = reader.readLongFrom(valueBuffer, 0);
			if (numerator == 0)
				return 0;
			ret = (float)numerator / denominator;
		}
		return ret;
	}

	public int readShort() {
		return reader.readShortFrom(entries, currentIndex * 12 + 8);
	}

	public int[] readShortArray() {
		int entryCount = getEntryCount();
		checkArrayLength(entryCount, 2);
		int[] ret = new int[entryCount];
		// Up to two shorts fit in the 4-byte value field, at entry bytes 8 and 10.
		if (entryCount <= 2) {
			ret[0] = readShort();
			if (entryCount == 2)
				ret[1] = reader.readShortFrom(entries, currentIndex * 12 + 10);
			return ret;
		}
		byte[] buffer = reader.readBytes(readLong(), entryCount * 2);
		for (int i = 0; i < entryCount; ++i)
			ret[i] = reader.readShortFrom(buffer, i * 2);
		return ret;
	}

	public int readShortOrLong() {
		return (getEntryType() == 3
				? readShort()
				: readLong());
	}

	private void checkArrayLength(int count, int itemSize) {
		// Rejects a count whose bytes exceed the source length, with the limit never below 8. For
		// example, 1000 longs need 4000 bytes. The long product avoids int overflow.
		if (count < 0 || (long)count * itemSize > Math.max(getDataLength(), 8))
			throw new ImageParsingException("Invalid TIFF entry count.");
	}

	private byte[] entries = null;
	private int entryCount;
	private int ifdOffset;

	private TiffReader reader;

	private int currentTag;
	private int currentIndex;
	private int subFileType;

	private Hashtable tagIndex = null;
}
