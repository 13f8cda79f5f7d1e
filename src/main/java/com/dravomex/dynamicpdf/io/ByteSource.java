/*
 * Declares a byte source read from a movable position, with end-of-data reported as -1 by the
 * single-byte read. skip is the one method with a body; it is built on getFilePointer and seek, so
 * every subclass gets it from those two.
 */
package com.dravomex.dynamicpdf.io;

/**
 * A source of bytes that is read from a current position which can be moved.
 */
public abstract class ByteSource
{
	/**
	 * Reads the byte at the current position and moves past it.
	 * @return The byte as a value from 0 to 255, or -1 at the end of the source.
	 */
	public abstract int read();

	/**
	 * Reads bytes from the current position into the array.
	 * @return The number of bytes read.
	 */
	public abstract int read( byte[] buffer, int offset, int length );

	/**
	 * Moves the current position to the given offset from the start.
	 */
	public abstract void seek( int position );

	/**
	 * Moves the current position on by the given number of bytes.
	 */
	public void skip( int count )
	{
		// A negative count moves back. Any range check is left to the subclass's seek.
		seek( getFilePointer() + count );
	}

	/**
	 * Gets the current position.
	 */
	public abstract int getFilePointer();

	/**
	 * Gets the number of bytes of the source.
	 */
	public abstract int length();

	/**
	 * Closes the source.
	 */
	public abstract void close();
}
