package com.dravomex.dynamicpdf.xmp;

import com.dravomex.dynamicpdf.DateUtil;
import com.dravomex.dynamicpdf.XmlEscaper;

import java.util.Date;

public class XmpArray extends XmpCollection {
    private static final String[] strings;

    private String[] values;
    private int count = 0;
    private XmpMode kind;

    // Decodes the string table used when writing the array.
    static {
        int offset = -1;
        String[] data = new String[8];
        int index = 0;
        int length = "".length ();
        char chunk = '\u000e';
        int position = -1;
        int next = index;

        while (length > 0) {
            int start = position + 1;
            String value = decode (98, toChars ("".substring (start, start + chunk)));
            next = index + 1;
            data[index] = value;
            position = chunk + start;

            if (position >= length) {
                break;
            }

            chunk = "".charAt (position);
            index = next;
        }

        int secondLength = "".length ();
        char secondChunk = '\r';

        while (secondLength > 0) {
            offset++;
            String value = decode (31, toChars ("".substring (offset, offset + secondChunk)));
            int following = next + 1;
            data[next] = value;
            offset += secondChunk;

            if (offset >= secondLength) {
                break;
            }

            secondChunk = "".charAt (offset);
            next = following;
        }

        strings = data;
    }

    XmpArray (XmpMode mode) {
        kind = mode;
    }

    private static String decode (int magic, char[] chars) {
        int length = chars.length;

        for (int index = 0; length > index; index++) {
            char ch = chars[index];
            int key;

            switch (index % 7) {
            case 0:
                key = 59;
                break;
            case 1:
                key = 59;
                break;
            case 2:
                key = 165;
                break;
            case 3:
                key = 106;
                break;
            case 4:
                key = 216;
                break;
            case 5:
                key = 90;
                break;
            default:
                key = 203;
                break;
            }

            chars[index] = (char)(key ^ magic ^ ch);
        }

        return new String (chars).intern ();
    }

    private void ensureCapacity (int addition) {
	if ((values.length - count) < addition) {
            String[] arr = new String[values.length * 2];
	    System.arraycopy (values, 0, arr, 0, values.length);
            values = arr;
	}
    }

    private void drawItems(XmpWriter writer) {
        int flag = XmpDataType.getFlagCode ();
        int i = 0;

        while (i < count) {
            writer.draw ("<rdf:li>");
            writer.draw (XmlEscaper.escapeXml (values[i]));
            writer.draw ("</rdf:li>");
            ++i;

            if (flag == 0) {
                break;
            }
        }
    }

    private static char[] toChars (String serial) {
        char[] chars = serial.toCharArray ();

        if (chars.length == 1) {
            chars[0] ^= 0xcb;
        }

        return chars;
    }

    /**
     * Adds a string to this array.
     * @param value The string to add.
     */
    public void add (String value) {
        if (values == null) {
            values = new String[1];
        }

        ensureCapacity (1);
        values[count++] = value;
    }

    /**
     * Adds a date to this array.
     * @param value The date to add.
     */
    public void add (Date value) {
        if (values == null) {
            values = new String[1];
        }

        ensureCapacity (1);
        values[count++] = DateUtil.w3cDate (value);
    }

    /**
     * Draws the content of this object to the specified XMP writer.
     * @param writer The XMP writer that writes the data to the content stream.
     */
    @Override
    public void draw (XmpWriter writer) {
        int flag = XmpDataType.getFlagCode ();

        if (values != null) {
            block: {
                switch (kind.getValue ()) {
                case 0: {
                    writer.draw ("<rdf:Bag>");
                    drawItems (writer);
                    writer.draw ("</rdf:Bag>");

                    if (flag == 0) {
                        break;
                    }

                    return;
                }
                case 1:
                    break;
                case 2:
                    break block;
                default:
                    return;
                }

                writer.draw ("<rdf:Seq>");
                drawItems (writer);
                writer.draw ("</rdf:Seq>");

                if (flag != 0) {
                    return;
                }
            }

            writer.draw ("<rdf:Alt>");
            drawItems (writer);
            writer.draw ("</rdf:Alt>");
        }
    }

    /**
     * Gets the size of the array.
     * @return The size of the array.
     */
    @Override
    public int size() {
        return count;
    }
}
