/*
 * Defines a bullet font as a PDF Type 3 font, whose four glyphs are drawn by small content streams
 * rather than loaded from a font program. draw writes seven objects in a fixed order: the font
 * dictionary, an encoding that maps codes 97 to 100 to glyph names a to d, a dictionary pointing
 * each name at its glyph stream, and then the four streams. The font dictionary and the name map
 * refer forward to later objects by offset, so that order matters. The metric getters return fixed
 * values, and the glyph widths match the Widths array that draw writes.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/** 
 * This class represents the CeTeBullets.This
 * font is used for drawing bullets.
 */
public class CeTeBullets extends Font
{


// ------------------------------
// Font Object.
// ------------------------------

	private static final String FONT_NAME = decodeString(211,toChars(""));

	/**
	 * Written right after the text_SubType key in draw, marking this as a Type 3 font whose glyphs
	 * are content streams.
	 */
	private static byte[] baseFontName  = new byte[]{'T', 'y', 'p', 'e', '3'};
	private static byte[] fontMatrix  = new byte[]{'F', 'o', 'n', 't', 'M', 'a', 't', 'r', 'i', 'x'};
	/**
	 * Key under which draw writes the reference to the dictionary that maps each glyph name to its
	 * stream.
	 */
	private static byte[] toUnicodeName  = new byte[]{'C', 'h', 'a', 'r', 'P', 'r', 'o', 'c', 's'};

	/**
	 * Key of the array in the encoding object that assigns glyph names to character codes.
	 */
	private static byte[] differencesKey  = new byte[]{'D', 'i', 'f', 'f', 'e', 'r', 'e', 'n', 'c', 'e', 's'};

	/**
	 * Glyph names a to d are used both in the Differences array and as keys in the glyph map, so
	 * the two sets must stay identical.
	 */
	private static byte[] glyphName1 = new byte[]{'a'};
	private static byte[] glyphName2 = new byte[]{'b'};
	private static byte[] glyphName3 = new byte[]{'c'};
	private static byte[] glyphName4 = new byte[]{'d'};

	/**
	 * One shared LowerCaseEncoder is the metrics source for every instance; the constructor hands
	 * it to Font.
	 */
	private static LowerCaseEncoder metricsSource = new LowerCaseEncoder();

	// glyph procedures: a ring (CIRCLE), a disc (DISC), a diamond and a square (SQUARE)
	private static byte[] contentStream1 = ("500 0 125 175 375 425 d1 250 425 m 319 425 375 369 375 300 c 375 231 319 175 250 175 c"
			+ " 181 175 125 231 125 300 c 125 369 181 425 250 425 c h 250 375 m 291 375 325 341 325 300 c 325 259 291 225 250 225 c"
			+ " 209 225 175 259 175 300 c 175 341 209 375 250 375 c h f*").getBytes();
	/**
	 * Each stream starts with d1, giving width 500 and glyph box 125,175 to 375,425. Here four
	 * Bezier curves trace a circle centred at 250,300 with radius 125, and f fills it. The first
	 * stream adds an inner circle of radius 75, and its f* even-odd fill leaves that circle as a
	 * hole.
	 */
	private static byte[] contentStream2 = ("500 0 125 175 375 425 d1 250 425 m 319 425 375 369 375 300 c 375 231 319 175 250 175 c"
			+ " 181 175 125 231 125 300 c 125 369 181 425 250 425 c f").getBytes();
   
	/**
	 * Four straight lines join the box's edge midpoints (250,425), (375,300), (250,175) and
	 * (125,300), and h closes the path.
	 */
	private static byte[] contentStream3 = "500 0 125 175 375 425 d1 250 425 m 375 300 l 250 175 l 125 300 l h f".getBytes();
	/**
	 * re draws a rectangle from 125,175 that is 250 wide and 250 high, exactly filling the d1 box.
	 */
	private static byte[] contentStream4 = "500 0 125 175 375 425 d1 125 175 250 250 re f".getBytes();


	public CeTeBullets()
	{		
		super(metricsSource);
	}


	static private String decodeString(int key,char[] chars){for(int index=0;index<chars.length;index++)chars[index]=(char)((")N:v\u00b8Y,".charAt(index%7))^key^chars[index]);return new String(chars).intern();}	static private char[] toChars(String value){char[] chars=value.toCharArray();if(chars.length==1)chars[0]^=44;return chars;}

