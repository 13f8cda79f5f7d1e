/*
 * Enum-style type on Enums with five fixed instances for the values 0 to 4. A static block builds
 * a five-slot names table from two segment loops, with initial segment lengths 4 and 6. Each
 * segment passes through toCharArray and decodeString, and the second loop appends after the first
 * because nameCounter carries over. getName maps values to slots in a fixed order and falls back
 * to the decimal text.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Enums;

public final class SecurityInfo extends Enums {

	public static final int VAR_RC440 = 0;
	public static final int VAR_RC4128 = 1;
	public static final int VAR_AES128 = 2;
	public static final int VAR_AES256 = 3;
	public static final int VAR_NONE = 4;
	private static final String[] names;
	static {
		int target = "".length();
		String[] nameAr = new String[5];
		int nameCounter = 0;
		int intShift = 4;
		int start=-1;
		while (target > 0) {
			// On the first pass start is -1, so the first segment ends at index 4. Each later end
			// is the length character's value plus start plus 1.
			intShift = intShift + start + 1;
			int arrayStart= start+1;
			String value = decodeString(
					198,
					toCharArray("".substring(arrayStart, intShift)));
			nameAr[nameCounter++] = value;

			if (intShift >= target)
				break;
			start = intShift;
			// The character just past a segment gives the next segment's length, not its content.
			intShift = "".charAt(start);
		}
		start=-1;
		intShift=6;
		int target2 = "".length();
		while (target2 > 0) {
			intShift = intShift + start + 1;
			int arrayStart= start+1;
			String value = decodeString(
					188,
					toCharArray("".substring(arrayStart, intShift)));
			nameAr[nameCounter++] = value;
			
			if (intShift >= target2)
				break;
			start = intShift;
			intShift = "".charAt(start);
		}
		names = nameAr;
	}
	public static final SecurityInfo RC440 = new SecurityInfo(0);
	public static final SecurityInfo RC4128 = new SecurityInfo(1);
	public static final SecurityInfo Aes128 = new SecurityInfo(2);
	public static final SecurityInfo Aes256 = new SecurityInfo(3);
	public static final SecurityInfo None = new SecurityInfo(4);

	private SecurityInfo(int value) {
		super(value);
	}// end of SecurityInfo(int)

	/**
	 * XORs each character in place with stateValue and a byte chosen by index mod 7, then interns
	 * the result.
	 */
	private static String decodeString(int stateValue, char[] chars) {
		int k = chars.length;
		for (int l = 0; k > l; l++)
		{
			 int i1;
		      switch (l % 7)
		      {
		      case 0: 
		        i1 = 60;
		        break;
		      case 1: 
		        i1 = 85;
		        break;
		      case 2: 
		        i1 = 99;
		        break;
		      case 3: 
		        i1 = 219;
		        break;
		      case 4: 
		        i1 = 59;
		        break;
		      case 5: 
		        i1 = 114;
		        break;
		      default: 
		        i1 = 70;
		      }
		      chars[l] = ((char)(i1 ^ stateValue ^ chars[l]));
		    }
		    return new String(chars).intern();
	}

	private static char[] toCharArray(String s) {
		char[] ca = s.toCharArray();
		// Only single-character segments get this extra XOR; 'F' is 70, the same as the mod-7
		// default case.
		if (ca.length == 1)
			ca[0] ^= 'F';
		return ca;
	}

	@Override
	public boolean equals(Object securityInfo) {
		// Only the integer value is compared, so instances holding the same value are equal.
		return securityInfo instanceof SecurityInfo
				&& ((SecurityInfo) securityInfo).getValue() == getValue();
	}// end of equals(Object)

	@Override
	public String getName() {
		// Slot order: 0 uses names[4], 1 uses names[2], 2 uses names[1], 3 uses names[3] and 4
		// uses names[0].
		switch (getValue()) {
		case 0:
			return names[4];
		case 2:
			return names[1];
		case 3:
			return names[3];
		case 4:
			return names[0];
		case 1:
			return names[2];
		default:
			return String.valueOf(getValue());
		}// end of switch(int)
	}// end of getName()

	@Override
	public String toString() {
		return getName();
	}// end of toString()
}
