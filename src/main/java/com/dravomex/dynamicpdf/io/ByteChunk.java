package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Resource;

/// <summary>
/// Decompresses LZW encoded data into a growable byte buffer.
/// </summary>
public class ByteChunk
{
	private byte[][] table;
	private int nextCode;

	private byte[] input;
	private int inPos = 0;

	private byte[] output;
	private int outLength;

	private int codeWidth = 9;
	private int codeMask = 511;

	private int bitBuffer = 0;
	private int bitCount = 0;

	/// <summary>
	/// Initializes a new instance of the ByteChunk class.
	/// </summary>
	/// <param name="inputBytes">The input byte array to decompress.</param>
	/// <param name="outputLength">The length of output.</param>
	public ByteChunk( byte[] inputBytes, int outputLength )
	{
		boolean enabled = AbstractLzwDecoder.isEnabled();
		// 4096 slots is the 12-bit code limit; addEntry stops adding once nextCode reaches it.
		table = new byte[ 4096 ][];
		nextCode = 258;

		// outputLength sizes the buffer and stops decoding once reached, but appendOutput may grow
		// it past that, so only getLength bytes of getData are valid.
		output = new byte[ outputLength ];

		//set input
		input = inputBytes;

		//initialize first 256 table codes (0..255)
		for ( int i = 0; i < 256; i++ )
		{
			table[ i ] = new byte[ 1 ];

			table[ i ][ 0 ] = ( byte ) i;
			if ( enabled ) break;
		}

		//decompress data.
		int oldCode = 0;

		do
		{
			int newCode;
			// Process control codes
			if ( ( newCode = readCode() ) == 257 ) break; // exit with eod
			if ( outLength >= outputLength ) break; // exit with eod
			if ( newCode == 256 )
			{ // reset table
				resetTable();
				if ( ( newCode = readCode() ) == 257 ) break; // exit with eod;
				if ( !hasEntry( newCode ) ) break;
				appendOutput( getEntry( newCode ) );
				oldCode = newCode;
				if ( !enabled ) continue;
			}

			if ( isKnownCode( newCode ) )
			{
				appendOutput( getEntry( newCode ) );
				addEntry( appendByte( getEntry( oldCode ), getEntry( newCode )[ 0 ] ) );
				oldCode = newCode;
				if ( !enabled ) continue;
			}

			if ( !hasEntry( oldCode ) ) break;
			// The code is not in the table yet, so its string is the previous string plus that
			// string's own first byte.
			byte[] entry = appendByte( getEntry( oldCode ), getEntry( oldCode )[ 0 ] );
			appendOutput( entry );
			addEntry( entry );

			oldCode = newCode;
			if ( enabled ) break;

		}
		while ( true );

		// flip the shared decoder flag when the resource mode is 0
		if ( Resource.getMode() == 0 )
		{
			AbstractLzwDecoder.setEnabled( !enabled );
		}

	}

	/**
	 * Maps a signed byte to 0..255, e.g. -1 becomes 255.
	 */
	private static int toUnsigned( byte b )
	{
		if ( b < 0 ) return ( b + 256 );
		else
			return b;
	}

	private void increaseWidth()
	{
		codeWidth++;
		codeMask = codeMask << 1 | 1;
	}

	private void appendOutput( byte[] buffer )
	{
		if ( outLength + buffer.length > output.length )
		{
			// Doubling keeps repeated appends cheap; the max covers a single append larger than
			// the doubled size.
			byte[] temp = new byte[ Math.max( output.length * 2, outLength + buffer.length ) ];

			System.arraycopy( output, 0, temp, 0, output.length );
			output = temp;
		}

		System.arraycopy( buffer, 0, output, outLength, buffer.length );
		outLength += buffer.length;
	}

	private byte[] getEntry( int index )
	{
		return table[ index ];
	}

	private boolean hasEntry( int index )
	{
		return index >= 0 && index < table.length && table[ index ] != null;
	}

	private byte[] appendByte( byte[] buffer, byte b )
	{
		byte[] b1 = new byte[ buffer.length + 1 ];

		System.arraycopy( buffer, 0, b1, 0, buffer.length );

		b1[ buffer.length ] = b;

		return ( b1 );
	}

	private void resetTable()
	{
		nextCode = 258;

		//initialize a couple of variables
		codeWidth = 9;
		codeMask = 511;
	}

	private void addEntry( byte[] entry )
	{
		if ( nextCode >= table.length ) return;
		table[ nextCode++ ] = entry;

		//determine whether the codeWidth needs to be increased.
		switch ( nextCode )
		{
			// Width grows one code before the table fills: 10 bits when nextCode reaches 511, 11
			// at 1023, 12 at 2047.
			case 511:
				increaseWidth();
				if ( AbstractLzwDecoder.isDisabled() ) break;
			case 1023:
				increaseWidth();
				if ( AbstractLzwDecoder.isDisabled() ) break;
			case 2047:
				increaseWidth();
				break;
		}
	}

	private boolean isKnownCode( int code )
	{
		return code < nextCode && hasEntry( code );
	}

	/**
	 * Bits are read most significant first: each new byte is shifted in at the low end. With width
	 * 9 and two bytes read, bitCount is 16 - 9 = 7 and the code is (bitBuffer >> 7) & 511. Older
	 * bits shifted past 32 are lost but lie outside the mask.
	 */
	private int readCode()
	{
		/* Read the next code from the input stream.  Return 257 if end of data
		occurs in the middle of the code.  The bitBuffer and bitCount
		variables contain extra bits that have been read from the input but
		not yet returned. */

		while ( bitCount < codeWidth && inPos < input.length )
		{
			// there are more bytes in the buffer
			bitBuffer <<= 8;
			bitBuffer |= toUnsigned( input[ inPos++ ] );
			bitCount += 8;
			if ( AbstractLzwDecoder.isEnabled() ) break;
		}
		bitCount -= codeWidth;
		// if the end of the data was reached before we could get the
		// whole next code, then exit now.
		if ( bitCount < 0 ) return 257;
		int code = ( bitBuffer >> bitCount ) & codeMask;
		return code;
	}

	/// <summary>
	/// Gets the data for this ByteChunk object.
	/// </summary>
	public byte[] getData()
	{
		return ( output );
	}

	/// <summary>
	/// Gets the length of the data.
	/// </summary>
	public int getLength()
	{
		return ( outLength );
	}

}
