/*
 * Holds a growable array of content bytes with a link to a next chunk, so chunks can form a chain.
 * Bytes are added either raw (appendByte, appendBytes, appendNumber) or through append, which
 * escapes parentheses, backslash, CR and LF while a string literal opened by begin is still open;
 * end closes it. write, add, writeByte, beginString and endString only forward to those methods.
 */
package com.dravomex.dynamicpdf.io;

/**
 * A chunk of content stream bytes; chunks are chained by a ContentBuffer.
 * Bytes appended between begin() and end() form a PDF string literal and are
 * escaped as such.
 */
public class ByteChunk2
{
	private byte[] data;
	private int count = 0;
	private ByteChunk2 next = null;
	private boolean inString = false;

	public ByteChunk2( int size )
	{
		data = new byte[ size ];
	}

	public byte[] getData()
	{
		return data;
	}

	public int getCount()
	{
		return count;
	}

	public int getLength()
	{
		return count;
	}

	/**
	 * A smaller count drops the bytes past it from getCount and getLength, though they stay in the
	 * array.
	 */
	public void setCount( int count )
	{
		this.count = count;
	}

	public ByteChunk2 getNext()
	{
		return next;
	}

	public void setNext( ByteChunk2 next )
	{
		this.next = next;
	}

	/**
	 * Makes room for at least the given number of bytes, keeping what is held.
	 */
	public void grow( int size )
	{
		// The array only ever grows: a smaller size is ignored, and the first count bytes are
		// copied to the new array.
		if ( size > data.length )
		{
			byte[] temp = new byte[ size ];
			System.arraycopy( data, 0, temp, 0, count );
			data = temp;
		}
	}

	private void ensure( int extra )
	{
		if ( count + extra > data.length )
		{
			// Doubles the array, or takes exactly what is needed when doubling is not enough:
			// length 8, count 7 and extra 20 give 27.
			grow( Math.max( data.length * 2, count + extra ) );
		}
	}

	/**
	 * Appends a byte as it is.
	 */
	public void appendByte( byte b )
	{
		ensure( 1 );
		data[ count++ ] = b;
	}

	public void add( byte b )
	{
		appendByte( b );
	}

	public void appendBytes( byte[] b )
	{
		ensure( b.length );
		System.arraycopy( b, 0, data, count, b.length );
		count += b.length;
	}

	public void write( byte[] b )
	{
		appendBytes( b );
	}

	public void append( byte[] b )
	{
		for ( int i = 0; i < b.length; i++ )
		{
			append( b[ i ] );
		}
	}

	/**
	 * Appends a byte, escaped when it stands inside a string literal.
	 */
	public void append( byte b )
	{
		if ( inString )
		{
			// Inside a literal, a(b comes out as a\(b and a line feed as \n. Outside one, every
			// byte passes as it is.
			switch ( b )
			{
				case '(':
				case ')':
				case '\\':
					appendByte( ( byte ) '\\' );
					appendByte( b );
					return;
				case '\r':
					appendByte( ( byte ) '\\' );
					appendByte( ( byte ) 'r' );
					return;
				case '\n':
					appendByte( ( byte ) '\\' );
					appendByte( ( byte ) 'n' );
					return;
			}
		}
		appendByte( b );
	}

	public void writeByte( byte b )
	{
		append( b );
	}

	/**
	 * Appends a number the way PDF expects it.
	 */
	public void appendNumber( float value )
	{
		// The digits go in raw, without escaping, even inside a string literal.
		String s = DocumentWriter.formatNumber( value );
		ensure( s.length() );
		for ( int i = 0; i < s.length(); i++ )
		{
			data[ count++ ] = ( byte ) s.charAt( i );
		}
	}

	public void appendNumber( int value )
	{
		String s = Integer.toString( value );
		ensure( s.length() );
		for ( int i = 0; i < s.length(); i++ )
		{
			data[ count++ ] = ( byte ) s.charAt( i );
		}
	}

	/**
	 * Begins a string literal.
	 */
	public void begin()
	{
		// The '(' goes out before inString is set, and end clears inString before ')', so the
		// delimiters themselves are never escaped.
		appendByte( ( byte ) '(' );
		inString = true;
	}

	/**
	 * Ends a string literal.
	 */
	public void end()
	{
		inString = false;
		appendByte( ( byte ) ')' );
	}

	public void beginString()
	{
		begin();
	}

	public void endString()
	{
		end();
	}
}
