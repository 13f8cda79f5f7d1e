/*
 * Reads the status INTEGER at the start of a PKIStatusInfo from a stream. value stays -1 when the
 * next element is not an INTEGER of usable length.
 */
package com.dravomex.dynamicpdf;

import java.io.IOException;
import java.io.InputStream;

/**
 * The PKIStatusInfo of a time stamp response: its status INTEGER.
 */
class StatusInfo
{
    /**
     * -1 means no status was read.
     */
    private int value = -1;

    StatusInfo()
    {
    }

    /**
     * Reads the status from the content of a PKIStatusInfo SEQUENCE.
     */
    void readStatus(InputStream in, int length) throws IOException
    {
        int tag = in.read();
        int valueLength = LengthReader.readLength(in);
        // length is the size of the enclosing SEQUENCE. A tag other than 0x02, a zero length, or
        // an INTEGER longer than the SEQUENCE leaves value at -1, but the tag and length bytes
        // have still been consumed from the stream.
        if (tag == 0x02 && valueLength > 0 && valueLength <= length)
        {
            byte[] content = new byte[valueLength];
            in.read(content, 0, valueLength);
            value = new DerInteger().decode(content);
        }
    }

    int getValue()
    {
        return value;
    }
}
