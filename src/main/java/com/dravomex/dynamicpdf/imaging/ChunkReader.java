/*
 * Reads big-endian integers and raw bytes from a byte array laid out as consecutive entries,
 * beginning 8 bytes in. Each entry starts with a 4-byte data length and a 4-byte value, then the
 * data, then 4 more bytes. seekFirstIfd or seekNextEntry must be called before readEntryBytes,
 * because they set the entry offset and length it copies from. position is the cursor shared by
 * every read method.
 */
package com.dravomex.dynamicpdf.imaging;

class ChunkReader {

  private byte[] data;
  private int position;
  private int dataLength;
  /**
   * Offset of the current entry's length field; the entry's data starts 8 bytes after it.
   */
  private int tagOffset;

  ChunkReader(byte[] data) {
    position = 0;
    tagOffset = 0;
    dataLength = 0;
    this.data = data;
  }

  /**
   * Undoes sign extension, so a byte of -1 becomes 255.
   */
  private int toUnsigned(byte b) {
    int i;

    i = b;

    if (i < 0) {
      i += 256;
    }

    return i;
  }

  int seekNextEntry() {
    // Skips the previous entry's 8-byte header, its data and 4 trailing bytes; from offset 8, an
    // entry with 100 data bytes puts the next entry at 120.
    tagOffset = tagOffset + dataLength + 12;
    position = tagOffset;
    dataLength = readInt();
    return readInt();
  }

  void skip(int count) {
    position += count;
  }

  int seekFirstIfd() {
    tagOffset = 8;
    position = tagOffset;
    dataLength = readInt();
    return readInt();
  }

  /**
   * Most significant byte first, advancing position by 4; bytes 00 00 01 02 give 258.
   */
  int readInt() {
    return (toUnsigned(data[(++position) - 1])
           << 24 |
           toUnsigned(data[(++position) - 1])
           << 16 |
           toUnsigned(data[(++position) - 1])
           << 8 |
           toUnsigned(data[(++position) - 1]));
  }

  int readShort() {
    return toUnsigned(data[(++position) - 1])
           << 8 |
           toUnsigned(data[(++position) - 1]);
  }

  byte readByte() {
    return data[position++];
  }

  /**
   * Copies the current entry's data by offset, whatever the read cursor's position.
   */
  byte[] readEntryBytes() {
    byte bytes[];

    bytes = new byte[dataLength];
    System.arraycopy(data, 8 + tagOffset, bytes, 0, dataLength);
    return bytes;
  }

  int getPosition() {
    return position;
  }

  int getDataLength() {
    return dataLength;
  }


}
