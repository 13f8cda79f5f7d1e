package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Enums;

/**
 * Specifies the format of the numbering sequence.
 */
public final class NumberingType extends Enums{
  public static final int VAR_NUMERIC = 0;
  public static final int VAR_ALPHABETIC_LOWER_CASE = 1;
  public static final int VAR_ALPHABETIC_UPPER_CASE = 2;
  public static final int VAR_SHORTENED_ALPHABETIC_LOWER_CASE = 3;
  public static final int VAR_SHORTENED_ALPHABETIC_UPPER_CASE = 4;
  public static final int VAR_ROMAN_LOWER_CASE = 5;
  public static final int VAR_ROMAN_UPPER_CASE = 6;
  public static final int VAR_NONE = 7;
  private static final String[] names;
  /**
   * Makes the type of the list numeric.
   */
  public static final NumberingType NUMERIC = new NumberingType(VAR_NUMERIC);
  /**
   * Makes the type of the list alphabetic in lower case.
   */
  public static final NumberingType ALPHABETIC_LOWER_CASE = new NumberingType(VAR_ALPHABETIC_LOWER_CASE);
  /**
   * Makes the type of the list alphabetic in upper case.
   */
  public static final NumberingType ALPHABETIC_UPPER_CASE= new NumberingType(VAR_ALPHABETIC_UPPER_CASE);
  /**
   * Makes the type of the list shortened alphabetic in lower case.
   */
  public static final NumberingType SHORTENED_ALPHABETIC_LOWER_CASE = new NumberingType(VAR_SHORTENED_ALPHABETIC_LOWER_CASE);
  /**
   * Makes the type of the list shortened alphabetic in upper case.
   */
  public static final NumberingType SHORTENED_ALPHABETIC_UPPER_CASE = new NumberingType(VAR_SHORTENED_ALPHABETIC_UPPER_CASE);
  /**
   * Makes the type of the list roman in lower case.
   */
  public static final NumberingType ROMAN_LOWER_CASE = new NumberingType(VAR_ROMAN_LOWER_CASE);
  /**
   * Makes the type of the list roman in upper case.
   */
  public static final NumberingType ROMAN_UPPER_CASE = new NumberingType(VAR_ROMAN_UPPER_CASE);
  /**
   * Makes the type of the list none.
   */
  public static final NumberingType NONE = new NumberingType(VAR_NONE);

  // Builds the name table from the encoded, length-prefixed chunks.
  static {
    String[] decoded = new String[8];
    int firstLength = "".length();
    int index = 0;
    char chunkLength = '\u0004';
    int position = -1;
    int nextIndex = index;
    while (firstLength > 0) {
      int start = position + 1;
      String value = xorDecode(10, stringToChars("".substring(start, start + chunkLength)));
      nextIndex = index + 1;
      decoded[index] = value;
      position = chunkLength + start;
      if (position >= firstLength) {
        break;
      }
      chunkLength = "".charAt(position);
      index = nextIndex;
    }
    int secondLength = "".length();
    char secondChunkLength = '\u0007';
    int secondPosition = -1;
    while (secondLength > 0) {
      secondPosition++;
      String value = xorDecode(226, stringToChars("".substring(secondPosition, secondPosition + secondChunkLength)));
      int following = nextIndex + 1;
      decoded[nextIndex] = value;
      secondPosition += secondChunkLength;
      if (secondPosition >= secondLength) {
        break;
      }
      secondChunkLength = "".charAt(secondPosition);
      nextIndex = following;
    }
    names = decoded;
  }

  private NumberingType(int type){
    super(type);
  }
  public boolean equals(Object o){
    return (o instanceof NumberingType && ((NumberingType)o).getValue() == this.getValue());
  }
  public String getName(){
    switch(this.getValue()){
      case(VAR_NUMERIC): return names[6];
      case(VAR_ALPHABETIC_LOWER_CASE):return names[4];
      case(VAR_ALPHABETIC_UPPER_CASE):return names[5];
      case(VAR_SHORTENED_ALPHABETIC_LOWER_CASE):return names[7];
      case(VAR_SHORTENED_ALPHABETIC_UPPER_CASE):return names[1];
      case(VAR_ROMAN_LOWER_CASE):return names[2];
      case(VAR_ROMAN_UPPER_CASE):return names[3];
      case(VAR_NONE):return names[0];
      default:return String.valueOf(getValue());
  }
  }
  public String toString(){
    return this.getName();
  }
private static String xorDecode(int key, char[] value) {
    int length = value.length;
    for (int i = 0; length > i; ++i) {
      char character = value[i];
      int keyDifference;
      switch (i % 7) {
        case 0:
          keyDifference = 170;
          break;
        case 1:
          keyDifference = 196;
          break;
        case 2:
          keyDifference = 23;
          break;
        case 3:
          keyDifference = 101;
          break;
        case 4:
          keyDifference = 172;
          break;
        case 5:
          keyDifference = 232;
          break;
        default:
          keyDifference = 17;
      }
      value[i] = (char) (key ^ keyDifference ^ character);
    }
    return new String(value).intern();
  }

  private static char[] stringToChars(String string) {
    char[] characters = string.toCharArray();
    if (characters.length < 2) {
      characters[0] ^= 17;
    }
    return characters;
  }



}
