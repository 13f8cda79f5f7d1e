package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Enums;

public class XAxisAnchorType extends Enums
{
  //This value indicates that the XAxis is placed at the bottom of the plot area...
  public final static int VAR_BOTTOM = 0;
  //This value indicates that the XAxis is placed at the top of the plot area...
  public final static int VAR_TOP = VAR_BOTTOM + 1;
  //This value indicates that the XAxis is placed at the specified value...
  public final static int VAR_FLOATING = VAR_BOTTOM + 2;
  private static final String[] labels;

  // The names are decoded from one string made of length-prefixed chunks.
  static
  {
    String[] decoded = new String[3];
    int length = "".length();
    int end = -1;
    char chunkLength = '\b';
    int index = 0;
    while (length > 0)
    {
      int start = end + 1;
      String label = decodeLabel(2, toCharArrayKey("".substring(start, start + chunkLength)));
      int nextIndex = index + 1;
      decoded[index] = label;
      end = chunkLength + start;
      if (end >= length)
      {
        break;
      }
      chunkLength = "".charAt(end);
      index = nextIndex;
    }
    labels = decoded;
  }

  /** Use this XAxis anchor type to position the XAxis at the bottom of the plot area. */
  public final static XAxisAnchorType BOTTOM = new XAxisAnchorType(VAR_BOTTOM);

  /** Use this XAxis anchor type to position the XAxis at the top of the plot area. */
  public final static XAxisAnchorType TOP = new XAxisAnchorType(VAR_TOP);

  /** Use this XAxis anchor type positions the XAxis at a value or the useable area in the plot area. */
  public final static XAxisAnchorType FLOATING = new XAxisAnchorType(VAR_FLOATING);

  public boolean equals(Object obj)
  {
    return ((obj instanceof XAxisAnchorType) ? ((XAxisAnchorType)obj).getValue() == this.getValue(): false);
  }

  /** The name of the enumeration value. */
  public String getName()
  {
    switch (getValue())
    {
      case VAR_BOTTOM:
        return labels[2];
      case VAR_TOP:
        return labels[1];
      case VAR_FLOATING:
        return labels[0];
      default:
        return String.valueOf(getValue());
    }
  }

  public String toString()
  {
    return getName();
  }

  private XAxisAnchorType(int value)
  {
    super(value);
  }

  private static String decodeLabel(int seed, char[] value) {
    int valueLen = value.length;
    for (int i = 0; i < valueLen; i++) {
      int mask;
      switch (i % 7) {
        case 0: {
          mask = 0x8a;
          break;
        }
        case 1: {
          mask = 0xae;
          break;
        }
        case 2: {
          mask = 0xd0;
          break;
        }
        case 3: {
          mask = 0x71;
          break;
        }
        case 4: {
          mask = 0x9b;
          break;
        }
        case 5: {
          mask = 0xb9;
          break;
        }
        default: {
          mask = 0x5a;
          break;
        }
      }
      value[i] = (char)(value[i] ^ mask ^ seed);
    }
    return new String(value).intern();
  }

  private static char[] toCharArrayKey(String key) {
    char[] charArray = key.toCharArray();
    if (charArray.length == 1) {
      charArray[0] = (char)(charArray[0] ^ 0x5a);
    }
    return charArray;
  }

}
