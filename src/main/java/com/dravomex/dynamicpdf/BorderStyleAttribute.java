package com.dravomex.dynamicpdf;

public class BorderStyleAttribute extends Enums {
   public static final int VAR_NONE = 0;
   public static final int VAR_HIDDEN = 1;
   public static final int VAR_DOTTED = 2;
   public static final int VAR_DASHED = 3;
   public static final int VAR_SOLID = 4;
   public static final int VAR_DOUBLE = 5;
   public static final int VAR_GROOVE = 6;
   public static final int VAR_RIDGE = 7;
   public static final int VAR_INSET = 8;
   public static final int VAR_OUTSET = 9;
   private static final String[] names;
   public static final BorderStyleAttribute NONE;
   public static final BorderStyleAttribute HIDDEN;
   public static final BorderStyleAttribute DOTTED;
   public static final BorderStyleAttribute DASHED;
   public static final BorderStyleAttribute SOLID;
   public static final BorderStyleAttribute DOUBLE;
   public static final BorderStyleAttribute GROOVE;
   public static final BorderStyleAttribute RIDGE;
   public static final BorderStyleAttribute INSET;
   public static final BorderStyleAttribute OUTSET;

   private BorderStyleAttribute(int v) {
      super(v);
   }

   static {
      // Decode the name table from two packed strings of length-prefixed chunks
      int secondPos = -1;
      String[] decoded = new String[10];
      int firstLength = ""
            .length();
      int slot = 0;
      char chunkLength = '\u0005';
      int pos = -1;
      int nextSlot = slot;
      while (firstLength > 0) {
         int start = pos + 1;
         String value = decode(209,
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
      int secondLength = "".length();
      char secondChunkLength = '\u0006';
      while (secondLength > 0) {
         secondPos++;
         String value = decode(45, toXorChars("".substring(secondPos, secondPos + secondChunkLength)));
         int following = nextSlot + 1;
         decoded[nextSlot] = value;
         secondPos += secondChunkLength;
         if (secondPos >= secondLength) {
            break;
         }
         secondChunkLength = "".charAt(secondPos);
         nextSlot = following;
      }
      names = decoded;
      NONE = new BorderStyleAttribute(0);
      HIDDEN = new BorderStyleAttribute(1);
      DOTTED = new BorderStyleAttribute(2);
      DASHED = new BorderStyleAttribute(3);
      SOLID = new BorderStyleAttribute(4);
      DOUBLE = new BorderStyleAttribute(5);
      GROOVE = new BorderStyleAttribute(6);
      RIDGE = new BorderStyleAttribute(7);
      INSET = new BorderStyleAttribute(8);
      OUTSET = new BorderStyleAttribute(9);
   }

   private static String decode(int key, char[] chars) {
      int length = chars.length;
      for (int index = 0; length > index; index++) {
         char current = chars[index];
         int mask;
         switch (index % 7) {
         case 0:
            mask = 134;
            break;
         case 1:
            mask = 197;
            break;
         case 2:
            mask = 25;
            break;
         case 3:
            mask = 109;
            break;
         case 4:
            mask = 251;
            break;
         case 5:
            mask = 152;
            break;
         default:
            mask = 95;
            break;
         }
         chars[index] = (char) (mask ^ key ^ current);
      }
      return new String(chars).intern();
   }

   private static char[] toXorChars(String text) {
      char[] chars = text.toCharArray();
      if (1 >= chars.length) {
         chars[0] ^= '_';
      }

      return chars;
   }

   @Override
   public boolean equals(Object other) {
      return other instanceof BorderStyleAttribute && ((BorderStyleAttribute)other).getValue() == this.getValue();
   }

   @Override
   public String getName() {
      switch(this.getValue()) {
      case 0:
         return names[9];
      case 1:
         return names[7];
      case 2:
         return names[2];
      case 3:
         return names[3];
      case 4:
         return names[6];
      case 5:
         return names[1];
      case 6:
         return names[8];
      case 7:
         return names[0];
      case 8:
         return names[4];
      case 9:
         return names[5];
      default:
         return String.valueOf(this.getValue());
      }
   }

   @Override
   public String toString() {
      return this.getName();
   }
}
