/*
 * Builds a table that maps each key of a name tree to a number kept as a string. The constructor
 * picks one of two arrays from the root dictionary. buildIndex either walks the referenced kid
 * nodes through collectNameEntries, which recurses down to the leaf key/value arrays, or reads the
 * key/value pairs directly. Array values yield the 1-based page index of the object that their
 * first reference points to. Dictionary values go through ObjectNumberResolver. A key that appears
 * twice keeps its last value.
 */
package com.dravomex.dynamicpdf.merger;

import java.util.Hashtable;

/*
 * Collects the keys of a name tree together with the numbers of the objects they refer to.
 */
class NameTreeIndexer {

	PdfArray namesArray;
	PdfArray numbersArray;
	ObjectResolver resolver;

	NameTreeIndexer(ObjectResolver resolver, PdfDictionary dictionary) {
		super();
		int[] flags = PdfDocument.getFlags();
		this.resolver = resolver;
		DictionaryEntry dictionaryEntryAtIndex = dictionary.getEntries();

		// The walk stops at the first of the two keys found, so at most one of the two arrays is
		// set.
		while (dictionaryEntryAtIndex != null) {
			if (dictionaryEntryAtIndex.getKey().getNumber() == 3053875) {
				this.namesArray = (PdfArray) dictionaryEntryAtIndex.getValue().resolve(resolver);
				if (flags == null) {
					return;
				}
			}
			if (dictionaryEntryAtIndex.getKey().getNumber() == 243718515) {
				this.numbersArray = (PdfArray) dictionaryEntryAtIndex.getValue().resolve(resolver);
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

	private void collectNameEntries(PdfDictionary dictionary, Hashtable hashtable, PdfDocument document) {
		int[] flags = PdfDocument.getFlags();
		DictionaryEntry dictionaryEntryAtIndex = dictionary.getEntries();
		PdfArray numbersArray2;

		while (true) {
			if (dictionaryEntryAtIndex == null) {
				numbersArray2 = null;
				break;
			}
			// an intermediate node: its kids are walked down to the leaves
			if (dictionaryEntryAtIndex.getKey().getNumber() == 3053875) {
				PdfArray kids = (PdfArray) dictionaryEntryAtIndex.getValue().resolve(this.resolver);
				for (int k = 0; k < kids.size(); k++) {
					collectNameEntries((PdfDictionary) kids.getItem(k).resolve(this.resolver), hashtable, document);
				}
			}
			// A leaf's pair array ends the scan of this node's entries.
			if (dictionaryEntryAtIndex.getKey().getNumber() == 243718515) {
				numbersArray2 = (PdfArray) dictionaryEntryAtIndex.getValue().resolve(this.resolver);
				break;
			}
			dictionaryEntryAtIndex = dictionaryEntryAtIndex.getNext();
		}

		if (numbersArray2 != null) {
			// m always points at a value, so the loop steps by two. For [(a) v1 (b) v2], it reads
			// m = 1 and m = 3, then stops at 5.
			int m = 1;
			int val2 = 0;
			do {
				if (m >= numbersArray2.size()) {
					return;
				}

				// the key sits right before its value
				String t2 = ((PdfStringObject) numbersArray2.getItem(m - 1)).getText();
				PdfObject indirectObject = numbersArray2.getItem(m).resolve(this.resolver);

				if (indirectObject.getType() == ObjectType.ARRAYOBJECT) {
					PdfReference reference = (PdfReference) ((PdfArray) indirectObject).getItem(0);
					// The first item of an array value is a reference, and its object's page index
					// plus one is stored, so page index 0 gives "1".
					val2 = document.getXref().getIndirectObject(reference).getPage().getIndex() + 1;
				} else if (indirectObject.getType() == ObjectType.DICTIONARYOBJECT) {
					val2 = new ObjectNumberResolver(this.resolver, (PdfDictionary) indirectObject).resolveObjectNumber(document);
				}

				if (t2 != null) {
					hashtable.put(t2, Integer.toString(val2));
				}
				m += 2;
			} while (flags == null);
		}
	}

	Hashtable buildIndex(PdfDocument document) {
		int[] flags = PdfDocument.getFlags();
		Hashtable hashtable = new Hashtable();

		// Only referenced kids are walked, and when flags are null the method returns here without
		// reading the pair array.
		if (namesArray != null) {
			int itemIndex = 0;
			while (itemIndex < namesArray.size()) {
				if (namesArray.getItem(itemIndex) instanceof PdfReference) {
					collectNameEntries((PdfDictionary) namesArray.getItem(itemIndex).resolve(this.resolver), hashtable, document);
				}

				itemIndex++;
				if (flags != null) {
					break;
				}
			}

			if (flags == null) {
				return hashtable;
			}
		}

		if (numbersArray != null) {
			int i = 0;
			do {
				if (i >= numbersArray.size()) {
					return hashtable;
				}

				// values, direct or referenced, follow their keys
				if (i % 2 == 1) {
					PdfObject indirectObject = numbersArray.getItem(i).resolve(this.resolver);
					int value;

					if (indirectObject.getType() == ObjectType.ARRAYOBJECT) {
						PdfReference objectReference = (PdfReference) ((PdfArray) numbersArray.getItem(i).resolve(this.resolver)).getItem(0);
						value = document.getXref().getIndirectObject(objectReference).getPage().getIndex() + 1;
					} else {
						// A value that is neither an array nor a dictionary is stored as "0".
						value = 0;
						if (indirectObject.getType() == ObjectType.DICTIONARYOBJECT) {
							value = new ObjectNumberResolver(this.resolver, (PdfDictionary) numbersArray.getItem(i).resolve(this.resolver)).resolveObjectNumber(document);
						}
					}

					String t = ((PdfStringObject) numbersArray.getItem(i - 1)).getText();
					if (t != null) {
						hashtable.put(t, Integer.toString(value));
					}
				}

				i++;
			} while (flags == null);
		}

		return hashtable;
	}

}
