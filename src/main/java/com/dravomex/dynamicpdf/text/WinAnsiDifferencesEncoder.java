/*
 * Writes a single-byte encoding into a PDF font as an encoding dictionary: WinAnsiEncoding as the
 * base, plus a Differences array that renames chosen codes. Subclasses pass the code-to-character
 * table along with parallel arrays of codes and glyph names. decode(String) searches those same
 * arrays to map a glyph name back to a character.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * The base class of the single-byte encoders written as WinAnsiEncoding with a Differences
 * array: the codes whose glyphs differ from WinAnsiEncoding, and the names of their glyphs.
 */
abstract class WinAnsiDifferencesEncoder extends SingleByteEncoder
{
	private static byte[] baseEncodingKey = {'B', 'a', 's', 'e', 'E', 'n', 'c', 'o', 'd', 'i', 'n', 'g'};
	private static byte[] winAnsiEncoding = {'W', 'i', 'n', 'A', 'n', 's', 'i', 'E', 'n', 'c', 'o', 'd', 'i', 'n', 'g'};
	private static byte[] differencesKey = {'D', 'i', 'f', 'f', 'e', 'r', 'e', 'n', 'c', 'e', 's'};

	/**
	 * Parallel to differenceNames: entry i gives the code of name i, so both arrays must have the
	 * same length.
	 */
	private int[] differenceCodes;
	private String[] differenceNames;

	WinAnsiDifferencesEncoder(int[] codeToChar, int maxChar, int[] differenceCodes, String[] differenceNames)
	{
		super(codeToChar, maxChar, false);
		this.differenceCodes = differenceCodes;
		this.differenceNames = differenceNames;
	}

	@Override
	public void drawEncoding(DocumentWriter writer)
	{
		writer.writeName(emptyBytes);
		writer.writeDictionaryOpen();
		writer.writeName(baseEncodingKey);
		writer.writeName(winAnsiEncoding);
		writer.writeName(differencesKey);
		writer.writeArrayOpen();
		// Each name is preceded by its own code rather than relying on consecutive numbering, so
		// the codes need not be contiguous or sorted.
		for (int i = 0; i < differenceCodes.length; i++)
		{
			writer.writeNumber(differenceCodes[i]);
			writer.writeName(differenceNames[i]);
		}
		writer.writeArrayClose();
		writer.writeDictionaryClose();
	}

	/**
	 * The character of a glyph name that this encoder writes in its Differences, 0 if it writes none.
	 */
	char decode(String glyphName)
	{
		// A linear search in which the first matching name wins; a name not in the Differences
		// gives 0.
		for (int i = 0; i < differenceNames.length; i++)
		{
			if (differenceNames[i].equals(glyphName))
				return decode(differenceCodes[i]);
		}
		return 0;
	}
}
