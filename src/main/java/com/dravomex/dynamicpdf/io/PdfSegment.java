/*
 * Base for the pieces that make up a linearized file's output; each segment reports its byte count
 * and writes itself. size and getEncodedSize default to 0, so a subclass must override them for
 * its bytes to be counted.
 */
package com.dravomex.dynamicpdf.io;

import java.io.OutputStream;

/**
 * A piece of the output of a linearized document: bytes written in order.
 */
public abstract class PdfSegment
{
	/**
	 * Gets the number of bytes the segment writes.
	 */
	int getEncodedSize()
	{
		return 0;
	}

	/**
	 * Gets the number of bytes the segment takes in the output.
	 */
	int size()
	{
		return getEncodedSize();
	}

	abstract void writeTo( OutputStream stream );
}
