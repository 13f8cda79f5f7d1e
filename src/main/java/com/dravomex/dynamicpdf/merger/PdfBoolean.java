package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * A boolean object (<code>true</code> or <code>false</code>) read from a PDF file.
 */
public class PdfBoolean extends PdfObject {
	private int start;
	private int end;
	private boolean value;

	/**
	 * Only the first byte is checked: 't' gives true and anything else false, and the keyword is
	 * then taken to be 4 or 5 bytes long.
	 */
	PdfBoolean(byte[] data, int pos) {
		super(data);
		this.start = pos;
		this.value = data[pos] == 't';
		int n = pos + (value ? 4 : 5);
		// end points past the keyword and any white space after it, where the next token begins.
		this.end = skipTrailingWhiteSpace(n);
	}

	@Override
	public ObjectType getType() {
		return ObjectType.BOOLEANOBJECT;
	}

	@Override
	public int getStart() {
		return start;
	}

	@Override
	public int getEnd() {
		return end;
	}

	public boolean getValue() {
		return value;
	}

	@Override
	public void draw(DocumentWriter writer) {
		// Nothing is written while drawing is disabled.
		if (isDrawEnabled()) {
			writer.writeBoolean(value);
		}
	}
}
