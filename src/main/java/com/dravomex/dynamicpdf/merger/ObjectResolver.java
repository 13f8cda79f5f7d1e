/*
 * Abstracts the byte source that a document's objects are read from. getReader always opens
 * afresh, and release and reset both just close the last reader, so each read is open, read,
 * close. getProvider returns the resolver itself.
 */
package com.dravomex.dynamicpdf.merger;

/**
 * A source of the bytes of a PDF document; objects are read from the reader it opens.
 */
public abstract class ObjectResolver extends KeyHolder {

	/**
	 * Opens the source and returns a reader positioned at its start.
	 */
	public abstract RandomAccessSource open();

	/**
	 * Closes the reader last opened.
	 */
	public abstract void close();

	/**
	 * Opens the source afresh and returns its reader, positioned at the start.
	 */
	public RandomAccessSource getReader() {
		// Nothing is cached here: every call opens the source again.
		return open();
	}

	@Override
	public ObjectResolver getProvider() {
		return this;
	}

	/**
	 * Lets go of the reader once the objects needed have been read.
	 */
	public void release() {
		close();
	}

	/**
	 * Closes the reader so that the next read opens the source afresh.
	 */
	public void reset() {
		close();
	}
}
