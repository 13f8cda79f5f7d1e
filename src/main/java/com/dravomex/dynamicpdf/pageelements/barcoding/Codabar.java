/*
 * Renders a Codabar barcode as a one-row inline image. The value is walked one character at a
 * time, and encodeChar turns each character into a fixed order of narrow and wide bars and gaps.
 * The bar helpers append modules to a shared BitSet and advance an x position held in a FloatRef.
 * The gap helpers only record a pending width, which the next bar writes out before its own
 * modules. drawBarCode resets that shared state, sizes the pattern from getSymbolWidth, encodes
 * the value, writes the image and can then draw the value as text.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.FloatRef;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.io.UnsupportedEncodingException;
import java.util.BitSet;

/**
 * Represents a Codabar barcode.
 */
public class Codabar extends TextBarCode
{
  /**
   * Constructs a Codabar barcode.
   * @param value The value to encode.
   * @param x The x-coordinate of the barcode.
   * @param y The y-coordinate of the barcode.
   * @param height The height of the barcode.
   */
  public Codabar(java.lang.String value, float x, float y, float height)
   { super(value, x, y, height, 1f); }

  /**
   * Constructs a Codabar barcode.
   * @param value The value to encode.
   * @param x The x-coordinate of the barcode.
   * @param y The y-coordinate of the barcode.
   * @param height The height of the barcode.
   * @param showText A boolean that specifies whether
   * or not the encoded data is shown below the bars.
   */
  public Codabar(java.lang.String value, float x, float y, float height,
    boolean showText)
   { super(value, x, y, height, 1f, showText); }

  /**
   * Constructs a Codabar barcode.
   * @param value The value to encode.
   * @param x The x-coordinate of the barcode.
   * @param y The y-coordinate of the barcode.
   * @param height The height of the barcode.
   * @param dimension The width of the narrow part of the barcode.
   */
  public Codabar(java.lang.String value, float x, float y, float height,
    float dimension)
   { super(value, x, y, height, dimension); }

  /**
   * Constructs a Codabar barcode.
   * @param value The value to encode.
   * @param x The x-coordinate of the barcode.
   * @param y The y-coordinate of the barcode.
   * @param height The height of the barcode.
   * @param dimension The width of the narrow part of the barcode.
   * @param showText A boolean that specifies whether
   * or not the encoded data is shown below the bars.
   */
  public Codabar(java.lang.String value, float x, float y, float height,
    float dimension, boolean showText)
   { super(value, x, y, height, dimension, showText); }

  /**
   * Constructs a Codabar barcode.
   * @param value The value to encode.
   * @param x The x-coordinate of the barcode.
   * @param y The y-coordinate of the barcode.
   * @param height The height of the barcode.
   * @param dimension The width of the narrow part of the barcode.
   * @param textFieldFont The font to use for the text.
   * @param textFieldFontSize The point size of the text.
   */
  public Codabar(java.lang.String value, float x, float y, float height,
    float dimension, Font textFieldFont, float textFieldFontSize)
   { super(value, x, y, height, dimension, true, textFieldFont,
      textFieldFontSize); }

  /**
   * Constructs a Codabar barcode.
   * @param value The value to encode.
   * @param x The x-coordinate of the barcode.
   * @param y The y-coordinate of the barcode.
   * @param height The height of the barcode.
   * @param textFieldFont The font to use for the text.
   * @param textFieldFontSize The point size of the text.
   */
  public Codabar(java.lang.String value, float x, float y, float height,
    Font textFieldFont, float textFieldFontSize)
   { super(value, x, y, height, 1f, true, textFieldFont, textFieldFontSize); }

