/*
 * Reads the seven kinds of named resources from a page's resource dictionary and writes them back,
 * either unchanged or merged with resources added for new page content. The constructor resolves
 * each recognised sub-dictionary once; writeResources then emits a combined Resources entry where,
 * for each kind, the added entries come before the source's. getValue derives a number from the
 * sub-dictionaries once, which AppendedPage uses as the starting number for new resource names.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageResources;

class ResourceDictionary
{
	/**
	 * Kept so writeBase can emit the dictionary exactly as read, including keys the constructor's
	 * switch does not recognise.
	 */
	private PdfDictionary baseDict;
	private PdfDictionary fonts;
	private PdfDictionary extGStates;
	private PdfDictionary xObjects;
	private PdfDictionary colorSpaces;
	private PdfDictionary patterns;
	private PdfDictionary properties;
	private PdfDictionary shadings;
	/**
	 * Result of computeValue; meaningful only once computed is true.
	 */
	private int cachedValue = 0;
	private boolean computed = false;
	/**
	 * Key names as raw bytes for writer.writeName.
	 */
	private static byte[] resourcesKey = new byte[] { 'R', 'e', 's', 'o', 'u', 'r', 'c', 'e', 's' };
	private static byte[] procSetKey = new byte[] { 'P', 'r', 'o', 'c', 'S', 'e', 't' };
	private static byte[] pdfKey = new byte[] { 'P', 'D', 'F' };
	private static byte[] imageCKey = new byte[] { 'I', 'm', 'a', 'g', 'e', 'C' };
	private static byte[] imageIKey = new byte[] { 'I', 'm', 'a', 'g', 'e', 'I' };
	private static byte[] imageBKey = new byte[] { 'I', 'm', 'a', 'g', 'e', 'B' };
	private static byte[] textKey = new byte[] { 'T', 'e', 'x', 't' };
	private static byte[] fontKey = new byte[] { 'F', 'o', 'n', 't' };
	private static byte[] colorSpaceKey = new byte[] { 'C', 'o', 'l', 'o', 'r', 'S', 'p', 'a', 'c', 'e' };
	private static byte[] extGStateKey = new byte[] { 'E', 'x', 't', 'G', 'S', 't', 'a', 't', 'e' };
	private static byte[] patternKey = new byte[] { 'P', 'a', 't', 't', 'e', 'r', 'n' };
	private static byte[] propertiesKey = new byte[] { 'P', 'r', 'o', 'p', 'e', 'r', 't', 'i', 'e', 's' };
	private static byte[] shadingKey = new byte[] { 'S', 'h', 'a', 'd', 'i', 'n', 'g' };
	private static byte[] xObjectKey = new byte[] { 'X', 'O', 'b', 'j', 'e', 'c', 't' };
	private String label = null;
	
	ResourceDictionary(PdfDictionary dict, ObjectResolver resolver)
	{
		this.baseDict = dict;
		DictionaryEntry entry = dict.getEntries();
		while(entry != null)
		{
			// Keys are matched by numeric code and any other key is ignored here, staying
			// reachable only through baseDict. Each value is resolved first, so an indirect
			// reference becomes its dictionary, and a value resolving to null leaves the field
			// null.
			switch(entry.getKey().getNumber())
			{
				case 1768372: //Font
					fonts = (PdfDictionary)entry.getValue().resolve(resolver);
					break;
				case 406725201: //XObject
					xObjects = (PdfDictionary)entry.getValue().resolve(resolver);
					break;
				case 87121142: //ExtGState
					extGStates = (PdfDictionary)entry.getValue().resolve(resolver);
					break;
				case 276615959: //ColorSpace
					colorSpaces = (PdfDictionary)entry.getValue().resolve(resolver);
					break;
				case 277299595: //Pattern
					patterns = (PdfDictionary)entry.getValue().resolve(resolver);
					break;
				case 572024150: //Properties
					properties = (PdfDictionary)entry.getValue().resolve(resolver);
					break;
				case 329388686: //Shading
					shadings = (PdfDictionary)entry.getValue().resolve(resolver);
					break;
			}
			entry = entry.getNext();
		}
	}

	private void computeValue()
	{
		if(!computed)
		{
			// Starts at -1, passes the running value through each present sub-dictionary's
			// resolveNumber in a fixed order, then adds one; with no sub-dictionaries present the
			// result is 0.
			int v = -1;
			if(fonts != null) v = fonts.resolveNumber(v);
			if(extGStates != null) v = extGStates.resolveNumber(v);
			if(xObjects != null) v = xObjects.resolveNumber(v);
			if(colorSpaces != null) v = colorSpaces.resolveNumber(v);
			if(patterns != null) v = patterns.resolveNumber(v);
			if(properties != null) v = properties.resolveNumber(v);
			if(shadings != null) v = shadings.resolveNumber(v);
			v++;
			cachedValue = v;
		}
		// With computed set, later calls return the cached value without walking the dictionaries
		// again.
		computed = true;
	}
	
	void writeBase(DocumentWriter writer)
	{
		writer.writeName(resourcesKey);
		baseDict.draw(writer);
	}
	
	void writeResources(DocumentWriter writer, PageResources consolidatedResources)
	{
		// This branch writes the dictionary with a Resources key in front, as writeBase does.
		if(consolidatedResources == null) writeBase(writer);
		else
		{
			writer.writeName(resourcesKey);
			writer.writeDictionaryOpen();
			// The ProcSet array is always the same five names, whatever the page uses.
			writer.writeName(procSetKey);
			writer.writeArrayOpen();
			writer.writeName(pdfKey);
			writer.writeName(imageCKey);
			writer.writeName(imageIKey);
			writer.writeName(imageBKey);
			writer.writeName(textKey);
			writer.writeArrayClose();
			
			// A kind is written when either side has entries; a source sub-dictionary whose
			// getEntries() is null counts as empty, so it is left out unless entries were added.
			if((fonts != null && fonts.getEntries() != null) 
					|| consolidatedResources.getFonts().size() > 0)
			{
				writer.writeName(fontKey);
				writer.writeDictionaryOpen();
				// Added entries are written before the source's within each sub-dictionary.
				if(consolidatedResources.getFonts().size() > 0)consolidatedResources.getFonts().drawEntries(writer);
				if(fonts != null) fonts.drawEntries(writer);
				writer.writeDictionaryClose();
			}
			
			if((xObjects != null && xObjects.getEntries() != null)
					|| consolidatedResources.getXObjects().size() > 0)
			{
				writer.writeName(xObjectKey);
				writer.writeDictionaryOpen();
				if(consolidatedResources.getXObjects().size() > 0) consolidatedResources.getXObjects().drawEntries(writer);
				if(xObjects != null) xObjects.drawEntries(writer);
				writer.writeDictionaryClose();
			}
			
			if((extGStates != null && extGStates.getEntries() != null) 
					|| consolidatedResources.getExtGStates().size() > 0)
			{
				writer.writeName(extGStateKey);
				writer.writeDictionaryOpen();
				if(consolidatedResources.getExtGStates().size() > 0) consolidatedResources.getExtGStates().drawEntries(writer);
				if(extGStates != null) extGStates.drawEntries(writer);
				writer.writeDictionaryClose();
			}
			
			if((colorSpaces != null && colorSpaces.getEntries() != null)
					|| consolidatedResources.getColorSpaces().size() > 0)
			{
				writer.writeName(colorSpaceKey);
				writer.writeDictionaryOpen();
				if(consolidatedResources.getColorSpaces().size() > 0) consolidatedResources.getColorSpaces().drawEntries(writer);
				if(colorSpaces != null) colorSpaces.drawEntries(writer);
				writer.writeDictionaryClose();
			}
			
			if((patterns != null && patterns.getEntries() != null)
					|| consolidatedResources.getPatterns().size() > 0)
			{
				writer.writeName(patternKey);
				writer.writeDictionaryOpen();
				if(consolidatedResources.getPatterns().size() > 0)consolidatedResources.getPatterns().drawEntries(writer);
				if(patterns != null) patterns.drawEntries(writer);
				writer.writeDictionaryClose();
			}
			
			if((properties != null && properties.getEntries() != null)
					|| consolidatedResources.getProperties().size() > 0)
			{
				writer.writeName(propertiesKey);
				writer.writeDictionaryOpen();
				if(consolidatedResources.getProperties().size() > 0)consolidatedResources.getProperties().drawEntries(writer);
				if(properties != null) properties.drawEntries(writer);
				writer.writeDictionaryClose();
			}
			
			if((shadings != null && shadings.getEntries() != null)
					|| consolidatedResources.getShadings().size() > 0)
			{
				writer.writeName(shadingKey);
				writer.writeDictionaryOpen();
				if(consolidatedResources.getShadings().size() > 0) consolidatedResources.getShadings().drawEntries(writer);
				if(shadings != null) shadings.drawEntries(writer);
				writer.writeDictionaryClose();
			}
			
			// Only ProcSet and these seven kinds appear in the merged form; other keys of baseDict
			// are not written on this branch.
			writer.writeDictionaryClose();	
		}
	}
	
	int getValue()
	{
		computeValue();
		// Computes the number on the first call and returns the cached value after that.
		return cachedValue;
	}

	PdfDictionary getFonts()
	{
		// The resolved Font sub-dictionary, or null when the dictionary has none or it resolved to
		// null.
		return fonts;
	}

	PdfDictionary getXObjects()
	{
		return xObjects;
	}
}
