/*
 * Enum-style type on Enums with five fixed instances for the values 0 to 4. A static block fills a
 * five-slot names table before the instances are created. Two loops cut consecutive segments from
 * source strings and pass each segment through toCharArray and decodeString. getName maps each
 * value to a slot in a fixed, non-sequential order and falls back to the number as text.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Enums;

final class MergeStrategy extends Enums {
	public static final int VAR_ZERO = 0;
	public static final int VAR_ONE = 1;
	public static final int VAR_TWO = 2;
	public static final int VAR_THREE = 3;
	public static final int VAR_FOUR = 4;
	private static final String[] names;
	static {
		int target = "".length();
		String[] nameAr = new String[5];
		int nameCounter = 0;
		int intShift = 7;
		int start=-1;
		// Each pass takes the characters after start up to intShift, stores the result, and then
		// reads the next segment's length from the character just past the segment.
		while (target > 0) {
			// On the first pass start is -1, so the end is the initial length, 7. Later ends are
			// the length plus start plus 1. For example, a segment ending at 7 followed by a
			// length character of 5 gives the next segment indices 8 to 12.
			intShift = intShift + start + 1;
			int arrayStart= start+1;
			String value = decodeString(
					217,
					toCharArray("".substring(arrayStart, intShift)));
			nameAr[nameCounter++] = value;
						
			if (intShift >= target)
				break;
			start = intShift;
			intShift = "".charAt(start);
		}
		// The second loop starts with an initial length of 8 and appends after the first loop's
		// entries, because nameCounter carries over.
		int target2 = "".length();
		intShift = 8;
		start = -1;
		while (target2 > 0) {
			intShift = intShift +start+1;
			int arrayStart= start+1;
			String value = decodeString(
					49,
					toCharArray("".substring(arrayStart, intShift)));
			nameAr[nameCounter++] = value;
			
			if (intShift >= target2)
				break;
			start = intShift;
			intShift = "".charAt(start);
		}
		names = nameAr;
	}
	public static final MergeStrategy OPTION_ZERO = new MergeStrategy(0);
	public static final MergeStrategy OPTION_ONE = new MergeStrategy(1);
	public static final MergeStrategy OPTION_TWO = new MergeStrategy(2);
	public static final MergeStrategy OPTION_THREE = new MergeStrategy(3);
	public static final MergeStrategy OPTION_FOUR = new MergeStrategy(4);

	private MergeStrategy(int strategy) {
		super(strategy);
	}// end of MergeStrategy(int)

	/**
	 * XORs each character in place with stateValue and a per-position byte chosen by index mod 7,
	 * so the table repeats every 7 characters. The result is interned.
	 */
	private static String decodeString(int stateValue, char[] chars) {
		int k = chars.length;
		for (int l = 0; k > l; l++)
		{
			 int i1;
		      switch (l % 7)
		      {
		      case 0: 
		        i1 = 126;
		        break;
		      case 1: 
		        i1 = 35;
		        break;
		      case 2: 
		        i1 = 19;
		        break;
		      case 3: 
		        i1 = 255;
		        break;
		      case 4: 
		        i1 = 27;
		        break;
		      case 5: 
		        i1 = 137;
		        break;
		      default: 
		        i1 = 157;
		      }
		      chars[l] = ((char)(i1 ^ stateValue ^ chars[l]));
		    }
		    return new String(chars).intern();
	}

	private static char[] toCharArray(String s) {
		// Only single-character segments get an extra XOR, using the same value as the mod-7
		// default case.
		char[] ca = s.toCharArray();
		if (ca.length == 1)
			ca[0] ^= 157;
		return ca;
	}
	@Override
	public boolean equals(Object mergeStrategy) {
		// Equality compares only the integer value, so any two instances holding the same value
		// are equal.
		return (mergeStrategy instanceof MergeStrategy)
				&& ((MergeStrategy) mergeStrategy).getValue() == getValue();
	}// end of equals(Object)

	@Override
	public String getName() {
		// Slot order: value 0 uses names[1], 1 uses names[0], 2 uses names[3], 3 uses names[2] and
		// 4 uses names[4]. Other values return the decimal text.
		switch (getValue()) {
		case 0:
			return names[1];
		case 2:
			return names[3];
		case 3:
			return names[2];
		case 1:
			return names[0];
		case 4:
			return names[4];
		default:
			return String.valueOf(getValue());
		}// end of switch
	}// end of getName()

	@Override
	public String toString() {
		return getName();
	}// end of toString()
}