  /**
   * Returns how many modules a character takes, where a narrow element counts 1 and a wide one 3,
   * matching the bits encodeChar writes. For example '0' has three one-module bars, one
   * three-module bar, two one-module gaps and one three-module gap, giving 11. The 13-module
   * characters have three wide elements instead of two. Any other byte throws
   * InvalidValueBarCodeException.
   */
  private int charModuleCount(byte value)
   {
    switch(value)
     {
      case ((byte)'0'):
      case ((byte)'1'):
      case ((byte)'2'):
      case ((byte)'3'):
      case ((byte)'4'):
      case ((byte)'5'):
      case ((byte)'6'):
      case ((byte)'7'):
      case ((byte)'8'):
      case ((byte)'9'):
      case ((byte)'-'):
      case ((byte)'$'):
        return 11;
      case ((byte)':'):
      case ((byte)'/'):
      case ((byte)'.'):
      case ((byte)'*'):
      case ((byte)'a'):
      case ((byte)'b'):
      case ((byte)'c'):
      case ((byte)'d'):
      case ((byte)'e'):
      case ((byte)'n'):
      case ((byte)'t'):
      case ((byte)'A'):
      case ((byte)'B'):
      case ((byte)'C'):
      case ((byte)'D'):
      case ((byte)'E'):
      case ((byte)'N'):
      case ((byte)'T'):
        return 13;
      case ((byte)'+'):
        return 13;
     }
    throw new InvalidValueBarCodeException(STRINGS[2]);
   }

  /**
   * Switches the writer to text mode, sets font and colour, and places the value with a text
   * matrix before showing it; width is the symbol width passed in from drawBarCode.
   */
  private void drawText(com.dravomex.dynamicpdf.io.PageWriter writer,
    char[] bytes, float width)
   {
    writer.setTextMode();
    writer.setTextDefaults();
    try
     {
      writer.setFont(this.getFont(), this.getFontSize());
      writer.setFillColor(this.getTextColor());
      // Align value 0 puts the text at the left edge, 1 centres it and any other value
      // right-aligns it.
      switch(this.getTextAlign().getValue())
       {
        case 0:
          // The vertical position uses the full element height, while drawBarCode draws bars only
          // over the height minus the font size, leaving that band for the text.
          writer.write_Tm(this.getX(), this.getY() + this.getHeight());
          break;
        case 1:
          // Centring offset: with a 100-point symbol and text 60 points wide, the text starts at x
          // + (100 - 60) / 2 = x + 20.
          writer.write_Tm(this.getX() + (width -
            this.getFont().getTextWidth(bytes, this.getFontSize())) / 2f,
            this.getY() + this.getHeight());
          break;
        default:
          writer.write_Tm(this.getX() + width -
            this.getFont().getTextWidth(bytes, this.getFontSize()), this.getY()
             + this.getHeight());
          break;
       }
      writer.write_Tj_(bytes, false);
     }
    catch(GeneratorException ex)
     { throw rethrow(ex); }
   }
     
