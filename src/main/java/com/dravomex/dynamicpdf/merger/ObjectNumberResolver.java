/*
 * Finds the array under key number 4 of a dictionary and turns its first item, a reference, into
 * the 1-based page index of the object it points to.
 */
package com.dravomex.dynamicpdf.merger;

class ObjectNumberResolver {
	PdfArray refArray;

	ObjectNumberResolver(ObjectResolver resolver, PdfDictionary dictionary) {
		super();
		int[] flags = PdfDocument.getFlags();
		DictionaryEntry dictionaryEntryAtIndex = dictionary.getEntries();

		while (dictionaryEntryAtIndex != null) {
			if (dictionaryEntryAtIndex.getKey().getNumber() == 4) {
				this.refArray = (PdfArray) dictionaryEntryAtIndex.getValue().resolve(resolver);
				if (flags == null) {
					return;
				}
			}
			dictionaryEntryAtIndex = dictionaryEntryAtIndex.getNext();
			if (flags != null) {
				break;
			}
		}
	}

	/**
	 * Returns -1 when there is no array or its first item is null. Page index 4 gives 5.
	 */
	int resolveObjectNumber(PdfDocument document) {
		int objectNumber = -1;

		if (this.refArray != null && !(this.refArray.getItem(0) instanceof PdfNull)) {
			PdfReference reference = (PdfReference) this.refArray.getItem(0);
			objectNumber = document.getXref().getIndirectObject(reference).getPage().getIndex() + 1;
		}

		return objectNumber;
	}
}
