/*
 * Adds nothing to CidFontVariantD: the only constructor calls the superclass one, so every metric
 * and dictionary comes from there.
 */
package com.dravomex.dynamicpdf.text;

/**
 * This class represents the Monotype Sung Light font (Adobe-CNS1), a CJK font that is not embedded.
 * Its metrics and font dictionaries are those of CidFontVariantD.
 */
public class MonotypeSungLight extends CidFontVariantD
{
	/**
	 * Creates and initializes member variables.
	 */
	public MonotypeSungLight()
	{
		super();
	}
}
