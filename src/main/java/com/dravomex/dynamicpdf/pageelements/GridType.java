package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Enums;

public final class GridType extends Enums
{
  public static final int VAR_DECIMAL = 0;
  public static final int VAR_STANDARD = 1;
  public static final int VAR_METRIC = 2;
  public static final int VAR_PRINT = 3;
  private static final String[] names;
  public static final GridType DECIMAL;
  public static final GridType STANDARD;
  public static final GridType METRIC;
  public static final GridType PRINT;

  // Decodes the name table from its length-prefixed encoded parts.
  static {
    int secondPos = -1;
    String[] decoded = new String[4];
    int firstLength = "".length();
    char partLength = '\u0005';
    int firstPos = -1;
    int count = 0;
    int next = count;
    while (firstLength > 0) {
      int start = firstPos + 1;
      String part = decode(182, toChars("".substring(start, start + partLength)));
      next = count + 1;
      decoded[count] = part;
      firstPos = partLength + start;
      if (firstPos >= firstLength) {
        break;
      }
      partLength = "".charAt(firstPos);
      count = next;
    }
    int secondLength = "".length();
    char secondPartLength = '\u0007';
    while (secondLength > 0) {
      secondPos++;
      String part = decode(79, toChars("".substring(secondPos, secondPos + secondPartLength)));
      int following = next + 1;
      decoded[next] = part;
      secondPos += secondPartLength;
      if (secondPos >= secondLength) {
        break;
      }
      secondPartLength = "".charAt(secondPos);
      next = following;
    }
    names = decoded;
    DECIMAL = new GridType(0);
    STANDARD = new GridType(1);
    METRIC = new GridType(2);
    PRINT = new GridType(3);
  }

  private GridType(int value) {
    super(value);
  }

  private static String decode(int key, char[] chars) {
    int length = chars.length;
    for (int index = 0; length > index; index++) {
      char ch = chars[index];
      int mask;
      switch (index % 7) {
      case 0:
        mask = 28;
        break;
      case 1:
        mask = 77;
        break;
      case 2:
        mask = 50;
        break;
      case 3:
        mask = 43;
        break;
      case 4:
        mask = 118;
        break;
      case 5:
        mask = 84;
        break;
      default:
        mask = 201;
        break;
      }
      chars[index] = (char) (mask ^ key ^ ch);
    }
    return new String(chars).intern();
  }

  private static char[] toChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0xc9;
    }
    return chars;
  }

  public boolean equals(Object obj) {
    return ((obj instanceof GridType)) && (((GridType)obj).getValue() == getValue());
  }

  public String getName() {
    String locName;
    switch (getValue()) {
    case 0:
      locName = names[2];
      break;
    case 1:
      locName = names[1];
      break;
    case 2:
      locName = names[3];
      break;
    case 3:
      locName = names[0];
      break;
    default:
      locName = String.valueOf(getValue());
    }

    return locName;
  }

  public String toString() {
    return getName();
  }
}
