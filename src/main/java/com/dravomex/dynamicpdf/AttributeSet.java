/*
 * Holds one signer attribute element, read from a DER stream and re-encoded as tag, length and
 * content, and extracts timestamp info from it.
 */
package com.dravomex.dynamicpdf;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The attributes of a signer, kept as their encoded bytes.
 */
class AttributeSet
{
    private byte[] encoded;

    AttributeSet()
    {
    }

    /**
     * Reads one encoded attribute element (tag, length and content).
     */
    void read(InputStream in) throws IOException
    {
        int tag = in.read();
        int length = LengthReader.readLength(in);
        byte[] content = new byte[length];
        // The tag byte and the DER length come first; the content is then wrapped again with the
        // same tag, so getEncoded returns a whole element.
        in.read(content, 0, length);
        encoded = new LengthReader().encodeTlv((byte)tag, content);
    }

    byte[] getEncoded()
    {
        return encoded;
    }

    /**
     * Parses the timestamp token info (TSTInfo) that the element carries as the
     * content of its octet string.
     */
    TimestampInfoParser getTimestampInfo()
    {
        TimestampInfoParser info = new TimestampInfoParser();
        if (encoded == null)
            return info;
        try
        {
            InputStream in = new ByteArrayInputStream(encoded);
            // Skips the outer element's tag and length; its content is expected to begin with a
            // SEQUENCE tag, 48.
            in.read();
            LengthReader.readLength(in);
            // the TSTInfo sequence: its fields follow its header
            if (in.read() == 48)
            {
                LengthReader.readLength(in);
                info.parse(in);
            }
        }
        catch (IOException e)
        {
            // A read failure is only printed, and the info, parsed as far as it got, is still
            // returned.
            e.printStackTrace();
        }
        return info;
    }
}
