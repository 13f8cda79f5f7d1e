/*
 * Walks a byte buffer with one cursor that every method shares and moves forward. skipWhitespace,
 * readHash and the number readers each leave the cursor on the next token, so they must be called
 * in the order the tokens appear. readHash and readNumber both consume the whitespace that
 * follows, so a caller can read token after token without skipping in between. setPosition lets a
 * caller jump back or ahead in the buffer.
 */
package com.dravomex.dynamicpdf.text;

/**
 * Scans the bytes of a font program held in a buffer: the position, whitespace,
 * numbers and keywords (hashed as PDF names are).
 */
class BufferScanner {

	private byte[] buffer;
	private int position = 0;
	private Type1Font font;

	BufferScanner(Type1Font font, byte[] buffer) {
		this.font = font;
		this.buffer = buffer;
	}

	boolean hasMore() {
		return position < buffer.length;
	}

	byte currentByte() {
		return buffer[position];
	}

	int getPosition() {
		return position;
	}

	void setPosition(int position) {
		this.position = position;
	}

	byte[] getBuffer() {
		return buffer;
	}

	private static boolean isWhitespace(int b) {
		return b == 32 || b == 10 || b == 13 || b == 9 || b == 12 || b == 0;
	}

	private static boolean isDelimiter(int b) {
		return b == '(' || b == ')' || b == '<' || b == '>' || b == '[' || b == ']' || b == '{' || b == '}'
				|| b == '/' || b == '%';
	}

	void skipWhitespace() {
		// Whitespace here is tested on the code the font maps the byte to through
		// Type1Font.getCharCode, not on the raw byte.
		while (hasMore() && isWhitespace(Type1Font.getCharCode(font, currentByte()))) {
			position++;
		}
	}

	/**
	 * Reads a keyword and the whitespace after it, and returns the keyword's hash: its
	 * characters taken six bits each, five to a group, the groups joined by exclusive or.
	 */
	int readHash() {
		int hash = 0;
		int group = 0;
		int count = 0;
		while (hasMore() && !isWhitespace(currentByte()) && !isDelimiter(currentByte())) {
			// Each byte adds its remainder modulo 64 as six more bits: for "abc" (97, 98, 99) the
			// group grows 33, then 33<<6|34 = 2146, then 2146<<6|35 = 137379. Five characters fill
			// 30 bits, so a group still fits an int.
			group = (group << 6) | (currentByte() % (1 << 6));
			if (count % 5 == 4) {
				hash ^= group;
				group = 0;
			}
			count++;
			position++;
		}
		// A partial last group is folded in here, because a full group was already folded inside
		// the loop. An empty keyword leaves the hash at 0.
		if (count % 5 != 0) {
			hash ^= group;
		}
		skipWhitespace();
		return hash;
	}

	// Reads the characters of a number and the whitespace after it.
	private String readNumber() {
		skipWhitespace();
		int start = position;
		// Signs and dots are accepted anywhere in the run, so checking the number's form is left
		// to the parse calls in readInt and readFloat.
		while (hasMore() && (currentByte() == '-' || currentByte() == '+' || currentByte() == '.'
				|| (currentByte() >= '0' && currentByte() <= '9'))) {
			position++;
		}
		String number = new String(buffer, start, position - start);
		skipWhitespace();
		return number;
	}

	int readInt() {
		String number = readNumber();
		// A number with a dot is rounded to the nearest int, so "2.5" gives 3. An empty run makes
		// either parse throw NumberFormatException.
		if (number.indexOf('.') >= 0) {
			return Math.round(Float.parseFloat(number));
		}
		return Integer.parseInt(number);
	}

	float readFloat() {
		return Float.parseFloat(readNumber());
	}
}
