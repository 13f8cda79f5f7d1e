/*
 * Builds and writes one fixed-size dictionary whose first key is /Linearized, filled with offsets
 * and counts read from the SortedObjects document and its encrypter. The constructor works out the
 * reserved size from digit counts and the length of the first layout entry's object, so getLength
 * is known before writeTo runs. writeTo then allocates exactly that many bytes, writes the
 * entries, pads with separators and sends the buffer to the stream.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.IOException;
import java.io.OutputStream;

class CatalogWriter extends PdfObjectWriter {
	private static final String errorPrefix;
	static {
		errorPrefix = decodeString(220, toChars(""));
	}

	// the key that marks the dictionary as the linearization parameters
	private static final byte[] catalogBody = { '/', 'L', 'i', 'n', 'e', 'a', 'r', 'i', 'z', 'e', 'd' };

	private int catalogNumber;

	private int pageCount;
	private int length;
	private int pagesNumber;
	private SortedObjects document;
	private PdfObject infoObject;

	CatalogWriter(SortedObjects document, int gen) {
		super();
		this.document = document;
		// This object is copied byte for byte into the record, so its data length is part of the
		// reserved size.
		infoObject = document.getEncrypter().getObjectLayout().getFirst().getObject();
		catalogNumber = gen;
		pageCount = document.getEncrypter().getDocument().getPages().size();
		pagesNumber = digitCount(document.getEncrypter().getMaxObjectNumber()) + 1;
		// pagesNumber holds a digit width, the largest object number's digit count plus one, and
		// is counted five times. Example: object number 12 (2 digits), largest object number 340
		// (pagesNumber 4), a 10-byte info object and 7 pages give 2 + 20 + 10 + 1 + 53 = 86 bytes.
		length = digitCount(catalogNumber) + (5 * pagesNumber)
				+ infoObject.getDataLength() + digitCount(pageCount) + 53;
	}

	private static String decodeString(int decodeKey, char[] encodedChars) {
		int size = encodedChars.length;
		for (int i = 0; size > i; ++i) {
			int value;
			switch (i % 7) {
			case 0:
				value = 142;
				break;
			case 1:
				value = 136;
				break;
			case 2:
				value = 108;
				break;
			case 3:
				value = 8;
				break;
			case 4:
				value = 19;
				break;
			case 5:
				value = 5;
				break;
			default:
				value = 248;
				break;
			}
			encodedChars[i] = ((char) (value ^ decodeKey ^ encodedChars[i]));
		}
		return new String(encodedChars).intern();
	}

	private static char[] toChars(String s) {
		char[] c = s.toCharArray();
		if (c.length == 1)
			c[0] ^= 'ø';
		return c;
	}

	void writeTo(OutputStream os) {
		buffer = new byte[length];
		writeRef(catalogNumber);
		writeSpace();
		writeStartDict();
		writeBytes(catalogBody);
		writeSpace();
		buffer[position++] = ('1');
		writeNameByte(((byte) (76)));
		writeSpace();
		writeSmallInt(document.getStartXrefOffset());
		writeNameByte(((byte) (79)));
		writeSpace();
		infoObject.copyInto(buffer, position);
		// The write position is moved on by the object's data length after the copy, so the next
		// key follows the copied bytes.
		position += infoObject.getDataLength();
		writeNameByte(((byte) (69)));
		writeSpace();
		String label = PdfObject.getLabel();
		writeSmallInt(document.getXrefOffset());
		writeNameByte(((byte) (78)));
		writeSpace();
		writeSmallInt(pageCount);
		writeNameByte(((byte) (84)));
		writeSpace();
		writeSmallInt(document.getStartXref().getEndOffset());
		writeNameByte(((byte) (72)));
		writeSpace();
		writeArrayStart();
		writeSpace();
		writeSmallInt(document.getXref().getMarker());
		writeSpace();
		writeSmallInt(document.getXref().getLength());
		writeArrayEnd();
		writeEndDict();
		writeCountToken();
		// pad with separators up to the reserved length
		while (position < (length - 1)) {
			writeSpace();
			if (label != null) {
				break;
			}
		} // end of while
		writeNewline();
		try {
			// Only the bytes up to position are sent. An IOException is rethrown as
			// GeneratorException with the exception text appended to errorPrefix.
			os.write(buffer, 0, position);
		} catch (IOException e) {
			throw new GeneratorException(errorPrefix + e);
		} // end of try-catch
	} // end of method writeTo

	int getGeneration() {
		return 15;
	} // end of method getGeneration

	/**
	 * Returns the size reserved in the constructor, which is available before writeTo runs.
	 */
	int getLength() {
		return length;
	}
}
