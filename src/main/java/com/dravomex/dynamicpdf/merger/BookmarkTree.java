/*
 * Builds the bookmark tree from an outline root dictionary by finding its First entry and parsing
 * that item with all its siblings and descendants.
 */
package com.dravomex.dynamicpdf.merger;

public class BookmarkTree {
	
	private BookmarkData first = null;
	
	/**
	 * A null root, a missing First, or a First that does not resolve to a dictionary leaves first
	 * null; the walk stops at the first First key found.
	 */
	public BookmarkTree(ObjectResolver resolver, PdfDictionary root) {
		DictionaryEntry entry = root != null ? root.getEntries() : null;
		
		do {
			if (entry == null)
				return;
		
			// First
			if (entry.getKey().getNumber() == 111619316) {
				PdfObject object = entry.getValue().resolve(resolver);
				
				if (object == null || object.getType() != ObjectType.DICTIONARYOBJECT)
					return;
				
				first = new BookmarkData((PdfDictionary)entry.getValue().resolve(resolver));
				first.parseChildren(resolver);
				return;
			}

			entry = entry.getNext();
		} while (true);
	}
	
	public BookmarkData getFirst() {
		return first;
	}
}
