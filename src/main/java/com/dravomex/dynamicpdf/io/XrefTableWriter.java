package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;

import java.io.IOException;
import java.io.OutputStream;

class XrefTableWriter extends PdfObjectWriter {
	private static byte[] footer;
	private static byte[] padding;
	private static byte[] trailerBytes;
	private static final String[] messages;
	static {
		// each packed entry is preceded by its length
		String[] decoded = new String[2];
		int i = 0;
		int length = "".length();
		int end = -1;
		char c = '\u0006';
		while (length > 0) {
			int start = end + 1;
			decoded[i++] = decodeString(72, toChars("".substring(start, start + c)));
			end = c + start;
			if (end >= length) {
				break;
			}
			c = "".charAt(end);
		}
		messages = decoded;
		padding = new byte[] { '/', 'L', 'e', 'n', 'g', 't', 'h' };
		trailerBytes = new byte[] { 's', 't', 'r', 'e', 'a', 'm', '\r', '\n' };
		footer = new byte[] { 'e', 'n', 'd', 's', 't', 'r', 'e', 'a', 'm', '\n' };
	}

	private int marker;
	private SortedObjects document;
	private int bodyLength;
	private ByteBuffer buffer;
	private int headerLength;
	private int objectNumber;
	private int trailerOffset;
	private int xrefOffset;

	XrefTableWriter(SortedObjects document, int gen) {
		super();
		marker = 0;
		xrefOffset = 0;
		trailerOffset = 0;
		objectNumber = gen;
		this.document = document;
		buffer = new ByteBuffer(this);
	}

	private static String decodeString(int decodeKey, char[] encodedChars) {
		int size = encodedChars.length;
		for (int i = 0; size > i; ++i) {
			int value;
			switch (i % 7) {
			case 0:
				value = 228;
				break;
			case 1:
				value = 22;
				break;
			case 2:
				value = 47;
				break;
			case 3:
				value = 115;
				break;
			case 4:
				value = 9;
				break;
			case 5:
				value = 17;
				break;
			default:
				value = 117;
				break;
			}
			encodedChars[i] = ((char) (value ^ decodeKey ^ encodedChars[i]));
		}
		return new String(encodedChars).intern();
	}

	private static char[] toChars(String s) {
		char[] c = s.toCharArray();
		if (c.length == 1)
			c[0] ^= 'u';
		return c;
	}

	private static GeneratorException rethrow(GeneratorException t) {
		return t;
	}

	void writeTo(OutputStream out) {
		try {
			out.write(super.buffer, 0, headerLength);
			buffer.writeTo(out);
			out.write(super.buffer, headerLength, position - headerLength);
		} catch (IOException e) {
			throw new GeneratorException(messages[1] + e);
		} // end of try-catch
	} // end of method writeTo

	void build(int startOffset) {
		ObjectLayout layout = document.getEncrypter().getObjectLayout();
		layout.layout(startOffset);
		LayoutBounds bounds = new LayoutBounds(document, layout);
		layout.writeEntries(buffer, bounds);
		xrefOffset = buffer.length();
		bounds.writeBounds(buffer);
		trailerOffset = buffer.length();
		buffer.writeInt(document.getEncrypter().getInfo().getIndex());
		PdfObject.getLabel();
		buffer.writeInt(document.getEncrypter().getInfo().getLevel());
		buffer.writeInt(1);
		buffer.writeInt(document.getEncrypter().getInfo().getPaddedSize());
		if (document.getEncrypter().getEncrypter() != null)
			buffer.encrypt(document.getEncrypter().getEncrypter(), objectNumber);
		try {
			bodyLength = digitCount(objectNumber) + 50;
			bodyLength += digitCount(buffer.length());
			bodyLength += digitCount(xrefOffset);
			bodyLength += digitCount(trailerOffset);
			super.buffer = new byte[bodyLength];
			writeRef(objectNumber);
			writeStartDict();
			writeBytes(padding);
			writeSpace();
			writeSmallInt(buffer.length());
			writeNameByte(((byte) (83)));
			writeSpace();
			writeSmallInt(xrefOffset);
			writeNameByte(((byte) (73)));
			writeSpace();
			writeSmallInt(trailerOffset);
			writeEndDict();
			writeBytes(trailerBytes);
			headerLength = position;
			writeNewline();
			writeBytes(footer);
			writeCountToken();
			if (Resource.getMode() == 0) {
				PdfObject.setLabel(messages[0]);
			} // end of if
		} catch (GeneratorException e) {
			throw rethrow(e);
		} // end of try-catch
	} // end of method build

	void setMarker(int newValue) {
		marker = newValue;
	} // end of method setMarker

	int getMarker() {
		return marker;
	}

	SortedObjects getDocument() {
		return document;
	} // end of method getDocument

	int getLength() {
		return bodyLength + buffer.length();
	} // end of method getLength
}
