package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.Enums;

final class FormFieldConstants extends Enums
{
    private static final String[] NAMES;

    static
    {
        // decode the encrypted name table, stored in two parts
        int pos2 = -1;
        String[] tmp = new String[8];
        int length = "".length();
        char partLength = '\u000b';
        int pos = -1;
        int index = 0;
        int next = index;
        while (length > 0)
        {
            int start = pos + 1;
            String name = decrypt(165, toChars("".substring(start, start + partLength)));
            next = index + 1;
            tmp[index] = name;
            pos = partLength + start;
            if (pos >= length)
            {
                break;
            }
            partLength = "".charAt(pos);
            index = next;
        }
        int length2 = "".length();
        char partLength2 = '\u000e';
        while (length2 > 0)
        {
            pos2++;
            String name = decrypt(210, toChars("".substring(pos2, pos2 + partLength2)));
            int following = next + 1;
            tmp[next] = name;
            pos2 += partLength2;
            if (pos2 >= length2)
            {
                break;
            }
            partLength2 = "".charAt(pos2);
            next = following;
        }

        NAMES = tmp;
    }

    @Override
    public String getName()
    {
        String name;
        switch (this.getValue())
        {
            case STATE_0:
                name = NAMES[0];
                break;
            case STATE_1:
                name = NAMES[4];
                break;
            case STATE_2:
                name = NAMES[1];
                break;
            case STATE_3:
                name = NAMES[7];
                break;
            case STATE_4:
                name = NAMES[2];
                break;
            case STATE_5:
                name = NAMES[5];
                break;
            case STATE_6:
                name = NAMES[6];
                break;
            case STATE_7:
                name = NAMES[3];
                break;
            default:
                return String.valueOf(this.getValue());
        }
        return name;
    }

    public FormFieldConstants(int value)
    {
        super(value);
    }

    private static String decrypt(int key, char[] chars)
    {
        int length = chars.length;
        for (int i = 0; length > i; i++)
        {
            char ch = chars[i];
            int mask;
            switch (i % 7)
            {
                case 0:
                    mask = 196;
                    break;
                case 1:
                    mask = 68;
                    break;
                case 2:
                    mask = 219;
                    break;
                case 3:
                    mask = 164;
                    break;
                case 4:
                    mask = 115;
                    break;
                case 5:
                    mask = 34;
                    break;
                default:
                    mask = 166;
                    break;
            }
            chars[i] = (char)(mask ^ key ^ ch);
        }
        return new String(chars).intern();
    }

    private static char[] toChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= 0xa6;
        }
        return chars;
    }

    public static final int STATE_0 = 0;
    public static final int STATE_1 = 1;
    public static final int STATE_2 = 2;
    public static final int STATE_3 = 3;

    public static final int STATE_4 = 4;

    public static final int STATE_5 = 5;

    public static final int STATE_6 = 6;

    public static final int STATE_7 = 7;

    public static final FormFieldConstants TYPE_0 = new FormFieldConstants(0);
    public static final FormFieldConstants TYPE_1 = new FormFieldConstants(1);
    public static final FormFieldConstants TYPE_2 = new FormFieldConstants(2);
    public static final FormFieldConstants TYPE_3 = new FormFieldConstants(3);
    public static final FormFieldConstants TYPE_4 = new FormFieldConstants(4);
    public static final FormFieldConstants TYPE_5 = new FormFieldConstants(5);
    public static final FormFieldConstants TYPE_6 = new FormFieldConstants(6);
    public static final FormFieldConstants TYPE_7 = new FormFieldConstants(7);
}
