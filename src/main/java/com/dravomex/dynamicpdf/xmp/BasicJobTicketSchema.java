package com.dravomex.dynamicpdf.xmp;

public class BasicJobTicketSchema extends XmpSchema {

    private static final String[] lookupStrings;
    static {
    	String[] strings = new String[4];
    	int stringIndex = 0;
    	String values = "";
            int n = values.length();
            int i =-1;
            char length = '\u001f';
            // each chunk is followed by the length of the next one
            while (n > 0)
            {
                i++;
                strings[stringIndex++] = decode(64, toChars(values.substring(i, i + length)));
                i = i + length;
                if (i >= n) {
                    break;
                }
                length = values.charAt(i);
            }
    	    values = "";
            n = values.length();
            i =-1;
            length = '\u0005';

            while (n > 0)
            {
                i++;
                strings[stringIndex++] = decode(106, toChars(values.substring(i, i + length)));
                i = i + length;
                if (i >= n) {
                    break;
                }
                length = values.charAt(i);
            }
        lookupStrings = strings;
    }

    private static String decode(int key, char[] chars) {
    	int len = chars.length;
        for (int i = 0; len > i; ++i) {
        	int key2;
            switch (i % 7) {
                case 0: {
                    key2 = 200;
                    break;
                }
                case 1: {
                    key2 = 150;
                    break;
                }
                case 2: {
                    key2 = 119;
                    break;
                }
                case 3: {
                    key2 = 204;
                    break;
                }
                case 4: {
                    key2 = 224;
                    break;
                }
                case 5: {
                    key2 = 202;
                    break;
                }
                default: {
                    key2 = 217;
                    break;
                }
            }chars[i] = (char) (chars[i] ^ key ^ key2);
        }
        return (new String(chars)).intern();
    }

    private static char[] toChars(String bytes) {
        char[] chars = bytes.toCharArray();
        if ((chars.length == 1)) {
            chars[0] = (char) (chars[0] ^ 0xd9);
        }
        return chars;
    }

    private XmpJob job;

    public BasicJobTicketSchema() {
        super();
        return;
    }

    @Override
    protected void draw(XmpWriter writer) {
        writer.beginDescription("http://ns.adobe.com/xap/1.0/bj/", "xmpBJ", " ");
        writer.draw("<xmpBJ:JobRef>");
        getJobRef().draw(writer);
        writer.draw("</xmpBJ:JobRef>");
        writer.endDescription();
        return;
    }

    public XmpJob getJobRef() {
        if ((job == null)) {
            job = new XmpJob();
        }
        return job;
    }
}
