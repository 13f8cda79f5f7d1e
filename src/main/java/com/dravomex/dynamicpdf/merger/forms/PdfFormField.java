package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.merger.DictionaryEntry;
import com.dravomex.dynamicpdf.merger.ObjectResolver;
import com.dravomex.dynamicpdf.merger.PdfDictionary;
import com.dravomex.dynamicpdf.merger.PdfObject;
import com.dravomex.dynamicpdf.merger.PdfStringObject;

/**
 * A field of the interactive form of a read PDF document.
 */
public class PdfFormField {
	private PdfForm form;
	private int objectNumber;
	private PdfFormField parent;
	private PdfDictionary fieldDictionary;
	private boolean lastForm = false;
	private FormField outputField = null;

	PdfFormField(ObjectResolver resolver, PdfForm form, int objectNumber, PdfFormField parent,
			PdfDictionary fieldDictionary) {
		this.form = form;
		this.objectNumber = objectNumber;
		this.parent = parent;
		this.fieldDictionary = fieldDictionary;
	}

	public static PdfFormField createField(ObjectResolver resolver, PdfForm form, int objectNumber,
			PdfFormField parent, PdfDictionary fieldDictionary) {
		PdfFormField field = new PdfFormField(resolver, form, objectNumber, parent, fieldDictionary);
		form.getFields().add(field);
		return field;
	}

	/**
	 * Whether the field's object stands in the annotations of a page (a widget of the field).
	 */
	public boolean requiresHolder() {
		return parent != null;
	}

	public PdfObject getFieldObject() {
		return fieldDictionary;
	}

	public int getObjectNumber() {
		return objectNumber;
	}

	public void setLastForm(boolean lastForm) {
		this.lastForm = lastForm;
	}

	/**
	 * Gets the partial name of the field (its T entry), or an empty string when it has none.
	 */
	public String getPartialName() {
		DictionaryEntry entry = fieldDictionary.getEntries();
		while (entry != null) {
			if (entry.getKey().getNumber() == 20 && entry.getValue() instanceof PdfStringObject) { // T
				return ((PdfStringObject) entry.getValue()).getText();
			}
			entry = entry.getNext();
		}
		return "";
	}

	/**
	 * Creates the field of the output document that stands for this field on the given page.
	 */
	public FormField createFormField(int pageNumber) {
		return new FormField(getPartialName());
	}

	/**
	 * Gets the field of the output document that stands for this field, creating it on first use
	 * and adding it to the field list.
	 */
	public FormField createFormField(FormFieldList fieldList, Document document, int pageNumber) {
		if (outputField == null) {
			outputField = createFormField(pageNumber);
			if (fieldList != null) {
				fieldList.add(outputField);
			}
		}
		return outputField;
	}
}
