/*
 * Requests an RFC 3161 timestamp token over HTTP and checks the reply against the request that
 * produced it. requestTimestamp builds a TimestampRequest with a random nonce, posts its DER
 * encoding to the server URL, buffers the reply, parses it with TimestampResponse, then compares
 * status, nonce, digest and hash algorithm before returning the token. Error messages and one
 * optional request header come from a static string table, which the static initializer fills
 * through decode and toChars when the class loads, so it is ready before any request.
 */
package com.dravomex.dynamicpdf;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Random;

public class TimestampClient
{
	/**
	 * Twelve-slot table read by index in requestTimestamp; any slot the initializer does not fill
	 * stays null.
	 */
	private static final String[] strings;

	//decodes the table of protected strings
	static
	{
		final String[] decodedTable = new String[12];
		int tableIndex = 0;

		final String encoded = "";
		final int totalLength = encoded.length();
		// Length of the first segment; after each segment, the character at position gives the
		// next segment's length, and the next segment starts one past it.
		char partLength = '\r';
		int position = -1;
		while (totalLength > 0)
		{
			final int start = position + 1;
			decodedTable[tableIndex++] = decode(18,
					toChars(encoded.substring(start, start + partLength)));
			position = start + partLength;
			if (position >= totalLength)
				break;
			partLength = encoded.charAt(position);
		}

		final String encoded2 = "";
		final int totalLength2 = encoded2.length();
		partLength = '\u001b';
		position = -1;
		while (totalLength2 > 0)
		{
			final int start = position + 1;
			decodedTable[tableIndex++] = decode(131,
					toChars(encoded2.substring(start, start + partLength)));
			position = start + partLength;
			if (position >= totalLength2)
				break;
			partLength = encoded2.charAt(position);
		}

		strings = decodedTable;
	}

	/**
	 * Each character is XORed with the key and a mask picked by its index modulo 7, so the masks
	 * repeat every seven characters; index 8, for example, uses the same mask as index 1.
	 */
	private static String decode(final int key, final char[] chars)
	{
		for (int i = 0; i < chars.length; i++)
		{
			int mask;
			switch (i % 7)
			{
				case 0:
					mask = 88;
					break;
				case 1:
					mask = 122;
					break;
				case 2:
					mask = 228;
					break;
				case 3:
					mask = 71;
					break;
				case 4:
					mask = 117;
					break;
				case 5:
					mask = 74;
					break;
				default:
					mask = 16;
					break;
			}
			chars[i] = (char) (mask ^ key ^ chars[i]);
		}
		return new String(chars).intern();
	}

	/**
	 * Only a segment of one character gets its sole character XORed with 0x10 as well.
	 */
	private static char[] toChars(final String s)
	{
		final char[] chars = s.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 0x10;
		return chars;
	}
	
    /**
     * Request a timestamp from a timestamping authority server based on the
     * message digest passed in(should be a digest of a message imprint). 
     * @param messageImprint the message digest to timestamp
     * @param hashAlgorithm the algorithm used to produce the message imprint
     * @param timeServer the time stamping authority server
     * @return ASN.1 DER encoded RFC 3161 TimeStampToken
     * @throws Exception in the event that the time stamp request failed or an 
     * invalid message imprint was passed to this method.
     */
    public byte[] requestTimestamp(final byte[] messageImprint, final String hashAlgorithm, 
            final TimestampServer timeServer)throws Exception
    {
        final String[] tamperStrings = TamperCheck.getStrings();
        
        Random rnd = new Random();
        // The nonce lies in [0, 2^30); TimestampRequest.encode writes it only when it is greater
        // than zero, so a draw of 0 omits it.
        final int nonce = rnd.nextInt(1 << 30);
   
        TimestampRequest request = new TimestampRequest(hashAlgorithm, messageImprint, 
                true, nonce);

        TimestampResponse response = null;
        
        try
        {
            byte[] encodedRequest = request.encode();

            //get a connection to the time stamping authority
            final URLConnection connection = new URL(timeServer.getUrl()).openConnection();
            final HttpURLConnection httpUrlConnection = (HttpURLConnection)connection;

            //specify connection properties
            httpUrlConnection.setRequestMethod("POST");
            httpUrlConnection.setRequestProperty("Content-Type", "application/timestamp-query");
            // This extra header is sent only when table slot 8 holds a value.
            if (strings[8] != null)
                httpUrlConnection.setRequestProperty(strings[8], strings[10]);
            httpUrlConnection.setRequestProperty("Content-Length", 
                    String.valueOf(encodedRequest.length));
            httpUrlConnection.setDoOutput(true);
            httpUrlConnection.setDoInput(true);  
            
            // Basic credentials are "user:password" in Base64, sent only when neither field equals
            // the empty string.
            if (!"".equals(timeServer.getUserName()) && !"".equals(timeServer.getPassword()))
            {
                final String temp = timeServer.getUserName() + ":" + timeServer.getPassword();
                String encoded = Base64.encode(temp.getBytes());
                httpUrlConnection.setRequestProperty("Authorization", "Basic " + encoded);
            }
            
            //write the contents through the output stream
            OutputStream os = httpUrlConnection.getOutputStream();
            os.write(encodedRequest);
            os.flush();

            //read response into a byte array
            InputStream replyStream = httpUrlConnection.getInputStream();
            // The buffer is fixed at 16384 bytes; once it is full, read is asked for zero bytes
            // and returns 0, ending the loop, so at most 16384 bytes are kept.
            byte[] reply = new byte[16384];
            int bytesRead = replyStream.read(reply, 0, reply.length);
            int availableBytes = 1;
            
            //continue reading until we have read in entire stream into our buffer
            while(availableBytes > 0)
            {
                availableBytes = replyStream.read(reply, bytesRead, reply.length - bytesRead);
                
                if(availableBytes > 0)
                    bytesRead += availableBytes;
                
                if(tamperStrings == null)
                    break;
            }
                
            byte[] responseBytes = new byte[bytesRead];
            System.arraycopy(reply, 0, responseBytes, 0, bytesRead);
            ByteArrayInputStream bais = new ByteArrayInputStream(responseBytes);

            response = new TimestampResponse(bais);
            response.parse();

            // RFC 3161 statuses 0 (granted) and 1 (granted with modifications) are accepted.
            if(response.getStatus() != 0 && 
                    response.getStatus() != 1)
            {
                throw new TimestampException(strings[3]);
            }

            // getHashAlgorithmId returns the value of the third INTEGER found by
            // TimestampInfoParser, or 0 when no signed data was parsed, and that value must equal
            // the request nonce.
            if(request.getNonce() != response.getHashAlgorithmId())
                throw new TimestampException(strings[11]);

            boolean digestsEqual = true;
            // Compares the first 20 bytes, so both digests must hold at least 20; later mismatches
            // still clear the flag.
            for(int i = 0; i < 20; i++)
            {
                if(request.getDigest()[i] !=  
                        response.getMessageImprintDigest()[i])
                    digestsEqual = false;

                if(tamperStrings == null)
                    break;
            }

            // getPolicyOid returns the message imprint entry's name, compared case-insensitively
            // with the requested hash algorithm.
            if(request.getHashAlgorithm().equalsIgnoreCase(response.getPolicyOid())
                    && digestsEqual)
            {
                return response.getToken();
            }
            else                                
                throw new TimestampException(strings[6]);
        }
        catch(IOException ie)
        {
            throw new TimestampException(strings[9]);
        }
    }  
}
