/*
 * Pairs a certificate with a time stamping server in a holder with no setters, so both values are
 * fixed when it is created. Only code in this package can create one.
 */
package com.dravomex.dynamicpdf;

/**
 * A signature requested for a document: the certificate and the optional time stamping server.
 */
public class SignatureEntry
{
    private Certificate certificate;
    private TimestampServer timestampServer;

    SignatureEntry(Certificate certificate, TimestampServer timestampServer)
    {
        this.certificate = certificate;
        this.timestampServer = timestampServer;
    }

    public Certificate getCertificate()
    {
        return certificate;
    }

    public TimestampServer getTimestampServer()
    {
        return timestampServer;
    }
}
