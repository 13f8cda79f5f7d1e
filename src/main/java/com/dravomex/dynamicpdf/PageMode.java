/*
 * Defines a closed set of page-mode values as seven shared instances, each wrapping one int code,
 * backed by a display-name table. The static initializer first decodes the name strings into that
 * table and only then creates the instances. getName maps a code to a table slot, and toString
 * returns that name. Equality compares the int codes, not object identity.
 */
package com.dravomex.dynamicpdf;

/// <summary>Page Mode defines how the document should be displayed when
///loaded in the viewer.</summary>
/// <remarks>
///   <para>
///       <see cref="PageMode.AUTO"></see> uses the PDF viewer defaults.
///</para>
///   <para>
///       <see cref="PageMode.SHOW_NONE"></see> hides the thumbnail images and
/// outline items by default.
///</para>
///   <para>
///       <see cref="PageMode.SHOW_OUTLINES"></see> shows the outline items by
/// default.
///</para>
///   <para>
///       <see cref="PageMode.SHOW_THUMBNAILS"></see> shows the thumbnail
/// images by default.
///</para>
///   <para>
///       <see cref="PageMode.SHOW_OPTIONALCONTENT"></see> shows the Optional
/// Content by default.
///</para>
///   <para>
///       <see cref="PageMode.SHOW_ATTACHMENTS"></see> shows the document
/// attachments by default.
///</para>
///   <para>
///       <see cref="PageMode.FULLSCREEN"></see> displays the document in
/// full-screen mode.
///</para>
/// </remarks>
public final class PageMode extends Enums {
    /**
     * Codes 0 to 6 are both the constructor arguments and the cases in getName; any other code
     * falls to the default branch there.
     */
    public static final int VAR_AUTO = 0;

    public static final int VAR_FULLSCREEN = 6;

    public static final PageMode AUTO;

    public static final int VAR_SHOW_ATTACHMENTS = 5;

    public static final int VAR_SHOW_NONE = 1;

    public static final int VAR_SHOW_OPTIONALCONTENT = 4;

    public static final int VAR_SHOW_OUTLINES = 2;

    public static final int VAR_SHOW_THUMBNAILS = 3;

    public static final PageMode FULLSCREEN;

    public static final PageMode SHOW_ATTACHMENTS;

    public static final PageMode SHOW_NONE;

    public static final PageMode SHOW_OPTIONALCONTENT;

    public static final PageMode SHOW_OUTLINES;

    public static final PageMode SHOW_THUMBNAILS;

    private static final String[] names;

    static {
        // The display names are stored scrambled in length-prefixed chunks and decoded once at class load.
        int pos = -1;
        // There is one slot per mode, and getName reads them by fixed index in an order that
        // differs from the code order.
        String[] decoded = new String[7];
        int length = "".length();
        // This is the length of the first chunk; each later length is the character right after
        // the previous chunk.
        char partLength = '\b';
        int start = -1;
        int count = 0;
        int next = count;
        while (length > 0) {
            int begin = start + 1;
            // substring throws StringIndexOutOfBoundsException if a chunk length runs past the end
            // of the string.
            String s = decode(27, toChars("".substring(begin, begin + partLength)));
            // next is updated before the possible break, so the second loop resumes at the first
            // unused slot.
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
        char secondPartLength = '\n';
        while (secondLength > 0) {
            // On the first turn this moves pos from -1 to the first chunk; on later turns it steps
            // over the length character pos was left on.
            pos++;
            String s = decode(242, toChars("".substring(pos, pos + secondPartLength)));
            int after = next + 1;
            decoded[next] = s;
            pos += secondPartLength;
            if (pos >= secondLength) {
                break;
            }
            secondPartLength = "".charAt(pos);
            next = after;
        }
        // The table is assigned before any instance is built.
        names = decoded;
        AUTO = new PageMode(VAR_AUTO);
        SHOW_NONE = new PageMode(VAR_SHOW_NONE);
        SHOW_OUTLINES = new PageMode(VAR_SHOW_OUTLINES);
        SHOW_THUMBNAILS = new PageMode(VAR_SHOW_THUMBNAILS);
        SHOW_OPTIONALCONTENT = new PageMode(VAR_SHOW_OPTIONALCONTENT);
        SHOW_ATTACHMENTS = new PageMode(VAR_SHOW_ATTACHMENTS);
        FULLSCREEN = new PageMode(VAR_FULLSCREEN);
    }

    /**
     * The seven constants are the only instances.
     */
    private PageMode(final int value) {
        super(value);
    }

    /**
     * Each char is rewritten in place by XOR with the key and a mask picked by index % 7, so the
     * masks repeat every seven chars (index 8 uses the index-1 mask). Interning makes equal
     * results share one String.
     */
    private static String decode(final int key, final char[] chars) {
        int length = chars.length;
        for (int index = 0; length > index; index++) {
            char ch = chars[index];
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 229;
                    break;
                case 1:
                    mask = 45;
                    break;
                case 2:
                    mask = 7;
                    break;
                case 3:
                    mask = 153;
                    break;
                case 4:
                    mask = 104;
                    break;
                case 5:
                    mask = 227;
                    break;
                default:
                    mask = 128;
                    break;
            }
            chars[index] = (char) (mask ^ key ^ ch);
        }
        return new String(chars).intern();
    }

    /**
     * A one-character chunk gets its first char flipped with a fixed mask before decoding, and an
     * empty string would make chars[0] throw ArrayIndexOutOfBoundsException.
     */
    private static char[] toChars(final String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x80;
        }
        return chars;
    }

    @Override
    public boolean equals(final Object obj) {
        // Returns false for null, since instanceof fails on it.
        return ((obj instanceof PageMode) && (((PageMode) obj).getValue() == getValue()));
    }

    @Override
    public String getName() {
        String name;
        // Codes map to slots out of order: for example, VAR_SHOW_ATTACHMENTS (5) reads names[6]
        // and VAR_AUTO (0) reads names[4].
        switch (getValue()) {
            case VAR_AUTO:
                name = names[4];
                break;
            case VAR_SHOW_NONE:
                name = names[0];
                break;
            case VAR_SHOW_OUTLINES:
                name = names[1];
                break;
            case VAR_SHOW_THUMBNAILS:
                name = names[2];
                break;
            case VAR_SHOW_OPTIONALCONTENT:
                name = names[3];
                break;
            case VAR_SHOW_ATTACHMENTS:
                name = names[6];
                break;
            case VAR_FULLSCREEN:
                name = names[5];
                break;
            default:
                // A code without a case yields its decimal text, such as "9".
                name = String.valueOf(getValue());
        }
        return name;
    }

    @Override
    public String toString() {
        return getName();
    }
}