	/** 
	 * Renders the object when drawing the PDF page.
	 * @param DocumentWriter The DocumentWriter 
	 */
	@Override
	public void draw(DocumentWriter DocumentWriter)
	{
		// --------------------------------------
		// Write Font Object.
		// --------------------------------------

		DocumentWriter.writeBeginObject();

		String guard=Encoder.guardToken();

		DocumentWriter.writeDictionaryOpen();

		DocumentWriter.writeName(text_Type);
		DocumentWriter.writeName(text_Font);



		DocumentWriter.writeName(text_SubType);
		DocumentWriter.writeName(baseFontName);

		DocumentWriter.writeName(text_FontBBox);

		DocumentWriter.writeArrayOpen();
		// FontBBox is [0 0 500 600] in glyph units.
		DocumentWriter.writeNumber0();
		DocumentWriter.writeNumber0();
		DocumentWriter.writeNumber(500);
		DocumentWriter.writeNumber(600);
		DocumentWriter.writeArrayClose();

		DocumentWriter.writeName(fontMatrix);

		DocumentWriter.writeArrayOpen();
		// FontMatrix [0.001 0 0 0.001 0 0] scales glyph units by 1/1000, so a 500-unit width
		// advances half the font size; at 12 points, a bullet advances 6 points.
		DocumentWriter.writeNumberColor(0.001f);
		DocumentWriter.writeNumber0();
		DocumentWriter.writeNumber0();
		DocumentWriter.writeNumberColor(0.001f);
		DocumentWriter.writeNumber0();
		DocumentWriter.writeNumber0();
		DocumentWriter.writeArrayClose();


		DocumentWriter.writeName(text_Encoding);

		// Offsets 1 and 2 line up with the encoding and glyph-map objects written next, so the
		// write order below must stay in step with them.
		DocumentWriter.writeReference(DocumentWriter.getObjectNumber(1));

		DocumentWriter.writeName(toUnicodeName);

		DocumentWriter.writeReference(DocumentWriter.getObjectNumber(2));

		DocumentWriter.writeName(text_FirstChar);

		// FirstChar 97 and LastChar 100 bound the four Widths entries below. Adding a glyph means
		// widening this range and adding a width, a name, a map entry, a stream, and one more to
		// getRequiredPdfObjects.
		DocumentWriter.writeNumber(97);

		DocumentWriter.writeName(text_LastChar);

		DocumentWriter.writeNumber(100);

		DocumentWriter.writeName(text_Widths);

		DocumentWriter.writeArrayOpen();
		DocumentWriter.writeNumber(500);
		DocumentWriter.writeNumber(500);
		DocumentWriter.writeNumber(500);
		DocumentWriter.writeNumber(500);
		DocumentWriter.writeArrayClose();

		DocumentWriter.writeDictionaryClose();

		DocumentWriter.writeEndObject();

		// --------------------------------------
		// Write Font Encoding
		// --------------------------------------

		DocumentWriter.writeBeginObject();

		DocumentWriter.writeDictionaryOpen();

		DocumentWriter.writeName(text_Type);

		DocumentWriter.writeName(text_Encoding);

		DocumentWriter.writeName(differencesKey);

		DocumentWriter.writeArrayOpen();

		// Differences starts at code 97, so the names that follow map to codes 97, 98, 99 and 100
		// in turn.
		DocumentWriter.writeNumber(97);

		DocumentWriter.writeName(glyphName1);
		DocumentWriter.writeName(glyphName2);
		DocumentWriter.writeName(glyphName3);
		DocumentWriter.writeName(glyphName4);

		DocumentWriter.writeArrayClose();

		DocumentWriter.writeDictionaryClose();

		DocumentWriter.writeEndObject();

		// --------------------------------------
		// Write glyph name to stream map.
		// --------------------------------------

		DocumentWriter.writeBeginObject();
		DocumentWriter.writeDictionaryOpen();

		DocumentWriter.writeName(glyphName1);
		// Offsets 1 to 4 match the four stream objects written after this one, in the same order
		// as the names.
		DocumentWriter.writeReference(DocumentWriter.getObjectNumber(1));

		DocumentWriter.writeName(glyphName2);
		DocumentWriter.writeReference(DocumentWriter.getObjectNumber(2));
      
		DocumentWriter.writeName(glyphName3);
		DocumentWriter.writeReference(DocumentWriter.getObjectNumber(3));


		DocumentWriter.writeName(glyphName4);
		DocumentWriter.writeReference(DocumentWriter.getObjectNumber(4));

		DocumentWriter.writeDictionaryClose();
		DocumentWriter.writeEndObject();

		// --------------------------------------
		// Write glyph content streams
		// --------------------------------------
      
		DocumentWriter.writeBeginObject();

		DocumentWriter.writeDictionaryOpen();

		DocumentWriter.writeName(text_Length);
		// Length is taken from the byte array itself, so it stays correct if a glyph path changes.
		DocumentWriter.writeLength(contentStream1.length);

		DocumentWriter.writeDictionaryClose();

		DocumentWriter.writeStream(contentStream1, 0, contentStream1.length);

		DocumentWriter.writeEndObject();

		DocumentWriter.writeBeginObject();

		DocumentWriter.writeDictionaryOpen();

		DocumentWriter.writeName(text_Length);
		DocumentWriter.writeLength(contentStream2.length);

		DocumentWriter.writeDictionaryClose();

		DocumentWriter.writeStream(contentStream2, 0, contentStream2.length);
		DocumentWriter.writeEndObject();
      

		DocumentWriter.writeBeginObject();

		DocumentWriter.writeDictionaryOpen();

		DocumentWriter.writeName(text_Length);
		DocumentWriter.writeLength(contentStream3.length);

		DocumentWriter.writeDictionaryClose();

		DocumentWriter.writeStream(contentStream3, 0, contentStream3.length);

		DocumentWriter.writeEndObject();
      
		DocumentWriter.writeBeginObject();

		DocumentWriter.writeDictionaryOpen();

		DocumentWriter.writeName(text_Length);
		DocumentWriter.writeLength(contentStream4.length);

		DocumentWriter.writeDictionaryClose();

		DocumentWriter.writeStream(contentStream4, 0, contentStream4.length);

		DocumentWriter.writeEndObject();
		if(guard!=null)Resource.setMode(Resource.getMode()+1);

	}


