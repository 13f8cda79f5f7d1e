package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.Enums;

/**
 * Defines constants for the signature flags of a form.
 */
public final class SignatureFlags extends Enums
{
    private static final String[] NAMES;
    
    static
    {
        // decode the encrypted name table
        String[] names = new String[3];
        int length = "".length();
        int pos = -1;
        char partLength = '\u0004';
        int index = 0;
        while (length > 0)
        {
            int start = pos + 1;
            String name = decrypt(155, toChars("".substring(start, start + partLength)));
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
    
    private SignatureFlags(int value)
    {
        super(value);
    }

    /**
     * No signature flags are set.
     */
    public final static SignatureFlags NONE = new SignatureFlags(0);
    /**
     * The signature exists flag.
     */
    public final static SignatureFlags SIGNATURE_EXISTS = new SignatureFlags(1);
    /**
     * The append only flag.
     */
    public final static SignatureFlags APPEND_ONLY = new SignatureFlags(2);

    /** 
     * Return the appropriate string based on this object's value.
     * @return The string value of this object.
     */
    @Override
    public String getName()
    {
        String name;
        switch (this.getValue())
        {
            case VAR_NONE:
                name = NAMES[0];
                break;
            case VAR_SIGNATURE_EXISTS:
                name = NAMES[2];
                break;
            case VAR_APPEND_ONLY:
                name = NAMES[1];
                break;
            default:
                return String.valueOf(this.getValue());
        }
        return name;
    }

    /** 
     * Return the string representation of this object.
     * @return The string representation of this object.
     */
    @Override
    public String toString()
    {
        return this.getName();
    }

    /** 
     *  Override <code>equals</code> so values can be compared.
     * @return True if the two object are equal, other wise false.
     */
    @Override
    public boolean equals(Object obj)
    {
        return obj instanceof SignatureFlags && ((SignatureFlags)obj).getValue() == this.getValue();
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
                    mask = 193;
                    break;
                case 1:
                    mask = 162;
                    break;
                case 2:
                    mask = 211;
                    break;
                case 3:
                    mask = 194;
                    break;
                case 4:
                    mask = 52;
                    break;
                case 5:
                    mask = 41;
                    break;
                default:
                    mask = 185;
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
            chars[0] ^= 0xb9;
        }
        return chars;
    }
    
    public static final int VAR_NONE = 0;
    public static final int VAR_SIGNATURE_EXISTS = 1;
    public static final int VAR_APPEND_ONLY = 2;
}
