/*
 * Carries an imported form field as an object state whose source is the field's object, and turns
 * it into a FormField of the output document when written or when a resource is requested.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.forms.PdfFormField;

public class PdfFormFieldHolder extends ObjectState implements
		PdfObjectEntry {

	private PdfFormField formField;

	PdfFormFieldHolder(PdfFormField formField) {
		super(formField.getFieldObject());
		this.formField = formField;
	}

	@Override
	public void write(DocumentWriter writer) {
		// Adds the field to the writer document's form field list, passing 0 where createResource
		// passes toBeImported, and writes a reference to it.
		writer.writeReference(formField.createFormField(writer.getDocument().getForm()
				.getFields(), writer.getDocument(), 0));
	}

	@Override
	PdfObjectEntry asReferenceWritable() {
		return this;
	}

	@Override
	public Resource createResource(Document document,
			FormFieldList fieldList, boolean isLastForm, boolean isFlattened,
			int toBeImported, boolean destinationHasForm) {
		// The field is created on every call, but only the last form gets it back; other calls
		// return null. It loses its retained flag unless the destination has a form and the
		// field's container is merged.
		FormField field = formField.createFormField(fieldList, document, toBeImported);
		formField.setLastForm(isLastForm);

		if (!destinationHasForm || !field.getContainer().isMerged()) {
			field.setRetained(false);
		}

		return !isLastForm ? null : field;
	}

	public PdfFormField getFormField() {
		return formField;
	}

	@Override
	public int getOriginalObjectNumber() {
		return formField.getObjectNumber();
	}
}