  /**
   * Emits one character as four bars and three gaps, always alternating and always starting and
   * ending with a bar. writeElement draws a one-module bar and writeStartStop a three-module bar,
   * while the gap helpers only advance x and set pendingWidth. Lower-case letters share the
   * upper-case patterns, and several letters and '*' share one pattern. Any byte outside the table
   * throws InvalidValueBarCodeException.
   */
  private void encodeChar(byte value, FloatRef x)
   {
    try
     {
      switch(value)
       {
        case ((byte)'0'):
          this.writeElement(x);
          this.writeNarrowGap(x);
          this.writeElement(x);
          this.writeNarrowGap(x);
          this.writeElement(x);
          this.writeWideGap(x);
          this.writeStartStop(x);
          // One-module inter-character gap: x moves now, and the set bit is written by the next
          // character's first bar. After the last character it only moves x.
          x.value += this.getXDimension(); 
          pendingWidth = 1f;
          break;
        case ((byte)'1'):
          this.writeElement(x);
          this.writeNarrowGap(x);
          this.writeElement(x);
          this.writeNarrowGap(x);
          this.writeStartStop(x);
          this.writeWideGap(x);
          this.writeElement(x);
          x.value += this.getXDimension();
          pendingWidth = 1f;
          break;
        case ((byte)'2'):
          this.writeElement(x);
          this.writeNarrowGap(x);
          this.writeElement(x);
          this.writeWideGap(x);
          this.writeElement(x);
          this.writeNarrowGap(x);
          this.writeStartStop(x);
          x.value += this.getXDimension();
          pendingWidth = 1f;
          break;
        case ((byte)'3'):
          this.writeStartStop(x);
          this.writeWideGap(x);
          this.writeElement(x);
          this.writeNarrowGap(x);
          this.writeElement(x);
          this.writeNarrowGap(x);
          this.writeElement(x);
          x.value += this.getXDimension();
          pendingWidth = 1f;
          break;
        case ((byte)'4'):
          this.writeElement(x);
          this.writeNarrowGap(x);
          this.writeStartStop(x);
          this.writeNarrowGap(x);
          this.writeElement(x);
          this.writeWideGap(x);
          this.writeElement(x);
          x.value += this.getXDimension();
          pendingWidth = 1f;
          break;
        case ((byte)'5'):
          this.writeStartStop(x);
          this.writeNarrowGap(x);
          this.writeElement(x);
          this.writeNarrowGap(x);
          this.writeElement(x);
          this.writeWideGap(x);
          this.writeElement(x);
          x.value += this.getXDimension();
          pendingWidth = 1f;
          break;
        case ((byte)'6'):
          this.writeElement(x);
          this.writeWideGap(x);
          this.writeElement(x);
          this.writeNarrowGap(x);
          this.writeElement(x);
          this.writeNarrowGap(x);
          this.writeStartStop(x);
          x.value += this.getXDimension();
          pendingWidth = 1f;
          break;
        case ((byte)'7'):
          this.writeElement(x);
          this.writeWideGap(x);
          this.writeElement(x);
          this.writeNarrowGap(x);
          this.writeStartStop(x);
          this.writeNarrowGap(x);
          this.writeElement(x);
          x.value += this.getXDimension();
          pendingWidth = 1f;
          break;
        case ((byte)'8'):
          this.writeElement(x);
          this.writeWideGap(x);
          this.writeStartStop(x);
          this.writeNarrowGap(x);
          this.writeElement(x);
          this.writeNarrowGap(x);
          this.writeElement(x);
          x.value += this.getXDimension();
          pendingWidth = 1f;
          break;
        case ((byte)'9'):
          this.writeStartStop(x);
          this.writeNarrowGap(x);
          this.writeElement(x);
          this.writeWideGap(x);
          this.writeElement(x);
          this.writeNarrowGap(x);
          this.writeElement(x);
          x.value += this.getXDimension();
          pendingWidth = 1f;
          break;
        case ((byte)'-'):
          this.writeElement(x);
          this.writeNarrowGap(x);
          this.writeElement(x);
          this.writeWideGap(x);
          this.writeStartStop(x);
          this.writeNarrowGap(x);
          this.writeElement(x);
          x.value += this.getXDimension();
          pendingWidth = 1f;
          break;
        case ((byte)'$'):
          this.writeElement(x);
          this.writeNarrowGap(x);
          this.writeStartStop(x);
          this.writeWideGap(x);
          this.writeElement(x);
          this.writeNarrowGap(x);
          this.writeElement(x);
          x.value += this.getXDimension();
          pendingWidth = 1f;
          break;
        case ((byte)':'):
          this.writeStartStop(x);
          this.writeNarrowGap(x);
          this.writeElement(x);
          this.writeNarrowGap(x);
          this.writeStartStop(x);
          this.writeNarrowGap(x);
          this.writeStartStop(x);
          x.value += this.getXDimension();
          pendingWidth = 1f;
          break;
        case ((byte)'/'):
          this.writeStartStop(x);
          this.writeNarrowGap(x);
          this.writeStartStop(x);
          this.writeNarrowGap(x);
          this.writeElement(x);
          this.writeNarrowGap(x);
          this.writeStartStop(x);
          x.value += this.getXDimension();
          pendingWidth = 1f;
          break;
        case ((byte)'.'):
          this.writeStartStop(x);
          this.writeNarrowGap(x);
          this.writeStartStop(x);
          this.writeNarrowGap(x);
          this.writeStartStop(x);
          this.writeNarrowGap(x);
          this.writeElement(x);
          x.value += this.getXDimension();
          pendingWidth = 1f;
          break;
        case ((byte)'+'):
          this.writeElement(x);
          this.writeNarrowGap(x);
          this.writeStartStop(x);
          this.writeNarrowGap(x);
          this.writeStartStop(x);
          this.writeNarrowGap(x);
          this.writeStartStop(x);
          x.value += this.getXDimension();
          pendingWidth = 1f;
          break;
        // 't' and 'T' use the same pattern as 'a' and 'A'; likewise 'n' and 'N' share the 'b'
        // pattern, '*' the 'c' pattern and 'e' the 'd' pattern.
        case ((byte)'a'):
        case ((byte)'A'):
        case ((byte)'t'):
        case ((byte)'T'):
          this.writeElement(x);
          this.writeNarrowGap(x);
          this.writeStartStop(x);
          this.writeWideGap(x);
          this.writeElement(x);
          this.writeWideGap(x);
          this.writeElement(x);
          x.value += this.getXDimension();
          pendingWidth = 1f;
          break;
        case ((byte)'b'):
        case ((byte)'B'):
        case ((byte)'n'):
        case ((byte)'N'):
          this.writeElement(x);
          this.writeWideGap(x);
          this.writeElement(x);
          this.writeWideGap(x);
          this.writeElement(x);
          this.writeNarrowGap(x);
          this.writeStartStop(x);
          x.value += this.getXDimension();
          pendingWidth = 1f;
          break;
        case ((byte)'c'):
        case ((byte)'C'):
        case ((byte)'*'):
          this.writeElement(x);
          this.writeNarrowGap(x);
          this.writeElement(x);
          this.writeWideGap(x);
          this.writeElement(x);
          this.writeWideGap(x);
          this.writeStartStop(x);
          x.value += this.getXDimension();
          pendingWidth = 1f;
          break;
        case ((byte)'d'):
        case ((byte)'D'):
        case ((byte)'e'):
        case ((byte)'E'):
          this.writeElement(x);
          this.writeNarrowGap(x);
          this.writeElement(x);
          this.writeWideGap(x);
          this.writeStartStop(x);
          this.writeWideGap(x);
          this.writeElement(x);
          x.value += this.getXDimension();
          pendingWidth = 1f;
          break;
        default:
          throw new InvalidValueBarCodeException(STRINGS[2]);
       }
     }
    catch(GeneratorException ex)
     { throw rethrow(ex); }
   }

