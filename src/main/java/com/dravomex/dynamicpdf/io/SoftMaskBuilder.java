/*
 * Turns an indexed PNG into a soft mask using the base decoder. setImageData inflates and
 * unfilters the palette indices, setTransparency expands them through each palette entry's alpha
 * value, and getSoftMask returns the decoded bytes the base class holds.
 */
package com.dravomex.dynamicpdf.io;

/**
 * Builds the soft mask of an indexed PNG image from its pixel data and the alpha value of
 * each palette entry (tRNS).
 */
public class SoftMaskBuilder extends PngImageDecoder
{
	public SoftMaskBuilder( int width, int height, int bitDepth )
	{
		super( width, height, bitDepth );
	}

	/**
	 * Sets the compressed (zlib, PNG filtered) palette indices of the image.
	 */
	public void setImageData( byte[] data )
	{
		inflateAndUnfilter( data );
	}

	/**
	 * Sets the alpha values of the palette entries; the mask is built from them.
	 */
	public void setTransparency( byte[] transparency )
	{
		expandPalette( transparency );
	}

	/**
	 * Gets the soft mask, one 8 bit alpha value a pixel.
	 */
	public byte[] getSoftMask()
	{
		return getDecodedData();
	}
}
