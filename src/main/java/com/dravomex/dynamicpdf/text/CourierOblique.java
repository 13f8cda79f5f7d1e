package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Resource;

import java.util.Hashtable;

// Referenced classes of package com.dravomex.dynamicpdf.text:
// CoreLatinFont

public class CourierOblique extends CoreLatinFont {
    private static final String[] FORM_NAMES;
    private static Hashtable uidCache;

    public CourierOblique(SingleByteEncoder encoder) {
        super(600, encoder, getUid(encoder), "Courier-Oblique",
                (short) 833, (short) -300, (short) 17);
    }

    // One resource id per encoder, shared by all instances
    private static long getUid(SingleByteEncoder encoder) {
        long l;
        if (uidCache.containsKey(encoder))
            l = ((Long) uidCache.get(encoder)).longValue();
        else {
            l = Resource.newUid();
            uidCache.put(encoder, new Long(l));
        }
        return l;
    }

    private static String unscramble(int i, char chars[]) {
        int j = chars.length;
        for (int k = 0; j > k; k++) {
            char c = chars[k];
            int l;
            switch (k % 7) {
                case 0:
                    l = 235;
                    break;

                case 1:
                    l = 197;
                    break;

                case 2:
                    l = 251;
                    break;

                case 3:
                    l = 135;
                    break;

                case 4:
                    l = 201;
                    break;

                case 5:
                    l = 2;
                    break;

                default:
                    l = 90;
            }
            chars[k] = (char) (l ^ i ^ c);
        }

        return (new String(chars)).intern();
    }

    private static char[] toScrambledChars(String s) {
        char chars[] = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x5a;
        return chars;
    }

    @Override
    public String getFormFontName() {
        return getName();
    }

    @Override
    public short getUnderlinePosition() {
        return -197;
    }

    @Override
    public short getUnderlineThickness() {
        return 52;
    }

    static {
        String names[] = new String[2];
        int index = 0;
        String s = "";
        int length = s.length();
        int j = -1;
        char partLength = '\u0004';
        // Each part is prefixed by its length character
        while (length > 0) {
            int k = j + 1;
            String part = unscramble(72, toScrambledChars(s.substring(k, k + partLength)));
            int next = index + 1;
            names[index] = part;
            j = partLength + k;
            if (j >= length)
                break;
            partLength = s.charAt(j);
            index = next;
        }
        FORM_NAMES = names;
        uidCache = new Hashtable();
    }
}
