/*
 * Adds nothing to CidFontVariantA: the constructor only calls the superclass, which supplies every
 * metric and dictionary.
 */
package com.dravomex.dynamicpdf.text;

/**
 * This class represents the Heisei Kaku Gothic W5 font (Adobe-Japan1), a CJK font that is not embedded.
 * Its metrics and font dictionaries are those of CidFontVariantA.
 */
public class HeiseiKakuGothicW5 extends CidFontVariantA
{
	/**
	 * Creates and initializes member variables.
	 */
	public HeiseiKakuGothicW5()
	{
		super();
	}
}
