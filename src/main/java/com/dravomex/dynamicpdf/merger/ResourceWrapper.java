/*
 * Writes a read object as an indirect object of its own: draw brackets the object's output between
 * object begin and end markers, and writes null when no object was given.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * An object read from a PDF file, written to the output as an indirect object of its own.
 */
public class ResourceWrapper extends Resource {
	private PdfObject object;

	public ResourceWrapper(PdfObject object) {
		this.object = object;
	}

	PdfObject getObject() {
		return object;
	}

	@Override
	public void draw(DocumentWriter writer) {
		writer.writeBeginObject();
		if (object == null) {
			writer.writeNull();
		} else {
			object.draw(writer);
		}
		writer.writeEndObject();
	}
}
