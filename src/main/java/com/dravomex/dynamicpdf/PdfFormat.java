/*
 * Represents a PDF save format as an integer-backed enumeration with two constants, each built
 * from its numeric value. The second static block fills the display-name table using decodeName
 * and toDecodeChars. getName, and through it toString, looks up that table by value. Equality
 * depends only on the numeric value.
 */
package com.dravomex.dynamicpdf;

/**
 * Defines the format in which PDF documents
 * are saved out.
 */
public class PdfFormat extends Enums
{
    public static final PdfFormat SINGLEPASS;
    public static final PdfFormat LINEARIZED;
	public static final int VAR_SINGLEPASS = 1;
	public static final int VAR_LINEARIZED = 2;
    
    static
    {
        SINGLEPASS = new PdfFormat(VAR_SINGLEPASS);
        LINEARIZED = new PdfFormat(VAR_LINEARIZED);
    }
    
    /**
     * Holds display names by position and is assigned only in the second static block; getName
     * reads it when called, so the constants can be built before it is set.
     */
    private static final String[] names;
    
    /**
     * Initializes a new instance of the PdfFormat class.
     * @param val The value of the enumeration.
     */
    private PdfFormat(int val)
    {
        super(val);
    }
    
    @Override
    public String getName()
    {
        String result;
        // Any value other than the two constants falls back to its decimal text, so a value of 5
        // gives "5".
        switch (getValue())
        {
			case VAR_SINGLEPASS:
				result = names[0];
				break;
			case VAR_LINEARIZED:
				result = names[1];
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
        // Two distinct instances with the same numeric value compare equal.
        boolean rval = (obj instanceof PdfFormat) && ((PdfFormat)obj).getValue() == this.getValue();
        return rval;
    }

    // Decodes the display names of the values.
    static 
    {
        String[] astr = new String[2];
        int n = 0;
        int length = "".length();
        int pos = -1;
        char partLength = '\n';
        // Each pass takes one piece whose length is in partLength, starting from the given length
        // for the first piece. After a piece, pos points at the char just past it, and that char
        // gives the next piece's length.
        while (length > 0)
        {
            int start = pos + 1;
            String s = PdfFormat.decodeName(0xb5, PdfFormat.toDecodeChars("".substring(start, start + partLength)));
            int next = n + 1;
            astr[n] = s;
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

    /**
     * Turns a piece into a mutable char array; a one-char piece is XORed once here before
     * decodeName runs.
     */
    private static char[] toDecodeChars(String s)
    {
        char[] values = s.toCharArray();
        if (values.length < 2)
        {
            values[0] = (char)(values[0] ^ 0x9b);
        }
        return values;
    }
    
    /**
     * Changes the array in place: each char is XORed with value combined with a key picked by its
     * index mod 7, so the keys repeat every seven chars. The result is interned.
     */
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
                i = 173;
                break;

            case 1:
                i = 202;
                break;

            case 2:
                i = 149;
                break;

            case 3:
                i = 239;
                break;

            case 4:
                i = 83;
                break;

            case 5:
                i = 213;
                break;

            default:
                i = 155;
                break;
            }

            decodedName[i1] = (char)(key ^ (value ^ i));
        }

        return new String(decodedName).intern();
    }
}
