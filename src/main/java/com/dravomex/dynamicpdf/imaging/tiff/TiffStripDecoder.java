/*
 * Rebuilds a Group 4 image from its strips. Each row is decoded against the row before it in its
 * strip, starting from a white row at every strip. It is then coded again against the row above it
 * in the whole image, starting from a white row only at the top. Between the two steps, rows are
 * held as arrays of changing elements built by changes. The constructor does all the work, and
 * getData and getLength return the result.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

/**
 * Joins the strips of a CCITT Group 4 (ITU-T T.6, TIFF compression 4) image into one Group 4
 * stream: every strip is coded on its own, its first row against an imaginary white row, so
 * the rows are decoded and coded again, each against the row above it in the image.
 */
class TiffStripDecoder
{
	/**
	 * Mode values returned by readMode; they lie outside -3 to 3, the vertical offsets readMode
	 * also returns.
	 */
	private static final int PASS = 100;
	private static final int HORIZONTAL = 101;
	private static final int INVALID = 102;
	/**
	 * Vertical mode codes indexed by a1 - b1 + 3, from -3 at index 0 to +3 at index 6; "1" at
	 * index 3 means a1 sits straight below b1.
	 */
	private static final String[] VERTICAL_CODES = { "0000010", "000010", "010", "1", "011", "000011", "0000011" };

	private byte[] data;

	TiffStripDecoder( TiffFileReader reader, int[] stripOffsets, int[] stripByteCounts, boolean reverseBits, int width, int height, int rowsPerStrip )
	{
		if ( rowsPerStrip <= 0 || rowsPerStrip > height )
		{
			rowsPerStrip = height;
		}
		// A row with no changes: width, width, width.
		int[] whiteRow = changes( new int[ 0 ], 0, width );
		ModifiedHuffmanDecoder.BitWriter out = new ModifiedHuffmanDecoder.BitWriter();
		// The row above in the whole image, used for coding; unlike reference, it is not reset at
		// a new strip.
		int[] above = whiteRow;
		int row = 0;
		for ( int i = 0; i < stripOffsets.length && i < stripByteCounts.length && row < height; i++ )
		{
			byte[] strip = new byte[ stripByteCounts[ i ] ];
			reader.readBytes( stripOffsets[ i ], strip, 0, strip.length );
			if ( reverseBits )
			{
				for ( int b = 0; b < strip.length; b++ )
				{
					strip[ b ] = ImageStreamBase.reverseBitOrderTable[ strip[ b ] & 0xFF ];
				}
			}
			ModifiedHuffmanDecoder.BitReader in = new ModifiedHuffmanDecoder.BitReader( strip );
			// Each strip was coded starting from a white row, so decoding starts again from one.
			int[] reference = whiteRow;
			boolean valid = true;
			int last = Math.min( height, row + rowsPerStrip );
			for ( ; row < last; row++ )
			{
				// After one unreadable row the rest of the strip is not read, since each later row
				// is decoded against the one before it.
				int[] current = valid ? decodeRow( in, reference, width ) : null;
				if ( current == null )
				{
					// what cannot be read stays white
					valid = false;
					current = whiteRow;
				}
				encodeRow( out, current, above, width );
				reference = current;
				above = current;
			}
		}
		// Rows that no strip covered are coded as white.
		for ( ; row < height; row++ )
		{
			encodeRow( out, whiteRow, above, width );
			above = whiteRow;
		}
		// end of facsimile block: two end of line codes
		out.writeCode( "000000000001" );
		out.writeCode( "000000000001" );
		data = out.toByteArray();
	}

	/**
	 * Gets the Group 4 stream.
	 */
	byte[] getData()
	{
		return data;
	}

	/**
	 * Gets the length of the Group 4 stream.
	 */
	int getLength()
	{
		return data.length;
	}

	/**
	 * Makes the changing elements of a row: the positions where the colour changes (the
	 * first one to black), in increasing order, followed by three entries of the width.
	 */
	private static int[] changes( int[] positions, int count, int width )
	{
		// For changes 3, 5, 5, 8 and width 10: 3 and 5 are kept, the second 5 cancels the first,
		// and 8 is kept, giving 3, 8, 10, 10, 10. The three width entries let callers read b2 and
		// a2 without passing the end of the array.
		int[] result = new int[ count + 3 ];
		int n = 0;
		for ( int i = 0; i < count; i++ )
		{
			int position = positions[ i ];
			if ( position >= width )
			{
				// changes at or past the end of the row do not show
				break;
			}
			if ( n > 0 && position <= result[ n - 1 ] )
			{
				// an empty run: the two changes cancel
				n--;
				continue;
			}
			result[ n++ ] = position;
		}
		int[] trimmed = new int[ n + 3 ];
		System.arraycopy( result, 0, trimmed, 0, n );
		trimmed[ n ] = width;
		trimmed[ n + 1 ] = width;
		trimmed[ n + 2 ] = width;
		return trimmed;
	}

	/**
	 * Finds b1: the first changing element of the reference row to the right of a0 whose
	 * colour is the opposite of the colour of a0.
	 * @return The index of b1 in the reference row.
	 */
	private static int findB1( int[] reference, int a0, boolean white )
	{
		// Even indices hold changes to black and odd ones changes to white, so a white a0 looks at
		// even indices and a black a0 at odd ones, stepping by two.
		int j = white ? 0 : 1;
		while ( j < reference.length - 2 && reference[ j ] <= a0 )
		{
			j += 2;
		}
		// The cap keeps j + 1 inside the array; past the last change, b1 and b2 are both the
		// width.
		return Math.min( j, reference.length - 2 );
	}

