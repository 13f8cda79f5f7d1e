package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Enums;

final class BulletAlign extends Enums {
   public static final int FIRST_VALUE = 0;
   public static final int SECOND_VALUE = 1;
   public static final int THIRD_VALUE = 2;
   public static final int FOURTH_VALUE = 3;
   public static final int FIFTH_VALUE = 4;
   public static final int SIXTH_VALUE = 5;
   public static final BulletAlign THIRD;
   public static final BulletAlign SECOND;
   public static final BulletAlign FIRST;
   public static final BulletAlign SIXTH;
   public static final BulletAlign FIFTH;
   public static final BulletAlign FOURTH;
   private static final String[] names;

   static {
      int secondPos = -1;
      String[] decoded = new String[6];
      int firstLength = "".length();
      char chunkLength = '\f';
      int firstPos = -1;
      int index = 0;
      int nextIndex = index;

      while (firstLength > 0) {
         int start = firstPos + 1;
         String s = mixChars(50, toChars("".substring(start, start + chunkLength)));
         nextIndex = index + 1;
         decoded[index] = s;
         firstPos = chunkLength + start;
         if (firstPos >= firstLength) {
            break;
         }

         chunkLength = "".charAt(firstPos);
         index = nextIndex;
      }

      int secondLength = "".length();
      char secondChunkLength = '\u000b';

      while (secondLength > 0) {
         secondPos++;
         String s = mixChars(197, toChars("".substring(secondPos, secondPos + secondChunkLength)));
         int following = nextIndex + 1;
         decoded[nextIndex] = s;
         secondPos += secondChunkLength;
         if (secondPos >= secondLength) {
            break;
         }

         secondChunkLength = "".charAt(secondPos);
         nextIndex = following;
      }

      names = decoded;
      FIRST = new BulletAlign(0);
      SECOND = new BulletAlign(1);
      THIRD = new BulletAlign(2);
      FOURTH = new BulletAlign(3);
      FIFTH = new BulletAlign(4);
      SIXTH = new BulletAlign(5);
   }

   private BulletAlign(int i) {
      super(i);
   }

   private static String mixChars(int key, char[] chars) {
      int length = chars.length;

      for(int i = 0; length > i; ++i) {
         char current = chars[i];
         int mask;
         switch (i % 7) {
         case 0:
            mask = 128;
            break;
         case 1:
            mask = 76;
            break;
         case 2:
            mask = 243;
            break;
         case 3:
            mask = 204;
            break;
         case 4:
            mask = 12;
            break;
         case 5:
            mask = 82;
            break;
         default:
            mask = 246;
            break;
         }

         chars[i] = (char)(mask ^ key ^ current);
      }

      return new String(chars).intern();
   }

   private static char[] toChars(String text) {
      char[] chars = text.toCharArray();
      if (chars.length < 2) {
         chars[0] ^= 0xf6;
      }

      return chars;
   }

   @Override
   public boolean equals(Object other) {
      return other instanceof BulletAlign && ((BulletAlign)other).getValue() == this.getValue();
   }

   @Override
   public String getName() {
      String name;
      switch (this.getValue()) {
      case 0:
         name = names[3];
         break;
      case 1:
         name = names[2];
         break;
      case 2:
         name = names[4];
         break;
      case 3:
         name = names[0];
         break;
      case 4:
         name = names[1];
         break;
      case 5:
         name = names[5];
         break;
      default:
         name = String.valueOf(this.getValue());
      }

      return name;
   }

   @Override
   public String toString() {
      return this.getName();
   }
}
