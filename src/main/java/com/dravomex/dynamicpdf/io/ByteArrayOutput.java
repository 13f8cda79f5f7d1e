/*
 * Appends bytes to an array that grows as needed, with length counting the bytes that are valid.
 */
package com.dravomex.dynamicpdf.io;

/**
 * A growable byte buffer that data is appended to.
 */
public class ByteArrayOutput
{
	private byte[] buffer;
	private int length = 0;

	public ByteArrayOutput( int capacity )
	{
		buffer = new byte[ Math.max( capacity, 16 ) ];
	}

	/**
	 * Appends bytes to the buffer, growing it when needed.
	 */
	public void write( byte[] data, int offset, int count )
	{
		if ( length + count > buffer.length )
		{
			// The array doubles, or grows to exactly what is needed when doubling is not enough:
			// 16 bytes holding 10, plus 30 more, gives max(32, 40) = 40.
			byte[] larger = new byte[ Math.max( buffer.length * 2, length + count ) ];
			System.arraycopy( buffer, 0, larger, 0, length );
			buffer = larger;
		}
		System.arraycopy( data, offset, buffer, length, count );
		length += count;
	}

	/**
	 * Gets the buffer; only the first getLength() bytes are valid.
	 */
	public byte[] getBuffer()
	{
		return buffer;
	}

	public int getLength()
	{
		return length;
	}
}
