/*
 * Reads a file through a FileInputStream and moves about in it through the stream's FileChannel.
 * The two share one file position, so seek and getFilePointer act on the same position that reads
 * advance. Every IOException is rethrown as a GeneratorException carrying its message.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * A byte source over a file.
 */
public class FileByteSource extends ByteSource
{
	private FileInputStream stream;
	private FileChannel channel;

	public FileByteSource( FileInputStream stream )
	{
		this.stream = stream;
		this.channel = stream.getChannel();
	}

	@Override
	public int read()
	{
		try
		{
			return stream.read();
		}
		catch ( IOException e )
		{
			throw new GeneratorException( e.getMessage() );
		}
	}

	@Override
	public int read( byte[] buffer, int offset, int length )
	{
		try
		{
			int total = 0;
			// Keeps reading because one read may return fewer bytes than asked. It stops early
			// only at end of file, so the result is less than length only there, and 0 when
			// already at the end.
			while ( total < length )
			{
				int n = stream.read( buffer, offset + total, length - total );
				if ( n < 0 )
				{
					break;
				}
				total += n;
			}
			return total;
		}
		catch ( IOException e )
		{
			throw new GeneratorException( e.getMessage() );
		}
	}

	@Override
	public void seek( int position )
	{
		try
		{
			// Moving the channel also moves where the next stream read starts.
			channel.position( position );
		}
		catch ( IOException e )
		{
			throw new GeneratorException( e.getMessage() );
		}
	}

	@Override
	public int getFilePointer()
	{
		try
		{
			return ( int ) channel.position();
		}
		catch ( IOException e )
		{
			throw new GeneratorException( e.getMessage() );
		}
	}

	@Override
	public int length()
	{
		try
		{
			return ( int ) channel.size();
		}
		catch ( IOException e )
		{
			throw new GeneratorException( e.getMessage() );
		}
	}

	@Override
	public void close()
	{
		try
		{
			// Closing the stream closes its channel as well.
			stream.close();
		}
		catch ( IOException e )
		{
			throw new GeneratorException( e.getMessage() );
		}
	}
}
