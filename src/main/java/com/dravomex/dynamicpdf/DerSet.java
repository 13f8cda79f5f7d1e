/*
 * Wraps already encoded elements as a DER SET, with tag 0x31.
 */
package com.dravomex.dynamicpdf;

/**
 * DER encoding of an ASN.1 SET.
 */
class DerSet
{
    DerSet()
    {
    }

    byte[] encode(byte[] content)
    {
        return new LengthReader().encodeTlv((byte)0x31, content);
    }
}
