package com.dravomex.dynamicpdf.text;

/**
 * Marks a font that embeds only the glyphs a document uses; the writer keeps a
 * FontSubsetter for it.
 */
public interface IFontSubsettable {
}
