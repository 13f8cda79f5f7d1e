/*
 * Holds the address and optional credentials of a time stamping server as values for the signing
 * code to read.
 */
package com.dravomex.dynamicpdf;

/**
 * A time stamping authority server used when signing a document.
 */
public class TimestampServer
{
    private String url;
    /**
     * These start empty rather than null, so the one-argument constructor gives an empty user name
     * and password.
     */
    private String userName = "";
    private String password = "";

    public TimestampServer(String url)
    {
        this.url = url;
    }

    public TimestampServer(String url, String userName, String password)
    {
        this.url = url;
        this.userName = userName;
        this.password = password;
    }

    public String getUrl()
    {
        return url;
    }

    public String getUserName()
    {
        return userName;
    }

    public String getPassword()
    {
        return password;
    }
}
