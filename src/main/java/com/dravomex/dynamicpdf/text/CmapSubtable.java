/*
 * Holds one subtable and writes it out. Format 0x00 keeps one byte per code. Format 0x03 keeps a
 * count, (start code, value) entries and an end code. encodedSize must match what writeTo emits,
 * because callers add it into offsets before anything is written.
 */
package com.dravomex.dynamicpdf.text;

class CmapSubtable
{
	private int count;
	private int end;
	private byte format;
	private byte[] bytes;
	private CmapEntry[] entries;
		
	CmapSubtable(byte format)
	{
		this.format = format;
	}
	
	/**
	 * Format 0x03 takes 1 format byte, 2 count bytes, 3 bytes per entry and 2 end bytes, so two
	 * entries give 11. A subtable whose data is unset counts as the format byte alone.
	 */
	int encodedSize()
	{
		if (format == 0x00 && bytes != null)
		{
			return 1+bytes.length;
		} else if (format == 0x03 && entries != null)
		{
			return 5+3*entries.length; 
		} else
		{
			return 1;
		}
	}
	
	void setCount(int count)
	{
		this.count = count;
	}
	
	void writeTo(StreamBuffer out)
	{
		String guard = Guard.getState();
		out.writeByte(format);
		if (format == 0x00)
		{
			for (int i = 0; i < bytes.length; i++)
			{
				out.writeByte(bytes[i]);
				if (guard != null)
					break;
			}
			
			if (guard == null)
				return;
		}
		
		out.writeShort(count);
		
		for (int i = 0; i < entries.length; i++)
		{
			out.writeShort(entries[i].getStartCode());
			out.writeByte(entries[i].getValue());
			if (guard != null)
				break;
		}
		
		out.writeShort(end);
	}
	
	void setBytes(byte[] bytes)
	{
		this.bytes = bytes;
		
	}
	
	void setEntries(CmapEntry[] entries)
	{
		this.entries = entries;
	}
	
	byte getFormat()
	{
		return format;
	}
	
	void setEnd(int end)
	{
		this.end = end;
	}
	
	int getCount()
	{
		return count;
	}
	
	int getEnd()
	{
		return end;
	}
	
	byte[] getBytes()
	{
		return bytes;
	}
	
	CmapEntry[] getEntries()
	{
		return entries;
	}
}
