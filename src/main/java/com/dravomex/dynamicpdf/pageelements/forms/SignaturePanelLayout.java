package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.Enums;

public final class SignaturePanelLayout extends Enums {

	public final static int VAR_AUTO = 0;
	
	public final static int VAR_LEFTANDRIGHT = 1;
	
	public final static int VAR_TOPANDBOTTOM = 2;

	private final static String[] names;

	// Decodes the layout names.
	static {
		String[] decoded = new String[3];
		int length = ""
				.length();
		int pos = -1;
		char chunkLength = '\u0004';
		int index = 0;
		while (length > 0) {
			int start = pos + 1;
			String s = decode(33,
					toChars(""
					.substring(start, start + chunkLength)));
			int nextIndex = index + 1;
			decoded[index] = s;
			pos = chunkLength + start;
			if (pos >= length) {
				break;
			}
			chunkLength = ""
					.charAt(pos);
			index = nextIndex;
		}
		names = decoded;
	}

	public static final SignaturePanelLayout AUTO = new SignaturePanelLayout(0);
	
	public static final SignaturePanelLayout LEFTANDRIGHT = new SignaturePanelLayout(1);
	
	public static final SignaturePanelLayout TOPANDBOTTOM = new SignaturePanelLayout(2);

	private SignaturePanelLayout(int value) {
		super(value);
	}

	private static String decode(int key, char[] chars) {
		int length = chars.length;
		for (int pos = 0; length > pos; pos++) {
			char ch = chars[pos];
			int mask;
			switch (pos % 7) {
			case 0:
				mask = 171;
				break;
			case 1:
				mask = 53;
				break;
			case 2:
				mask = 179;
				break;
			case 3:
				mask = 145;
				break;
			case 4:
				mask = 241;
				break;
			case 5:
				mask = 87;
				break;
			default:
				mask = 128;
				break;
			}
			chars[pos] = (char) (mask ^ key ^ ch);
		}
		return new String(chars).intern();
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x80;
		}
		return chars;
	}

	@Override
	public boolean equals(Object arg0) {
		int value = getValue();
		return arg0 instanceof SignaturePanelLayout && ((SignaturePanelLayout)arg0).getValue() == value;
	}

	@Override
	public String getName() {
		String result;
		switch(getValue()) {
		case VAR_AUTO:
			result = names[0];
			break;
		case VAR_LEFTANDRIGHT:
			result = names[1];
			break;
		case VAR_TOPANDBOTTOM:
			result = names[2];
			break;
		default:
			result = String.valueOf(getValue());
			break;
		}
		return result;
	}

	@Override
	public String toString() {
		return getName();
	}

}
