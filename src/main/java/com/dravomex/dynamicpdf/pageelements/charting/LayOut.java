/*
 * Provides two layout constants, HORIZONTAL (0) and VERTICAL (1), as instances of an Enums
 * subclass. The static initializer decodes one chunked block into a two-slot name table before
 * creating them. getName, which toString also uses, maps each code to its slot.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Enums;

public final class LayOut extends Enums
{
    public static final int VAR_HORIZONTAL = 0;
    public static final int VAR_VERTICAL = 1;
    /**
     * Has two slots; HORIZONTAL reads names[1] and VERTICAL reads names[0], the reverse of their
     * codes.
     */
    private static final String[] names;
    public static final LayOut HORIZONTAL;
    public static final LayOut VERTICAL;

    private LayOut(final int value)
    {
        super(value);
    }

    // Builds the name table from length-prefixed encoded string data.
    static {
        final String[] decoded = new String[2];
        int index = 0;
        int length = "".length();
        // Only one block feeds this table; its first chunk is 8 chars, so chars 0 to 7 are
        // decoded, the size char is at 8, and the next chunk starts at 9.
        char partLength = 8;
        int offset = -1;
        while (length > 0) {
            int start = offset + 1;
            String s = decode(46, toChars("".substring(start, start + partLength)));
            decoded[index++] = s;
            offset = partLength + start;
            if (offset >= length)
                break;
            partLength = "".charAt(offset);
        }

        names = decoded;
        HORIZONTAL = new LayOut(0);
        VERTICAL = new LayOut(1);
    }

    /**
     * Applies the key passed in by the initializer plus a position mask that repeats every seven
     * chars, so an 8-char chunk reuses the position-0 mask for its last char.
     */
    private static String decode(final int key, final char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int mask;
            switch (i % 7)
            {
                case 0:
                    mask = 42;
                    break;
                case 1:
                    mask = 107;
                    break;
                case 2:
                    mask = 36;
                    break;
                case 3:
                    mask = 19;
                    break;
                case 4:
                    mask = 123;
                    break;
                case 5:
                    mask = 164;
                    break;
                default:
                    mask = 175;
                    break;
            }
            chars[i] = (char)(mask ^ key ^ chars[i]);
        }
        return new String(chars).intern();
    }

    private static char[] toChars(final String s)
    {
        final char[] chars = s.toCharArray();
        // A one-char chunk is XORed once more with 0xaf, matching the position-6 mask.
        if (chars.length == 1)
            chars[0] ^= 0xaf;
        return chars;
    }

    @Override
    public boolean equals(final Object value)
    {
        return value instanceof LayOut && ((LayOut)value).getValue() == getValue();
    }

    @Override
    public String getName()
    {
        String name = null;
        final int selValue = getValue();
        
        switch (selValue)
        {
            case VAR_HORIZONTAL:
                name = names[1];
                break;

            case VAR_VERTICAL:
                name = names[0];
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
