/*
 * Adapts a FileInputStream to RandomAccessSource, using the file channel's position as the
 * pointer. Every method catches IOException, prints it to standard error and returns a default: 0,
 * or -1 for the single-byte read. A caller cannot tell such a default from a real result.
 */
package com.dravomex.dynamicpdf.merger;

import java.io.FileInputStream;
import java.io.IOException;

public class FileRandomAccess extends RandomAccessSource {
	private FileInputStream file = null;
	private int offset = 0;
	public FileRandomAccess(FileInputStream inputstream){
		file = inputstream;
	}
	
	public int available()
	{
		int returnVal = 0;
		try
		{
			returnVal = file.available();
		}
		catch (IOException ioex)
        {
			ioex.printStackTrace(System.err);
		}
		return returnVal;
	}
	@Override
	public void close()
	{
		try
		{
		file.close();
		}
		catch (IOException ioex)
        {
			ioex.printStackTrace(System.err);
		}
	}
	
	@Override
	public int getFilePointer()
	{
		int inLength = 0;
		try
		{
			// The channel position is a long; the cast limits usable positions to the int range.
			inLength =(int)file.getChannel().position();
		}
		catch (IOException ioex)
		{
			ioex.printStackTrace(System.err);
		}
		return inLength;
	}
	
	@Override
	public int length()
	{
		int inLength = 0;
		try
		{
			// The length is the current position plus the remaining bytes; for example, position
			// 40 with 60 available gives 100.
			inLength =getFilePointer() + file.available();
		}
		catch (IOException ioex)
		{
			ioex.printStackTrace(System.err);
		}
		return inLength;
	}
	
	@Override
	public int read()
	{
		int inToReturn = -1;
		try
		{
			inToReturn= file.read();
		}
		catch (IOException ioex)
		{
			ioex.printStackTrace(System.err);
		}
		return inToReturn;
	}
	
	@Override
	public int read(byte[] b, int off, int length)
	{
		int returnValue = 0;
		try
		{
			returnValue =file.read(b, off, length);
		}
		catch (IOException ioex)
		{
			ioex.printStackTrace(System.err);
		}
		return returnValue;
	}
	
	@Override
	public void seek(int pos)
	{
		try{
			// FileInputStream.skip on a file accepts a negative count, so skipping minus the
			// current position rewinds to offset 0 before the forward skip to pos.
			file.skip((file.getChannel().position())*-1);
			file.skip(pos);
		}catch (IOException ioex)
			{
				ioex.printStackTrace(System.err);
			}
	}
	
	 @Override
	 public int skip(int n)
	 {
		 int returnValue = 0;
		 try
		 {
		 // The returned count may be smaller than n near the end of the file.
		 returnValue = (int)file.skip(n);
		 }
		 catch (IOException ioex)
			{
				ioex.printStackTrace(System.err);
			}
		 return returnValue;
	 }
}
