/*
 * Builds a page's content bytes lazily. The first getContents call resolves the contents entry,
 * copies the data of a single stream or of each stream in an array, releases the resolver and
 * caches the bytes.
 */
package com.dravomex.dynamicpdf.merger;

import java.io.ByteArrayOutputStream;

/**
 * The content of a page read from a PDF file: its content stream, or the streams of its content
 * array joined with a line end between them.
 */
class OperatorState {
	private PdfObject contents;
	private KeyHolder source;
	private byte[] data = null;

	OperatorState(PdfObject contents, KeyHolder source) {
		this.contents = contents;
		this.source = source;
	}

	byte[] getContents() {
		// The cache is filled only when contents is non-null; with null contents every call
		// returns null.
		if (data == null && contents != null) {
			ObjectResolver resolver = source.getProvider();
			PdfObject value = contents.resolve(resolver);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			if (value instanceof PdfStream) {
				byte[] bytes = ((PdfStream) value).getStreamData();
				out.write(bytes, 0, bytes.length);
			} else if (value != null && value.getType() == ObjectType.ARRAYOBJECT) {
				PdfArray array = (PdfArray) value;
				for (int i = 0; i < array.size(); i++) {
					PdfObject item = array.getItem(i).resolve(resolver);
					if (item instanceof PdfStream) {
						byte[] bytes = ((PdfStream) item).getStreamData();
						out.write(bytes, 0, bytes.length);
						// The line feed after each array stream keeps the last token of one stream
						// from running into the first token of the next.
						out.write(10);
					}
				}
			}
			// Both branches reach this line, so the resolver is released once the bytes are
			// copied.
			resolver.release();
			data = out.toByteArray();
		}
		return data;
	}
}
