/*
 * Produces the three DER bytes of a BOOLEAN: tag 0x01, length 1, then 0xFF for true or 0x00 for
 * false.
 */
package com.dravomex.dynamicpdf;

/**
 * DER encoding of the certReq BOOLEAN of a time stamp request.
 */
class CertReqEncoder
{
    CertReqEncoder()
    {
    }

    byte[] encode(boolean value)
    {
        return new byte[] {0x01, 0x01, value ? (byte)0xFF : 0x00};
    }
}
