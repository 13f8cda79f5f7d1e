package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Enums;

public final class EncryptionVariant extends Enums {
	public static final int VAR_RC4 = 1;
	public static final int VAR_AES = 2;
	public static final int VAR_NONE = 3;
	private static final String[] names;
	
	public static final EncryptionVariant RC4;
	public static final EncryptionVariant AES;
	public static final EncryptionVariant NONE;

	// Builds the encoded name table; each entry is prefixed by its length.
	static {
		String[] decoded = new String[3];
		int index = 0;
		int length = "".length();
		int end = -1;
		char count = '\u0003';
		while (length > 0) {
			int start = end + 1;
			decoded[index++] = decode(56, toChars("".substring(start, start + count)));
			end = start + count;
			if (end >= length) {
				break;
			}
			count = "".charAt(end);
		}
		names = decoded;
		RC4 = new EncryptionVariant(VAR_RC4);
		AES = new EncryptionVariant(VAR_AES);
		NONE = new EncryptionVariant(VAR_NONE);
	}
	
	private EncryptionVariant(int value) {
		super(value);
	}

	private static String decode(int key, char[] chars) {
		for (int n = 0; n < chars.length; n++) {
			int mask;
			switch (n % 7) {
			case 0:
				mask = 96;
				break;
			case 1:
				mask = 181;
				break;
			case 2:
				mask = 195;
				break;
			case 3:
				mask = 132;
				break;
			case 4:
				mask = 245;
				break;
			case 5:
				mask = 123;
				break;
			default:
				mask = 148;
				break;
			}
			chars[n] = (char) (mask ^ key ^ chars[n]);
		}
		return new String(chars).intern();
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x94;
		}
		return chars;
	}
	 
	@Override
	public String toString() {
		return getName();
	}
	
	@Override
	public boolean equals(Object obj) {				
		if (obj instanceof EncryptionVariant && ((EncryptionVariant)obj).getValue() == getValue()){
			return true;
		}
		return false;
	}
	 
	@Override
	public String getName() {
		switch(getValue()){
		case VAR_RC4: return names[2];
		case VAR_AES: return names[0];
		case VAR_NONE: return names[1];
		default: return String.valueOf(getValue());
		}	
	}
}
