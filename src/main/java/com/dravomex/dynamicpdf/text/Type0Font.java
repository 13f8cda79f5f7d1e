/*
 * Describes a fixed CJK font by emitting three PDF objects. The first is a Type0 composite font
 * using the UniGB-UCS2-H CMap. The second is its CIDFontType2 descendant with the Adobe GB1
 * character collection and glyph widths. The third is a font descriptor carrying the bounding box.
 * getRequiredPdfObjects reports the same count of three, and the remaining getters return constant
 * metrics that are independent of the text.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class Type0Font extends Font {

    /**
     * Instance initializers run after the static block, so baseFontName is already set here even
     * though it is declared below; its bytes are plain ASCII, so the platform charset used by new
     * String yields the same text.
     */
    private String fontName = new String(baseFontName);
    
    private static final String[] strings;
    
    private static byte[] baseFontName;
    
    private static byte[] encodingName;
    
    static {
        // unpacks the length-prefixed, xor-encoded string table
        String[] strarr = new String[3];
        int idx = 0;
        int quo = "".length();
        int pos = -1;
        char size = '\f';
        while (quo > 0) {
            int start = pos + 1;
            String subst = "".substring(start, start + size);
            char[] chars = toChars(subst);
            subst = decode('_', chars);
            strarr[idx++] = subst;
            pos = size + start;
            if (pos >= quo) {
                break;
            }
            size = "".charAt(pos);
        }
        strings = strarr;
        baseFontName = new byte[] {'S', 'T', 'S', 'o', 'n', 'g', '-', 'L', 'i', 'g', 'h', 't'};
        encodingName = new byte[] {'U', 'n', 'i', 'G', 'B', '-', 'U', 'C', 'S', '2', '-', 'H'};
    }
    
    public Type0Font() {
        // Text in this font goes through the encoder that Encoder.getUnicode returns.
        super(Encoder.getUnicode());
    }
    
    /**
     * Same per-position XOR scheme as in CharsetTextEncoder, but with its own key values.
     */
    private static String decode(int val, char[] chars) {
        int lim = chars.length;
        int count = 0;
        while (lim > count) {
            char var = chars[count];
            int mod = count % 7;
            int val2 = 0;
            switch (mod) {
            case 0:
               val2 = 129;
                break;
            case 1:
               val2 = 170;
                break;
            case 2:
               val2 = 203;
                break;
            case 3:
               val2 = 36;
                break;
            case 4:
               val2 = 142;
                break;
            case 5:
               val2 = 56;
                break;
            case 6:
               val2 = 164;
                break;
            }
            var ^= val2;
            int ch = var;
            int _val_ = val;
            ch ^= _val_;
            chars[count] = (char) ch;
            count++;
        }
        String str = new String(chars);
        return str.intern();
    }

    private static char[] toChars(String subst) {
        char[] chars = subst.toCharArray();
        if (2 > chars.length) {
            char ch = chars[0];
            ch ^= 164;
            chars[0] = ch;
        }
        return chars;
    }

    @Override
    public void draw(DocumentWriter docWriter) {
        // First object: the Type0 dictionary, whose DescendantFonts array holds a single
        // reference.
        docWriter.writeBeginObject();
        docWriter.writeDictionaryOpen();
        docWriter.writeName(text_Type);
        docWriter.writeName(text_Font);
        docWriter.writeName(text_SubType);
        docWriter.writeName(text_Type0);
        docWriter.writeName(text_BaseFont);
        docWriter.writeName(baseFontName);
        docWriter.writeName(text_Encoding);
        docWriter.writeName(encodingName);
        docWriter.writeName(text_DescendantFonts);
        docWriter.writeArrayOpen();
        docWriter.writeReference(docWriter.getObjectNumber(1));
        docWriter.writeArrayClose();
        docWriter.writeDictionaryClose();
        docWriter.writeEndObject();

        // Second object: the CIDFontType2 font, whose CIDSystemInfo places its CIDs in the Adobe
        // GB1 ordering, supplement 2.
        docWriter.writeBeginObject();
        docWriter.writeDictionaryOpen();
        docWriter.writeName(text_Type);
        docWriter.writeName(text_Font);
        docWriter.writeName(text_SubType);
        docWriter.writeName(text_CIDFontType2);
        docWriter.writeName(text_BaseFont);
        docWriter.writeName(baseFontName);
        docWriter.writeName(text_CIDSystemInfo);
        docWriter.writeDictionaryOpen();
        docWriter.writeName(text_Registry);
        docWriter.writeText("Adobe");
        docWriter.writeName(text_Ordering);
        docWriter.writeText("GB1");
        docWriter.writeName(text_Supplement);
        docWriter.writeNumber(2);
        docWriter.writeDictionaryClose();
        docWriter.writeName(text_FontDescriptor);
        docWriter.writeReference(docWriter.getObjectNumber(1));
        docWriter.writeName((byte) 'W');
        // W uses both PDF forms. A first CID, last CID and one width cover a range: up to 95, and
        // 814 to 939, all 500. A CID followed by an array gives widths starting at that CID: 7712
        // and 7716, each 500.
        docWriter.writeArrayOpen();
        docWriter.writeNumber1();
        docWriter.writeNumber(95);
        docWriter.writeNumber(500);
        docWriter.writeNumber(814);
        docWriter.writeNumber(939);
        docWriter.writeNumber(500);
        docWriter.writeNumber(7712);
        docWriter.writeArrayOpen();
        docWriter.writeNumber(500);
        docWriter.writeArrayClose();
        docWriter.writeNumber(7716);
        docWriter.writeArrayOpen();
        docWriter.writeNumber(500);
        docWriter.writeArrayClose();
        docWriter.writeArrayClose();
        // CIDs not covered by W default to width 1000.
        docWriter.writeName(text_DW);
        docWriter.writeNumber(1000);
        docWriter.writeDictionaryClose();
        docWriter.writeEndObject();

        // Third object: the font descriptor, whose FontBBox top of 880 equals getAscender's 0x370.
        docWriter.writeBeginObject();
        docWriter.writeDictionaryOpen();
        docWriter.writeName(text_Type);
        docWriter.writeName(text_FontDescriptor);
        docWriter.writeName(text_FontBBox);
        docWriter.writeArrayOpen();
        docWriter.writeNumber(-25);
        docWriter.writeNumber(-254);
        docWriter.writeNumber(1000);
        docWriter.writeNumber(880);
        docWriter.writeArrayClose();
        docWriter.writeDictionaryClose();
        docWriter.writeEndObject();
        
    }

    @Override
    public short getAscender() {
        // 0x370 is 880 font units.
        return 0x0370;
    }

    @Override
    public short getBoundingBoxBottom() {
        return getDescender();
    }

    @Override
    public short getBoundingBoxLeft() {
        return getAscender();
    }

    @Override
    public short getBoundingBoxRight() {
        return 0x66;
    }


    @Override
    public short getBoundingBoxTop() {
        return 0xfa;
    }

    @Override
    public short getDescender() {
        // -0x78 is -120 font units, which getBoundingBoxBottom also returns.
        return (short) -0x78;
    }

    @Override
    public int getGlyphWidth(char ch) {
        
        // Characters from space to 0xFF count as half width: 'A' (0x41) gives 500, while a CJK
        // character such as U+4E2D gives 1000, the same value as the DW default written in draw.
        return ((0xff >= ch) && (0x20 <= ch)) ? 500 : 1000; 
    }

    @Override
    public LineBreaker getLineBreaker() {
        return LineBreaker.getUniversal();
    }

    @Override
    public String getName() {
        return fontName;
    }

    @Override
    public int getRequiredPdfObjects() {
        // Matches the three writeBeginObject/writeEndObject pairs in draw.
        return 3;
    }

    @Override
    public short getUnderlinePosition() {
        return 0;
    }

    @Override
    public short getUnderlineThickness() {
        return 0;
    }

}
