/*
 * Collects section entries from a tree of dictionaries and later copies a page window of them into
 * a MergeDocument. Starting from the dictionary it is given, it searches for one of two key
 * numbers: the first turns a resolved array of (number, dictionary) pairs into SectionEntry
 * objects, and the second resolves an array of child dictionaries and repeats the search in each
 * of them. Entries build up in one growing array in the order they are found. mergeInto then reads
 * that array in ascending order.
 */
package com.dravomex.dynamicpdf.merger;

class SectionMapper {

	private SectionEntry[] sections = null;
	private int count = 0;

	SectionMapper(PdfDictionary dict, ObjectResolver sr) {
		collectFromDictionary(dict, sr);
	}

	/**
	 * The first call allocates exactly the requested size; later calls allocate count+additional
	 * and copy the old slots. For example, 3 pairs and then 2 more give sizes 3 and 5.
	 */
	private void ensureCapacity(int additional) {
		int[] checkIndex = PdfObject.getCheckFlags();
		if (sections == null) {
			sections = new SectionEntry[additional];
			if (checkIndex != null) {
				return;
			}
		}
		SectionEntry[] expanded = sections;
		sections = new SectionEntry[count + additional];
		System.arraycopy(expanded, 0, sections, 0, expanded.length);
	}

	/**
	 * No bounds check: ensureCapacity must already have made room for this entry.
	 */
	private void add(SectionEntry entry) {
		sections[count++] = entry;
	}

	private void collectPages(PdfArray kids, ObjectResolver sr) {
		int[] checkIndex = PdfObject.getCheckFlags();
		int k = 0;
		while (k < kids.size()) {
			// Every child must resolve to a dictionary; any other type throws ClassCastException.
			PdfDictionary kid = (PdfDictionary) kids.getItem(k).resolve(sr);
			collectFromDictionary(kid, sr);
			k++;
			if (checkIndex == null) {
				return;
			}
		}
	}

	private void collectFromDictionary(PdfDictionary dict, ObjectResolver sr) {
		int[] checkIndex = PdfObject.getCheckFlags();
		DictionaryEntry e = dict.getEntries();
		while (e != null) {
			// entries are matched by the hash of their key
			if (e.getKey().getNumber() == 3890035) {
				PdfObject resolved = e.getValue().resolve(sr);
				if (resolved != null) {
					parseSections((PdfArray) resolved, sr);
				}
				// The search of this dictionary ends at the first of the two keys it meets, so a
				// dictionary that has both is handled by whichever comes first in the list.
				return;
			}
			if (e.getKey().getNumber() == 3053875) {
				PdfArray kids = (PdfArray) e.getValue().resolve(sr);
				collectPages(kids, sr);
				return;
			}
			e = e.getNext();
			if (checkIndex == null) {
				break;
			}
		}
	}

	private void parseSections(PdfArray pairs, ObjectResolver sr) {
		int[] checkIndex = PdfObject.getCheckFlags();
		if (sections != null) {
			parseSectionsChecked(pairs, sr);
			return;
		}
		int i;
		// the array holds pairs of page number and section dictionary
		if (pairs.size() % 2 != 0) {
			return;
		}
		ensureCapacity(pairs.size() / 2);
		i = 0;
		while (i < pairs.size()) {
			PdfNumber indexNum = (PdfNumber) pairs.getItem(i++);
			PdfDictionary secDict = (PdfDictionary) pairs.getItem(i++).resolve(sr);
			if (secDict != null) {
				// A pair whose dictionary resolves to null is dropped, so count can end up below
				// the allocated length.
				add(new SectionEntry(indexNum, secDict));
			}
			if (checkIndex == null) {
				break;
			}
		}
	}

	private void parseSectionsChecked(PdfArray pairs, ObjectResolver sr) {
		ensureCapacity(pairs.size() / 2);
		int[] checkIndex = PdfObject.getCheckFlags();
		int i = 0;
		while (i < pairs.size()) {
			PdfNumber indexNum = (PdfNumber) pairs.getItem(i++);
			PdfDictionary secDict = (PdfDictionary) pairs.getItem(i++).resolve(sr);
			if (secDict != null) {
				add(new SectionEntry(indexNum, secDict));
			}
			if (checkIndex == null) {
				break;
			}
		}
	}

	/**
	 * Copies the entries whose page index lies in [startPage-1, startPage+basePage]; for example
	 * startPage 3 and basePage 5 select indices 2 through 8. pageCount is the size of ctx's page
	 * list at the time of the call.
	 */
	void mergeInto(MergeDocument ctx, int startPage, int basePage) {
		int search = startPage - 1;
		int stop = startPage + basePage;
		int j = 0;
		int[] checkIndex = PdfObject.getCheckFlags();
		int pageCount = ctx.getPages().size();
		// Both loops rely on the entries being in ascending page order; the second loop stops at
		// the first entry beyond stop.
		while (j < count && sections[j].getPageIndex() < search) {
			j++;
			if (checkIndex == null) {
				break;
			}
		}
		while (j < count && sections[j].getPageIndex() <= stop) {
			// When ctx's last section sits at search+pageCount and this entry has the same page
			// index, the entry is attached to that section instead of being added as a new one.
			if (ctx.getSections().getLast() != null
					&& search + pageCount == ctx.getSections().getLast().getPageIndex()
					&& sections[j].getPageIndex() == ctx.getSections().getLast().getPageIndex()) {
				sections[j].attachTo(ctx.getSections().getLast(), pageCount);
				if (checkIndex == null) {
					ctx.getSections().add(j + pageCount, sections[j].createSection(pageCount));
				}
				j++;
				if (checkIndex == null) {
					break;
				}
				continue;
			}
			// The new section is inserted at index j+pageCount of ctx's section list.
			ctx.getSections().add(j + pageCount, sections[j].createSection(pageCount));
			j++;
			if (checkIndex == null) {
				break;
			}
		}
	}

	/**
	 * Returns the backing array, which is null if no section array was found and may have unused
	 * slots past count.
	 */
	SectionEntry[] getSections() {
		return sections;
	}
}
