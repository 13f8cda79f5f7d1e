package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.Enums;

/**
 * Represents flags used in defining the characteristics of a FormField object.
 */
public final class FormFieldFlags extends Enums {

	public static final int VAR_NONE = 0;
	public static final int VAR_READONLY = 1;
	public static final int VAR_REQUIRED = 2;
	public static final int VAR_NOEXPORT = 4;
	public static final int VAR_MULTILINE = 4096;
	public static final int VAR_PASSWORD = 8192;
	public static final int VAR_NOTOGGLETOOFF = 16384;
	public static final int VAR_RADIO = 32768;
	public static final int VAR_PUSHBUTTON = 65536;
	public static final int VAR_COMBO = 131072;
	public static final int VAR_EDIT = 262144;
	public static final int VAR_SORT = 524288;
	public static final int VAR_FILESELECT = 1048576;
	public static final int VAR_MULTISELECT = 2097152;
	public static final int VAR_DONOTSPELLCHECK = 4194304;
	public static final int VAR_DONOTSCROLL = 8388608;
	public static final int VAR_COMB = 16777216;
	public static final int VAR_RADIOSINUNISON = 33554432;
	public static final int VAR_COMMITONSELCCHANGE = 67108864;
	public static final int VAR_RICHTEXT = 134217728;


	private static final String[] names;
    public static final FormFieldFlags NONE;
    public static final FormFieldFlags READONLY;
    public static final FormFieldFlags REQUIRED;
    public static final FormFieldFlags NOEXPORT;
    public static final FormFieldFlags MULTILINE;
    public static final FormFieldFlags PASSWORD;
    public static final FormFieldFlags NOTOGGLETOOFF;
    public static final FormFieldFlags RADIO;
    public static final FormFieldFlags PUSHBUTTON;
    public static final FormFieldFlags COMBO;
    public static final FormFieldFlags EDIT;
    public static final FormFieldFlags SORT;
    public static final FormFieldFlags FILESELECT;
    public static final FormFieldFlags MULTISELECT;
    public static final FormFieldFlags DONOTSPELLCHECK;
    public static final FormFieldFlags DONOTSCROLL;
    public static final FormFieldFlags COMB;
    public static final FormFieldFlags RADIOSINUNISON;
    public static final FormFieldFlags COMMITONSELCHANGE;
    public static final FormFieldFlags RICHTEXT;

	// The names are stored encoded, as length-prefixed chunks in two parts, and decoded once at class load.
	static {
		String[] decoded = new String[20];
		int count = 0;
		int length = ""
				.length();
		int pos = -1;
		char chunkLength = '\u000b';
		while (length > 0) {
			int start = pos + 1;
			decoded[count++] = decode(185,
					toChars(""
					.substring(start, start + chunkLength)));
			pos = chunkLength + start;
			if (pos >= length) {
				break;
			}
			chunkLength = ""
					.charAt(pos);
		}
		int length2 = "".length();
		pos = -1;
		chunkLength = '\u000f';
		while (length2 > 0) {
			pos++;
			decoded[count++] = decode(75, toChars("".substring(pos, pos + chunkLength)));
			pos += chunkLength;
			if (pos >= length2) {
				break;
			}
			chunkLength = "".charAt(pos);
		}
		names = decoded;
		NONE = new FormFieldFlags(0);
		READONLY = new FormFieldFlags(1);
		REQUIRED = new FormFieldFlags(2);
		NOEXPORT = new FormFieldFlags(4);
		MULTILINE = new FormFieldFlags(4096);
		PASSWORD = new FormFieldFlags(8192);
		NOTOGGLETOOFF = new FormFieldFlags(16384);
		RADIO = new FormFieldFlags(32768);
		PUSHBUTTON = new FormFieldFlags(65536);
		COMBO = new FormFieldFlags(131072);
		EDIT = new FormFieldFlags(262144);
		SORT = new FormFieldFlags(524288);
		FILESELECT = new FormFieldFlags(1048576);
		MULTISELECT = new FormFieldFlags(2097152);
		DONOTSPELLCHECK = new FormFieldFlags(4194304);
		DONOTSCROLL = new FormFieldFlags(8388608);
		COMB = new FormFieldFlags(16777216);
		RADIOSINUNISON = new FormFieldFlags(33554432);
		COMMITONSELCHANGE = new FormFieldFlags(67108864);
		RICHTEXT = new FormFieldFlags(134217728);
	}


	public FormFieldFlags(int n) {
		super(n);
	}

	private static String decode(int key, char[] chars) {
		int length = chars.length;
		for (int i = 0; i < length; i++) {
			char ch = chars[i];
			int mask;
			switch (i % 7) {
				case 0:
					mask = 78;
					break;
				case 1:
					mask = 186;
					break;
				case 2:
					mask = 28;
					break;
				case 3:
					mask = 63;
					break;
				case 4:
					mask = 106;
					break;
				case 5:
					mask = 194;
					break;
				default:
					mask = 28;
					break;
			}
			chars[i] = (char) (mask ^ key ^ ch);
		}
		return new String(chars).intern();
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x1c;
		}
		return chars;
	}

	/**
	 * Returns true if the value of this instance is equal to the value of
	 * the compared instance of this class.
	 */
	@Override
	public boolean equals(Object obj) {
		return obj instanceof FormFieldFlags &&
			((FormFieldFlags)obj).getValue() == getValue();
	}

	/**
	 * Gets a <code>String</code> that represents this instance of this class.
	 */
	@Override
	public String getName() {
		switch(getValue()) {
			case 0:
			return names[9];
			case 1:
			return names[3];
			case 2:
			return names[1];
			case 4:
			return names[17];
			case 4096:
			return names[14];
			case 8192:
			return names[7];
			case 16384:
			return names[2];
			case 32768:
			return names[15];
			case 65536:
			return names[10];
			case 131072:
			return names[13];
			case 262144:
			return names[16];
			case 524288:
			return names[19];
			case 1048576:
			return names[5];
			case 2097152:
			return names[0];
			case 4194304:
			return names[18];
			case 8388608:
			return names[6];
			case 16777216:
			return names[12];
			case 33554432:
			return names[11];
			case 67108864:
			return names[4];
			case 134217728:
			return names[8];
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
