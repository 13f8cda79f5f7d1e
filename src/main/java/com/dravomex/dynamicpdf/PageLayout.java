/*
 * Defines the fixed set of page-layout choices as PageLayout constants, each wrapping one of six
 * integer codes through the Enums base class. Display names are built once in the static block,
 * and getName looks them up through a fixed code-to-slot mapping; toString returns the same name.
 * Equality depends only on the integer code.
 */
package com.dravomex.dynamicpdf;

public class PageLayout extends Enums {

   public static final int VAR_ONE_COLUMN = 1;

   public static final int VAR_SINGLE_PAGE = 0;

   public static final int VAR_TWO_COLUMN_LEFT = 2;

   public static final int VAR_TWO_COLUMN_RIGHT = 3;

   public static final int VAR_TWO_PAGE_LEFT = 4;

   public static final int VAR_TWO_PAGE_RIGHT = 5;

   /**
    * Six display names filled by the static block: the first loop fills the earlier slots, and the
    * second continues from the index where the first stopped.
    */
   private static final String[] names;

   // Each entry is preceded by its length, except the first whose length is given here.
   static {
      String[] decoded = new String[6];
      int index = 0, namesLength = "".length();
      char chunkLength = '\r';
      // Each pass decodes one chunk into decoded[index] and advances index; the loop runs only
      // when the source length is positive.
      for(int namesOffset = -1; namesLength > 0;) {
         int start = namesOffset + 1;
         decoded[index++] = decodeString(97, prepareChars("".substring(start, start + chunkLength)));
         namesOffset = start + chunkLength;
         if (namesOffset < namesLength) {
            chunkLength = "".charAt(namesOffset);
         } else {
            break;
         }
      }
      namesLength = "".length();
      chunkLength = '\t';
      // The second batch uses a different key (78) and a different first-chunk length, and appends
      // its entries after the first batch's.
      for(int namesOffset = -1; namesLength > 0;) {
         int start = namesOffset + 1;
         decoded[index++] = decodeString(78, prepareChars("".substring(start, start + chunkLength)));
         namesOffset = start + chunkLength;
         if (namesOffset < namesLength) {
            chunkLength = "".charAt(namesOffset);
         } else {
            break;
         }
      }
      names = decoded;
   }

   /**
    * Shared instances, one per code; the constructor is private, and these six are the only
    * PageLayout objects this class creates.
    */
   public static final PageLayout SINGLE_PAGE = new PageLayout(VAR_SINGLE_PAGE);
   public static final PageLayout ONE_COLUMN = new PageLayout(VAR_ONE_COLUMN);
   public static final PageLayout TWO_COLUMN_LEFT = new PageLayout(
      VAR_TWO_COLUMN_LEFT);
   public static final PageLayout TWO_COLUMN_RIGHT = new PageLayout(
      VAR_TWO_COLUMN_RIGHT);
   public static final PageLayout TWO_PAGE_LEFT = new PageLayout(VAR_TWO_PAGE_LEFT);
   public static final PageLayout TWO_PAGE_RIGHT = new PageLayout(VAR_TWO_PAGE_RIGHT);

   private PageLayout(int value) {
      super(value);
   }
   
   /**
    * XORs each character in place with a key chosen by its position modulo 7 and then with i, and
    * returns the interned string.
    */
   private static String decodeString(int i, char[] cs) {
      int csLength = cs.length;
      for (int j = 0; csLength > j; ++j) {
         switch(j % 7){
         case 0:
            cs[j] ^= '{';
            break;
         case 4:
            cs[j] ^= '\u0094';
            break;
         case 3:
            cs[j] ^= '\u0096';
            break;
         case 5:
            cs[j] ^= '\f';
            break;
         case 2:
            cs[j] ^= 'T';
            break;
         case 1:
            cs[j] ^= '\u00df';
            break;
         case 6:
            cs[j] ^= '\u0083';
            break;
         }
         cs[j] = (char)(cs[j] ^ i);
      }
      return new String(cs).intern();
   }

   private static char[] prepareChars(String s) {
      char cs[] = s.toCharArray();
      if (cs.length < 2) cs[0] ^= '\u0083';
      return cs;
   }

   @Override
   public boolean equals(Object obj) {
      // Any object that is not a PageLayout, including null, gives false; otherwise only the
      // integer codes are compared.
      boolean ret = obj instanceof PageLayout;
      if(ret) {
         PageLayout e = (PageLayout)obj;
         ret = e.getValue() == getValue();
      }
      return ret;
   }

   @Override
   public String getName() {
      String v;
      // Codes map to name slots out of numeric order (SINGLE_PAGE uses slot 2, TWO_COLUMN_LEFT
      // uses slot 0), so these slot numbers must match the order in which the static block fills
      // names; an unknown code falls back to its decimal text.
      switch(getValue()){
      case VAR_SINGLE_PAGE:
         v = names[2];
         break;
      case VAR_ONE_COLUMN:
         v = names[4];
         break;
      case VAR_TWO_COLUMN_LEFT:
         v = names[0];
         break;
      case VAR_TWO_COLUMN_RIGHT:
         v = names[3];
         break;
      case VAR_TWO_PAGE_LEFT:
         v = names[1];
         break;
      case VAR_TWO_PAGE_RIGHT:
         v = names[5];
         break;
      default:
         v = String.valueOf(getValue());
      }
      return v;
   }
   
   @Override
   public String toString() {
      return getName();
   }
   
}
