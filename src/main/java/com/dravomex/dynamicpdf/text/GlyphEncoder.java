/*
 * Writes text as two-byte glyph identifiers for a font whose encoding is declared as the
 * Identity-H CMap. Each character is translated through a glyph map, and every emitted glyph is
 * reported to the FontSubsetter. setGlyphMap must be called before writeEncoded or encode, and
 * setUnicodes before getUnicodeValue, because both arrays start out null. getUnicodeValue works in
 * the other direction, turning a glyph location back into the character stored for it.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.ByteChunk2;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.FontSubsetter;

public class GlyphEncoder extends Encoder {

	private static byte[] encodingName2 = {'I', 'd', 'e', 'n', 't', 'i', 't', 'y', '-', 'H'};
	/**
	 * Indexed by glyph location; locations past its end read as 0 in getUnicodeValue.
	 */
	private char[] unicodes = null;
	
	/**
	 * Indexed by character code, so it must be longer than the largest character passed in, or
	 * lookups throw ArrayIndexOutOfBoundsException.
	 */
	private char[] glyphMap = null;

	GlyphEncoder() {
		super(false);
	}

	@Override
	public void writeEncoded(ByteChunk2 chunk, FontSubsetter fontSubsetter, char[] chars, int offset, int length,
			boolean rtl) {
		char ch;

		int i;
		String legacyFont = Encoder.getEncodingName();

		chunk.begin();

		if (rtl) {
			for (i = offset + length - 1; i >= offset; i--) {
				// The glyph id replaces the character; for example, glyphMap['A'] = 0x0024 writes
				// the bytes 0x00 0x24.
				ch = glyphMap[chars[i]];

				// Recorded for every glyph that is written, so the subsetter sees each one that
				// appears in the output.
				fontSubsetter.glyphUsed(ch);

				chunk.append((byte) (ch >> 8));
				chunk.append((byte) ch);

				if (legacyFont != null) {
					break;
				}
			}

			if (legacyFont == null) {
				chunk.end();
				return;
			}
		}

		for (i = offset; i < offset + length; i++) {
			ch = glyphMap[chars[i]];

			fontSubsetter.glyphUsed(ch);

			chunk.append((byte) (ch >> 8));
			chunk.append((byte) ch);

			if (legacyFont != null) {
				break;
			}
		}

		chunk.end();
	}

	void setUnicodes(char[] unicodes) {
		this.unicodes = unicodes;
	}

	@Override
	public int byteWidth() {
		return 2;
	}

	void setGlyphMap(char[] glyphMap) {
	  this.glyphMap = glyphMap;
    }
	
	@Override
	public void drawEncoding(DocumentWriter docWriter) {
		docWriter.writeName(emptyBytes);
		docWriter.writeName(encodingName2);
	}

	@Override
	public byte[] encode(FontSubsetter fontSubsetter, char[] chars, int offset, int length, boolean rtl) {
		char ch;

		int i;

		String legacyFont = Encoder.getEncodingName();
		// Exactly two bytes per character, so the array is never trimmed.
		byte[] temp = new byte[length * 2];

		if (rtl) {
			int pos = offset + length - 1;
			for (i = 0; i < length; i++) {
				// pos runs backward from the slice end while i fills temp from the front, which
				// reverses the order.
				ch = glyphMap[chars[pos--]];
				fontSubsetter.glyphUsed(ch);

				temp[i * 2] = (byte) (ch >> 8);
				temp[i * 2 + 1] = (byte) ch;
				if (legacyFont != null) {
					break;
				}
			}

			if (legacyFont == null) {
				return temp;
			}

		}

		for (i = offset; i < offset + length; i++) {
			ch = glyphMap[chars[i]];
			fontSubsetter.glyphUsed(ch);
			// Subtracting offset maps the slice start to byte 0 of temp.
			temp[(i - offset) * 2] = (byte) (ch >> 8);
			temp[(i - offset) * 2 + 1] = (byte) ch;
			if (legacyFont != null) {
				break;
			}
		}

		return temp;
	}

	public char getUnicodeValue(int locationId) {
		return locationId < unicodes.length ? unicodes[locationId] : 0;
	}
}
