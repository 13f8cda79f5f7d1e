package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Font;

/**
 * A font read from a font file (OpenType/TrueType or Type 1).
 */
public abstract class TextFont extends Font {

	protected TextFont(Encoder encoder) {
		super(encoder);
	}
}
