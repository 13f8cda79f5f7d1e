package com.dravomex.dynamicpdf;

/**
 * Specifies the type of line leading that is applied to text.
 */
public final class LineLeadingType extends Enums
{
    private static final String[] NAMES;

    // Decodes the length-prefixed enumeration names
    static {
        String charsString = "";
        int j = charsString.length();
        int i = -1;
        char partLength = '\u0007';
        int n = 69;
        int x = 0;
        NAMES = new String[3];
        while (j > 0) {
            int start = i + 1;
            String y = decodeString(n,
                prepareChars(
                    charsString.substring(start, start + partLength)));
            NAMES[x] = y;
            i = partLength + start;
            if (i >= j)
                break;
            partLength = charsString.charAt(i);
            x += 1;
        }
    }

    private static String decodeString(int code, char[] stringChars) {
        int stringLength = stringChars.length;
        for (int charIndex = 0; stringLength > charIndex; ++charIndex) {
            int mask;
            switch (charIndex % 7) {
                case 0:  mask = 31; break;
                case 1:  mask = 16; break;
                case 2:  mask = 135; break;
                case 3:  mask = 51; break;
                case 4:  mask = 141; break;
                case 5:  mask = 80; break;
                default: mask = 164; break;
            }
            stringChars[charIndex] = (char) (code ^ mask ^ stringChars[charIndex]);
        }
        return new String(stringChars).intern();
    }

    private static char[] prepareChars(String chars) {
        char[] charArray = chars.toCharArray();
        if (charArray.length < 2)
            charArray[0] = (char)(charArray[0] ^ 164);
        return charArray;
    }

    private LineLeadingType(int type)
    {
        super(type);
    }

    public boolean equals(Object obj)
    {
        return (obj instanceof LineLeadingType && ((LineLeadingType)obj).getValue() == this.getValue());
    }

    public String getName()
    {
        String ret;
        switch(this.getValue())
        {
            case (VAR_ATLEAST) :
                ret = NAMES[2];
                break;
            case (VAR_AUTO) :
                ret = NAMES[1];
                break;
            case (VAR_EXACTLY) :
                ret = NAMES[0];
                break;
            default:
                ret = String.valueOf(this.getValue());
                break;
        }
        return ret;
    }

    /**
     * Specifies that the line leading is calculated automatically.
     */

    public final static LineLeadingType AUTO = new LineLeadingType(LineLeadingType.VAR_AUTO);

    /**
     * Specifies that the line leading is at least the given value.
     */
    public final static LineLeadingType ATLEAST = new LineLeadingType(LineLeadingType.VAR_ATLEAST);

    /**
     * Specifies that the line leading is exactly the given value.
     */
    public final static LineLeadingType EXACTLY = new LineLeadingType(LineLeadingType.VAR_EXACTLY);


    /**
     * Returns a String of the name
     * of the enumeration.
     * @return the String of the name
     * of the enumeration
     */
    public String toString()
    {
        return this.getName();
    }

    /**
     * Specifies the <b>Auto</b> value used in the
     * LineLeadingType.AUTO
     * enumeration.
     */
    public static final int  VAR_AUTO       =0;
    /**
     * Specifies the <b>AtLeast</b> value used in the
     * LineLeadingType.ATLEAST
     * enumeration.
     */
    public static final int  VAR_ATLEAST    =1;
    /**
     * Specifies the <b>Exactly</b> value used in the
     * LineLeadingType.EXACTLY
     * enumeration.
     */
    public static final int  VAR_EXACTLY    =2;
}
