/*
 * Abstract base for attribute kinds: each subclass reports its AttributeOwner and an int kind, and
 * may override write to emit itself through a DocumentWriter. The inherited write always throws a
 * GeneratorException whose message is built once when the class loads.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

public abstract class AttributeType {
   private static final String errorMessage = decode(171,
         toXorChars(""));

   public abstract AttributeOwner getOwner();

   public abstract int getKind();

   public void write(DocumentWriter writer) {
      throw new GeneratorException(errorMessage);
   }

   /**
    * Same XOR scheme as the owner names: the key plus one of seven masks cycling with the index
    * modulo 7, applied in place and then interned.
    */
   private static String decode(int key, char[] chars) {
      int length = chars.length;
      for (int index = 0; length > index; index++) {
         char current = chars[index];
         int mask;
         switch (index % 7) {
         case 0:
            mask = 223;
            break;
         case 1:
            mask = 188;
            break;
         case 2:
            mask = 209;
            break;
         case 3:
            mask = 236;
            break;
         case 4:
            mask = 135;
            break;
         case 5:
            mask = 222;
            break;
         default:
            mask = 62;
            break;
         }
         chars[index] = (char) (mask ^ key ^ current);
      }
      return new String(chars).intern();
   }

   private static char[] toXorChars(String text) {
      char[] chars = text.toCharArray();
      if (1 == chars.length) {
         chars[0] ^= 62;
      }

      return chars;
   }
}
