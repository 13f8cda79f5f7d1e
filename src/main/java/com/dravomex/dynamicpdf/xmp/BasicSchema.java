/*
 * Writes the basic XMP metadata block as one description in the xmp namespace, between
 * beginDescription and endDescription on the given writer. Callers fill the advisory array, the
 * nickname and the thumbnails through the accessors before draw runs. The creator tool and the
 * date are read from the writer during draw. A default offset is adjusted at the start of draw and
 * put back at the end.
 */
package com.dravomex.dynamicpdf.xmp;

import com.dravomex.dynamicpdf.DateUtil;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.XmlEscaper;

import java.util.Date;

public class BasicSchema extends XmpSchema {

    /**
     * Filled once by the static block below, which decodes chunks with decode and toChars and
     * interns each result.
     */
    private static final String[] lookupStrings;
    static {
    	String[] strings = new String[16];
    	int stringIndex = 0;
    	String values = "";
            int n = values.length();
            int i =-1;
            // Only the first chunk's length is given here; each later length is read from the char
            // that follows a chunk, and i++ then skips past that char.
            char length = '\u0013';
            // each chunk is followed by the length of the next one
            while (n > 0)
            {
                i++;
                strings[stringIndex++] = decode(74, toChars(values.substring(i, i + length)));
                i = i + length;
                if (i >= n) {
                    break;
                }
                length = values.charAt(i);
            }
    	    // The second run reuses the counters with its own key and first length, and appends
    	    // after the entries from the first run.
    	    values = "";
            n = values.length();
            i =-1;
            length = '\u0012';

            while (n > 0)
            {
                i++;
                strings[stringIndex++] = decode(242, toChars(values.substring(i, i + length)));
                i = i + length;
                if (i >= n) {
                    break;
                }
                length = values.charAt(i);
            }
        lookupStrings = strings;
    }

    /**
     * Each char is XORed with key and with a value that repeats every 7 positions; for example,
     * position 8 gives 8 % 7 = 1, which selects 157.
     */
    private static String decode(int key, char[] chars) {
        int len = chars.length;
        for (int i = 0; len > i; ++i) {
        	int key2;
            switch (i % 7) {
                case 0: {
                    key2 = 49;
                    break;
                }
                case 1: {
                    key2 = 157;
                    break;
                }
                case 2: {
                    key2 = 26;
                    break;
                }
                case 3: {
                    key2 = 6;
                    break;
                }
                case 4: {
                    key2 = 232;
                    break;
                }
                case 5: {
                    key2 = 138;
                    break;
                }
                default: {
                    key2 = 174;
                    break;
                }
            }chars[i] = (char) (chars[i] ^ key ^ key2);
        }
        return (new String(chars)).intern();
    }

    /**
     * A chunk of exactly one char gets one more XOR with 0xae; longer chunks are returned
     * unchanged.
     */
    private static char[] toChars(String bytes) {
        char[] chars = bytes.toCharArray();
        if ((chars.length == 1)) {
            chars[0] = (char) (chars[0] ^ 0xae);
        }
        return chars;
    }

    private String creatorTool;
    private Date date;
    private XmpArray advisory;
    private String nickname;
    private XmpThumbnail thumbnails;

    BasicSchema() {
        super();
        return;
    }

    @Override
    protected void draw(XmpWriter writer) {
    	
    	// The value is kept so that the offset is restored after writing, and only when it was
    	// nonzero.
    	int defaultOffset = XmpDataType.changeDefaultOffset();
        writer.beginDescription("http://ns.adobe.com/xap/1.0/", "xmp", " ");
        // Advisory is non-null only after getAdvisory has run, so calling that getter is enough to
        // make this element appear.
        if ((advisory != null)) {
            writer.draw("<xmp:Advisory>");
            advisory.draw(writer);
            writer.draw("</xmp:Advisory>");
        }
        // Both fields are overwritten from the writer on each draw, so the same date is written
        // for all three timestamps.
        creatorTool = writer.getCreator();
        writer.draw(((("<xmp:CreatorTool>" + XmlEscaper.escapeXml(creatorTool)) + "</xmp:CreatorTool>")));
        date = writer.getDate();
        writer.draw((("<xmp:CreateDate>" + DateUtil.w3cDate(date)) + "</xmp:CreateDate>"));
        writer.draw((("<xmp:ModifyDate>" + DateUtil.w3cDate(date)) + "</xmp:ModifyDate>"));
        writer.draw((("<xmp:MetadataDate>" + DateUtil.w3cDate(date)) + "</xmp:MetadataDate>"));
        if ((nickname != null)) {
            writer.draw(("<xmp:Nickname>" + XmlEscaper.escapeXml(nickname) + "</xmp:Nickname>"));
        }
        if (thumbnails != null)
        {
            writer.draw("<xmp:Thumbnails>");
            thumbnails.draw(writer);
            writer.draw("</xmp:Thumbnails>");
        }
        writer.endDescription();
        if (defaultOffset != 0)
        {
            Resource.restoreDefaultOffset(Resource.getDefaultOffset() + 1);
        }
    }

    public XmpArray getAdvisory() {
        if ((advisory == null)) {
            // Created lazily with XmpMode.NONE_INSTANCE, so getAdvisory never returns null.
            advisory = new XmpArray(XmpMode.NONE_INSTANCE);
        }
        return advisory;
    }

    public String getNickname() {
        return nickname;
    }

    public XmpThumbnail getThumbnails() {
        if ((thumbnails == null)) {
            thumbnails = new XmpThumbnail();
        }
        return thumbnails;
    }

    /**
     * A null value omits the Nickname element from the output.
     */
    public void setNickname(String value) {
        nickname = value;
        return;
    }
}
