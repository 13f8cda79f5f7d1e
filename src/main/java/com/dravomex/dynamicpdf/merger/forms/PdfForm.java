package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.forms.Form;
import com.dravomex.dynamicpdf.merger.DictionaryEntry;
import com.dravomex.dynamicpdf.merger.MergeDocument;
import com.dravomex.dynamicpdf.merger.ObjectResolver;
import com.dravomex.dynamicpdf.merger.ObjectType;
import com.dravomex.dynamicpdf.merger.PdfArray;
import com.dravomex.dynamicpdf.merger.PdfDictionary;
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
	private ArrayList fields = new ArrayList();

	public PdfForm(ObjectResolver resolver, PdfDictionary dictionary) {
		this.dictionary = dictionary;
		this.resolver = resolver;
		DictionaryEntry entry = dictionary.getEntries();
		while (entry != null) {
			if (entry.getKey().getNumber() == 274) { // DR
				defaultResources = (PdfDictionary) entry.getValue().resolve(resolver);
			}
			entry = entry.getNext();
		}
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
		form.addEntries(dictionary);
	}
}
