/*
 * Adds nothing to CidFontVariantB: the constructor only calls the superclass, which supplies every
 * metric and dictionary.
 */
package com.dravomex.dynamicpdf.text;

/**
 * This class represents the Heisei Mincho W3 font (Adobe-Japan1), a CJK font that is not embedded.
 * Its metrics and font dictionaries are those of CidFontVariantB.
 */
public class HeiseiMinchoW3 extends CidFontVariantB
{
	/**
	 * Creates and initializes member variables.
	 */
	public HeiseiMinchoW3()
	{
		super();
	}
}
