/*
 * Read signature fields differ from other read fields only in the output kid they make: createKid
 * returns a SignatureFormField bound to this field and the given page number.
 */
package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.merger.ObjectResolver;
import com.dravomex.dynamicpdf.merger.PdfDictionary;

/**
 * A signature field of the interactive form of a read PDF document.
 */
public class PdfSignatureField extends PdfFormField {
	PdfSignatureField(ObjectResolver resolver, PdfForm form, int objectNumber, PdfFormField parent,
			PdfDictionary fieldDictionary) {
		super(resolver, form, objectNumber, parent, fieldDictionary);
	}

	@Override
	public FormField createKid(int pageNumber) {
		return new SignatureFormField(this, pageNumber);
	}
}
