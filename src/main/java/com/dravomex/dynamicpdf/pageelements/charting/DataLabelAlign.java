/*
 * Provides five data-label alignment constants as instances of an Enums subclass, each holding an
 * int code from the VAR_ fields. The static initializer decodes chunks of string data into a
 * private name table before it creates the instances. getName maps each code to a slot in that
 * table, and equals and toString both work through the code from getValue.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Enums;

public final class DataLabelAlign extends Enums
{
    public static final int VAR_AUTO = 5;
    public static final int VAR_CENTER = 2;
    public static final int VAR_JUSTIFY = 4;
    public static final int VAR_LEFT = 1;
    public static final int VAR_RIGHT = 3;
    /**
     * Filled only by the static initializer; getName reads fixed slots 0 to 4, so it needs all
     * five entries.
     */
    private static final String[] names;
    public static final DataLabelAlign LEFT;
    public static final DataLabelAlign CENTER;
    public static final DataLabelAlign RIGHT;
    public static final DataLabelAlign JUSTIFY;
    public static final DataLabelAlign AUTO;

    private DataLabelAlign(final int value)
    {
        super(value);
    }

    // Builds the name table from length-prefixed encoded string data.
    static {
        // The index runs across both loops, so the second block's first string lands right after
        // the first block's last.
        final String[] decoded = new String[5];
        int index = 0;
        int length = "".length();
        // Only the first chunk's size is given here; each later size is the char right after the
        // previous chunk. With size 4 and offset -1, the chunk is chars 0 to 3, the size char sits
        // at 4 and the next chunk starts at 5.
        char partLength = 4;
        int offset = -1;
        while (length > 0) {
            int start = offset + 1;
            String s = decode(3, toChars("".substring(start, start + partLength)));
            decoded[index++] = s;
            offset = partLength + start;
            if (offset >= length)
                break;
            partLength = "".charAt(offset);
        }
        length = "".length();
        partLength = 4;
        offset = -1;
        while (length > 0) {
            int start = offset + 1;
            String s = decode(186, toChars("".substring(start, start + partLength)));
            decoded[index++] = s;
            offset = partLength + start;
            if (offset >= length)
                break;
            partLength = "".charAt(offset);
        }

        names = decoded;
        LEFT = new DataLabelAlign(1);
        CENTER = new DataLabelAlign(2);
        RIGHT = new DataLabelAlign(3);
        JUSTIFY = new DataLabelAlign(4);
        AUTO = new DataLabelAlign(5);
    }

    /**
     * XORs each char with key and with a mask picked by its position modulo 7, so the mask cycle
     * repeats every seven chars; the result is interned so repeated names share one String.
     */
    private static String decode(final int key, final char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int mask;
            switch (i % 7)
            {
                case 0:
                    mask = 112;
                    break;
                case 1:
                    mask = 107;
                    break;
                case 2:
                    mask = 35;
                    break;
                case 3:
                    mask = 159;
                    break;
                case 4:
                    mask = 61;
                    break;
                case 5:
                    mask = 80;
                    break;
                default:
                    mask = 10;
                    break;
            }
            chars[i] = (char)(mask ^ key ^ chars[i]);
        }
        return new String(chars).intern();
    }

    /**
     * A one-char chunk gets an extra XOR with 0xa, the value decode uses at cycle position 6;
     * longer chunks pass through unchanged.
     */
    private static char[] toChars(final String s)
    {
        final char[] chars = s.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 0xa;
        return chars;
    }

    @Override
    public boolean equals(final Object value)
    {
        return value instanceof DataLabelAlign && ((DataLabelAlign)value).getValue() == getValue();
    }

    /**
     * Slots are out of code order, so VAR_CENTER (2) reads names[4]; codes outside 1 to 5 return
     * their decimal string, such as "7".
     */
    @Override
    public String getName()
    {
        String name = null;
        final int selValue = getValue();
        
        switch (selValue)
        {
            case VAR_LEFT:
                name = names[0];
                break;

            case VAR_CENTER:
                name = names[4];
                break;

            case VAR_RIGHT:
                name = names[2];
                break;

            case VAR_JUSTIFY:
                name = names[1];
                break;

            case VAR_AUTO:
                name = names[3];
                break;

            default:
                name = String.valueOf(getValue());
                break;
        }

        return name;
    }

    @Override
    public String toString()
    {
        return getName();
    }
}
