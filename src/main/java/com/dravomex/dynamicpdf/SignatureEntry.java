package com.dravomex.dynamicpdf;

/**
 * A signature requested for a document: the certificate and the optional time stamping server.
 */
class SignatureEntry
{
    private Certificate certificate;
    private TimestampServer timestampServer;

    SignatureEntry(Certificate certificate, TimestampServer timestampServer)
    {
        this.certificate = certificate;
        this.timestampServer = timestampServer;
    }

    Certificate getCertificate()
    {
        return certificate;
    }

    TimestampServer getTimestampServer()
    {
        return timestampServer;
    }
}
