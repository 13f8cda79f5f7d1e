/*
 * Lets the merger treat annotations and form field widgets alike: each turns itself into an output
 * resource and reports its object number in the read file.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.forms.FormFieldList;

/**
 * An entry of a page's annotation array: an annotation or a form field widget.
 */
interface PdfObjectEntry {
	Resource createResource(Document document, FormFieldList fieldList, boolean output,
			boolean resourceCollected, int pageIndex, boolean flag);

	int getOriginalObjectNumber();
}
