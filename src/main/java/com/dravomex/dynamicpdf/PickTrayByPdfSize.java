package com.dravomex.dynamicpdf;

/**
 * Determines whether the feed to use for a print job should be based on the size of PDF pages.
 */
public class PickTrayByPdfSize extends Enums
{
    /**
     * The application reading the PDF decides how to select the feed.
     */
    public static final PickTrayByPdfSize VIEWERDEFAULT;
    
    /**
     * Select the feed based on the size of PDF pages.
     */
    public static final PickTrayByPdfSize YES;
    
    /**
     * Do not select the feed based on the size of PDF pages.
     */
    public static final PickTrayByPdfSize NO;
	public static final int VAR_VIEWERDEFAULT = 1;
	public static final int VAR_YES = 2;
	public static final int VAR_NO = 3;
    
    static
    {
        VIEWERDEFAULT = new PickTrayByPdfSize(VAR_VIEWERDEFAULT);
        YES = new PickTrayByPdfSize(VAR_YES);
        NO = new PickTrayByPdfSize(VAR_NO);
    }
    
    private static final String[] names;
    
    /**
     * Initializes a new instance of the PickTrayByPdfSize class.
     * @param val The value of the enumeration.
     */
    private PickTrayByPdfSize(int val)
    {
        super(val);
    }
    
    @Override
    public String getName()
    {
        String result;
        switch (getValue())
        {
			case VAR_VIEWERDEFAULT:
				result = names[1];
				break;
			case VAR_YES:
				result = names[0];
				break;
			case VAR_NO:
				result = names[2];
				break;
			default:
				result = String.valueOf(getValue());
        }
        return result;
    }
    
    @Override
    public String toString()
    {
        return getName();
    }
    
    @Override
    public boolean equals(Object obj)
    {
        boolean rval = (obj instanceof PickTrayByPdfSize) && ((PickTrayByPdfSize)obj).getValue() == this.getValue();
        return rval;
    }

    // Decodes the display names of the values.
    static 
    {
        String[] astr = new String[3];
        int n = 0;
        int length = "".length();
        int pos = -1;
        char partLength = '\u0003';
        while (length > 0)
        {
            int start = pos + 1;
            String s2 = PickTrayByPdfSize.decodeName(14, PickTrayByPdfSize.toDecodeChars("".substring(start, start + partLength)));
            int next = n + 1;
            astr[n] = s2;
            pos = partLength + start;
            if (pos >= length)
            {
                break;
            }
            partLength = "".charAt(pos);
            n = next;
        }
        names = astr;
    }

    private static char[] toDecodeChars(String s)
    {
        char[] values = s.toCharArray();
        if (values.length < 2)
        {
            values[0] = (char)(values[0] ^ 0x98);
        }
        return values;
    }

    private static String decodeName(int value, char[] resourceNameChars)
    {
        char[] decodedName = resourceNameChars;
        char key;
        int j = decodedName.length;
        for (int i1 = 0; j > i1; ++i1)
        {
            key = decodedName[i1];
            int i;
            switch (i1 % 7)
            {
            case 0:
                i = 182;
                break;

            case 1:
                i = 23;
                break;

            case 2:
                i = 224;
                break;

            case 3:
                i = 135;
                break;

            case 4:
                i = 46;
                break;

            case 5:
                i = 145;
                break;

            default:
                i = 152;
                break;
            }

            decodedName[i1] = (char)(key ^ (value ^ i));
        }

        return new String(decodedName).intern();
    }
}
