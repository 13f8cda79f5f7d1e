/*
 * Draws an EAN-8 symbol followed by a five-character supplemental, reusing the Ean8 drawing
 * methods for both the main bars and the add-on bars and text. The constructors either take the
 * supplemental separately or split it off the end of one combined value, and its length is checked
 * only when drawBarCode runs.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.io.PageWriter;

public class Ean8Sup5 extends Ean8 {

   private String supplementalValue;
  
   public Ean8Sup5(String value,float x,float y) {
      this(value,x,y,1.0f);
   }

   public Ean8Sup5(String value, float x, float y,float xDimension) {
      // The last five characters become the supplemental, so "1234567012345" gives main value
      // "12345670" and supplemental "12345". A value shorter than five characters makes substring
      // throw StringIndexOutOfBoundsException.
      this(value.substring(0, value.length() - 5), value.substring(value.length() - 5), x, y,xDimension);
   }
   public Ean8Sup5(String value,String supplementalValue,float x,float y) {
      this(value,supplementalValue,x,y,1.0f);
   }

   public Ean8Sup5(String value, String supplementalValue, float x, float y,float xDimension) {
      super(value,x,y,xDimension);
      this.supplementalValue = supplementalValue;
   }   
   public String getSupplementalValue() {
      return this.supplementalValue;
   }
  
   public void setSupplementalValue(String value) {
      this.supplementalValue = value;
   }

   protected void drawBarCode(PageWriter ps) {
      // The length is checked at draw time, not in the constructors or the setter, so a bad
      // supplemental fails only when the page is written. A null supplemental throws
      // NullPointerException here.
      if (this.supplementalValue.length() != 5) {
         throw new InvalidValueBarCodeException(lengthErrorMessage);
      }

      char[] supplementalChars = this.supplementalValue.toCharArray();
      super.drawBarCode(ps);
      // The main symbol is drawn first. The supplemental bars then start 77 X-dimensions past x,
      // and its text starts 89 X-dimensions past x.
      super.drawBarcode(ps,supplementalChars,super.getX() + super.getXDimension() * 77f);
      super.drawText(ps,supplementalChars,super.getX() + super.getXDimension() * 89f);

   }

   private static final String lengthErrorMessage = xorDecode(240,toXorChars(""));
   public float getSymbolWidth(){
      // The width is fixed at 124 X-dimensions whatever the value, covering the main symbol and
      // the supplemental offsets used in drawBarCode.
      return 124 * super.getXDimension();
   }
   private static String xorDecode (int k, char[] chars){
      for (int i = 0; i < chars.length; i++) {
         int key;
         switch (i%7) {
            case 0: key = 72;break;
            case 1: key = 100;break;
            case 2: key = 72;break;
            case 3: key = 5;break;
            case 4: key = 185;break;
            case 5: key = 179;break;
            default: key = 100;break;
         }
         chars[i] = (char)(key ^ k ^ chars[i]);
      }
      return (new String(chars)).intern();
   }
   private static char[] toXorChars(String s) {
      char[] chars = s.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 100;
      }
      return chars;
   }
   private static InvalidValueBarCodeException rethrow (InvalidValueBarCodeException e) {
      return e;
   }

}
