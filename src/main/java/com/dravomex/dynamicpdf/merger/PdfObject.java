/*
 * Base class for objects parsed from one shared byte buffer; each subclass records where its text
 * starts and ends in that buffer. parseObject looks at the first byte (and, for digits, the tokens
 * after it) to pick the subclass, and each constructor parses from the given position onward.
 * Static and instance helpers skip PDF whitespace and '%' comments so that parsing lands on the
 * next token. A per-object flag decides whether draw writes anything, and a static array is read
 * by the loops in these classes, which stop after one pass when it is null.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

public abstract class PdfObject {
	private static final String parseError;

	static {
		// Static initializers run in textual order, so the initializer of checkFlags further down
		// later replaces this array with a four-element one; either way the field is not null.
		setCheckFlags(new int[5]);
		parseError = decryptString(69, toCharKey(""));
	}

	/**
	 * Skips whitespace, then a '%' comment up to the end of its line, and repeats, so "  % c\n
	 * /A" ends on '/'. The comment loop does not check bounds, so a comment without a line break
	 * at the end of the data throws ArrayIndexOutOfBoundsException.
	 */
	static int skipSpaceAndComments(byte[] data, int pos) {
		int[] checkIndex = getCheckFlags();
		while (pos < data.length) {
			if (isWhitespaceByte(data[pos])) {
				pos++;
			} else {
				break;
			}
			if (checkIndex == null) {
				break;
			}
		}
		if (pos < data.length && data[pos] == '%') {
			pos++;
			while (data[pos] != '\n' && data[pos] != '\r') {
				pos++;
				if (checkIndex == null) {
					break;
				}
			}
			pos = skipSpaceAndComments(data, pos);
		}
		return pos;
	}

	static PdfObject parseObject(DocumentContext ctx, byte[] data, int pos) {
		switch (data[pos]) {
			case '/':
				return new PdfName(data, pos);
			case '(':
				return new PdfStringObject(ctx, data, pos);
			case '+':
				return new PdfNumber(data, pos);
			case '-':
				return new PdfNumber(data, pos);
			case '.':
				return new PdfNumber(data, pos);
			case '<':
				// "<<" opens a dictionary; a single '<' starts a string, which is passed to
				// PdfStringObject.
				if (data[pos + 1] == '<') {
					return new PdfDictionary(ctx, data, pos);
				}
				return new PdfStringObject(ctx, data, pos);
			case '[':
				return new PdfArray(ctx, data, pos);
			case 'f':
				return new PdfBoolean(data, pos);
			case 'n':
				return new PdfNull(data, pos);
			case 't':
				return new PdfBoolean(data, pos);
			default:
				break;
		}
		// an object number followed by a generation number and "R" is an indirect reference
		if (isDigit(data[pos])) {
			// For "12 0 R" both numbers are followed by whitespace and then 'R', so a reference is
			// built from the first digit; "12 0 obj" or "12]" gives a plain number instead.
			int numberEnd = skipDigits(data, pos);
			if (numberEnd < data.length && isWhitespaceByte(data[numberEnd])) {
				int generationStart = skipSpaceAndComments(data, numberEnd);
				if (generationStart < data.length && isDigit(data[generationStart])) {
					int generationEnd = skipDigits(data, generationStart);
					if (generationEnd < data.length && isWhitespaceByte(data[generationEnd])) {
						int keywordPos = skipSpaceAndComments(data, generationEnd);
						if (keywordPos < data.length && data[keywordPos] == 'R') {
							return new PdfReference(ctx.getDocument(), data, pos);
						}
					}
				}
			}
			return new PdfNumber(data, pos);
		}
		// Any other first byte, for example ')' or a letter other than f, n or t, is rejected with
		// this exception.
		throw new RuntimeException(parseError);
	}

	private static int skipDigits(byte[] data, int pos) {
		int[] checkIndex = getCheckFlags();
		while (pos < data.length && isDigit(data[pos])) {
			pos++;
			if (checkIndex == null) {
				break;
			}
		}
		return pos;
	}

	private static boolean isDigit(byte b) {
		int ub = toUnsigned(b);
		return ub >= 48 && ub <= 57;
	}

	private static int toUnsigned(byte b) {
		int ub = b;
		if (ub < 0) {
			ub += 256;
		}
		return ub;
	}

	private static String decryptString(int arraySize, char[] source) {
		for (int i = 0, n = source.length; n > i; ++i) {
			char c = source[i];
			int mask;
			switch (i % 7) {
				case 0:
					mask = 81;
					break;
				case 1:
					mask = 176;
					break;
				case 2:
					mask = 110;
					break;
				case 3:
					mask = 64;
					break;
				case 4:
					mask = 192;
					break;
				case 5:
					mask = 58;
					break;
				default:
					mask = 194;
			}
			source[i] = (char) (mask ^ arraySize ^ c);
		}
		return new String(source).intern();
	}

	private static char[] toCharKey(String key) {
		char[] chars = key.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 194;
		}
		return chars;
	}

	/**
	 * The six bytes that PDF treats as whitespace: NUL, tab, line feed, form feed, carriage return
	 * and space.
	 */
	private static boolean isWhitespaceByte(byte b) {
		switch (b) {
			case 0:
			case 9:
			case 10:
			case 12:
			case 13:
			case 32:
				return true;
			default:
				return false;
		}
	}

	private static RuntimeException unwrap(RuntimeException err) {
		return err;
	}

	/**
	 * When this is false, the subclasses' draw methods shown here write nothing for the object.
	 */
	private boolean drawEnabled = true;

	/**
	 * The whole shared buffer, not just this object's bytes; every start and end indexes into it.
	 */
	private byte[] data;

	private static int[] checkFlags = new int[4];

	public static void setCheckFlags(int[] flags) {
		checkFlags = flags;
	}

	public static int[] getCheckFlags() {
		return checkFlags;
	}

	protected PdfObject(byte[] data) {
		super();
		this.data = data;
	}

	public abstract ObjectType getType();

	public byte[] getData() {
		return data;
	}

	public abstract int getStart();

	public abstract int getEnd();

	public abstract void draw(DocumentWriter writer);

	public PdfObject resolve(ObjectResolver sr) {
		return this;
	}

	public boolean isDrawEnabled() {
		return drawEnabled;
	}

	public void setDrawEnabled(boolean drawEnabled) {
		this.drawEnabled = drawEnabled;
	}

	/**
	 * The PDF delimiter bytes: < > ( ) [ ] / { } and %.
	 */
	protected boolean isDelimiter(int pos) {
		switch (data[pos]) {
			case 60:
			case 62:
			case 40:
			case 41:
			case 91:
			case 93:
			case 47:
			case 123:
			case 125:
			case 37:
				return true;
			default:
				return false;
		}
	}

	protected boolean isNumber(int pos) {
		return isDigit(data[pos]);
	}

	protected int skipNumbers(int pos) {
		int[] checkIndex = getCheckFlags();
		while (pos < this.data.length && isDigit(this.data[pos])) {
			pos++;
			if (checkIndex == null) {
				break;
			}
		}
		return pos;
	}

	/**
	 * A byte is regular when it is neither whitespace nor a delimiter, so it can be part of a name
	 * or a keyword.
	 */
	protected boolean isRegularCharacter(int pos) {
		try {
			return !isWhiteSpace(pos) && !isDelimiter(pos);
		} catch (RuntimeException err) {
			throw unwrap(err);
		}
	}

	/**
	 * A position at or past the end is clamped to data.length, so an object that closes at the
	 * last byte gets end equal to the length instead of an out-of-range read.
	 */
	protected int skipTrailingWhiteSpace(int pos) {
		try {
			if (pos >= this.data.length) {
				return this.data.length;
			}
			return skipWhiteSpace(pos);
		} catch (RuntimeException err) {
			throw unwrap(err);
		}
	}

	protected int skipWhiteSpace(int pos) {
		int[] checkIndex = getCheckFlags();
		while (pos < this.data.length && isWhiteSpace(pos)) {
			pos++;
			if (checkIndex == null) {
				break;
			}
		}
		if (pos >= this.data.length || this.data[pos] != 37) {
			return pos;
		}
		pos++;
		// As in skipSpaceAndComments, this comment loop has no bounds check and needs a line break
		// before the end of the data.
		while (this.data[pos] != 10 && this.data[pos] != 13) {
			pos++;
			if (checkIndex == null) {
				break;
			}
		}
		pos = skipWhiteSpace(pos);
		return pos;
	}

	protected boolean isWhiteSpace(int pos) {
		switch (this.data[pos]) {
			case 0:
			case 9:
			case 10:
			case 12:
			case 13:
			case 32:
				return true;
			default:
				return false;
		}
	}
}
