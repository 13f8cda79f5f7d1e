package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * The state of an indirect object that is a bead of an article thread.
 */
class BeadState extends ObjectState {
	private MergeResourceEntry bead;

	BeadState(PdfDictionary dictionary, MergeResourceEntry bead) {
		super(dictionary);
		this.bead = bead;
	}

	@Override
	public void write(DocumentWriter writer) {
		writer.writeReference(bead);
	}

	@Override
	Resource getResource() {
		return bead;
	}
}
