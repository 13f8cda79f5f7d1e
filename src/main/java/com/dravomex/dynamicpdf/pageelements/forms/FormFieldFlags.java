package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.Enums;

public final class FormFieldFlags extends Enums {
  private static final String[] names;

  public static final int       VAR_NONE       = 0;

  public static final int       VAR_INVISIBLE  = 1;
  public static final int       VAR_HIDDEN     = 2;
  public static final int       VAR_PRINT      = 4;
  public static final int       VAR_NO_ZOOM    = 8;
  public static final int       VAR_NO_ROTATE  = 16;
  public static final int       VAR_NO_VIEW    = 32;
  public static final int       VAR_READ_ONLY  = 64;

  public static final FormFieldFlags NONE       = new FormFieldFlags(FormFieldFlags.VAR_NONE);

  public static final FormFieldFlags INVISIBLE  = new FormFieldFlags(FormFieldFlags.VAR_INVISIBLE);

  public static final FormFieldFlags HIDDEN     = new FormFieldFlags(FormFieldFlags.VAR_HIDDEN);

  public static final FormFieldFlags PRINT      = new FormFieldFlags(FormFieldFlags.VAR_PRINT);

  public static final FormFieldFlags NO_ZOOM    = new FormFieldFlags(FormFieldFlags.VAR_NO_ZOOM);

  public static final FormFieldFlags NO_ROTATE  = new FormFieldFlags(FormFieldFlags.VAR_NO_ROTATE);

  public static final FormFieldFlags NO_VIEW    = new FormFieldFlags(FormFieldFlags.VAR_NO_VIEW);

  public static final FormFieldFlags READ_ONLY  = new FormFieldFlags(FormFieldFlags.VAR_READ_ONLY);

  public FormFieldFlags(int value) {
    super(value);
  }

  private static String decode(int key, char[] chars) {
    int length = chars.length;
    for (int index = 0; length > index; index++) {
      char current = chars[index];
      int mask;
      switch (index % 7) {
      case 0:
        mask = 17;
        break;
      case 1:
        mask = 219;
        break;
      case 2:
        mask = 117;
        break;
      case 3:
        mask = 75;
        break;
      case 4:
        mask = 162;
        break;
      case 5:
        mask = 155;
        break;
      default:
        mask = 37;
        break;
      }
      chars[index] = (char) (mask ^ key ^ current);
    }
    return new String(chars).intern();
  }

  private static char[] toChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x25;
    }
    return chars;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof FormFieldFlags && ((FormFieldFlags)o).getValue() == this.getValue();
  }

  @Override
  public String getName() {
    String name;
    switch (this.getValue())
    {
    case FormFieldFlags.VAR_NONE:
      name = names[0];
      break;
    case FormFieldFlags.VAR_INVISIBLE:
      name = names[5];
      break;
    case FormFieldFlags.VAR_HIDDEN:
      name = names[3];
      break;
    case FormFieldFlags.VAR_PRINT:
      name = names[2];
      break;
    case FormFieldFlags.VAR_NO_ZOOM:
      name = names[6];
      break;
    case FormFieldFlags.VAR_NO_ROTATE:
      name = names[4];
      break;
    case FormFieldFlags.VAR_NO_VIEW:
      name = names[7];
      break;
    case FormFieldFlags.VAR_READ_ONLY:
      name = names[1];
      break;
    default:
      name = String.valueOf(getValue());
    }
    return name;
  }

  @Override
  public String toString() {
    return this.getName();
  }

  static {
    int secondPos = -1;
    String[] decoded = new String[8];
    int length = ""
        .length();
    int count = 0;
    char chunkLength = '\u0004';
    int pos = -1;
    int next = count;
    while (length > 0) {
      int start = pos + 1;
      String s = decode(201,
          toChars(""
              .substring(start, start + chunkLength)));
      next = count + 1;
      decoded[count] = s;
      pos = chunkLength + start;
      if (pos >= length) {
        break;
      }
      chunkLength = ""
          .charAt(pos);
      count = next;
    }
    int secondLength = "".length();
    char secondChunkLength = '\u0006';
    while (secondLength > 0) {
      secondPos++;
      String s = decode(213, toChars("".substring(secondPos, secondPos + secondChunkLength)));
      int following = next + 1;
      decoded[next] = s;
      secondPos += secondChunkLength;
      if (secondPos >= secondLength) {
        break;
      }
      secondChunkLength = "".charAt(secondPos);
      next = following;
    }
    names = decoded;
  }
}
