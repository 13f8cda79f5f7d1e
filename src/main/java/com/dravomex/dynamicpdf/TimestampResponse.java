package com.dravomex.dynamicpdf;

import java.io.IOException;
import java.io.InputStream;

/**
 * This class represents an ASN.1 encoded RFC 3161 TimeStampResp object.<BR></BR>
 * A TimeStampResp has the following definition(per RFC 3161): <BR></BR>
 * TimeStampResp ::= SEQUENCE  <BR></BR>
 * { <BR></BR>
 * status                  PKIStatusInfo,  <BR></BR>
 * timeStampToken          TimeStampToken     OPTIONAL  <BR></BR>
 * }
 */
class TimestampResponse
{
    private InputStream input = null;
    private byte[] token = null;
    private StatusInfo status = null;
    private TamperCheck signedData = null;

    /**
     * Constructs the timestamp response.
     * @param input timestamp response as an input stream
     */
    TimestampResponse(final InputStream input)
    {
        this.input = input;
    }

    /**
     * Parses the code and tests each section to determine what it represents and
     * takes the proper action. 
     * @throws Exception if any part of the parsing process fails
     */
    void parse()throws Exception
    {
        final String[] strings = TamperCheck.getStrings();
        int id = 1;
        boolean firstSequence = true;
        boolean statusSet = false;

        try
        {
            do
            {
                id = input.read();

                if(id > 0 && id == 48)
                {
                    final int length = LengthReader.readLength(input);

                    //the first sequence is the whole TimeStampResp, its
                    //fields follow it
                    if(!firstSequence)
                    {
                        //the first field is our timestamp status;
                        if(!statusSet)
                        {   
                            input.mark(length);
                            status = new StatusInfo();
                            status.readStatus(input, length);
                            input.reset();
                            int skipped = (int)(input.skip(length));
                            
                            while(skipped != length)
                            {
                                skipped = (int)input.skip(length);
                                
                                if(strings == null)
                                    break;
                            }
                            
                            statusSet = true;

                            if(strings != null)
                                continue;
                        }
                        
                        //pull in timeStampToken(it's a PKCS#7 signedData entry)
                        input.mark(input.available());
                        token = new byte[input.available()];
                        input.read(token, 0, input.available()); 
                        token = DerSequence.wrap(token);
                        input.reset();
                         
                        signedData = new TamperCheck();
                        signedData.readEntries(input);
                        
                        if(strings != null)
                            continue;
                    }

                    if(strings == null)
                        return;

                    firstSequence = false;
                }
            }
            while(id > 0);
        }
        catch(IOException ie)
        {
            ie.printStackTrace();
        }        
    }
    
    byte[] getToken()
    {
        return token;
    }
    
    int getStatus()
    {
        return status.getValue();
    }
    
    int getHashAlgorithmId()
    {
        return (signedData != null) ?
            signedData.getEngine().getAttributes().getTimestampInfo().getVersion() : 0;
    }
    
    byte[] getMessageImprintDigest()
    {
        return (signedData != null) ? 
            signedData.getEngine().getAttributes().getTimestampInfo().getContentInfo().getData() : null;
    }
    
    String getPolicyOid()
    {
        return (signedData != null) ? 
            signedData.getEngine().getAttributes().getTimestampInfo().getContentInfo().getName() : "";
    }
}
