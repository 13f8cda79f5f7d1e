/*
 * Base for TIFF readers that read 16 and 32 bit values in the file's byte order, from the file or
 * from byte arrays, over one ByteSource. readBytes and readInto seek the source before each read,
 * so the source position is not kept across calls.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.io.ByteSource;

/**
 * Reads the values of a TIFF file in the byte order of the file.
 */
public abstract class TiffReader
{
	private ByteSource source;

	public TiffReader( ByteSource source )
	{
		this.source = source;
	}

	ByteSource getSource()
	{
		return source;
	}

	void setPosition( int position )
	{
		source.seek( position );
	}

	/**
	 * Reads a 16 bit value at the offset of the file.
	 */
	abstract int readShort( int offset );

	/**
	 * Reads a 16 bit value at the offset of the array.
	 */
	abstract int readShortFrom( byte[] src, int offset );

	/**
	 * Reads a 32 bit value at the offset of the array.
	 */
	abstract int readLongFrom( byte[] src, int offset );

	/**
	 * Reads a 32 bit value at the offset of the file.
	 */
	public abstract int readLong( int offset );

	/**
	 * Reads bytes at the offset of the file.
	 */
	byte[] readBytes( int offset, int length )
	{
		byte[] bytes = new byte[ length ];
		readInto( offset, bytes, 0, length );
		return bytes;
	}

	/**
	 * Reads bytes at the offset of the file into the array.
	 */
	void readInto( int offset, byte[] destination, int start, int length )
	{
		// Seeks to the offset, then reads length bytes into the array starting at start.
		setPosition( offset );
		source.read( destination, start, length );
	}
}
