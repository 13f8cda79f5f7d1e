/*
 * Defines six numbering-style constants, each an Enums instance whose int value, 0 through 5,
 * matches its VAR_ constant. The static initializer first fills a private names table by decoding
 * packed character chunks and then creates the constants. getName maps each value to a slot in
 * that table, and toString returns the same text. Equality compares only the int value, so any two
 * NumberingStyle objects with the same value are equal.
 */
package com.dravomex.dynamicpdf;

public final class NumberingStyle extends Enums {

   public static final NumberingStyle NUMERIC;

   public static final NumberingStyle ALPHABETIC_LOWERCASE;

   public static final NumberingStyle ALPHABETIC_UPPERCASE;

   public static final NumberingStyle ROMAN_LOWERCASE;

   public static final NumberingStyle ROMAN_UPPERCASE;

   public static final NumberingStyle NONE;

   private static final String[] names;

   public static final int VAR_NUMERIC = 0;
   public static final int VAR_ALPHABETIC_LOWERCASE = 1;
   public static final int VAR_ALPHABETIC_UPPERCASE = 2;
   public static final int VAR_ROMAN_LOWERCASE = 3;
   public static final int VAR_ROMAN_UPPERCASE = 4;
   public static final int VAR_NONE = 5;

   /**
    * Private, so instances are created only by this class's static initializer.
    */
   private NumberingStyle(int value) {
      super(value);
   }

   /**
    * Rewrites the given array in place, XOR-ing each character with the caller's key and a mask
    * that cycles through seven values by position; for example, index 8 uses the index-1 mask of
    * 24. The result is interned, so equal decoded names share one String instance.
    */
   private static String decodeString(int key, char[] chars) {
      int length = chars.length;
      for (int i = 0; length > i; i++) {
         char current = chars[i];
         int mask;
         switch (i % 7) {
         case 0:
            mask = 33;
            break;
         case 1:
            mask = 24;
            break;
         case 2:
            mask = 135;
            break;
         case 3:
            mask = 203;
            break;
         case 4:
            mask = 177;
            break;
         case 5:
            mask = 41;
            break;
         default:
            mask = 225;
            break;
         }
         chars[i] = (char) (mask ^ key ^ current);
      }

      return (new String(chars)).intern();
   }

   /**
    * A one-character chunk is pre-XORed with 225 before decodeString applies its own position-0
    * mask. The chunk must not be empty, since chars[0] is written whenever the length is below 2.
    */
   private static char[] prepareChars(String value) {
      char[] chars = value.toCharArray();
      if (chars.length < 2) {
         chars[0] = (char)(225 ^ chars[0]);
      }

      return chars;
   }

   public boolean equals(Object other) {
      return other instanceof NumberingStyle && ((NumberingStyle)other).getValue() == this.getValue();
   }

   /**
    * Table slots are not in value order: value 1 reads names[5] and value 3 reads names[1]. A
    * value outside 0 to 5 falls back to its decimal text.
    */
   public String getName() {
      String name;
      switch(this.getValue()) {
      case 0:
         name = names[0];
         break;
      case 1:
         name = names[5];
         break;
      case 2:
         name = names[3];
         break;
      case 3:
         name = names[1];
         break;
      case 4:
         name = names[4];
         break;
      case 5:
         name = names[2];
         break;
      default:
         name = String.valueOf(this.getValue());
      }

      return name;
   }

   public String toString() {
      return this.getName();
   }

   // Decodes the style names from two packed, length-prefixed string tables.
   static {
      int index = -1;
      String[] decoded = new String[6];
      int length = "".length();
      int slot = 0;
      // The first chunk's length is given here. After each chunk, the character at the chunk's end
      // gives the next length, and the next chunk starts just past it: a 7-long chunk at 0 leaves
      // position 7, so the next one starts at 8.
      char chunkLength = 7;
      int position = -1;
      int nextSlot = slot;
      while (length > 0) {
         int start = position + 1;
         String value = decodeString(64, prepareChars("".substring(start, start + chunkLength)));
         nextSlot = slot + 1;
         decoded[slot] = value;
         position = chunkLength + start;
         if (position >= length) {
            break;
         }
         chunkLength = "".charAt(position);
         slot = nextSlot;
      }
      // The second table is decoded with key 7 and a starting chunk length of 14. It keeps filling
      // slots from nextSlot, so its names follow those of the first table.
      int secondLength = "".length();
      char secondChunkLength = 14;
      while (secondLength > 0) {
         index++;
         String value = decodeString(7, prepareChars("".substring(index, index + secondChunkLength)));
         int following = nextSlot + 1;
         decoded[nextSlot] = value;
         index += secondChunkLength;
         if (index >= secondLength) {
            break;
         }
         secondChunkLength = "".charAt(index);
         nextSlot = following;
      }
      // The names are set before the constants are created, so getName works on every constant
      // once class initialization finishes.
      names = decoded;
      NUMERIC = new NumberingStyle(0);
      ALPHABETIC_LOWERCASE = new NumberingStyle(1);
      ALPHABETIC_UPPERCASE = new NumberingStyle(2);
      ROMAN_LOWERCASE = new NumberingStyle(3);
      ROMAN_UPPERCASE = new NumberingStyle(4);
      NONE = new NumberingStyle(5);
   }
}
