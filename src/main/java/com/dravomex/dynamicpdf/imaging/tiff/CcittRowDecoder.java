/*
 * Copies the codes of each row of one strip into a shared output buffer bit by bit, dropping end
 * of line codes and row fill, so that several strips can be appended into one stream. The
 * constructor does all the work, and getByteIndex and getBitOffset tell the next strip where to
 * start. Rows are found by calling decodeRow without a bitmap, which only moves the reader past
 * the row's codes.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

/**
 * Reads the rows of one strip of one dimensional CCITT data (ITU-T T.4, TIFF compression 3)
 * and copies the codes of each row, without end of line codes or fill bits, to the end of
 * the data gathered so far, so that the strips join into one stream.
 */
class CcittRowDecoder
{
	private int byteIndex;
	private int bitOffset;

	/**
	 * @param strip The data of the strip.
	 * @param width The number of pixels a row.
	 * @param rows The number of rows of the strip.
	 * @param byteAligned Whether every row of the strip starts on a byte boundary.
	 * @param output The data gathered so far.
	 * @param byteIndex The byte of the output to go on at.
	 * @param bitOffset The bit of that byte (0 is the high bit) to go on at.
	 */
	CcittRowDecoder( byte[] strip, int width, int rows, boolean byteAligned, byte[] output, int byteIndex, int bitOffset )
	{
		ModifiedHuffmanDecoder.BitReader in = new ModifiedHuffmanDecoder.BitReader( strip );
		int out = byteIndex * 8 + bitOffset;
		int limit = output.length * 8;
		for ( int row = 0; row < rows; row++ )
		{
			while ( ModifiedHuffmanDecoder.skipEndOfLine( in ) )
			{
			}
			int start = in.position;
			if ( !ModifiedHuffmanDecoder.decodeRow( in, null, 0, width ) )
			{
				break;
			}
			int end = in.position;
			if ( out + end - start > limit )
			{
				// Stops before a row that would not fit, so nothing is written past the end of the
				// output.
				break;
			}
			for ( int bit = start; bit < end; bit++ )
			{
				if ( in.bitAt( bit ) == 1 )
				{
					// Bits are only ORed in, so the output past the starting bit must still be
					// zero for the copied codes to come out right.
					output[ out >> 3 ] |= ( byte ) ( 0x80 >>> ( out & 7 ) );
				}
				out++;
			}
			if ( byteAligned )
			{
				// The number of bits up to the next byte boundary: at bit 13 this is -13 & 7 = 3,
				// and at bit 16 it is 0.
				int free = -in.position & 7;
				int zeros = 0;
				while ( zeros < free + 11 && in.position + zeros < strip.length * 8 && in.bitAt( in.position + zeros ) == 0 )
				{
					zeros++;
				}
				// Aligns when fewer than 11 zeros follow, meaning no end of line code comes next
				// and the rest of the byte is fill. It also aligns when the count reached its cap
				// of free + 11, meaning fill runs into an end of line code. Otherwise the zeros
				// are left for skipEndOfLine.
				if ( zeros < 11 || zeros == free + 11 )
				{
					in.alignToByte();
				}
			}
		}
		// An output bit position of 21 becomes byte 2, bit 5.
		this.byteIndex = out >> 3;
		this.bitOffset = out & 7;
	}

	/**
	 * Gets the byte of the output that the next strip goes on at.
	 */
	int getByteIndex()
	{
		return byteIndex;
	}

	/**
	 * Gets the bit of that byte that the next strip goes on at.
	 */
	int getBitOffset()
	{
		return bitOffset;
	}
}
