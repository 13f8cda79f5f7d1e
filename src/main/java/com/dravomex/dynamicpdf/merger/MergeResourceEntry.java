/*
 * Rebuilds a merged PDF dictionary as a new object: the constructor picks selected entries out of
 * the source dictionary by key number, and draw writes them back between begin-object and
 * end-object markers. The source indirect object is kept for package code through getSource.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

public class MergeResourceEntry extends com.dravomex.dynamicpdf.Resource
{
	private PdfDictionary resourceTable;
	private IndirectObject source = null;
	
	private static byte[] subtypeName = new byte[]{'B', 'e', 'a', 'd'};
	private PdfReference firstValue = null;
	private PdfReference secondValue = null;
	private PdfReference thirdValue = null;
	private PdfReference fourthValue = null;
	private PdfArray drawable = null;
	boolean hasSubtype = false;

	public MergeResourceEntry (ObjectResolver objectresolver, PdfDictionary pdfdictionary, IndirectObject indirectobject)
	{
	  super();
	 
	  this.fourthValue = null;
	  this.drawable = null;
	  this.hasSubtype = false;
	  this.resourceTable = pdfdictionary;
	  this.source = indirectobject;
	  // Entries with other key numbers are ignored. If a key repeats, the later entry overwrites
	  // the earlier one. Each cast throws ClassCastException when the value has another type.
	  for (DictionaryEntry dictionaryEntry = pdfdictionary.getEntries(); dictionaryEntry != null; dictionaryEntry = dictionaryEntry.getNext())
	  {
	    switch (dictionaryEntry.getKey().getNumber())
	    {
	      case 20:
	      {
	        this.secondValue = (PdfReference)dictionaryEntry.getValue();
	        break;
	      }
	      case 14:
	      {
	        this.firstValue = (PdfReference)dictionaryEntry.getValue();
	        break;
	      }
	      case 22:
	      {
	        this.thirdValue = (PdfReference)dictionaryEntry.getValue();
	        break;
	      }
	      case 16:
	      {
	        this.fourthValue = (PdfReference)dictionaryEntry.getValue();
	        break;
	      }
	      // Only the key's presence is recorded, not its value; draw writes a fixed name in its
	      // place.
	      case 5479461:
	      {
	        this.hasSubtype = true;
	        break;
	      }
	      case 18:
	      {
	        this.drawable = (PdfArray)dictionaryEntry.getValue();
	        break;
	      }
	    }
	  }
	  
	}

	/**
	 * Keys are written in a fixed order whatever the input order. The first, fourth and third
	 * values and the array must have been set, or this throws NullPointerException; the second
	 * value is optional.
	 */
	@Override
	public void draw (DocumentWriter documentwriter)
	{
	  documentwriter.writeBeginObject();
	  documentwriter.writeDictionaryOpen();
	  if (this.hasSubtype) 
	  {
		  documentwriter.writeName(text_Type);
		  documentwriter.writeName(MergeResourceEntry.subtypeName);
	  }
	  documentwriter.writeName((byte)78);
	  this.firstValue.writeTo(documentwriter);
	  documentwriter.writeName((byte)80);
	  this.fourthValue.writeTo(documentwriter);
	  documentwriter.writeName((byte)82);
	  this.drawable.draw(documentwriter);
	  if (this.secondValue != null)
	  {
	    documentwriter.writeName((byte)84);
	    this.secondValue.writeTo(documentwriter);
	  }
	  documentwriter.writeName((byte)86);
	  this.thirdValue.writeTo(documentwriter);
	  documentwriter.writeDictionaryClose();
	  documentwriter.writeEndObject();
	}
	
	IndirectObject getSource ()
	{
	  return this.source;
	}

}
