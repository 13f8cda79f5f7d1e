/*
 * Defines the relations an embedded file can have to the document as fixed instances, each
 * wrapping an int code stored by the Enums base class. Equality goes by code, and getName turns a
 * code into text from the names array. The static block fills that array by the same slice-and-XOR
 * scheme EmbeddedFile uses for its strings.
 */
package com.dravomex.dynamicpdf;

public class EmbeddedFileRelation extends Enums {
    public static final int VAR_SOURCE = 0;

    public static final int VAR_DATA = 1;

    public static final int VAR_ALTERNATIVE = 2;

    public static final int VAR_SUPPLEMENT = 3;

    public static final int VAR_UNSPECIFIED = 4;

    public static final EmbeddedFileRelation SOURCE = new EmbeddedFileRelation(
            VAR_SOURCE);

    public static final EmbeddedFileRelation DATA = new EmbeddedFileRelation(
            VAR_DATA);

    public static final EmbeddedFileRelation ALTERNATIVE = new EmbeddedFileRelation(
            VAR_ALTERNATIVE);

    public static final EmbeddedFileRelation SUPPLEMENT = new EmbeddedFileRelation(
            VAR_SUPPLEMENT);

    public static final EmbeddedFileRelation UNSPECIFIED = new EmbeddedFileRelation(
            VAR_UNSPECIFIED);
    /**
     * Indexed by getName, not by the VAR_ codes: index 0 serves UNSPECIFIED, 1 ALTERNATIVE, 2
     * DATA, 3 SOURCE and 4 SUPPLEMENT.
     */
    private static final String[] names;

    static {
        String[] decoded = new String[5];
        short index = 0;
        int length = "".length();
        char c1 = 11;
        int pos = -1;
        int nextIndex = index;
        // Slices the source text, each slice's length read from the char after the previous slice,
        // and decodes each slice with key 163 into the next index.
        while (length > 0) {
            int start = pos + 1;
            String s = decode(163, toChars("".substring(start,
                    start + c1)));
            nextIndex = index + 1;
            decoded[index] = s;
            pos = (start + c1);
            if (pos >= length) break;
            c1 = "".charAt(pos);
            index = (short)nextIndex;
        }
        int xorKey = 214;
        int i = -1;
        int len = "".length();
        c1 = 6;
        // Continues filling from nextIndex with key 214 and a first slice length of 6.
        while (len > 0) {
            i++;
            String s = decode(xorKey, toChars("".substring(i,
                    i + c1)));
            index = (short)nextIndex;
            nextIndex = index + 1;
            decoded[index] = s;
            i += c1;
            if (i >= len) break;
            c1 = "".charAt(i);
        }
        names = decoded;
    }
    
    /**
     * XORs each char in place with the key and a per-position value from the table chosen by
     * position mod 7; position 6 keeps the default 0xD4. The result is interned.
     */
    private static String decode(int xorKey, char[] chars) {
        int cs = chars.length;
        for (short i = 0; cs > i; i++) {
            char xor = 0xD4;
            switch (i % 7) {
                case 0:
                    xor = 0x38;
                    break;
                case 1:
                    xor = 0xE5;
                    break;
                case 2:
                    xor = 0x3B;
                    break;
                case 3:
                    xor = 0xB5;
                    break;
                case 4:
                    xor = 0xE5;
                    break;
                case 5:
                    xor = 0x14;
                    break;
            }
            chars[i] = (char) (chars[i] ^ xor ^ xorKey);
        }
        return new String(chars).intern();
    }

    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        // A one-char slice gets an extra XOR with 0xD4 before decode.
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0xD4);
        }
        return chars;
    }

    /**
     * Private, so the five constants above are the only instances this class creates.
     */
    private EmbeddedFileRelation(int value) {
        super(value);
    }

    /**
     * Compares codes rather than identity, so two relations with the same value are equal.
     */
    public boolean equals(Object other) {
        if (other instanceof EmbeddedFileRelation) {
            EmbeddedFileRelation otherRel = (EmbeddedFileRelation) other;
            return otherRel.getValue() == getValue();
        }
        return false;
    }

    public String getName() {
        String result;
        // Maps the code to its names entry; a code outside 0 to 4 falls back to its decimal text,
        // so a value of 7 yields "7".
        switch ((int) getValue()) {
            case VAR_ALTERNATIVE:
                result = names[1];
                break;
            case VAR_DATA:
                result = names[2];
                break;
            case VAR_SOURCE:
                result = names[3];
                break;
            case VAR_SUPPLEMENT:
                result = names[4];
                break;
            case VAR_UNSPECIFIED:
                result = names[0];
                break;
            default:
                result = String.valueOf(getValue());
        }
        return result;
    }

    public String toString() {
        return getName();
    }
}
