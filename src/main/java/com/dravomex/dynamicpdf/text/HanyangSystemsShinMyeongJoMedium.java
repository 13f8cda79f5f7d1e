/*
 * Adds nothing to CjkFontTwo: the constructor only calls the superclass, so all metrics and font
 * dictionaries come from there.
 */
package com.dravomex.dynamicpdf.text;

/**
 * This class represents the Hanyang Systems Shin Myeong Jo Medium font (Adobe-Korea1), a CJK font that is not embedded.
 * Its metrics and font dictionaries are those of CjkFontTwo.
 */
public class HanyangSystemsShinMyeongJoMedium extends CjkFontTwo
{
	/**
	 * Creates and initializes member variables.
	 */
	public HanyangSystemsShinMyeongJoMedium()
	{
		super();
	}
}
