package com.dravomex.dynamicpdf;

/**
 * Defines the PDF file version.
 */
public final class PdfVersion extends Enums
{
    public static final PdfVersion v1_3;
    public static final PdfVersion v1_4;
    public static final PdfVersion v1_5;
    public static final PdfVersion v1_6;
    public static final PdfVersion v1_7;
	public static final int VAR_v1_3 = 13;
	public static final int VAR_v1_4 = 14;
	public static final int VAR_v1_5 = 15;
	public static final int VAR_v1_6 = 16;
	public static final int VAR_v1_7 = 17;    

	private static final String[] names;
    
    // Decodes the display names of the values.
    static 
    {
        char partLength2 = '\u0004';
        int pos2 = -1;
        String[] astr = new String[5];
        int n = 0;
        int length = "".length();
        char partLength = '\u0004';
        int pos = -1;
        int next = n;
        while (length > 0)
        {
            int start = pos + 1;
            String s2 = PdfVersion.decodeName(0x89, PdfVersion.toDecodeChars("".substring(start, start + partLength)));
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
        while (length2 > 0)
        {
            pos2++;
            String s2 = PdfVersion.decodeName(0x71, PdfVersion.toDecodeChars("".substring(pos2, pos2 + partLength2)));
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
        v1_3 = new PdfVersion(13);
        v1_4 = new PdfVersion(14);
        v1_5 = new PdfVersion(15);
        v1_6 = new PdfVersion(16);
        v1_7 = new PdfVersion(17);
    }

    private static char[] toDecodeChars(String s)
    {
        char[] values = s.toCharArray();
        if (values.length < 2)
        {
            values[0] = (char)(values[0] ^ 0xb9);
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
                i = 191;
                break;

            case 1:
                i = 181;
                break;

            case 2:
                i = 38;
                break;

            case 3:
                i = 57;
                break;

            case 4:
                i = 12;
                break;

            case 5:
                i = 95;
                break;

            default:
                i = 185;
                break;
            }

            decodedName[i1] = (char)(key ^ (value ^ i));
        }

        return new String(decodedName).intern();
    }
    
    
    /**
     * Initializes a new instance of the PdfVersion class.
     * @param val The value of the enumeration.
     */
    private PdfVersion(int val)
    {
        super(val);
    }
    
    @Override
    public String getName()
    {
        String result;
        switch (getValue())
        {
			case VAR_v1_3:
				result = names[3];
				break;
			case VAR_v1_4:
				result = names[2];
				break;
			case VAR_v1_5:
				result = names[1];
				break;
			case VAR_v1_6:
				result = names[0];
				break;
			case VAR_v1_7:
				result = names[4];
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
        boolean rval = (obj instanceof PdfVersion) && ((PdfVersion)obj).getValue() == this.getValue();
        return rval;
    }
}
