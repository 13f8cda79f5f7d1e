/*
 * Defines the abstract base for font resources: subclasses supply raw metrics (ascender,
 * descender, bounding box, underline, glyph widths) and a LineBreaker, and the base class scales
 * those values to a point size by multiplying by the size and dividing by 1000. Static getters
 * lazily build one shared instance per standard font and return that same object on every later
 * call. Text layout calls go to the subclass's LineBreaker, passing this font along so glyph
 * widths can be measured. A set of static byte arrays is exposed through public and protected
 * getters that return the arrays themselves.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.text.CeTeBullets;
import com.dravomex.dynamicpdf.text.Courier;
import com.dravomex.dynamicpdf.text.CourierBold;
import com.dravomex.dynamicpdf.text.CourierBoldOblique;
import com.dravomex.dynamicpdf.text.CourierOblique;
import com.dravomex.dynamicpdf.text.Encoder;
import com.dravomex.dynamicpdf.text.HanyangSystemsGothicMedium;
import com.dravomex.dynamicpdf.text.HanyangSystemsShinMyeongJoMedium;
import com.dravomex.dynamicpdf.text.HeiseiKakuGothicW5;
import com.dravomex.dynamicpdf.text.HeiseiMinchoW3;
import com.dravomex.dynamicpdf.text.Helvetica;
import com.dravomex.dynamicpdf.text.HelveticaBold;
import com.dravomex.dynamicpdf.text.HelveticaBoldOblique;
import com.dravomex.dynamicpdf.text.HelveticaOblique;
import com.dravomex.dynamicpdf.text.LineBreaker;
import com.dravomex.dynamicpdf.text.MonotypeHeiMedium;
import com.dravomex.dynamicpdf.text.MonotypeSungLight;
import com.dravomex.dynamicpdf.text.Symbol;
import com.dravomex.dynamicpdf.text.TextLineList;
import com.dravomex.dynamicpdf.text.TimesBold;
import com.dravomex.dynamicpdf.text.TimesBoldItalic;
import com.dravomex.dynamicpdf.text.TimesItalic;
import com.dravomex.dynamicpdf.text.TimesRoman;
import com.dravomex.dynamicpdf.text.Type0Font;
import com.dravomex.dynamicpdf.text.ZapfDingbats;

/**
 * Extends Resource, so each font carries a uid and reports ResourceType.FONT from getResourceType.
 */
public abstract class Font extends Resource {
	/**
	 * Each of these static fields caches one font built on the first call to its getter; they stay
	 * null until then and nothing in this class resets them.
	 */
	private static Font timesRoman;

	private static Font timesBold;

	private static Font timesItalic;

	private static Font timesBoldItalic;

	private static Font helvetica;

	private static Font helveticaBold;

	private static Font helveticaOblique;

	private static Font helveticaBoldOblique;

	private static Font courier;

	private static Font courierBold;

	private static Font courierOblique;

	private static Font courierBoldOblique;

	private static Font symbol;

	private static Font zapfDingbats;

	private static Font heiseiKakuGothicW5;

	private static Font heiseiMinchoW3;

	private static Font hanyangSystemsGothicMedium;

	private static Font hanyangSystemsShinMyeongJoMedium;

	private static Font monotypeHeiMedium;

	private static Font monotypeSungLight;

	private static Font sinoTypeSongLight;

	private static Font ceTeBullets;

