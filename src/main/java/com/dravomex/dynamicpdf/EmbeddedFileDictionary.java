/*
 * Builds an embedded file entry from a PdfDictionary taken from an existing document, filling the
 * EmbeddedFile base with description, file name, data and modification date. The constructor walks
 * the dictionary's entries at once and matches them by key number. Nested dictionaries are walked
 * recursively, whether they are direct or reached through references resolved with the stored
 * ObjectResolver. When a dictionary is present, output writes that dictionary again instead of the
 * base representation.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.ObjectResolver;
import com.dravomex.dynamicpdf.merger.PdfDictionary;
import com.dravomex.dynamicpdf.merger.PdfObject;
import com.dravomex.dynamicpdf.merger.PdfReference;
import com.dravomex.dynamicpdf.merger.PdfStream;
import com.dravomex.dynamicpdf.merger.PdfStringObject;
import com.dravomex.dynamicpdf.merger.DictionaryEntry;
import com.dravomex.dynamicpdf.merger.ObjectType;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

class EmbeddedFileDictionary extends EmbeddedFile
{	
	private PdfDictionary dictionary;
	/**
	 * Set true only after a non-null dictionary has been walked; the getters call parseFileSpec
	 * again while it is false.
	 */
	private boolean loaded;
	private ObjectResolver context;
	/**
	 * Pattern given to SimpleDateFormat when the modification date is read.
	 */
	private static final String DATE_FORMAT = decodeString(0xde, toKeyedChars(""));

	EmbeddedFileDictionary(PdfByteString name, PdfDictionary dict, ObjectResolver context) throws ParseException
	{
		super(name);

		loaded = false;
		dictionary = dict;
		this.context = context;
		
		parseFileSpec(context);
	}
	
	private void parseFileSpec(ObjectResolver context) throws ParseException
	{
		if(dictionary != null)
		{
			// Entries form a linked list followed through getNext; keys not named in the switch
			// are ignored.
			DictionaryEntry entry = dictionary.getEntries();
			while(entry != null)
			{
				switch(entry.getKey().getNumber())
				{
					case 1203427:
						// The cast expects a string value; a null value leaves the description
						// unset.
						PdfStringObject stringThing = (PdfStringObject)entry.getValue();

						if(stringThing != null)
							super.setDescription(stringThing.getText());
						break;
						
					case 326:
						// The value may be a reference, so it is resolved first, and only a
						// dictionary result is walked.
						PdfObject files = entry.getValue().resolve(context);
						if(files.getType() == ObjectType.DICTIONARYOBJECT)
							parseDictionary((PdfDictionary)files);
						break;

					case 1350:						
						PdfStringObject stringName = (PdfStringObject)entry.getValue();
						
						if(stringName != null)
							super.setFileName(stringName.getText());
						break;
				}
				
				entry = entry.getNext();
			}
			
			loaded = true;
		}
	}
	
	private void parseDictionary(PdfDictionary dict) throws ParseException
	{
		// Stream data is passed through compress over its full length before being stored as the
		// file data.
		if(dict.isStream())
			super.setData(compress(((PdfStream) dict).getStreamData(), 0, ((PdfStream) dict).getStreamData().length));
		
		DictionaryEntry entry = dict.getEntries();
		
		while(entry != null)
		{
			// Under key 6 only reference values are followed, and the resolved object is cast to
			// PdfDictionary and walked the same way.
			if(entry.getKey().getNumber() == 6 && entry.getValue() instanceof PdfReference)
				parseDictionary((PdfDictionary)entry.getValue().resolve(this.context));
			
			else if (entry.getKey().getNumber() == 230575108)
			{
				//Parse out modification date and set current modification time
				String dateString = ((PdfStringObject)entry.getValue()).getText();
				DateFormat dateFormat = new SimpleDateFormat(EmbeddedFileDictionary.DATE_FORMAT);
			
				try
				{
					// Two characters are cut from each end of the text before parsing. Text that
					// doesn't match the pattern prints the error and leaves the date unset.
					Date date = dateFormat.parse(dateString.substring(2, dateString.length() - 2));
					super.setModificationDate(date);
				}
				catch (ParseException e)
				{
					e.printStackTrace();
				}
			}
			
			else if (entry.getKey().getNumber() == 277293150)
			{
				if(entry.getValue() instanceof PdfDictionary)
					parseDictionary((PdfDictionary)entry.getValue());
			}
			
			entry = entry.getNext();
		}
	}
	

	@Override
	public String fileName() throws ParseException
	{
		// With a null dictionary parseFileSpec does nothing, so the base value is returned.
		if(!loaded)
			parseFileSpec(this.context);
		
		return super.fileName();
	}

	@Override
	public String getDescription() throws ParseException
	{
		if(!loaded)
			parseFileSpec(this.context);
		
		return super.getDescription();
	}


	/**
	 * XORs each character with the seed and with one of seven fixed values chosen by index modulo
	 * 7, changing the array in place, then interns the result.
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
				case 1  : finalValue = 117; break;
				case 2  : finalValue = 79; break;
				case 3  : finalValue = 2; break;
				case 4  : finalValue = 129; break;
				case 5  : finalValue = 193; break;
				default : finalValue = 82;
			}

			chars[index] = (char)((finalValue ^ seedValue) ^ keyValue);
		}

		return new String(chars).intern();
	}

	private static char[] toKeyedChars(String name)
	{
		char[] chars = name.toCharArray();

		// Only a single-character array is changed; others come back as they were.
		if (chars.length == 1)
			chars[0] = (char)(chars[0] ^ 0x52);

		return chars;
	}
	
	@Override
	public void drawReference(DocumentWriter writer)
	{
		// Wraps the source dictionary in a MergedDictionaryResource for writeReferenceUnique.
		if(dictionary != null)
			writer.writeReferenceUnique(new MergedDictionaryResource(dictionary));
		else
			super.drawReference(writer);
	}

}
