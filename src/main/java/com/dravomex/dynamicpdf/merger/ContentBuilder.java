/*
 * Holds one list that callers fill through the reference getItems returns; the list is never
 * copied.
 */
package com.dravomex.dynamicpdf.merger;

import java.util.ArrayList;

/**
 * Collects the strings of a page's text operators, in order, as the text extraction reads them.
 */
class ContentBuilder {
	private ArrayList items = new ArrayList();

	ContentBuilder() {
	}

	ArrayList getItems() {
		return items;
	}
}
