package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Enums;

final class GridLineMode extends Enums {

	private GridLineMode(int enumValue) {
		super(enumValue);
	}

	public final static int FULL_INTERVAL_VALUE = 0;
	public final static int HALF_INTERVAL_VALUE = 1;

	private static final String[] names;

	// the names are stored encoded and split into length-prefixed parts
	static {
		String[] decoded = new String[2];
		int length = "".length();
		int start = -1;
		char partLength = '\u0005';
		int count = 0;
		while (length > 0) {
			int from = start + 1;
			String s = decode(188, toChars("".substring(from, from + partLength)));
			int next = count + 1;
			decoded[count] = s;
			start = partLength + from;
			if (start >= length) {
				break;
			}
			partLength = "".charAt(start);
			count = next;
		}
		names = decoded;
	}

	public final static GridLineMode FULL_INTERVAL = new GridLineMode(
			FULL_INTERVAL_VALUE);
	public final static GridLineMode HALF_INTERVAL = new GridLineMode(
			HALF_INTERVAL_VALUE);

	private int mode;

	private static String decode(int key, char[] chars) {
		int length = chars.length;
		for (int i = 0; length > i; i++) {
			char c = chars[i];
			int mask;
			switch (i % 7) {
			case 0:
				mask = 189;
				break;
			case 1:
				mask = 72;
				break;
			case 2:
				mask = 148;
				break;
			case 3:
				mask = 159;
				break;
			case 4:
				mask = 177;
				break;
			case 5:
				mask = 250;
				break;
			default:
				mask = 145;
				break;
			}
			chars[i] = (char) (mask ^ key ^ c);
		}
		return new String(chars).intern();
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x91;
		}
		return chars;
	}

	public boolean equals(Object item) {
		return ((item instanceof GridLineMode) && (((GridLineMode) item)
				.getValue() == getValue()));
	}

	public String getName() {
		String ret;
		switch (getValue()) {
		case FULL_INTERVAL_VALUE:
			ret = names[1];
			break;
		case HALF_INTERVAL_VALUE:
			ret = names[0];
			break;
		default:
			ret = String.valueOf(getValue());
		}
		return ret;
	}

	public String toString() {
		return getName();
	}

}
