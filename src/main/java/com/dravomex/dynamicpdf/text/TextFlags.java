/*
 * Supplies a control flag, which getFlag always returns as null.
 */
package com.dravomex.dynamicpdf.text;

/**
 * The control flag the font stream buffers test in their loops: absent (null) on the normal path.
 */
class TextFlags {

	private TextFlags() {
	}

	static String getFlag() {
		return null;
	}
}
