/*
 * Supplies four data-label location constants, END, MIDDLE, BASE and DEFAULT with codes 0 to 3, as
 * instances of an Enums subclass. A static initializer decodes two blocks of chunked string data
 * into a four-slot name table, then builds the instances. getName turns a code into a table entry,
 * and toString returns that same name.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Enums;

public final class DataLabelLocation extends Enums
{
    public static final int VAR_BASE = 2;
    public static final int VAR_DEFAULT = 3;
    public static final int VAR_END = 0;
    public static final int VAR_MIDDLE = 1;
    /**
     * Holds four decoded names; getName reads slots 0 to 3 by fixed index.
     */
    private static final String[] names;
    public static final DataLabelLocation END;
    public static final DataLabelLocation MIDDLE;
    public static final DataLabelLocation BASE;
    public static final DataLabelLocation DEFAULT;

    /**
     * Only the static initializer calls this, so the four public constants are the only instances.
     */
    private DataLabelLocation(final int value)
    {
        super(value);
    }

    // Builds the name table from length-prefixed encoded string data.
    static {
        final String[] decoded = new String[4];
        int index = 0;
        int length = "".length();
        // Sets the first chunk's size for the first block; after each chunk, the char at offset =
        // size + start gives the next size. Start 0 and size 4 put offset at 4, so the next chunk
        // begins at 5.
        char partLength = 4;
        int offset = -1;
        while (length > 0) {
            int start = offset + 1;
            String s = decode(138, toChars("".substring(start, start + partLength)));
            decoded[index++] = s;
            offset = partLength + start;
            if (offset >= length)
                break;
            partLength = "".charAt(offset);
        }
        length = "".length();
        // The second block restarts at offset -1 with a 3-char first chunk and key 18, appending
        // after the first block's strings.
        partLength = 3;
        offset = -1;
        while (length > 0) {
            int start = offset + 1;
            String s = decode(18, toChars("".substring(start, start + partLength)));
            decoded[index++] = s;
            offset = partLength + start;
            if (offset >= length)
                break;
            partLength = "".charAt(offset);
        }

        names = decoded;
        END = new DataLabelLocation(0);
        MIDDLE = new DataLabelLocation(1);
        BASE = new DataLabelLocation(2);
        DEFAULT = new DataLabelLocation(3);
    }

    /**
     * Position i is XORed with key and the i % 7 mask, and XOR undoes itself, so the same key
     * applied twice gives back the input; interning lets equal names share one instance.
     */
    private static String decode(final int key, final char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int mask;
            switch (i % 7)
            {
                case 0:
                    mask = 215;
                    break;
                case 1:
                    mask = 198;
                    break;
                case 2:
                    mask = 74;
                    break;
                case 3:
                    mask = 244;
                    break;
                case 4:
                    mask = 57;
                    break;
                case 5:
                    mask = 135;
                    break;
                default:
                    mask = 230;
                    break;
            }
            chars[i] = (char)(mask ^ key ^ chars[i]);
        }
        return new String(chars).intern();
    }

    /**
     * Only single-char chunks get the extra XOR with 0xe6, equal to the mask decode applies at
     * position 6.
     */
    private static char[] toChars(final String s)
    {
        final char[] chars = s.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 0xe6;
        return chars;
    }

    @Override
    public boolean equals(final Object value)
    {
        return value instanceof DataLabelLocation && ((DataLabelLocation)value).getValue() == getValue();
    }

    @Override
    public String getName()
    {
        String name = null;
        final int selValue = getValue();
        
        // END (0) reads names[2] and BASE (2) reads names[0]; any other code, such as -1, returns
        // "-1".
        switch (selValue)
        {
            case VAR_END:
                name = names[2];
                break;

            case VAR_MIDDLE:
                name = names[3];
                break;

            case VAR_BASE:
                name = names[0];
                break;

            case VAR_DEFAULT:
                name = names[1];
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
