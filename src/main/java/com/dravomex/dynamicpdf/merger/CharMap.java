/*
 * Decodes a simple font's bytes one by one. The unsigned code is looked up in the differences
 * table, and a glyph name found there becomes a char. Codes left over fall back to Mac Roman or
 * Windows-1252, chosen by the base encoding name.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.text.Encoder;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

/**
 * The character codes of a font whose encoding has differences: each code the differences name
 * maps to that glyph, the other codes to the base encoding.
 */
class CharMap {
	private Hashtable differences;
	private String baseEncoding;

	CharMap(Hashtable differences, String baseEncoding) {
		this.differences = differences;
		this.baseEncoding = baseEncoding;
	}

	char map(byte b) {
		int code = b & 0xff;
		// Keys are Integer codes 0..255; a null table sends every byte to the base encoding.
		Object name = differences == null ? null : differences.get(new Integer(code));
		if (name != null) {
			String glyph = name.toString();
			// A one-letter glyph name is taken as the character itself.
			if (glyph.length() == 1) {
				return glyph.charAt(0);
			}
			// A name such as uni00E9 holds four hex digits after "uni" and gives U+00E9; if
			// parsing fails, the general glyph lookup is tried next.
			if (glyph.length() == 7 && glyph.startsWith("uni")) {
				try {
					return (char) Integer.parseInt(glyph.substring(3), 16);
				} catch (NumberFormatException e) {
				}
			}
			char c = Encoder.decodeGlyphName(glyph);
			// A zero result is treated as no match, so the byte drops to the base encoding.
			if (c != 0) {
				return c;
			}
		}
		try {
			// Any base name other than MacRomanEncoding, including null, uses Windows-1252.
			String charset = "MacRomanEncoding".equals(baseEncoding) ? "MacRoman" : "Cp1252";
			return new String(new byte[] { b }, charset).charAt(0);
		} catch (UnsupportedEncodingException e) {
			return (char) code;
		}
	}

	String decode(byte[] data) {
		StringBuffer sb = new StringBuffer(data.length);
		for (int i = 0; i < data.length; i++) {
			sb.append(map(data[i]));
		}
		return sb.toString();
	}
}
