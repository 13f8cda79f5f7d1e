/*
 * Records one page for the page offset hint table around its page object. measureFirst or measure
 * fills the counts, setOffset turns an end position into a page length, and the two write methods
 * hand output to the object.
 */
package com.dravomex.dynamicpdf.io;

/**
 * Entry of the page offset hint table: the page object of one page, the number of
 * objects and bytes of that page and the shared objects it uses.
 */
public class XrefEntry
{
	private PdfObject object;
	// number of objects of the page
	private int value = 0;
	// number of shared objects the page refers to
	private int extent = 0;
	// length of the page in bytes
	private int offset = 0;
	/**
	 * Set and reset by callers; no method here reads it.
	 */
	private int index = 0;

	XrefEntry( PdfObject object )
	{
		this.object = object;
	}

	PdfObject getObject()
	{
		return object;
	}

	/**
	 * Sets where the page ends; the page starts at its page object.
	 */
	void setOffset( int end )
	{
		// The length is end minus the page object's start from getLevel; for example, end 5200
		// with getLevel 4000 gives 1200 bytes.
		offset = end - object.getLevel();
	}

	int getOffset()
	{
		return offset;
	}

	/**
	 * Counts the objects of the first page: those in the first page section.
	 */
	void measureFirst()
	{
		// Sets only value, so extent keeps what it had before: 0, or whatever setExtent stored.
		value = object.countEntries();
	}

	/**
	 * Counts the objects of the page and the shared objects it refers to.
	 */
	void measure()
	{
		value = object.countRefs();
		extent = object.countReachable();
	}

	int getValue()
	{
		return value;
	}

	int getExtent()
	{
		return extent;
	}

	void setExtent( int extent )
	{
		this.extent = extent;
	}

	void resetIndex()
	{
		index = 0;
	}

	void setIndex( int index )
	{
		this.index = index;
	}

	/**
	 * Writes the identifiers of the shared objects the page refers to.
	 */
	void writeEntry( ByteBuffer buffer, int width, LayoutBounds bounds )
	{
		object.writeAt( buffer, width, bounds );
	}

	/**
	 * Writes the numerators of the shared object references of the page.
	 */
	void writeExtent( ByteBuffer buffer )
	{
		object.writeWithChildren( buffer );
	}
}
