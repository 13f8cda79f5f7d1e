/*
 * Enum-style type on Enums with three fixed instances for the values 0 to 2. A static block fills
 * a three-slot names table from a single segment loop with an initial segment length of 6, passing
 * each segment through toCharArray and decodeString. getName maps each value to a slot in a fixed
 * order, and toString returns the same text.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Enums;

public class SignatureFieldFlatteningOptions extends Enums {

	public static final int VAR_FLATTEN = 0;
	public static final int VAR_REMOVE = 1;
	public static final int VAR_RETAIN = 2;
	private static final String[] names;
	static {
		int target = "".length();
		String[] nameAr = new String[3];
		int nameCounter = 0;
		int intShift = 6;
		int start=-1;
		while (target > 0) {
			// With start at -1 the first segment ends at 6. Afterwards, the character at start
			// supplies the next length, which is added to start plus 1 to give the end.
			intShift = intShift + start + 1;
			int arrayStart= start+1;
			String value = decodeString(
					90,
					toCharArray("".substring(arrayStart, intShift)));
			nameAr[nameCounter++] = value;
			
			if (intShift >= target)
				break;
			start = intShift;
			intShift = "".charAt(start);
		}
		names = nameAr;
	}
	public static final SignatureFieldFlatteningOptions FLATTEN = new SignatureFieldFlatteningOptions(
			0);
	public static final SignatureFieldFlatteningOptions REMOVE = new SignatureFieldFlatteningOptions(
			1);
	public static final SignatureFieldFlatteningOptions RETAIN = new SignatureFieldFlatteningOptions(
			2);

	private SignatureFieldFlatteningOptions(int value) {
		super(value);
	}// end of SignatureFieldFlatteningOptions(int)

	/**
	 * Each character is XORed in place with stateValue and a byte picked by index mod 7, then the
	 * string is interned.
	 */
	private static String decodeString(int stateValue, char[] chars) {
		int k = chars.length;
		for (int l = 0; k > l; l++)
		{
			 int i1;
		      switch (l % 7)
		      {
		      case 0: 
		        i1 = 133;
		        break;
		      case 1: 
		        i1 = 170;
		        break;
		      case 2: 
		        i1 = 191;
		        break;
		      case 3: 
		        i1 = 206;
		        break;
		      case 4: 
		        i1 = 203;
		        break;
		      case 5: 
		        i1 = 45;
		        break;
		      default: 
		        i1 = 151;
		      }
		      chars[l] = ((char)(i1 ^ stateValue ^ chars[l]));
		    }
		    return new String(chars).intern();
	}

	private static char[] toCharArray(String s) {
		char[] ca = s.toCharArray();
		// The single-character XOR uses 151, the mod-7 default value.
		if (ca.length == 1)
			ca[0] ^= 151;
		return ca;
	}
	@Override
	public boolean equals(Object signatureFieldFlatteningOptions) {
		// Equality looks only at the integer value, not at identity.
		return (signatureFieldFlatteningOptions instanceof SignatureFieldFlatteningOptions)
				&& ((SignatureFieldFlatteningOptions) signatureFieldFlatteningOptions)
						.getValue() == getValue();
	}// end of equals(Object)

	@Override
	public String getName() {
		// Slot order: 0 uses names[1], 1 uses names[2] and 2 uses names[0]. Any other value
		// returns its decimal text.
		switch (getValue()) {
		case 0:
			return names[1];
		case 2:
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
