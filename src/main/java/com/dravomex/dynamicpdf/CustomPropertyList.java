package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.xmp.XmpWriter;

import java.util.HashMap;
import java.util.Iterator;

public class CustomPropertyList {
    private HashMap properties = new HashMap();
    private static final String[] xmpStrings;

    // Splits the two packed tables into their length-prefixed parts and decodes each one.
    static {
        int secondOffset = -1;
        String[] strings = new String[5];
        int count = 0;
        int length = "".length();
        char partLength = '\u0007';
        int offset = -1;
        int next = count;
        while (length > 0) {
            int start = offset + 1;
            String value = decode(142,
                    prepareChars("".substring(start, start + partLength)));
            next = count + 1;
            strings[count] = value;
            offset = partLength + start;
            if (offset >= length) {
                break;
            }
            partLength = "".charAt(offset);
            count = next;
        }
        int secondLength = ""
                .length();
        char secondPartLength = '\u0004';
        while (secondLength > 0) {
            secondOffset++;
            String value = decode(195,
                    prepareChars(""
                    .substring(secondOffset, secondOffset + secondPartLength)));
            int following = next + 1;
            strings[next] = value;
            secondOffset += secondPartLength;
            if (secondOffset >= secondLength) {
                break;
            }
            secondPartLength = ""
                    .charAt(secondOffset);
            next = following;
        }
        xmpStrings = strings;
    }

    CustomPropertyList() {

    }

    private static String decode(int var, char[] dataArray)
    {
        int dataLength = dataArray.length;
        for (int index = 0; dataLength > index; index++)
        {
            char data = dataArray[index];
            int key;
            switch(index % 7) {
                case 2:
                    key = 157;
                    break;
                case 3:
                    key = 54;
                    break;
                case 5:
                    key = 23;
                    break;
                case 0:
                    key = 217;
                    break;
                case 1:
                    key = 124;
                    break;
                case 4:
                    key = 108;
                    break;
                default:
                    key = 218;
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
            i0 = (char)(i0 ^ 0xDA);
            chars[0] = i0;
        }
        return chars;
    }

    HashMap getProperties() {
        return properties;
    }

    public void writeProperties(XmpWriter writer) {
        writer.beginDescription(xmpStrings[4], xmpStrings[3], " ");
        int modeCode = Enums.getMode();
        for (Iterator iterator = properties.keySet().iterator(); iterator.hasNext();)
        {
            String key = (String)iterator.next();
            String value = (String)properties.get(key);
            writer.draw((new StringBuffer()).append(xmpStrings[2]).append(key).append("").append(XmlEscaper.escapeXml(value)).append(xmpStrings[0]).append(key).append(xmpStrings[1]).toString());
            if (modeCode == 0)
                break;
        }

        writer.endDescription();
    }

    public void add(String key, String value) {
        properties.put(key, value);
    }

}
