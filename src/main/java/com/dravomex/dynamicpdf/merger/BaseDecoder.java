/*
 * Gives per-font text decoders their shared helpers. Subclasses supply byte and string decoding
 * and say whether the font has its own encoding or a character map. This base does hex-string
 * parsing, array copying and Windows-1252 or Mac Roman conversion, and it reports Helvetica
 * metrics by default.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Font;

import java.io.UnsupportedEncodingException;

/**
 * Base of the decoders that turn the strings of a page's text operators into text, one decoder
 * a font of the page.
 */
abstract class BaseDecoder {
	private static final String primaryName = "WinAnsiEncoding";
	private static final String secondaryName = "MacRomanEncoding";

	static int toUnsigned(byte b) {
		// Masks to 0..255, so byte -1 gives 255.
		return b & 0xff;
	}

	abstract char decodeByte(byte b);

	abstract String decodeString(PdfString text) throws Exception;

	/**
	 * Whether the font gives an encoding of its own.
	 */
	abstract boolean hasEncoding();

	/**
	 * Whether the font's strings are decoded through its character map.
	 */
	abstract boolean isHandled();

	/**
	 * The font whose metrics stand for the read font.
	 */
	Font getFont() {
		return Font.getHelvetica();
	}

	char decodeHexCode(String code) {
		// Parses the code as hex and narrows it to a byte, so "41" decodes byte 0x41 and "1FF"
		// keeps only its low 8 bits (0xFF); a non-hex code throws NumberFormatException.
		return decodeByte((byte) Integer.parseInt(code, 16));
	}

	String getPrimaryName() {
		return primaryName;
	}

	String getSecondaryName() {
		return secondaryName;
	}

	byte[] toBytes(byte[] data) {
		byte[] copy = new byte[data.length];
		System.arraycopy(data, 0, copy, 0, data.length);
		return copy;
	}

	/**
	 * Turns the hex digits of a hex string into its bytes; white space is skipped and a last lone
	 * digit is taken as followed by 0.
	 */
	byte[] decodeHex(byte[] digits) {
		// Upper bound: one byte per two digits, plus one for a trailing lone digit.
		byte[] out = new byte[digits.length / 2 + 1];
		int count = 0;
		int high = -1;
		for (int i = 0; i < digits.length; i++) {
			// Any non-hex byte gives -1 and is skipped, not only white space.
			int value = Character.digit((char) (digits[i] & 0xff), 16);
			if (value < 0) {
				continue;
			}
			if (high < 0) {
				high = value;
			} else {
				out[count++] = (byte) (high * 16 + value);
				high = -1;
			}
		}
		if (high >= 0) {
			// Example: the digits "4 1 7" give 0x41, then 0x70 from the lone 7.
			out[count++] = (byte) (high * 16);
		}
		byte[] result = new byte[count];
		System.arraycopy(out, 0, result, 0, count);
		return result;
	}

	String decodeLatin(byte[] data) {
		return decode(data, "Cp1252");
	}

	String decodeAlternate(byte[] data) {
		return decode(data, "MacRoman");
	}

	private static String decode(byte[] data, String charset) {
		try {
			return new String(data, charset);
		} catch (UnsupportedEncodingException e) {
			return new String(data);
		}
	}
}
