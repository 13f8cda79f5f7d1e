/*
 * Tracks which of the 65536 char values the document has drawn, one flag for each, and counts how
 * many distinct values are marked.
 */
package com.dravomex.dynamicpdf.io;

/**
 * Records the glyphs of a font that the document uses, so that only those are embedded.
 */
public class FontSubsetter
{
	private boolean[] used = new boolean[ 65536 ];
	private int count = 0;

	/**
	 * Marks a glyph as used.
	 */
	public void glyphUsed( char glyph )
	{
		// Checking first keeps count at distinct glyphs; marking 'A' twice adds one.
		if ( !used[ glyph ] )
		{
			used[ glyph ] = true;
			count++;
		}
	}

	public boolean isGlyphUsed( char glyph )
	{
		return used[ glyph ];
	}

	public int getUsedCount()
	{
		return count;
	}
}
