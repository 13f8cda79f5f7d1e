package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.IOException;
import java.io.OutputStream;

class CatalogWriter extends PdfObjectWriter {
	private static final String errorPrefix;
	static {
		errorPrefix = decodeString(220, toChars(""));
	}

	private int catalogNumber;

	private int pageCount;
	private int length;
	private int pagesNumber;
	private SortedObjects document;
	private PdfObject infoObject;

	CatalogWriter(SortedObjects document, int gen) {
		super();
		this.document = document;
		infoObject = document.getWriter().getObjectLayout().getFirst().getObject();
		catalogNumber = gen;
		pageCount = document.getWriter().getDocument().getPages().size();
		pagesNumber = measure(document.getWriter().getMaxObjectNumber()) + 1;
		length = measure(catalogNumber) + (5 * pagesNumber)
				+ infoObject.getDataLength() + measure(pageCount) + 53;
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
		if (c.length < 2)
			c[0] ^= 'ø';
		return c;
	}

	void writeTo(OutputStream os) {
		bytes = new byte[length];
		writeObjectHeader(catalogNumber);
		writeSeparator();
		writeObjectStart();
		writeBytes(catalogBody);
		writeSeparator();
		bytes[position++] = ('1');
		writeByte(((byte) (76)));
		writeSeparator();
		writeNumber(document.getFileLength());
		writeByte(((byte) (79)));
		writeSeparator();
		infoObject.copyInto(bytes, position);
		position += infoObject.getDataLength();
		writeByte(((byte) (69)));
		writeSeparator();
		String label = PdfObject.getLabel();
		writeNumber(document.getFirstPageEndOffset());
		writeByte(((byte) (78)));
		writeSeparator();
		writeNumber(pageCount);
		writeByte(((byte) (84)));
		writeSeparator();
		writeNumber(document.getFirstXref().getEndOffset());
		writeByte(((byte) (72)));
		writeSeparator();
		writeDictStart();
		writeSeparator();
		writeNumber(document.getHintWriter().getMarker());
		writeSeparator();
		writeNumber(document.getHintWriter().getLength());
		writeEnd();
		writeTrailerStart();
		writeDictEnd();
		// pad with separators up to the reserved length
		while (position < (length - 1)) {
			writeSeparator();
			if (label != null) {
				break;
			}
		} // end of while
		writeLineBreak();
		try {
			os.write(bytes, 0, position);
		} catch (IOException e) {
			throw new GeneratorException(errorPrefix + e);
		} // end of try-catch
	} // end of method writeTo

	int getGeneration() {
		return 15;
	} // end of method getGeneration

	int getLength() {
		return length;
	}
}
