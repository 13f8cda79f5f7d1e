/*
 * Holds the seven named-resource lists of one page's content and writes them as a Resources
 * dictionary. PageWriter adds fonts, XObjects and colour spaces while content is written; draw and
 * drawEntries then emit a fixed ProcSet array followed by each list's dictionary, in the same
 * order every time. setStartingNameNumber seeds the name counter of all seven lists together.
 */
package com.dravomex.dynamicpdf.io;

/**
 * The resources a page's content uses: fonts, XObjects, color spaces, graphics
 * states, patterns, shadings and property lists. Drawn as the page's Resources entry.
 */
public class PageResources
{
	private static final byte[] resourcesKey = { 'R', 'e', 's', 'o', 'u', 'r', 'c', 'e', 's' };
	private static final byte[] procSetKey = { 'P', 'r', 'o', 'c', 'S', 'e', 't' };
	/**
	 * Always written in full, whatever the page actually uses: PDF, Text, ImageB, ImageC and
	 * ImageI.
	 */
	private static final byte[][] procSets = { { 'P', 'D', 'F' }, { 'T', 'e', 'x', 't' }, { 'I', 'm', 'a', 'g', 'e', 'B' }, { 'I', 'm', 'a', 'g', 'e', 'C' }, { 'I', 'm', 'a', 'g', 'e', 'I' } };

	private PageFontList fonts = new PageFontList();
	private PageXObjectList xObjects = new PageXObjectList();
	private PageColorSpaceList colorSpaces = new PageColorSpaceList();
	private PageExtGStateList extGStates = new PageExtGStateList();
	private PagePatternList patterns = new PagePatternList();
	private PageShadingList shadings = new PageShadingList();
	private PagePropertiesList properties = new PagePropertiesList();

	public PageResources()
	{
	}

	public PageFontList getFonts()
	{
		return fonts;
	}

	public PageXObjectList getXObjects()
	{
		return xObjects;
	}

	public PageColorSpaceList getColorSpaces()
	{
		return colorSpaces;
	}

	public PageExtGStateList getExtGStates()
	{
		return extGStates;
	}

	public PagePatternList getPatterns()
	{
		return patterns;
	}

	public PageShadingList getShadings()
	{
		return shadings;
	}

	public PagePropertiesList getProperties()
	{
		return properties;
	}

	/**
	 * Sets the number from which new resource names are counted.
	 */
	public void setStartingNameNumber( int number )
	{
		// All lists receive the same starting number, so names from different lists begin counting
		// at the same point.
		fonts.setStartingNameNumber( number );
		xObjects.setStartingNameNumber( number );
		colorSpaces.setStartingNameNumber( number );
		extGStates.setStartingNameNumber( number );
		patterns.setStartingNameNumber( number );
		shadings.setStartingNameNumber( number );
		properties.setStartingNameNumber( number );
	}

	/**
	 * Draws the Resources entry of the page dictionary.
	 */
	public void draw( DocumentWriter writer )
	{
		// draw adds the Resources key and the dictionary delimiters; drawEntries writes only the
		// entries, for callers that write their own dictionary.
		writer.writeName( resourcesKey );
		writer.writeDictionaryOpen();
		drawEntries( writer );
		writer.writeDictionaryClose();
	}

	/**
	 * Draws the entries of the resource dictionary.
	 */
	public void drawEntries( DocumentWriter writer )
	{
		writer.writeName( procSetKey );
		writer.writeArrayOpen();
		for ( int i = 0; i < procSets.length; i++ )
		{
			writer.writeName( procSets[ i ] );
		}
		writer.writeArrayClose();
		fonts.writeDictionary( writer );
		// XObjects are written through draw rather than writeDictionary, unlike the other lists.
		xObjects.draw( writer );
		colorSpaces.writeDictionary( writer );
		extGStates.writeDictionary( writer );
		patterns.writeDictionary( writer );
		shadings.writeDictionary( writer );
		properties.writeDictionary( writer );
	}
}
