package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.Enums;

public final class Symbol extends Enums {

	final static int checkCode = 0x34;
	final static int circleCode = 0x6C;
	final static int crossCode = 0x38;
	final static int diamondCode = 0x75;
	final static int squareCode = 0x6E;
	final static int starCode = 0x48;
	private final static String[] names;

	// Decodes the symbol names.
	static {
		int secondPos = -1;
		String[] decoded = new String[6];
		int index = 0;
		int length = ""
				.length();
		char chunkLength = '\u0004';
		int pos = -1;
		int nextIndex = index;
		while (length > 0) {
			int start = pos + 1;
			String s = decode(224,
					toChars(""
					.substring(start, start + chunkLength)));
			nextIndex = index + 1;
			decoded[index] = s;
			pos = chunkLength + start;
			if (pos >= length) {
				break;
			}
			chunkLength = ""
					.charAt(pos);
			index = nextIndex;
		}
		int secondLength = "".length();
		char secondChunkLength = '\u0006';
		while (secondLength > 0) {
			secondPos++;
			String s = decode(214, toChars("".substring(secondPos, secondPos + secondChunkLength)));
			int followingIndex = nextIndex + 1;
			decoded[nextIndex] = s;
			secondPos += secondChunkLength;
			if (secondPos >= secondLength) {
				break;
			}
			secondChunkLength = "".charAt(secondPos);
			nextIndex = followingIndex;
		}
		names = decoded;
	}

	public static final Symbol CHECK = new Symbol(checkCode);
	public static final Symbol CIRCLE = new Symbol(circleCode);
	public static final Symbol CROSS = new Symbol(crossCode);
	public static final Symbol DIAMOND = new Symbol(diamondCode);
	public static final Symbol SQUARE = new Symbol(squareCode);
	public static final Symbol STAR = new Symbol(starCode);

	private Symbol(int value) {
		super(value);
	}

	private static String decode(int key, char[] chars) {
		int length = chars.length;
		for (int pos = 0; length > pos; pos++) {
			char ch = chars[pos];
			int mask;
			switch (pos % 7) {
			case 0:
				mask = 231;
				break;
			case 1:
				mask = 239;
				break;
			case 2:
				mask = 156;
				break;
			case 3:
				mask = 27;
				break;
			case 4:
				mask = 30;
				break;
			case 5:
				mask = 12;
				break;
			default:
				mask = 64;
				break;
			}
			chars[pos] = (char) (mask ^ key ^ ch);
		}
		return new String(chars).intern();
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x40;
		}
		return chars;
	}

	@Override
	public boolean equals(Object arg0) {
		int value = getValue();
		return arg0 instanceof Symbol && ((Symbol)arg0).getValue() == value;
	}

	@Override
	public String getName() {
		String result;
		switch(getValue()) {
		case checkCode:
			result = names[5];
			break;
		case circleCode:
			result = names[1];
			break;
		case crossCode:
			result = names[2];
			break;
		case diamondCode:
			result = names[3];
			break;
		case squareCode:
			result = names[4];
			break;
		case starCode:
			result = names[0];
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
