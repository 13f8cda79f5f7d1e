/*
 * Defines a closed set of three values, codes 0, 1 and 2, each kept as a shared instance beside
 * its int constant. A static initializer decodes packed text into a three-slot label table, which
 * getName indexes by code and toString reuses. Equality compares the codes only.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Enums;

final class TriState extends Enums {
    private static final String[] labels = new String[3];

    static {
        // Write position in labels. The array has three slots, so the decoding run can fill at
        // most three chunks.
        int slot = 0;
        {
            String encoded = "";
            int length = encoded.length();
            int offset = -1;
            // The first chunk is 6 chars. Each later chunk's length is the char right after the
            // previous chunk, and the next chunk begins one past that length char.
            int chunkLength = 6;
            while (length > 0) {
                int begin = offset + 1;
                labels[slot++] = decodeString(249, toCharBuffer(encoded.substring(begin, begin + chunkLength)));
                offset = chunkLength + begin;
                if (offset >= length) {
                    break;
                }
                chunkLength = encoded.charAt(offset);
            }
        }
    }

    private TriState(int value) {
        super(value);
    }

    /**
     * XORs each char with the seed and with a mask that cycles through seven values by position,
     * then interns the resulting text.
     */
    private static String decodeString(int seed, char[] encoded) {
        {
            for (int i = 0, length = encoded.length; length > i; i++) {
                char c = encoded[i];
                int mask;
                switch (i % 7) {
                    case 0: {
                        mask = 102;
                        break;
                    }
                    case 1: {
                        mask = 79;
                        break;
                    }
                    case 2: {
                        mask = 102;
                        break;
                    }
                    case 3: {
                        mask = 8;
                        break;
                    }
                    case 4: {
                        mask = 18;
                        break;
                    }
                    case 5: {
                        mask = 6;
                        break;
                    }
                    default: {
                        mask = 112;
                        break;
                    }
                }
                encoded[i] = (char) (seed ^ mask ^ c);
            }
            return new String(encoded).intern();
        }
    }

    /**
     * A one-char chunk is XOR-ed with 'p' before decoding; longer chunks are left as copied.
     */
    private static char[] toCharBuffer(String codedString) {
        {
            char[] buf = codedString.toCharArray();
            if (buf.length == 1) {
                buf[0] = (char) ('p' ^ buf[0]);
            }
            return buf;
        }
    }

    public static final int ZERO = 0;

    public static final TriState ZERO_ITEM = new TriState(ZERO);

    public static final int ONE = 1;

    public static final TriState ONE_ITEM = new TriState(ONE);

    public static final int TWO = 2;

    public static final TriState TWO_ITEM = new TriState(TWO);

    /**
     * Instances with the same code are equal, even if they are different objects.
     */
    @Override
    public boolean equals(Object other) {
        if (other instanceof TriState) {
            return ((TriState) other).getValue() == getValue() ? true : false;
        }
        return false;
    }

    /**
     * Codes map to rotated slots: ZERO reads labels[2], ONE reads labels[0] and TWO reads
     * labels[1]. Any other code returns its decimal text, for example 5 gives "5".
     */
    @Override
    public String getName() {
        switch (getValue()) {
            case ZERO: return labels[2];
            case ONE: return labels[0];
            case TWO: return labels[1];
            default: return String.valueOf(getValue());
        }
    }

    @Override
    public String toString() {
        return getName();
    }
}
