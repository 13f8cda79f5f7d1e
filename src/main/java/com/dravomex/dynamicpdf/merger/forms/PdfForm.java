/*
 * Reads the AcroForm dictionary of a source document: the constructor picks out DR, Fields and DA,
 * then walks the Fields array to build the field tree. Fields look up their fonts through
 * findFont, which builds PdfFontReference objects from DR /Font on demand and caches them by name.
 * copyTo marks which entries of the source dictionary go to the merged form, rebuilds the
 * calculation order through a ResourceMap, and hands the dictionary over.
 */
package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.forms.Form;
import com.dravomex.dynamicpdf.merger.DictionaryEntry;
import com.dravomex.dynamicpdf.merger.MergeDocument;
import com.dravomex.dynamicpdf.merger.ObjectResolver;
import com.dravomex.dynamicpdf.merger.ObjectType;
import com.dravomex.dynamicpdf.merger.PdfArray;
import com.dravomex.dynamicpdf.merger.PdfDictionary;
import com.dravomex.dynamicpdf.merger.PdfDocument;
import com.dravomex.dynamicpdf.merger.PdfStringObject;
import com.dravomex.dynamicpdf.merger.PdfObject;
import com.dravomex.dynamicpdf.merger.PdfReference;
import com.dravomex.dynamicpdf.merger.ResourceMap;

import java.util.ArrayList;

/**
 * The interactive form (AcroForm dictionary) of a read PDF document.
 */
public class PdfForm {
	private PdfDictionary dictionary;
	private ObjectResolver resolver;
	private PdfDictionary defaultResources = null;
	/**
	 * Filled by PdfFormField.createField, which appends each field it creates.
	 */
	private ArrayList fields = new ArrayList();
	private PdfObject fieldsEntry = null;
	private PdfObject defaultAppearance = null;
	/**
	 * Resource name to PdfFontReference, filled by registerFont.
	 */
	private java.util.HashMap fonts = new java.util.HashMap();

	public PdfForm(ObjectResolver resolver, PdfDictionary dictionary) {
		this.dictionary = dictionary;
		this.resolver = resolver;
		DictionaryEntry entry = dictionary.getEntries();
		while (entry != null) {
			if (entry.getKey().getNumber() == 274) { // DR
				// Cast without a check: a DR that does not resolve to a dictionary throws
				// ClassCastException.
				defaultResources = (PdfDictionary) entry.getValue().resolve(resolver);
			}
			if (entry.getKey().getNumber() == 111565591) { // Fields
				fieldsEntry = entry.getValue().resolve(resolver);
			}
			if (entry.getKey().getNumber() == 257) { // DA
				defaultAppearance = entry.getValue().resolve(resolver);
			}
			entry = entry.getNext();
		}
		// the field tree: each field (and its kids) is read once, before the pages' annotations
		if (fieldsEntry instanceof PdfArray) {
			PdfArray array = (PdfArray) fieldsEntry;
			for (int i = 0; i < array.size(); i++) {
				// Only references are followed; a field dictionary written directly in the array
				// is skipped.
				if (array.getItem(i).getType() == ObjectType.REFERENCEOBJECT) {
					PdfReference ref = (PdfReference) array.getItem(i);
					ref.getIndirectObject2().createChildFormField(ref, this, null, resolver);
				}
			}
		}
	}

	/**
	 * Gets the document this form was read from.
	 */
	public PdfDocument getOwnerDocument() {
		return dictionary.getContext().getDocument();
	}

	/**
	 * Gets the form's default appearance string (DA), or null.
	 */
	String getDefaultAppearanceText() {
		return defaultAppearance instanceof PdfStringObject ? ((PdfStringObject) defaultAppearance).getText() : null;
	}

	/**
	 * Registers a font of the default resources under its resource name.
	 */
	void registerFont(String name, PdfFontReference font) {
		fonts.put(name, font);
	}

	/**
	 * Finds the font of the default resources (DR /Font) with the given resource name; null when
	 * there is none.
	 */
	PdfFontReference findFont(String name) {
		// A name that is not found is not cached, so each lookup of it scans DR again; if a name
		// occurs twice, the last matching entry is kept. For DA /Helv 0 Tf, getFont asks for Helv.
		if (!fonts.containsKey(name) && defaultResources != null) {
			for (DictionaryEntry entry = defaultResources.getEntries(); entry != null; entry = entry.getNext()) {
				if (entry.getKey().getNumber() == 1768372) { // Font
					PdfObject fontDictionary = entry.getValue().resolve(resolver);
					if (fontDictionary instanceof PdfDictionary) {
						for (DictionaryEntry f = ((PdfDictionary) fontDictionary).getEntries(); f != null; f = f.getNext()) {
							// Only entries given as references are taken; a font dictionary
							// written inline is ignored and the name stays unresolved.
							if (f.getKey().getName().equals(name) && f.getValue().getType() == ObjectType.REFERENCEOBJECT) {
								PdfFontReference font = new PdfFontReference(f.getValue(), resolver);
								font.setReferenceName(name);
								registerFont(name, font);
							}
						}
					}
				}
			}
		}
		return (PdfFontReference) fonts.get(name);
	}

	public PdfDictionary getDefaultResources() {
		return defaultResources;
	}

	public ArrayList getFields() {
		return fields;
	}

	/**
	 * Copies the form-level entries of this form (DR, DA, Q, NeedAppearances, ...) to the form of
	 * the merged document. Fields and SigFlags are left to the target form, which writes its own;
	 * the calculation order refers to the fields through the resources written for them.
	 *
	 * @param target the merged document.
	 * @param resources the resources written for the annotations of the read pages, by object number.
	 * @param xfaData whether the XFA entry is copied.
	 */
	public void copyTo(MergeDocument target, ResourceMap resources, boolean xfaData) {
		Form form = target.getForm();
		DictionaryEntry entry = dictionary.getEntries();
		while (entry != null) {
			// Each case only sets the include flag on the source dictionary's entry; addEntries at
			// the end reads those flags, so they must all be set before it runs.
			switch (entry.getKey().getNumber()) {
			case 111565591: // Fields
			case 329541727: // SigFlags
				entry.setIncluded(false);
				break;
			case 98689: // XFA
				entry.setIncluded(xfaData);
				break;
			case 207: // CO
				entry.setIncluded(false);
				PdfObject order = entry.getValue().resolve(resolver);
				// Without a ResourceMap the calculation order is dropped entirely; with one, only
				// references whose object number was registered are kept, in their original order.
				// Example: CO [12 0 R 15 0 R] with only 15 registered yields a one-field order.
				if (resources != null && order.getType() == ObjectType.ARRAYOBJECT) {
					PdfArray array = (PdfArray) order;
					for (int i = 0; i < array.size(); i++) {
						if (array.getItem(i).getType() == ObjectType.REFERENCEOBJECT) {
							Resource field = resources.get(((PdfReference) array.getItem(i)).getObjectNumber());
							if (field != null)
								form.addCalculationOrder(field);
						}
					}
				}
				break;
			default:
				break;
			}
			entry = entry.getNext();
		}
		// The flags set above stay on the read dictionary's entries, so later uses of that
		// dictionary see them too.
		form.addEntries(dictionary);
	}
}
