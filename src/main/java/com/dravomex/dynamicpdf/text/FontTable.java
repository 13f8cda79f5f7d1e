/*
 * Base for font tables. The constructor reads a table's location and length from a directory entry
 * and copies that many bytes from the source into tableData. Subclasses then decode big-endian
 * fields from that buffer by byte offset.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.ByteSource;

/** @exclude */
abstract class FontTable {
  private byte[] tableData;
  private byte[] fontData;

  FontTable(ByteSource fontSource, byte[] directory, int offset) {
    fontData = directory;
    // Skips 8 bytes of the entry, so the location is read at entry+8 and the length at entry+12.
    offset += 8;
    int location = readInt32(directory, offset);
    offset += 4;
    int l = readInt32(directory, offset);
    // Values with bit 31 set come out negative from readInt32, and they are rejected before any
    // allocation or seek.
    if (location < 0 || l < 0) {
      throw new GeneratorException("Font table location or length is invalid.");
    }
    tableData = new byte[l];
    fontSource.seek(location);
    fontSource.read(tableData, 0, l);
  }

  private int toUnsigned(byte i) {
    return i < 0 ? i + 256 : i;
  }

  int readInt32(int offset) {
    return readInt32(tableData, offset);
  }

  int readInt32(byte[] buffer, int offset) {
    // Assembles big-endian bytes; for example, 0x00 0x01 0x02 0x03 give ((1*256)+2)*256+3 = 66051.
    int i0 = ((int)(toUnsigned(buffer[offset++] ))) * 256 + (toUnsigned(buffer[offset++]));

    return ((256 * i0) + toUnsigned(buffer[offset++])) * 256 + toUnsigned(buffer[offset++]);
  }

  /**
   * Once this runs, every reader that uses tableData hits a null array, so call it only after all
   * decoding is done.
   */
  protected void releaseTableData() {
    tableData = null;
  }


  int readUInt16(int offset) {
    return (tableData[offset] & 0xff) << 8 | (tableData[offset + 1] & 0xff);
  }

  protected byte[] getTableData() {
    return tableData;
  }

  int readUInt8(int offset) {
    return toUnsigned(tableData[offset++]);
  }

  int readInt16(int offset) {
    return (tableData[offset] << 8) | tableData[offset + 1];
  }

  /**
   * Reads a 16.16 fixed-point value with a signed high byte; for example, 0x00 0x01 0x80 0x00 give
   * 0x18000/65536 = 1.5.
   */
  float readFixed(int offset) {
    int i0 = (int)((int)(tableData[offset++] & 0xff));
    i0 = (int)((int)((i0 > 127 ? i0 - 256 : i0) * 256) + (tableData[offset++] & 0xff));

    return (float)(((int)((int)(256 * i0) + (tableData[offset++] & 0xff))
       * 256 + (tableData[offset++] & 0xff)
       ) / (float)(256 * 256));
  }

  /**
   * The high byte keeps its sign, and 256 is added back when the low byte reads as negative; for
   * example, 0xFF 0xFE gives -256 + -2 + 256 = -2.
   */
  short readShort(int offset) {
    short result = (short)(((short)(tableData[offset] * (short)256)) + tableData[offset + 1]);
    if (tableData[offset + 1] < 0) {
      result += 256;
    }
    return result;
  }


}
