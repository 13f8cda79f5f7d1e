/*
 * Writes a list of one number per object for the first getFirstCount objects, then a dictionary
 * holding a count and an identifier array, then the document trailer's xref offset. The
 * constructor sizes the byte buffer from digit counts, and writeTo fills it and sends it to the
 * stream. setOffset and getEndOffset let the caller record where the section lands.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.IOException;
import java.io.OutputStream;

class PageTreeWriter extends PdfObjectWriter {
	private static final String errorPrefix;
	static {
		errorPrefix = decodeString(32, toChars(""));
	}

	private int offset;
	private int byteSize;
	private int objectCount;
	private int tailLength;
	private SortedObjects document;

	PageTreeWriter(SortedObjects document) {
		super();
		offset = 0;
		this.document = document;
		// This is one more than the number of objects looped over in writeTo, and the same value
		// is written as the count in both places.
		objectCount = document.getFirstCount() + 1;
		// Each object is given 20 bytes. Example: firstCount 9 gives objectCount 10, so 2*2 + 200
		// + 5 digits for an xref offset of 12345 + 117 = 326 bytes.
		byteSize = digitCount(objectCount) * 2 + (20 * objectCount)
				+ digitCount(document.getTrailer().getXrefOffset()) + 44 + 73;
		tailLength = super.digitCount(document.getFirstCount() + 1) + 7;
	}

	private static String decodeString(int decodeKey, char[] encodedChars) {
		int size = encodedChars.length;
		for (int i = 0; size > i; ++i) {
			int value;
			switch (i % 7) {
			case 0:
				value = 214;
				break;
			case 1:
				value = 144;
				break;
			case 2:
				value = 112;
				break;
			case 3:
				value = 137;
				break;
			case 4:
				value = 41;
				break;
			case 5:
				value = 100;
				break;
			default:
				value = 157;
				break;
			}
			encodedChars[i] = ((char) (value ^ decodeKey ^ encodedChars[i]));
		}
		return new String(encodedChars).intern();
	}

	private static char[] toChars(String s) {
		char[] c = s.toCharArray();
		if (c.length == 1)
			c[0] ^= 157;
		return c;
	}

	void writeTo(OutputStream os) {
		buffer = new byte[byteSize];
		writeBytes(xrefKeyword);
		String label = PdfObject.getLabel();
		writeSmallInt(objectCount);
		writeNewline();
		writeBytes(emptyToken);
		for (int i = 0; (i < document.getFirstCount()); i++) {
			writeInt(document.getObject(i).getLevel());
			if (label != null) {
				break;
			}
		} // end of for (int i = 0;...
		writeBytes(startXrefKeyword);
		writeStartDict();
		writeNamedBytes(pagesKeyword);
		writeSpace();
		writeSmallInt(objectCount);
		writeNamedBytes(idKey);
		writeArrayStart();
		writeHexString(document.getEncrypter().getFileId());
		// The same file identifier fills both array slots.
		writeHexString(document.getEncrypter().getFileId());
		writeArrayEnd();
		writeEndDict();
		writeBytes(headerToken);
		writeSmallInt(document.getTrailer().getXrefOffset());
		writeBytes(trailerKeyword);
		writeNewline();
		try {
			os.write(buffer, 0, position);
		} catch (IOException e) {
			throw new GeneratorException(errorPrefix + e);
		} // end of try-catch
	} // end of method writeTo

	void setOffset(int newValue) {
		offset = newValue;
	} // end of method setOffset

	int getOffset() {
		return offset;
	} // end of method getOffset

	int getSize() {
		return byteSize;
	} // end of method getSize

	/**
	 * tailLength is fixed at construction: with offset 5000 and objectCount 10 this returns 5000 +
	 * 2 + 7 = 5009.
	 */
	int getEndOffset() {
		return offset + tailLength;
	} // end of method getEndOffset
}
