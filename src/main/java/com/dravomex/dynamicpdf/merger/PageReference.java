/*
 * Decrypts one indirect object. It reports encryption whenever the document has a security
 * handler, and its key comes from this object's number and generation rather than the base class's
 * zero key.
 */
package com.dravomex.dynamicpdf.merger;

/**
 * The context of an object read from an encrypted document: the strings and streams of the
 * object are decrypted with the key of its object number.
 */
class PageReference extends DocumentContext {
	private int objectNumber;
	private int generation;

	PageReference(PdfDocument document, int objectNumber, int generation) {
		super(document);
		this.objectNumber = objectNumber;
		this.generation = generation;
	}

	@Override
	public boolean isEncrypted() {
		// A null document counts as not encrypted instead of throwing.
		return getDocument() != null && getDocument().getSecurity() != null;
	}

	@Override
	public int decrypt(byte[] data, int offset, int length) {
		EncryptionHandler handler = getEncryption();
		return handler.decryptBytes(data, offset, length, handler.computeKey(objectNumber, generation));
	}
}
