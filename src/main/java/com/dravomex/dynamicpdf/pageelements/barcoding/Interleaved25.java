/*
 * Renders an Interleaved 2 of 5 symbol as an inline image one row high. Digits are taken in pairs,
 * the pairs' elements are written as runs of bits into a BitSet, and the row is then scaled to
 * pixels and stretched to the symbol height. An advance call only moves refX and records the width
 * of the next element in currentBarWidth. The following encode call writes that pending run as set
 * bits and then its own element as clear bits, so calls must alternate and end on an encode.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.FloatReference;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.BitSet;

public class Interleaved25 extends TextBarCode {

   private BitSet bars;
   /**
    * This is the next bit to write. Its final value is the symbol's width in modules.
    */
   private int barIndex=0;
   /**
    * While this is true, there is no pending run yet, so the next encode writes only its own
    * element.
    */
   private boolean firstBar=true;
   /**
    * This is refX as it stood after the last encode.
    */
   private float previousPosition=0;
   /**
    * This is the width in modules recorded by the last advance call. The next encode writes it
    * out.
    */
   private float currentBarWidth=0;

   // The five elements of each digit on every second bit from bit 8 down, a set bit is wide.
   private static int[] digitWeights = {20, 257, 65, 320, 17, 272, 80, 5, 260, 68};
   public Interleaved25(String value,float x, float y,float height) {
      super(value,x,y,height,1.0f);
   }
   public Interleaved25(String value,float x, float y,float height,float xDimension) {
      super(value,x,y,height,xDimension);
   }

   

   public Interleaved25(String value,float x, float y,float height,float xDimension,Font font,float fontSize) {
      super(value,x,y,height,xDimension,true,font,fontSize);
   }
   public Interleaved25(String value,float x, float y,float height,float xDimension, boolean showText) {
      super(value,x,y,height,xDimension,showText);
   }
   public Interleaved25(String value,float x, float y,float height, Font font,float fontSize) {
      super(value,x,y,height,1.0f,true,font,fontSize);
   }
   public Interleaved25(String value,float x, float y,float height, boolean showText) {
      super(value,x,y,height,1.0f,showText);
   }

   protected void drawBarCode(PageWriter ps) {
      barIndex=0;
      ps.setGraphicsMode();
      if (ps.getDocument().getTag() != null) {
         writeTag(ps);
      }
      ps.setFillColor(getColor());
      int len=getValue().length(),i;
      char[] dataChars;
      // An odd count gets a leading '0' so that every pair is complete. For example, "12345"
      // becomes "012345", and that padded text is what drawText shows.
      if (len % 2 == 0) {
         dataChars=getValue().toCharArray();
      }else{
         dataChars = new char[len + 1];
         dataChars[0] = '0';
         System.arraycopy(getValue().toCharArray(), 0, dataChars, 1, len);
      }
      FloatReference refX = new FloatReference(super.getX());
      float renderHeight=super.getHeight();
      if(super.getShowText()){
         renderHeight-=super.getFontSize();
      }
      // The size is only an initial capacity; the BitSet grows if bits past it are set.
      bars=new BitSet((int)getSymbolWidth() * (int)renderHeight);

      firstBar=true;
	  float symbolWidth = getSymbolWidth();
      // In the start pattern, the first encode writes one clear module, and with the advances this
      // gives four one-module elements before the data.
      encodeNarrow(refX);
      advanceNarrow(refX);
      encodeNarrow(refX);
      advanceNarrow(refX);
      for(i=0;i<dataChars.length;i+=2){
         encodeDigitPair(refX,(byte)(dataChars[i] - 48),(byte)(dataChars[i+1] - 48));
      }
      // In the stop pattern, the pending run is written, then a three-module element, a one-module
      // gap and a final one-module element, so nothing is left pending.
      encodeWide(refX);
      advanceNarrow(refX);
      encodeNarrow(refX);
      // This is the image width in pixels: scaleBits widens each module to getPixelsPerXDimension
      // pixels.
      i=barIndex * super.getPixelsPerXDimension();
      byte[] buffer = BarCode.scaleBits(bars,super.getPixelsPerXDimension(),1,barIndex,1);
      ps.writeInlineImage(getX(),getY()+renderHeight,symbolWidth,renderHeight,i,1,buffer);
      if(super.getShowText()){
         // refX has moved past every element written, so this difference is the symbol width in
         // points, used to align the text.
         drawText(ps,dataChars,refX.value - getX());
      }
      if (ps.getDocument().getTag() != null) {
         ps.setGraphicsMode();
         getTag();
         Tag.endTaggedContent(ps);
      }

   }

   public float getSymbolWidth(){
      // Each digit pair takes 18 modules (two wide and three narrow elements per digit), plus 9
      // for start and stop. (len+1)/2 rounds up to match the padding, so "12345" gives 3*18+9 = 63
      // X-dimensions.
      return (((getValue().length()+1)/2)*18+9)*getXDimension();
   }
   private void encodeWide(FloatReference refX){
      if(firstBar){
    	  for(int i=0;i < 3;i++) {
	    	  bars.set(barIndex,false);
	          barIndex++;
	      }
	      refX.value+=getXDimension() * 3f;
          previousPosition=refX.value;
	      firstBar=false;
      }else{
         // With a positive X dimension, an advance always moves refX, so this returns when two
         // encodes come back to back or when the X dimension is zero.
         if(refX.value == previousPosition){
            return;
         }
    	  for(int i=0;i < currentBarWidth;i++) {
    		  bars.set(barIndex,true);
	          barIndex++;
	      }
	      for(int i = 0;i < 3;i++) {
	    	  bars.set(barIndex,false);
	          barIndex++;
	      }
	      refX.value+=getXDimension() * 3f;
          previousPosition=refX.value;
      }
   }
   private void encodeNarrow(FloatReference refX){
      if(firstBar){
         bars.set(barIndex,false);
         barIndex++;
         refX.value+= getXDimension();
         previousPosition=refX.value;
         firstBar=false;
      }else{
         if(refX.value == previousPosition){
            return;
         }
         for(int i=0;i < currentBarWidth;i++) {
        	 bars.set(barIndex,true);
             barIndex++;
         }
         bars.set(barIndex,false);
         barIndex++;
         refX.value+=getXDimension();
         previousPosition=refX.value;
      }
   }
   private void advanceWide(FloatReference refX){
      refX.value+=getXDimension() * 3f;
      currentBarWidth=3f;
   }
   private void advanceNarrow(FloatReference refX){
      refX.value+=getXDimension();
      currentBarWidth=1f;
   }
   
   private void drawText(PageWriter ps,char[] displayData,float symbolWidth){
      ps.setTextMode();
      ps.setTextDefaults();
      ps.setFont(getFont(),getFontSize());
      ps.setFillColor(getTextColor());
      // A value of 0 puts the text at x, 1 centres it over symbolWidth, and any other value
      // right-aligns it to the symbol's end.
      switch (super.getTextAlign().getValue()) {
        case 0:
           ps.write_Tm(getX(),getY() + getHeight());
        break;
        case 1:
           ps.write_Tm(getX() + (symbolWidth - getFont().getTextWidth(displayData,getFontSize())) / 2f,getY() + getHeight());
        break;
        default:
           ps.write_Tm(getX() + symbolWidth - getFont().getTextWidth(displayData,getFontSize()),getY() + getHeight());
        break;
      }
      ps.write_Tj_(displayData,false);
   }
   private void encodeDigitPair(FloatReference refX,byte digit1,byte digit2){
      // Only values above 9 are caught here. A character below '0' gives a negative digit, which
      // fails at the digitWeights lookup with ArrayIndexOutOfBoundsException instead.
      if(digit1 > 9 || digit2 > 9) {
    	  throw new InvalidValueBarCodeException(invalidDigitMessage);
      }
      int l = 1 << 9;
      // Doubling moves the first digit's elements to bits 9,7,5,3,1, interleaved with the second
      // digit's bits 8,6,4,2,0. For example, digits 1 and 2 give 514+65 = 579 (bits 9,6,1,0): W N
      // N N W for the encodes and N W N N W for the advances.
      int i = 2 * digitWeights[digit1] + digitWeights[digit2];
	  // The loop makes five passes, with l = 512, 128, 32, 8 and 2. Each pass reads one bit of
	  // each digit, and l reaches 0 after the last pass.
	  do {
		    if ((i & l) == l) {
		       encodeWide(refX);
		    }else{
		       encodeNarrow(refX);
		    }
		    l >>= 1;
		    if ((i & l) == l) {
		       advanceWide(refX);
		    }else{
		       advanceNarrow(refX);
		    }
		    l >>= 1;
	  } while (l > 1);

   }
   private static final String invalidDigitMessage = xorDecode(127,toXorChars(""));
   private static String xorDecode (int k, char[] chars){
      for (int i1 = 0; i1 < chars.length; i1++) {
         int key;
         switch (i1%7) {
            case 0: key = 255;break;
            case 1: key = 221;break;
            case 2: key = 111;break;
            case 3: key = 243;break;
            case 4: key = 19;break;
            case 5: key = 138;break;
            default: key = 230;break;
         }
         chars[i1] = (char)(key ^ k ^ chars[i1]);
      }
      return (new String(chars)).intern();
   }
   private static char[] toXorChars(String s) {
      char[] chars = s.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 230;
      }
      return chars;
   }
   private static InvalidValueBarCodeException rethrow (InvalidValueBarCodeException e) {
      return e;
   }
}
