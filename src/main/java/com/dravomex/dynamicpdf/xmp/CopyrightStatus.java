package com.dravomex.dynamicpdf.xmp;

import com.dravomex.dynamicpdf.Enums;

/**
 * <span>Defines the copyright status.</span>
 */
public final class CopyrightStatus extends Enums {

    private static final String[] names;
    static {
        String[] strings = new String[3];
        int index = 0;
        String values = "";
            int n = values.length();
            int i =-1;
            char length = '\u000b';
            // each chunk is followed by the length of the next one
            while (n > 0)
            {
                i++;
                strings[index++] = decode(196, toChars(values.substring(i, i + length)));
                i = i + length;
                if (i >= n) {
                    break;
                }
                length = values.charAt(i);
            }

        names = strings;
    }

    private static String decode(int key, char[] chars) {
        int len = chars.length;
        for (int i = 0; len > i; ++i) {
            int key2;
            switch (i % 7) {
                case 0:
                    {
                        key2 = 123;
                        break;
                    }

                case 1:
                    {
                        key2 = 46;
                        break;
                    }

                case 2:
                    {
                        key2 = 209;
                        break;
                    }

                case 3:
                    {
                        key2 = 252;
                        break;
                    }

                case 4:
                    {
                        key2 = 233;
                        break;
                    }

                case 5:
                    {
                        key2 = 222;
                        break;
                    }

                default:
                    {
                        key2 = 216;
                        break;
                    }
            }
            chars[i] = (char) (chars[i] ^ key ^ key2);
        }
        return new String(chars).intern();
    }

    private static char[] toChars(String bytes) {
        char[] chars = bytes.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 216);
        }
        return chars;
    }

    public static final int VAR_Unknown = 1;
  
    /**
     * An unknown copyright status.
     */
    public static final CopyrightStatus UNKNOWN = new CopyrightStatus((int) VAR_Unknown);
    public static final int VAR_Copyrighted = 2;
  
    /**
     * These works have a copyright status.
     */
    public static final CopyrightStatus COPYRIGHTED = new CopyrightStatus((int) VAR_Copyrighted);
    public static final int VAR_PublicDomain = 3;
  
    /**
     * These works are in the public domain.
     */
    public static final CopyrightStatus PUBLICDOMAIN = new CopyrightStatus((int) VAR_PublicDomain);

    private CopyrightStatus(int value) {
    	super(value);
        
    }

    @Override
    public boolean equals(Object obj) {
        boolean isEqual = false;
        if (obj instanceof CopyrightStatus) {
            isEqual = ((CopyrightStatus) obj).getValue() == getValue();
        }
        return isEqual;
    }
    @Override
    public String getName()
    {
    	 String name;
        switch (getValue())
        {
            case 1:
                {
                    name = names[2];
                    break;
                }

            case 2:
                {
                    name = names[0];
                    break;
                }

            case 3:
                {
                    name = names[1];
                    break;
                }

            default:
                {
                    name = String.valueOf(getValue());
                    break;
                }
        }
        return name;
    }

    @Override
    public String toString() {
        return getName();
    }

}
