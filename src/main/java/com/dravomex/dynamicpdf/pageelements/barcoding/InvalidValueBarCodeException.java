package com.dravomex.dynamicpdf.pageelements.barcoding;

/**
 * Represents an exception for errors that are caused by improperly
 * formatted barcode data.
 */
public class InvalidValueBarCodeException extends BarCodeException {
   private static final String defaultMessage = xorDecode(244,toXorChars(""));
   /**
    * Creates a new InvalidValueBarCodeException object
    */
   public InvalidValueBarCodeException() {
      super(defaultMessage);
   }
  
   /**
    * Creates a new InvalidValueBarCodeException object
    * @param message Message describing the error that occurred.
    */
   public InvalidValueBarCodeException(String message) {
      super(message);
   }
   private static String xorDecode (int k, char[] chars){
      for (int i1 = 0; i1 < chars.length; i1++) {
         int key;
         switch (i1%7) {
            case 0: key = 204;break;
            case 1: key = 153;break;
            case 2: key = 208;break;
            case 3: key = 88;break;
            case 4: key = 123;break;
            case 5: key = 152;break;
            default: key = 86;break;
         }
         chars[i1] = (char)(key ^ k ^ chars[i1]);
      }
      return (new String(chars)).intern();
   }
   private static char[] toXorChars(String s) {
      char[] chars = s.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 86;
      }
      return chars;
   }
}
