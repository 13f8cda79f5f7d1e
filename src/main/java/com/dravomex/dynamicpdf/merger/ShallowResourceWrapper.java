/*
 * Wraps a read dictionary so it is written as an indirect object, exactly as ResourceWrapper does.
 */
package com.dravomex.dynamicpdf.merger;

/**
 * A font dictionary read from a PDF file, written to the output as an indirect object of its own.
 */
class ShallowResourceWrapper extends ResourceWrapper {
	ShallowResourceWrapper(PdfDictionary dictionary) {
		super(dictionary);
	}
}
