/*
 * Wraps an in-memory ByteArrayInputStream as a RandomAccessSource. The total size is fixed at
 * construction, and the position is worked out from how many bytes remain. seek rewinds the stream
 * to its mark and skips forward, so positions count from that mark.
 */
package com.dravomex.dynamicpdf.merger;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class ByteArrayRandomAccess extends RandomAccessSource {
	private ByteArrayInputStream input = null;
	private int size = 0;
	
	public ByteArrayRandomAccess(ByteArrayInputStream input)
	{
		// The reset comes before measuring so that size counts from the mark rather than from
		// wherever the caller left the stream.
		input.reset();
		this.input = input;
		size = this.input.available();
	}
	
	public ByteArrayRandomAccess(byte[] inBuffer)
	{
		input = new ByteArrayInputStream(inBuffer);
		size = input.available();
	}
	
	public int available()
	{
		return input.available();
	}
	
	@Override
	public void close()
	{
		try
		{
			input.close();
			input = null;
		}
        catch(IOException ioex)
        {
        	ioex.printStackTrace(System.err);
        }
	}
	
	@Override
	public int getFilePointer()
	{
		// For example, size 100 with 30 bytes still available gives pointer 70.
		return (size - input.available());
	}
	
	@Override
	public int length()
	{
		return size;
	}
	
	@Override
	public int read()
	{
		int returnValue = -1;
		try
		{
			returnValue = input.read();
		}
        catch(Exception ex)
        {
        	ex.printStackTrace(System.err);
        }
		return returnValue;
	}
	
	@Override
	public int read(byte[] b, int off, int len)
	{
		return input.read(b,off,len);
	}
	
	@Override
	public void seek(int pos)
	{
		// skip on a ByteArrayInputStream stops at the end, so a pos beyond size leaves the pointer
		// at size.
		input.reset();
		input.skip(pos);
	}
	
	@Override
	public int skip(int n)
	{
		return (int)input.skip(n);
	}
}