	private static int readMode( ModifiedHuffmanDecoder.BitReader in )
	{
		// Reads the mode code bit by bit: "1" is 0, "011" and "010" are +1 and -1, "001" is
		// horizontal and "0001" is pass, then 6 and 7 bit codes give ±2 and ±3, with the last bit
		// choosing the sign.
		if ( in.readBit() == 1 )
		{
			return 0;
		}
		int bit = in.readBit();
		if ( bit == 1 )
		{
			return in.readBit() == 1 ? 1 : -1;
		}
		// A bit of -1 means the data has ended.
		if ( bit < 0 )
		{
			return INVALID;
		}
		bit = in.readBit();
		if ( bit == 1 )
		{
			return HORIZONTAL;
		}
		if ( bit < 0 )
		{
			return INVALID;
		}
		bit = in.readBit();
		if ( bit == 1 )
		{
			return PASS;
		}
		if ( bit < 0 )
		{
			return INVALID;
		}
		bit = in.readBit();
		if ( bit == 1 )
		{
			return in.readBit() == 1 ? 2 : -2;
		}
		if ( bit < 0 )
		{
			return INVALID;
		}
		bit = in.readBit();
		if ( bit == 1 )
		{
			return in.readBit() == 1 ? 3 : -3;
		}
		// extensions, end of line and the end of the data are not read
		return INVALID;
	}

	/**
	 * Decodes one two dimensional row.
	 * @return The changing elements of the row, or null when it cannot be read.
	 */
	private static int[] decodeRow( ModifiedHuffmanDecoder.BitReader in, int[] reference, int width )
	{
		int[] positions = new int[ 16 ];
		int count = 0;
		// a0 starts at -1, before the first pixel, so a reference change at 0 still counts as
		// right of it.
		int a0 = -1;
		boolean white = true;
		while ( a0 < width )
		{
			int mode = readMode( in );
			int j = findB1( reference, a0, white );
			int b1 = reference[ j ];
			int b2 = reference[ j + 1 ];
			// Each step adds at most two positions, so checking for room for two beforehand is
			// enough.
			if ( count + 2 > positions.length )
			{
				int[] larger = new int[ positions.length * 2 ];
				System.arraycopy( positions, 0, larger, 0, count );
				positions = larger;
			}
			if ( mode == PASS )
			{
				// Pass mode moves a0 to below b2 and keeps the colour.
				a0 = b2;
			}
			else if ( mode == HORIZONTAL )
			{
				// Horizontal mode codes two runs from a0, or from 0 at the start of the row, the
				// first in a0's colour. With a0 at 4 and runs of 3 and 2, changes are added at 7
				// and 9, a0 ends at 9, and the colour is unchanged.
				int start = a0 < 0 ? 0 : a0;
				int run1 = ModifiedHuffmanDecoder.readRun( in, white );
				int run2 = ModifiedHuffmanDecoder.readRun( in, !white );
				if ( run1 < 0 || run2 < 0 )
				{
					return null;
				}
				positions[ count++ ] = start + run1;
				positions[ count++ ] = start + run1 + run2;
				a0 = start + run1 + run2;
			}
			else if ( mode >= -3 && mode <= 3 )
			{
				int a1 = b1 + mode;
				// Vertical mode puts a1 at b1 plus the offset; a change outside 0 to width, or not
				// right of a0, makes the row unreadable.
				if ( a1 < 0 || a1 > width || a1 <= a0 && a0 >= 0 )
				{
					return null;
				}
				positions[ count++ ] = a1;
				a0 = a1;
				white = !white;
			}
			else
			{
				return null;
			}
		}
		// Cancelling and clipping by changes turns the positions into a row that can serve as the
		// next reference.
		return changes( positions, count, width );
	}

	/**
	 * Codes one row against the row above it.
	 */
	private static void encodeRow( ModifiedHuffmanDecoder.BitWriter out, int[] current, int[] reference, int width )
	{
		// An all-white row against an all-white row of width 8 has a1 = b1 = 8, so it is coded as
		// the single bit "1".
		int a0 = -1;
		boolean white = true;
		int k = 0;
		while ( a0 < width )
		{
			// a1 is the first change in the current row that lies right of a0.
			while ( k < current.length - 2 && current[ k ] <= a0 )
			{
				k++;
			}
			int a1 = current[ k ];
			int j = findB1( reference, a0, white );
			int b1 = reference[ j ];
			int b2 = reference[ j + 1 ];
			// Pass mode is used when b2 lies left of a1.
			if ( b2 < a1 )
			{
				out.writeCode( "0001" );
				a0 = b2;
			}
			else if ( Math.abs( a1 - b1 ) <= 3 )
			{
				out.writeCode( VERTICAL_CODES[ a1 - b1 + 3 ] );
				a0 = a1;
				white = !white;
			}
			else
			{
				int a2 = current[ k + 1 ];
				out.writeCode( "001" );
				// Horizontal mode is used when no vertical code reaches a1: it codes runs from a0
				// to a1 and from a1 to a2, with a0 counted as 0 at the start of the row.
				ModifiedHuffmanDecoder.writeRun( out, a1 - ( a0 < 0 ? 0 : a0 ), white );
				ModifiedHuffmanDecoder.writeRun( out, a2 - a1, !white );
				a0 = a2;
			}
		}
	}
}
