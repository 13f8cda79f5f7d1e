/*
 * Describes a plain area of the given width and height at the origin. It writes no graphics
 * operators of its own and delegates size computation to the inherited coordinate conversion. It
 * cannot be copied.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.AreaDimensions;
import com.dravomex.dynamicpdf.Dimensions;
import com.dravomex.dynamicpdf.GeneratorException;

class SimpleArea extends AreaDimensions {

	/**
	 * Built once at class load and used as the exception message in copy.
	 */
	private static final String message = decode(248, toChars(""));

	public SimpleArea(float width, float height) {
		super(new Dimensions(0,0,width,height));
	}

	private static String decode(int key, char[] chars) {
		for (int n = 0; n < chars.length; n++) {
			int mask;
			switch (n % 7) {
			case 0:
				mask = 163;
				break;
			case 1:
				mask = 215;
				break;
			case 2:
				mask = 153;
				break;
			case 3:
				mask = 166;
				break;
			case 4:
				mask = 49;
				break;
			case 5:
				mask = 122;
				break;
			default:
				mask = 128;
				break;
			}
			chars[n] = (char) (mask ^ key ^ chars[n]);
		}
		return new String(chars).intern();
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x80;
		}
		return chars;
	}

	/**
	 * No state is saved or restored, so content is placed without any transform.
	 */
	@Override
	public void writeBegin(OperatorWriter writer) {}

	@Override
	public void writeEnd(OperatorWriter writer) {}

	@Override
	public float computeHeight(float y) {
		// Height and width come straight from the inherited getPdfY and getPdfX conversions.
		return getPdfY(y);
	}

	@Override
	public float computeWidth(float x) {
		return getPdfX(x);
	}

	/**
	 * Copying always fails with a GeneratorException.
	 */
	@Override
	public AreaDimensions copy() {
		throw new GeneratorException(message);
	}
	
	@Override
	public float getMinHeight() {
		// Both minimum sizes are fixed at 1 whatever the dimensions.
		return 1;
	}
	
	@Override
	public float getMinWidth() {
		return 1;
	}
}
