/*
 * Holds a position in the shared buffer without reading its bytes: end is the first non-whitespace
 * position after pos+1, getStart returns 0, and draw writes the name field.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

public class PdfName2 extends PdfObject {

	private int start;
	private int end;
	private String name = "";

	PdfName2(DocumentContext ctx, byte[] data, int pos) {
		super(data);
		this.start = pos + 1;
		this.end = skipWhiteSpace(pos + 1);
	}

	@Override
	public ObjectType getType() {
		return ObjectType.DATETIMEOBJECT;
	}

	@Override
	public int getStart() {
		return 0;
	}

	@Override
	public int getEnd() {
		return end;
	}

	@Override
	public void draw(DocumentWriter writer) {
		if (this.isDrawEnabled()) {
			writer.writeName(name);
		}
	}
}
