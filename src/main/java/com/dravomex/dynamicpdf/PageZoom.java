package com.dravomex.dynamicpdf;

/// <summary>Displays the page at the specified zoom level.</summary>
/// <remarks>
///   <para>
///       <see cref="PageZoom.RETAIN"></see> retains the current zoom
/// settings.
///</para>
///   <para>
///       <see cref="PageZoom.FIT_PAGE"></see> fits the entire page in the
/// document window.
///</para>
///   <para>
///       <para><see cref="PageZoom.FIT_WIDTH"></see> fits the width of the
/// page in the document window.
///</para>
///</para>
///   <para>
///       <para><see cref="PageZoom.FIT_HEIGHT"></see> fits the height of the
/// page in the document window.
///</para>
///</para>
///   <para>
///       <para><see cref="PageZoom.FIT_BOX"></see> fits the bounding box
/// height or width of the entire page in the document window.
///</para>
///</para>
///   <para>
///       <para><see cref="PageZoom.NONE"></see> uses the PDF viewer's
/// default zoom setting.
///</para>
///</para>
/// </remarks>
public final class PageZoom extends Enums {
    public static final PageZoom FIT_BOX;

    public static final PageZoom FIT_HEIGHT;

    public static final PageZoom FIT_PAGE;

    public static final PageZoom FIT_WIDTH;

    public static final PageZoom NONE;

    public static final PageZoom RETAIN;

    private static final String[] names;

    static {
        // The display names are stored scrambled in length-prefixed chunks and decoded once at class load.
        int pos = -1;
        String[] decoded = new String[6];
        int length = "".length();
        char partLength = '\u0007';
        int start = -1;
        int count = 0;
        int next = count;
        while (length > 0) {
            int begin = start + 1;
            String s = decode(103, toChars("".substring(begin, begin + partLength)));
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
        char secondPartLength = '\u0006';
        while (secondLength > 0) {
            pos++;
            String s = decode(60, toChars("".substring(pos, pos + secondPartLength)));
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
        RETAIN = new PageZoom(PageZoom.VAR_RETAIN);
        FIT_PAGE = new PageZoom(PageZoom.VAR_FIT_PAGE);
        FIT_WIDTH = new PageZoom(PageZoom.VAR_FIT_WIDTH);
        FIT_HEIGHT = new PageZoom(PageZoom.VAR_FIT_HEIGHT);
        FIT_BOX = new PageZoom(PageZoom.VAR_FIT_BOX);
        NONE = new PageZoom(PageZoom.VAR_NONE);
    }

    public static final int VAR_FIT_BOX = 4;

    public static final int VAR_FIT_HEIGHT = 3;

    public static final int VAR_FIT_PAGE = 1;

    public static final int VAR_FIT_WIDTH = 2;

    public static final int VAR_NONE = 5;

    public static final int VAR_RETAIN = 0;

    private PageZoom(final int value) {
        super(value);
    }

    private static String decode(final int key, final char[] chars) {
        int length = chars.length;
        for (int index = 0; length > index; index++) {
            char ch = chars[index];
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 75;
                    break;
                case 1:
                    mask = 243;
                    break;
                case 2:
                    mask = 177;
                    break;
                case 3:
                    mask = 138;
                    break;
                case 4:
                    mask = 151;
                    break;
                case 5:
                    mask = 68;
                    break;
                default:
                    mask = 196;
                    break;
            }
            chars[index] = (char) (mask ^ key ^ ch);
        }
        return new String(chars).intern();
    }

    private static char[] toChars(final String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xc4;
        }
        return chars;
    }

    @Override
    public boolean equals(final Object obj) {
        return ((obj instanceof PageZoom) && (((PageZoom) obj).getValue() == getValue()));
    }

    @Override
    public String getName() {
        String name;
        switch (getValue()) {
            case VAR_RETAIN:
                name = names[4];
                break;
            case VAR_FIT_PAGE:
                name = names[0];
                break;
            case VAR_FIT_WIDTH:
                name = names[2];
                break;
            case VAR_FIT_HEIGHT:
                name = names[5];
                break;
            case VAR_FIT_BOX:
                name = names[3];
                break;
            case VAR_NONE:
                name = names[1];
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
