/*
 * Builds the DER encoding of an attribute: the encoded OBJECT IDENTIFIER, then a SET around the
 * value, joined and wrapped in one SEQUENCE.
 */
package com.dravomex.dynamicpdf;

/**
 * An attribute: its type OBJECT IDENTIFIER and one encoded value.
 */
class NamedValue
{
    private String name;
    private byte[] value;

    NamedValue(String name, byte[] value)
    {
        this.name = name;
        this.value = value;
    }

    /**
     * Encodes the attribute as SEQUENCE { type, SET { value } }.
     */
    byte[] encode()
    {
        byte[] type = new OidEncoder().encode(name);
        byte[] values = new DerSet().encode(value);
        // The type must come before the values because the SEQUENCE content is read in that order.
        // The buffer is sized to hold exactly both parts.
        byte[] content = new byte[type.length + values.length];
        System.arraycopy(type, 0, content, 0, type.length);
        System.arraycopy(values, 0, content, type.length, values.length);
        return DerSequence.encode(content);
    }
}
