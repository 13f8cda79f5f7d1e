package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.Enums;

/**
 * Represents the output handling of a form field.
 */
public final class FormFieldOutput extends Enums {
	
	public static final int VAR_FLATTEN = 0;
	public static final int VAR_REMOVE = 1;
	public static final int VAR_RETAIN = 2;
	public static final int VAR_INHERIT = 3;

	private static final String[] names;
    public static final FormFieldOutput FLATTEN;
    public static final FormFieldOutput REMOVE;
    public static final FormFieldOutput RETAIN;
    public static final FormFieldOutput INHERIT;

	// The names are stored encoded, as length-prefixed chunks in two parts, and decoded once at class load.
	static {
		String[] decoded = new String[4];
		int count = 0;
		int length = "".length();
		int pos = -1;
		char chunkLength = '\u0006';
		while (length > 0) {
			int start = pos + 1;
			decoded[count++] = decode(65, toChars("".substring(start, start + chunkLength)));
			pos = chunkLength + start;
			if (pos >= length) {
				break;
			}
			chunkLength = "".charAt(pos);
		}
		int length2 = "".length();
		pos = -1;
		chunkLength = '\u0007';
		while (length2 > 0) {
			pos++;
			decoded[count++] = decode(213,
					toChars("".substring(pos, pos + chunkLength)));
			pos += chunkLength;
			if (pos >= length2) {
				break;
			}
			chunkLength = "".charAt(pos);
		}
		names = decoded;
		FLATTEN = new FormFieldOutput(
				0);
		REMOVE = new FormFieldOutput(
				1);
		RETAIN = new FormFieldOutput(
				2);
		INHERIT = new FormFieldOutput(
				3);
	}

	public FormFieldOutput(int n) {
		super(n);
	}

	private static String decode(int key, char[] chars) {
		int length = chars.length;
		for (int i = 0; i < length; i++) {
			char ch = chars[i];
			int mask;
			switch (i % 7) {
				case 0:
					mask = 117;
					break;
				case 1:
					mask = 205;
					break;
				case 2:
					mask = 81;
					break;
				case 3:
					mask = 74;
					break;
				case 4:
					mask = 52;
					break;
				case 5:
					mask = 137;
					break;
				default:
					mask = 30;
					break;
			}
			chars[i] = (char) (mask ^ key ^ ch);
		}
		return new String(chars).intern();
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x1e;
		}
		return chars;
	}
	
	/**
	 * Gets a <code>String</code> that represents this instance of this class.
	 */
	@Override
	public String getName() {
		switch(getValue()) {
			case 0:
			return names[1];
			case 1:
			return names[0];
			case 2:
			return names[3];
			case 3:
			return names[2];
		}
		return String.valueOf(getValue());
	}
}
