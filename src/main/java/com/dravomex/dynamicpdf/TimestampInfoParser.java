package com.dravomex.dynamicpdf;

import java.io.IOException;
import java.io.InputStream;

/**
 * This class parses a timestamp token that is an RFC 3161 compliant TSTInfo 
 * object and sets the class members if the fields exist.
 */
class TimestampInfoParser
{
    private int version = -1;
    private EncodedEntry contentInfo = null;

    int getVersion()
    {
        return version;
    }

    /**
     * Parses the timestamp token(only parses RFC 3161 compliant TSTInfo).
     * @param timestampTokenStream - the timestamp token stream
     */
    void parse(final InputStream timestampTokenStream)
    {
        final String[] strings = TamperCheck.getStrings();
        boolean contentInfoSet = false;
        int idx = 1;
        int id = 1;

        try
        {
            do
            {
                id = timestampTokenStream.read();

                if(id > 0)
                {
                    final int length = LengthReader.readLength(timestampTokenStream);

                    if(id == 2)
                    {
                        //the third integer holds the value we keep
                        if(idx == 3)
                        {
                            idx++;
                            final byte[] buffer = new byte[length];
                            timestampTokenStream.read(buffer, 0, length);
                            version = new DerInteger().decode(buffer);

                            if(strings != null)
                                continue;
                        } 
                        
                        //read through value
                        idx++;
                        final byte[] buffer = new byte[length];
                        timestampTokenStream.read(buffer, 0, length);

                        if(strings != null)
                            continue;
                    }

                    if(id == 48 && !contentInfoSet)
                    {
                        //read in and parse content info
                        contentInfo = new EncodedEntry();
                        contentInfo.readEntries(timestampTokenStream, length);
                        contentInfoSet = true;

                        if(strings != null)
                            continue;
                    } 

                    //read through value
                    if(length >= 0)
                    {
                        final byte[] buffer = new byte[length];
                        timestampTokenStream.read(buffer, 0, length);

                        if(strings == null)
                            return;
                    }
                }
            }
            while(id > 0);
        }
        catch(IOException ie)
        {

        }        
    }

    /**
     * Gets the content information for this particular timestamped document
     * @return the message imprint entry
     */
    EncodedEntry getContentInfo()
    {
        return contentInfo;
    }
}
