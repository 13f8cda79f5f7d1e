/*
 * Reads a trailer dictionary from a source: the constructor skips to the opening '<<' and copies
 * the next 416 bytes into a buffer, and parseObjects then walks its entries. Prev becomes the
 * return value, XRefStm and Size are kept for getFirstInt and getSecondInt, and ID, Encrypt, Info
 * and Root are handed to the PdfFileReader. Each call continues from position, so a second call
 * starts where the first stopped.
 */
package com.dravomex.dynamicpdf.merger;

class ContentParser {

	private byte[] buffer;
	private int position = 0;
	private int firstInt = -1;
	private int secondInt = -1;

	ContentParser(RandomAccessSource reader) {
		// Stops at the first '<' or when read gives zero or a negative value; the skip then passes
		// the second '<' of '<<'.
		int k = reader.read();

		while (k != '<' && k > 0) {
			k = reader.read();
		}

		reader.skip(1);
		buffer = new byte[416];
		reader.read(buffer, 0, buffer.length);
	}

	int parseObjects(PdfFileReader fileReader, DocumentContext context) throws Exception {
		// Stays -1 when the trailer has no Prev entry.
		int offset = -1;
		skipWhitespaceAndComments();

		// Whitespace is skipped only before the first key, so the loop depends on each value's
		// getEnd lying past its trailing whitespace, as PdfStringObject's does.
		while (buffer[position] != '>') {
			DictionaryEntry entry = new DictionaryEntry(context, buffer, position);

			// keys are compared by the codes of their names
			switch (entry.getKey().getNumber()) {
			case 4401526: // Prev
				offset = ((PdfNumber) entry.getValue()).getIntValue();
				break;
			case 407524542: // XRefStm
				firstInt = ((PdfNumber) entry.getValue()).getIntValue();
				break;
			case 5152421: // Size
					secondInt = ((PdfNumber) entry.getValue()).getIntValue();
					break;
			case 580: // ID
				fileReader.setId(entry.getValue());
				break;
			case 96088205: // Encrypt
				fileReader.setEncrypt(entry.getValue());
				break;
			case 2550191: // Info
				fileReader.setInfo(entry.getValue());
				break;
			case 4914164: // Root
				fileReader.setRoot((PdfReference) entry.getValue());
				break;
			}
			
			position = entry.getValue().getEnd();
		}
		
		return offset;
	}

	/**
	 * A '%' comment runs to the next CR or LF; the recursion handles whitespace and further
	 * comments after it.
	 */
	protected void skipWhitespaceAndComments() {
		while (isWhitespace()) {
			position++;
		}

		if (buffer[position] == '%') {
			position++;

			while (buffer[position] != 0x0A && buffer[position] != 0x0D) {
				position++;
			}

			skipWhitespaceAndComments();
		}
	}

	/**
	 * True for the PDF delimiter characters at position.
	 */
	protected boolean isDelimiter() {
		boolean result = true;

		switch (buffer[position]) {
		case '/':
			break;
		case '%':
			break;
		case '(':
			break;
		case ')':
			break;
		case '<':
			break;
		case '>':
			break;
		case '[':
			break;
		case ']':
			break;
		case '{':
			break;
		case '}':
			break;
		default:
			result = false;
		}

		return result;
	}

	/**
	 * True for the six PDF whitespace bytes: tab, CR, LF, form feed, space and NUL.
	 */
	protected boolean isWhitespace() {
		boolean result = true;

		switch (buffer[position]) {
		case 9:
			break;
		case 13:
			break;
		case 10:
			break;
		case 12:
			break;
		case 32:
			break;
		case 0:
			break;
		default:
			result = false;
		}

		return result;
	}

	/**
	 * XRefStm value, or -1 when absent.
	 */
	int getFirstInt() {
		return firstInt;
	}

	/**
	 * Size value, or -1 when absent.
	 */
	int getSecondInt() {
		return secondInt;
	}
}
