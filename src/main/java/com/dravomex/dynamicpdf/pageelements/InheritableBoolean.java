/*
 * Defines a three-valued setting (true, false or inherit) as three fixed instances built on Enums
 * and compared by their integer code. getName maps each code to an entry of a static name table,
 * which a static initializer fills after the instances are created, and toString returns that
 * name.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Enums;

/**Specifies how the boolean value is set*/
public class InheritableBoolean extends Enums 
{
    public static final int VAR_TRUE = 1;
    public static final int VAR_FALSE = 2;
    public static final int VAR_INHERIT = 3;

    private InheritableBoolean(int var)
    {
        super(var);
    }

    /**
     * Two objects are equal only when both are InheritableBoolean with the same code, so null or
     * another Enums subclass gives false.
     */
    public boolean equals(Object obj)
    {
        return obj instanceof InheritableBoolean && ((InheritableBoolean)obj).getValue() == getValue();
    }

    public String getName()
    {
        String name = "";
        // The table runs opposite to the codes: VAR_TRUE (1) reads names[2] and VAR_INHERIT (3)
        // reads names[0]. Any other code, such as 5, returns its digits, "5".
        switch (getValue())
        {
            case VAR_TRUE:
                name = names[2];
                break;
            case VAR_FALSE:
                name = names[1];
                break;
            case VAR_INHERIT:
                name = names[0];
                break;
            default:
                name = String.valueOf(getValue());
                break;
        }
        return name;
    }

    /**Returns the enum value as its name*/
    public String toString() { return getName(); }

    /**
     * Static initializers run top to bottom, so this array exists before the static block below
     * writes into it.
     */
    private static final String[] names = new String[3];
    public static final InheritableBoolean TRUE = new InheritableBoolean(VAR_TRUE);
    public static final InheritableBoolean FALSE = new InheritableBoolean(VAR_FALSE);
    public static final InheritableBoolean INHERIT = new InheritableBoolean(VAR_INHERIT);

    /**
     * XORs each char in place with a mask that repeats every seven positions and with key, then
     * returns the interned String. Position 9, for example, uses entry 9 % 7 = 2, the 0x7b mask.
     * The caller's array is overwritten.
     */
    private static String decodeChars(int key, char[] arrChars)
    {
        for (int i = 0, len = arrChars.length; len > i ; ++i)
        {
            char ch = arrChars[i];
            int pos = i % 7;
            int a;
            switch(pos)
            {
                case 0:
                    a = 0x67;
                    break;
                case 1:
                    a = 0xd4;
                    break;
                case 2:
                    a = 0x7b;
                    break;
                case 3:
                    a = 0x4c;
                    break;
                case 4:
                    a = 0xd8;
                    break;
                case 5:
                    a = 0x33;
                    break;
                default:
                    a = 0x02;
                    break;
            }
            arrChars[i] = (char) (ch ^ a ^ key);
        }
        return new String(arrChars).intern();
    }

    private static char[] prepareChars(String str)
    {
        char[] arrChars = str.toCharArray();
        // Only a one-char chunk gets its char XORed with 2; longer chunks pass through unchanged.
        if (arrChars.length < 2)
        {
            arrChars[0] = (char)(arrChars[0] ^ 2);
        }
        return arrChars;
    }

    static
    {
        String str = "";
        int ch = 7;
        // Chunks are read back to back. The first is 7 chars, each starts one past j, and the char
        // just after a chunk gives the next chunk's length. Each result fills the next names slot
        // until j reaches the end.
        for (int i = 0, j = -1, len = str.length(); len > 0; ++i)
        {
            int start = j + 1;
            String obfuscatedString = str.substring(start, start + ch);
            char[] arrChars = prepareChars(obfuscatedString);
            names[i] = decodeChars(0x07, arrChars);
            j = ch + start;
            if (j >= len)
            {
                break;
            }
            ch = str.charAt(j);
        }
    }
}
