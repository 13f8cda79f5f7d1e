/*
 * Defines the nine kinds of parsed PDF object the merger distinguishes, each a shared instance
 * that wraps an int code from 0 to 8 and sits beside a matching int constant. Display names come
 * from a label table that a static initializer fills by decoding chunks of packed text. getName
 * maps each code to its slot in that table, toString reuses it, and equals compares codes only.
 * The static block comes before the constants, so the table is built before any instance is
 * constructed.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Enums;

public class ObjectType extends Enums {
    private static final String[] labels = new String[9];

    static {
        // Shared write position in labels: the second decoding run continues from wherever the
        // first stopped, so the two runs together can fill at most the nine slots.
        int slot = 0;
        {
            String encoded = "";
            int length = encoded.length();
            int offset = -1;
            // Length of the first chunk. Each later chunk's length is the char right after the
            // previous chunk, so a 16-char chunk at 0..15 puts offset at 16, reads the next length
            // there, and the next chunk begins at 17.
            int chunkLength = 16;
            // The loop ends once offset reaches or passes the end of the packed text, so the last
            // chunk needs no trailing length char.
            while (length > 0) {
                int begin = offset + 1;
                labels[slot++] = decodeString(236, toCharBuffer(encoded.substring(begin, begin + chunkLength)));
                offset = chunkLength + begin;
                if (offset >= length) {
                    break;
                }
                chunkLength = encoded.charAt(offset);
            }
        }
        {
            String encoded = "";
            int length = encoded.length();
            int offset = -1;
            // The second run starts with an 11-char chunk and seed 88, but otherwise uses the same
            // chunk-and-length-char layout as the first.
            int chunkLength = 11;
            while (length > 0) {
                int begin = offset + 1;
                labels[slot++] = decodeString(88, toCharBuffer(encoded.substring(begin, begin + chunkLength)));
                offset = chunkLength + begin;
                if (offset >= length) {
                    break;
                }
                chunkLength = encoded.charAt(offset);
            }
        }
    }

    private ObjectType(int value) {
        super(value);
    }

    /**
     * Rewrites one chunk in place. Each char is XOR-ed with the caller's seed and with a mask
     * picked by its position modulo 7, so the mask pattern repeats every seven chars. The result
     * is interned, so equal labels share one String instance.
     */
    private static String decodeString(int seed, char[] encoded) {
        {
            for (int i = 0, length = encoded.length; length > i; i++) {
                char c = encoded[i];
                int mask;
                switch (i % 7) {
                    case 0: {
                        mask = 74;
                        break;
                    }
                    case 1: {
                        mask = 21;
                        break;
                    }
                    case 2: {
                        mask = 103;
                        break;
                    }
                    case 3: {
                        mask = 255;
                        break;
                    }
                    case 4: {
                        mask = 103;
                        break;
                    }
                    case 5: {
                        mask = 6;
                        break;
                    }
                    default: {
                        mask = 18;
                        break;
                    }
                }
                encoded[i] = (char) (seed ^ mask ^ c);
            }
            return new String(encoded).intern();
        }
    }

    /**
     * Copies the chunk into a fresh array for decodeString to rewrite. A one-char chunk first gets
     * an extra XOR with a fixed constant; longer chunks pass through unchanged.
     */
    private static char[] toCharBuffer(String codedString) {
        {
            char[] buf = codedString.toCharArray();
            if (buf.length == 1) {
                buf[0] = (char) ('\u0012' ^ buf[0]);
            }
            return buf;
        }
    }

    public static final int VAR_ARRAYOBJECT = 0;

    public static final ObjectType ARRAYOBJECT = new ObjectType(VAR_ARRAYOBJECT);

    public static final int VAR_BOOLEANOBJECT = 1;

    public static final ObjectType BOOLEANOBJECT = new ObjectType(VAR_BOOLEANOBJECT);

    public static final int VAR_DICTIONARYOBJECT = 2;

    public static final ObjectType DICTIONARYOBJECT = new ObjectType(VAR_DICTIONARYOBJECT);

    public static final int VAR_NAMEOBJECT = 3;

    public static final ObjectType NAMEOBJECT = new ObjectType(VAR_NAMEOBJECT);

    public static final int VAR_NULLOBJECT = 4;

    public static final ObjectType NULLOBJECT = new ObjectType(VAR_NULLOBJECT);

    public static final int VAR_NUMBEROBJECT = 5;

    public static final ObjectType NUMBEROBJECT = new ObjectType(VAR_NUMBEROBJECT);

    public static final int VAR_REFERENCEOBJECT = 6;

    public static final ObjectType REFERENCEOBJECT = new ObjectType(VAR_REFERENCEOBJECT);

    public static final int VAR_STRINGOBJECT = 7;

    public static final ObjectType STRINGOBJECT = new ObjectType(VAR_STRINGOBJECT);

    public static final int VAR_DATETIMEOBJECT = 8;

    public static final ObjectType DATETIMEOBJECT = new ObjectType(VAR_DATETIMEOBJECT);

    /**
     * Two instances are equal when their int codes match, whether or not they are the same object.
     */
    @Override
    public boolean equals(Object other) {
        if (other instanceof ObjectType) {
            return ((ObjectType) other).getValue() == getValue() ? true : false;
        }
        return false;
    }

    /**
     * The table slot is not the code itself. For example, VAR_NUMBEROBJECT (5) reads labels[1] and
     * VAR_REFERENCEOBJECT (6) reads labels[0]. A code outside 0 to 8 falls back to its decimal
     * text.
     */
    @Override
    public String getName() {
        switch (getValue()) {
            case VAR_ARRAYOBJECT: return labels[2];
            case VAR_BOOLEANOBJECT: return labels[3];
            case VAR_DICTIONARYOBJECT: return labels[4];
            case VAR_NAMEOBJECT: return labels[5];
            case VAR_NULLOBJECT: return labels[7];
            case VAR_NUMBEROBJECT: return labels[1];
            case VAR_REFERENCEOBJECT: return labels[0];
            case VAR_STRINGOBJECT: return labels[6];
            case VAR_DATETIMEOBJECT: return labels[8];
            default: return String.valueOf(getValue());
        }
    }

    @Override
    public String toString() {
        return getName();
    }
}
