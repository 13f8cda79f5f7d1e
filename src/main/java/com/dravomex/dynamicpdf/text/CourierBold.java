package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Resource;

import java.util.Hashtable;

/**
 * This class represents the Courier Bold font.
 */
public class CourierBold extends CoreLatinFont
{

	/**
	 * Caches the uids associated with a unique encoding.
	 */
	private static Hashtable uidCache = new Hashtable();
	private static final String []STRINGS;
	// Each encoded entry is preceded by a char holding its length.
	static{String[] values=new String[2];String packed="";int count=0;int end=-1;char size='\f';while(packed.length()>0){int start=end+1;values[count++]=decodeString(31,toChars(packed.substring(start,start+size)));end=size+start;if(end>=packed.length())break;size=packed.charAt(end);}STRINGS=values;}

	/**
	 * Creates and initializes member variables.
	 */
	public CourierBold(SingleByteEncoder encoder)
	{
		// Call the super constructor passing in the default widths, 
		// the encoder, and the uid.
		super(
				600,
				encoder,
				getCachedUid(encoder),
				"Courier-Bold",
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

   	static private String decodeString(int key,char[] chars){for(int index=0;index<chars.length;index++)chars[index]=(char)(("\u001bH4\u00ce}\u00f04".charAt(index%7))^key^chars[index]);return new String(chars).intern();}	static private char[] toChars(String value){char[] chars=value.toCharArray();if(chars.length<2)chars[0]^=52;return chars;}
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
