/*
 * Inflates zlib image data and reverses PNG row filtering (types 1 to 4: Sub, Up, Average, Paeth).
 * The constructor unfilters gray+alpha or RGB+alpha pixels and then splits them into a colour
 * array and a one-byte-per-pixel soft mask. convertSixteenBit only unfilters, inferring the pixel
 * size from the inflated length. Both paths share inflate and unfilterRows.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Turns the compressed, PNG filtered data of an image into plain samples: splits the alpha
 * channel of grayscale/alpha and RGB/alpha images off into a soft mask, and removes the
 * filtering of 16 bit images.
 */
public class PixelConverter
{
	private byte[] data;
	private byte[] softMask;

	public PixelConverter()
	{
	}

	/**
	 * Separates the colour samples from the alpha samples.
	 * @param buffer The zlib data of the image (PNG filtered rows).
	 * @param grayAlpha true for grayscale with alpha, false for RGB with alpha.
	 * @param bytesPerSample 1 for 8 bit samples, 2 for 16 bit samples.
	 */
	public PixelConverter( byte[] buffer, int width, int height, boolean grayAlpha, int bytesPerSample )
	{
		int colors = grayAlpha ? 1 : 3;
		int bytesPerPixel = ( colors + 1 ) * bytesPerSample;
		byte[] pixels = unfilter( buffer, width, height, bytesPerPixel );
		int colorBytes = colors * bytesPerSample;
		// For RGB+alpha at 8 bits, each 4-byte pixel gives 3 bytes to data and 1 to the mask. For
		// gray+alpha at 16 bits, each 4-byte pixel gives 2 bytes to data and the alpha's first
		// byte to the mask.
		data = new byte[ width * height * colorBytes ];
		softMask = new byte[ width * height ];
		int source = 0;
		int target = 0;
		for ( int pixel = 0; pixel < width * height; pixel++ )
		{
			System.arraycopy( pixels, source, data, target, colorBytes );
			target += colorBytes;
			source += colorBytes;
			// the mask uses the high byte of a 16 bit alpha value
			softMask[ pixel ] = pixels[ source ];
			source += bytesPerSample;
		}
	}

	public byte[] getData()
	{
		return data;
	}

	public byte[] getSoftMask()
	{
		return softMask;
	}

	/**
	 * Removes the PNG filtering of 16 bit image data.
	 * @return The plain samples, row after row.
	 */
	public byte[] convertSixteenBit( byte[] buffer, int width, int height )
	{
		byte[] inflated = inflate( buffer );
		// the row length tells the number of samples a pixel (two bytes each)
		int bytesPerPixel = ( inflated.length / height - 1 ) / width;
		if ( bytesPerPixel < 2 )
		{
			bytesPerPixel = 6;
		}
		return unfilterRows( inflated, width, height, bytesPerPixel );
	}

	private static byte[] unfilter( byte[] buffer, int width, int height, int bytesPerPixel )
	{
		return unfilterRows( inflate( buffer ), width, height, bytesPerPixel );
	}

	private static byte[] inflate( byte[] buffer )
	{
		Inflater inflater = new Inflater();
		inflater.setInput( buffer );
		// Starts at four times the input size, assuming ByteArrayOutput grows as needed; only
		// getLength() bytes are copied out.
		ByteArrayOutput output = new ByteArrayOutput( buffer.length * 4 );
		byte[] chunk = new byte[ 65536 ];
		try
		{
			while ( !inflater.finished() )
			{
				int count = inflater.inflate( chunk );
				// Stops when no bytes were produced and the inflater needs more input or a
				// dictionary. This keeps truncated data from looping forever; what was inflated so
				// far is still returned.
				if ( count == 0 && ( inflater.needsInput() || inflater.needsDictionary() ) )
				{
					break;
				}
				output.write( chunk, 0, count );
			}
		}
		catch ( DataFormatException e )
		{
			throw new GeneratorException( e.getMessage() );
		}
		finally
		{
			inflater.end();
		}
		byte[] result = new byte[ output.getLength() ];
		System.arraycopy( output.getBuffer(), 0, result, 0, result.length );
		return result;
	}

	private static byte[] unfilterRows( byte[] inflated, int width, int height, int bytesPerPixel )
	{
		int rowBytes = width * bytesPerPixel;
		byte[] result = new byte[ rowBytes * height ];
		int source = 0;
		// Stops early when the input runs out. Rows that are never reached stay zero, and a short
		// last row is filled only as far as the data goes.
		for ( int row = 0; row < height && source < inflated.length; row++ )
		{
			int filter = inflated[ source++ ];
			int start = row * rowBytes;
			int count = Math.min( rowBytes, inflated.length - source );
			for ( int i = 0; i < count; i++ )
			{
				int raw = inflated[ source + i ] & 0xFF;
				// Neighbours outside the image count as 0: left before the first pixel of a row,
				// and up and upLeft on the first row. They are read from result, the already
				// unfiltered bytes.
				int left = i >= bytesPerPixel ? result[ start + i - bytesPerPixel ] & 0xFF : 0;
				int up = row > 0 ? result[ start + i - rowBytes ] & 0xFF : 0;
				int upLeft = row > 0 && i >= bytesPerPixel ? result[ start + i - rowBytes - bytesPerPixel ] & 0xFF : 0;
				int value;
				switch ( filter )
				{
					case 1:
						value = raw + left;
						break;
					case 2:
						value = raw + up;
						break;
					case 3:
						value = raw + ( ( left + up ) >> 1 );
						break;
					case 4:
						value = raw + paeth( left, up, upLeft );
						break;
					// Type 0 (None) and any unknown type copy the byte unchanged.
					default:
						value = raw;
						break;
				}
				// The cast keeps the sum modulo 256, as PNG arithmetic requires: raw 200 plus left
				// 100 gives 44.
				result[ start + i ] = ( byte ) value;
			}
			source += rowBytes;
		}
		return result;
	}

	private static int paeth( int a, int b, int c )
	{
		// Returns the neighbour closest to a + b - c, with ties going to a and then b. For a 10, b
		// 20, c 15: p is 15, the distances are 5, 5 and 0, so c is returned.
		int p = a + b - c;
		int pa = Math.abs( p - a );
		int pb = Math.abs( p - b );
		int pc = Math.abs( p - c );
		if ( pa <= pb && pa <= pc )
		{
			return a;
		}
		return pb <= pc ? b : c;
	}
}
