/*
 * Maps chars to single bytes through a 256-entry code table and its inverse, either to encode a
 * text run into an array or to write it into a ByteChunk2 string. The constructor builds
 * charToCode from codeToChar. encode returns 0 for any char without a code, and both the array
 * encode and writeEncoded drop those zeros, reversing the order for right-to-left text.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.ByteChunk2;
import com.dravomex.dynamicpdf.io.FontSubsetter;

public abstract class SingleByteEncoder extends Encoder 
{
  private int[] codeToChar;
  private byte[] charToCode;
  private int maxChar;
  private boolean builtInEncoding;

  /**
   * codeToChar needs at least 256 entries; when two codes map to the same char, the higher code
   * wins because the loop overwrites, and chars never listed stay 0 in charToCode.
   */
  SingleByteEncoder( int[] codeToChar, int maxChar, boolean builtinEncoding ) 
  {
    super(true);
    this.codeToChar = codeToChar;
    this.maxChar = maxChar;
    this.builtInEncoding = builtinEncoding;
    charToCode = new byte[maxChar + 1];

    for (int i = 0; i < 256; i++) 
    {
      if (this.codeToChar[i] <= maxChar)
        charToCode[this.codeToChar[i]] = (byte)i;
    }
  }

  @Override
  public int byteWidth() 
  {
    return 1;
  }

  /**
   * charcode must be a valid index into codeToChar; decode(byte[]) masks each byte first, so 0xC8
   * becomes 200 rather than -56.
   */
  public char decode( int charcode ) {
    return (char)codeToChar[charcode];
  }
        

  public String decode( byte[] data ) {
    StringBuffer sb = new StringBuffer(data.length);
    for (int i = 0; i < data.length; i++)
      sb.append(decode(data[i] & 0xff));
    return sb.toString();
  }

  public byte encode(char unicode) {
    // A char above maxChar and a char with no code both give 0, so byte 0 can never be emitted by
    // the encoders below.
    return unicode <= maxChar ? (byte)charToCode[unicode] : (byte)0;
  }

  @Override
  public byte[] encode( FontSubsetter subsetter, char[] buffer, int offset, int length, boolean rtl ) 
  {
    byte[] retval = new byte[length];
    byte c = 0;
    int count = 0;
    if( rtl )
    {
      int end = offset + length;
      for (int i = offset; i < end; i++) 
      {
        c = encode(buffer[i]);
        if (c != 0)
          retval[length - (count++ + 1)] = c;
      }
      if( count < length )
      {                     
        // This length works out to count.
        byte[] temp = new byte[length - (length - count)];
        System.arraycopy(retval, length - count, temp, 0, temp.length);
        return temp;
      }
      else 
        return retval;
    }
    else
    {
      int end = offset + length;
      for (int i = offset; i < end; i++) 
      {
        c = encode(buffer[i]);
        if (c != 0)
          retval[count++] = c;
      }

      // The result is trimmed to count when some chars were dropped.
      if (count < retval.length) 
      {
        byte[] temp = new byte[count];
        System.arraycopy(retval, 0, temp, 0, count);
        return temp;
      }
      else 
      {
        return retval;
      }
    }
  }

  @Override
  public void writeEncoded( ByteChunk2 data, FontSubsetter subsetter, char[] buffer, int offset, int length, boolean rtl ) 
  {
    data.beginString();
    byte c = 0;
    // Walks from the last char back to offset, which gives the same reversed order as encode.
    if( rtl )
    {
      for (int i = offset + length - 1; i >= offset; i--) 
      {
        c = encode(buffer[i]);
        if (c != 0) 
          data.writeByte(c);
      }
      data.endString();
      return;
    }

    for (int i = offset; i < offset + length; i++) 
    {
      c = encode(buffer[i]);
      if (c != 0) 
        data.writeByte(c);
    }
    data.endString();
  }

  public boolean getIsBuiltInEncoding() 
  {
    return builtInEncoding;
  }

}
