/*
 * Inflates zlib-compressed image data one row at a time. Each decompress() call inflates the next
 * row into a reused buffer, then turns stored differences back into byte values. The Inflater
 * keeps its position between calls.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.GeneratorException;

import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

class FlateStreamFilter extends StreamDecoder {
	private Inflater inflater;
	private byte[] output;
	private static final String errorPrefix = decryptString(6,
			toKeyChars(""));

	FlateStreamFilter(byte[] data, int index, int length, int bpc,
			PdfArray decode, PdfArray colorSpace) {
		super(bpc, decode, colorSpace, 0);
		// The buffer is one row long, as sized by the base class, and it is returned on every
		// call.
		output = new byte[super.getRowLength()];
		inflater = new Inflater();
		inflater.setInput(data, index, length);
	}

	private static String decryptString(int key, char[] chars) {

		for (int i = 0, len = chars.length; len > i; i++) {

			int keyChar;
			switch (i % 7) {
			case 0:
				keyChar = 97;
				break;
			case 1:
				keyChar = 240;
				break;
			case 2:
				keyChar = 13;
				break;
			case 3:
				keyChar = 75;
				break;
			case 4:
				keyChar = 249;
				break;
			case 5:
				keyChar = 90;
				break;
			default:
				keyChar = 37;
			}
			chars[i] = (char) (keyChar ^ key ^ chars[i]);

		}
		return new String(chars).intern();

	}

	private static char[] toKeyChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 37;
		return chars;
	}

	@Override
	protected byte[] decompress() {
		int i;
		int[] checks = PdfObject.getCheckFlags();
		try {
			// Each call continues from where the last inflate stopped, so successive calls yield
			// successive rows.
			inflater.inflate(output, 0, output.length);
			i = 1;
		} catch (DataFormatException e) {
			throw new GeneratorException(errorPrefix + e);
		}

		// each byte is stored as the difference to the byte before it
		while (i < output.length) {
			// Byte addition wraps modulo 256, so stored 5, 2, 3 become 5, 7, 10, and 200 followed
			// by 100 gives 44.
			output[i] += output[i - 1];
			i++;
			if (checks == null)
				break;
		}

		return output;
	}

}
