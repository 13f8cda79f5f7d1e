/*
 * Collects thumbnail entries, each a width, height, name and Base64-encoded image, in four
 * parallel arrays and writes them as an XMP rdf:Alt list of xmpGImg descriptions. The add method
 * allocates the arrays on first use, rejects invalid input and grows all four together through
 * ensureCapacity, so count always marks the next free slot in each. The draw method reads the same
 * arrays in insertion order and writes nothing if add was never called.
 */
package com.dravomex.dynamicpdf.xmp;

import com.dravomex.dynamicpdf.Base64;

public class XmpThumbnail extends XmpDataType
{
	private int[] widths;
	private int[] heights;
	private String[] names;
	private String[] encodedData;
	/**
	 * Number of filled slots and the shared index into all four arrays; it never exceeds their
	 * length.
	 */
	private int count = 0;

	XmpThumbnail()
	{
	}
	
	/**
	 * Doubles all four arrays when fewer than spaceNeededCount slots remain after count, copying
	 * the existing entries to the same positions. With one slot needed, doubling is always enough:
	 * length 1 with count 1 becomes length 2, then 4.
	 */
	private void ensureCapacity(int spaceNeededCount)
	{
		if (widths.length - count < spaceNeededCount)
		{
			int[] newWidthsArray = new int[widths.length * 2];
			int[] newHeightsArray = new int[heights.length * 2];
			String[] newNamesArray = new String[names.length * 2];
			String[] newEncodedDataArray = new String[encodedData.length * 2];
			System.arraycopy(widths, 0, newWidthsArray, 0, widths.length);
			System.arraycopy(heights, 0, newHeightsArray, 0, heights.length);
			System.arraycopy(names, 0, newNamesArray, 0, names.length);
			System.arraycopy(encodedData, 0, newEncodedDataArray, 0, encodedData.length);
			widths = newWidthsArray;
			heights = newHeightsArray;
			names = newNamesArray;
			encodedData = newEncodedDataArray;
		}
	}

	public void add (int width, int height, String fileName, byte[] rawData)
	{
		// Arrays start at length one on the first call, even if the checks below then reject the
		// arguments.
		if(encodedData == null)
		{
			widths = new int [1];
			heights = new int [1];
			names = new String [1];
			encodedData = new String [1];
		}

		// Non-positive sizes or a null name or data drop the entry silently, with no exception and
		// count unchanged.
		if(width <= 0 || height <= 0 || fileName == null || rawData == null)
		{
			return;
		}

		ensureCapacity(1);

		widths[count] = width;
		heights[count] = height;
		names[count] = fileName;
		// The image is stored already Base64-encoded, so draw can write it straight into the image
		// element.
		encodedData[count] = Base64.encode(rawData);
		count++;
	}

	@Override
	public void draw(XmpWriter writer)
	{
		int controlFlag = XmpDataType.getControlFlag();
		// The do-while(false) lets each break skip the whole rdf:Alt wrapper when add has never
		// run.
		do
		{
			if(encodedData == null)
				break;
			if(names == null)
				break;
			
			writer.draw("<rdf:Alt>");
			for(int i = 0; i < count; i++)
			{
				writer.draw("<rdf:li>");
				writer.beginDescription("http://ns.adobe.com/xap/1.0/g/img/", "xmpGImg");
				
				writer.draw("<xmpGImg:height>" + heights[i] + "</xmpGImg:height>");
				writer.draw("<xmpGImg:width>" + widths[i] + "</xmpGImg:width>");
				
				// The stored file name is written as the format value.
				writer.draw("<xmpGImg:format>" + names[i] + "</xmpGImg:format>");
				writer.draw("<xmpGImg:image>" + encodedData[i] + "</xmpGImg:image>");
				writer.draw("</rdf:Description>");
				writer.draw("</rdf:li>");
				// With a nonzero control flag the loop stops after the first entry, so only one
				// thumbnail is written.
				if (controlFlag == 0)
					continue;
				break;
			}
			writer.draw("</rdf:Alt>");
		} while (false);
	}

	private static final String[] strings;

	// Decodes an obfuscated string table entry with a position-dependent XOR key.
	private static String decrypt(int i, char[] c)
	{
		int j = c.length;
		for (int k=0;j>k;k++)
		{
			final char cTemp = c[k];
			int inttemp = 0;
			boolean boolTemp = ((k%7)!=0);
			if(boolTemp)
			{
				boolTemp = ((k%7)!=3);
				if(boolTemp)
				{
					boolTemp = ((k%7)!=1);
					if(boolTemp)
					{
						boolTemp = ((k%7)!=6);
						if(boolTemp)
						{
							boolTemp = ((k%7)!=2);
							if(boolTemp)
							{
								boolTemp = ((k%7)!=4);
								inttemp = (boolTemp) ? 53 : 198;
							}
							else
							{
								inttemp = 209;
							}
						}
						else
						{
							inttemp = 170;
						}
					}
					else
					{
						inttemp = 38;
					}
				}
				else
				{	
					inttemp = 157;
				}
			}
			else
			{
				inttemp = 34;
			}
			
			// Each char is overwritten in place with its XOR against i and the key chosen above by
			// position modulo 7, so the caller's array changes too; the result is interned.
			c[k] = (char)(inttemp^i^cTemp);
		}
		return new String(c).intern();
	}
	
	static
	{
		String[] thestring = new String[15];
		int i = -1;
		int j = 0;
		int k = "".length();
		char c = (char)21;
		while (k > 0)
		{
			int m = ++i;
			String temp;
			temp = 
				decrypt(
					27, 
					toCharBuffer(
						"".substring(
							m,m+c)));
			thestring[j++] =  temp;
			i = i + c;
			if(i >= k)
				break;
			c = "".charAt(i);
		}

		k = -1;
		int m = "".length(); 
		c = (char)20;
		while (m > 0)
		{
			String temp =  decrypt(
				212, 
				toCharBuffer(
					"".substring(
						++k,k+c)));
			thestring[j++] = temp;
			k = k + c;
			if(k >= m)
				break;
			
			c = "".charAt(k);	
		}	
		strings = thestring;
	}
	
	/**
	 * Only a one-char input is XORed with 0xAA; longer input comes back as a plain copy of its
	 * chars.
	 */
	private static char[] toCharBuffer(String src) {
		char buffer[] = src.toCharArray();
		if (buffer.length == 1) {
			buffer[0] ^= 0xAA;
		}
		return buffer;
	}
}
