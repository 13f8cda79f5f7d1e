package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Enums;

public class CellAlign extends Enums
{
  private static final String[] names;

  public static final CellAlign LEFT, CENTER, RIGHT, JUSTIFY, FULLJUSTIFY, INHERIT;

  public static final int VAR_INHERIT = 0;
  public static final int VAR_LEFT = 1;
  public static final int VAR_CENTER = 2;
  public static final int VAR_RIGHT = 3;
  public static final int VAR_JUSTIFY = 4;
  public static final int VAR_FULLJUSTIFY = 5;

  static {
    String[] arr = new String[6];
    int count = 0;

    // decode the packed name blocks; each entry is preceded by its length
    int end = "".length();
    char chunkLength = '\u000b';
    int pos = -1;
    while (end > 0)
    {
      int start = pos + 1;
      arr[count++] = decodeText(80, toMaskedChars("".substring(start, start + chunkLength)));
      pos = start + chunkLength;
      if (pos >= end)
      {
        break;
      }
      chunkLength = "".charAt(pos);
    }

    int secondEnd = "".length();
    chunkLength = '\u0005';
    pos = -1;
    while (secondEnd > 0)
    {
      pos++;
      arr[count++] = decodeText(124, toMaskedChars("".substring(pos, pos + chunkLength)));
      pos += chunkLength;
      if (pos >= secondEnd)
      {
        break;
      }
      chunkLength = "".charAt(pos);
    }

    names = arr; 
    LEFT = new CellAlign(VAR_LEFT); 
    CENTER = new CellAlign(VAR_CENTER); 
    RIGHT = new CellAlign(VAR_RIGHT); 
    JUSTIFY = new CellAlign(VAR_JUSTIFY); 
    FULLJUSTIFY = new CellAlign(VAR_FULLJUSTIFY); 
    INHERIT = new CellAlign(VAR_INHERIT);
  }

  private static String decodeText(int key, char[] chars)
  {
    int len = chars.length;
    for (int pos = 0; len > pos; pos++)
    {
      char ch = chars[pos];
      int mask;
      switch (pos % 7)
      {
        case 0: mask = 139; break;
        case 1: mask = 226; break;
        case 2: mask = 33; break;
        case 3: mask = 64; break;
        case 4: mask = 139; break;
        case 5: mask = 174; break;
        default: mask = 30; break;
      }
      chars[pos] = (char) (mask ^ key ^ ch);
    }
    return new String(chars).intern();
  }

  private static char[] toMaskedChars(String encoded)
  {
    char[] ach = encoded.toCharArray();
    if(ach.length < 2)
    {
      ach[0] ^= 0x1e;
    }

    return ach;
  }
  
  private CellAlign(int value)
  {
    super(value);
  }

  @Override
  public boolean equals(Object o)
  {
    return o instanceof CellAlign && ((CellAlign)o).getValue() == getValue();
  }

  @Override
  public String getName()
  {
    String result;

    switch (getValue()) 
    {
      case VAR_LEFT: result = names[2]; break;
      case VAR_CENTER: result = names[3]; break;
      case VAR_RIGHT: result = names[4]; break;
      case VAR_INHERIT: result = names[1]; break;
      case VAR_JUSTIFY: result = names[5]; break;
      case VAR_FULLJUSTIFY: result = names[0]; break;
      default: result = String.valueOf(getValue());
    }

    return result;
  }

  @Override
  public String toString()
  {
    return getName();
  }

}
