package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.Enums;

/**
 * BorderThickness enumeration contains list
 * of constants which define the thickness of the border
 * used by a form field.
 * 
 */

public final class BorderThickness extends Enums {
  
  /**
   *  Thin border drawn
   */
  public static final int VAR_THIN = 1,

  /**
   *  Medium border drawn
   */
  VAR_MEDIUM = 2,

  /**
   *  Thick border drawn
   */
  VAR_THICK = 3;

  private static final String[] labels = initializeLabels();
  
  /**
   *  Thin border drawn
   */
  public static final BorderThickness THIN = new BorderThickness(VAR_THIN);

  /**
   *  Medium border drawn
   */
  public static final BorderThickness MEDIUM = new BorderThickness(VAR_MEDIUM);

  /**
   *  Thick border drawn
   */
  public static final BorderThickness THICK = new BorderThickness(VAR_THICK);

  private BorderThickness(final int var) {
    super(var);
  }
  
  /**
   * Compares the specified object with this instance for equality.
   * Returns true if the object is an instance of the BorderThickness
   * class, and both objects represent the same border thickness value.
   * 
   * @param obj
   *          The object to compare with.
   *          
   * @return
   *          Value indicating whether the specified
   *          object is equal to this instance.  
   */
  @Override
  public boolean equals(final Object obj) {
    return ((obj instanceof BorderThickness)
      && (((BorderThickness) obj).getValue() == this.getValue()));
  }

  /**
   * Returns the name of the enumerated name/value pair.
   * 
   * @return
   *          The enumerated name/value pair name.
   */
  @Override
  public String getName() {
    String retVal;
    
    switch(this.getValue()) {
      case VAR_THIN:
        retVal = labels[2];
        break;
      case VAR_MEDIUM:
        retVal = labels[0];
        break;
      case VAR_THICK:
        retVal = labels[1];
        break;
      default:
        retVal = String.valueOf(this.getValue());
        break;
    }
    
    return retVal;
  }
  
  /**
   * Equivalent to <code>getName()</code>.
   * 
   * @return
   *          Value indicating name of enumerated name/value pair.
   */
  @Override
  public String toString() {
    return this.getName();
  }

  private static String[] initializeLabels() {
    String[] result = new String[3];
    int index = 0;
    int length = "".length();
    int offset = -1;
    char partLength = '\u0006';
    // The packed string holds the encoded parts, each followed by the length of the next one
    while (length > 0) {
      int start = offset + 1;
      result[index++] = decodeString(0x43, toKeyChars("".substring(start, start + partLength)));
      offset = partLength + start;
      if (offset >= length) {
        break;
      }
      partLength = "".charAt(offset);
    }
    return result;
  }

  private static String decodeString(int keyOffset, 
    char[] encryptedData) 
  {
    for(int i = 0, l = encryptedData.length; i < l; i++) {
      int key;
      switch (i % 7) {
        case 0:
          key = 85;
          break;
        case 1:
          key = 211;
          break;
        case 2:
          key = 79;
          break;
        case 3:
          key = 8;
          break;
        case 4:
          key = 180;
          break;
        case 5:
          key = 125;
          break;
        default:
          key = 105;
          break;
      }
      encryptedData[i] = 
        (char)(key ^ keyOffset ^ encryptedData[i]);
    }
    return new String(encryptedData).intern();
  };
  
  private static char[] toKeyChars(final String str) {
    final char[] charArray = str.toCharArray();
    
    if(charArray.length < 2) {
      charArray[0] ^= 0x69;
    }
    
    return charArray;
  }
}
