package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Enums;

public final class Calculate extends Enums
{

	public boolean equals(Object object) {
		return ((object instanceof Calculate) && ((((Calculate) object).getValue()) == this.getValue()));

	}

	public String getName() {
		String result = "";
		switch(this.getValue()) {
		case VAR_AUTO:
			result = names[1];
			break;
		case VAR_NO:
			result = names[2];
			break;
		case VAR_YES:
			result = names[0];
			break;
		default:
			result = String.valueOf(this.getValue());
			break;
		}
		return result;
	}

	@Override
	public String toString() {
		return getName();
	}

	public static final int VAR_AUTO = 2;
	public static final Calculate AUTO = new Calculate(VAR_AUTO);

	public static final int VAR_NO = 1;
	public static final Calculate NO = new Calculate(VAR_NO);

	public static final int VAR_YES = 0;
	public static final Calculate YES = new Calculate(VAR_YES);

	private Calculate(int i) {
		super(i);
	}
	
	private static final String[] names;

	static {
		{
			String string = "";
			int length = string.length();
			int startIndex = -1;
			int counter = 0;
			char keyChar = '\u0003';
			String[] strings = new String[3];
		
			while (length > 0)
			{
				int begin = startIndex + 1;
				strings[counter] = decryptString(96, prepareChars(string.substring(begin, begin + keyChar)));
				startIndex = begin + keyChar;
				if(startIndex >= length) {
					break;
				}
				keyChar = string.charAt(startIndex);
				counter++;
			}

			names = strings;
		}
	}

	private static String decryptString(int key, char[] chars) {
		int length = chars.length;
		for(int pos = 0; length > pos; pos++) {
			char current = chars[pos];
			int mask = 0;
			switch(pos%7){
			case 0:
				mask = 0x3A;
				break;

			case 1:
				mask = 0x68;
				break;

			case 2:
				mask = 0x17;
				break;

			case 3:
				mask = 0xE8;
				break;

			case 4:
				mask = 0x8D;
				break;

			case 5:
				mask = 0xCF;
				break;

			default:
				mask = 0x48;
				break;
			}
			chars[pos] = (char)(mask ^ key ^ current);
		}
		return new String(chars).intern();
	}

	private static char[] prepareChars(String data) {
		char[] chars = data.toCharArray();
		if(chars.length < 2) {
			chars[0] ^= 0x48;
		}
		return chars;
	}


}
