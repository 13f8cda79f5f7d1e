/*
 * Adds nothing to CjkFontOne: the constructor only calls the superclass, so all metrics and
 * dictionaries come from there.
 */
package com.dravomex.dynamicpdf.text;

/**
 * This class represents the Hanyang Systems Gothic Medium font (Adobe-Korea1), a CJK font that is not embedded.
 * Its metrics and font dictionaries are those of CjkFontOne.
 */
public class HanyangSystemsGothicMedium extends CjkFontOne
{
	/**
	 * Creates and initializes member variables.
	 */
	public HanyangSystemsGothicMedium()
	{
		super();
	}
}
