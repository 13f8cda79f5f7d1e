/*
 * Wraps already encoded elements as a DER SEQUENCE with tag 0x30; wrap makes the same call under
 * another name.
 */
package com.dravomex.dynamicpdf;

/**
 * DER encoding of an ASN.1 SEQUENCE.
 */
class DerSequence
{
    DerSequence()
    {
    }

    /**
     * Wraps already encoded elements into a SEQUENCE.
     */
    static byte[] encode(byte[] content)
    {
        return new LengthReader().encodeTlv((byte)0x30, content);
    }

    static byte[] wrap(byte[] content)
    {
        return encode(content);
    }
}
