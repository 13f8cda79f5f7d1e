package com.dravomex.dynamicpdf.xmp;

/**
 * Represents XMP dimensions: a width, a height and their unit.
 */
public class XmpDimensions extends XmpDataType
{
    private float width;
    private float height;
    private String unit;

    XmpDimensions() {}
    XmpDimensions(float width, float height, String unit)
    {
        this.width = width;
        this.height = height;
        this.unit = unit;
    }

    void setWidth(float width)
    {
        this.width = width;
    }

    void setUnit(String unit)
    {
        this.unit = unit;
    }

    void setHeight(float height)
    {
        this.height = height;
    }

    public float getHeight()
    {
        return this.height;
    }

    public String getUnit()
    {
        return this.unit;
    }

    public float getWidth()
    {
        return this.width;
    }

    private static final String[] texts;
    private static String decrypt(int key, char[] chars) {
        for (int i = 0, len = chars.length; len > i; i++) {
            char encBlock = chars[i];
            int rnd = 0;
            switch (i % 7) {
                case 0: rnd = 0x0e; break;
                case 1: rnd = 0x26; break;
                case 2: rnd = 0x90; break;
                case 3: rnd = 0xdb; break;
                case 4: rnd = 0x29; break;
                case 5: rnd = 0x8f; break;
                default: rnd = 0xcf;
            }
            chars[i] = (char) (encBlock ^ key ^ rnd);
        }
        return new String(chars).intern();
    }
    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 0xCF);
        }
        return chars; }
    static {
        // Each packed block holds length-prefixed chunks that are decoded in order
        int pos2 = -1;
        String[] ss = new String[9];
        int index = 0;
        int length = ""
                .length();
        char chunkLength = '\u0016';
        int pos = -1;
        int next = index;
        while (length > 0) {
            int start = pos + 1;
            String t = decrypt(0xaf,
                    toChars(""
                    .substring(start, start + chunkLength)));
            next = index + 1;
            ss[index] = t;
            pos = chunkLength + start;
            if (pos >= length) {
                break;
            }
            chunkLength = ""
                    .charAt(pos);
            index = next;
        }
        int length2 = ""
                .length();
        char chunkLength2 = '\u000b';
        while (length2 > 0) {
            pos2++;
            String t = decrypt(0x40,
                    toChars(""
                    .substring(pos2, pos2 + chunkLength2)));
            int after = next + 1;
            ss[next] = t;
            pos2 += chunkLength2;
            if (pos2 >= length2) {
                break;
            }
            chunkLength2 = ""
                    .charAt(pos2);
            next = after;
        }
        texts = ss;
    }

    public void draw(XmpWriter writer) {
        String[] strs = texts;
        writer.beginDescription("http://ns.adobe.com/xap/1.0/sType/Dimensions#", "stDim");
        StringBuffer sb = new StringBuffer();
        sb.append("<stDim:w>");
        sb.append(this.width);
        sb.append("</stDim:w>");
        writer.draw(sb.toString());
        sb = new StringBuffer();
        sb.append("<stDim:h>");
        sb.append(this.height);
        sb.append("</stDim:h>");
        writer.draw(sb.toString());
        sb = new StringBuffer();
        sb.append("<stDim:unit>");
        sb.append(this.unit);
        sb.append("</stDim:unit>");
        writer.draw(sb.toString());
        writer.draw("</rdf:Description>");
    }
}
