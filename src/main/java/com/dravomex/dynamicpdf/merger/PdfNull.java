/*
 * Represents a PDF null read at a byte offset: the span covers the four-byte keyword plus any
 * white space after it, and draw writes a null token only while drawing is enabled.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * The null object read from a PDF file.
 */
public class PdfNull extends PdfObject {
	private int start;
	private int end;

	PdfNull(byte[] data, int pos) {
		super(data);
		this.start = pos;
		this.end = skipTrailingWhiteSpace(pos + 4);
	}

	@Override
	public ObjectType getType() {
		return ObjectType.NULLOBJECT;
	}

	@Override
	public int getStart() {
		return start;
	}

	@Override
	public int getEnd() {
		return end;
	}

	@Override
	public void draw(DocumentWriter writer) {
		if (isDrawEnabled()) {
			writer.writeNull();
		}
	}
}
