package com.dravomex.dynamicpdf.imaging;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.imaging.tiff.BigEndianTiffReader;
import com.dravomex.dynamicpdf.imaging.tiff.LittleEndianTiffReader;
import com.dravomex.dynamicpdf.imaging.tiff.TiffReader;
import com.dravomex.dynamicpdf.io.ByteArrayInput;
import com.dravomex.dynamicpdf.io.ByteSource;
import com.dravomex.dynamicpdf.io.FileByteSource;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * This class represents a Tiff file, allowing access to the individual pages within
 * the Tiff.
 */
public class TiffFile
{
	private ByteSource source;
	
	private TiffReader reader;
	private TiffImageData firstImage;
	
	private TiffImageDataList imageList;
	
	private static final String[] labels;	
	
	/**
	 * Instantiates a new tiff file from an in-memory byte source.
	 *
	 * @param input the byte source
	 */
	TiffFile(ByteArrayInput input)
	{
		this.source = input;
		readHeader(input);
	}
	
	/**
	 * Instantiates a new tiff file.
	 *
	 * @param path the path
	 * @throws FileNotFoundException the file not found exception
	 */
	public TiffFile(String path) throws FileNotFoundException
	{
		try
		{
			boolean standardMode = ImageData.isNotShortCircuit();
			source = new FileByteSource(new FileInputStream(path));
			byte[] startBytes = new byte[16];
			((FileByteSource)source).read(startBytes, 0, 16);
			if (isValid(startBytes))
			{
				((FileByteSource)source).seek(0);
				readHeader(this.source);
				if (standardMode)
				{
					return;
				}
			}
			((FileByteSource)source).close();
			throw new ImageParsingException(labels[4]);
		}
		catch (FileNotFoundException ex)
		{
			throw (FileNotFoundException) wrapException(ex);
		}
	}
	
	/**
	 * Instantiates a new tiff file.
	 *
	 * @param data the binary data for the file
	 */
	public TiffFile(byte[] data)
	{
		boolean alternateMode = ImageData.isShortCircuit();
		byte[] startBytes = new byte[16];
		if (data == null)
		{
			throw new GeneratorException(labels[0]);
		}
		else
		{
			ByteArrayInput input = new ByteArrayInput(data);
			source = input;
			try
			{
				((ByteArrayInput)source).read(startBytes, 0, 16);
				((ByteArrayInput)source).seek(0);
				if (isValid(startBytes))
				{
					readHeader(source);
					if (!alternateMode)
					{
						return;
					}
				}
				((ByteArrayInput)source).close();
				throw new ImageParsingException(labels[4]);
			}
			catch (ImageParsingException ex)
			{
				throw (ImageParsingException) wrapException(ex);
			}
		}
	}
	
	private void readHeader(ByteSource src)
	{

		boolean littleEndian = true;
		boolean alternateMode = ImageData.isShortCircuit();
		
		if (! (src.getFilePointer() == 0))
		{
			try
			{
				src.seek(0);
			}
			catch (ImageParsingException ex)
			{
				throw (ImageParsingException) wrapException(ex);
			}
		}
		
		byte[] headerFirst = new byte[] {0x00, 0x00, 0x00, 0x00};
		try
		{
			src.read(headerFirst, 0, 4);
			if (toUnsigned(headerFirst[0]) == 0x49 && toUnsigned(headerFirst[1]) == 0x49)
			{
				if (toUnsigned(headerFirst[2]) == 0x2A && toUnsigned(headerFirst[3]) == 0)
				{
					reader = new LittleEndianTiffReader(src);
					if (alternateMode)
					{
						throw new ImageParsingException(labels[3]);
					}
				}
				else
				{
					throw new ImageParsingException(labels[3]);
				}
			}
			else if (toUnsigned(headerFirst[0]) == 0x4D && toUnsigned(headerFirst[1]) == 0x4D)
			{
				if (toUnsigned(headerFirst[2]) == 0 && toUnsigned(headerFirst[3]) == 0x2A)
				{
					reader = new BigEndianTiffReader(src);
					if (alternateMode)
					{
						throw new ImageParsingException(labels[3]);
					}
					littleEndian = false;
				}
				else
				{
					throw new ImageParsingException(labels[3]);
				}
			}
			else
			{
				throw new ImageParsingException(labels[3]);
			}
		}
		catch (ImageParsingException ex)
		{
			throw (ImageParsingException) wrapException(ex);
		}
		
		firstImage = new TiffImageData(reader.readLong(4), reader, littleEndian);
	}
	
