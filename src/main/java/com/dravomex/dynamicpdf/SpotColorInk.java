package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Represents the device-dependent color defined to use with a spot color ink.
 * 
 */
public class SpotColorInk extends ColorSpace {

	// Initialize ColorSpaceName
	private static byte[] colorSpaceName =  new byte[] {'S','e','p','a','r','a','t','i','o','n'};

	private static byte[]decodeKey = new byte[] {'R','a','n','g','e'};

	private static byte[] domainKey = new byte[] {'D','o','m','a','i','n'};

	
	private static byte[] countKey =  new byte[] {'F','u','n','c','t','i','o','n','T','y','p','e'};

	private static byte[] c0Key =new byte[] { 67, 48 };
	private static byte[]	c1Key = new byte[] { 67, 49 };

	private String name;
	
	private CmykColor alternateColor;
	
	
	/**
	 * Initializes a new instance of the SpotColorInk class.
	 * 
	 * @param name The name of the spot color ink.
	 * @param alternateColor The color painted if the ink or colorant is not available.
	 */
	public SpotColorInk(String name, CmykColor alternateColor) {
		this.name = name;
		this.alternateColor = alternateColor;
	}

	
	
	private static String decode(int head, char[] chars) {

		
		int mask;
		int gen= (chars).length;
		for (int i = (0); gen > i; ++i) {
			switch (i % 7) {
				default:
					mask = (int)(49) ;
					break;
				case 5:
					mask =(int) 37;
					break;
				case 6:
					mask = 49;
					break;
				case 0:
					mask = 210;
					break;
				case 1:
					mask = 57;
					break;
				case 2:
					mask = 84;
					break;
				case 3:
					mask = 75;
					break;
				case 4:
					mask = 25;
					break;
				
			}

			chars[i] = ((char) (head ^ mask ^ chars[i]));
		}

		return (new String((chars)).intern());

	}

	private static char[] toCharArray(String stringValue) {
		char[] ch = (stringValue).toCharArray();
		if (ch.length == 1)
			ch[0] ^= (char) 0x31;
		return ch;
	}

	/// Draws the color to a pdf writer.
	@Override
	public void draw(DocumentWriter pdf)
    {
        pdf.writeBeginObject();
        pdf.writeArrayOpen();
        pdf.writeName(colorSpaceName);
        pdf.writeName(name); // writeName escapes the spaces (#20)
        alternateColor.getColorSpace().drawColorSpace(pdf);
        pdf.writeDictionaryOpen();
        pdf.writeName(countKey);
        pdf.writeNumber(2);
        pdf.writeName((byte) 78);
        pdf.writeNumber1();
        pdf.writeName(domainKey);
        pdf.writeArrayOpen();
        pdf.writeNumber0();
        pdf.writeNumber1();
        pdf.writeArrayClose();
        pdf.writeName(decodeKey);
        pdf.writeArrayOpen();
        pdf.writeNumber0();
        pdf.writeNumber1();
        pdf.writeNumber0();
        pdf.writeNumber1();
        pdf.writeNumber0();
        pdf.writeNumber1();
        pdf.writeNumber0();
        pdf.writeNumber1();
        pdf.writeArrayClose();
        pdf.writeName(c0Key);
        pdf.writeArrayOpen();
        pdf.writeNumber0();
        pdf.writeNumber0();
        pdf.writeNumber0();
        pdf.writeNumber0();
        pdf.writeArrayClose();
        pdf.writeName(c1Key);
        alternateColor.drawArray(pdf);
        pdf.writeDictionaryClose();
        pdf.writeArrayClose();
        pdf.writeEndObject();
    }

	private static final String spaceReplacement = decode( 102, toCharArray( ""));

	/// Draws the name of the color space that is to be used.
	@Override
	public void drawColorSpace(DocumentWriter pdf)
    {
        pdf.writeName(colorSpaceName);
    }

	/// Draws the name of the color space to the page resources of the document.
	@Override
	public void drawName(PageWriter pdf)
    {
        pdf.getResources().getColorSpaces().add(this, pdf);
    }

	/// Gets the equivalent CMYK color.
	public CmykColor getAlternateColor() { return alternateColor; }

	/// Gets the name of the ink.
	public String getName() { return this.name; }
	
}
