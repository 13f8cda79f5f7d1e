package com.dravomex.dynamicpdf;

/**
 * The LineJoin enumeration defines the shape to be
 * used at the corners of paths when they are stroked.
 */

public final class LineJoin extends Enums
{
    private static final String[] NAMES;

    // Decodes the length-prefixed enumeration names
    static
    {
        String charsString = "";
        int j = charsString.length();
        int i = -1;
        char partLength = '\u0005';
        int n = 30;
        int x = 0;
        NAMES = new String[3];
        while (j > 0)
        {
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
            case 0:
                mask = 43;
                break;
            case 1:
                mask = 21;
                break;
            case 2:
                mask = 42;
                break;
            case 3:
                mask = 121;
                break;
            case 4:
                mask = 160;
                break;
            case 5:
                mask = 253;
                break;
            default:
                mask = 2;
                break;
            }
            stringChars[charIndex] = (char) (code ^ mask ^ stringChars[charIndex]);
        }
        return new String(stringChars).intern();
    }

    private static char[] prepareChars(String chars) {
        char[] charArray = chars.toCharArray();
        if (charArray.length < 2)
            charArray[0] = (char) (charArray[0] ^ 2);
        return charArray;
    }

    private LineJoin(int type)
    {
        super(type);
    }

    public boolean equals(Object obj)
    {
        return (obj instanceof LineJoin && ((LineJoin)obj).getValue() == this.getValue());
    }

    public String getName()
    {
        String ret;
        switch(this.getValue())
        {
            case (VAR_BEVEL) :
                ret = NAMES[1];
                break;
            case (VAR_MITER) :
                ret = NAMES[2];
                break;
            case (VAR_ROUND) :
                ret = NAMES[0];
                break;
            default:
                ret = String.valueOf(this.getValue());
                break;
        }
        return ret;
    }

    /**
     * The <b>LineJoin.MITER</b> specifies that the outer edges of the two
     * stroked lines are extended until they meet at an angle.
     */
    public final static LineJoin MITER =
        new LineJoin(LineJoin.VAR_MITER);


    /**
     * The <b>LineJoin.ROUND</b> specifies that an arc compensate the gap
     * between the outer edges of the two stroked lines. The diameter of
     * the arc is equal to the width of the lines.
     */
    public final static LineJoin ROUND =
        new LineJoin(LineJoin.VAR_ROUND);


    /**
     * The <b>LineJoin.BEVEL</b> specifies that a triangular area closes the
     * gap between the outer edges of the two stroked lines.
     */
    public final static LineJoin BEVEL =
        new LineJoin(LineJoin.VAR_BEVEL);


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
     * Specifies the <b>LineJoin.MITER</b> value used in
     * the LineJoin.MITER
     * enumeration.
     */
    public static final int  VAR_MITER   = 0;
    /**
     * Specifies the <b>LineJoin.ROUND</b> value used in
     * the LineJoin.ROUND
     * enumeration.
     */
    public static final int  VAR_ROUND  = 1;
    /**
     * Specifies the <b>LineJoin.BEVEL</b> value used in
     * the LineJoin.BEVEL
     * enumeration.
     */
    public static final int  VAR_BEVEL =2;



}
