package com.dravomex.dynamicpdf;

public class PdfXVersion extends Enums
{
    public static final PdfXVersion NONE;
    public static final PdfXVersion PDF_X_1_1999;
    public static final PdfXVersion PDF_X_1_2001;
    public static final PdfXVersion PDF_X_1a_2001;
    public static final PdfXVersion PDF_X_1a_2003;
    public static final PdfXVersion PDF_X_2_2003;
    public static final PdfXVersion PDF_X_3_2002;
    public static final PdfXVersion PDF_X_3_2003;

    private static final String[] names;
    
	public static final int VAR_PDF_X_1_1999 = 0;
	public static final int VAR_PDF_X_1_2001 = 1;
	public static final int VAR_PDF_X_1a_2001 = 2;
	public static final int VAR_PDF_X_1a_2003 = 3;
	public static final int VAR_PDF_X_2_2003 = 4;
	public static final int VAR_PDF_X_3_2002 = 5;
	public static final int VAR_PDF_X_3_2003 = 6;
	public static final int VAR_NONE = 7;

    // Decodes the display names of the values.
    static 
    {
        int pos2 = -1;
        String[] astr = new String[8];
        int length = "".length();
        int n = 0;
        char partLength = '\u0004';
        int pos = -1;
        int next = n;
        while (length > 0)
        {
            int start = pos + 1;
            String s2 = PdfXVersion.decodeName(0x77, PdfXVersion.toDecodeChars("".substring(start, start + partLength)));
            next = n + 1;
            astr[n] = s2;
            pos = partLength + start;
            if (pos >= length)
            {
                break;
            }
            partLength = "".charAt(pos);
            n = next;
        }
        int length2 = "".length();
        char partLength2 = '\f';
        while (length2 > 0)
        {
            pos2++;
            String s2 = PdfXVersion.decodeName(0xbf, PdfXVersion.toDecodeChars("".substring(pos2, pos2 + partLength2)));
            int next2 = next + 1;
            astr[next] = s2;
            pos2 += partLength2;
            if (pos2 >= length2)
            {
                break;
            }
            partLength2 = "".charAt(pos2);
            next = next2;
        }
        names = astr;
        NONE = new PdfXVersion(VAR_NONE);
        PDF_X_1_1999 = new PdfXVersion(VAR_PDF_X_1_1999);
        PDF_X_1_2001 = new PdfXVersion(VAR_PDF_X_1_2001);
        PDF_X_1a_2001 = new PdfXVersion(VAR_PDF_X_1a_2001);
        PDF_X_1a_2003 = new PdfXVersion(VAR_PDF_X_1a_2003);
        PDF_X_2_2003 = new PdfXVersion(VAR_PDF_X_2_2003);
        PDF_X_3_2003 = new PdfXVersion(VAR_PDF_X_3_2003);
        PDF_X_3_2002 = new PdfXVersion(VAR_PDF_X_3_2002);
    }

    private static char[] toDecodeChars(String s)
    {
        char[] values = s.toCharArray();
        if (values.length < 2)
        {
            values[0] = (char)(values[0] ^ 0x61);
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
                i = 211;
                break;

            case 1:
                i = 114;
                break;

            case 2:
                i = 118;
                break;

            case 3:
                i = 184;
                break;

            case 4:
                i = 23;
                break;

            case 5:
                i = 154;
                break;

            default:
                i = 97;
                break;
            }

            decodedName[i1] = (char)(key ^ (value ^ i));
        }

        return new String(decodedName).intern();
    }

    
    
    /**
     * Initializes a new instance of the PdfXVersion class.
     * @param val The value of the enumeration.
     */
    private PdfXVersion(int val)
    {
        super(val);
    }
    
    @Override
    public String getName()
    {
        String result;
        switch (getValue())
        {
			case VAR_PDF_X_1_1999:
				result = names[6];
				break;
			case VAR_PDF_X_1_2001:
				result = names[4];
				break;
			case VAR_PDF_X_1a_2001:
				result = names[7];
				break;
			case VAR_PDF_X_1a_2003:
				result = names[3];
				break;
			case VAR_PDF_X_2_2003:
				result = names[2];
				break;
			case VAR_PDF_X_3_2002:
				result = names[5];
				break;
			case VAR_PDF_X_3_2003:
				result = names[1];
				break;
			case VAR_NONE:
				result = names[0];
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
        boolean rval = obj instanceof PdfXVersion && ((PdfXVersion)obj).getValue() == this.getValue();
        return rval;
    }
}
