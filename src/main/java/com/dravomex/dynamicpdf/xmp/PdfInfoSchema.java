/*
 * Writes the PDF information namespace of an XMP packet. draw opens a description for that
 * namespace on the given writer, emits the keywords, PDF version and producer elements taken from
 * that writer, and closes the description. A static table of strings is also built once, when the
 * class loads, by passing packed character blocks through decrypt.
 */
package com.dravomex.dynamicpdf.xmp;

import com.dravomex.dynamicpdf.XmlEscaper;

class PdfInfoSchema extends XmpSchema
{ 
    private static final String[] strings;
    /**
     * Works in place on the passed array: each char is XORed with the key and with a value chosen
     * by its position modulo 7, so positions 0 and 7 share a value. The result is interned.
     */
    private static String decrypt(int key, char[] chars) {
        for (int i = 0, len = chars.length; len > i; i++) {
            char encBlock = chars[i];
            int rnd = 0;
            switch (i % 7) {
                case 0: rnd = 0xf6; break;
                case 1: rnd = 0x90; break;
                case 2: rnd = 0xf0; break;
                case 3: rnd = 0x53; break;
                case 4: rnd = 0x40; break;
                case 5: rnd = 0x9a; break;
                default: rnd = 0x76;
            }
            chars[i] = (char) (encBlock ^ key ^ rnd);
        }
        return new String(chars).intern();
    }
    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        // A one-char input gets one extra XOR before decrypt applies its own.
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 0x76);
        }
        return chars; }
    static {
        // Each packed block holds length-prefixed chunks that are decoded in order
        char chunkLength2 = '\u0010';
        int pos2 = -1;
        String[] ss = new String[8];
        int index = 0;
        int length = ""
                .length();
        char chunkLength = '\u0010';
        int pos = -1;
        int next = index;
        while (length > 0) {
            int start = pos + 1;
            String t = decrypt(0xc5,
                    toChars(""
                    .substring(start, start + chunkLength)));
            next = index + 1;
            ss[index] = t;
            pos = chunkLength + start;
            if (pos >= length) {
                break;
            }
            chunkLength = ""
                    .charAt(pos);
            index = next;
        }
        int length2 = ""
                .length();
        while (length2 > 0) {
            pos2++;
            String t = decrypt(0x82,
                    toChars(""
                    .substring(pos2, pos2 + chunkLength2)));
            int after = next + 1;
            ss[next] = t;
            pos2 += chunkLength2;
            if (pos2 >= length2) {
                break;
            }
            chunkLength2 = ""
                    .charAt(pos2);
            next = after;
        }
        strings = ss;
    }

    /**
     * The calls must stay in this order: beginDescription opens the element, each draw appends
     * inside it, and endDescription closes it.
     */
    protected void draw(XmpWriter writer)
    {
        String[] strs = strings;
        writer.beginDescription("http://ns.adobe.com/pdf/1.3/", "pdf", " ");        
        // Keywords and producer are optional and are escaped for XML, while the PDF version is
        // always written and is inserted without escaping.
        if(writer.getKeywords() != null)
        {
            writer.draw("<pdf:Keywords>" + XmlEscaper.escapeXml(writer.getKeywords()) + "</pdf:Keywords>");
        }
        writer.draw("<pdf:PDFVersion>" + writer.getPdfVersion() + "</pdf:PDFVersion>");
        if (writer.getProducer() != null)
            writer.draw("<pdf:Producer>" + XmlEscaper.escapeXml(writer.getProducer()) + "</pdf:Producer>");
        writer.endDescription();
    }
}
