/*
 * Turns the bytes of PDF text strings into text for a simple font, after reading the font's
 * dictionary to learn how its codes map to characters. readFontEntries walks the font dictionary
 * and records several things: the font's key name, a named encoding, an encoding dictionary whose
 * differences array readEncodingDict turns into a CharMap, or a stream that becomes a CMapParser2
 * handler. These readings set the shared flags and fields. decodeString and decodeByte then use
 * them to choose a path: the handler, a GlyphEncoding, the standard encoder, the differences map,
 * or decodeAlternate or decodeLatin. readFontEntries must therefore run before any decoding.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.text.Encoder;
import com.dravomex.dynamicpdf.text.SingleByteEncoder;

import java.util.Hashtable;

class FontTextDecoder extends BaseDecoder
{
	/**
	 * Six names built once in the static block; decodeString and readFontEntries compare against
	 * entries 0, 2, 4 and 5.
	 */
	private final static String[] lookupNames;
	
	/**
	 * True once a recognised named encoding or a differences array has been read; cleared again
	 * when a CMap stream handler takes over.
	 */
	private boolean encodingFound;
	/**
	 * When true, decodeString hands every string to the handler, whatever else was read.
	 */
	private boolean useHandler;
	private CharMap encodingMap;
	private CMapParser2 handler;
	/**
	 * Set by readEncodingDict when a differences array was read, so that encodingMap exists and
	 * takes priority in decodeByte and decodeString.
	 */
	private boolean hasDiffMap;
	private String encodingName;
	private Font font;
	/**
	 * Only created when no encoding or handler was found and the font key matches entry 4 or 5 of
	 * lookupNames.
	 */
	private GlyphEncoding nameDecoder;
	
	static
	{
		String encoded = "";
	
		String[] elems = new String[6];
		
		int encodedLength = encoded.length();
		
		int count2 = 0;
		
		int wordLength2 = 14;
		
		int index2 = -1;
		
		// Each word is a length-prefixed run: index2 skips the length char, the substring is
		// decoded, and the char after it gives the next word's length.
		while (encodedLength > 0)
		{
			++index2;
			
			String word
				= FontTextDecoder
				.decryptString(
					227, 
					FontTextDecoder.toXoredChars(
						encoded.substring(index2, index2 + wordLength2)
					)
				);
			
			elems[count2++] = word;
			
			index2 += wordLength2;
			
			if (index2 >= encodedLength)
			{
				break;
			}
			
			wordLength2 = encoded.charAt(index2);
		}

		
		encoded
			= "";
		
		encodedLength = encoded.length();
		
		wordLength2 = 12;
		
		index2 = -1;
		
		while (encodedLength > 0)
		{
			++index2;
			
			String word
				= FontTextDecoder
				.decryptString(
					160, 
					FontTextDecoder.toXoredChars(
						encoded.substring(index2, index2 + wordLength2)
					)
				);
			
			elems[count2++] = word;
			
			index2 += wordLength2;
			
			if (index2 >= encodedLength)
			{
				break;
			}
			
			wordLength2 = encoded.charAt(index2);
		}
		
		// Any slot that no word reached stays null.
		lookupNames = elems;
	}
	
	FontTextDecoder()
	{
		this.encodingFound = false;
		this.useHandler = false;
		this.encodingMap = null;
		this.handler = null;
		this.hasDiffMap = false;
		this.encodingName = null;
		this.font = null;
		this.nameDecoder = null;
	}
	
	private void readEncodingDict(
		PdfDictionary dict, 
		ObjectResolver resolver)
		throws Exception
	{
		// Maps each character code to a glyph name; it stays null unless a differences array is
		// read, and then no CharMap is built.
		Hashtable translations = null;
		int[] flags = PdfDocument.getFlags();
		
		DictionaryEntry entry = dict.getEntries();
		
		while (entry != null)
		{
			switch (entry.getKey().getNumber())
			{
				case 738839499:
					
					if (entry.getValue().getType() == ObjectType.NAMEOBJECT)
					{
						this.encodingName =
							((PdfName)entry.getValue()).getName();
						
						if (!this.encodingName.equals(this.getPrimaryName()) 
								&& !this.encodingName.equals(
									this.getSecondaryName()))
						{
							break;
						}
						
						this.encodingFound = true;
						
						if (flags == null)
						{
							break;
						}
					}

					PdfDictionary tempDict =
							(PdfDictionary)entry.getValue().resolve(resolver);
					
					if (flags == null)
					{
						break;
					}
					
					// with flags set, continues with the differences handling
					
				case 909148531:
					
					if (translations == null)
					{
						translations = new Hashtable();
					}
					
					PdfArray arr = 
							(PdfArray) entry
								.getValue()
								.resolve(resolver);
					
					this.hasDiffMap = true;
					
					// last character code assigned; a name without a preceding number takes the next code
					int count = 0;
					
					int index = 0;
					
					while (index < arr.size())
					{
						if (arr.getItem(index).getType() 
								== ObjectType.NUMBEROBJECT)
						{
							// The item after a number must be a name, because it is cast to
							// PdfName. For example, [10 /a /b] maps 10 to a, sets count to 10 and
							// skips two items, and then /b maps to 11.
							translations.put(
								new Integer(
									((PdfNumber)(arr.getItem(index)))
										.getIntValue()),
								((PdfName)(arr.getItem(index + 1)))
									.getName());
							
							count =
									((PdfNumber)(arr.getItem(index)))
										.getIntValue();
							
							index += 2;
							
							if (flags == null)
							{
								continue;
							}
						}
						
						translations.put(
							new Integer(count+1),
							((PdfName)(arr.getItem(index)))
								.getName());
						
						count++;
						index++;
						
						if (flags != null)
						{
							break;
						}
					}
					
					this.encodingFound = true;
					
					break;
			}
			
			entry = entry.getNext();
			
			if (flags != null)
			{
				break;
			}
		}
		
		// The map takes the encodingName seen so far, which is still null if the named-encoding
		// case was not reached first.
		if (translations != null)
		{
			this.encodingMap =
					new CharMap(
							translations,
							this.encodingName);
		}
	}

	/**
	 * XORs each char in place with the key and a mask that cycles every seven positions; applying
	 * it twice with the same key gives back the input.
	 */
	private static String decryptString(int key, char[] chars)
	{
		int length = chars.length;
		
		for (int index = 0; length > index; index++)
		{
			char c = chars[index];
			
			int mask;
			
			switch (index % 7)
			{
				case 0:
					mask = 210;
					break;
				case 1:
					mask = 98;
					break;
				case 2:
					mask = 96;
					break;
				case 3:
					mask = 122;
					break;
				case 4:
					mask = 145;
					break;
				case 5:
					mask = 139;
					break;
				default:
					mask = 222;
					break;
			}
			
			chars[index] = (char) (mask ^ key ^ c);
		}
		
		return new String(chars).intern();
	}
	
	/**
	 * Strings of two or more chars are returned unchanged; a single char is first flipped with
	 * 0xde.
	 */
	private static char[] toXoredChars(String s)
	{
		char[] chars = s.toCharArray();
		
		if (chars.length < 2)
		{
			chars[0] ^= 0xde;
		}
		
		return chars;
	}

	private void reset()
	{
	}
	
	@Override
	char decodeByte(byte b) 
	{
		char c;
		
		if (this.hasDiffMap)
		{
			c = this.encodingMap.map(b);
		}
		else
		{
			if (this.encodingFound)
			{
				// Without a differences map, the byte's unsigned value is used directly as the
				// character code, so byte -1 gives char 255.
				c = (char)toUnsigned(b);
			}
			else
			{
				// With no encoding known, every byte decodes to a space.
				c = ' ';
			}
		}
		
		return c;
	}

	@Override
	String decodeString(PdfString encodedString) throws Exception
	{
		// Hex strings are turned into raw bytes before any decoding path sees them.
		byte[] bytes = this.toBytes(encodedString.getBytes());
		String s;
		
		if (encodedString.isHex())
		{
			bytes = this.decodeHex(bytes);
		}
		
		// The handler is checked first, because a CMap stream clears encodingFound and must win
		// over every other reading.
		if (!this.encodingFound || this.useHandler)
		{
			if (this.useHandler)
			{
				encodedString.setBytes(bytes);
				
				s = this.handler.decodeString(encodedString, this);
			}
			else if (this.encodingName != null 
					&& (this.encodingName.equals(
							FontTextDecoder.lookupNames[0]) 
							|| this.encodingName.equals(
									FontTextDecoder.lookupNames[2])))
			{
				s = this.nameDecoder.decodeBytes(bytes);
			}
			else
			{
				// no encoding of its own: the font's built-in standard encoding applies
				s = ((SingleByteEncoder) Encoder.getStandard()).decode(bytes);
			}
		}
		else if (this.hasDiffMap)
		{
			s = this.encodingMap.decode(bytes);
		}
		else if (this.encodingName.equals(this.getSecondaryName()))
		{
			s = this.decodeAlternate(bytes);
		}
		else
		{
			s = this.decodeLatin(bytes);
		}
		
		return s;
	}

	void readFontEntries(
		ObjectResolver resolver, 
		DictionaryEntry entry) 
		throws Exception
	{
		int[] flags = PdfDocument.getFlags();
		
		PdfDictionary dict = null;
		
		// The entry's value is resolved to the font dictionary, whose own entries are then walked.
		dict = (PdfDictionary)entry.getValue().resolve(resolver);
		
		entry = dict.getEntries();
		
		String fontEntryKey = null;
		
		boolean keyFound = false;
		
		while (entry != null)
		{
			switch (entry.getKey().getNumber())
			{
				case 42320626:
					
					if (entry.getValue().getType() != ObjectType.NAMEOBJECT)
					{
						break;
					}
					
					fontEntryKey = ((PdfName)entry.getValue()).getName();
						
					this.reset();
						
					// The font is cached here, so that getFont keeps returning it.
					this.font = super.getFont();
					
					if (flags == null)
					{
						break;
					}
					
					// with flags set, continues with the next handlers
					
				case 95985731:
					
					if (entry.getValue().getType() == ObjectType.NAMEOBJECT)
					{
						this.encodingName =
							((PdfName)entry.getValue()).getName();
						
						if (!this.encodingName.equals(this.getPrimaryName()) 
								&& !this.encodingName.equals(
									this.getSecondaryName()))
						{
							break;
						}
						
						this.encodingFound = true;
						
						// A recognised named encoding ends the walk at once, so later entries,
						// including a CMap stream, are not read.
						keyFound = true;
						
						if (flags == null)
						{
							break;
						}
					}

					PdfDictionary tempDict =
							(PdfDictionary)entry.getValue().resolve(resolver);
					
					// A name that is not recognised is instead resolved as a dictionary and read
					// as an encoding dictionary.
					if (tempDict == null)
					{
						break;
					}
					
					this.readEncodingDict(
						tempDict,
						resolver
					);
					
					if (flags == null)
					{
						break;
					}
					
				case 598973023:
					
					PdfDictionary tempDict4 =
							(PdfDictionary)entry.getValue().resolve(resolver);
					
					if(tempDict4 == null)
					{
						break;
					}
					
					this.readEncodingDict(
						tempDict4,
						resolver
					);
					
					if (flags == null)
					{
						break;
					}
					
				case 338928268:
					
					if (entry.getValue().getType() == ObjectType.REFERENCEOBJECT)
					{
						PdfDictionary tempDict3 = 
								(PdfDictionary) entry
									.getValue()
									.resolve(resolver);
						
						this.useHandler = true;
						
						this.encodingFound = false;
						
						// The stream's data feeds a CMapParser2, and decodeString uses it from
						// then on.
						this.handler =
								new CMapParser2(
										((PdfStream)tempDict3)
											.getStreamData());
					}
					
					break;
			}
			
			if (keyFound)
			{
				break;
			}
			
			entry = entry.getNext();
			
			if (flags != null)
			{
				break;
			}
		}
		
		// This fallback picks a glyph-name decoder from the font's key name. It relies on
		// fontEntryKey having been set by the first case.
		if (!this.encodingFound && !this.useHandler)
		{
			if (fontEntryKey.equals(FontTextDecoder.lookupNames[5]))
			{	
				this.encodingName =
					FontTextDecoder.lookupNames[0];
				
				this.nameDecoder =
						new GlyphEncoding(
							fontEntryKey);
				
				if (flags == null)
				{
					return;
				}
			}
			
			if (fontEntryKey.equals(FontTextDecoder.lookupNames[4]))
			{
				this.encodingName =
					FontTextDecoder.lookupNames[2];
				this.nameDecoder =
						new GlyphEncoding(
							fontEntryKey);
			}
		}
	}

	@Override
	boolean hasEncoding() 
	{
		return this.encodingFound;
	}

	@Override
	boolean isHandled() 
	{
		return this.useHandler;
	}
	
	@Override
	Font getFont() 
	{
		// Prefers the font cached by readFontEntries and falls back to the base class before that
		// has happened.
		if (this.font != null)
		{
			return this.font;
		}
		
		return super.getFont();
	}
}
