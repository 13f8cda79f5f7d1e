/*
 * Marks the font data as holding PostScript outlines; all table reading is done by the
 * LeadingFontData constructor.
 */
package com.dravomex.dynamicpdf.text;

/**
 * The data of an OpenType font with PostScript (CFF) outlines. It is embedded whole as
 * an OpenType font program (FontFile3, PDF 1.6).
 */
public class CffFontData extends LeadingFontData {

	CffFontData(byte[] fontBytes) {
		super(fontBytes);
	}

	@Override
	OutLineType getOutLineType() {
		return OutLineType.POST_SCRIPT_OUTLINE;
	}
}
