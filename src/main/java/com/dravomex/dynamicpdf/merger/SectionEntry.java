/*
 * Turns one page label entry of a read document into a Section of the output, positioned by the
 * page index where it starts. The constructor reads only S and P from the label dictionary; style
 * stays NONE and prefix an empty string when they are absent.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.NumberingStyle;
import com.dravomex.dynamicpdf.Section;

/**
 * One entry of the page labels of a read document: the index of the page it starts at and its
 * label dictionary (numbering style S, prefix P, first number St).
 */
class SectionEntry {
	private int pageIndex;
	private NumberingStyle style = NumberingStyle.NONE;
	private String prefix = "";

	SectionEntry(PdfNumber pageIndex, PdfDictionary labelDictionary) {
		this.pageIndex = pageIndex.getIntValue();
		DictionaryEntry entry = labelDictionary.getEntries();
		while (entry != null) {
			switch (entry.getKey().getNumber()) {
			case 19: // S
				// Values are cast without checks, so an S that is not a name or a P that is not a
				// string throws ClassCastException.
				style = toStyle(((PdfName) entry.getValue()).getName());
				break;
			case 16: // P
				prefix = ((PdfStringObject) entry.getValue()).getText();
				break;
			}
			entry = entry.getNext();
		}
	}

	/**
	 * Case matters, so r and R give lower and upper Roman; any other name gives NONE.
	 */
	private static NumberingStyle toStyle(String name) {
		if (name.equals("D")) {
			return NumberingStyle.NUMERIC;
		}
		if (name.equals("R")) {
			return NumberingStyle.ROMAN_UPPERCASE;
		}
		if (name.equals("r")) {
			return NumberingStyle.ROMAN_LOWERCASE;
		}
		if (name.equals("A")) {
			return NumberingStyle.ALPHABETIC_UPPERCASE;
		}
		if (name.equals("a")) {
			return NumberingStyle.ALPHABETIC_LOWERCASE;
		}
		return NumberingStyle.NONE;
	}

	int getPageIndex() {
		return pageIndex;
	}

	/**
	 * The section this entry starts once the read pages follow the given number of pages.
	 */
	Section createSection(int pageOffset) {
		// Example: an entry at page index 2 after 10 earlier pages starts at 12.
		return new Section(pageIndex + pageOffset, style, prefix, null);
	}

	/**
	 * An entry that starts where the last section of the output starts adds nothing to it: that
	 * section goes on with its own style.
	 */
	void attachTo(Section section, int pageOffset) {
	}
}
