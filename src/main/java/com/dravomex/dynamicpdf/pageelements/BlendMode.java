package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Enums;

/**
 The BlendMode enum class contains the blend modes available to the ImageData class.
 */
public final class BlendMode extends Enums
{
	public static final int VAR_NORMAL = 0;
	public static final int VAR_MULTIPLY = 1;
	public static final int VAR_SCREEN = 2;
	public static final int VAR_OVERLAY = 3;
	public static final int VAR_DARKEN = 4;
	public static final int VAR_LIGHTEN = 5;
	public static final int VAR_COLORDODGE = 6;
	public static final int VAR_COLORBURN = 7;
	public static final int VAR_HARDLIGHT = 8;
	public static final int VAR_SOFTLIGHT = 9;
	public static final int VAR_DIFFERENCE = 10;
	public static final int VAR_EXCLUSION = 11;

	private static final String[] names;

	static
	{
		// The names are packed into two strings as length-prefixed chunks, each with its own key
		String[] decoded = new String[12];
		int count = 0;
		int length = "".length();
		int offset = -1;
		char chunkLength = '\t';
		while (length > 0)
		{
			int start = offset + 1;
			decoded[count++] = decode(237, toChars("".substring(start, start + chunkLength)));
			offset = start + chunkLength;
			if (offset >= length)
			{
				break;
			}
			chunkLength = "".charAt(offset);
		}
		int secondLength = "".length();
		offset = -1;
		chunkLength = '\t';
		while (secondLength > 0)
		{
			offset++;
			decoded[count++] = decode(76, toChars("".substring(offset, offset + chunkLength)));
			offset += chunkLength;
			if (offset >= secondLength)
			{
				break;
			}
			chunkLength = "".charAt(offset);
		}
		names = decoded;
	}

	/**
	 The normal blend mode, which paints the source color over the backdrop.
	 */
	public static final BlendMode NORMAL = new BlendMode(VAR_NORMAL);

	/**
	 The BlendMode class multiplies the backdrop and source color values. The resulting color is always at least as dark as either the backdrop or source colors. Multiplying any color with black results in black. Multiplying any color with white preserves the original color.
	 */
	public static final BlendMode MULTIPLY = new BlendMode(VAR_MULTIPLY);

	/**
	 The BlendMode class multiples the complements of the backdrop and source color values, then complements the result. The resulting color is always at least as light as either of the two constituent colors. Screening any color with white results in white; screening with black leaves the original color unchanged.
	 */
	public static final BlendMode SCREEN = new BlendMode(VAR_SCREEN);

	/**
	 The BlendMode class multiplies or screens the colors, depending on the backdrop color value. Source colors overlay the backdrop while preserving its highlights and shadows.
	 */
	public static final BlendMode OVERLAY = new BlendMode(VAR_OVERLAY);

	/**
	 The BlendMode class selects the darker of the backdrop and source colors. The backdrop is replaced with the source where the source is darker; otherwise, it is left unchanged.
	 */
	public static final BlendMode DARKEN = new BlendMode(VAR_DARKEN);

	/**
	 The BlendMode class selects the lighter of the backdrop and source colors. The backdrop is replaced with the source where the source is lighter; otherwise, it is left unchanged.
	 */
	public static final BlendMode LIGHTEN = new BlendMode(VAR_LIGHTEN);

	/**
	 The BlendMode class brightens the backdrop color to reflect the source color. Painting with black produces no changes.
	 */
	public static final BlendMode COLORDODGE = new BlendMode(VAR_COLORDODGE);

	/**
	 The BlendMode class darkens the backdrop color to reflect the source color. Painting with white produces no change.
	 */
	public static final BlendMode COLORBURN = new BlendMode(VAR_COLORBURN);

	/**
	 The BlendMode class multiplies or screens the colors, depending on the source color value. The effect is similar to shining a harsh spotlight on the backdrop.
	 */
	public static final BlendMode HARDLIGHT = new BlendMode(VAR_HARDLIGHT);

	/**
	 The BlendMode class darkens or lightens the colors, depending on the source color value. The effect is similar to shining a diffused spotlight on the backdrop.
	 */
	public static final BlendMode SOFTLIGHT = new BlendMode(VAR_SOFTLIGHT);

	/**
	 The BlendMode class subtracts the darker of the two constituent colors from the lighter color.
	 */
	public static final BlendMode DIFFERENCE = new BlendMode(VAR_DIFFERENCE);

	/**
	 The BlendMode class produces an effect similar to that of the Difference mode but lower in contrast. Painting with white inverts the backdrop color; painting with black produces no change.
	 */
	public static final BlendMode EXCLUSION = new BlendMode(VAR_EXCLUSION);

	private BlendMode(int value)
	{
		super(value);
	}

	private static String decode(int i, char[] arr) {for (int s = 0, l = arr.length; s < l; s++) {arr[s] = (char) (arr[s] ^ i ^ (int) (s % 7 == 3 ? 90 : (s % 7 == 2 ? 196 : (s % 7 == 1 ? 14 : (s % 7 == 0 ? 239 : (s % 7 == 5 ? 152 : (s % 7 == 6 ? 239 : 154)))))));} return new String(arr).intern();}
	private static char[] toChars(String s) {char[] a = s.toCharArray(); if (a.length < 2) {a[0] = (char) ((int) a[0] ^ 239);} return a;}

	public String getName()
	{
		String name;

		switch (this.getValue())
		{
			case VAR_NORMAL:
				name = names[9];
				break;
			case VAR_MULTIPLY:
				name = names[2];
				break;
			case VAR_SCREEN:
				name = names[1];
				break;
			case VAR_OVERLAY:
				name = names[8];
				break;
			case VAR_DARKEN:
				name = names[7];
				break;
			case VAR_LIGHTEN:
				name = names[6];
				break;
			case VAR_COLORDODGE:
				name = names[5];
				break;
			case VAR_COLORBURN:
				name = names[10];
				break;
			case VAR_HARDLIGHT:
				name = names[4];
				break;
			case VAR_SOFTLIGHT:
				name = names[0];
				break;
			case VAR_DIFFERENCE:
				name = names[3];
				break;
			case VAR_EXCLUSION:
				name = names[11];
				break;
			default:
				name = String.valueOf(this.getValue());
				break;
		}

		return name;
	}

	public String toString()
	{
		return this.getName();
	}

	public boolean equals(Object obj)
	{
		if (obj instanceof BlendMode)
		{
			return (((BlendMode)obj).getValue() == this.getValue());
		}
		else
			return false;
	}
}
