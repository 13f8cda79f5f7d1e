/*
 * Converts OBJECT IDENTIFIERs between dotted text and DER. encode folds the first two arcs into
 * one value, writes every arc in base 128 with continuation bits, and wraps the result with tag
 * 0x06. decode reverses this for bare content bytes, without tag or length.
 */
package com.dravomex.dynamicpdf;

import java.io.ByteArrayOutputStream;

/**
 * DER encoding of an ASN.1 OBJECT IDENTIFIER given in dotted form.
 */
class OidEncoder
{
    OidEncoder()
    {
    }

    byte[] encode(String oid)
    {
        // A string with fewer than two dot-separated parts fails on parts[1]. A non-numeric part
        // makes parseLong throw NumberFormatException.
        String[] parts = oid.split("\\.");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The first two arcs share one value, 40 times the first plus the second. For 1.2.840 this
        // gives 42, then 840.
        writeArc(out, Long.parseLong(parts[0]) * 40 + Long.parseLong(parts[1]));
        for (int i = 2; i < parts.length; i++)
        {
            writeArc(out, Long.parseLong(parts[i]));
        }
        return new LengthReader().encodeTlv((byte)0x06, out.toByteArray());
    }

    /**
     * Decodes the content bytes of an OBJECT IDENTIFIER to dotted form.
     */
    static String decode(byte[] content)
    {
        StringBuffer result = new StringBuffer();
        long arc = 0;
        boolean first = true;
        for (int i = 0; i < content.length; i++)
        {
            // Each byte contributes its low 7 bits. A byte without the 0x80 flag ends the current
            // arc.
            arc = (arc << 7) | (content[i] & 0x7F);
            if ((content[i] & 0x80) == 0)
            {
                if (first)
                {
                    // Values below 80 can only come from a first arc of 0 or 1; anything from 80
                    // up belongs to arc 2. So 42 decodes to 1.2, and 100 decodes to 2.20.
                    long top = arc < 80 ? arc / 40 : 2;
                    result.append(top).append('.').append(arc - top * 40);
                    first = false;
                }
                else
                {
                    result.append('.').append(arc);
                }
                // Reset so the next arc starts from zero bits.
                arc = 0;
            }
        }
        return result.toString();
    }

    private static void writeArc(ByteArrayOutputStream out, long arc)
    {
        int count = 1;
        // Counts the 7-bit groups needed. For 840, 840 >> 7 is 6 and 840 >> 14 is 0, so count is
        // 2.
        while ((arc >> (7 * count)) != 0)
        {
            count++;
        }
        for (int i = count - 1; i > 0; i--)
        {
            // Every group except the last carries the 0x80 continuation flag, written most
            // significant first. 840 becomes 0x86 0x48.
            out.write((int)(((arc >> (7 * i)) & 0x7F) | 0x80));
        }
        out.write((int)(arc & 0x7F));
    }
}
