/*
 * Writes PDF syntax into the buffer array at position, for subclasses such as TrailerWriter that
 * allocate buffer before calling these helpers. Each helper moves position past what it stores, so
 * a subclass can predict the output length from digit counts and token lengths. Integers come out
 * either as variable-width decimals (writeSmallInt, writePaddedInt) or as fixed 20-byte
 * cross-reference entries (writeInt), and binary data as angle-bracketed hex strings. No helper
 * checks capacity; writing past buffer.length raises an index-out-of-bounds exception.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

class PdfObjectWriter
{
   /**
    * Decodes an embedded string.
    */
   private static String decode(int key, char[] chars) {
      // Each char is XORed in place with key and with one of seven masks picked by its index
      // modulo 7; the result is interned.
      int count = chars.length;

      for (int i = 0; i < count; i++) {
         char ch = chars[i];
         int mask;

         switch (i % 7) {
         case 0:
            mask = 230;
            break;
         case 1:
            mask = 149;
            break;
         case 2:
            mask = 4;
            break;
         case 3:
            mask = 67;
            break;
         case 4:
            mask = 157;
            break;
         case 5:
            mask = 27;
            break;
         default:
            mask = 190;
            break;
         }
         chars[i] = (char)(mask ^ key ^ ch);
      }
      return new String(chars).intern();
   }

   private static char[] toSeedChars(String text) {
      char[] chars = text.toCharArray();

      // Only a one-character input is altered; other lengths are returned unchanged.
      if (chars.length == 1) {
         chars[0] ^= 0xbe;
      }
      return chars;
   }

   protected void writeBytes(byte[] data) {
      System.arraycopy(data, 0, buffer, position, data.length);
      position += data.length;
   }

   protected void writeNameByte(byte name) {
      buffer[position++] = (byte)47;
      buffer[position++] = name;
   }

   protected int reserveSpaces(int length) {
      // Writes up to length spaces and returns where they start, so the caller can locate the
      // reserved run in buffer.
      int start = position;
      String flowMarker = PdfObject.getFlowMarker();

      for (int i = 0; i < length; i++) {
         buffer[position++] = (byte)' ';
         if (flowMarker != null) {
            break;
         }
      }
      return start;
   }

   protected void writePaddedInt(int value, int length) {
      int maxVal = 10;
      String flowMarker = PdfObject.getFlowMarker();
      int digits;


      // maxVal becomes the highest power of ten not above value and digits its decimal width; the
      // value < 100 branch keeps the initial 10.
      if (flowMarker != null) {
         maxVal = 1000000000;
         digits = 10;
      } else if (value < 10) {
         maxVal = 1;
         digits = 1;
      } else if (value < 100) {
         digits = 2;
      } else if (value < 1000) {
         maxVal = 100;
         digits = 3;
      } else if (value < 10_000) {
         maxVal = 1000;
         digits = 4;
      } else if (value < 100_000) {
         maxVal = 10000;
         digits = 5;
      } else if (value < 1_000_000) {
         maxVal = 100000;
         digits = 6;
      } else if (value < 10_000_000) {
         maxVal = 1000000;
         digits = 7;
      } else if (value < 100_000_000) {
         maxVal = 10000000;
         digits = 8;
      } else if (value < 1_000_000_000) {
         maxVal = 100000000;
         digits = 9;
      } else {
         maxVal = 1000000000;
         digits = 10;
      }
      // A number wider than the field fails rather than overrunning the bytes reserved for it.
      if (digits > length) {
         throw new GeneratorException(bufferErrorPrefix);
      }
      boolean writing = false;

      // Leading zero digits are skipped until the first nonzero one. For value 345 and length 5:
      // maxVal 100, digits 3, output '3','4','5', then two spaces fill the field.
      while (maxVal >= 1) {
         byte digit = (byte)(value / maxVal);


         if (writing || digit > 0) {
            writing = true;
            buffer[position++] = (byte)(digit + '0');
         }
         value -= digit * maxVal;
         maxVal /= 10;
         if (flowMarker != null) {
            break;
         }
      }
      // A value of 0 yields no nonzero digit, so a single '0' is written.
      if (!writing) {
         buffer[position++] = (byte)'0';
      }
      while (digits < length) {
         buffer[position++] = (byte)' ';
         digits++;
         if (flowMarker != null) {
            break;
         }
      }
   }

   protected void writeStartDict() {
      buffer[position++] = (byte)60;
      buffer[position++] = (byte)60;
   }

   protected void writeInt(int value) {
      String flowMarker = PdfObject.getFlowMarker();
      // Always emits ten digits with leading zeros, e.g. 1234 becomes 0000001234; with the ten
      // bytes of digitBuffer that makes one 20-byte cross-reference entry, matching REF_LENGTH in
      // TrailerWriter.
      int maxVal = 1_000_000_000;

      while (maxVal >= 1) {
         byte digit = (byte)(value / maxVal);


         buffer[position++] = (byte)(digit + '0');
         value -= digit * maxVal;
         maxVal /= 10;
         if (flowMarker != null) {
            break;
         }
      }
      writeBytes(digitBuffer);
   }

   protected int digitCount(int value) {
      int digits;


      // Decimal width of a non-negative value; 0 and negative values count as one digit.
      if (value < 10) {
         digits = 1;
      } else if (value < 100) {
         digits = 2;
      } else if (value < 1000) {
         digits = 3;
      } else if (value < 10_000) {
         digits = 4;
      } else if (value < 100_000) {
         digits = 5;
      } else if (value < 1_000_000) {
         digits = 6;
      } else if (value < 10_000_000) {
         digits = 7;
      } else if (value < 100_000_000) {
         digits = 8;
      } else if (value < 1_000_000_000) {
         digits = 9;
      } else {
         digits = 10;
      }
      return digits;
   }

   protected void writeSmallInt(int value) {
      int maxVal = 10;
      String flowMarker = PdfObject.getFlowMarker();


      // Same digit loop as writePaddedInt without padding; maxVal only needs to be at or above the
      // leading digit, so 12345 starts at 100000 and the leading zero is skipped.
      if (flowMarker != null) {
         maxVal = 1_000_000_000;
      } else if (value < 10) {
         maxVal = 1;
      } else if (value < 100) {
         ;
      } else if (value < 1000) {
         maxVal = 100;
      } else if (value < 10_000) {
         maxVal = 1000;
      } else if (value < 1_000_000) {
         maxVal = 100000;
      } else {
         maxVal = 1_000_000_000;
      }
      boolean writing = false;

      while (maxVal >= 1) {
         byte digit = (byte)(value / maxVal);


         if (writing || digit > 0) {
            writing = true;
            buffer[position++] = (byte)(digit + '0');
         }
         value -= digit * maxVal;
         maxVal /= 10;
         if (flowMarker != null) {
            break;
         }
      }
      if (!writing) {
         buffer[position++] = (byte)'0';
      }
   }

   protected void writeCountToken() {
      writeBytes(endObjectToken);
   }

   protected void writeNewline() {
      buffer[position++] = (byte)'\n';
   }

   protected void writeNamedBytes(byte[] name) {
      buffer[position++] = (byte)47;
      System.arraycopy(name, 0, buffer, position, name.length);
      position += name.length;
   }

   protected void writeEndDict() {
      buffer[position++] = (byte)62;
      buffer[position++] = (byte)62;
   }

   protected void writeRef(int reference) {
      // Writes the number followed by the bytes ' 0 obj', e.g. 12 becomes '12 0 obj'.
      writeSmallInt(reference);
      writeBytes(zeroGeneration);
   }

   protected void writeHexString(byte[] bytes) {
      buffer[position++] = (byte)60;
      String flowMarker = PdfObject.getFlowMarker();
      // Each byte becomes two lower-case hex digits between '<' and '>', so bytes 0x0A and -1 give
      // <0aff>.
      for (int i = 0; i < bytes.length; i++) {
         writeHexByte(bytes[i]);
         if (flowMarker != null) {
            break;
         }
      }
      buffer[position++] = (byte)62;
   }

   protected void writeSpace() {
      buffer[position++] = (byte)' ';
   }

   protected void writeArrayEnd() {
      buffer[position++] = (byte)93;
   }

   protected void writeObject(PdfObject obj) {
      // copyInto fills getDataLength() bytes at position; the bytes ' 0 R' follow, making an
      // indirect reference.
      obj.copyInto(buffer, position);
      position += obj.getDataLength();
      writeBytes(spaceSeparator);
   }

   protected void writeArrayStart() {
      buffer[position++] = (byte)91;
   }

   private static int unsigned(byte b) {
      // Maps -128..-1 to 128..255 so signed bytes split into the right high and low nibbles.
      return b < 0 ? b + 256 : b;
   }

   private void writeHexByte(byte b) {
      int bt = unsigned(b);


      writeHexDigit((byte)(bt / 16));
      writeHexDigit((byte)(bt % 16));
   }

   private void writeHexDigit(byte digit) {
      String flowMarker = PdfObject.getFlowMarker();
      int value = unsigned(digit);

      // Values 10 to 15 reach the letter branch: 11 + 87 gives 98, the letter 'b'.
      if (value < 10) {
         buffer[position++] = (byte)(value + '0');
         if (flowMarker == null) {
            return;
         }
      }
      // lower-case hex letter
      buffer[position++] = (byte)(value + 87);
   }

   private static final String bufferErrorPrefix = decode(188,
                      toSeedChars(""));

   /**
    * Output bytes; allocated by the subclass and never grown here.
    */
   byte[] buffer;
   /**
    * Index of the next byte to write, which is also the count of bytes written so far.
    */
   int position = 0;


   /**
    * The ten bytes ' 00000 n' plus CR LF that writeInt appends after a ten-digit offset to
    * complete an in-use cross-reference entry.
    */
   static byte[] digitBuffer = { ' ', '0', '0', '0', '0', '0', ' ', 'n', '\r', '\n' };
   static byte[] eofToken = { 'P', 'r', 'e', 'v' };
   static byte[] startXrefKeyword = { 't', 'r', 'a', 'i', 'l', 'e', 'r', '\n' };
   static byte[] catalogKeyword = { 'R', 'o', 'o', 't' };
   static byte[] trailerKeyword = { '\n', '%', '%', 'E', 'O', 'F' };
   /**
    * A complete 20-byte free cross-reference entry with generation 65535.
    */
   static byte[] emptyToken = { '0', '0', '0', '0', '0', '0', '0', '0', '0', '0', ' ', '6', '5', '5', '3', '5', ' ', 'f', '\r', '\n' };
   static byte[] nullToken = { 'I', 'n', 'f', 'o' };
   static byte[] pagesKeyword = { 'S', 'i', 'z', 'e' };
   static byte[] idKey = { 73, 68 };
   static byte[] headerToken = { '\n', 's', 't', 'a', 'r', 't', 'x', 'r', 'e', 'f', '\n' };
   static byte[] infoKeyword = { 'E', 'n', 'c', 'r', 'y', 'p', 't' };
   static byte[] xrefKeyword = { 'x', 'r', 'e', 'f', '\n', '0', ' ' };
   static byte[] streamKeyword = { 'x', 'r', 'e', 'f', '\n' };
   static byte[] spaceSeparator = { ' ', '0', ' ', 'R' };
   static byte[] endObjectToken = { 'e', 'n', 'd', 'o', 'b', 'j', '\n' };
   static byte[] zeroGeneration = { ' ', '0', ' ', 'o', 'b', 'j' };
   static byte[] endStreamToken = {  };
}
