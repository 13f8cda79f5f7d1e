/*
 * Decodes 16- and 32-bit TIFF values stored most significant byte first, either by seeking the
 * shared byte source to an offset or by reading from a byte array already loaded.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.io.ByteSource;

public class BigEndianTiffReader extends TiffReader {
	public BigEndianTiffReader(ByteSource in) {
		super(in);
	}

	private static int unsignedByte(byte b) {
		// Maps a signed Java byte to 0..255, so 0xFF (-1) becomes 255.
		return b < 0 ? b + 256 : b;
	}

	@Override
	int readShort(int offset) {
		setPosition(offset);
		// The first byte read becomes the high byte, so bytes 0x01 0x02 at the offset give 0x0102
		// = 258.
		return (getSource().read() << 8 | getSource().read());
	}

	@Override
	int readShortFrom(byte[] src, int offset) {
		return unsignedByte(src[offset]) << 8 | unsignedByte(src[offset + 1]);
	}

	@Override
	int readLongFrom(byte[] src, int offset) {
		// Bytes 0x00 0x00 0x01 0x00 give 256.
		return (unsignedByte(src[offset++]) << 24
				| unsignedByte(src[offset++]) << 16
				| unsignedByte(src[offset++]) << 8
				| unsignedByte(src[offset]));
	}

	@Override
	public int readLong(int offset) {
		setPosition(offset);
		return (getSource().read() << 24
				| getSource().read() << 16
				| getSource().read() << 8
				| getSource().read());
	}
}
