package com.dravomex.dynamicpdf;

public class Checked extends Enums {
    public static final Checked ON = new Checked(0);
    public static final Checked OFF = new Checked(1);
    public static final Checked NEUTRAL = new Checked(2);

    private static final String[] checkedNames;

    // Splits the packed table into its length-prefixed parts and decodes each one.
    static {
        String[] names = new String[3];
        int length = "".length();
        int offset = -1;
        char partLength = '\u0007';
        int count = 0;
        while (length > 0) {
            int start = offset + 1;
            String name = decode(172,
                    prepareChars("".substring(start, start + partLength)));
            int next = count + 1;
            names[count] = name;
            offset = partLength + start;
            if (offset >= length) {
                break;
            }
            partLength = "".charAt(offset);
            count = next;
        }
        checkedNames = names;
    }

    public static final int VAR_ON = 0;
    public static final int VAR_OFF = 1;
    public static final int VAR_NEUTRAL = 2;

    private Checked(int var) {
        super(var);
    }

    private static String decode(int var, char[] dataArray)
    {
        int dataLength = dataArray.length;
        for (int index = 0; dataLength > index; index++)
        {
            char data = dataArray[index];
            int key;
            switch(index % 7)
            {
                case 0:
                    key = 56;
                    break;
                case 1:
                    key = 81;
                    break;
                case 2:
                    key = 184;
                    break;
                case 3:
                    key = 64;
                    break;
                case 4:
                    key = 9;
                    break;
                case 5:
                    key = 184;
                    break;
                default:
                    key = 254;
                    break;
            }
            char result = (char)(data ^ key ^ var);
            dataArray[index] = result;
        }
        return new String(dataArray).intern();
    }

    private static char[] prepareChars(String str)
    {
        char[] chars = str.toCharArray();
        if (chars.length < 2)
        {
            char i0 = chars[0];
            i0 = (char)(i0 ^ 0xFE);
            chars[0] = i0;
        }
        return chars;
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof Checked) && (((Checked)obj).getValue() == getValue());
    }

    @Override
    public String getName() {
        String name;
        switch(getValue()) {
            case VAR_OFF:
                name = Checked.checkedNames[1];
                break;
            case VAR_NEUTRAL:
                name = Checked.checkedNames[0];
                break;
            case VAR_ON:
                name = Checked.checkedNames[2];
                break;
            default:
                name = String.valueOf(getValue());
        }
        return name;
    }

    @Override
    public String toString() {
        return getName();
    }
}
