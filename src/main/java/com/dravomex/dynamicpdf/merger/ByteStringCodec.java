/*
 * Maps PDF string and name bytes to Java text with static helpers. Bytes become one unsigned char
 * each, or UTF-16BE is used after an FE FF mark.
 */
package com.dravomex.dynamicpdf.merger;

/**
 * Turns the bytes of PDF strings and names into text.
 */
public class ByteStringCodec {

	private ByteStringCodec() {
	}

	/**
	 * Decodes bytes one character each (PDFDocEncoding, as Latin-1).
	 */
	public static String decode(byte[] data) {
		return decode(data, 0, data.length);
	}

	/**
	 * Decodes <code>length</code> bytes from <code>offset</code>, one character each.
	 */
	public static String decode(byte[] data, int offset, int length) {
		char[] chars = new char[length];
		for (int i = 0; i < length; i++) {
			// Masking keeps bytes 0x80..0xFF as U+0080..U+00FF rather than negative chars.
			chars[i] = (char) (data[offset + i] & 0xFF);
		}
		return new String(chars);
	}

	/**
	 * Decodes a text string: UTF-16BE when it starts with the byte order mark FE FF,
	 * otherwise one character per byte.
	 */
	public static String toText(byte[] data) {
		if (data.length > 1 && (data[0] & 0xFF) == 0xFE && (data[1] & 0xFF) == 0xFF) {
			// The two mark bytes are dropped and an odd trailing byte is ignored: 7 bytes give
			// (7-2)/2 = 2 chars.
			char[] chars = new char[(data.length - 2) / 2];
			for (int i = 0; i < chars.length; i++) {
				// Takes the high byte first, then the low byte, as UTF-16BE.
				chars[i] = (char) (((data[2 + i * 2] & 0xFF) << 8) | (data[3 + i * 2] & 0xFF));
			}
			return new String(chars);
		}
		return decode(data);
	}
}
