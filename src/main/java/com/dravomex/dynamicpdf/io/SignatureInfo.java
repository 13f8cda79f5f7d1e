/*
 * Holds the signing settings and output positions: whether signing is enabled, the certificate, an
 * optional timestamp server, and the offsets and lengths recorded for the signature contents, the
 * header and the /ByteRange placeholder. The fields are package-private, so classes in this
 * package can read them directly as well as through the accessors. getReservedSize is the only
 * method with logic.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.TimestampServer;

import java.security.cert.X509Certificate;

public class SignatureInfo
{
    boolean enabled;
    int contentOffset;
    int contentLength;
    int headerLength;
    int byteRangeOffset;
    TimestampServer timestampServer;        
    X509Certificate certificate;

    public void setContentOffset(int contentOffset)
    {
        this.contentOffset = contentOffset;
    }

    public void setTimestampServer(TimestampServer timestampServer)
    {
        this.timestampServer = timestampServer;
    }

    public void setCertificate(X509Certificate certificate)
    {
        this.certificate = certificate;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }
    
    public boolean isEnabled()
    {
        return enabled;
    }
    
    public int getContentOffset()
    {
        return contentOffset;
    }

    public void setContentLength(int contentLength)
    {
        this.contentLength = contentLength;
    }

    public X509Certificate getCertificate()
    {
        return certificate;
    }

    public void setHeaderLength(int headerLength)
    {
        this.headerLength = headerLength;
    }

    public int getContentLength()
    {
        return contentLength;
    }
    
    public void setByteRangeOffset(int byteRangeOffset)
    {
        this.byteRangeOffset = byteRangeOffset;
    }

    /**
     * Gets the offset in the output of the placeholder of the /ByteRange array.
     */
    public int getByteRangeOffset()
    {
        return byteRangeOffset;
    }

    public int getHeaderLength()
    {
        return headerLength;
    }
    
    /**
     * Returns the smaller constant when there is no timestamp server, its URL is null or its URL
     * is empty, and the larger constant otherwise; getUrl may be called twice.
     */
    public int getReservedSize()
    {
        if (timestampServer == null || 
            timestampServer.getUrl() == null || timestampServer.getUrl().equals(""))
        {
            return 0x16D8;
        }
        else
        {
            return 0x2FB0;
        }
    }

    public TimestampServer getTimestampServer()
    {
        return timestampServer;
    }
}
