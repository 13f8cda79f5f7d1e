/*
 * Holds a JPEG 2000 image, either a JP2 file or a raw codestream, fully in memory and writes it
 * into a PDF as one image XObject whose stream is the unchanged file bytes. Both constructors load
 * the bytes into imageBytes and then call parseHeader, which reads width and height from the SIZ
 * marker segment. Only for a raw codestream does it also read the component count and bit depth.
 * The path constructor first checks a 16-byte header with isValid. draw later reads the fields
 * parseHeader filled in to build the image dictionary.
 */
package com.dravomex.dynamicpdf.imaging;

import com.dravomex.dynamicpdf.io.ByteArrayInput;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.FileByteSource;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class Jpeg2000ImageData extends ImageData 
{ 
    private int width;
    private int height;
    /**
     * -1 marks these as unset. parseHeader sets them only for a raw codestream, and draw writes
     * BitsPerComponent and ColorSpace only when bitsPerComponent is positive.
     */
    private int bitsPerComponent = -1;
    private int componentCount = -1;
    /**
     * Matches the single indirect object that draw writes.
     */
    private int requiredObjects = 1;
    private byte[] imageBytes;

    /**
     * Copies the input's bytes without any signature check. Bytes that match neither layout leave
     * width and height at 0.
     */
    Jpeg2000ImageData(ByteArrayInput byteArrayInput)
    { 
        imageBytes = new byte[byteArrayInput.length()];
        byteArrayInput.read(imageBytes, 0, byteArrayInput.length());
        parseHeader();
    } 

    public Jpeg2000ImageData(String path) throws FileNotFoundException
    {
        //Check if the file is a real, readable Jpeg2000 file.
        FileInputStream fileInputStream = new FileInputStream(path);
        FileByteSource fileByteSource = new FileByteSource(fileInputStream);

        // Sixteen bytes cover the 12-byte JP2 signature box and the first 8 codestream bytes that
        // isValid inspects.
        byte[] headerBytes = new byte[16];
        fileByteSource.read(headerBytes, 0, 16);

		if (isValid(headerBytes))
		{
		    //Load image into memory.
			fileByteSource.seek(0);	
			imageBytes = new byte[fileByteSource.length()];
		    fileByteSource.read(imageBytes, 0, fileByteSource.length());
            fileByteSource.close();
			parseHeader();
		}
		else
		{
			fileByteSource.close();
		    throw new ImageParsingException(decodeStrings[0]);
		}
    }

	/**
	 * XORs each char with a mask that cycles through seven values by position and with the length
	 * argument, then interns the result.
	 */
	private static String decode_String_3(int length, char[] decodeCharArray) {
		int len = decodeCharArray.length;
		for (int j=0;len>j;j++) {
			int mask;
			switch (j % 7) 
			{
				case 0: mask = 86; break;
				case 1: mask = 27; break;
				case 2: mask = 18; break;
				case 3: mask = 198; break;
				case 4: mask = 193; break;
				case 5: mask = 210; break;
				default: mask = 241; }
			decodeCharArray[j]=(char)(mask ^ length ^ decodeCharArray[j]);
		}
		return new String(decodeCharArray).intern(); }

	private static char[] toDecodeChars(String input) {
		char[] decodeChars = input.toCharArray();
		// A one-character input gets an extra XOR with 241 before the positional masks are
		// applied.
		if (decodeChars.length<2) decodeChars[0]=(char)(decodeChars[0] ^ 241);
		return decodeChars; }

	private static final String[] decodeStrings;

	//The encoded strings are stored back to back; each one after the first is preceded by its length character.
	static
	{
		String encoded = "";
		String[] strings = new String[2];
		int count = 0;
		int start = 0;
		int length = 23;
		while (encoded.length() > 0)
		{
			strings[count++] = decode_String_3(245, toDecodeChars(encoded.substring(start, start + length)));
			int next = start + length;
			if (next >= encoded.length()) break;
			length = encoded.charAt(next);
			start = next + 1;
		}
		decodeStrings = strings;
	}
	
    /**
     * Maps a signed byte to 0..255, so -1 becomes 255 and comparisons and shifts see the stored
     * bit pattern.
     */
    private static int toUnsigned(byte b) 
    {
        int i;
	    if (b < 0) 
        {
            i = b + 256;
        } 
        else 
        {
	        i = b;
        }
	    return i;
    }

    /**
     * Reads four bytes big-endian starting at offset, so 00 00 00 2D gives 45. The caller must
     * keep offset+3 inside imageBytes.
     */
    private int readInt (int offset) 
    {
        int b1 = (toUnsigned(imageBytes[offset++]) << 24) | 
                (toUnsigned(imageBytes[offset++]) << 16) |
                (toUnsigned(imageBytes[offset++]) << 8) |
                toUnsigned(imageBytes[offset++]); 
        return b1;
    }
    
	public static boolean isValid(String fileName)
	{
		return fileName.equals(decodeStrings[1]);
	}
	
	/**
	 * Needs at least 12 bytes. The first test matches the JP2 signature box: length 12, 'jP', two
	 * bytes each 0x1A or 0x20, then 0D 0A 87 0A. The second matches a raw codestream starting with
	 * the SOC marker FF4F and the SIZ marker FF51, with both capability bytes zero.
	 */
	public static boolean isValid(byte [] headerBytes)
	{
        //handle jp2 format
        if( ((toUnsigned(headerBytes[0]) == 0) && (toUnsigned(headerBytes[1]) == 0)) && 
            ((toUnsigned(headerBytes[2]) == 0) && (toUnsigned(headerBytes[3]) == 12)) &&
            ((toUnsigned(headerBytes[4]) == 106) && (toUnsigned(headerBytes[5]) == 80)) && 
            ((toUnsigned(headerBytes[6]) == 26) || (toUnsigned(headerBytes[6]) == 32)) &&
            ((toUnsigned(headerBytes[7]) == 26) || (toUnsigned(headerBytes[7]) == 32)) &&
            (toUnsigned(headerBytes[8]) == 13) && (toUnsigned(headerBytes[9]) == 10) &&
            (toUnsigned(headerBytes[10]) == 135) && (toUnsigned(headerBytes[11]) == 10)
        ) 
        {
            return true;
        }
        //handle jpc format
        if( (toUnsigned(headerBytes[0]) == 255) && (toUnsigned(headerBytes[1]) == 79) &&
            (toUnsigned(headerBytes[2]) == 255) && (toUnsigned(headerBytes[3]) == 81) &&
            (toUnsigned(headerBytes[6]) == 0) && (toUnsigned(headerBytes[7]) == 0)
        )
        {
            return true;
        }
        return false;
	}
	
    /**
     * A leading zero byte selects the JP2 box walk; FF4F FF51 at the start selects the raw
     * codestream. Any other start sets nothing.
     */
    private void parseHeader() 
    {
        //jp2 format
		if (toUnsigned(imageBytes[0]) == 0)
        {
            //Need to find jp2c segment
            int offset = 12;
            int length;
            while (offset < (imageBytes.length - 8))
            {
                // These type bytes spell 'jp2c', the box that holds the codestream.
                if((toUnsigned(imageBytes[offset+4]) == 106) && (toUnsigned(imageBytes[offset+5]) == 112) && 
                    (toUnsigned(imageBytes[offset+6]) == 50) && (toUnsigned(imageBytes[offset+7]) == 99) )
                {
                    //found the jp2c segment
                    break;
                }
                else
                {
                    length = readInt(offset);
                    // A length under 8 would not move past the header, and one larger than the
                    // remaining bytes would run off the array. Either way parsing stops with width
                    // and height still 0.
                    if (length < 8 || length > imageBytes.length - offset)
                    {
                        return;
                    }
                    offset += length;
                }
            }
            
            // Steps over the jp2c box header to reach the codestream. If the loop ended without
            // finding the box, the bounds test below fails and nothing is set.
            offset += 8;
        
            //Should now be at the jpc segment
            if( (offset <= imageBytes.length - 16) &&
                (toUnsigned(imageBytes[offset]) == 255) && (toUnsigned(imageBytes[offset+1]) == 79) &&
                (toUnsigned(imageBytes[offset+2]) == 255) && (toUnsigned(imageBytes[offset+3]) == 81) )
            {
                // Within the SIZ segment, bytes 8-11 and 12-15 after the SOC marker are the image
                // width and height, big-endian.
                width = (toUnsigned(imageBytes[offset+8]) << 24) | 
                    (toUnsigned(imageBytes[offset+9]) << 16) |
                    (toUnsigned(imageBytes[offset+10]) << 8) |
                    toUnsigned(imageBytes[offset+11]);

                height = (toUnsigned(imageBytes[offset+12]) << 24) | 
                    (toUnsigned(imageBytes[offset+13]) << 16) |
                    (toUnsigned(imageBytes[offset+14]) << 8) |
                    toUnsigned(imageBytes[offset+15]);
            }
        }
        //jpc format
        else if( (toUnsigned(imageBytes[0]) == 255) && (toUnsigned(imageBytes[1]) == 79) &&
            (toUnsigned(imageBytes[2]) == 255) && (toUnsigned(imageBytes[3]) == 81) )
        {
            width = (toUnsigned(imageBytes[8]) << 24) | 
                (toUnsigned(imageBytes[9]) << 16) |
                (toUnsigned(imageBytes[10]) << 8) |
                toUnsigned(imageBytes[11]);

            height = (toUnsigned(imageBytes[12]) << 24) | 
                (toUnsigned(imageBytes[13]) << 16) |
                (toUnsigned(imageBytes[14]) << 8) |
                toUnsigned(imageBytes[15]);

			// Bytes 40-41 hold the component count. Byte 42 holds the first component's depth
			// field, stored as depth minus one, so 07 gives 8 bits.
			componentCount = (toUnsigned(imageBytes[40]) << 8) |
				(toUnsigned(imageBytes[41])); 
            bitsPerComponent = toUnsigned(imageBytes[42]) + 1;
        }
    }

@Override
public void draw(DocumentWriter documentWriter)
{
    // Writes the dictionary entries first, then the stream, inside one begin/end object pair.
    documentWriter.writeBeginObject();
    documentWriter.writeDictionaryOpen();
        documentWriter.writeName(text_Type);
        documentWriter.writeName(text_XObject);
        documentWriter.writeName(text_SubType);
        documentWriter.writeName(text_Image);
        if (super.getInterpolate())
        {
            documentWriter.writeName(interpolateKey);
            documentWriter.writeBoolean(true);
        }
        documentWriter.writeName(widthKey);
        documentWriter.writeNumber(width);
        documentWriter.writeName(heightKey);
        documentWriter.writeNumber(height);

	    if (bitsPerComponent > 0)
        {
            documentWriter.writeName(bitsPerComponentKey);
            documentWriter.writeNumber(bitsPerComponent);

            // A count of 2, 3 or any other value outside 1 and 4 is written as RGB.
            switch (componentCount)
            {
                case 1:
                    //One color component = the image is grayscale  
                    documentWriter.writeName(colorSpaceKey);
                    documentWriter.writeName(deviceGrayName);
                    break;
                case 4:
                    //Four color components = the image is CMYK  
                    documentWriter.writeName(colorSpaceKey);
                    documentWriter.writeName(deviceCmykName);
                    break;
                default:
                    //Three color components or some other number is the same as RGB.  
                    documentWriter.writeName(colorSpaceKey);
                    documentWriter.writeName(deviceRgbName);
                    break;
            }
        }

        documentWriter.writeName(text_Filter);
        documentWriter.writeArrayOpen();
        // A single-element filter array naming the JPX decoder, so the PDF reader decodes the JPEG
        // 2000 data itself.
        documentWriter.writeName(filterArray);
        documentWriter.writeArrayClose();

        documentWriter.writeName(text_Length);
        // Length is the whole byte array, because the file bytes are embedded unchanged.
        documentWriter.writeLength(imageBytes.length);

    documentWriter.writeDictionaryClose();
    documentWriter.writeStream(imageBytes, imageBytes.length);
    documentWriter.writeEndObject();
}

	private static byte[] filterArray = new byte[]{'J', 'P', 'X', 'D', 'e', 'c', 'o', 'd', 'e'};
	
@Override
public int getHeight() 
{
	return height;
}

@Override
public int getRequiredPdfObjects() 
{
	return requiredObjects;
}

@Override
public float getScaleX() 
{
	// Returns the same fixed factor for both axes, whatever resolution the file stores.
	return 0.24f;
}

@Override
public float getScaleY() 
{
	return 0.24f;
}

@Override
public int getWidth() 
{
	return width;
}

}
