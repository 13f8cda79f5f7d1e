/*
 * Converts between byte arrays and Base64 text that uses the standard alphabet (A-Z, a-z, 0-9,
 * '+', '/') with '=' padding. A static initializer builds the alphabet and its inverse lookup
 * table once, and encode and decode both read from them. Encoding packs each three input bytes
 * into a 24-bit value and writes four 6-bit characters, then pads a short final group. Decoding
 * reverses this: it ignores characters outside the alphabet and trims the output by the number of
 * padding characters.
 */
package com.dravomex.dynamicpdf;

import java.io.CharArrayWriter;

/**
 * A utility that encodes and decodes byte arrays into
 * Strings ala Base64.
 */
public class Base64
{

   /**
    * Table value for characters that decode ignores, such as whitespace, line breaks or any code
    * not in the alphabet.
    */
   private static final int SKIP_MARK = -1;
   /**
    * Table value for '=', which decode counts as padding.
    */
   private static final int PAD_MARK = -2;

   private static final char PAD_CHAR = '=';
   
   private static final String errorMessage;
   private static char[] alphabet;
   /**
    * Indexed by character code 0 to 255, each entry holds the 6-bit value, SKIP_MARK or PAD_MARK.
    */
   private static int[] decodeTable;
   
   static
   {
      // Message for the exception decode throws when input ends part-way through a four-character
      // group.
      errorMessage = decryptString(73, toCharArray(
         ""));


      char[] alpha = new char[64];
      int[] decode = new int[256];
      //alphabet
      int i;
      // Alphabet order fixes each character's 6-bit value: A-Z are 0-25, a-z 26-51, digits 52-61,
      // then '+' is 62 and '/' is 63.
      for (i = 0; i <= 25; i++)
         try{alpha[i] = (char)('A' + i);}catch(ArrayIndexOutOfBoundsException _ex){throw rethrow(_ex);} 
      for (i=0; i <= 25; i++)
         try{alpha[26 + i] = (char)('a' + i);}catch(ArrayIndexOutOfBoundsException _ex){throw rethrow(_ex);}
      for (i = 0; i <= 9; i++)
         try{alpha[52 + i] = (char)('0' + i);}catch(ArrayIndexOutOfBoundsException _ex){throw rethrow(_ex);}
      
      alpha[62] = '+';
      alpha[63] = '/'; 
      
      //decodetable
      for (i=0; i<256; i++)
         try{decode[i] = SKIP_MARK;}catch(ArrayIndexOutOfBoundsException _ex){throw rethrow(_ex);}
      // Inverts the alphabet after every entry was first set to SKIP_MARK, e.g. decode['a'] (code
      // 97) becomes 26.
      for (i=0; i<64; i++)
         try{decode[alpha[i]] = i;}catch(ArrayIndexOutOfBoundsException _ex){throw rethrow(_ex);}
      // Set last so that '=' gets its own mark instead of being skipped.
      decode[PAD_CHAR] = PAD_MARK;
      
      // The fields are assigned only once both tables are complete.
      alphabet = alpha;
      decodeTable = decode;
   }

   private Base64() 
   {
      super();
   } //private constructor

   /**
    * Converts a byte to an (unsigned) int.
    */
   private static int toUnsigned(byte b)
   {
      // Java bytes are signed, so -1 becomes 255 while 0 to 127 pass unchanged.
      int i = b;
      return (i < 0) ? i + 256 : i;
   }

   /**
    * Rewrites the given array in place, XORing each character with the key and a constant picked
    * by its position modulo 7 (148 for position 6), and returns the interned result.
    */
   private static String decryptString(int key, char[] c)
   {
      int i = 0;
      int length = c.length;
      while (length > i)
      {
         int x = 148;
         switch (i % 7)
         {
            default: break;
            case 0:
               x=61;
               break;
            case 1:
               x=224;
               break;
            case 2:
               x=243;
               break;
            case 3:
               x=34;
               break;
            case 4:
               x=2;
               break;
            case 5:
               x=113;
               break;
         }
         c[i] = (char)(x ^ key ^ c[i]);
         i++;
      }
      return new String(c).intern();
   }
   
   /**
    * A one-character string has that character XORed with 0x94 before decryptString sees it;
    * longer strings pass unchanged.
    */
   private static char[] toCharArray(String s)
   {
      char[] c = s.toCharArray();
      if (c.length == 1)
         c[0] ^= 0x94;
      return c;
   }
   
   /**
    * Returns the exception unchanged so callers can write throw rethrow(e).
    */
   private static ArrayIndexOutOfBoundsException rethrow(
      ArrayIndexOutOfBoundsException e)
   {
      return e;
   }
   
