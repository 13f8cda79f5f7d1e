/*
 * Holds one setting for form flattening: how signature fields are treated. It starts as FLATTEN
 * until set.
 */
package com.dravomex.dynamicpdf.merger;

/**
 * Options for flattening the form fields of a document.
 */
public class FormFlatteningOptions {
	private SignatureFieldFlatteningOptions digitalSignatures = SignatureFieldFlatteningOptions.FLATTEN;

	/**
	 * Gets how digital signature fields are handled when the form is flattened.
	 */
	public SignatureFieldFlatteningOptions getDigitalSignatures() {
		return digitalSignatures;
	}

	/**
	 * Sets how digital signature fields are handled when the form is flattened.
	 */
	public void setDigitalSignatures(SignatureFieldFlatteningOptions value) {
		// Stored as given; null is not rejected.
		digitalSignatures = value;
	}
}
