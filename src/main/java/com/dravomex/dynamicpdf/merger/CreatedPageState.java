/*
 * Binds a read page to its resources object. Writing emits a shallow reference built from the
 * object number the writer assigns to the page, and getPage returns that page.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * The state of an indirect object that is a page of the document.
 */
class CreatedPageState extends ObjectState {
	private PdfPage page;

	CreatedPageState(PdfPage page) {
		super(page.getResources());
		this.page = page;
	}

	@Override
	public void write(DocumentWriter writer) {
		writer.writeReferenceShallow(writer.getObjectNumber(page));
	}

	@Override
	PdfPage getPage() {
		return page;
	}
}
