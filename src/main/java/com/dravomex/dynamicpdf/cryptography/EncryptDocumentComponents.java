/*
 * Defines three encryption scopes, ALL, ALLEXCEPTMETADATA and ONLYFILEATTACHMENTS, as singleton
 * instances over the int values 0 to 2 held by the base class. It also holds a static Resource
 * array. Class loading fills that array with three empty slots, and Aes128Security reads and
 * replaces it through getResources and setResources.
 */
package com.dravomex.dynamicpdf.cryptography;

import com.dravomex.dynamicpdf.Enums;
import com.dravomex.dynamicpdf.Resource;

public final class EncryptDocumentComponents extends Enums
{
	public static final int VAR_All = 0;
	public static final int VAR_AllExceptMetadata = 1;

	public static final int VAR_OnlyFileAttachments = 2;

	/**
	 * A single static array, not one per instance; setResources replaces it for every reader.
	 */
	private static Resource[] resources;
	private static final String[] names;

	// Decodes the packed name table: a three-char first entry, then
	// entries each prefixed by their length.
	static
	{
		names = new String[3];
		// Static initializers run in text order, so this runs before the three constants are built
		// and resources is set as soon as the class loads.
		EncryptDocumentComponents.setResources(new Resource[3]);
		for(int i = 0, j = 0, k = 3; "".length() > 0; j++)
		{
			names[j] = decode(82, unmask("".substring(i, i + k)));
			i += k;
			if (i >= "".length())
			{
				break;
			}
			k = "".charAt(i);
			i++;
		}
	}

	public static final EncryptDocumentComponents ALL = 
		new EncryptDocumentComponents(VAR_All);
	public static final EncryptDocumentComponents ALLEXCEPTMETADATA = 
		new EncryptDocumentComponents(VAR_AllExceptMetadata);
	public static final EncryptDocumentComponents ONLYFILEATTACHMENTS =
		new EncryptDocumentComponents(VAR_OnlyFileAttachments);
	
	/**
	 * Private, so the three constants are the only instances, and comparisons with == such as
	 * those in Aes128Security match them.
	 */
	private EncryptDocumentComponents(int value)
	{
		super(value);
	}

	private static String decode(int key, char[] chars)
	{
		for(int i = 0; i < chars.length; i++)
		{
			int mask;
			switch(i % 7)
			{
				case 0:
					mask = 42;
					break;
				case 1:
					mask = 248;
					break;
				case 2:
					mask = 72;
					break;
				case 3:
					mask = 51;
					break;
				case 4:
					mask = 82;
					break;
				case 5:
					mask = 227;
					break;
				default:
					mask = 35;
					break;
			}
			chars[i] = (char)(mask ^ key ^ chars[i]);
		}
		return new String(chars).intern();
	}

	private static char[] unmask(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length == 1)
		{
			chars[0] ^= 0x23;
		}
		return chars;
	}

	@Override
	public boolean equals(Object obj)
	{
		// Compares by the stored int value, so any instance with the same value counts as equal.
		return ((obj instanceof EncryptDocumentComponents) &&
			((EncryptDocumentComponents)obj).getValue() == getValue());
	}
	public static void setResources(Resource[] resource)
	{
		resources = resource;
	}

	public static Resource[] getResources()
	{
		return resources;
	}
	@Override
	public String getName()
	{
		switch(getValue())
		{
			case VAR_All:
				return names[0];
			case VAR_AllExceptMetadata:
				return names[1];
			case VAR_OnlyFileAttachments:
				return names[2];
			// Values outside 0 to 2 fall back to their number as text.
			default:
				return String.valueOf(getValue());
		}
	}
	
	@Override
	public String toString()
	{
		return getName();
	}
}
