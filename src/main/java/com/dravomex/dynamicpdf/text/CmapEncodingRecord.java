/*
 * Parses one record from a font reader: it reads three 16-bit fields through a shared IntHolder
 * cursor, fails when the format value has any bit set above the low byte, and then reads a count
 * of subtables, each built by CmapSubtable2 from the same cursor. The constructor leaves the
 * holder just past the last subtable, so a caller can read records one after another with a single
 * holder. The error text is built by decrypt over toCharBuffer, which XORs each char with a fixed
 * value and with a key that cycles every seven positions.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.IntHolder;

/** @exclude */
public class CmapEncodingRecord {
  private int platformId;
  private int encodingId;
  private int format;
  CmapSubtable2[] subtables = null;
  private static final String errorMessage = decrypt(
    + 103,toCharBuffer(
    ""));

  CmapEncodingRecord(FontReader reader,int recordOffset, IntHolder offset)
  {
    platformId = reader.readUInt16( offset.value );
    offset.value += 2;
    this.encodingId = reader.readUInt16( offset.value );
    offset.value += 2;
    this.format = reader.readUInt16( offset.value );
    offset.value += 2;

    // Any format of 256 or more fails here; for example, 0x0104 shifts to 1.
    if( (format >> 8) != 0 )
    {
      throw new GeneratorException(errorMessage);
    }

    offset.value = readSubtables( reader, recordOffset, offset.value );
  }

  private int readSubtables( FontReader reader, int recordOffset, int offset )
  {
    int subtableCount = 0;

    subtableCount = reader.readUInt16( offset );
    // After the count, six more bytes are skipped before the first subtable.
    offset += 2 + 6;

    // With a count of zero the array stays null, so getSubtables returns null rather than an empty
    // array.
    if( subtableCount > 0)
    {
      subtables = new CmapSubtable2[subtableCount];
    }

    // Each subtable constructor advances this holder, which places the subtables back to back.
    IntHolder subtableOffset = new IntHolder( offset );
    for( int i = 0 ; i < subtableCount; i++ )
    {
      subtables[i] = new CmapSubtable2( reader, recordOffset, subtableOffset );
    }

    return subtableOffset.value;
  }
  private static String decrypt(int XOR, char[] buffer)
  {
    int strLen = buffer.length;
    for(int XORcount=0; strLen>XORcount ; XORcount++ )
    {	
      char character = buffer[XORcount];
      int XORchar = 0;
      switch( XORcount % 7 )
      {
        case 0:  XORchar = 92;
          break;
        case 1:  XORchar = 93;
          break;
        case 2:  XORchar = 114;
          break;
        case 3:  XORchar = 152;
          break;
        case 4:  XORchar = 54;
          break;
        case 5:  XORchar = 237;
          break;
        default:  XORchar = 109;
          break;
      }
      buffer[XORcount] = (char)(XORchar ^ XOR ^ character);
    }
    return new String(buffer).intern();
  }
  private static char[] toCharBuffer(String strArg)
  {
    char[] charBuffer = strArg.toCharArray();
    // A buffer of exactly one char is XORed here with the key's last value, before decrypt XORs it
    // again.
    if (charBuffer.length == 1) 
      charBuffer[0] ^= 109;
    return charBuffer;
  }




  CmapSubtable2[] getSubtables() {
    return subtables;
  }

}
