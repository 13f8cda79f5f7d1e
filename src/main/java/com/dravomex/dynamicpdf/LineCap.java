package com.dravomex.dynamicpdf;

/**
 * The LineCap enumeration defines the shape to be
 * used at the ends of open paths when they are stroked. 
 */
public final class LineCap extends Enums
{
    private static final String[] NAMES;

    private static String decodeString(int code, char[] stringChars) {
        int stringLength = stringChars.length;
        for (int charIndex = 0; stringLength > charIndex; ++charIndex) {
            int mask;
            switch (charIndex % 7) {
                case 0:  mask = 123; break;
                case 1:  mask = 235; break;
                case 2:  mask = 211; break;
                case 3:  mask = 124; break;
                case 4:  mask = 203; break;
                case 5:  mask = 155; break;
                default: mask = 178; break;
            }
            stringChars[charIndex] = (char) (code ^ mask ^ stringChars[charIndex]);
        }
        return new String(stringChars).intern();
    }

    private static char[] prepareChars(String chars) {
        char[] charArray = chars.toCharArray();
        if (charArray.length < 2)
            charArray[0] = (char) ((charArray[0]) ^ 178);
        return charArray;
    }

    // Decodes the length-prefixed enumeration names
    static
    {
        String charsString = "";
        int j = charsString.length();
        int i = -1;
        char partLength = '\u0005';
        int x = 0;
        NAMES = new String[3];
        while (j > 0)
        {
            int start = i + 1;
            NAMES[x] = decodeString(253,
                prepareChars(charsString.substring(start, start + partLength)));
            i = partLength + start;
            if (i >= j)
                break;
            partLength = charsString.charAt(i);
            x += 1;
        }
    }

    private LineCap(int type)
    {
        super(type);
    }

    public boolean equals(Object obj)
    {
        return (obj instanceof LineCap && ((LineCap)obj).getValue() == this.getValue());
    }

    public String getName()
    {
        String ret;
        switch(this.getValue())
        {
            case (VAR_BUTT) :
                ret = NAMES[1];
                break;
            case (VAR_PROJECTED_SQUARE) :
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
     * The <b>LineCap.BUTT</b> specifies that the stroke is squared-off at
     * the endpoint of the path. There is no projection beyond the end of
     * the path.
     */
    public final static LineCap BUTT =
        new LineCap(LineCap.VAR_BUTT);


    /**
     * The <b>LineCap.ROUND</b> specifies that arcs are used to draw rounded
     * corners. There is a projection beyond the end of the line that is a
     * semicircle with diameter equal to the line-width.
     */
    public final static LineCap ROUND =
        new LineCap(LineCap.VAR_ROUND);


    /**
     * The <b>LineCap.PROJECTED_SQUARE</b> specifies that in addition to
     * square ends a projection is drawn beyond the ends of the line.
     */
    public final static LineCap PROJECTED_SQUARE =
        new LineCap(LineCap.VAR_PROJECTED_SQUARE);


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
     * Specifies the <b>LineCap.BUTT</b> value used in
     * the LineCap.BUTT
     * enumeration.
     */
    public static final int  VAR_BUTT   = 0;
    /**
     * Specifies the <b>LineCap.ROUND</b> value used in
     * the LineCap.ROUND
     * enumeration.
     */
    public static final int  VAR_ROUND  = 1;
    /**
     * Specifies the <b>LineCap.PROJECTED_SQUARE</b> value used in
     * the LineCap.PROJECTED_SQUARE
     * enumeration.
     */
    public static final int  VAR_PROJECTED_SQUARE =2;
}
