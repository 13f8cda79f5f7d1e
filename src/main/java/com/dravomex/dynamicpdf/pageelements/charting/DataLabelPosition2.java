package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Enums;

final class DataLabelPosition2 extends Enums {
   public static final int AUTO_INDEX = 0;
   public static final int ABOVE_INDEX = 1;
   public static final int BELOW_INDEX = 2;
   public static final int CENTER_INDEX = 3;
   public static final int LEFT_INDEX = 4;
   public static final int RIGHT_INDEX = 5;
   private static final String[] NAMES;
   public static final DataLabelPosition2 AUTO;
   public static final DataLabelPosition2 ABOVE;
   public static final DataLabelPosition2 BELOW;
   public static final DataLabelPosition2 CENTER;
   public static final DataLabelPosition2 LEFT;
   public static final DataLabelPosition2 RIGHT;
   private int value;

   static {
      // Splits the encoded tables into length-prefixed chunks and decodes each into NAMES.
      int secondOffset = -1;
      String[] decoded = new String[6];
      int firstLength = "".length();
      int index = 0;
      char chunkLength = '\u0005';
      int offset = -1;
      int nextIndex = index;
      while (firstLength > 0) {
         int start = offset + 1;
         String s = decode(73, toChars("".substring(start, start + chunkLength)));
         nextIndex = index + 1;
         decoded[index] = s;
         offset = chunkLength + start;
         if (offset >= firstLength) {
            break;
         }
         chunkLength = "".charAt(offset);
         index = nextIndex;
      }
      int secondLength = "".length();
      char secondChunkLength = '\u0004';
      while (secondLength > 0) {
         secondOffset++;
         String s = decode(143, toChars("".substring(secondOffset, secondOffset + secondChunkLength)));
         int following = nextIndex + 1;
         decoded[nextIndex] = s;
         secondOffset += secondChunkLength;
         if (secondOffset >= secondLength) {
            break;
         }
         secondChunkLength = "".charAt(secondOffset);
         nextIndex = following;
      }
      NAMES = decoded;
      AUTO = new DataLabelPosition2(0);
      ABOVE = new DataLabelPosition2(1);
      BELOW = new DataLabelPosition2(2);
      CENTER = new DataLabelPosition2(3);
      LEFT = new DataLabelPosition2(4);
      RIGHT = new DataLabelPosition2(5);
   }

   private DataLabelPosition2(int index) {
      super(index);
   }

   private static String decode(int key, char[] chars) {
      int length = chars.length;

      for (int i = 0; length > i; i++) {
         char current = chars[i];
         int mask;
         switch(i % 7) {
         case 0:
            mask = 24;
            break;
         case 1:
            mask = 246;
            break;
         case 2:
            mask = 9;
            break;
         case 3:
            mask = 145;
            break;
         case 4:
            mask = 197;
            break;
         case 5:
            mask = 195;
            break;
         default:
            mask = 92;
         }

         chars[i] = (char)(mask ^ key ^ current);
      }

      return (new String(chars)).intern();
   }

   private static char[] toChars(String s) {
      char[] chars = s.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 0x5c;
      }
      return chars;
   }

   @Override
   public boolean equals(Object other) {
      return other instanceof DataLabelPosition2 && ((DataLabelPosition2)other).getValue() == this.getValue();
   }

   @Override
   public String getName() {
      switch(this.getValue()) {
      case 0:
         return NAMES[1];
      case 1:
         return NAMES[5];
      case 2:
         return NAMES[4];
      case 3:
         return NAMES[0];
      case 4:
         return NAMES[2];
      case 5:
         return NAMES[3];
      default:
         return String.valueOf(this.getValue());
      }
   }

   @Override
   public String toString() {
      return this.getName();
   }
}
