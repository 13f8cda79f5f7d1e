/*
 * Gives parsed objects their owning document and a decrypt hook. This base reports itself as not
 * encrypted, and if decrypt is still called it uses the key computed for object 0, generation 0.
 */
package com.dravomex.dynamicpdf.merger;

/**
 * The document that parsed objects belong to. Objects read here (a trailer, or an object of an
 * object stream, whose stream was decrypted whole) are not decrypted; PageReference's are.
 */
public class DocumentContext {
	private PdfDocument document;

	public DocumentContext(PdfDocument document) {
		this.document = document;
	}

	public PdfDocument getDocument() {
		return document;
	}

	public boolean isEncrypted() {
		return false;
	}

	public EncryptionHandler getEncryption() {
		return document.getSecurity();
	}

	public int decrypt(byte[] data, int offset, int length) {
		EncryptionHandler handler = getEncryption();
		return handler.decryptBytes(data, offset, length, handler.computeKey(0, 0));
	}
}