  /**
   * Returns its argument unchanged, so each "throw rethrow(ex)" throws the same GeneratorException
   * object again.
   */
  private static GeneratorException rethrow(GeneratorException ex)
   { return ex; }
   
  // Bit index for the next bit to be set.
  private int bitIndex = 0;

  /**
   * One bit per module from left to right: set bits are gap modules and clear bits are bar
   * modules. A new BitSet is created on every drawBarCode call.
   */
  private BitSet barPattern;
  /**
   * True until the symbol's first bar is written; that bar skips flushing pendingWidth, so no gap
   * bits come before the symbol.
   */
  private boolean firstElement = true;

  /**
   * The x value after the most recently written bar; a bar helper called while x still equals it
   * writes nothing.
   */
  private float lastPosition = 0f;
  /**
   * Width in modules (1 or 3) of the latest gap, set by the gap helpers and by encodeChar, and
   * written as set bits by the next bar.
   */
  private float pendingWidth = 0f;

  /**
   * @see TextBarCode#getSymbolWidth
   **/
  @Override
  public float getSymbolWidth()
   {
    byte[] bytes;
    // ISO-8859-1 maps each character to a single byte, so the byte count equals the character
    // count.
    try
     { bytes = this.getValue().getBytes("ISO-8859-1"); }
    catch(UnsupportedEncodingException exception)
     { throw new GeneratorException(STRINGS[0] + exception); }
    // Starts with one module for each gap between characters. For "A12B" that is 3 + 13 + 11 + 11
    // + 13 = 51 modules, so an x dimension of 1 gives a width of 51.
    int mW = (bytes.length - 1);
    for(int i = 0; i < bytes.length; i++)
     {
      byte c = bytes[i];
      mW += this.charModuleCount(c);
     }
    return this.getXDimension() * mW;
   }

