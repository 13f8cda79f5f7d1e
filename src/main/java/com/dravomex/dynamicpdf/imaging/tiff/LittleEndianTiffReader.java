/*
 * Decodes 16- and 32-bit TIFF values stored least significant byte first, from the shared byte
 * source at a given offset or from a byte array already loaded.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.io.ByteSource;

public class LittleEndianTiffReader extends TiffReader {
	public LittleEndianTiffReader(ByteSource in) {
		super(in);
	}

	private static int unsignedByte(byte b) {
		// Maps a signed Java byte to 0..255, so -1 becomes 255.
		return b < 0?b + 256:(int)b;
	}

	@Override
	int readShort(int offset) {
		setPosition(offset);
		// The first byte read is the low byte, so bytes 0x02 0x01 give 0x0102 = 258.
		return (getSource().read() | getSource().read() << 8);
	}

	@Override
	int readShortFrom(byte[] src, int offset) {
		return unsignedByte(src[offset]) | unsignedByte(src[offset + 1]) << 8;
	}

	@Override
	int readLongFrom(byte[] src, int offset) {
		// Bytes 0x00 0x01 0x00 0x00 give 256, the reverse order of the big-endian reader.
		return (unsignedByte(src[offset++])
				| unsignedByte(src[offset++]) << 8
				| unsignedByte(src[offset++]) << 16
				| unsignedByte(src[offset]) << 24);
	}

	@Override
	public int readLong(int offset) {
		setPosition(offset);
		return (getSource().read()
				| getSource().read() << 8
				| getSource().read() << 16
				| getSource().read() << 24);
	}
}
