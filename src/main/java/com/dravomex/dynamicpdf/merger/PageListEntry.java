package com.dravomex.dynamicpdf.merger;

/**
 * A page box read from a page dictionary: an array of the lower left and upper right corners.
 */
class PageListEntry {
	/**
	 * Boxed copies of the four numbers in array order: lower-left x, lower-left y, upper-right x,
	 * upper-right y.
	 */
	private Float left;
	private Float bottom;
	private Float right;
	private Float top;

	PageListEntry(PdfArray box) {
		// Each of the first four items must be a PdfNumber; any other type throws
		// ClassCastException.
		left = new Float(((PdfNumber) box.getItem(0)).getFloatValue());
		bottom = new Float(((PdfNumber) box.getItem(1)).getFloatValue());
		right = new Float(((PdfNumber) box.getItem(2)).getFloatValue());
		top = new Float(((PdfNumber) box.getItem(3)).getFloatValue());
	}

	Float getLeft() {
		return left;
	}

	Float getBottom() {
		return bottom;
	}

	Float getRight() {
		return right;
	}

	Float getTop() {
		return top;
	}
}
