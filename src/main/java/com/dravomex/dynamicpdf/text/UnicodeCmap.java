/*
 * Builds char-to-glyph and glyph-to-char arrays from a cmap table held in tableData. The
 * constructor sorts the subtable records into two lists by first field, 3 or 1. It reads format 0
 * or 6 subtables from the first-field-1 records whose second field is 0, then reads one subtable
 * with readFormat4 from a first-field-3 record, preferring a second field of 1 over 0. Later
 * mappings overwrite earlier charToGlyph slots, so readFormat4 data wins for any char both cover.
 * The constructor throws when neither kind of offset was found.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.ByteSource;

import java.util.ArrayList;

/** @exclude */
public class UnicodeCmap extends FontTable {
  private char[] charToGlyph;
  private char[] glyphToChar;
  private Boolean[] glyphMapped;

  UnicodeCmap(int glyphCount, ByteSource input, byte[] tableDirectory, int offset) 
  {
    super(input, tableDirectory, offset);

    // One slot for every 16-bit char value, so any char can index it directly; unmapped chars stay
    // glyph 0.
    charToGlyph = new char[65536];
    glyphToChar = new char[glyphCount];
    // A null slot means the glyph has no char yet; addMapping uses this to keep the first char
    // mapped, while putMapping ignores it.
    glyphMapped = new Boolean[glyphCount];
    int numSubtables = readUInt16(2);

    ArrayList unicodeTables = new ArrayList();
    ArrayList microsoftTables = new ArrayList();

    for (int i = 0; i < numSubtables; i++) {
      Integer platformIndex = new Integer(i);

      // Records are 8 bytes each starting at offset 4: a 16-bit first field, a 16-bit second field
      // and a 32-bit subtable offset.
      if (readUInt16(4 + i * 8) == 3) {
        microsoftTables.add(platformIndex);
      }
      else if (readUInt16(4 + i * 8) == 1) {
        unicodeTables.add(platformIndex);
      }
    }

    // Holds the last matching record's subtable offset even when its format is neither 0 nor 6,
    // and only its sign is checked below.
    int format0Offset = -1;
    for (int i = 0; i < unicodeTables.size(); i++) {
      int unicodeIndex = Integer.parseInt(unicodeTables.get(i).toString());

      if (readUInt16(6 + unicodeIndex * 8) == 0)
      {
        format0Offset = readInt32(8 + unicodeIndex * 8);
        int tableFormat = readUInt16(format0Offset);
        if (readUInt16(format0Offset) == 0) {
          readFormat0(format0Offset);
        }
        else if (tableFormat == 6)
        {
          readFormat6(format0Offset);
        }
      }
    }

    int unicodeOffset = -1;
    int microsoftOffset = -1;
    for (int i = 0; i < microsoftTables.size(); i++) {
      int encIndex = Integer.parseInt(microsoftTables.get(i).toString());
      int enc = readUInt16(6 + encIndex * 8);
      // A second field of 1 ends the search, while a 0 is kept and may be replaced by a later one.
      if (enc == 1) {
        unicodeOffset = readInt32(8 + encIndex * 8);
        break;
      }
      if (enc == 0) {
        microsoftOffset = readInt32(8 + encIndex * 8);
      }
    }

    // unicodeOffset is still -1 when no record had a second field of 1, so it takes
    // microsoftOffset, which may also be -1.
    if (unicodeOffset <= 0) {
      unicodeOffset = microsoftOffset;
    }

    if ((unicodeOffset < 0) && (format0Offset < 0)) {
      throw new GeneratorException(errorMessage);
    }

    // An offset of exactly zero is not read.
    if (unicodeOffset > 0) {
      readFormat4(unicodeOffset);
    }
  }
  /**
   * XORs each char with the given number and with a key that cycles every seven positions.
   */
  private static String decrypt(int XOR, char[] buffer)
{
  int strLen = buffer.length;
  for(int XORcount=0; strLen>XORcount ; XORcount++ )
  {	
    char character = buffer[XORcount];
    int XORchar = 0;
    switch( XORcount % 7 )
    {
      case 0:  XORchar = 221;
        break;
      case 1:  XORchar = 143;
        break;
      case 2:  XORchar = 249;
        break;
      case 3:  XORchar = 251;
        break;
      case 4:  XORchar = 18;
        break;
      case 5:  XORchar = 205;
        break;
      default:  XORchar = 108;
        break;
    }
    buffer[XORcount] = (char)(XORchar ^ XOR ^ character);
  }
  return new String(buffer).intern();
}
  private static char[] toCharBuffer(String strArg)
  {
    char[] charBuffer = strArg.toCharArray();
    if (charBuffer.length == 1) 
      charBuffer[0] ^= 108;
    return charBuffer;
  }



