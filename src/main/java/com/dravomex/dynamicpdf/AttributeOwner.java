/*
 * Defines twelve AttributeOwner constants, each wrapping an int code from 0 to 11 held by the
 * Enums base, with matching VAR_ int constants for use in switch statements. A static initializer
 * fills a private name table when the class loads and only then creates the constants. getName
 * maps each code to its slot in that table, toString returns that name, and equals compares codes
 * only, so two instances with the same code are equal.
 */
package com.dravomex.dynamicpdf;

public class AttributeOwner extends Enums {
   public static final int VAR_LAYOUT = 0;
   public static final int VAR_LIST = 1;
   public static final int VAR_PRINTFIELD = 2;
   public static final int VAR_TABLE = 3;
   public static final int VAR_XML_1_00 = 4;
   public static final int VAR_HTML_3_20 = 5;
   public static final int VAR_HTML_4_01 = 6;
   public static final int VAR_OEB_1_00 = 7;
   public static final int VAR_RTF_1_05 = 8;
   public static final int VAR_CSS_1_00 = 9;
   public static final int VAR_CSS_2_00 = 10;
   public static final int VAR_USERPROPERTIES = 11;
   /**
    * Name table whose slot order differs from the code order, so it should be read only through
    * getName.
    */
   private static final String[] names;
   public static final AttributeOwner LAYOUT;
   public static final AttributeOwner LIST;
   public static final AttributeOwner PRINTFIELD;
   public static final AttributeOwner TABLE;
   public static final AttributeOwner XML_1_00;
   public static final AttributeOwner HTML_3_20;
   public static final AttributeOwner HTML_4_01;
   public static final AttributeOwner OEB_1_00;
   public static final AttributeOwner RTF_1_05;
   public static final AttributeOwner CSS_1_00;
   public static final AttributeOwner CSS_2_00;
   public static final AttributeOwner USERPROPERTIES;

   private AttributeOwner(int v) {
      super(v);
   }

   static {
      // Decode the name table from two packed strings of length-prefixed chunks
      int secondPos = -1;
      // Starts from twelve literal names; the loops below may overwrite slots in order, the first
      // loop starting at slot 0 and the second continuing from the slot where the first stopped.
      String[] decoded = { "PrintField", "List", "Layout", "CSS-1.00", "Table", "HTML-4.01", "CSS-2.00", "OEB-1.00",
            "UserProperties", "HTML-3.20", "RTF-1.05", "XML-1.00" };
      int firstLength = ""
            .length();
      int slot = 0;
      char chunkLength = '\n';
      int pos = -1;
      int nextSlot = slot;
      // Each pass reads chunkLength characters just after pos, decodes them into the current slot,
      // then takes the char just past the chunk as the next chunk's length; for example, with pos
      // at -1 and a length of 10, chars 0 to 9 are read and pos becomes 10, and the loop ends once
      // pos reaches the end of the string.
      while (firstLength > 0) {
         int start = pos + 1;
         String value = decode(130,
               toXorChars(""
               .substring(start, start + chunkLength)));
         nextSlot = slot + 1;
         decoded[slot] = value;
         pos = chunkLength + start;
         if (pos >= firstLength) {
            break;
         }
         chunkLength = ""
               .charAt(pos);
         slot = nextSlot;
      }
      int secondLength = ""
            .length();
      char secondChunkLength = '\b';
      // Same scheme with its own key and starting chunk length; secondPos is advanced by one first
      // so that it steps over the length character left by the previous pass.
      while (secondLength > 0) {
         secondPos++;
         String value = decode(64,
               toXorChars(""
               .substring(secondPos, secondPos + secondChunkLength)));
         int following = nextSlot + 1;
         decoded[nextSlot] = value;
         secondPos += secondChunkLength;
         if (secondPos >= secondLength) {
            break;
         }
         secondChunkLength = ""
               .charAt(secondPos);
         nextSlot = following;
      }
      names = decoded;
      // Constants are built only after names is assigned, so the table is in place when the class
      // finishes loading.
      LAYOUT = new AttributeOwner(0);
      LIST = new AttributeOwner(1);
      PRINTFIELD = new AttributeOwner(2);
      TABLE = new AttributeOwner(3);
      XML_1_00 = new AttributeOwner(4);
      HTML_3_20 = new AttributeOwner(5);
      HTML_4_01 = new AttributeOwner(6);
      OEB_1_00 = new AttributeOwner(7);
      RTF_1_05 = new AttributeOwner(8);
      CSS_1_00 = new AttributeOwner(9);
      CSS_2_00 = new AttributeOwner(10);
      USERPROPERTIES = new AttributeOwner(11);
   }

   /**
    * Each char is XORed with the key and with one of seven masks chosen by its index modulo 7, so
    * indexes 0 and 7 share a mask; the array is changed in place and the resulting string is
    * interned.
    */
   private static String decode(int key, char[] chars) {
      int length = chars.length;
      for (int index = 0; length > index; index++) {
         char current = chars[index];
         int mask;
         switch (index % 7) {
         case 0:
            mask = 222;
            break;
         case 1:
            mask = 179;
            break;
         case 2:
            mask = 5;
            break;
         case 3:
            mask = 121;
            break;
         case 4:
            mask = 97;
            break;
         case 5:
            mask = 212;
            break;
         default:
            mask = 196;
            break;
         }
         chars[index] = (char) (mask ^ key ^ current);
      }
      return new String(chars).intern();
   }

   /**
    * Copies the text into a fresh char array; a one-character input also has its char XORed with a
    * fixed value before decode runs.
    */
   private static char[] toXorChars(String text) {
      char[] chars = text.toCharArray();
      if (1 >= chars.length) {
         chars[0] ^= '\u00c4';
      }

      return chars;
   }

   @Override
   public boolean equals(Object other) {
      // Equality depends only on the code, not on object identity.
      return other instanceof AttributeOwner && ((AttributeOwner)other).getValue() == this.getValue();
   }

   @Override
   public String getName() {
      // Code 0 (LAYOUT) reads slot 2 and code 4 reads slot 11; any code outside 0 to 11 falls back
      // to its number as text, so 12 yields "12".
      switch(this.getValue()) {
      case 0:
         return names[2];
      case 1:
         return names[1];
      case 2:
         return names[0];
      case 3:
         return names[4];
      case 4:
         return names[11];
      case 5:
         return names[9];
      case 6:
         return names[5];
      case 7:
         return names[7];
      case 8:
         return names[10];
      case 9:
         return names[3];
      case 10:
         return names[6];
      case 11:
         return names[8];
      default:
         return String.valueOf(this.getValue());
      }
   }

   @Override
   public String toString() {
      return this.getName();
   }
}
