/*
 * Defines the five label placements for a chart's x-axis as fixed instances of an int-backed enum
 * type built on Enums. The static initializer first fills a shared five-slot names table by
 * decoding stored text, then creates the instances. getName maps each instance's code to one slot
 * of that table, and toString returns the same text. Equality depends only on the code.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Enums;

public final class XAxisLabelPosition extends Enums {
    /**
     * These codes are the values passed to the base constructor. AUTOMATIC has the highest code,
     * but getName reads its text from slot 0.
     */
    public static final int VAR_AUTOMATIC = 4;
    public static final int VAR_BELOW_PLOTAREA = 0;
    public static final int VAR_ABOVE_PLOTAREA = 1;
    public static final int VAR_BELOW_XAXIS = 2;
    public static final int VAR_ABOVE_XAXIS = 3;

    public static final XAxisLabelPosition BELOW_PLOTAREA;
    public static final XAxisLabelPosition ABOVE_PLOTAREA;
    public static final XAxisLabelPosition BELOW_XAXIS;
    public static final XAxisLabelPosition ABOVE_XAXIS;
    public static final XAxisLabelPosition AUTOMATIC;


    static {

        // Both decoding loops share index, so the second loop keeps filling slots from where the
        // first loop stopped.
        String[] tmp_names = new String[5];

        // Each encoded chunk is preceded by its length; the first length is given directly.
        int len = "".length();
        char c = '\t';
        int i = -1;
        int index = 0;

        // Each pass decodes c characters starting just after i, and the character at the chunk's
        // end gives the next chunk's length. The loop ends once that position reaches len.
        while (len > 0) {
            int tmp = i + 1;
            int bound = tmp + c;

            // The first loop decodes with key 236 and the second with key 8. A chunk is only
            // readable with the key for its own loop.
            String s = decode(236, toChars("".substring(tmp, bound)));

            tmp_names[index++] = s;

            i = bound;
            if (i >= len) {
                break;
            }
            c = "".charAt(i);
        }

        len = "".length();
        c = '\r';
        i = -1;

        while (len > 0) {
            i++;
            int tmp = i + c;

            String s = decode(8, toChars("".substring(i, tmp)));

            tmp_names[index++] = s;

            i += c;
            if (i >= len) {
                break;
            }
            c = "".charAt(i);
        }

        // The names table must be filled before getName is first called, or every named lookup
        // would fail.
        names = tmp_names;

        BELOW_PLOTAREA = new XAxisLabelPosition(VAR_BELOW_PLOTAREA);
        ABOVE_PLOTAREA = new XAxisLabelPosition(VAR_ABOVE_PLOTAREA);
        BELOW_XAXIS = new XAxisLabelPosition(VAR_BELOW_XAXIS);
        ABOVE_XAXIS = new XAxisLabelPosition(VAR_ABOVE_XAXIS);
        AUTOMATIC = new XAxisLabelPosition(VAR_AUTOMATIC);
    }


    /**
     * Modifies enc in place: each character is XORed with t and with one of seven constants chosen
     * by its position mod 7. The result is interned.
     */
    private static String decode(int t, char[] enc) {

        int cnt = enc.length;

        for (int i = 0; cnt > i; i++) {

            char c = enc[i];

            int tmp = i % 7;

            int i2;

            switch (tmp) {
                case 0:
                    i2 = 0x72;
                    break;

                case 1:
                    i2 = 0x68;
                    break;

                case 2:
                    i2 = 0xA1;
                    break;

                case 3:
                    i2 = 0x6E;
                    break;

                case 4:
                    i2 = 0xE4;
                    break;

                case 5:
                    i2 = 0x94;
                    break;

                default:
                    i2 = 0x66;
                    break;
            }

            enc[i] = (char) (i2 ^ t ^ (int) c);

        }

        return new String(enc).intern();
    }


    private XAxisLabelPosition(int value) {

        super(value);

    }


    private static char[] toChars(String s) {

        char[] buf = s.toCharArray();

        // Only one-character input gets this extra XOR before it reaches decode.
        if (buf.length == 1) {
            buf[0] ^= 0x66;
        }

        return buf;

    }


    // **********************************************************************
    // Fields and variables
    // **********************************************************************

    private static final String[] names;


    // **********************************************************************
    // Public methods
    // **********************************************************************

    @Override
    public boolean equals(Object obj) {

        // Compares codes only, so two separate objects with the same code are equal.
        return ((obj instanceof XAxisLabelPosition) &&
            (((XAxisLabelPosition) obj).getValue() == getValue()));

    }

    @Override
    public String getName() {

        int value = getValue();
        String s;

        // Slots do not follow code order; for example, BELOW_PLOTAREA (0) reads slot 2. Codes
        // outside 0 to 4 return their digits, so 9 gives "9".
        switch (value) {
            case VAR_AUTOMATIC:
            {
                s = names[0];
                break;
            }
            case VAR_BELOW_PLOTAREA:
            {
                s = names[2];
                break;
            }
            case VAR_ABOVE_PLOTAREA:
            {
                s = names[3];
                break;
            }
            case VAR_BELOW_XAXIS:
            {
                s = names[4];
                break;
            }
            case VAR_ABOVE_XAXIS:
            {
                s = names[1];
                break;
            }
            default:
            {
                s = String.valueOf(value);
                break;
            }
        }

        return s;

    }


    @Override
    public String toString() {

        return getName();

    }
}
