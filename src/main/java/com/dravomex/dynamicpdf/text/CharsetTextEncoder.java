/*
 * Encodes text for PDF output at two bytes per character. writeEncoded appends big-endian 16-bit
 * code units to a ByteChunk2. encode converts the characters with a Java charset whose name is
 * read from the static strings table. Both paths honour the rtl flag by emitting the slice's
 * characters in reverse order. The static initializer must have filled strings before encode runs,
 * because encode looks up both the charset name and its error-message prefix there.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.ByteChunk2;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.FontSubsetter;

import java.io.UnsupportedEncodingException;

public class CharsetTextEncoder extends Encoder {
	private static final String[] strings;

	/**
	 * Name written by drawEncoding after the inherited emptyBytes name.
	 */
	private static byte[] encodingName3;
	
	static {
		// unpacks the length-prefixed, xor-encoded string table
		String[] strarr = new String[2];
		int idx = 0;
		int quo = "".length();
		int pos = -1;
		char size = '\u001d';
		// Each pass slices size characters after pos and decodes them into the next table slot. It
		// then reads the following character as the next slice length, and stops once pos reaches
		// the end of the source.
		while (quo > 0) {
			int start = pos + 1;
			String subst = "".substring(start, start + size);
			char[] chars = toChars(subst);
			subst = decode(176, chars);
			strarr[idx++] = subst;
			pos = size + start;
			if (pos >= quo) {
				break;
			}
			size = "".charAt(pos);
		}
		strings = strarr;

		encodingName3 = new byte[] {};
	}
	
	public CharsetTextEncoder() {
		super(false);
	}
	
	/**
	 * Maps any UTF-16 surrogate code unit, high or low, to U+FFFD, so each emitted byte pair is a
	 * complete BMP character; a surrogate pair therefore becomes two replacement characters.
	 */
	private int sanitizeChar(char ch) {
		if (0xd800 <= ch && 0xdfff >= ch)
			return 0xfffd;
		else
			return ch;
	}
	
	/**
	 * Each character is XORed with a key chosen by its position modulo 7 and then with val. The
	 * result is interned, so equal decoded strings share one instance.
	 */
	private static String decode(int val, char[] chars) {
		int lim = chars.length;
		int count = 0;
		while (lim > count) {
			char var = chars[count];
			int mod = count % 7;
			int val2 = 0;
			switch (mod) {
			case 0:
				val2 = 16;
				break;
			case 1:
				val2 = 35;
				break;
			case 2:
				val2 = 129;
				break;
			case 3:
				val2 = 90;
				break;
			case 4:
				val2 = 212;
				break;
			case 5:
				val2 = 142;
				break;
			case 6:
				val2 = 121;
				break;
			}
			var ^= val2;
			int ch = var;
			int _val_ = val;
			ch ^= _val_;
			chars[count] = (char) ch;
			count++;
		}
		String str = new String(chars);
		return str.intern();
	}

	/**
	 * Only single-character slices get the extra XOR with 121 before decode runs.
	 */
	private static char[] toChars(String subst) {
		char[] chars = subst.toCharArray();
		if (2 > chars.length) {
			char ch = chars[0];
			ch ^= 121;
			chars[0] = ch;
		}
		return chars;
	}

	private static GeneratorException passThrough(GeneratorException genex) {
		return genex;
	}
	
	@Override
	public int byteWidth() {
		// Matches the two bytes that writeEncoded appends per character.
		return 2;
	}

	@Override
	public void writeEncoded(ByteChunk2 chunk, FontSubsetter fontSubsetter, char[] chars, int offset, int length,
			boolean rtl) {
		int ch;

		int i;
		String legacyEncoding = Encoder.getEncodingName();

		// begin and end bracket every call, including the early return after the reverse pass.
		chunk.begin();

		// Reverse pass walks from the slice's last character back to offset; for example, offset 2
		// and length 3 emit chars[4], chars[3], chars[2].
		if (rtl) {
			for (i = offset + length - 1; i >= offset; i--) {
				ch = sanitizeChar(chars[i]);

				// High byte first: 'A' (0x41) gives 0x00 then 0x41, and U+4E2D gives 0x4E then
				// 0x2D.
				chunk.append((byte) (ch >> 8));
				chunk.append((byte) ch);

				if (legacyEncoding != null) {
					break;
				}
			}

			if (legacyEncoding == null) {
				chunk.end();
				return;
			}
		}

		for (i = offset; i < offset + length; i++) {
			ch = sanitizeChar(chars[i]);

			chunk.append((byte) (ch >> 8));
			chunk.append((byte) ch);

			if (legacyEncoding != null) {
				break;
			}
		}

		chunk.end();
	}
	
	@Override
	public void drawEncoding(DocumentWriter docWriter) {
		docWriter.writeName(emptyBytes);
		docWriter.writeName(encodingName3);
	}

	@Override
	public byte[] encode(FontSubsetter fontSubsetter, char[] chars, int offset, int length, boolean rtl) {
		int i;
		String legacyEncoding = Encoder.getEncodingName();

		// Builds a reversed copy of the slice and converts it, returning without reaching the
		// forward conversion below.
		if (rtl) {
			char[] temp1 = new char[length];
			for (i = 0; i < length; i++) {
				temp1[i] = chars[offset + length - 1 - i];
				
				if (legacyEncoding != null) {
					break;
				}
			}

			String tempz = new String(temp1, 0, length);
			try {
				// The byte count here depends on the named charset, not on byteWidth, and
				// surrogates reach the charset unchanged, unlike in writeEncoded.
				return tempz.getBytes(strings[1]);
			} catch (UnsupportedEncodingException uex) {
				// A missing charset surfaces as a GeneratorException whose message is the
				// strings[0] prefix followed by the original exception's text.
				throw new GeneratorException(
						new StringBuffer().append(strings[0]).append(uex).toString());
			}
		}

		String temp2 = new String(chars, offset, length);
		try {
			return temp2.getBytes(strings[1]);
		} catch (UnsupportedEncodingException uex) {
			throw new GeneratorException(new StringBuffer().append(strings[0]).append(uex).toString());
		}
	}
}
