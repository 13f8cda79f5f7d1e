/*
 * Gives two-dimensional barcodes a base with no value, zero height and an x dimension of 1. Symbol
 * height is left to subclasses, and drawBarCode stays empty because these barcodes draw in draw.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Base class for two dimensional barcodes, whose height follows from the data they encode.
 */
public abstract class Dim2Barcode extends BarCode {

	protected Dim2Barcode(float x, float y) {
		super(null, x, y, 0.0F, 1.0F);
	}

	/**
	 * Gets the height of the symbol.
	 * @return the height of the symbol.
	 */
	public abstract float getSymbolHeight();

	/**
	 * Two dimensional barcodes lay out and draw their symbol in {@link #draw(PageWriter)}.
	 */
	@Override
	protected void drawBarCode(PageWriter page) {
	}
}
