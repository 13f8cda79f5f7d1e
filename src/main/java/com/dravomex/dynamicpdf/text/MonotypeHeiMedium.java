/*
 * Adds nothing to CidFontVariantC: the only constructor calls the superclass one, so every metric
 * and dictionary comes from there.
 */
package com.dravomex.dynamicpdf.text;

/**
 * This class represents the Monotype Hei Medium font (Adobe-CNS1), a CJK font that is not embedded.
 * Its metrics and font dictionaries are those of CidFontVariantC.
 */
public class MonotypeHeiMedium extends CidFontVariantC
{
	/**
	 * Creates and initializes member variables.
	 */
	public MonotypeHeiMedium()
	{
		super();
	}
}
