/*
 * Hands out uncompressed image data one row per decompress() call by copying from the source
 * array.
 */
package com.dravomex.dynamicpdf.merger;

class RawStreamFilter extends StreamDecoder {
	private byte[] source;
	private int index;
	private byte[] output;

	RawStreamFilter(byte[] data, int ind, int bpc, int width, PdfArray decode,
			PdfArray colorSpace) {
		super(width, decode, colorSpace, 0);
		output = new byte[super.getRowLength()];
		source = data;
		index = ind;
	}

	@Override
	protected byte[] decompress() {
		System.arraycopy(source, index, output, 0, output.length);
		// With a 12-byte row and index 100, bytes 100 to 111 are copied and index becomes 112.
		index += output.length;

		return output;
	}

}
