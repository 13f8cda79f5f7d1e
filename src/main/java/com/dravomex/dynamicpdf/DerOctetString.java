/*
 * Wraps bytes as a DER OCTET STRING with tag 0x04; empty content gives just the two bytes 04 00.
 */
package com.dravomex.dynamicpdf;

/**
 * DER encoding of an ASN.1 OCTET STRING.
 */
class DerOctetString
{
    DerOctetString()
    {
    }

    byte[] encode(byte[] content)
    {
        if (content.length == 0)
        {
            return new byte[] {0x04, 0x00};
        }
        return new LengthReader().encodeTlv((byte)0x04, content);
    }
}
