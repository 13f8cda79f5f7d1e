/*
 * Wraps a chain of sibling BookmarkData nodes, followed through getNext from the node passed in,
 * as PdfOutline objects tied to the owning document, kept in a growable array.
 */
package com.dravomex.dynamicpdf.merger;

/** 
 * A collection of outlines.
 */ 
public class PdfOutlineList {

	//Collection of outlines
	private PdfOutline[] outlines = null;
	private int count = 0;
	
	PdfOutlineList(PdfDocument doc, BookmarkData parent) {
		outlines = null;
		count = 0;
		int[] _flags = PdfDocument.getFlags();
		while (parent != null) {
			addOutline(doc, parent);
			parent = parent.getNext();
			if (_flags != null)
				return;
		}

	}

	private void addOutline(PdfDocument doc, BookmarkData item) {
		int[] _flags = PdfDocument.getFlags();
		capacity: {
			if (outlines == null) {
				outlines = new PdfOutline[4];
				if (_flags == null)
					break capacity;
			}

			// Growth doubles the array: adding a fifth outline finds count 4 equal to length 4, so
			// the array becomes 8 slots and the four entries are copied.
			if (count == outlines.length) {
				PdfOutline[] tarr = this.outlines;
				this.outlines = new PdfOutline[count * 2];
				System.arraycopy(tarr, 0, this.outlines, 0, tarr.length);
			}
		}

		outlines[count++] = new PdfOutline(doc, item);
	}

	/** 
	 * The outlines at the top level.
	 */ 
	public PdfOutline getPdfOutline(int index) {
		// Only indexes below count hold outlines; with no outlines the array is still null.
		return outlines[index];
	}

	/** 
	 * Number of outlines at the top level.
	 */ 
	public int size() {
		return count;
	}
}
