/*
 * Supplies a document-level JavaScript whose text is loaded on demand from a PdfDictionary of an
 * existing document. While the dictionary is held, getJavaScript reloads the text from it.
 * setJavaScript and a failed load drop the dictionary, after which the base class value is used.
 * The text may be a direct string, a reference to a string, or a stream decoded according to its
 * first two bytes. When writing, the source dictionary is written again if it is still held.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.ByteStringCodec;
import com.dravomex.dynamicpdf.merger.DictionaryEntry;
import com.dravomex.dynamicpdf.merger.ObjectResolver;
import com.dravomex.dynamicpdf.merger.ObjectType;
import com.dravomex.dynamicpdf.merger.PdfDictionary;
import com.dravomex.dynamicpdf.merger.PdfObject;
import com.dravomex.dynamicpdf.merger.PdfStream;
import com.dravomex.dynamicpdf.merger.PdfStringObject;

import java.io.UnsupportedEncodingException;

class ReferencedJavaScript extends DocumentJavaScript
{	
	/**
	 * Non-null while the script should come from the source document. It is cleared by
	 * setJavaScript or when no usable script entry is found.
	 */
	private PdfDictionary dictionary;

	ReferencedJavaScript(PdfByteString name, PdfDictionary dict)
	{
		super(name);
		
		dictionary = dict;
	}
	
	@Override
	public void drawReference(DocumentWriter writer)
	{	
		try
		{
			// Once the dictionary has been cleared, the base class writes the script itself.
			if (dictionary != null)
				writer.writeReferenceUnique(new MergedDictionaryResource(dictionary));
			else
				super.drawReference(writer);
		}
		catch (GeneratorException e)
		{
			throw e;
		}
	}
	
	@Override
	public String getJavaScript()
	{
		try
		{
			if(dictionary != null)
			{
				// The load calls super.setJavaScript, so after a successful load the dictionary
				// stays set and each call reads it again.
				loadJavaScript();
			}
	
			return super.getJavaScript();
		}
		
		catch (GeneratorException e)
		{
			throw e;
		}
	}
	
	private void loadJavaScript() throws GeneratorException
	{
		//Iterate the keys to find the JavaScript entry
		DictionaryEntry entry = dictionary.getEntries();
		PdfObject item = null;
		
		while(entry != null)
		{
			// The scan continues after a match, so the last entry with key number 659 is used.
			if(entry.getKey().getNumber() == 659)
			{
				item = entry.getValue();
			}
			
			entry = entry.getNext();
		}
		
		//Check if its a direct string object
		if(item != null && item.getType() == ObjectType.STRINGOBJECT)
		{
			super.setJavaScript(((PdfStringObject) item).getText());
			return;
		}
			
		//Check to see if its a reference to a string
		if(item != null && item.getType() == ObjectType.REFERENCEOBJECT)
		{
			//Resolve the reference using the dictionary context
			ObjectResolver context = dictionary.getContext().getDocument().getSource().getProvider();
			item = item.resolve(context);
			// The provider is released right after the single resolve.
			context.release();
		}
		
		if(item != null && item.getType() == ObjectType.STRINGOBJECT)
		{
			super.setJavaScript(((PdfStringObject) item).getText());

			return;
		}
		
		// A stream is read as raw bytes; a null item or any other type goes to the else branch.
		if(item instanceof PdfStream)
		{
			//The leading bytes FE FF choose the decoding
			byte[] compressedJavaScript = ((PdfStream) item).getStreamData();
			
			if(compressedJavaScript.length > 1 &&
			   compressedJavaScript[0] == (byte) 0xFE &&
			   compressedJavaScript[1] == (byte) 0xFF)
			{
				try
				{
					// The two marker bytes are skipped and the rest is decoded with the charset
					// named in decodedStrings[1].
					super.setJavaScript(new String(compressedJavaScript, 2, compressedJavaScript.length - 2, decodedStrings[1]));
				}
				catch (UnsupportedEncodingException e)
				{
					// decodedStrings[0] prefixes the message.
					throw new GeneratorException(decodedStrings[0] + e);
				}
			}
			else
			{
				// Without the marker bytes the data goes to ByteStringCodec.decode.
				super.setJavaScript(ByteStringCodec.decode(compressedJavaScript));
			}
		}
		else
		{
			// An empty script is stored and the dictionary dropped, so later calls don't repeat
			// the lookup.
			super.setJavaScript("");
			dictionary = null;
		}	
	}
	
	/**
	 * Filled by the static block: index 0 is the error-message prefix and index 1 is the charset
	 * name for marked streams.
	 */
	private static final String[] decodedStrings;
	
	/**
	 * XORs each character in place with the seed and with one of seven fixed values chosen by
	 * index modulo 7, then interns the result.
	 */
	private static String decodeString(int seedValue, char[] chars)
	{
		int length = chars.length;
		for (int index = 0; length > index; index++)
		{
			int keyValue = chars[index];
			int finalValue;

			switch (index % 7)
			{
				case 0  : finalValue = 250; break;
				case 1  : finalValue = 93; break;
				case 2  : finalValue = 116; break;
				case 3  : finalValue = 75; break;
				case 4  : finalValue = 192; break;
				case 5  : finalValue = 111; break;
				default : finalValue = 89;
			}

			chars[index] = (char)((finalValue ^ seedValue) ^ keyValue);
		}

		return new String(chars).intern();
	}

	private static char[] toKeyedChars(String name)
	{
		char[] chars = name.toCharArray();

		// Only arrays shorter than two characters have their first character XORed with 0x59.
		if (chars.length < 2)
			chars[0] = (char)(chars[0] ^ 0x59);

		return chars;
	}

	@Override
	public void setJavaScript(String value)
	{
		super.setJavaScript(value);
		// Dropping the dictionary keeps a value set here from being replaced by a later load.
		dictionary = null;
	}
	
	static
	{
		//Decode the packed string table; each segment is preceded by its length
		String[] strings = new String[2];
		int index = 0;
		int length = "".length();
		int start = -1;
		char segmentLength = '\u001d';

		while (length > 0)
		{
			int offset = start + 1;
			// Every segment is decoded with seed 76 and stored in the next slot.
			String value = decodeString(76, toKeyedChars("".substring(offset, offset + segmentLength)));
			strings[index++] = value;
			start = segmentLength + offset;
			if (start >= length)
				break;
			segmentLength = "".charAt(start);
		}

		decodedStrings = strings;
	}

}