	/**
	 * Gets the ascender height for the char.
	 * @return The size of the ascender.
	 */
	@Override
	public short getAscender()
	{
		return 800;
	}
	
	/**
	 * Gets the descender height for the char.
	 * @return The descender size.
	 */
	@Override
	public short getDescender()
	{
		return 50;
	}


	/**
	 * Returns the width of the glyph.
	 * @param glyphCode The element that is being measured.
	 */
	@Override
	public int getGlyphWidth(char glyphCode)
	{
		// Codes outside 'a' to 'd' have no glyph and measure 0; for example, 'c' gives 500 and 'e'
		// gives 0.
		return glyphCode < 'a' || glyphCode > 'd' ? 0 : 500;
	}


	/**
	 * Returns the line breaker for this font.
	 */
	@Override
	public LineBreaker getLineBreaker()
	{
		// Bullets share the Latin line-breaking rules used for ordinary text.
		return LineBreaker.getLatin();
	}


	/**
	 * Returns the line gap.
	 */
	@Override
	public short getLineGap()
	{
		return 0;
	}


	/**
	 * Returns the font's name.
	 */
	@Override
	public String getName()
	{
		return FONT_NAME;
	}


	/**
	 * Returns the number of PDF objects that this Font requires,
	 * not including the required object for the transcoding metrics.
	 */
	@Override
	public int getRequiredPdfObjects()
	{
		// Counts the seven objects draw writes: the font, the encoding, the glyph map and four
		// streams.
		return 7;
	}

	@Override
	public short getBoundingBoxLeft()
	{
		return this.getAscender();
	}

	@Override
	public short getBoundingBoxBottom()
	{
		return this.getDescender();
	}
	
	@Override
	public short getBoundingBoxRight()
	{
		return (short)(75 + 27);
	}

	@Override
	public short getBoundingBoxTop()
	{
		return 250;
	}

	@Override
	public short getUnderlinePosition()
	{
		return 0;
	}

	@Override
	public short getUnderlineThickness()
	{
		return 0;
	}

}
