/*
 * Abstracts random access over the bytes of a PDF being read; positions and lengths are int, so a
 * source is limited to what an int counts.
 */
package com.dravomex.dynamicpdf.merger;

/**
 * Random access to the bytes of a PDF file being read.
 */
public abstract class RandomAccessSource {

	public abstract int available();

	public abstract void close();

	public abstract int getFilePointer();

	public abstract int length();

	public abstract int read();

	public abstract int read(byte[] b, int off, int len);

	public abstract void seek(int pos);

	public abstract int skip(int n);
}
