package com.dravomex.dynamicpdf;

/// <summary>Page Size defines the PDF page size.</summary>
public final class PageSize extends Enums {
    public static final PageSize A3;

    public static final PageSize A4;

    public static final PageSize A5;

    public static final PageSize A6;

    public static final PageSize B3;

    public static final PageSize B4;

    public static final PageSize B5;

    public static final PageSize B5JIS;

    public static final PageSize DOUBLE_POSTCARD;

    public static final PageSize ENVELOPE_10;

    public static final PageSize ENVELOPE_B5;

    public static final PageSize ENVELOPE_C5;

    public static final PageSize ENVELOPE_DL;

    public static final PageSize ENVELOPE_MONARCH;

    public static final PageSize EXECUTIVE;

    public static final PageSize FOLIO;

    public static final PageSize LEGAL;

    public static final PageSize LETTER;

    public static final PageSize POSTCARD;

    public static final PageSize PRC16K;

    public static final PageSize PRC32K;

    public static final PageSize QUATRO;

    public static final PageSize STATEMENT;

    public static final PageSize TABLOID;

    private static final String[] names;

    static {
        // The display names are stored scrambled in length-prefixed chunks and decoded once at class load.
        int pos = -1;
        String[] decoded = new String[24];
        int length = "".length();
        int count = 0;
        char partLength = '\u0002';
        int start = -1;
        int next = count;
        while (length > 0) {
            int begin = start + 1;
            String s = decode(198, toChars("".substring(begin, begin + partLength)));
            next = count + 1;
            decoded[count] = s;
            start = partLength + begin;
            if (start >= length) {
                break;
            }
            partLength = "".charAt(start);
            count = next;
        }
        int secondLength = "".length();
        char secondPartLength = '\u0002';
        while (secondLength > 0) {
            pos++;
            String s = decode(27, toChars("".substring(pos, pos + secondPartLength)));
            int after = next + 1;
            decoded[next] = s;
            pos += secondPartLength;
            if (pos >= secondLength) {
                break;
            }
            secondPartLength = "".charAt(pos);
            next = after;
        }
        names = decoded;
        A3 = new PageSize(PageSize.VAR_A3);
        A4 = new PageSize(PageSize.VAR_A4);
        A5 = new PageSize(PageSize.VAR_A5);
        A6 = new PageSize(PageSize.VAR_A6);
        B3 = new PageSize(PageSize.VAR_B3);
        B4 = new PageSize(PageSize.VAR_B4);
        B5 = new PageSize(PageSize.VAR_B5);
        B5JIS = new PageSize(PageSize.VAR_B5JIS);
        DOUBLE_POSTCARD = new PageSize(PageSize.VAR_DOUBLE_POSTCARD);
        ENVELOPE_10 = new PageSize(PageSize.VAR_ENVELOPE_10);
        ENVELOPE_DL = new PageSize(PageSize.VAR_ENVELOPE_DL);
        ENVELOPE_C5 = new PageSize(PageSize.VAR_ENVELOPE_C5);
        ENVELOPE_B5 = new PageSize(PageSize.VAR_ENVELOPE_B5);
        ENVELOPE_MONARCH = new PageSize(PageSize.VAR_ENVELOPE_MONARCH);
        EXECUTIVE = new PageSize(PageSize.VAR_EXECUTIVE);
        LEGAL = new PageSize(PageSize.VAR_LEGAL);
        FOLIO = new PageSize(PageSize.VAR_FOLIO);
        LETTER = new PageSize(PageSize.VAR_LETTER);
        POSTCARD = new PageSize(PageSize.VAR_POSTCARD);
        PRC16K = new PageSize(PageSize.VAR_PRC16K);
        PRC32K = new PageSize(PageSize.VAR_PRC32K);
        QUATRO = new PageSize(PageSize.VAR_QUATRO);
        STATEMENT = new PageSize(PageSize.VAR_STATEMENT);
        TABLOID = new PageSize(PageSize.VAR_TABLOID);
    }

    public static final int VAR_A3 = 0;

    public static final int VAR_A4 = 1;

    public static final int VAR_A5 = 2;

    public static final int VAR_A6 = 3;

    public static final int VAR_B3 = 4;

    public static final int VAR_B4 = 5;

    public static final int VAR_B5 = 6;

    public static final int VAR_B5JIS = 7;

    public static final int VAR_DOUBLE_POSTCARD = 8;

    public static final int VAR_ENVELOPE_10 = 9;

    public static final int VAR_ENVELOPE_B5 = 12;

    public static final int VAR_ENVELOPE_C5 = 11;

    public static final int VAR_ENVELOPE_DL = 10;

    public static final int VAR_ENVELOPE_MONARCH = 13;

    public static final int VAR_EXECUTIVE = 14;

    public static final int VAR_FOLIO = 16;

    public static final int VAR_LEGAL = 15;

    public static final int VAR_LETTER = 17;

    public static final int VAR_POSTCARD = 18;

    public static final int VAR_PRC16K = 19;

    public static final int VAR_PRC32K = 20;

    public static final int VAR_QUATRO = 21;

    public static final int VAR_STATEMENT = 22;

    public static final int VAR_TABLOID = 23;

    private PageSize(final int value) {
        super(value);
    }

    private static String decode(final int key, final char[] chars) {
        int length = chars.length;
        for (int index = 0; length > index; index++) {
            char ch = chars[index];
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 239;
                    break;
                case 1:
                    mask = 132;
                    break;
                case 2:
                    mask = 35;
                    break;
                case 3:
                    mask = 16;
                    break;
                case 4:
                    mask = 172;
                    break;
                case 5:
                    mask = 14;
                    break;
                default:
                    mask = 237;
                    break;
            }
            chars[index] = (char) (mask ^ key ^ ch);
        }
        return new String(chars).intern();
    }

    private static char[] toChars(final String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xed;
        }
        return chars;
    }

    @Override
    public boolean equals(final Object obj) {
        return ((obj instanceof PageSize) && (((PageSize) obj).getValue() == getValue()));
    }

    @Override
    public String getName() {
        String name;
        switch (getValue()) {
            case VAR_A3:
                name = names[1];
                break;
            case VAR_A4:
                name = names[7];
                break;
            case VAR_A5:
                name = names[0];
                break;
            case VAR_A6:
                name = names[23];
                break;
            case VAR_B3:
                name = names[14];
                break;
            case VAR_B4:
                name = names[15];
                break;
            case VAR_B5:
                name = names[22];
                break;
            case VAR_B5JIS:
                name = names[12];
                break;
            case VAR_DOUBLE_POSTCARD:
                name = names[11];
                break;
            case VAR_ENVELOPE_10:
                name = names[13];
                break;
            case VAR_ENVELOPE_DL:
                name = names[4];
                break;
            case VAR_ENVELOPE_C5:
                name = names[8];
                break;
            case VAR_ENVELOPE_B5:
                name = names[16];
                break;
            case VAR_ENVELOPE_MONARCH:
                name = names[5];
                break;
            case VAR_EXECUTIVE:
                name = names[3];
                break;
            case VAR_LEGAL:
                name = names[6];
                break;
            case VAR_FOLIO:
                name = names[9];
                break;
            case VAR_LETTER:
                name = names[20];
                break;
            case VAR_POSTCARD:
                name = names[18];
                break;
            case VAR_PRC16K:
                name = names[19];
                break;
            case VAR_PRC32K:
                name = names[21];
                break;
            case VAR_QUATRO:
                name = names[17];
                break;
            case VAR_STATEMENT:
                name = names[10];
                break;
            case VAR_TABLOID:
                name = names[2];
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
