package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Enums;

/**
 * Represents the position of ticks.
 * 
 */
public class YAxisTickMarksPosition extends Enums {
    /**
     * Represents the int value of RIGHT
     */
  static final int RIGHT_VALUE = 0;
    /**
   * Represents the int value of LEFT
   */
  static final int LEFT_VALUE = 1;
    /**
   * Represents the int value of ACROSS
   */
  static final int ACROSS_VALUE = 2;
    /**
   * Represents the int value of AUTOMATIC
   */
  static final int AUTOMATIC_VALUE = 3;
  private YAxisTickMarksPosition(final int intValue) {
    super(intValue);
  }
  
  public boolean equals(final Object obj){
	  
		return (obj instanceof YAxisTickMarksPosition && (((YAxisTickMarksPosition) obj).getValue() == getValue()));
	}

  public String getName() {
	  String retVal;
		switch (getValue()) {
		case RIGHT_VALUE:
			retVal = names[0];
			break;
		case LEFT_VALUE:
			retVal = names[3];
			break;
		case ACROSS_VALUE:
			retVal = names[2];
			break;
		case AUTOMATIC_VALUE:
			retVal = names[1];
			break;
		default:
			retVal = String.valueOf(getValue());
			break;
		}
		return retVal;		
		
	}
  
  public String toString()
	{
		return getName();
	}

	
	/**
	 * Represents the YAxisTickMarksPosition of RIGHT.
	 */
	  public static final YAxisTickMarksPosition RIGHT = new YAxisTickMarksPosition(RIGHT_VALUE);
	/**
	 * Represents the YAxisTickMarksPosition of LEFT.
	 */
	  public static final YAxisTickMarksPosition LEFT  = new YAxisTickMarksPosition(LEFT_VALUE);
	/**
	 * Represents the YAxisTickMarksPosition of ACROSS.
	 */
	  public static final YAxisTickMarksPosition ACROSS = new YAxisTickMarksPosition(ACROSS_VALUE);
	/**
	 * Represents the YAxisTickMarksPosition of AUTOMATIC.
	 */
	  public static final YAxisTickMarksPosition AUTOMATIC = new YAxisTickMarksPosition(AUTOMATIC_VALUE);

	  private static final String[] names;

	  // the names are stored encoded and split into length-prefixed parts
	  static {
		  int index = -1;
		  String[] decoded = new String[4];
		  int length = "".length();
		  char partLength = '\u0005';
		  int start = -1;
		  int count = 0;
		  int next = count;
		  while (length > 0) {
			  int from = start + 1;
			  String s = decode(118,
					  toChars("".substring(from, from + partLength)));
			  next = count + 1;
			  decoded[count] = s;
			  start = partLength + from;
			  if (start >= length) {
				  break;
			  }
			  partLength = "".charAt(start);
			  count = next;
		  }
		  int secondLength = "".length();
		  char secondPartLength = '\u0006';
		  while (secondLength > 0) {
			  index++;
			  String s = decode(73, toChars("".substring(index, index + secondPartLength)));
			  int after = next + 1;
			  decoded[next] = s;
			  index += secondPartLength;
			  if (index >= secondLength) {
				  break;
			  }
			  secondPartLength = "".charAt(index);
			  next = after;
		  }
		  names = decoded;
	  }

	  private static String decode(int key, char[] chars) {
		  int length = chars.length;
		  for (int i = 0; length > i; i++) {
			  char c = chars[i];
			  int mask;
			  switch (i % 7) {
			  case 0:
				  mask = 153;
				  break;
			  case 1:
				  mask = 22;
				  break;
			  case 2:
				  mask = 25;
				  break;
			  case 3:
				  mask = 182;
				  break;
			  case 4:
				  mask = 198;
				  break;
			  case 5:
				  mask = 76;
				  break;
			  default:
				  mask = 135;
				  break;
			  }
			  chars[i] = (char) (mask ^ key ^ c);
		  }
		  return new String(chars).intern();
	  }

	  private static char[] toChars(String s) {
		  char[] chars = s.toCharArray();
		  if (chars.length == 1) {
			  chars[0] ^= 0x87;
		  }
		  return chars;
	  }
}