	/**
	 * Shared by all fonts; every getter below returns the array itself rather than a copy, so
	 * writing into one changes it for every caller.
	 */
	protected static final byte[] text_CIDFontType2 = {67, 73, 68, 70, 111, 110, 116, 84, 121, 112, 101, 50};
	protected static final byte[] text_CIDSystemInfo = {67, 73, 68, 83, 121, 115, 116, 101, 109, 73, 110, 102, 111};
	protected static final byte[] text_Registry = {82, 101, 103, 105, 115, 116, 114, 121};
	protected static final byte[] text_Supplement = {83, 117, 112, 112, 108, 101, 109, 101, 110, 116};
	protected static final byte[] text_FontDescriptor = {70, 111, 110, 116, 68, 101, 115, 99, 114, 105, 112, 116, 111, 114};
	protected static final byte[] text_Ordering = {79, 114, 100, 101, 114, 105, 110, 103};
	protected static final byte[] text_DW = {68, 87};
	protected static final byte[] text_FontName = {70, 111, 110, 116, 78, 97, 109, 101};
	protected static final byte[] text_UniJIS_UCS2_H = {85, 110, 105, 74, 73, 83, 45, 85, 67, 83, 50, 45, 72};
	protected static final byte[] text_StemV = {83, 116, 101, 109, 86};
	protected static final byte[] text_CapHeight = {67, 97, 112, 72, 101, 105, 103, 104, 116};
	protected static final byte[] text_Ascent = {65, 115, 99, 101, 110, 116};
	protected static final byte[] text_Descent = {68, 101, 115, 99, 101, 110, 116};
	protected static final byte[] text_ItalicAngle = {73, 116, 97, 108, 105, 99, 65, 110, 103, 108, 101};
	protected static final byte[] text_Flags = {70, 108, 97, 103, 115};
	protected static final byte[] text_FirstChar = {70, 105, 114, 115, 116, 67, 104, 97, 114};
	protected static final byte[] text_LastChar = {76, 97, 115, 116, 67, 104, 97, 114};
	protected static final byte[] text_Widths = {87, 105, 100, 116, 104, 115};
	protected static final byte[] text_Encoding = {69, 110, 99, 111, 100, 105, 110, 103};
	protected static final byte[] text_FontBBox = {70, 111, 110, 116, 66, 66, 111, 120};
	protected static final byte[] text_Type1 = {84, 121, 112, 101, 49};
	protected static final byte[] text_BaseFont = {66, 97, 115, 101, 70, 111, 110, 116};
	protected static final byte[] text_Type0 = {84, 121, 112, 101, 48};
	protected static final byte[] text_DescendantFonts = {68, 101, 115, 99, 101, 110, 100, 97, 110, 116, 70, 111, 110, 116, 115};
	protected static final byte[] text_CIDToGIDMap = {67, 73, 68, 84, 111, 71, 73, 68, 77, 97, 112};
	protected static final byte[] text_CIDSet = {67, 73, 68, 83, 101, 116};
	protected static final byte[] text_CIDFontType0 = {67, 73, 68, 70, 111, 110, 116, 84, 121, 112, 101, 48};
	/**
	 * Set at construction and replaceable through setEncoder; getEncoder returns whichever value
	 * was set last.
	 */
	private Encoder encoder;

	/**
	 * Stays null until setAlternateName is called, so getAlternateName returns null before that.
	 */
	private String alternateName = null;

	/**
	 * Draws a new uid from Resource.newUid(); the second constructor lets a subclass supply its
	 * own uid instead.
	 */
	protected Font(Encoder encoder) {
		this(encoder, Resource.newUid());
	}

	protected Font(Encoder encoder, long uid) {
		super(uid);
		this.encoder = encoder;
	}

	public static byte[] getCIDSystemInfo() {
		return text_CIDSystemInfo;
	}

	public static byte[] getRegistry() {
		return text_Registry;
	}

	public static byte[] getOrdering() {
		return text_Ordering;
	}

	public static byte[] getSupplement() {
		return text_Supplement;
	}

	public static byte[] getFontDescriptor() {
		return text_FontDescriptor;
	}

	public static byte[] getDW() {
		return text_DW;
	}

	public static byte[] getFlags() {
		return text_Flags;
	}

	public static byte[] getFontName() {
		return text_FontName;
	}

	public static byte[] getFontBBox() {
		return text_FontBBox;
	}

	public static byte[] getAscent() {
		return text_Ascent;
	}

	public static byte[] getDescent() {
		return text_Descent;
	}

	public static byte[] getItalicAngle2() {
		return text_ItalicAngle;
	}

	public static byte[] getStemV() {
		return text_StemV;
	}

	public static byte[] getCapHeight2() {
		return text_CapHeight;
	}

	public static byte[] getCIDFontType0() {
		return text_CIDFontType0;
	}

	public static byte[] getCIDToGIDMap() {
		return text_CIDToGIDMap;
	}

	public static byte[] getCIDSet() {
		return text_CIDSet;
	}

	public static Font getCeTeBullets() {
		// Builds the font on first use and returns the same instance on every later call.
		if ( ceTeBullets == null ) {
			ceTeBullets = new CeTeBullets();
		}
		return ceTeBullets;
	}