  /**
   * @see BarCode#drawBarCode
   **/
  @Override
  protected void drawBarCode(com.dravomex.dynamicpdf.io.PageWriter pageWriter)
   {
    int i = 0;
    // bitIndex and firstElement are instance fields that persist between draws. Without this
    // reset, a second draw would append after the old bits and skip the first-bar handling.
    this.bitIndex = 0;
    pageWriter.setGraphicsMode();
    try
     {
      // In a tagged document a span is opened here and closed after drawing.
      if (pageWriter.getDocument().getTag() != null)
        super.writeTag(pageWriter);
     }
    catch (GeneratorException e)
     { throw rethrow(e); }
    pageWriter.setFillColor(this.getColor());
    // Each char is later cast to a byte, so encodeChar only sees its low eight bits.
    char[] bytes = this.getValue().toCharArray();
    float iH = this.getHeight();
    // x starts at the element's left edge and ends one inter-character gap past the last bar.
    FloatRef x = new FloatRef(this.getX());
    if (this.getShowText())
     {
      // Bars lose the font size from their height to make room for the text line.
      iH -= this.getFontSize();
      this.getSymbolWidth();
     }
    // The size is only a starting hint, since a BitSet grows as bits are set. Because
    // getSymbolWidth runs charModuleCount on every character, a character outside the accepted set
    // throws here before any bit is written.
    barPattern = new java.util.BitSet((int)this.getSymbolWidth() *
      (int)iH);
    firstElement = true;
    while(i < bytes.length)
     { this.encodeChar((byte)bytes[i], x); i++; }
    // Image width in pixels is the module count times the pixels per module, e.g. 51 × 2 = 102;
    // the image is one pixel row tall.
    int width = this.bitIndex * this.getPixelsPerXDimension();
    int height = 1;
    byte[] data = BarCode.scaleBits(barPattern,
      this.getPixelsPerXDimension(), height, bitIndex, 1);
    try
     {
      // Places the image at y + iH with the symbol width and iH as its drawn size.
      pageWriter.writeInlineImage(this.getX(), this.getY() + iH,
        this.getSymbolWidth(), (int)iH, width, height, data);
      // x ended one trailing module past the last bar, so subtracting it gives the symbol width.
      // For 51 modules at x dimension 1 starting at X = 10, x ends at 62 and the width is 62 - 1 -
      // 10 = 51.
      if (this.getShowText())
        this.drawText(pageWriter, bytes, x.value - this.getXDimension() -
        this.getX());
     }
    catch(GeneratorException ex)
     { throw rethrow(ex); }
    try
     {
      if (pageWriter.getDocument().getTag() != null)
       {
        // drawText left the writer in text mode, so graphics mode is restored before the span is
        // ended.
        pageWriter.setGraphicsMode();
        Tag.endSpan(pageWriter);
       }
     }
    catch(GeneratorException e)
     { throw rethrow(e); }
   }
       
