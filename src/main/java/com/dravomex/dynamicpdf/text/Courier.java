package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Resource;

import java.util.Hashtable;

/**
 * This class represents the Courier font.
 */
public class Courier extends CoreLatinFont
{

	private static final String []STRINGS;
	// Each encoded entry is preceded by a char holding its length.
   	static{String[] values=new String[2];String packed="";int count=0;int end=-1;char size='\u0007';while(packed.length()>0){int start=end+1;values[count++]=decodeString(219,toChars(packed.substring(start,start+size)));end=size+start;if(end>=packed.length())break;size=packed.charAt(end);}STRINGS=values;}	/**
	 * Caches the uids associated with a unique encoding.
	 */
	private static Hashtable uidCache = new Hashtable();


	/**
	 * Creates and initializes member variables.
	 */
	public Courier(SingleByteEncoder encoder)
	{
		// Call the super constructor passing in the default widths, 
		// the encoder, and the uid.
		super(
				600,
				encoder,
				getCachedUid(encoder),
				"Courier",
				(short)833, 
				(short)-300,
				(short)17);
	}


	private static long getCachedUid(SingleByteEncoder encoder)
	{
		if (uidCache.containsKey(encoder))
		{
			return ((Long)uidCache.get(encoder)).longValue();
		}
		else
		{
			long uid = Resource.newUid();
			uidCache.put(encoder, new Long(uid));
			return uid;
		}
	}


	/*form font names*/
	@Override
	public String getFormFontName()
	{
		return getName();
	}
	static private String decodeString(int key,char[] chars){for(int index=0;index<chars.length;index++)chars[index]=(char)(("i\u00c7P\u00df\u0093\u0012&".charAt(index%7))^key^chars[index]);return new String(chars).intern();}	static private char[] toChars(String value){char[] chars=value.toCharArray();if(chars.length<2)chars[0]^=38;return chars;}

	@Override
	public short getUnderlinePosition()
	{
		return -197;
	}

	@Override
	public short getUnderlineThickness()
	{
		return 50 + 2;
	}
}
