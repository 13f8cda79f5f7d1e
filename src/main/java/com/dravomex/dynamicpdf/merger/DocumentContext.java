package com.dravomex.dynamicpdf.merger;

/**
 * The document that parsed objects belong to, with its security for decrypting strings.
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
		return document != null && document.getSecurity() != null;
	}

	public EncryptionHandler getEncryption() {
		return document.getSecurity();
	}

	public void decrypt(byte[] data, int offset, int length) {
		EncryptionHandler handler = getEncryption();
		handler.decryptBytes(data, offset, length, handler.computeKey(0, 0));
	}
}