	public static Font getCourier() {
		if ( courier == null ) {
			// The Courier, Helvetica and Times variants are built with Encoder.getLatin1(); the
			// other cached fonts use no-argument constructors.
			courier = new Courier(Encoder.getLatin1());
		}
		return courier;
	}

	/**
	 * Bounding-box values are in thousandths of the size: a right edge of 750 at size 12 gives 750
	 * * 12 / 1000 = 9.0.
	 */
	public float scaleBoundingBoxRight(float fc) {
		return ( getBoundingBoxRight() * fc / 1000F );
	}

	public static Font getCourierBold() {
		if ( courierBold == null ) {
			courierBold = new CourierBold(Encoder.getLatin1());
		}
		return courierBold;
	}

	public static Font getCourierBoldOblique() {
		if ( courierBoldOblique == null ) {
			courierBoldOblique = new CourierBoldOblique(Encoder.getLatin1());
		}
		return courierBoldOblique;
	}

	public static Font getCourierOblique() {
		if ( courierOblique == null ) {
			courierOblique = new CourierOblique(Encoder.getLatin1());
		}
		return courierOblique;
	}

	public static Font getHanyangSystemsGothicMedium() {
		if ( hanyangSystemsGothicMedium == null ) {
			hanyangSystemsGothicMedium = new HanyangSystemsGothicMedium();
		}
		return hanyangSystemsGothicMedium;
	}

	/**
	 * Sums the glyph widths of a range of characters, scaled to the given font size.
	 */
	public float measureTextWidth(char pcValues[], int start, int length, float pd) {
		float temp = 0F;
		int state = Enums.getState();
		// The caller must keep start + length within the array, or the read throws
		// ArrayIndexOutOfBoundsException.
		for ( int i = start; i < start + length; i++ ) {
			temp += getGlyphWidth(pcValues[i]);
			if ( state != 0 ) {
				break;
			}
		}

		// Example: widths 500 and 600 at size 12 give 1100 * 12 / 1000 + 0.001 = 13.201; the 0.001
		// is added to every result, so a length of 0 still yields 0.001.
		return (temp * pd / 1000F + 0.001F);
	}

	public static Font getHanyangSystemsShinMyeongJoMedium() {
		if ( hanyangSystemsShinMyeongJoMedium == null ) {
			hanyangSystemsShinMyeongJoMedium = new HanyangSystemsShinMyeongJoMedium();
		}
		return hanyangSystemsShinMyeongJoMedium;
	}

	public static Font getHeiseiKakuGothicW5() {
		if ( heiseiKakuGothicW5 == null ) {
			heiseiKakuGothicW5 = new HeiseiKakuGothicW5();
		}
		return heiseiKakuGothicW5;
	}

	public static Font getHeiseiMinchoW3() {
		if ( heiseiMinchoW3 == null ) {
			heiseiMinchoW3 = new HeiseiMinchoW3();
		}
		return heiseiMinchoW3;
	}

	public static Font getHelvetica() {
		if ( helvetica == null ) {
			helvetica = new Helvetica(Encoder.getLatin1());
		}
		return helvetica;
	}

	public static Font getHelveticaBold() {
		if ( helveticaBold == null ) {
			helveticaBold = new HelveticaBold(Encoder.getLatin1());
		}
		return helveticaBold;
	}

	public static Font getHelveticaBoldOblique() {
		if ( helveticaBoldOblique == null ) {
			helveticaBoldOblique = new HelveticaBoldOblique(Encoder.getLatin1());
		}
		return helveticaBoldOblique;
	}

	public static Font getHelveticaOblique() {
		if ( helveticaOblique == null ) {
			helveticaOblique = new HelveticaOblique(Encoder.getLatin1());
		}
		return helveticaOblique;
	}

	/**
	 * Breaks the whole array, from index 0 to its length, and passes this font so the breaker can
	 * measure glyphs; a null array throws NullPointerException before breakLines runs.
	 */
	public TextLineList breakTextLines(char pcValues[], float pd, float nFirstLeading, float nLeading, float nLineLeading) {
		return ( getLineBreaker().breakLines(pcValues, 0, pcValues.length, pd, nFirstLeading, this, nLeading, nLineLeading) );
	}

	public static Font getMonotypeHeiMedium() {
		if ( monotypeHeiMedium == null ) {
			monotypeHeiMedium = new MonotypeHeiMedium();
		}
		return monotypeHeiMedium;
	}

