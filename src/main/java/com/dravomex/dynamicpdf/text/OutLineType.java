/*
 * Enumerates two outline kinds as fixed instances over int values, with their names filled in from
 * a packed string when the class loads. The static block splits the packed string into parts and
 * passes each part through toCharBuffer and decrypt, which XOR every char with 131 and with a key
 * that cycles every seven positions. getName maps value 0 to the second name and value 1 to the
 * first, and returns the number itself for any other value.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Enums;

/**
 * The OutLineType enumeration specifies whether the font being used is a TrueType 
 * or PostScript font.
 * 
 */
public final class OutLineType extends Enums {
	public static final int        VAR_TRUE_TYPE_OUTLINE = 0;
    
    
    public static final int        VAR_POST_SCRIPT_OUTLINE = 1;
    
    
    
    private static final String[] outlineNames;

    // Each name is stored as a length character followed by that many encrypted characters.
    static
    {
        String[] names = new String[2];
        int packedLength = "".length();
        int start = -1;
        // The first part's length is fixed here rather than read from the string; each later
        // length is the char that follows the previous part.
        char partLength = '\u0011';
        int count = 0;
        while (packedLength > 0)
        {
            int begin = start + 1;
            names[count++] = decrypt(131, toCharBuffer("".substring(begin, begin + partLength)));
            // start now points at the next part's length char, and the loop ends once that falls
            // past the packed data.
            start = partLength + begin;
            if (start >= packedLength)
                break;
            partLength = "".charAt(start);
        }
        outlineNames = names;
    }
    
    public static final OutLineType TRUE_TYPE_OUTLINE = new OutLineType(VAR_TRUE_TYPE_OUTLINE);
    public static final OutLineType POST_SCRIPT_OUTLINE = new OutLineType(VAR_POST_SCRIPT_OUTLINE);

    private OutLineType(int value) 
    {
            super(value);
    }
    private static String decrypt(int XOR, char[] buffer)
    {
      int strLen = buffer.length;
      for(int XORcount=0; strLen>XORcount ; XORcount++ )
      {	
        char character = buffer[XORcount];
        int XORchar = 0;
        switch( XORcount % 7 )
        {
          case 0:  XORchar = 17;
            break;
          case 1:  XORchar = 224;
            break;
          case 2:  XORchar = 32;
            break;
          case 3:  XORchar = 105;
            break;
          case 4:  XORchar = 156;
            break;
          case 5:  XORchar = 106;
            break;
          default:  XORchar = 118;
            break;
        }
        buffer[XORcount] = (char)(XORchar ^ XOR ^ character);
      }
      return new String(buffer).intern();
    }
    private static char[] toCharBuffer(String strArg)
    {
      char[] charBuffer = strArg.toCharArray();
      if (charBuffer.length < 2) 
        charBuffer[0] ^= 118;
      return charBuffer;
    }


	public boolean equals(Object obj) 
	{
            // Only the int value is compared, so any two instances with the same value are equal.
            return (obj instanceof OutLineType) && ((OutLineType)obj).getValue() == this.getValue();
	}

	public String getName() 
	{
            // Note the crossed order: value 0 reads slot 1 and value 1 reads slot 0.
            switch (this.getValue()) 
	    {
	        case VAR_TRUE_TYPE_OUTLINE:
			return outlineNames[1];
                case VAR_POST_SCRIPT_OUTLINE:
                        return outlineNames[0];
	        default:
			return String.valueOf(getValue());
	    }
	}

    public String toString() 
    {
        return getName();
    }
}
