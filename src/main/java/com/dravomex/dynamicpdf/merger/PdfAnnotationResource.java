/*
 * Writes an annotation read from a page as an indirect object of its own, and keeps the page index
 * and structure settings the package gives it.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.PdfItem;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * An annotation of a read page, written to the output as an indirect object of its own.
 */
class PdfAnnotationResource extends Resource {
	private PdfAnnotation annotation;
	private int pageIndex;
	private boolean structured = false;
	private StructureElement structureElement = null;
	private int position = -1;
	private PdfItem drawable = null;

	PdfAnnotationResource(PdfAnnotation annotation, int pageIndex) {
		this.annotation = annotation;
		this.pageIndex = pageIndex;
	}

	@Override
	public void draw(DocumentWriter writer) {
		// The annotation's output must sit between the begin and end markers so that it forms one
		// object.
		writer.writeBeginObject();
		annotation.draw(writer);
		writer.writeEndObject();
	}

	void setStructured(boolean structured) {
		this.structured = structured;
	}

	void setStructureElement(StructureElement structureElement) {
		this.structureElement = structureElement;
	}

	/**
	 * The structure parent number written for the annotation, or -1 when it has none.
	 */
	int getPosition() {
		return position;
	}

	/**
	 * The structure item that writes the annotation's structure parent entry, or null.
	 */
	PdfItem getDrawable() {
		return drawable;
	}
}
