/*
 * Abstract source of a content stream's bytes, written either plainly or through an Encrypter.
 * isCompressed, writeTo and writeEncrypted delegate to isDirect and the two write methods, so
 * subclasses implement only the four abstract members.
 */
package com.dravomex.dynamicpdf.io;

import java.io.OutputStream;

/**
 * Content stream data held in chained chunks, written as it is or through an encrypter.
 */
public abstract class PdfContent
{
	public abstract void write( OutputStream outputStream );

	public abstract void write( OutputStream outputStream, Encrypter encrypter );

	/**
	 * Whether the data is already Flate compressed.
	 */
	public abstract boolean isDirect();

	public abstract int getLength();

	public boolean isCompressed()
	{
		return isDirect();
	}

	public void writeTo( OutputStream outputStream )
	{
		write( outputStream );
	}

	public void writeEncrypted( OutputStream outputStream, Encrypter encrypter )
	{
		write( outputStream, encrypter );
	}
}
