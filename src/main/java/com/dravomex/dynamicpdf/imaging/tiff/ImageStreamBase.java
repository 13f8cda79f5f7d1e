/*
 * Base for the image streams of TIFF images. It holds the PDF names that subclasses write into
 * their image dictionaries, and a table for data stored with the low bit of each byte first.
 * Subclasses give the stream bytes through getData and write the image object through draw. The
 * table is built once when the class loads, and TiffStripDecoder reads it directly.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.imaging.ImageData;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * The image stream of a TIFF image, as its compression needs it; writes itself to the PDF.
 */
public abstract class ImageStreamBase
{
	/**
	 * Names written into image dictionaries, held as bytes for DocumentWriter.writeName.
	 */
	protected static final byte[] text_Type = { 'T', 'y', 'p', 'e' };
	protected static final byte[] text_XObject = { 'X', 'O', 'b', 'j', 'e', 'c', 't' };
	protected static final byte[] text_Subtype = { 'S', 'u', 'b', 't', 'y', 'p', 'e' };
	protected static final byte[] text_Image = { 'I', 'm', 'a', 'g', 'e' };
	protected static final byte[] text_Interpolate = { 'I', 'n', 't', 'e', 'r', 'p', 'o', 'l', 'a', 't', 'e' };
	protected static final byte[] text_Width = { 'W', 'i', 'd', 't', 'h' };
	protected static final byte[] text_Height = { 'H', 'e', 'i', 'g', 'h', 't' };
	protected static final byte[] text_BitsPerComponent = { 'B', 'i', 't', 's', 'P', 'e', 'r', 'C', 'o', 'm', 'p', 'o', 'n', 'e', 'n', 't' };
	protected static final byte[] text_ColorSpace = { 'C', 'o', 'l', 'o', 'r', 'S', 'p', 'a', 'c', 'e' };
	protected static final byte[] text_DeviceGray = { 'D', 'e', 'v', 'i', 'c', 'e', 'G', 'r', 'a', 'y' };
	protected static final byte[] text_DeviceRGB = { 'D', 'e', 'v', 'i', 'c', 'e', 'R', 'G', 'B' };
	protected static final byte[] text_DeviceCMYK = { 'D', 'e', 'v', 'i', 'c', 'e', 'C', 'M', 'Y', 'K' };
	protected static final byte[] text_Indexed = { 'I', 'n', 'd', 'e', 'x', 'e', 'd' };
	protected static final byte[] text_Lab = { 'L', 'a', 'b' };
	protected static final byte[] text_Decode = { 'D', 'e', 'c', 'o', 'd', 'e' };
	protected static final byte[] text_DecodeParms = { 'D', 'e', 'c', 'o', 'd', 'e', 'P', 'a', 'r', 'm', 's' };
	protected static final byte[] text_Columns = { 'C', 'o', 'l', 'u', 'm', 'n', 's' };
	protected static final byte[] text_Colors = { 'C', 'o', 'l', 'o', 'r', 's' };
	protected static final byte[] text_Length = { 'L', 'e', 'n', 'g', 't', 'h' };
	protected static final byte[] text_Filter = { 'F', 'i', 'l', 't', 'e', 'r' };
	protected static final byte[] text_CCITTFaxDecode = { 'C', 'C', 'I', 'T', 'T', 'F', 'a', 'x', 'D', 'e', 'c', 'o', 'd', 'e' };
	protected static final byte[] text_BlackIs1 = { 'B', 'l', 'a', 'c', 'k', 'I', 's', '1' };
	protected static final byte[] text_EncodedByteAlign = { 'E', 'n', 'c', 'o', 'd', 'e', 'd', 'B', 'y', 't', 'e', 'A', 'l', 'i', 'g', 'n' };

	/**
	 * Each byte value with its bits in the opposite order (TIFF FillOrder 2).
	 */
	protected static final byte[] reverseBitOrderTable = new byte[ 256 ];

	/**
	 * Fills reverseBitOrderTable: bit n, counted from the low end, is moved to bit n counted from
	 * the high end, so 0x01 becomes 0x80 and 0x03 becomes 0xC0.
	 */
	static
	{
		for ( int i = 0; i < 256; i++ )
		{
			int reversed = 0;
			for ( int bit = 0; bit < 8; bit++ )
			{
				if ( ( i & ( 1 << bit ) ) != 0 )
				{
					reversed |= 0x80 >> bit;
				}
			}
			reverseBitOrderTable[ i ] = ( byte ) reversed;
		}
	}

	/**
	 * Reverses the order of the bits of every byte of the data.
	 */
	protected void reverseBitOrder( byte[] data )
	{
		for ( int i = 0; i < data.length; i++ )
		{
			// Works in place; the & 0xFF maps negative bytes to 128..255 so they index the table
			// correctly.
			data[ i ] = reverseBitOrderTable[ data[ i ] & 0xFF ];
		}
	}

	/**
	 * A control flag: 0 on the normal path.
	 */
	protected static int flag()
	{
		return ImageData.isShortCircuit() ? 1 : 0;
	}

	/**
	 * A control flag: non-zero on the normal path.
	 */
	protected static int flag2()
	{
		return ImageData.isNotShortCircuit() ? 1 : 0;
	}

	/**
	 * Gets the bytes of the image stream.
	 */
	public abstract byte[] getData();

	/**
	 * Writes the image object(s) to the PDF.
	 */
	public abstract void draw( DocumentWriter writer );
}