	public static Font getMonotypeSungLight() {
		if ( monotypeSungLight == null ) {
			monotypeSungLight = new MonotypeSungLight();
		}
		return monotypeSungLight;
	}

	public static Font getSinoTypeSongLight() {
		if ( sinoTypeSongLight == null ) {
			// Caches a Type0Font built with its no-argument constructor, in the same way as the
			// other getters.
			sinoTypeSongLight = new Type0Font();
		}
		return sinoTypeSongLight;
	}

	public static Font getSymbol() {
		if ( symbol == null ) {
			symbol = new Symbol();
		}
		return symbol;
	}

	public static Font getTimesBold() {
		if ( timesBold == null ) {
			timesBold = new TimesBold(Encoder.getLatin1());
		}
		return timesBold;
	}

	public static Font getTimesBoldItalic() {
		if ( timesBoldItalic == null ) {
			timesBoldItalic = new TimesBoldItalic(Encoder.getLatin1());
		}
		return timesBoldItalic;
	}

	public static Font getTimesItalic() {
		if ( timesItalic == null ) {
			timesItalic = new TimesItalic(Encoder.getLatin1());
		}
		return timesItalic;
	}

	public static Font getTimesRoman() {
		if ( timesRoman == null ) {
			timesRoman = new TimesRoman(Encoder.getLatin1());
		}
		return timesRoman;
	}

	public static Font getZapfDingbats() {
		if ( zapfDingbats == null ) {
			zapfDingbats = new ZapfDingbats();
		}
		return zapfDingbats;
	}

	public void writeTo(DocumentWriter dc) {
		dc.writeReference(this);
	}

	/**
	 * Fonts from the static getters are shared, so changing the encoder on one changes it for
	 * every caller of that getter.
	 */
	public void setEncoder(Encoder iEncoder) {
		this.encoder = iEncoder;
	}

	public float scaleBoundingBoxTop(float fc) {
		return ( getBoundingBoxTop() * fc / 1000F );
	}

	/**
	 * Like setEncoder, this changes a shared instance when called on a font obtained from a static
	 * getter.
	 */
	public void setAlternateName(String alternateName) {
		this.alternateName = alternateName;
	}

	public static byte[] getType0() {
		return text_Type0;
	}

	public static byte[] getEncoding() {
		return text_Encoding;
	}

	/**
	 * Scaled like the other metrics, and the sign is kept: a position of -100 at size 10 gives
	 * -1.0.
	 */
	public float scaleUnderlinePosition(float fc) {
		return ( getUnderlinePosition() * fc / 1000F );
	}

	public static byte[] getDescendantFonts() {
		return text_DescendantFonts;
	}

	public static byte[] getCIDFontType2() {
		return text_CIDFontType2;
	}

	public static byte[] getBaseFont() {
		return text_BaseFont;
	}

	public float scaleUnderlineThickness(float fc) {
		return ( getUnderlineThickness() * fc / 1000F );
	}

	/**
	 * Scales the raw value from the abstract no-argument overload by size / 1000.
	 */
	public float getAscender(float pd) {
		return ( getAscender() * pd / 1000F );
	}

	public abstract short getAscender();

	/**
	 * Example: ascender 718, descender -207 and line gap 0 at size 10 give a leading of 9.25 and a
	 * scaled ascender of 7.18, so the result is nFirstBaseLine - 2.07.
	 */
	public float getBaseLine(float pd, float nFirstBaseLine) {
		return ( nFirstBaseLine - getDefaultLeading(pd) + getAscender(pd) );
	}

	/**
	 * The base class applies no kerning: every pair gives 0, which matches hasKerning returning
	 * false.
	 */
	public float getKernValue(char c2, char c3) {
		return (float) 0;
	}

	public TextLineList getKernedTextLines(TextLineList alLines) {
		return getLineBreaker().getKernedTextLines(alLines);
	}

	/**
	 * The descender is subtracted, so a negative descender adds its magnitude: (718 - (-207) + 0)
	 * * 10 / 1000 = 9.25.
	 */
	public float getDefaultLeading(float pd) {
		return ( ( getAscender() - getDescender() + getLineGap() ) * pd / 1000F );
	}

	public float getDescender(float pd) {
		return ( getDescender() * pd / 1000F );
	}

