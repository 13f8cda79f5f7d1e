package com.dravomex.dynamicpdf;

public final class Align extends Enums {
    private Align(int value) {
        super(value);
    }

    private static String decode(int key, char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            char ch = chars[i];
            switch (i % 7) {
                case 0:
                    ch ^= 164;
                    break;
                case 1:
                    ch ^= 210;
                    break;
                case 2:
                    ch ^= 184;
                    break;
                case 3:
                    ch ^= 124;
                    break;
                case 4:
                    ch ^= 59;
                    break;
                case 5:
                    ch ^= 254;
                    break;
                default:
                    ch ^= 137;
                    break;
            }
            ch = (char) (ch ^ key);
            chars[i] = ch;
        }
        return new String(chars).intern();
    }

    private static char[] toChars(String text) {
        char[] array = text.toCharArray();
        if (array.length < 2) {
            array[0] = (char) (array[0] ^ 0x89);
        }
        return array;
    }

    @Override
    public boolean equals(Object obj) {
        boolean isAlign = obj instanceof Align;
        if (isAlign) {
            Align align = (Align) obj;
            return align.getValue() == getValue();
        }
        return false;
    }

    @Override
    public String getName() {
        String result;
        switch (getValue()) {
            case 0:
                result = Align.names[2];
                break;
            case 1:
                result = Align.names[1];
                break;
            case 2:
                result = Align.names[0];
                break;
            default:
                result = String.valueOf(getValue());
                break;
        }
        return result;
    }

    @Override
    public String toString() {
        return getName();
    }

    public static final int VAR_LEFT = 0;
    public static final int VAR_CENTER = 1;
    public static final int VAR_RIGHT = 2;
    private static final String[] names;
    public static final Align LEFT;
    public static final Align CENTER;
    public static final Align RIGHT;

    static {
        // Decodes the name table; each chunk is preceded by its length.
        char partLength = '\u0005';
        int index = 0;
        String[] obj = new String[3];
        int length = "".length();
        int position = -1;
        for (; length > 0;) {
            int start = position + 1;
            String text = Align.decode(151,
                    Align.toChars("".substring(start, start + partLength)));
            obj[index++] = text;
            position = partLength + start;
            if (position >= length) {
                break;
            }
            partLength = "".charAt(position);
        }

        names = obj;
        LEFT = new Align(0);
        CENTER = new Align(1);
        RIGHT = new Align(2);
    }
}
