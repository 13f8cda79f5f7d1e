package com.dravomex.dynamicpdf;

public class LineHeight extends Enums {
    private static final String[] NAMES;

    // Decodes the length-prefixed enumeration names
    static {
        String encodedNames = "";
        int nameCount = encodedNames.length();
        int i = -1;
        char partLength = '\u0004';
        int key = 245;
        int j = 0;
        NAMES = new String[2];
        while (nameCount > 0) {
            int start = i + 1;
            String value = decodeString(key, prepareChars(encodedNames.substring(start, start + partLength)));
            NAMES[j] = value;
            i = partLength + start;
            if (i >= nameCount) {
                break;
            }
            partLength = encodedNames.charAt(i);
            j += 1;
        }
    }
  
    public static final int  VAR_NORMAL   = 0;
    public static final LineHeight  NORMAL = new LineHeight(VAR_NORMAL);
    public static final int  VAR_AUTO = 1;
    public  static final LineHeight AUTO = new LineHeight(VAR_AUTO);
    
    private LineHeight(int type) {
        super(type);
    }

    private static String decodeString(int stringLength, char[] chars) {
        int i = 0;
        int padLen = chars.length;
        while (padLen > i) {
            int xormask;
            switch (i % 7) {
                case 0:
                    xormask = 219;
                    break;
                case 1:
                    xormask = 39;
                    break;
                case 2:
                    xormask = 91;
                    break;
                case 3:
                    xormask = 100;
                    break;
                case 4:
                    xormask = 210;
                    break;
                case 5:
                    xormask = 76;
                    break;
                default:
                    xormask = 46;
                    break;
            }
            chars[i] = (char) ((stringLength ^ xormask) ^ chars[i]);
            i++;
        }
        return new String(chars).intern();
    }

    private static char[] prepareChars(String obfStr) {
        char[] result = obfStr.toCharArray();
        if (result.length < 2) {
            result[0] = (char) (result[0] ^ '.');
        }
        return result;
    }

    @Override // com.dravomex.dynamicpdf.Enums
    public boolean equals(Object o) {
        return (o instanceof LineHeight) && ((LineHeight) o).getValue() == getValue();
    }

    @Override // com.dravomex.dynamicpdf.Enums
    public String getName() {
        switch (getValue()) {
            case 0:
                return NAMES[1];
            case 1:
                return NAMES[0];
            default:
                return String.valueOf(getValue());
        }
    }

    @Override // com.dravomex.dynamicpdf.Enums
    public String toString() {
        return getName();
    }
}
