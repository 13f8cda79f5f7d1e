/*
 * Turns the CCITT-compressed strips of a TIFF image into one PDF image XObject with a
 * CCITTFaxDecode filter. readImageData reads TIFF tag 292 (T4Options), sets the twoDimensional,
 * encodedByteAlign and damagedRowsAllowed flags, and joins the strip bytes by one of three paths:
 * copying two-dimensional strips as they are, re-decoding strips row by row, or splicing
 * byte-aligned strips. draw later writes the image dictionary and its DecodeParms from those same
 * flags, so the flags must be set before draw runs. withoutEndOfPage and the EOL checks let strips
 * be joined into a single page of rows.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.imaging.ImageParsingException;
import com.dravomex.dynamicpdf.imaging.TiffImageData;
import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.util.Arrays;

public class CcittFaxImage extends TiffStripImage
{
    /**
     * Built when the class loads by passing toCharBuffer's result through decodeString; it is the
     * message thrown when T4Options bit 1 is set.
     */
    private static final String errorMessage = decodeString(0xde, toCharBuffer(""));
    /**
     * Name bytes written as a DecodeParms key with value true when damagedRowsAllowed is set.
     */
    private static byte[] emptyBytes = new byte[] { 'E', 'n', 'd', 'O', 'f', 'L', 'i', 'n', 'e' };
    // Set when the TIFF T4 options request two-dimensional coding (written as K).
    private boolean twoDimensional;
    /**
     * Set together with damagedRowsAllowed by T4Options bit 2. It picks the byte-aligned splicing
     * path in readImageData and adds EncodedByteAlign to DecodeParms.
     */
    private boolean encodedByteAlign;
    private boolean damagedRowsAllowed;
    private TiffImageData imageData2;

 /**
  * Keeps imageData because draw takes Width, Height, Columns and Interpolate from it.
  */
 public CcittFaxImage(TiffImageData imageData, TiffFileReader reader)
    {
        super(reader, imageData.getWidth(), imageData.getHeight());
        imageData2 = imageData;
     }


    /**
     * Reads byteCounts[index] bytes from offSets[index] and, if asked, reverses each byte's bit
     * order through reverseBitOrderTable.
     */
    private byte[] readStrip(int index, boolean reverseBits, TiffFileReader reader, int[] byteCounts, int[] offSets)
    {
         int i = 0;
           
        byte[] t = new byte[byteCounts[index]];
        reader.readBytes(offSets[index], t, 0, byteCounts[index]);

        if (reverseBits)
        {
            for (; i < t.length; i++){
                // The table is indexed by the unsigned value: (byte)0xF0 is -16 in Java but looks
                // up entry 240.
                t[i] = reverseBitOrderTable[unsignedByte(t[i])];    
        	}
                    
        }
        return t;
    }

	@Override
	public void draw(DocumentWriter writer) 
	{
        // The outer dictionary holds the image entries and a nested DecodeParms dictionary, then
        // Length; the stream follows it. Each catch hands back the same exception unchanged.
        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        try
        {
            //Type XObject
            writer.writeName(text_Type);
            writer.writeName(text_XObject);

            //Subtype Image
            writer.writeName(text_Subtype);
            writer.writeName(text_Image);

            if (imageData2.getInterpolate())
            {
                writer.writeName(text_Interpolate);
                writer.writeBoolean(true);
            }
        }
        catch(ImageParsingException ex)
    	{
    		throw rethrow(ex);
    	}
        try
        {
        	//Width
	        writer.writeName(text_Width);
	        writer.writeNumber(imageData2.getWidth());
	
	        //Height
	        writer.writeName(text_Height);
	        writer.writeNumber(this.imageData2.getHeight());
	
	        //BitPerComponent -- PDF CCITT supports only 1 bit per pixel
	        writer.writeName(text_BitsPerComponent);
	        writer.writeNumber1();
	
	        //ColorSpace -- PDF CCITT only supports Bi-Level 
	        writer.writeName(text_ColorSpace);
	        writer.writeName(text_DeviceGray);
	
	        //Filter
	        writer.writeName(text_Filter);
	        writer.writeName(text_CCITTFaxDecode);
        }
    	catch(ImageParsingException ex)
    	{
    		throw rethrow(ex);
    	}
        try
    	{
	        //DecodeParms
	        writer.writeName(text_DecodeParms);
	        // This nested dictionary is closed again just before Length, so Length goes into the
	        // outer dictionary.
	        writer.writeDictionaryOpen();
	        //K  
                writer.writeName((byte)'K');
                // In PDF, K 0 means pure one-dimensional coding and a positive K means mixed one-
                // and two-dimensional coding.
                if (twoDimensional)
	        {
	            writer.writeNumber1();
	        }
    		else
            {
    		    writer.writeNumber0();
    		}
    	}
    	catch(ImageParsingException ex)
    	{
    		throw rethrow(ex);
    	}
        try
    	{
	        //Columns -- The column width of the uncompressed image.
	        writer.writeName(text_Columns);
	        writer.writeNumber(this.imageData2.getWidth());
	        
	        //BlackIs1
	        if (getBlackIsOne())
	        {
	            writer.writeName(text_BlackIs1);
	            writer.writeBoolean(true);
	        }
	    }
        catch(ImageParsingException ex) 
    	{
    		throw rethrow(ex);
    	}
        try
    	{
	        //EncodedByteAlign
	        if (this.encodedByteAlign)
	        {
	            writer.writeName(text_EncodedByteAlign);
	            writer.writeBoolean(true);
	        }
	    }
        catch(ImageParsingException ex) 
    	{
    		throw rethrow(ex);
    	}
        try
        {
	        if (damagedRowsAllowed)
	        {
	            writer.writeName(emptyBytes);
	            writer.writeBoolean(true);
	        }
    	}
	    catch(ImageParsingException ex) 
		{
			throw rethrow(ex);
		}
        writer.writeDictionaryClose();

        //StreamLength
        writer.writeName(text_Length);
        // Length and the stream both come from getData(), so the declared length matches the bytes
        // written.
        writer.writeLength(getData().length);

        writer.writeDictionaryClose();
        writer.writeStream(this.getData(), this.getData().length);
        writer.writeEndObject();
		
	}
	
	/**
	 * Converts the string to chars, XOR-ing the char with 0xba only when there is exactly one; any
	 * other length is returned unchanged.
	 */
	private static char[] toCharBuffer(String s)
    {
        char[] result = s.toCharArray();
        if (result.length == 1)
        {
            result[0] ^= 0xba;
        }

        return result;
    }

    /**
     * XORs each char in place with key and with one of seven modifiers chosen by n % 7. For
     * example, position 8 uses 8 % 7 = 1, so modifier 0xc9. The result is interned.
     */
    private static String decodeString(int key, char[] buffer)
    {
        int len = buffer.length;
        
        for (int n = 0; n < len; n++)
        {
            char character = buffer[n];
            int modifier = 0;

            switch (n % 7)
            {
                case 0:
                    modifier = 0x4e;
                    break;

                case 1:
                    modifier = 0xc9;
                    break;
                case 2:
                    modifier = 0x9c;
                    break;
                case 3:
                    modifier = 0x30;
                    break;

                case 4:
                    modifier = 0x9d;
                    break;

                case 5:
                    modifier = 0xb2;
                    break;

                case 6:
                    modifier = 0xba;
                    break;
            }

              buffer[n] = (char)(key ^ modifier ^ character);
        }

        return new String(buffer).intern();
    }

	/**
	 * Only returns its argument, so that callers can write throw rethrow(ex).
	 */
	private static ImageParsingException rethrow(ImageParsingException e)
	{
	    return e;
	}

    /**
     * Sums the counts in a long so large counts cannot wrap, for example {100, 200} gives 300. It
     * rejects fewer offsets than counts, any negative count, and totals above Integer.MAX_VALUE -
     * 2, which leaves room for the two spare bytes of the byte-aligned path.
     */
    private static int totalStripLength(int[] offsets, int[] byteCounts)
    {
        if (offsets.length < byteCounts.length)
        {
            throw new ImageParsingException("Invalid strip offsets.");
        }
        long total = 0;
        for (int i = 0; i < byteCounts.length; i++)
        {
            if (byteCounts[i] < 0)
            {
                throw new ImageParsingException("Invalid strip byte count.");
            }
            total += byteCounts[i];
        }
        if (total > Integer.MAX_VALUE - 2)
        {
            throw new ImageParsingException("Invalid strip byte count.");
        }
        return (int) total;
    }
    
    /**
     * Gets the bytes of a strip before its RTC (the EOLs that end the page), so that its rows
     * go on with the next strip's. The RTC starts with an EOL that an EOL follows; the zeros of
     * that first EOL left in its first byte are fill bits.
     */
    private byte[] withoutEndOfPage(byte[] strip)
    {
        ModifiedHuffmanDecoder.BitReader in = new ModifiedHuffmanDecoder.BitReader(strip);
        int lastEol = -1;
        int lastEolEnd = -1;
        // Scans bit by bit until bitAt reports a negative value at the position.
        while (in.bitAt(in.position) >= 0)
        {
            int start = in.position;
            if (!ModifiedHuffmanDecoder.skipEndOfLine(in))
            {
                // No EOL begins at this bit, so the search moves on by one bit.
                in.position++;
                continue;
            }
            // An EOL that begins exactly where the previous EOL (plus its tag bit) ended marks the
            // RTC.
            if (start == lastEolEnd)
            {
                // lastEol is the final 1 bit of the first RTC EOL, so that EOL starts at bit
                // lastEol - 11, and (lastEol - 4) / 8 rounds that start up to a byte count. An EOL
                // from bit 20 to 31 keeps bytes 0 to 2; one from bit 16 to 27 keeps bytes 0 and 1.
                return Arrays.copyOf(strip, (lastEol - 4) / 8);
            }
            lastEol = in.position - 1;
            // the tag bit after the EOL tells how the next row is coded
            in.position += twoDimensional ? 1 : 0;
            lastEolEnd = in.position;
        }
        return strip;
    }

    private static int unsignedByte(byte signed)
    {
        // Strip the sign as a byte.
        return signed < 0 ? (signed + 256) : (int)signed;
    }

	@Override
	protected byte[] readImageData(TiffFileReader reader, int[] offsets, int[] byteCounts, boolean reverseBits) 
	{
        byte[] returnTiff;
        int options;
        // Tag 292 is T4Options; when it is missing, the options are 0 (one-dimensional, no fill
        // bits).
        if (reader.moveTo(292))
        {
            options = reader.readLong();
        }
        else
        {
            options = 0;
        }
        if ((options & 1) == 1)
        {
        	try 
        	{
            twoDimensional = true;
        	}
        	catch(ImageParsingException ex)
        	{
        		throw rethrow(ex);
        	}
        }
        if ((options & 2) == 2)
        {
        	try
        	{
            // Bit 1 (uncompressed mode) always throws, so options such as 2 or 3 never reach the
            // strips.
            throw new ImageParsingException(CcittFaxImage.errorMessage);
        	}
        	catch(ImageParsingException ex)
        	{
        		throw rethrow(ex);        		
        	}
        }
        if ((options & 4) == 4)
        {
        	try
        	{
            // Bit 2 means fill bits pad EOLs to byte boundaries; both flags then change what draw
            // writes.
            encodedByteAlign = true;
            damagedRowsAllowed = true;
        	}
        	catch(ImageParsingException ex)
        	{
        		throw rethrow(ex);
        	}
        }

        if (!encodedByteAlign)
        {
        	int totalLength = totalStripLength(offsets, byteCounts);
            byte[] t = new byte[totalLength];

            int index = 0;
            int ref0 = 0;

            // A rowsPerStrip of 0 or above the height makes a single strip hold every row; a
            // height of 100 with 0 rows per strip gives 100.
            int rowsLeft = super.getHeight();
            int rowsPerStrip = super.getRowsPerStrip();
            if (rowsPerStrip <= 0 || rowsPerStrip > rowsLeft)
            {
                rowsPerStrip = rowsLeft;
            }

            CcittRowDecoder decoder;

            // Only an options value of exactly 1 takes this path; other two-dimensional values
            // fall through to the other branches.
            if (options == 1) //2D
            {
                // The strips are copied back to back without decoding, each but the last without its RTC.
                byte[] newT = new byte[totalLength];
                int offSetIndex=0;

                for (int i = 0; i < byteCounts.length; i++)
                {
                	byte[] t1 = new byte[byteCounts[i]];
                    t1 = this.readStrip(i,reverseBits, reader, byteCounts, offsets);
                    if (i < byteCounts.length - 1)
                    {
                        // The last strip keeps its RTC, so the joined data ends the page only
                        // once.
                        t1 = withoutEndOfPage(t1);
                    }

                    System.arraycopy(t1,0,newT,offSetIndex,t1.length);
                    // offSetIndex is where the next strip starts; trimmed strips make it fall
                    // short of totalLength.
                    offSetIndex = t1.length+offSetIndex;
                }
                return newT;
            }
            for (int i = 0; i < byteCounts.length; i++)
            {
            	int rowsThisStrip = rowsLeft > rowsPerStrip ? rowsPerStrip : rowsLeft;

            	byte[] strip = readStrip(i,reverseBits, reader, byteCounts, offsets);
            	// The decoder writes into t starting at the byte index and bit offset left by the
            	// previous strip, so the rows join without gaps at the bit level.
            	decoder = new CcittRowDecoder(strip,super.getWidth(), rowsThisStrip, false, t, index, ref0);

                index = decoder.getByteIndex();
                ref0 = decoder.getBitOffset();

                // For a height of 100 and 30 rows per strip, the strips decode 30, 30, 30 and then
                // 10 rows.
                rowsLeft -= rowsPerStrip;
            }
            // Keep two extra bytes after the encoded data.
            byte[] newT = new byte[index + 2];
            // The copy is capped because index + 2 can exceed t's length.
            System.arraycopy(t,0,newT,0,Math.min(newT.length, t.length));
            returnTiff = newT;
            return returnTiff;
        }
        else
        {            
        	int totalLength = totalStripLength(offsets, byteCounts);
            // The two spare bytes at the end can hold an EOL appended after the loop.
            byte[] t = new byte[totalLength + 2];
            byte[] t1;
            
            int index = 0;
            boolean lastBlockHadAnEol = false;
            for (int strip = 0; strip < byteCounts.length; strip++)
            {
                t1 = readStrip(strip,reverseBits, reader, byteCounts, offsets);
                if (strip < byteCounts.length - 1)
                {
                    t1 = withoutEndOfPage(t1);
                }
                
                if  (lastBlockHadAnEol && t1.length >= 2)
	            {   
	        		try
	            	{
	        			// The previous strip ended in an EOL, and this one begins with 0x00 then
	        			// 0x1_, which is another EOL. Stepping back one byte makes this strip
	        			// overwrite the previous strip's final byte.
	        			if (t1[0] == 0 && (t1[1] & 0xf0) == 0x10)
	                    {
	                    	index--;	
	                    }
	            	}
	            	catch(ImageParsingException ex)
	            	{
	            		throw rethrow(ex);
	            	}
	            }
                System.arraycopy(t1,0,t,index,t1.length);
                index += t1.length;

                lastBlockHadAnEol = false;

                try
            	{
	                // Detect an EOL (at least 11 zero bits followed by a 1) at the end of
	                // this strip, checking a byte at a time back from the final 1 bit.
	                if (index < 2)
	                {
	                    lastBlockHadAnEol = false;
	                }
	                else if (t[index - 1] == 1 && (t[index - 2] & 0x0f) == 0)
	                {
	                    lastBlockHadAnEol = true;
	                }
	                else if (t[index - 1] == 2 && (t[index - 2] & 0x1f) == 0)
	                {
	                    lastBlockHadAnEol = true;
	                }
	                else if (t[index - 1] == 4 && (t[index - 2] & 0x3f) == 0)
	                {
	                    lastBlockHadAnEol = true;
	                }
	                else if (t[index - 1] == 8 && (t[index - 2] & 0x7f) == 0)
	                {
	                    lastBlockHadAnEol = true;
	                }
	                else if (t[index - 1] == 16 && t[index - 2] == 0)
	                {
	                    lastBlockHadAnEol = true;                
	                }
	                else if (index >= 3 && t[index - 1] == 32 && t[index - 2] == 0 && (t[index - 3] & 1) == 0)
	                {
	                    lastBlockHadAnEol = true;
	                }
	                else if (index >= 3 && t[index - 1] == 64 && t[index - 2] == 0 && (t[index - 3] & 3) == 0)
	                {
	                    lastBlockHadAnEol = true;                
	                }
	                else if (index >= 3 && t[index - 1] == (byte) 128 && t[index - 2] == 0 && (t[index - 3] & 7) == 0)
	                {
	                    lastBlockHadAnEol = true;                
	                }
	            }
	        	catch(ImageParsingException ex)
	        	{
	        		throw rethrow(ex);
	        	}	
            }// for
            int t1Index ;
            try
        	{
                // These checks read t at the original totalLength rather than at index.
                if (totalLength >= 1)
                {
                    t1Index = unsignedByte(t[totalLength - 1]);

	                if (t1Index == 1)
	                {
	                    return t;
	                }
                }
	
	            t1Index = totalLength - 2;
	
	            // If the low nibble of that byte is zero, the data are taken to end in an EOL, and
	            // no EOL is appended.
	            if (t1Index >= 0 && (unsignedByte(t[t1Index]) & 0x0f) == 0)
	            {
	                return t;
	            }
        	}
        	catch(ImageParsingException ex)
    		{
    			throw rethrow(ex);
    		}
        	try
        	{
	            // Bytes 0x00 and 0x01 give eleven or more zeros followed by a 1, which is an EOL
	            // padded with fill bits.
	            t[totalLength] = 0;
	            t[totalLength + 1] = 1;
	        	}
	        	catch(ImageParsingException ex) 
	        	{
	        		throw rethrow(ex);
	        	}
            return t;
        }
	}
}
