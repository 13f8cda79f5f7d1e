package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.Enums;

/**
 * Represents a value determining the alignment of the text of a form field
 * relative to the left and right side of the form field.
 */
public final class FormFieldAlign extends Enums {

	public static final int VAR_LEFT = 0;
	public static final int VAR_CENTER = 1;
	public static final int VAR_RIGHT = 2;

	private static final String[] names;
    public static final FormFieldAlign LEFT;
    public static final FormFieldAlign CENTER;
    public static final FormFieldAlign RIGHT;

	// The names are stored encoded, as length-prefixed chunks, and decoded once at class load.
	static {
		String[] decoded = new String[3];
		int length = "".length();
		int pos = -1;
		char chunkLength = '\u0005';
		int count = 0;
		while (length > 0) {
			int start = pos + 1;
			decoded[count++] = decode(68, toChars("".substring(start, start + chunkLength)));
			pos = chunkLength + start;
			if (pos >= length) {
				break;
			}
			chunkLength = "".charAt(pos);
		}
		names = decoded;
		LEFT = new FormFieldAlign(0);
		CENTER = new FormFieldAlign(1);
		RIGHT = new FormFieldAlign(2);
	}

	private FormFieldAlign(int n) {
		super(n);
	}

	private static String decode(int key, char[] chars) {
		int length = chars.length;
		for (int i = 0; i < length; i++) {
			char ch = chars[i];
			int mask;
			switch (i % 7) {
				case 0:
					mask = 236;
					break;
				case 1:
					mask = 16;
					break;
				case 2:
					mask = 215;
					break;
				case 3:
					mask = 78;
					break;
				case 4:
					mask = 162;
					break;
				case 5:
					mask = 98;
					break;
				default:
					mask = 53;
					break;
			}
			chars[i] = (char) (mask ^ key ^ ch);
		}
		return new String(chars).intern();
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x35;
		}
		return chars;
	}

	/**
	 * Returns true if the value of this instance is equal to the value of
	 * the compared instance of this class.
	 */
	@Override
	public boolean equals(Object obj) {
		return obj instanceof FormFieldAlign &&
			((FormFieldAlign)obj).getValue() == getValue();
	}

	/**
	 * Gets a <code>String</code> that represents this instance of this class.
	 */
	@Override
	public String getName() {
		switch(getValue()) {
			case 0:
			return names[2];
			case 1:
			return names[1];
			case 2:
			return names[0];
		}
		return String.valueOf(getValue());
	}

	/**
	 * Gets the <code>String</code> representation of this object.
	 */
	@Override
	public String toString() {
		return getName();
	}
}
