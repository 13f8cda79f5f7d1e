/*
 * Represents a PDF numeric token that points into a shared byte buffer. The constructor only finds
 * the token's bounds: optional sign bytes, digits, an optional '.' with more digits, and trailing
 * whitespace. The value is parsed on the first getIntValue or getFloatValue call and cached
 * through parsed. draw copies the raw bytes from start to end unchanged. getEnd reports the
 * position after the trailing whitespace, so a scanner can resume at the next token.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

public class PdfNumber extends PdfObject
{
  private boolean hasFraction = false;
  private boolean parsed = false;
  private float floatValue = 0.0F;
  private int intValue = 0;

  /**
   * start is the first byte of the token, including a sign; end is just past the last digit;
   * trailingEnd is past any whitespace that follows.
   */
  private int start;
  private int end;
  private int trailingEnd;

  PdfNumber(byte[] data, int offsetStart)
  {
    super(data);
    start = offsetStart;

    // Bytes 43 and 45 are '+' and '-'. A first sign is stepped over while start stays on it, so
    // parseValue can still see it.
    if ((data[offsetStart] == 43) || (data[offsetStart] == 45))
    {
      offsetStart++;
    }

    // A second sign moves start as well. For "--5", start ends on index 1, so the value is read as
    // -5.
    if ((data[offsetStart] == 43) || (data[offsetStart] == 45))
    {
      offsetStart++;
      start += 1;
    }

    offsetStart = skipNumbers(offsetStart);
    // The bounds check is needed because the digits may run to the end of the buffer; 46 is '.'.
    if ((offsetStart < data.length) && (data[offsetStart] == 46))
    {
      hasFraction = true;
      offsetStart++;
      offsetStart = skipNumbers(offsetStart);
    }

    end = offsetStart;
    trailingEnd = skipTrailingWhiteSpace(end);
  }

  /**
   * Skips leading '0' bytes (48) and builds the integer digits into one int. After a '.', it
   * appends fraction digits while temp grows tenfold each time, until 9 digits have been read in
   * total, then divides. For example, "12.5" gives decimal 125 and temp 10, which is 12.5. For
   * "0.25", the zero is skipped and decimal 25 over temp 100 gives 0.25.
   */
  private float readDecimal(int offsetStart)
  {
    int decimals = 0;
    int[] flags = PdfObject.getCheckFlags();
    while (getData()[offsetStart] == 48)
    {
      offsetStart++;
      if (flags == null) break;
    }

    int decimal = 0;
    while (isNumber(offsetStart))
    {
      decimal = decimal * 10 + toUnsigned(getData()[offsetStart]) - 48;

      decimals++;
      offsetStart++;
      if (flags == null) break;
    }

    if (getData()[offsetStart] == 46)
    {
      offsetStart++;

      int temp = 1;
      // Nine digits reach at most 999,999,999, which still fits in an int.
      while ((offsetStart < getData().length) && (isNumber(offsetStart)) && (decimals < 9)) {
        decimal = decimal * 10 + toUnsigned(getData()[offsetStart]) - 48;

        temp *= 10;

        decimals++;
        offsetStart++;
        if (flags == null) break;
      }

      return (float) decimal / temp;
    }

    return decimal;
  }

  /**
   * Skips leading zeros and accumulates the digits, checking the buffer bounds before each byte;
   * "007" yields 7.
   */
  private int readInteger(int offsetStart)
  {
    int[] flags = PdfObject.getCheckFlags();
    int integer = 0;

    while ((offsetStart < getData().length) && (getData()[offsetStart] == 48))
    {
      offsetStart++;
      if (flags == null) break;
    }

    while ((offsetStart < getData().length) && (isNumber(offsetStart)))
    {
      integer = integer * 10 + toUnsigned(getData()[offsetStart]) - 48;

      offsetStart++;
      if (flags == null) break;
    }

    return integer;
  }

  private int toUnsigned(byte b)
  {
    // Maps a signed byte to 0..255 so the digit arithmetic sees the byte's unsigned value.
    return b < 0 ? b + 256 : b;
  }

  /**
   * hasFraction chooses between the float and int paths. A '-' at start reads from start+1 and
   * negates, a '+' reads from start+1, and any other byte reads from start itself.
   */
  private void parseValue()
  {
    int[] flags = PdfObject.getCheckFlags();
    parse:
    {
      if (hasFraction)
      {
        fractionSign:
        {
          switch (getData()[start])
          {
          case 43:
            break;
          case 45:
            floatValue = (-readDecimal(start + 1));
            if (flags == null) break;
            break parse;
          default:
            break fractionSign;
          }
          floatValue = readDecimal(start + 1);
          if (flags != null) break parse;
        }

        floatValue = readDecimal(start);
        if (flags != null) break parse;
      }

      integerSign:
      {
        switch (getData()[start])
        {
        case 43:
          break;
        case 45:
          intValue = (-readInteger(start + 1));
          if (flags == null) break;
          break parse;
        default:
          break integerSign;
        }
        intValue = readInteger(start + 1);
        if (flags != null) break parse;
      }

      intValue = readInteger(start);
    }

    parsed = true;
  }

  @Override
  public int getStart()
  {
    return start;
  }

  @Override
  public int getEnd()
  {
    return trailingEnd;
  }

  @Override
  public ObjectType getType()
  {
    return ObjectType.NUMBEROBJECT;
  }

  @Override
  public void draw(DocumentWriter out)
  {
    if (isDrawEnabled()) {
      out.writeNumber(getData(), start, end - start);
    }
  }

  public int getIntValue()
  {
    if (!parsed) {
      parseValue();
    }
    // The cast truncates toward zero, so -2.7 becomes -2.
    return hasFraction ? (int)floatValue : intValue;
  }

  public float getFloatValue()
  {
    if (!parsed) {
      parseValue();
    }
    // Integers above 2^24 can lose precision when widened to float.
    return hasFraction ? floatValue : intValue;
  }
}
