/*
 * Defines two output-intent version constants, PDF_X with value 0 and PDF_A with value 1. The
 * static initializer decodes their display names from a packed character table into a private
 * array and then creates the constants. getName reads that array in swapped order and falls back
 * to the decimal value for any other number.
 */
package com.dravomex.dynamicpdf;

public class OutputIntentVersion extends Enums {

   public static final OutputIntentVersion PDF_X;
   public static final OutputIntentVersion PDF_A;
   private static final String[] names;
   public static final int VAR_PDF_X = 0;
   public static final int VAR_PDF_A = 1;

   private OutputIntentVersion(int value) {
      super(value);
   }

   /**
    * XORs each character in place with the key and a mask that cycles by position i % 7; index 7
    * reuses the index-0 mask of 100. The result is interned.
    */
   private static String decodeString(int key, char[] chars) {
      int length = chars.length;
      for (int i = 0; length > i; i++) {
         char current = chars[i];
         int mask;
         switch (i % 7) {
         case 0:
            mask = 100;
            break;
         case 1:
            mask = 104;
            break;
         case 2:
            mask = 236;
            break;
         case 3:
            mask = 190;
            break;
         case 4:
            mask = 112;
            break;
         case 5:
            mask = 77;
            break;
         default:
            mask = 131;
            break;
         }
         chars[i] = (char) (mask ^ key ^ current);
      }

      return (new String(chars)).intern();
   }

   /**
    * A one-character chunk is pre-XORed with 131 before decoding; the chunk must hold at least one
    * character.
    */
   private static char[] prepareChars(String value) {
      char[] chars = value.toCharArray();
      if(chars.length < 2) {
         chars[0] = (char)(131 ^ chars[0]);
      }

      return chars;
   }

   /**
    * Value 0 reads names[1] and value 1 reads names[0].
    */
   public String getName() {
      String name;
      switch(this.getValue()) {
      case 0:
         name = names[1];
         break;
      case 1:
         name = names[0];
         break;
      default:
         name = String.valueOf(this.getValue());
      }

      return name;
   }

   public String toString() {
      return this.getName();
   }

   // Decodes the version names from a packed, length-prefixed string table.
   static {
      String[] decoded = new String[2];
      int length = "".length();
      int position = -1;
      // The first chunk length is given here. Each later length is read from the character just
      // after the previous chunk, and the next chunk starts one past that character.
      char chunkLength = 5;
      int slot = 0;
      while (length > 0) {
         int start = position + 1;
         String value = decodeString(94, prepareChars("".substring(start, start + chunkLength)));
         int nextSlot = slot + 1;
         decoded[slot] = value;
         position = chunkLength + start;
         if (position >= length) {
            break;
         }
         chunkLength = "".charAt(position);
         slot = nextSlot;
      }
      // The names are stored before the constants exist, so getName works once initialization
      // ends.
      names = decoded;
      PDF_X = new OutputIntentVersion(0);
      PDF_A = new OutputIntentVersion(1);
   }
}
