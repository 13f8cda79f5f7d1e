/*
 * Encodes and reads an algorithm identifier: a SEQUENCE holding an OBJECT IDENTIFIER, built from
 * its dotted name, followed by NULL parameters.
 */
package com.dravomex.dynamicpdf;

import java.io.IOException;
import java.io.InputStream;

/**
 * An algorithm identifier: the OBJECT IDENTIFIER of an algorithm with NULL parameters.
 */
class EncodedName
{
    private String name;

    EncodedName()
    {
    }

    EncodedName(String name)
    {
        this.name = name;
    }

    String getName()
    {
        return name;
    }

    byte[] encode()
    {
        byte[] oid = new OidEncoder().encode(name);
        byte[] content = new byte[oid.length + 2];
        System.arraycopy(oid, 0, content, 0, oid.length);
        // Appends the two NULL bytes, 05 00, after the encoded OID before both are wrapped in a
        // SEQUENCE.
        content[oid.length] = 0x05;
        content[oid.length + 1] = 0x00;
        return DerSequence.encode(content);
    }

    /**
     * Reads the content of the identifier's SEQUENCE: the OBJECT IDENTIFIER and, if present, NULL parameters.
     */
    void read(InputStream in) throws IOException
    {
        int tag = in.read();
        int length = LengthReader.readLength(in);
        byte[] content = new byte[length];
        in.read(content, 0, length);
        // Only an OBJECT IDENTIFIER tag, 0x06, sets the name; any other element is read and
        // dropped.
        if (tag == 0x06)
        {
            name = OidEncoder.decode(content);
        }
        if (in.markSupported())
        {
            // Peeks at the next two bytes and consumes them only if they are NULL; otherwise the
            // stream is reset. Without mark support, those bytes are left unread.
            in.mark(2);
            if (in.read() != 0x05 || in.read() != 0x00)
            {
                in.reset();
            }
        }
    }
}
