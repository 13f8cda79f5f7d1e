package com.dravomex.dynamicpdf;

public class Placement extends Enums
{
    public static final Placement BLOCK;

	public static final int VAR_BLOCK = 0;
	public static final int VAR_INLINE = 1;
	public static final int VAR_BEFORE = 2;
	public static final int VAR_START = 3;
	public static final int VAR_END = 4;
    
    public static final Placement INLINE;
    
    public static final Placement BEFORE;
    
    public static final Placement START;
    
    public static final Placement END;
    
    static
    {
        BLOCK = new Placement(VAR_BLOCK);
        INLINE = new Placement(VAR_INLINE);
        BEFORE = new Placement(VAR_BEFORE);
        START = new Placement(VAR_START);
        END = new Placement(VAR_END);
    }
    
    private static final String[] names;
    
    private Placement(int val)
    {
        super(val);
    }
    
    @Override
    public String getName()
    {
        String result;
        switch (getValue())
        {
			case VAR_BLOCK:
				result = names[0];
				break;
			case VAR_INLINE:
				result = names[1];
				break;
			case VAR_BEFORE:
				result = names[3];
				break;
			case VAR_START:
				result = names[4];
				break;
			case VAR_END:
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
        boolean rval = (obj instanceof Placement) && ((Placement)obj).getValue() == this.getValue();
        return rval;
    }

    // Decodes the display names of the values.
    static 
    {
        int pos2 = -1;
        String[] astr = new String[5];
        int length = "".length();
        char partLength = '\u0005';
        int pos = -1;
        int n = 0;
        int next = n;
        while (length > 0)
        {
            int start = pos + 1;
            String s2 = Placement.decodeName(27, Placement.toDecodeChars("".substring(start, start + partLength)));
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
        char partLength2 = '\u0006';
        while (length2 > 0)
        {
            pos2++;
            String s2 = Placement.decodeName(20, Placement.toDecodeChars("".substring(pos2, pos2 + partLength2)));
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
    }

    private static char[] toDecodeChars(String s)
    {
        char[] values = s.toCharArray();
        if (values.length < 2)
        {
            values[0] = (char)(values[0] ^ 0x2a);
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
                i = 74;
                break;

            case 1:
                i = 200;
                break;

            case 2:
                i = 184;
                break;

            case 3:
                i = 128;
                break;

            case 4:
                i = 156;
                break;

            case 5:
                i = 177;
                break;

            default:
                i = 42;
                break;
            }

            decodedName[i1] = (char)(key ^ (value ^ i));
        }

        return new String(decodedName).intern();
    }
}
