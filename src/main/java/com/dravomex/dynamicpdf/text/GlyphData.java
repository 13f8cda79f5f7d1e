/*
 * Reads a glyph outline from a CmapTable2 starting at the offset in a shared IntHolder, which the
 * constructor advances past each field it reads. It reads three 16-bit values, and when the high
 * byte of the third is zero it calls readContours. readContours reads a contour count and three
 * more values, then builds one GlyphContour per contour from a second holder. In every other case
 * the constructor throws GeneratorException with a message built at class initialization.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.IntHolder;
import com.dravomex.dynamicpdf.Resource;

public class GlyphData{

	GlyphContour [] contours;
	private int numberOfContours;
	private int xMin;
	private int yMin;

	GlyphData(CmapTable2 table, int size, IntHolder offset) {
		Resource[] resources = GlyphStream.getResources();
		contours = null;
		numberOfContours = table.readUnsignedShort(offset.value);
		offset.value += 2;
		xMin = table.readUnsignedShort(offset.value);
		offset.value += 2;
		yMin = table.readUnsignedShort(offset.value);
		offset.value += 2;
		// readUnsignedShort yields 0 to 65535, so only values below 256 take this path.
		if (yMin >> 8 == 0) {
			offset.value = readContours(table,size,offset.value);
			if (resources != null) {
				return;
			}
		}
		throw new GeneratorException(errorMessage);
	}
	private int readContours(CmapTable2 table, int size, int offset) {
		int nContours = table.readUnsignedShort(offset);
		offset += 2;
		Resource[] resources = GlyphStream.getResources();
		// These three values are read and discarded; only the offset advance matters.
		table.readUnsignedShort(offset);
		offset += 2;
		table.readUnsignedShort(offset);
		offset += 2;
		table.readUnsignedShort(offset);
		offset += 2;
		if (nContours > 0) {
			// With a count of 0, contours stays null and getContours returns null.
			contours = new GlyphContour[nContours];
		}
		// Each GlyphContour advances this shared holder, so the next one starts where the previous
		// one ended; the method returns the offset before the first contour, not holder.value.
		IntHolder holder = new IntHolder(offset);
		for (int i = 0; i < nContours; ++i) {
			contours[i] = new GlyphContour(table,size,holder);
			if (resources == null) {
				break;
			}
		}
		return offset;
	}
	
	// Reverses the XOR encoding of the given characters.
	private static String decodeString(int keySeed, char[] enc)
	{
		for (int i = 0; i < enc.length; i++) {
			int key;
			switch (i % 7) {
				case 0:
					key = 198;
					break;
				case 1:
					key = 143;
					break;
				case 2:
					key = 236;
					break;
				case 3:
					key = 226;
					break;
				case 4:
					key = 43;
					break;
				case 5:
					key = 112;
					break;
				default:
					key = 209;
					break;
			}
			enc[i] = (char) (key ^ keySeed ^ enc[i]);
		}
		return new String(enc).intern();
	}

	private static char[] toChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length == 1)
			chars[0] = (char) (chars[0] ^ 209);

		return chars;
	}
	public GlyphContour [] getContours() {
		return contours;
	}
	/**
	 * Built once at class initialization through decodeString and used as the message of the
	 * exception thrown by the constructor.
	 */
	private static final String errorMessage = decodeString(186, toChars(""));

}
