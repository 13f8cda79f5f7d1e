/*
 * Resolves the referenced items of a page's bead array into entries when the list is built, and
 * later writes the sources of those entries back out as a name followed by an array. Items that
 * are not references leave their slot null.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/*
 * Holds the beads of a page and writes them as its B array.
 */
public class BeadList {

	private MergeResourceEntry[] beads;

	BeadList(PdfArray beadArray, ObjectResolver resolver, PdfPage page) {
		super();
		int[] flags = PdfDocument.getFlags();
		this.beads = new MergeResourceEntry[beadArray.size()];

		int i = 0;
		while (i < beadArray.size()) {
			if (beadArray.getItem(i).getType() == ObjectType.REFERENCEOBJECT) {
				// The bead comes from the indirect object behind the reference, which is given the
				// same reference and resolver.
				this.beads[i] = ((PdfReference) beadArray.getItem(i)).getIndirectObject2().getPdfBead((PdfReference) beadArray.getItem(i), resolver);
			}

			i++;
			if (flags != null) {
				break;
			}
		}
	}

	void writeBeads(DocumentWriter writer) {
		writer.writeName((byte) 66);
		int[] flags = PdfDocument.getFlags();
		writer.writeArrayOpen(); //[

		int i = 0;

		while (i < this.beads.length) {
			this.beads[i].getSource().write(writer);
			i++;
			if (flags != null) {
				break;
			}
		}

		writer.writeArrayClose();
	}
}
