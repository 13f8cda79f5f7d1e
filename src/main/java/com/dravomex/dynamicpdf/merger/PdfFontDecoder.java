/*
 * Decodes the text strings of one PDF font for the merger. scanFontResources walks the font
 * dictionary and records the base font, an encoding name, a Differences table (built through
 * readEncoding into a CharMap) or a stream referenced by the font (parsed by CMapParser2). Those
 * fields then decide how decodeByte and decodeString turn bytes into characters. scanFontResources
 * has to run first, because charMap and cmapParser stay null until it sets them. The decode
 * methods let checked exceptions escape unchecked through rethrow.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Font;

import java.util.Hashtable;

class PdfFontDecoder
  extends BaseDecoder {
    /**
     * Filled once by the static initializer; scanFontResources compares the base font name with
     * slots 1 and 3 and takes the encoding name from slots 2 and 4.
     */
    private static final String[] STRINGS;
    /**
     * Set when the encoding is the primary or secondary name or comes from a Differences table,
     * and cleared when a stream entry switches decoding to the CMap parser; hasEncoding reports
     * it.
     */
    private boolean singleByte = false;
    /**
     * Taken from super.getFont() when the base font entry is read, and returned by getFont in
     * preference to the inherited font.
     */
    private Font font = null;
    /**
     * True once a referenced stream is found; decodeString then goes through cmapParser before any
     * other path.
     */
    private boolean pendingFont = false;

    /**
     * Name of the encoding, from the font dictionary, an encoding dictionary or the STRINGS
     * fallback; decodeString uses decodeAlternate only when it equals the secondary name.
     */
    private String encodingName = null;

    private CharMap charMap = null;

    private CMapParser2 cmapParser = null;

    /**
     * When true, decodeByte and decodeString use charMap, so charMap must be non-null whenever
     * this is set.
     */
    private boolean hasDifferences = false;
    
    // decodes the string table
    static {
        String[] obfuscated;
        int limit, swap, index;
        char keychar;
        String temp = "";

        // Each loop cuts temp into chunks: a chunk's length is keychar, and after the first chunk
        // it is read from the character just after that chunk. Each chunk goes through toChars and
        // decrypt with that loop's key and fills the next slot.
        obfuscated = new String[6];

        index = 0;
        limit = temp.length();
        keychar = '\f';
        swap = -1;
        while (limit > 0) {
            int start = swap + 1;
            obfuscated[index++] = decrypt(162,
                    toChars(temp.substring(start, start + keychar)));
            swap = keychar + start;
            if (swap >= limit) {
                break;
            }
            keychar = temp.charAt(swap);
        }

        temp = "";
        limit = temp.length();
        keychar = '\u0014';
        swap = -1;
        while (limit > 0) {
            swap++;
            obfuscated[index++] = decrypt(202,
                    toChars(temp.substring(swap, swap + keychar)));
            swap += keychar;
            if (swap >= limit) {
                break;
            }
            keychar = temp.charAt(swap);
        }

        STRINGS = obfuscated;
    }

    /**
     * Reads an encoding dictionary. A name entry may mark the font single-byte, and a Differences
     * array becomes a code-to-glyph-name table that is wrapped in a CharMap together with the
     * current encodingName.
     */
    private void readEncoding(PdfDictionary dictionary, ObjectResolver resolver)
            throws Exception {
        DictionaryEntry entry = dictionary.getEntries();

        // When getFlags returns non-null, cases fall through and both loops stop after their first
        // pass; with null, each case stands alone.
        int[] flags = PdfDocument.getFlags();
        Hashtable table = null;

        while (entry != null) {
            int code;
            try {
                // entries are matched by the hash of their key
                switch (entry.getKey().getNumber()) {
                    case 738839499:
                        if (entry.getValue().getType() ==
                                ObjectType.NAMEOBJECT) {
                            this.encodingName = ((PdfName) entry.getValue()).getName();
                            if ((this.encodingName.equals(getPrimaryName())) ||
                                    (this.encodingName.equals(getSecondaryName()))) {
                                this.singleByte = true;
                                if (flags == null) {
                                    break;
                                }
                            } else {
                                break;
                            }
                        }
                        if (entry.getValue().getType() !=
                                ObjectType.DICTIONARYOBJECT) {
                            break;
                        }
                        PdfDictionary baseEncoding = (PdfDictionary) entry.getValue();
                        if (flags == null) {
                            break;
                        }
                        // with flags set this continues with the differences handling
                    case 909148531:
                        if (table == null) {
                            table = new Hashtable();
                        }
                        // A Differences array holds a starting code followed by glyph names for
                        // consecutive codes.
                        PdfArray differences = (PdfArray) entry.getValue()
                                .resolve(resolver);

                        this.hasDifferences = true;
                        code = 0;
                        int index = 0;
                        // Example [32 /space /exclam]: 32 maps to space and code becomes 32 with
                        // index 2; the name exclam then maps to 33 and index becomes 3, ending the
                        // loop.
                        while (index < differences.size()) {
                            if (differences.getItem(index).getType() ==
                                    ObjectType.NUMBEROBJECT) {
                                table.put(new Integer(((PdfNumber)
                                        differences.getItem(index)).getIntValue()),
                                        ((
                                                PdfName) differences.getItem(index + 1)).getName());

                                code = ((PdfNumber) differences.getItem(index)).getIntValue();
                                index += 2;
                                if (flags == null) {
                                    continue;
                                }
                            }
                            // A bare name takes the code after the previous one.
                            table.put(new Integer(code + 1), ((PdfName)
                                    differences.getItem(index)).getName());

                            code++;
                            index++;
                            if (flags != null) {
                                break;
                            }
                        }
                        // A Differences table implies single-byte decoding.
                        this.singleByte = true;
                }
            } catch (MergerException e) {
                throw passThrough(e);
            }

            entry = entry.getNext();
            if (flags != null) {
                break;
            }
        }

        // The CharMap is built only when a Differences entry was seen; otherwise any earlier
        // charMap stays.
        if (table != null) {
            try {
                this.charMap = new CharMap(table, this.encodingName);
            } catch (MergerException e) {
                throw passThrough(e);
            }
        }
    }

    /**
     * Returns its argument unchanged, so throw passThrough(e) rethrows the same exception.
     */
    private static Exception passThrough(Exception exception) {
        return exception;
    }

    /**
     * XORs each character with the key and with a mask that repeats every seven positions, then
     * interns the result; it writes over the given array.
     */
    private static String decrypt(int key, char[] chars) {
        int length = chars.length;
        for (int index = 0; length > index; index++) {
            char c = chars[index];
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 44;
                    break;
                case 1:
                    mask = 241;
                    break;
                case 2:
                    mask = 242;
                    break;
                case 3:
                    mask = 164;
                    break;
                case 4:
                    mask = 240;
                    break;
                case 5:
                    mask = 110;
                    break;
                default:
                    mask = 144;
                    break;
            }
            chars[index] = (char) (mask ^ key ^ c);
        }
        return new String(chars).intern();
    }

    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        // A one-character chunk gets an extra XOR with 0x90 before decrypt.
        if (chars.length < 2) {
            chars[0] ^= 0x90;
        }
        return chars;
    }

    /**
     * Maps one byte to a character: through charMap when Differences exist, as the toUnsigned
     * value for single-byte fonts, otherwise always a space (32).
     */
    @Override
    char decodeByte(byte value) {
        try {
            if (this.hasDifferences) {
                return this.charMap.map(value);
            }

            return (char) (this.singleByte ? toUnsigned(value) : 32);
        } catch (MergerException e) {
            throw rethrow(passThrough(e));
        }
    }

    /**
     * Hex strings are decoded to bytes first (mode 0); for literal strings (mode 1) the CharMap
     * path decodes the raw bytes instead.
     */
    @Override
    String decodeString(PdfString text) {
        byte[] data = toBytes(text.getBytes());

        int mode = 0;
        if (text.isHex()) {
            data = decodeHex(data);
        } else {
            mode = 1;
        }
        try {
            // The CharMap path applies only to single-byte fonts with Differences and no CMap
            // stream.
            if ((this.singleByte) && (!this.pendingFont) && (this.hasDifferences)) {
                if (mode == 0) {
                    return this.charMap.decode(data);
                }

                return this.charMap.decode(text.getRawBytes());
            }


            if (this.pendingFont) {
                // Writes the decoded bytes back into the caller's PdfString, because the CMap
                // parser reads them from text.
                text.setBytes(data);
                return this.cmapParser.decodeString(text, this);
            }

            // Any other or missing encoding name falls to decodeLatin.
            if ((this.encodingName != null) && (this.encodingName.equals(getSecondaryName()))) {
                return decodeAlternate(data);
            }
            return decodeLatin(data);
        } catch (Exception e) {
            throw rethrow(passThrough(e));
        }
    }

    /**
     * Walks the entries of the resolved font dictionary and sets the fields that the decode
     * methods depend on. The walk stops early once a primary or secondary encoding name is found.
     */
    void scanFontResources(ObjectResolver resolver, DictionaryEntry fontEntry)
            throws Exception {
        PdfDictionary fontDictionary = null;
        int[] flags = PdfDocument.getFlags();
        fontDictionary = (PdfDictionary) fontEntry.getValue()
                .resolve(resolver);

        DictionaryEntry entry = fontDictionary.getEntries();

        String baseFontName = null;

        boolean done = false;
        while (entry != null) {
            try {
                PdfDictionary resolved;
                // entries are matched by the hash of their key; with flags set a case continues into the next
                switch (entry.getKey().getNumber()) {
                    // Base font name entry; it also caches the inherited font.
                    case 42320626:
                        if (entry.getValue().getType() !=
                                ObjectType.NAMEOBJECT) {
                            break;
                        }
                        baseFontName = ((PdfName) entry.getValue()).getName();


                        this.font = super.getFont();
                        if (flags == null) {
                            break;
                        }
                    // Encoding entry: the primary or secondary name ends the walk, another name is
                    // ignored, and a non-name value is resolved as a dictionary and read by
                    // readEncoding.
                    case 95985731:
                        if (entry.getValue().getType() ==
                                ObjectType.NAMEOBJECT) {
                            this.encodingName = ((PdfName) entry.getValue()).getName();
                            if ((this.encodingName.equals(getPrimaryName())) ||
                                    (this.encodingName.equals(getSecondaryName()))) {
                                this.singleByte = true;
                                done = true;
                                if (flags == null) {
                                    break;
                                }
                            } else {
                                break;
                            }
                        }
                        resolved = (PdfDictionary) entry.getValue()
                                .resolve(resolver);

                        if (resolved == null) {
                            break;
                        }
                        readEncoding(resolved, resolver);
                        if (flags == null) {
                            break;
                        }
                    // A second key whose dictionary value is also read by readEncoding.
                    case 598973023:
                        resolved = (PdfDictionary) entry.getValue()
                                .resolve(resolver);

                        if (resolved == null) {
                            break;
                        }
                        readEncoding(resolved, resolver);
                        if (flags == null) {
                            break;
                        }
                    // Only an indirect reference is used here; it resolves to a stream whose data
                    // feeds a new CMapParser2, turning off single-byte decoding.
                    case 338928268:
                        if (entry.getValue().getType() ==
                                ObjectType.REFERENCEOBJECT) {
                            resolved = (PdfDictionary) entry.getValue()
                                    .resolve(resolver);
                            this.pendingFont = true;
                            this.singleByte = false;
                            this.cmapParser = new CMapParser2(((PdfStream) resolved).getStreamData());
                        }
                        break;
                    default:
                        break;
                }
            } catch (MergerException e) {
                throw passThrough(e);
            }

            // done is set only by a primary or secondary encoding name.
            if (done) {
                break;
            }

            entry = entry.getNext();
            if (flags != null) {
                break;
            }
        }


        // The base-font fallback applies only when no single-byte encoding and no stream was
        // found.
        if ((this.singleByte) || (this.pendingFont)) {
            return;
        }
        // Replaces encodingName with the STRINGS entry paired with a matching base font name.
        try {
            if (baseFontName.equals(STRINGS[1])) {
                this.encodingName = STRINGS[2];
            }

            if (baseFontName.equals(STRINGS[3])) {
                this.encodingName = STRINGS[4];
            }
        } catch (MergerException e) {
            throw passThrough(e);
        }
    }

    @Override
    boolean hasEncoding() {
        return this.singleByte;
    }

    @Override
    boolean isHandled() {
        return this.pendingFont;
    }

    @Override
    Font getFont() {
        try {
            if (this.font != null) {
                return this.font;
            }
        } catch (MergerException e) {
            throw rethrow(passThrough(e));
        }
        return super.getFont();
    }

    /**
     * Throws any Throwable unchecked through a generic cast, so decodeByte, decodeString and
     * getFont can pass on checked exceptions without declaring them; it never returns normally.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