	public abstract short getDescender();

	public abstract int getGlyphWidth(char c);

	public abstract LineBreaker getLineBreaker();

	/**
	 * With this base value of 0, getDefaultLeading uses ascender minus descender alone unless a
	 * subclass overrides it.
	 */
	public short getLineGap() {
		return (short) 0;
	}

	/**
	 * Scales the raw line gap by the argument over 1000; with the base line gap of 0 the result is
	 * 0 for any argument.
	 */
	public float getLineGap(float nLineGap) {
		return ( getLineGap() * nLineGap / 1000F );
	}

	public Encoder getEncoder() {
		return encoder;
	}

	public abstract String getName();

	/**
	 * All three getTextLines overloads hand the work to getLineBreaker(); the two that take a char
	 * array also pass this font for measuring.
	 */
	public TextLineList getTextLines(TextLineList alSpans) {
		return getLineBreaker().getLines(alSpans);
	}

	public TextLineList getTextLines(char pcValues[], float pd, float pe) {
		return getLineBreaker().getLines(pcValues, pd, this, pe);
	}

	public TextLineList getTextLines(char pcValues[], float pd, float pe, float nFirstLeading) {
		return getLineBreaker().getLines(pcValues, pd, pe, this, nFirstLeading);
	}

	@Override
	public ResourceType getResourceType() {
		return ResourceType.FONT;
	}

	/**
	 * getDisplayName calls this method and this method calls getName, so overriding either one
	 * changes what getDisplayName returns.
	 */
	public String getFormFontName() {
		return getName();
	}

	/**
	 * Uses the same formula as measureTextWidth over the whole array: the sum of raw widths times
	 * size / 1000, plus 0.001; an empty array gives 0.001.
	 */
	public float getTextWidth(char pcValues[], float pd) {
		float temp = 0F;
		for ( int i = 0; i < pcValues.length; i++ ) {
			temp += getGlyphWidth(pcValues[i]);
		}

		return (temp * pd / 1000F + 0.001F);
	}

	/**
	 * Converts the string to a char array and measures it with the overload above; a null string
	 * throws NullPointerException.
	 */
	public float getTextWidth(String c, float fc) {
		return getTextWidth(c.toCharArray(), fc);
	}

	public boolean hasKerning() {
		return false;
	}

	public String getDisplayName() {
		return getFormFontName();
	}

	/**
	 * The base class reports false; only an override changes it.
	 */
	public boolean isCIDFont() {
		return false;
	}

	/**
	 * Raw metrics supplied by subclasses, in the same thousandths-of-size units that the scale
	 * methods divide by 1000.
	 */
	public abstract short getBoundingBoxLeft();
	public abstract short getBoundingBoxBottom();
	public abstract short getBoundingBoxRight();
	public abstract short getBoundingBoxTop();
	public abstract short getUnderlinePosition();
	public abstract short getUnderlineThickness();

	public String getAlternateName() {
		return alternateName;
	}

	/**
	 * Tells whether the font is one already present in a PDF (taken over from it, not
	 * created by the library); a font created here is not.
	 */
	public boolean isExistingFont() {
		return false;
	}

	/**
	 * Protected aliases that return the same shared arrays as the public getters, e.g.
	 * baseFontName and getBaseFont both yield text_BaseFont.
	 */
	protected static byte[] baseFontName() {
		return text_BaseFont;
	}

	protected static byte[] encodingName() {
		return text_Encoding;
	}

	protected static byte[] fontDescriptorName() {
		return text_FontDescriptor;
	}

	protected static byte[] flags() {
		return text_Flags;
	}

	protected static byte[] fontNameName() {
		return text_FontName;
	}

	protected static byte[] fontBBoxName() {
		return text_FontBBox;
	}

	protected static byte[] italicAngleName() {
		return text_ItalicAngle;
	}

	protected static byte[] ascent2() {
		return text_Ascent;
	}

	protected static byte[] descent() {
		return text_Descent;
	}

	protected static byte[] capHeight2() {
		return text_CapHeight;
	}

	protected static byte[] stemV() {
		return text_StemV;
	}

	/**
	 * Gets the key of a font file stream's dictionary that refers to the object holding
	 * the stream's length.
	 */
	protected static byte[] fontFileText() {
		return text_Length;
	}
}
