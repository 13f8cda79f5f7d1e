/*
 * The exception that image readers throw when image data can't be read; it carries only a message.
 */
package com.dravomex.dynamicpdf.imaging;

import com.dravomex.dynamicpdf.GeneratorException;

/**
 * The exception thrown when image data cannot be read.
 */
public class ImageParsingException extends GeneratorException
{
	/**
	 * Creates a new <code>ImageParsingException</code> with the given message.
	 *
	 * @param message the detail message
	 */
	public ImageParsingException( String message )
	{
		super( message );
	}
}
