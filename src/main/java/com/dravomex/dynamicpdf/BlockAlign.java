package com.dravomex.dynamicpdf;

public class BlockAlign extends Enums {
   public static final int VAR_BEFORE = 0;
   public static final int VAR_MIDDLE = 1;
   public static final int VAR_AFTER = 2;
   public static final int VAR_JUSTIFY = 3;
   private static final String[] names;
   public static final BlockAlign BEFORE;
   public static final BlockAlign MIDDLE;
   public static final BlockAlign AFTER;
   public static final BlockAlign JUSTIFY;

   private BlockAlign(int v) {
      super(v);
   }

   static {
      // Decode the name table from two packed strings of length-prefixed chunks
      int secondPos = -1;
      String[] decoded = new String[4];
      int firstLength = "".length();
      char chunkLength = '\u0006';
      int pos = -1;
      int slot = 0;
      int nextSlot = slot;
      while (firstLength > 0) {
         int start = pos + 1;
         String value = decode(41, toXorChars("".substring(start, start + chunkLength)));
         nextSlot = slot + 1;
         decoded[slot] = value;
         pos = chunkLength + start;
         if (pos >= firstLength) {
            break;
         }
         chunkLength = "".charAt(pos);
         slot = nextSlot;
      }
      int secondLength = "".length();
      char secondChunkLength = '\u0005';
      while (secondLength > 0) {
         secondPos++;
         String value = decode(97,
               toXorChars("".substring(secondPos, secondPos + secondChunkLength)));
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
      BEFORE = new BlockAlign(0);
      MIDDLE = new BlockAlign(1);
      AFTER = new BlockAlign(2);
      JUSTIFY = new BlockAlign(3);
   }

   private static String decode(int key, char[] chars) {
      int length = chars.length;
      for (int index = 0; length > index; index++) {
         char current = chars[index];
         int mask;
         switch (index % 7) {
         case 0:
            mask = 204;
            break;
         case 1:
            mask = 195;
            break;
         case 2:
            mask = 6;
            break;
         case 3:
            mask = 120;
            break;
         case 4:
            mask = 220;
            break;
         case 5:
            mask = 181;
            break;
         default:
            mask = 136;
            break;
         }
         chars[index] = (char) (mask ^ key ^ current);
      }
      return new String(chars).intern();
   }

   private static char[] toXorChars(String text) {
      char[] chars = text.toCharArray();
      if (1 >= chars.length) {
         chars[0] ^= 136;
      }

      return chars;
   }

   @Override
   public boolean equals(Object other) {
      return other instanceof BlockAlign && ((BlockAlign)other).getValue() == this.getValue();
   }

   @Override
   public String getName() {
      switch(this.getValue()) {
      case 0:
         return names[1];
      case 1:
         return names[0];
      case 2:
         return names[2];
      case 3:
         return names[3];
      default:
         return String.valueOf(this.getValue());
      }
   }

   @Override
   public String toString() {
      return this.getName();
   }
}
