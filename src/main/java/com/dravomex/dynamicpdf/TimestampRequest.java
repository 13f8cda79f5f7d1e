package com.dravomex.dynamicpdf;

/**
 * This class represents an RFC 3161 compliant TimestampRequest as  
 * follows: <BR>
 * TimeStampReq ::= SEQUENCE { </BR>
 * version                  INTEGER  { v1(1) }, </BR>
 * messageImprint           MessageImprint, </BR>
 * --a hash algorithm OID and the hash value of the data to be --
 * --time-stamped                          </BR>
 * reqPolicy                TSAPolicyId                OPTIONAL, </BR>
 * nonce                    INTEGER                    OPTIONAL, </BR>
 * certReq                  BOOLEAN                    DEFAULT FALSE, </BR>
 * extensions               [0] IMPLICIT Extensions  OPTIONAL </BR>
 * }
 *
 */
class TimestampRequest
{   
    private String hashAlgorithm;
    private byte[] digest;
    private boolean certReq;
    private int nonce;
    
    /**
     * Constructs the TimestampRequest object with default optional values for 
     * certReq and nonce. In this case, the TimestampRequest will not have
     * a nonce value or a certReq value(they are not specified)
     * @param hashAlgorithm the hash algorithm of the message imprint
     * @param digest the digest value from the data to be timestamped
     */
    TimestampRequest(final String hashAlgorithm, final byte[] digest)
    {
        this(hashAlgorithm, digest, false);
    }  
    
    /**
     * Constructs the TimestampRequest object with a default value of -1 for
     * nonce, which means that no nonce is specified.
     * @param hashAlgorithm the hash algorithm of the message imprint
     * @param digest the digest value of the message imprint
     * @param certReq boolean value indicating whether or not the request entry
     * has a certificate entry
     */
    TimestampRequest(final String hashAlgorithm, final byte[] digest, 
            final boolean certReq)
    {
        this(hashAlgorithm, digest, certReq, -1);
    }  
    
    /**
     * Constructs the TimestampRequest object.
     * @param hashAlgorithm the hash algorithm of the message imprint
     * @param digest the digest value of the message imprint
     * @param certReq boolean value indicating whether or not the request entry
     * has a certificate entry
     * @param nonce a nonce value used to mitigate replay attacks
     */    
    TimestampRequest(final String hashAlgorithm, final byte[] digest, final boolean certReq, 
            final int nonce)
    {
        this.hashAlgorithm = hashAlgorithm;
        this.digest = digest;
        this.certReq = certReq;
        this.nonce = nonce;
    }
    
    /**
     * Encodes this TimestampRequest instance as an ASN.1 DER 
     * encoded byte array.
     * @return byte array representing this timestamp request instance
     */
    byte[] encode()
    {
        byte[] version = new DerInteger().encode(1);
        byte[] messageImprint = new EncodedEntry(this.hashAlgorithm, this.digest).encode();
        
        byte[] certReq = null;
        byte[] nonce = null;
        
        if(this.certReq)
            certReq = new CertReqEncoder().encode(this.certReq);
        
        if(this.nonce > 0)
            nonce = new DerInteger().encode(this.nonce);
        
        //calculate how many bytes this timestamp request will use
        int totalLength = version.length + messageImprint.length;
        
        if(certReq != null)
            totalLength += certReq.length;
        
        if(nonce != null)
            totalLength += nonce.length;
        
        //create the ASN.1 encoded timestamp request
        byte[] encodedRequest = new byte[totalLength];
        
        //copy in version field
        int dstPos = 0;
        System.arraycopy(version, 0, encodedRequest, dstPos, version.length);
        dstPos += version.length;
        
        //copy in messageImprint field
        System.arraycopy(messageImprint, 0, encodedRequest, dstPos, messageImprint.length);
        dstPos += messageImprint.length;
        
        //if we have a nonce field, copy it
        if(nonce != null)
        {
            System.arraycopy(nonce, 0, encodedRequest, dstPos, nonce.length);
            dstPos += nonce.length;
        }
        
        //if we have a certReq field, copy it
        if(certReq != null)
        {
            System.arraycopy(certReq, 0, encodedRequest, dstPos, certReq.length);
            dstPos += certReq.length;          
        }
                
        return DerSequence.wrap(encodedRequest);
    }
    
    int getNonce()
    {
        return nonce;
    }
    
    byte[] getDigest()
    {
        return digest;
    }
    
    String getHashAlgorithm()
    {
        return hashAlgorithm;
    }
}