   /**
    * Translates the specified Base64 string into a byte array.
    * @param s the Base64 string (not null)
    * @return the byte array (not null)
    * @throws ArrayIndexOutOfBoundsException if the input is not valid Base64 encoded data.
    */
   public static final byte[] decode(String s)
   {
      // Three bytes per four characters is an upper bound; skipped characters and padding leave
      // unused room that is trimmed below.
      byte[] alias = new byte[(s.length() / 4) * 3];
      int padding = 0;
      int i = 0;
      int o = 0;
      int b = 0;
      int state = 0;
      int len = s.length();
      while (i < len)
      {
         char c = s.charAt(i++);
         // Characters above 255 lie outside the table and are skipped like other unknown
         // characters.
         int q = (c > 255) ? 
            SKIP_MARK : 
            (int)decodeTable[c];
         switch (q)
         {
            case PAD_MARK : 
            {
               // A pad still fills a slot in the current group; the count tells how many trailing
               // bytes to drop at the end.
               padding++;
               q = 0;
               // padding decodes as zero bits
               break;
            }
            case SKIP_MARK : 
            {
              	continue;
            }
         }
         // state counts the characters taken into the current group, and b collects 6 bits per
         // character; if the significant characters are not a multiple of four, state ends above 0
         // and decode throws.
         switch (state) 
         {
            case 0:
            {
               state = 1;
               b = q;
               break;
            }
            case 1:
            {
               state = 2;
               b = (b << 6) | q;
               break;
            }
            case 2:
            {
               state = 3;
               b = (b << 6) | q;
               break;
            }
            case 3:
            {
               // The fourth character completes 24 bits, written high byte first. For "TWE=" the
               // values are 19, 22, 4 and 0, so b is 0x4D6100 and the bytes are 0x4D, 0x61, 0x00;
               // the one pad drops the last byte, leaving "Ma".
               b = (b << 6) | q;
               alias[o + 2] = (byte)b;
               b >>>= 8;
               alias[o + 1] = (byte)b;
               b >>>= 8;
               alias[o] = (byte)b;
               o += 3;
               state = 0;
            }
         }
      }
      
      // Invalid state detected, throw error
      if (state != 0)
         throw new ArrayIndexOutOfBoundsException(errorMessage);

      // Each '=' removes one trailing byte of the final group.
      int size = o - padding;
      // The buffer is returned as is when it already has the exact size; otherwise it is copied
      // into a new array of that size.
      byte[] aliasTrim = (alias.length != size) ? new byte[size] : alias;
      if (aliasTrim != alias)
         System.arraycopy(alias, 0, aliasTrim, 0, size);
      
      return aliasTrim;
   }
   
   /**
    * Translates the specified byte array into a Base64 string.
    * @param bytes the byte array (not null)
    * @return the Base64 string (not null)
    */
   public static final String encode(byte[] bytes)
   {
      int l = bytes.length;
      int i = 0;
      int holder[] = IntHolder.getShared();
      // Initial capacity is the byte count; the writer grows as needed, since the output is about
      // four thirds of that.
      CharArrayWriter out = new CharArrayWriter(l);
      while (l >= 3)
      {
         // Packs three bytes high byte first into 24 bits. For example, "Man" is 0x4D616E, which
         // splits into 19, 22, 5 and 46 and is written as "TWFu".
         int j =
         (
            (
               (
                  (toUnsigned(bytes[i++]) << 8) 
                  + toUnsigned(bytes[i++])
               ) << 8
            ) + toUnsigned(bytes[i++])
         );
         out.write(alphabet[j >> 18 & 0x3F]);
         out.write(alphabet[j >> 12 & 0x3F]);
         out.write(alphabet[j >> 6 & 0x3F]);
         out.write(alphabet[j & 0x3F]);
         // l is the number of bytes not yet encoded, and i is the index of the next one.
         l -= 3;
         if (holder == null)
         {
            Resource.setCounter(Resource.getCounter() + 1);
            break;
         }
      }
      
      // A remainder of 0, 1 or 2 bytes selects the tail: nothing, two characters plus two pads, or
      // three characters plus one pad.
      switch (l)
      {
         case 0:
         {
            if (holder != null)
            {
               String s = out.toString();
               out.flush();
               return s;
            }
         }
 
         case 1:
         {
            // One byte sits in the top 8 of the 24 bits. For example, 'M' (0x4D) yields 19 and 16
            // and is written as "TQ==".
            int j = (toUnsigned(bytes[i++]) << 16);
            out.write(alphabet[j >> 18 & 0x3F]);
            out.write(alphabet[j >> 12 & 0x3F]);
            out.write(PAD_CHAR);
            out.write(PAD_CHAR);
            if (holder != null)
            {
               String s = out.toString();
               out.flush();
               return s;
            }
         }
 
         case 2:
         {
            // Two bytes fill the top 16 bits. For example, "Ma" is 0x4D6100, which yields 19, 22
            // and 4 and the text "TWE=".
            int j =
               (
                  (
                     (toUnsigned(bytes[i++]) << 8) 
                     + toUnsigned(bytes[i++])
                  ) << 8
               );
            out.write(alphabet[j >> 18 & 0x3F]);
            out.write(alphabet[j >> 12 & 0x3F]);
            out.write(alphabet[j >> 6 & 0x3F]);
            out.write(PAD_CHAR);
            String s = out.toString();
            out.flush();
            return s;
         }
 
         default:
         {
            String s = out.toString();
            out.flush();
            return s;
         }
      }
      
   } // encode method
} // Base64
