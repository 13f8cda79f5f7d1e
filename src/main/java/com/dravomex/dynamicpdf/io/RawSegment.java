/*
 * Wraps a slice of a byte array as PDF stream content, writing it between the stream and endstream
 * keywords.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.IOException;
import java.io.OutputStream;

class RawSegment extends PdfSegment
{
   private byte[] data;
   private int offset;
   private int length;

   /**
    * Keeps the caller's array itself, so changes to it before writeTo appear in the output.
    */
   RawSegment(byte[] data, int offset, int length) {
      this.data = data;
      this.offset = offset;
      this.length = length;
   }

   /**
    * Decodes an embedded string.
    */
   private static String decode(int key, char[] chars) {
      // Same per-position XOR scheme as the other decoders, with this class's own masks.
      int count = chars.length;

      for (int i = 0; i < count; i++) {
         char ch = chars[i];
         int mask;

         switch (i % 7) {
         case 0:
            mask = 208;
            break;
         case 1:
            mask = 247;
            break;
         case 2:
            mask = 222;
            break;
         case 3:
            mask = 67;
            break;
         case 4:
            mask = 103;
            break;
         case 5:
            mask = 75;
            break;
         default:
            mask = 239;
            break;
         }
         chars[i] = (char)(mask ^ key ^ ch);
      }
      return new String(chars).intern();
   }

   private static char[] toSeedChars(String text) {
      char[] chars = text.toCharArray();

      if (chars.length == 1) {
         chars[0] ^= 0xef;
      }
      return chars;
   }

   @Override
   int size() {
      // 17 is the fixed framing: 7 bytes for 'stream' plus newline and 10 for newline plus
      // 'endstream'; a 100-byte slice reports 117.
      return length + 17;
   }

   @Override
   void writeTo(OutputStream outstm) {
      // An IOException from the stream is rethrown as an unchecked GeneratorException whose
      // message ends with the exception's text.
      try {
         outstm.write(prefix, 0, prefix.length);
         outstm.write(data, offset, length);
         outstm.write(suffix, 0, suffix.length);
      } catch (IOException e) {
         throw new GeneratorException(errorPrefix + e);
      }
   }

   private static final String errorPrefix = decode(135,
                     toSeedChars(""));
   private static byte[] prefix = { 's', 't', 'r', 'e', 'a', 'm', '\n' };
   private static byte[] suffix = { '\n', 'e', 'n', 'd', 's', 't', 'r', 'e', 'a', 'm' };
}
