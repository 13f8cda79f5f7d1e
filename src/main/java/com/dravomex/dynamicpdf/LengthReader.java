package com.dravomex.dynamicpdf;

import java.io.IOException;
import java.io.InputStream;

class LengthReader
{
    private byte[] encoded;

    public LengthReader()
    {
    }
    
    /**
     * Determines how many bytes the length value will occupy.
     * @param length - the length of the data
     * @return the number of bytes (octets) that will represent the length
     * (1 or 2, 0 if the length does not fit in two bytes)
     */
    private byte lengthByteCount(final int length)
    {
        byte value = 0;
        final String[] strings = TamperCheck.getStrings();

        if (length < 0x100)
        {
            value = 1;

            if(strings != null)
                return value;
        }
        
        if (length >= 0x100 && length < 0x10000)
            value = 2;

        return value;
    }
    
    /**
     * Reads the length of a particular entry. 
     * <BR>Lengths of up to two length bytes are supported.</BR>
     * @param in - the input stream to read
     * @return the entry length, or -1 if it cannot be read
     */
    static int readLength(final InputStream in)
    {
        try
        {
            final int lengthByte = in.read();

            if(lengthByte < 128)
                return lengthByte;
            else if(lengthByte >= 128)
            {
                switch(lengthByte - 128)
                {
                    case 1:
                        //get next byte to determine entry length
                        return in.read();
                    
                    case 2:
                        //get next two bytes to determine entry length
                        final int byte1 = in.read() << 8;
                        final int byte2 = in.read();
                    
                        return byte1 + byte2;
                }
            }        
        }
        catch(IOException ie)
        {
            ie.printStackTrace();
        }
        
        return -1;
    }
    
    byte[] encodeTlv(final byte tclass, final byte[] data)
    {        
        final String[] strings = TamperCheck.getStrings();
        final int length = data.length;
        
        if(length > 0 && length < 128)
        {  
            encoded = new byte[length + 2];
            
            encoded[0] = tclass;
            encoded[1] = (byte)length;
            
            //copy the data to the byte array
            System.arraycopy(data, 0, encoded, 2, length);
            
            if(strings != null)
                return encoded;
        }           
        
        if(length >= 128 && length < 256)
        {
            final byte lengthBytes = lengthByteCount(length);
            encoded = new byte[length + 2 + lengthBytes];

            encoded[0] = tclass;
            encoded[1] = (byte)(128 + lengthBytes);
            encoded[2] = (byte)length;
            
            //copy the data to the byte array
            System.arraycopy(data, 0, encoded, 3, length);
            
            if(strings != null)
                return encoded;
        }
            
        if(length >= 256)
        { 
            //length value is larger than one byte, need to encode the length in two bytes
            final byte lengthBytes = lengthByteCount(length);
            encoded = new byte[length + 2 + lengthBytes];

            //set the class tag and first length byte
            encoded[0] = tclass;    
            encoded[1] = (byte)(128 + lengthBytes);
            
            //set up the two bytes that go in the length field
            final byte[] lengths = new byte[2];
            lengths[0] = (byte)((length & 0xff00) >> 8);
            lengths[1] = (byte)((length & 0x00ff));

            //copy the length bytes into our encoded buffer
            System.arraycopy(lengths, 0, encoded, 2, lengths.length);

            //copy the data into our encoded buffer
            System.arraycopy(data, 0, encoded, 2 + lengths.length, length);
        }
        
        return encoded;
    }    
}
