package com.dravomex.dynamicpdf.xmp;

import com.dravomex.dynamicpdf.XmlEscaper;

import java.net.URL;

/**
 * Represents a rights management schema.
 */
public class RightsManagementSchema extends XmpSchema {
    private static final String[] strings;

    private URL certificate;
    private XmpArray owner;
    private XmpLangAltList usageTerms;
    private URL webStatement;
    private CopyrightStatus copyrightStatus = CopyrightStatus.UNKNOWN;

    // Decodes the string table used when writing the schema.
    static {
        int offset = -1;
        String[] data = new String[12];
        int count = 0;
        int length = "".length ();
        char chunk = '\u0019';
        int position = -1;
        int next = count;

        while (length > 0) {
            int start = position + 1;
            String value = decode (223, toChars ("".substring (start, start + chunk)));
            next = count + 1;
            data[count] = value;
            position = chunk + start;

            if (position >= length) {
                break;
            }

            chunk = "".charAt (position);
            count = next;
        }

        int secondLength = "".length ();
        char secondChunk = '\u0014';

        while (secondLength > 0) {
            offset++;
            String value = decode (234, toChars ("".substring (offset, offset + secondChunk)));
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

    private static String decode (int magic, char[] chars) {
        int length = chars.length;

        for (int index = 0; length > index; index++) {
            char ch = chars[index];
            int key;

            switch (index % 7) {
            case 0:
                key = 92;
                break;
            case 1:
                key = 160;
                break;
            case 2:
                key = 255;
                break;
            case 3:
                key = 5;
                break;
            case 4:
                key = 76;
                break;
            case 5:
                key = 233;
                break;
            default:
                key = 225;
                break;
            }

            chars[index] = (char)(key ^ magic ^ ch);
        }

        return new String (chars).intern ();
    }

    private static char[] toChars (String serial) {
        char[] chars = serial.toCharArray ();

        if (chars.length == 1) {
            chars[0] ^= 0xe1;
        }

        return chars;
    }

    @Override
    protected void draw (XmpWriter writer) {
        int state = XmpDataType.getState ();

        writer.beginDescription ("http://ns.adobe.com/xap/1.0/rights/", "xmpRights", " ");

        if (certificate != null) {
            writer.draw ("<xmpRights:Certificate>" + XmlEscaper.escapeXml (certificate.toString ()) + "</xmpRights:Certificate>");
        }

        if (copyrightStatus != CopyrightStatus.UNKNOWN) {
            writer.draw ("<xmpRights:Marked>");

            if (copyrightStatus == CopyrightStatus.COPYRIGHTED) {
                writer.draw (true);

                if (state != 0) {
                    writer.draw (false);
                }
            } else {
                writer.draw (false);
            }

            writer.draw ("</xmpRights:Marked>");
        }

        if (owner != null) {
            writer.draw ("<xmpRights:Owner>");
            owner.draw (writer);
            writer.draw ("</xmpRights:Owner>");
        }

        if (usageTerms != null) {
            writer.draw ("<xmpRights:UsageTerms>");
            usageTerms.draw (writer);
            writer.draw ("</xmpRights:UsageTerms>");
        }

        if (webStatement != null) {
            writer.draw ("<xmpRights:WebStatement>" + XmlEscaper.escapeXml (webStatement.toString ()) + "</xmpRights:WebStatement>");
        }

        writer.endDescription ();
    }

    /**
     * Gets the web URL for the certificate of this DRM metadata object.
     * @return The web URL for the certificate of this DRM metadata object.
     */
    public URL getCertificate () {
        return certificate;
    }

    /**
     * Gets the copyright status of this object.
     * @return The copyright status of this object.  <code>true</code> if the object is copyrighted; otherwise <code>false</code>.
     */
    public boolean getMarked () {
        return copyrightStatus == CopyrightStatus.COPYRIGHTED ? true : false;
    }

    /**
     * Gets the copyright status of this object.
     * @return The copyright status of this object.
     */
    public CopyrightStatus getMarked2 () {
        return copyrightStatus;
    }

    /**
     * Gets the copyright owners.
     * @return The array of copyright owners.
     */
    public XmpArray getOwner () {
        if (owner == null) {
	    owner = new XmpArray (XmpMode.NONE_INSTANCE);
	}

	return owner;
    }

    /**
     * Gets the terms of use for this DRM metadata object.
     * @return The terms of use for this DRM metadata object.
     */
    public XmpLangAltList getUsageTerms () {
	if (usageTerms == null) {
	    usageTerms = new XmpLangAltList ();
	}

	return usageTerms;
    }

    /**
     * Gets the web URL for a statement of rights management policies.
     * @return The web URL for a statement of rights management policies.
     */
    public URL getWebStatemet () {
        return webStatement;
    }

    /**
     * Sets the web URL for the certificate of this DRM metadata object.
     * @param value The web URL for the certificate.
     */
    public void setCertificate (URL value) {
        certificate = value;
    }

    /**
     * Sets the copyright status of this object.
     * @param value The copyright status of this object. <code>true</code> if the object is copyrighted; otherwise <code>false</code>.
     */
    public void setMarked (boolean value) {
        int flag = XmpDataType.getFlagCode ();

        if (value) {
            copyrightStatus = CopyrightStatus.COPYRIGHTED;

            if (flag != 0) {
                return;
            }
        }

        copyrightStatus = CopyrightStatus.PUBLICDOMAIN;
    }

    /**
     * Sets the copyright status of this object.
     * @param value The copyright status of this object.
     */
    public void setMarked2 (CopyrightStatus value) {
        copyrightStatus = value;
    }

    /**
     * Sets the web URL for a statement of rights management policies.
     * @param value The web URL for a statement of rights management policies.
     */
    public void setWebStatemet (URL value) {
        webStatement = value;
    }
}
