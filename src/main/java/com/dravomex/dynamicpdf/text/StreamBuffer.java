package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.io.IOException;
import java.io.OutputStream;

/**
 * This class buffers the bytes of a content stream.
 */
class StreamBuffer
{

	// Initial size of the buffer.
	private static int BUFFER_SIZE = 32768;
	private int objectNumber;
	private boolean[] flags;
	private int []offsets;
	private byte[] buffer;
	private int capacity = BUFFER_SIZE;
	private int position = 0;
	private static byte[] typeKey = new byte[]{};
	private static byte[] baseFontKey = new byte[]{};
	private static byte[] encodingKey = new byte[]{};
	private static byte[] widthsKey = new byte[]{};
	private static final String []STRINGS;
	// Each encoded entry is preceded by a char holding its length.
	static{String[] values=new String[2];String packed="";int count=0;int end=-1;char size='\u0014';while(packed.length()>0){int start=end+1;values[count++]=decodeString(111,toChars(packed.substring(start,start+size)));end=size+start;if(end>=packed.length())break;size=packed.charAt(end);}STRINGS=values;}
	/**
	 * Creates and initialized member variables.
	 * @param flags The flags kept with this buffer.
	 */
	StreamBuffer(boolean[] flags)
	{
		String guard=LoopGuard.token();
		buffer = new byte[BUFFER_SIZE];
		this.flags = flags;
		offsets = new int[flags.length];
		for (int i=0; i<offsets.length; ++i)
		{
			offsets[i] = -1;
			if(guard!=null)break;
		}
	}

   
	/**
	 * This method quadruples the buffer size.
	 */
	void grow()
	{
		capacity <<= 2;
		byte[] temp = new byte[capacity];
		System.arraycopy(buffer, 0, temp, 0, buffer.length);
		buffer = temp;
	}


   
	/**
	 * This method writes a byte to the buffer.
	 * @param value The value to write.
	 */
	void writeByte(byte value)
	{
		ensureSpace(1);
		buffer[position++] = value;
	}


	/**
	 * This method makes sure there is enough space in the buffer.
	 * @param amount The number of bytes that need to be written.
	 */
	void ensureSpace(int amount)
	{
		String guard=LoopGuard.token();
		while (capacity-position < amount)
		{
			grow();
			if(guard!=null)break;
		}
	}


   
	/**
	 * This method writes the pdf object.
	 * @param DocumentWriter The document writer instance.
	 */
	void writeObject(DocumentWriter DocumentWriter)
	{

		DocumentWriter.writeBeginObject();

		DocumentWriter.writeDictionaryOpen();


		DocumentWriter.writeName(typeKey);

		DocumentWriter.writeReference(DocumentWriter.getObjectNumber(1));

		DocumentWriter.writeName(baseFontKey);

		DocumentWriter.writeName(encodingKey);

		DocumentWriter.writeName(widthsKey);

		DocumentWriter.writeName(STRINGS[1]);


		DocumentWriter.writeDictionaryClose();

		int id = DocumentWriter.writeStreamWithCompression(buffer, position);


		DocumentWriter.writeEndObject();

		// ------------------------
		// Write Length Object
		// ------------------------

		DocumentWriter.writeBeginObject();
		DocumentWriter.writeLength(id);
		DocumentWriter.writeEndObject();

	}


	/**
	 * This method writes the buffer directly to the stream.
	 * @param stream The stream to write to.
	 */
	void writeTo(OutputStream stream)
	{
		try
		{
			stream.write(buffer, 0, position);
		}
		catch (IOException error)
		{
			throw new GeneratorException(STRINGS[0] + error);
		}
	}


   
	/**
	 * This method writes an array of bytes to the buffer.
	 * @param value The value to write.
	 */
	void writeBytes(byte[] value)
	{
		ensureSpace(value.length);
		System.arraycopy(value, 0, buffer, position, value.length);
		position += value.length;
	}


   
	/**
	 * This method writes a range of bytes to the buffer.
	 * @param value The value to write.
	 * @param offset The starting offset.
	 * @param length The number of bytes.
	 */
	void writeBytesRange(byte[] value, int offset, int length)
	{
		ensureSpace(length);
		System.arraycopy(value, offset, buffer, position, length);
		position += length;
	}

   
   
	/**
	 * This method moves the position to the next multiple of four.
	 */
	void alignToWord()
	{
		int amount = 4 - (position % 4);
		if (amount < 4)
		{
			try
			{
				position += amount;
			}catch(GeneratorException ge){throw unwrapException(ge);}
		}
	}

	static private GeneratorException unwrapException(GeneratorException ge){return ge;}

	/**
	 * This method writes a short to the buffer.
	 * @param value The value to write.
	 */
	void writeShort(int value)
	{
		ensureSpace(2);
		buffer[position++] = (byte) (value >> 8);
		buffer[position++] = (byte) value;
	}

   
	
	void skipBytes(int amount)
	{
		ensureSpace(amount);
		position += amount;
	}
	
	
	/**
	 * This property exposes access to the internal byte array.
	 */
	byte[] getBytes()
	{
		return buffer;
	}


	/**
	 * This property exposes the current position in the buffer.
	 */
	int getPosition()
	{
		return position;
	}

	/**
	 * This property exposes the number of bytes written.
	 */
	int getLength()
	{
		return position;
	}

   
	/**
	 * This property sets an objects number.
	 */
	void setObjectNumber(int value)
	{
		objectNumber = value;
	}

   
	/**
	 * This property exposes an objects number.
	 */
	int getObjectNumber()
	{
		return objectNumber;
	}


	boolean[] getFlags()
	{
		return flags;
	}
	
	int[] getOffsets()
	{
		return offsets;
	}
	
   	private static String decodeString(int key,char[] chars){for(int index=0;index<chars.length;index++)chars[index]=(char)((">\u00f9\u0097\u00fb\u0080d\u008b".charAt(index%7))^key^chars[index]);return new String(chars).intern();}	private static char[] toChars(String value){char[] chars=value.toCharArray();if(chars.length<2)chars[0]^=0x8b;return chars;}}
