/*
 * Collects bytes in a growable array: 32- and 16-bit numbers big-endian, runs of zero bytes, and
 * values packed most significant bit first across byte boundaries. Bit fields build up in bits
 * until eight are ready, and newLine pads a partial byte with zero bits. encrypt replaces the
 * contents with their encrypted form, and writeTo copies the valid bytes to a stream.
 */
package com.dravomex.dynamicpdf.io;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Growing buffer of binary data for the hint stream of a linearized document:
 * whole numbers written big-endian and values packed bit by bit.
 */
public class ByteBuffer
{
	private XrefTableWriter owner;
	private byte[] data = new byte[ 256 ];
	private int length = 0;
	// bits waiting to fill the next byte
	private int bits = 0;
	private int bitCount = 0;

	ByteBuffer( XrefTableWriter owner )
	{
		this.owner = owner;
	}

	private void append( int b )
	{
		// The array doubles each time it fills: 256, then 512, and so on.
		if ( length == data.length )
		{
			byte[] temp = new byte[ data.length * 2 ];
			System.arraycopy( data, 0, temp, 0, length );
			data = temp;
		}
		data[ length++ ] = ( byte ) b;
	}

	/**
	 * Gets the number of bits needed for a value.
	 */
	int sizeOf( int value )
	{
		// 5 needs 3 bits, 0 needs none, and any negative value needs 32.
		return 32 - Integer.numberOfLeadingZeros( value );
	}

	/**
	 * Gets the number of bits needed for the difference between the greatest and least values.
	 */
	int bitsFor( int min, int max )
	{
		// For example, min 3 and max 10 give sizeOf(7), which is 3 bits per field.
		return sizeOf( max - min );
	}

	/**
	 * Writes a 32-bit number.
	 */
	void writeInt( int value )
	{
		// append keeps only the low 8 bits, so each shift picks one byte: 0x01020304 gives 01 02
		// 03 04. Whole bytes go in at once, ahead of any bits still pending, so newLine must come
		// first when bit fields were written before.
		append( value >>> 24 );
		append( value >>> 16 );
		append( value >>> 8 );
		append( value );
	}

	/**
	 * Writes a 16-bit number.
	 */
	void writeValue( int value )
	{
		append( value >>> 8 );
		append( value );
	}

	/**
	 * Writes the given number of zero bytes.
	 */
	void writeWidth( int count )
	{
		for ( int i = 0; i < count; i++ )
		{
			append( 0 );
		}
	}

	/**
	 * Writes a value in the given number of bits.
	 */
	void writeField( int value, int width )
	{
		for ( int i = width - 1; i >= 0; i-- )
		{
			// writeField(5, 3) adds the bits 1, 0 and 1. A byte is stored only when the eighth bit
			// arrives, so length does not yet count pending bits.
			bits = ( bits << 1 ) | ( ( value >>> i ) & 1 );
			if ( ++bitCount == 8 )
			{
				append( bits );
				bits = 0;
				bitCount = 0;
			}
		}
	}

	/**
	 * Pads the bits written so far to a whole byte.
	 */
	void newLine()
	{
		if ( bitCount > 0 )
		{
			// Three pending bits 101 are shifted left by 5 and stored as 10100000.
			append( bits << ( 8 - bitCount ) );
			bits = 0;
			bitCount = 0;
		}
	}

	int length()
	{
		return length;
	}

	/**
	 * Encrypts the data with the given object's key; offsets taken before stay those of the decoded data.
	 */
	void encrypt( Encrypter encrypter, int objectNumber )
	{
		encrypter.reset( objectNumber );
		// copyOf trims the array to length, so spare capacity is not encrypted. The new length is
		// the size of the encrypted data.
		data = encrypter.encrypt( java.util.Arrays.copyOf( data, length ) );
		length = data.length;
	}

	void writeTo( OutputStream stream ) throws IOException
	{
		stream.write( data, 0, length );
	}
}
