package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Enums;

/**
 * Enum that specifies the length of the MailerID.
 */
public final class MailerIDLength extends Enums {

   private static final String[] names;
   static {
      // the names are stored as length-prefixed encoded parts
      String[] decoded = new String[2];
      String encodedString = "";
      int length = encodedString.length();
      int position = -1;
      char partLength = '\u0007';
      int index = 0;
      while (length > 0) {
         int start = position + 1;
         decoded[index++] = xorDecode(228, toXorChars(encodedString.substring(start, start + partLength)));
         position = start + partLength;
         if (position >= length) {
            break;
         }
         partLength = encodedString.charAt(position);
      }
      names = decoded;
   }
   /**
    * Specifies a six digit mailer ID
    * */
   public static final int VAR_LENGTH6 = 0;
   /**
    * Specifies a nine digit mailer ID
    * */
   public static final int VAR_LENGTH9 = 1;

   /**
    * Indicates to use a six digit Mailer ID
    *
    */
   public static final MailerIDLength LENGTH6 = new MailerIDLength(VAR_LENGTH6);

   /**
    * Indicates to use a nine digit Mailer ID
    *
    */
   public static final MailerIDLength LENGTH9 = new MailerIDLength(VAR_LENGTH9);

   private MailerIDLength(int value) {
      super(value);
   }
   public String getName() {
      switch (getValue()) {
         case 0:
            return names[1];
         case 1:
            return names[0];
         default:
            return String.valueOf(getValue());
      }
   }
   /**
    * Returns the string representation of the enum.
    * @return String
    */
   public String toString() {
      return getName();
   }
   public boolean equals(Object obj){
	   return (obj instanceof MailerIDLength)
       ?(((MailerIDLength)obj).getValue() == this.getValue()):false;
   }
   private static String xorDecode (int k, char[] chars){
      for (int i1 = 0; i1 < chars.length; i1++) {
         int key;
         switch (i1%7) {
            case 0: key = 188;break;
            case 1: key = 166;break;
            case 2: key = 156;break;
            case 3: key = 145;break;
            case 4: key = 76;break;
            case 5: key = 163;break;
            default: key = 111;break;
         }
         chars[i1] = (char)(key ^ k ^ chars[i1]);
      }
      return (new String(chars)).intern();
   }
   private static char[] toXorChars(String s) {
      char[] chars = s.toCharArray();
      if (chars.length < 2) {
         chars[0] ^= 111;
      }
      return chars;
   }
}
