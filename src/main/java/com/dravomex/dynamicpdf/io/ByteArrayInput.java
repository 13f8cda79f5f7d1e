/*
 * Reads bytes from an array held in memory, at a position that read, seek and skip move; the array
 * is used as given, and close does nothing.
 */
package com.dravomex.dynamicpdf.io;

/**
 * A byte source over an array held in memory.
 */
public class ByteArrayInput extends ByteSource
{
	private byte[] data;
	private int position = 0;

	public ByteArrayInput( byte[] data )
	{
		this.data = data;
	}

	@Override
	public int read()
	{
		if ( position >= data.length )
		{
			return -1;
		}
		// The mask turns the signed byte into 0 to 255, so a stored 0xFF is never mistaken for the
		// -1 end marker.
		return data[ position++ ] & 0xFF;
	}

	@Override
	public int read( byte[] buffer, int offset, int length )
	{
		int count = Math.min( length, data.length - position );
		// At or past the end this returns 0, not -1, and so does a request for 0 bytes.
		if ( count <= 0 )
		{
			return 0;
		}
		System.arraycopy( data, position, buffer, offset, count );
		position += count;
		return count;
	}

	@Override
	public void seek( int position )
	{
		this.position = position;
	}

	@Override
	public int getFilePointer()
	{
		return position;
	}

	@Override
	public int length()
	{
		return data.length;
	}

	@Override
	public void close()
	{
	}
}
