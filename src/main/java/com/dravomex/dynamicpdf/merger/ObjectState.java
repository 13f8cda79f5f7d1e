/*
 * Base for what a loaded indirect object becomes. It keeps the parsed object, requires write, and
 * by default routes drawReference and writeShallow to write. The resource, reference-writable,
 * page and appearance-source lookups return null unless a subclass such as the page or annotation
 * state overrides them.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * What an indirect object of a read document has become once loaded: a plain object, a page,
 * an annotation, a form field, an object stream or a bead.
 */
public abstract class ObjectState {
	private PdfObject object;

	ObjectState(PdfObject object) {
		this.object = object;
	}

	/**
	 * The object as read from the file.
	 */
	PdfObject getObject() {
		return object;
	}

	/**
	 * Writes a reference to the object, writing the object itself as a resource of the output.
	 */
	public abstract void write(DocumentWriter writer);

	/**
	 * Writes a reference to the object where it stands as the value of an entry.
	 */
	void drawReference(DocumentWriter writer) {
		write(writer);
	}

	void writeShallow(DocumentWriter writer) {
		write(writer);
	}

	Resource getResource() {
		// Null means the state has no output resource of its own.
		return null;
	}

	PdfObjectEntry asReferenceWritable() {
		return null;
	}

	PdfPage getPage() {
		return null;
	}

	PdfAppearanceStream getSource() {
		return null;
	}
}
