/*
 * Defines the two page orientations as shared instances wrapping int codes, with a name table that
 * the static initializer decodes before creating the instances. getName maps each code to a table
 * slot, toString returns that name, and equals compares codes.
 */
package com.dravomex.dynamicpdf;

/// <summary>Page Orientation defines the PDF page orientation from portrait
///to landscape.</summary>
public final class PageOrientation extends Enums {
    public static final PageOrientation LANDSCAPE;

    public static final PageOrientation PORTRAIT;

    private static final String[] names;

    static {
        // The display names are stored scrambled in length-prefixed chunks and decoded once at class load.
        String[] decoded = new String[2];
        int length = "".length();
        int start = -1;
        // This is the length of the first chunk; each later length is the character right after
        // the previous chunk, and reaching the end of the string stops the loop.
        char partLength = '\t';
        int count = 0;
        while (length > 0) {
            int begin = start + 1;
            String s = decode(37, toChars("".substring(begin, begin + partLength)));
            int next = count + 1;
            decoded[count] = s;
            start = partLength + begin;
            if (start >= length) {
                break;
            }
            partLength = "".charAt(start);
            count = next;
        }
        names = decoded;
        // VAR_PORTRAIT and VAR_LANDSCAPE are declared below this block, but as compile-time
        // constants their values are already fixed here.
        PORTRAIT = new PageOrientation(PageOrientation.VAR_PORTRAIT);
        LANDSCAPE = new PageOrientation(PageOrientation.VAR_LANDSCAPE);
    }

    public static final int VAR_LANDSCAPE = 1;

    public static final int VAR_PORTRAIT = 0;

    /**
     * Private, so PORTRAIT and LANDSCAPE are the only instances.
     */
    private PageOrientation(final int value) {
        super(value);
    }

    /**
     * Each char is XORed in place with the key and a mask picked by index % 7, and the result is
     * interned.
     */
    private static String decode(final int key, final char[] chars) {
        int length = chars.length;
        for (int index = 0; length > index; index++) {
            char ch = chars[index];
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 151;
                    break;
                case 1:
                    mask = 140;
                    break;
                case 2:
                    mask = 55;
                    break;
                case 3:
                    mask = 161;
                    break;
                case 4:
                    mask = 23;
                    break;
                case 5:
                    mask = 11;
                    break;
                default:
                    mask = 168;
                    break;
            }
            chars[index] = (char) (mask ^ key ^ ch);
        }
        return new String(chars).intern();
    }

    /**
     * Only a one-character chunk gets its first char flipped with a fixed mask; an empty one would
     * throw at chars[0].
     */
    private static char[] toChars(final String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xa8;
        }
        return chars;
    }

    @Override
    public boolean equals(final Object obj) {
        return ((obj instanceof PageOrientation) && (((PageOrientation) obj).getValue() == getValue()));
    }

    @Override
    public String getName() {
        String name;
        // Slots are swapped relative to the codes: VAR_LANDSCAPE (1) reads names[0] and
        // VAR_PORTRAIT (0) reads names[1], while any other code yields its decimal text.
        switch (getValue()) {
            case VAR_LANDSCAPE:
                name = names[0];
                break;
            case VAR_PORTRAIT:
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