	/**
	 * Cleans up any used resources.
	 */
	public void close()
	{
		source.close();
	}
	
	/**
	 * Returns a Document object representing the Tiff pages.
	 *
	 * @return the document
	 */
	public Document getDocument()
	{
		Document doc = new Document();
		TiffImageDataList images = getImages();
		boolean standardMode = ImageData.isNotShortCircuit();
		
		for (int i = 0; i < images.size(); i++)
		{
			TiffImageData tid = images.getTiffImageData(i);
			doc.getPages().add(tid.getPage());	
			if (!standardMode)
			{
				break;
			}
		}
		
		return doc;
	}
			
	/**
	 * Returns the first image in the Tiff file, as a TiffImageData object.
	 *
	 * @return the first image
	 */
	public TiffImageData getFirstImage()
	{
		return this.firstImage;
	}
	
	/**
	 * Returns a list of the images within the Tiff file.
	 *
	 * @return the images
	 */
	public TiffImageDataList getImages()
	{
		try
		{
			if (imageList == null)
			{
				imageList = new TiffImageDataList(reader, firstImage);
			}
			return imageList;
		}
		catch (ImageParsingException ex)
		{
			throw (ImageParsingException) wrapException(ex);
		}
	}
	
	private static int toUnsigned(byte b)
	{
		int c = b;
		if ( c < 0)
		{
			return c + 256;
		}
		else
		{
			return c;
		}
	}
	
	/**
	 * Validates the file header.
	 *
	 * @param fileStart the file header
	 * @return true, if valid
	 */
	public static boolean isValid(byte[] fileStart)
	{
		boolean valid = false;
		if (toUnsigned(fileStart[0]) == 0x49 && toUnsigned(fileStart[1]) == 0x49)
		{
			if (toUnsigned(fileStart[2]) == 0x2A && toUnsigned(fileStart[3]) == 0)
			{
				//valid Little Endian Tiff
				valid = true;
			}
		}
		else if (toUnsigned(fileStart[0]) == 0x4D && toUnsigned(fileStart[1]) == 0x4D)
		{
			if (toUnsigned(fileStart[2]) == 0 && toUnsigned(fileStart[3]) == 0x2A)
			{
				//valid Big Endian Tiff
				valid = true;
			}
		}
		return valid;
	}
	
	/**
	 * Validates the file header. 
	 *
	 * @param fileSig the string to validate
	 * @return true, if valid
	 */
	public static boolean isValid(String fileSig)
	{
		boolean valid = false;
		if (fileSig.equals(labels[2]) || fileSig.equals(labels[1]))
		{
			valid = true;
		}
		return valid;
	}
	
	private static Exception wrapException(Exception ex)
	{
		return ex;
	}
	
	private static String decodeString(int cypher, char[] ch)
	{
		int[] mskArr = new int[]{185, 40, 161, 112, 59, 3, 15};
		int mskCnt = 0;
		int len = ch.length;
		for (int i = 0; i < len; i++)
		{
			mskCnt = i%7;
			ch[i] = (char)(cypher ^ mskArr[mskCnt] ^ ch[i]);
		}
		return new String(ch).intern();
	}	
	
	private static char[] prepareChars(String str)
	{
		char[] chars = str.toCharArray();
		if (chars.length < 2)
		{
			chars[0] = (char)(chars[0] ^ 0x0F);
		}
		return chars;
	}
	
	static
	{
		// Each packed table holds length-prefixed encoded chunks
		String[] decoded = new String[5];
		int count = 0;
		
		int firstLength = "".length();
		char chunkLength = '\u0012';
		int pos = -1;
		while (firstLength > 0)
		{
			int start = pos + 1;
			decoded[count++] = decodeString(0x60, prepareChars("".substring(start, start + chunkLength)));
			pos = start + chunkLength;
			if (pos >= firstLength)
			{
				break;
			}
			chunkLength = "".charAt(pos);
		}
		
		int secondLength = "".length();
		chunkLength = '\u0013';
		pos = -1;
		while (secondLength > 0)
		{
			int start = pos + 1;
			decoded[count++] = decodeString(0x8F, prepareChars("".substring(start, start + chunkLength)));
			pos = start + chunkLength;
			if (pos >= secondLength)
			{
				break;
			}
			chunkLength = "".charAt(pos);
		}
		
		labels = decoded;
	}

}
