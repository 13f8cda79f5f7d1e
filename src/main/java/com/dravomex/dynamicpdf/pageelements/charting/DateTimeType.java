/*
 * Represents seven date-time unit constants, YEAR through SECOND plus UNDEFINED, with codes 0 to
 * 6, as instances of an Enums subclass. Names come from a static initializer that decodes two
 * chunked data blocks into a seven-slot table before the constants exist. getName picks a slot by
 * code, toString returns it, and equals matches on class and code.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Enums;

public class DateTimeType extends Enums
{
    public static final int VAR_DAY = 2;
    public static final int VAR_HOUR = 3;
    public static final int VAR_MINUTE = 4;
    public static final int VAR_MONTH = 1;
    public static final int VAR_SECOND = 5;
    /**
     * UNDEFINED has its own code 6 and its own slot names[6]; unknown codes go to the default
     * branch instead.
     */
    public static final int VAR_UNDEFINED = 6;
    public static final int VAR_YEAR = 0;
    private static final String[] names;
    public static final DateTimeType YEAR;
    public static final DateTimeType MONTH;
    public static final DateTimeType DAY;
    public static final DateTimeType HOUR;
    public static final DateTimeType MINUTE;
    public static final DateTimeType SECOND;
    public static final DateTimeType UNDEFINED;

    private DateTimeType(final int value)
    {
        super(value);
    }

    // Builds the name table from length-prefixed encoded string data.
    static {
        // Has seven entries; getName reads every slot from 0 to 6, so both loops together must
        // yield seven strings.
        final String[] decoded = new String[7];
        int index = 0;
        int length = "".length();
        // The first chunk is 6 chars, so chars 0 to 5 are decoded, char 6 holds the next size, and
        // the next chunk begins at 7.
        char partLength = 6;
        int offset = -1;
        while (length > 0) {
            int start = offset + 1;
            String s = decode(41, toChars("".substring(start, start + partLength)));
            decoded[index++] = s;
            offset = partLength + start;
            if (offset >= length)
                break;
            // Each size is stored as a single char, and its numeric value is the next chunk's
            // length.
            partLength = "".charAt(offset);
        }
        length = "".length();
        // The second block, with first size 3 and key 244, continues filling decoded at the
        // current index.
        partLength = 3;
        offset = -1;
        while (length > 0) {
            int start = offset + 1;
            String s = decode(244, toChars("".substring(start, start + partLength)));
            decoded[index++] = s;
            offset = partLength + start;
            if (offset >= length)
                break;
            partLength = "".charAt(offset);
        }

        names = decoded;
        YEAR = new DateTimeType(0);
        MONTH = new DateTimeType(1);
        DAY = new DateTimeType(2);
        HOUR = new DateTimeType(3);
        MINUTE = new DateTimeType(4);
        SECOND = new DateTimeType(5);
        UNDEFINED = new DateTimeType(6);
    }

    /**
     * Chars are XORed with key and with a mask that cycles every seven positions; a 3-char chunk
     * uses only the masks for positions 0, 1 and 2.
     */
    private static String decode(final int key, final char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int mask;
            switch (i % 7)
            {
                case 0:
                    mask = 39;
                    break;
                case 1:
                    mask = 176;
                    break;
                case 2:
                    mask = 246;
                    break;
                case 3:
                    mask = 20;
                    break;
                case 4:
                    mask = 5;
                    break;
                case 5:
                    mask = 7;
                    break;
                default:
                    mask = 79;
                    break;
            }
            chars[i] = (char)(mask ^ key ^ chars[i]);
        }
        return new String(chars).intern();
    }

    private static char[] toChars(final String s)
    {
        final char[] chars = s.toCharArray();
        // Single-char chunks receive an extra XOR with 0x4f, the same value as the position-6
        // mask.
        if (chars.length == 1)
            chars[0] ^= 0x4f;
        return chars;
    }

    @Override
    public boolean equals(final Object value)
    {
        return value instanceof DateTimeType && ((DateTimeType)value).getValue() == getValue();
    }

    @Override
    public String getName()
    {
        String name = null;
        final int selValue = getValue();
        
        switch (selValue)
        {
            case VAR_YEAR:
                name = names[3];
                break;

            case VAR_MONTH:
                name = names[2];
                break;

            case VAR_DAY:
                name = names[5];
                break;

            case VAR_HOUR:
                name = names[1];
                break;

            case VAR_MINUTE:
                name = names[0];
                break;

            case VAR_SECOND:
                name = names[4];
                break;

            case VAR_UNDEFINED:
                name = names[6];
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
