/*
 * Binds an annotation to its read dictionary. Writing emits the annotation's resource reference,
 * and the page and reference-writable lookups return the annotation's answers instead of the base
 * class's null.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * The state of an indirect object that is an annotation of a page.
 */
class AnnotationState extends ObjectState {
	private PdfAnnotation annotation;

	AnnotationState(PdfAnnotation annotation) {
		// The base keeps the annotation's dictionary as the object read from the file.
		super(annotation.getDictionary());
		this.annotation = annotation;
	}

	@Override
	public void write(DocumentWriter writer) {
		annotation.writeResourceReference(writer);
	}

	@Override
	PdfPage getPage() {
		return annotation.getPage();
	}

	@Override
	PdfObjectEntry asReferenceWritable() {
		return annotation;
	}
}
