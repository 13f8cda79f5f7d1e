/*
 * Parses one key and its value from raw bytes and links to the next entry through next. draw
 * writes key then value only while included is set, so clearing the flag drops the entry from
 * output without unlinking it.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * One key and value of a dictionary read from a PDF file; the entries of a dictionary form a
 * linked list.
 */
public class DictionaryEntry {
	private PdfName key;
	private PdfObject value;
	private DictionaryEntry next = null;
	private boolean included = true;

	DictionaryEntry(DocumentContext context, byte[] data, int position) {
		this.key = new PdfName(data, position);
		// The value is parsed from the byte where the name ends.
		this.value = PdfObject.parseObject(context, data, key.getEnd());
	}

	public PdfName getKey() {
		return key;
	}

	/**
	 * Always true once constructed, because the constructor always assigns key.
	 */
	public boolean hasKey() {
		return key != null;
	}

	public PdfObject getValue() {
		return value;
	}

	public DictionaryEntry getNext() {
		return next;
	}

	void setNext(DictionaryEntry next) {
		this.next = next;
	}

	public boolean isIncluded() {
		return included;
	}

	/**
	 * An entry that is not included is left out when the dictionary is written.
	 */
	public void setIncluded(boolean included) {
		this.included = included;
	}

	public void draw(DocumentWriter writer) {
		if (included) {
			key.draw(writer);
			value.draw(writer);
		}
	}
}