  /**
   * Writes a one-module bar. The first bar of the symbol is a single clear bit. Every later bar
   * first writes pendingWidth set bits for the preceding gap, then one clear bit, and moves x one
   * module.
   */
  private void writeElement(FloatRef x)
   {
    try
     {
      if (firstElement)
       {
         // offset one quiet module.
        this.barPattern.set(this.bitIndex, false);
        this.bitIndex++;
        x.value += this.getXDimension();
        lastPosition = x.value;
        firstElement = false;
        return;
       }
      // Bits are added only after some gap has moved x away from the last bar's position.
      if (x.value == lastPosition)
        return;
      // The gap helper already moved x for these modules; this loop only catches the bit pattern
      // up.
      for (int j = 0; j < this.pendingWidth; j++)
       {
        this.barPattern.set(this.bitIndex, true);
        this.bitIndex++;
       }
      this.barPattern.set(this.bitIndex, false);
      this.bitIndex++;
      x.value += this.getXDimension();
      lastPosition = x.value;
     }
    catch(GeneratorException ex)
     { throw rethrow(ex); }
   }
    
  /**
   * Same as writeElement but writes a three-module bar: three clear bits, with x moving three
   * modules. For example '3' starts with it, so there the first-element branch writes the three
   * bits.
   */
  private void writeStartStop(FloatRef x)
   {
    try
     {
      if (firstElement)
       {
        for (int j = 0; j < 3; j++)
         {
          this.barPattern.set(this.bitIndex, false);
          this.bitIndex++;
         }
        x.value += this.getXDimension() * 3;
        lastPosition = x.value;
        firstElement = false;
        return;
       }
      if (x.value == lastPosition)
        return;
      for (int i = 0; i < this.pendingWidth; i++)
       {
        this.barPattern.set(this.bitIndex, true);
        this.bitIndex++;
       }
      for (int i = 0; i < 3; i++)
       {
        this.barPattern.set(this.bitIndex, false);
        this.bitIndex++;
       }
      x.value += this.getXDimension() * 3;
      lastPosition = x.value;
     }
    catch(GeneratorException ex)
     { throw rethrow(ex); }
   }

  /**
   * Moves x three modules and records a pending width of 3; no bits are written until the next
   * bar.
   */
  private void writeWideGap(FloatRef x)
   {
    x.value += this.getXDimension() * 3;
    this.pendingWidth = 3f;
   }

  /**
   * Moves x one module and records a pending width of 1, which the next bar writes as one set bit.
   */
  private void writeNarrowGap(FloatRef x)
   {
    x.value += this.getXDimension();
    this.pendingWidth = 1f;
   }

  /**
   * Message texts: index 0 prefixes encoding failures in getSymbolWidth and index 2 is the
   * invalid-character message.
   */
  private static final String[] STRINGS;

  static
   {
    String[] strings = new String[3];
    int index = 0;
    int length = "".length();
    int start = -1;
    char count = '\u0014';
    while (length > 0)
     {
      int from = start + 1;
      String s = decryptString(236,
        maskFirstChar("".substring(from, from + count)));
      int next = index + 1;
      strings[index] = s;
      start = count + from;
      if (start >= length)
        break;
      count = "".charAt(start);
      index = next;
     }
    STRINGS = strings;
   }

  /**
   * XORs each character in place with the key and a mask chosen by its index modulo 7, then
   * returns the interned result. For example index 8 gives 8 % 7 = 1 and uses mask 102.
   */
  private static String decryptString(int key, char[] chars)
   {
    int length = chars.length;
    for (int i = 0; length > i; i++)
     {
      char c = chars[i];
      int mask;
      switch (i % 7)
       {
        case 0:
          mask = 208;
          break;
        case 1:
          mask = 102;
          break;
        case 2:
          mask = 219;
          break;
        case 3:
          mask = 97;
          break;
        case 4:
          mask = 172;
          break;
        case 5:
          mask = 98;
          break;
        default:
          mask = 245;
          break;
       }
      chars[i] = (char)(mask ^ key ^ c);
     }
    return new String(chars).intern();
   }

  private static char[] maskFirstChar(String s)
   {
    char[] chars = s.toCharArray();
    // Only a one-character input has its first character XORed with 0xf5; longer input is returned
    // unchanged.
    if (chars.length < 2)
      chars[0] ^= 0xf5;
    return chars;
   }
}