  // Reads a Type 4 cmap
  private void readFormat4(int offset) {
    // The value at offset+6 is used as a byte length: the end, start, delta and range arrays each
    // span segCount bytes, with a 2-byte gap before the start array, and the loop steps two bytes
    // per segment.
    int segCount = readUInt16(offset + 6);
    int endOffset = offset + 14;
    int startOffset = endOffset + 2 + segCount;
    int deltaOffset = endOffset + 2 + segCount * 2;
    int rangeOffset = endOffset + 2 + segCount * 3;


    for (int i = 0; i < segCount; i += 2) {
      int start = readUInt16(startOffset + i);
      int end = readUInt16(endOffset + i);
      // delta is 0x10000 minus the stored value, so subtracting it adds the stored value modulo
      // 65536; for example, a stored 0xFFFD gives delta 3, and char 0x41 maps to glyph 0x3E.
      int delta = 0x10000 - readUInt16(deltaOffset + i);
      int rangeOff = readUInt16(rangeOffset + i);

      if (rangeOff == 0) {
        for (int j = start; j <= end; j++) {
          this.addMapping((char)j, (char)(j - delta));
        }
      }
      else {
        // Reading of the whole table stops at a segment that starts at 0xFFFF.
        if (start > 0xfffe) {
          return;
        }
        for (int j = start; j <= end; j++) {
          // The range offset is counted from its own slot in the range array, plus two bytes for
          // each char past start.
          int glyphOffset = rangeOff + (j - start) * 2 + rangeOffset + i;
          int glyph = readUInt16(glyphOffset);
          // A zero glyph stays zero, and any other glyph is shifted by delta as in the direct
          // case.
          this.addMapping((char)j, (char)(glyph == 0 ? 0 : glyph - delta));
        }
      }
    }
  }

  private void readFormat6(int offset) {
    // Reads only when the 16-bit value at offset+4 is 0; entries are consecutive 16-bit glyph ids
    // for firstCode, firstCode+1 and so on.
    if (readUInt16(offset + 4) == 0) {
      int firstCode = readUInt16(offset + 6);
      int entryCount = readUInt16(offset + 8);

      int readOffset = offset + 10;
      for (int i = 0; i < entryCount; i++) {
        int glyph = readUInt16(readOffset);
        readOffset += 2;
        this.putMapping((char)(firstCode + i), (char)glyph);
      }
    }
  }

  private void readFormat0(int offset) {
    for (int i = 0; i < 256; i++) {
      // The 256 one-byte glyph ids begin 6 bytes into the subtable, one for each char from 0 to
      // 255.
      this.putMapping((char)i, (char)readUInt8(offset + 6 + i));
    }
  }

  private void addMapping(char unicodeValue, char glyphId) {
    charToGlyph[unicodeValue] = glyphId;
    // Glyph 0, glyph 0xFFFF and ids at or past glyphCount never get a reverse entry.
    if (glyphId > 0x0000 && glyphId < 0xffff && glyphId < glyphMapped.length) {
      if (glyphMapped[glyphId] == null)
      {
        glyphMapped[glyphId] = true;
        glyphToChar[glyphId] = unicodeValue;
      }
    }
  }

  private void putMapping(char unicodeValue, char glyphId) {
    charToGlyph[(char)unicodeValue] = glyphId;
    // Unlike addMapping, a later char replaces an earlier one for the same glyph.
    if (glyphId > 0x0000 && glyphId < 0xffff && glyphId < glyphToChar.length) {
      glyphToChar[glyphId] = unicodeValue;
    }
  }
  private static final String errorMessage = decrypt(
    + 243,toCharBuffer(
    ""));


  public char[] getCharToGlyph() {
    return charToGlyph;
  }

  public char[] getGlyphToChar() {
    return glyphToChar;
  }

  /**
   * Gets the Unicode value of each glyph (indexed by glyph id).
   */
  public char[] getUniMap() {
    // Returns the same array as getGlyphToChar.
    return glyphToChar;
  }

}
