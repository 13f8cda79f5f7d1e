/*
 * Describes a fixed CID-keyed font with built-in metrics rather than metrics read from a font
 * file. draw emits three consecutive PDF objects (a Type0 font dictionary, its CIDFontType2
 * descendant and a font descriptor), and getRequiredPdfObjects reports that same count of 3. The
 * getters supply ascender, descender and per-character widths for layout. Text passes through the
 * Unicode encoder given to the superclass. The static block and its two private helpers unpack a
 * packed table of strings when the class is loaded.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class CjkFontTwo extends Font {
  
  /**
   * Because this is an instance field, it is built after the static byte arrays below are set,
   * even though it is declared above them.
   */
  private String fontName = 
    new String(baseFontName);
  /**
   * Written as the BaseFont name in both the Type0 dictionary and the descendant font dictionary.
   */
  private static byte[] baseFontName = new byte[] {'H', 'Y', 'S', 'M', 'y', 'e', 'o', 'n', 'g', 'J', 'o', '-', 'M', 'e', 'd', 'i', 'u', 'm'};
  /**
   * Written as the Encoding name of the Type0 dictionary.
   */
  private static byte[] encodingName = new byte[] {'U', 'n', 'i', 'K', 'S', '-', 'U', 'C', 'S', '2', '-', 'H'};
  
  private static final String[] cidStrings;
  
  // entries are packed into one string; each entry after the first is preceded by its length
  static {
    String[] strings = new String[3];
    int count = 0;
    int length = "".length();
    int position = -1;
    char pieceLength = '\u0012';
    // Each pass takes pieceLength chars starting just after the previous length char and decodes
    // them. It then reads the next length char right after that piece, and stops once that
    // position reaches the end of the packed string.
    while (length > 0) {
      int start = position + 1;
      strings[count++] = decodeString(228, 
          decodeChars("".substring(start, start + pieceLength)));
      position = pieceLength + start;
      if (position >= length) break;
      pieceLength = "".charAt(position);
    }
    cidStrings = strings;
  }
  
  /**
   * Each char is XORed in place with the value argument and with a key entry chosen by its index
   * modulo 7, so the key repeats every seven chars. The result is interned.
   */
  private static String decodeString(int value, char[] st) {
    for (int index = 0, length = st.length; length > index; index++) {
      int cipher;
      
      switch (index % 7) {
       case 0:
         cipher = 37;
         break;
       case 1:
         cipher = 156;
         break;
       case 2:
         cipher = 10;
         break;
       case 3:
         cipher = 216;
         break;
       case 4:
         cipher = 154;
         break;
       case 5:
         cipher = 163;
         break;
        default:
          cipher = 148;
      } 
      st[index] = (char)(value ^ cipher ^ st[index]);
    } 
    return (new String(st)).intern();
  }
  
  /**
   * Only single-char pieces get this extra XOR before decodeString; longer pieces pass through
   * unchanged.
   */
  private static char[] decodeChars(String s) {
    char[] st = s.toCharArray();
    
    if (st.length < 2) st[0] = (char)(st[0] ^ 0x94);
    
    return st;
  }
  
  /**
   * Writes three objects back to back, so the count returned by getRequiredPdfObjects must change
   * along with this method.
   */
  @Override
  public void draw(DocumentWriter documentWriter) {
    documentWriter.writeBeginObject();
    documentWriter.writeDictionaryOpen();
    documentWriter.writeName(text_Type);
    documentWriter.writeName(text_Font);
    documentWriter.writeName(text_SubType);
    documentWriter.writeName(text_Type0);
    documentWriter.writeName(text_BaseFont);
    documentWriter.writeName(baseFontName);
    documentWriter.writeName(text_Encoding);
    documentWriter.writeName(encodingName);
    documentWriter.writeName(text_DescendantFonts);
    documentWriter.writeArrayOpen();
    documentWriter.writeReference(
        documentWriter.getObjectNumber(1));
    documentWriter.writeArrayClose();
    documentWriter.writeDictionaryClose();
    documentWriter.writeEndObject();
    
    documentWriter.writeBeginObject();
    documentWriter.writeDictionaryOpen();
    documentWriter.writeName(text_Type);
    documentWriter.writeName(text_Font);
    documentWriter.writeName(text_SubType);
    documentWriter.writeName(text_CIDFontType2);
    documentWriter.writeName(text_BaseFont);
    documentWriter.writeName(baseFontName);
    // Registry, ordering and supplement that name the descendant font's character collection.
    documentWriter.writeName(text_CIDSystemInfo);
    documentWriter.writeDictionaryOpen();
    documentWriter.writeName(text_Registry);
    documentWriter.writeText("Adobe");
    documentWriter.writeName(text_Ordering);
    documentWriter.writeText("Korea1");
    documentWriter.writeName(text_Supplement);
    documentWriter.writeNumber1();
    documentWriter.writeDictionaryClose();
    documentWriter.writeName(text_FontDescriptor);
    documentWriter.writeReference(
        documentWriter.getObjectNumber(1));
    documentWriter.writeName((byte)87);
    // First-CID, last-CID, width triples: CIDs 1 through 95 and CIDs 8094 through 8190 are 500
    // units wide, and other CIDs use the default width of 1000 written after the array.
    documentWriter.writeArrayOpen();
    documentWriter.writeNumber1();
    documentWriter.writeNumber(95);
    documentWriter.writeNumber(500);
    documentWriter.writeNumber(8094);
    documentWriter.writeNumber(8190);
    documentWriter.writeNumber(500);
    documentWriter.writeArrayClose();
    documentWriter.writeName(text_DW);
    documentWriter.writeNumber(1000);
    documentWriter.writeDictionaryClose();
    documentWriter.writeEndObject();
    
    documentWriter.writeBeginObject();
    documentWriter.writeDictionaryOpen();
    documentWriter.writeName(text_Type);
    documentWriter.writeName(text_FontDescriptor);
    documentWriter.writeName(text_FontBBox);
    // Bounding box in 1000-unit glyph space: left 0, bottom -148, right 1001, top 880; the top
    // equals getAscender.
    documentWriter.writeArrayOpen();
    documentWriter.writeNumber0();
    documentWriter.writeNumber(-148);
    documentWriter.writeNumber(1001);
    documentWriter.writeNumber(880);
    documentWriter.writeArrayClose();
    documentWriter.writeDictionaryClose();
    documentWriter.writeEndObject();
  }
  
  public CjkFontTwo() { super(Encoder.getUnicode()); }
  
  @Override
  public short getAscender() { return 880; }
  
  @Override
  public short getDescender() { return -120; }
  
  /**
   * Chars above 255 and control chars below space get the full 1000; for example 'A' (65) gives
   * 500 and U+AC00 gives 1000.
   */
  @Override
  public int getGlyphWidth(char c) {
    return (c > 255) || (c < ' ') ? 1000 : 500;
  }
  
  @Override
  public LineBreaker getLineBreaker() {
    return LineBreaker.getUniversal();
  }
  
  @Override
  public String getName() { return fontName; }
  
  /**
   * Must stay equal to the number of objects draw writes.
   */
  @Override
  public int getRequiredPdfObjects() { return 3; }
  
  @Override
  public short getBoundingBoxLeft() { return getAscender(); }
  
  @Override
  public short getBoundingBoxBottom() { return getDescender(); }
  
  @Override
  public short getBoundingBoxRight() { return (short)102; }
  
  @Override
  public short getBoundingBoxTop() { return (short)250; }
  
  @Override
  public short getUnderlinePosition() { return 0; }
  
  @Override
  public short getUnderlineThickness() { return 0; }

}
