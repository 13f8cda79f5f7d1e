package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.ByteChunk2;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.FontSubsetter;

/**
 * The base encoder class. 
 */
public abstract class Encoder
{
	private static String encodingName;
	private boolean spaceIs0x20;	
	private static CentralEuropeEncoder centralEurope = null;
	private static Latin1Encoder latin1 = null;
	private static SingleByteEncoder turkish = null;
	private static SingleByteEncoder baltic = null;
	private static SingleByteEncoder latin2 = null;
	private static SingleByteEncoder latin9 = null;
	private static SingleByteEncoder standard = null;
	private static Encoder unicode = null;
	
	static byte[] emptyBytes;
	
	/**
	 * Constructor for class.
	 * 
	 * @param spaceIs0x20 Returns a value that indicates whether this
	 * <b>Encoder</b> object encodes Unicode space to a byte value of 0x20
	 */
	protected Encoder(boolean spaceIs0x20)
	{
		this.spaceIs0x20 = spaceIs0x20;
	}
	
	public static Encoder getStandard()
	{
		if (standard == null)
		{
			standard = new StandardEncoder();
		}
		return standard;
	}
	
    /**
     * The encoding name.
     *   
     * @param value The encoding name. The default value is null.
     */
	public static void setEncodingName(String value)
	{
		encodingName = value;
	}

    /**
     * The encoding name.
     *   
     * @return The encoding name. The default value is null.
     */
	public static String getEncodingName()
	{
		return encodingName;
	}
	
	/**
	 * Gets a single-byte Baltic encoder.
	 * 
	 * @return a single-byte Baltic encoder
	 */
	public static SingleByteEncoder getBaltic()
	{
		if (baltic == null)
		{
			baltic = new BalticEncoder();
		}
		return baltic;
	}
	
	/**
	 * Gets a single-byte Central European encoder.
	 * 
	 * @return a single-byte Central European encoder.
	 */
	public static SingleByteEncoder getCentralEurope()
	{
		if (centralEurope == null)
		{
			centralEurope = new CentralEuropeEncoder();
		}
		return centralEurope;
	}

	/**
	 * Gets a single-byte Latin1 encoder.
	 * 
	 * @return a single-byte Latin1 encoder.
	 */
	public static SingleByteEncoder getLatin1()
	{
		if (latin1 == null)
		{
			latin1 = new Latin1Encoder();
		}
		return latin1;
	}

	/**
	 * Gets a single byte Latin2 encoder.
	 * 
	 * @return a single byte Latin2 encoder.
	 */
	public static SingleByteEncoder getLatin2()
	{
		if (latin2 == null)
		{
			latin2 = new Latin2Encoder();
		}
		return latin2;
	}

	/**
	 * Gets a single byte Latin9 encoder.
	 * 
	 * @return a single byte Latin9 encoder
	 */
	public static SingleByteEncoder getLatin9()
	{
		if (latin9 == null)
		{
			latin9 = new Latin9Encoder();
		}
		return latin9;
	}

	/**
	 * Gets a single-byte Turkish encoder.
	 * 
	 * @return a single-byte Turkish encoder
	 */
	public static SingleByteEncoder getTurkish()
	{
		if (turkish == null)
		{
			turkish = new TurkishEncoder();
		}
		return turkish;
	}

	/**
	 * Gets a Unicode encoder.
	 * 
	 * @return a Unicode encoder
	 */
	public static Encoder getUnicode()
	{
		if (unicode == null)
		{
			unicode = new CharsetTextEncoder();
		}
		return unicode;
	}


	/**
	 * Gets the character of a glyph name that the single-byte encoders write in their Differences.
	 * 
	 * @param glyphName a glyph name
	 * @return the character of the glyph, 0 if no encoder writes the name
	 */
	public static char decodeGlyphName(String glyphName)
	{
		SingleByteEncoder[] encoders = { getLatin2(), getBaltic(), getTurkish(), getLatin9() };
		char c = 0;
		for (int i = 0; c == 0 && i < encoders.length; i++)
			c = ((WinAnsiDifferencesEncoder) encoders[i]).decode(glyphName);
		return c;
	}

	public void writeEncoded(ByteChunk2 chunk, FontSubsetter reader, char[] chars, int offset, int length, boolean allowSpaces)
	{
		chunk.write(encode(reader, chars, offset, length, allowSpaces));
	}
	
	abstract public int byteWidth();
	
	abstract public byte[] encode(FontSubsetter reader, char[] chars, int offset, int length, boolean allowSpaces);
	
	public void drawEncoding(DocumentWriter writer)
	{
		
	}
	
	/**
	 * Returns the guard token, which is absent (null) on the normal path.
	 */
	public static String guardToken()
	{
		return null;
	}
	
	public boolean getSpaceIs0x20()
	{
		return spaceIs0x20;
	}

	static
	{
		setEncodingName(null);
		emptyBytes = new byte[]{ 'E', 'n', 'c', 'o', 'd', 'i', 'n', 'g' };
	}

}
