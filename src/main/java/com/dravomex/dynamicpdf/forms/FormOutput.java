package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.Enums;

/**
 * Defines constants that identify the valid form output
 * for a <code>Document</code>.
 * @see com.dravomex.dynamicpdf.Document
 */
public final class FormOutput extends Enums
{
    static private final String[] NAMES;

    static
    {
        // decode the encrypted name table
        String[] names = new String[3];
        int length = "".length();
        int pos = -1;
        char partLength = '\u0006';
        int index = 0;
        while (length > 0)
        {
            int start = pos + 1;
            String name = decrypt(246, toChars("".substring(start, start + partLength)));
            int next = index + 1;
            names[index] = name;
            pos = partLength + start;
            if (pos >= length)
            {
                break;
            }
            partLength = "".charAt(pos);
            index = next;
        }
        NAMES = names;
    }

    /**
     * Flattened form output.
     */
    public final static FormOutput FLATTEN = new FormOutput(0);
    /**
     * Removed form output.
     */
    public final static FormOutput REMOVE = new FormOutput(1);
    /**
     * Retained form output.
     */
    public final static FormOutput RETAIN = new FormOutput(2);

    /**
     * Gets the <code>String</code> representation of the form output type.
     * @return The <code>String</code> representation of the form output type.
     */
    @Override
    public String getName()
    {
        String name;
        switch (this.getValue())
        {
            case VAR_FLATTEN:
                name = NAMES[2];
                break;
            case VAR_REMOVE:
                name = NAMES[1];
                break;
            case VAR_RETAIN:
                name = NAMES[0];
                break;
            default:
                return String.valueOf(this.getValue());
        }
        return name;
    }

    public FormOutput(int value)
    {
        super(value);
    }

    private static String decrypt(int key, char[] chars)
    {
        int length = chars.length;
        for (int i = 0; length > i; i++)
        {
            char ch = chars[i];
            int mask;
            switch (i % 7)
            {
                case 0:
                    mask = 123;
                    break;
                case 1:
                    mask = 102;
                    break;
                case 2:
                    mask = 40;
                    break;
                case 3:
                    mask = 194;
                    break;
                case 4:
                    mask = 245;
                    break;
                case 5:
                    mask = 56;
                    break;
                default:
                    mask = 96;
                    break;
            }
            chars[i] = (char)(mask ^ key ^ ch);
        }
        return new String(chars).intern();
    }

    private static char[] toChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= 0x60;
        }
        return chars;
    }

    public static final int VAR_FLATTEN = 0;
    public static final int VAR_REMOVE = 1;
    public static final int VAR_RETAIN = 2;
}
