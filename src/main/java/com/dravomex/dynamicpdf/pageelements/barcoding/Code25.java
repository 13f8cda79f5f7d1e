/*
 * Draws a digits-only barcode as a one-row inline image, optionally with the value as text beneath
 * or above it. drawBarCode resets the shared drawing state (barPattern, bitIndex, first), then
 * writes the start pattern narrow, narrow, wide. It then writes one five-element pattern per digit
 * through encodeChar, and finally the stop pattern narrow, wide, narrow. writeNarrow and writeWide
 * append bits and advance current_x together. The finished row is scaled and packed by the BarCode
 * helpers, and the final x sizes the text area.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.FloatRef;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.BitSet;

public class Code25 extends TextBarCode {
	/**
	 * Constructors without an xDimension use 1 point per module, and those taking a font always
	 * show text.
	 */
	public Code25(String value, float x, float y, float width)
	{
		super(value, x, y, width, 1.0F);
	}

	public Code25(String value, float x, float y, float width, float xDimension)
	{
		super(value, x, y, width, xDimension);
	}

	public Code25(String value, float x, float y, float width, float xDimension, Font font, float fontSize)
	{
		super(value, x, y, width, xDimension, true, font, fontSize);
	}

	public Code25(String value, float x, float y, float width, float xDimension, boolean showText)
	{
		super(value, x, y, width, xDimension, showText);
	}

	public Code25(String value, float x, float y, float width, Font font, float fontSize)
	{
		super(value, x, y, width, 1.0F, true, font, fontSize);
	}

	public Code25(String value, float x, float y, float width, boolean showText)
	{
		super(value, x, y, width, 1.0F, showText);
	}

	/**
	 * Every digit uses two narrow and three wide elements, 2 × 4 + 3 × 2 = 14 modules, which is
	 * why getSymbolWidth counts 14 per character. Characters are matched modulo 256, so code 304
	 * maps to 48 and encodes like '0'. Anything outside the ten digits throws
	 * InvalidValueBarCodeException. Each case stops only while getResources() is non-null.
	 */
	private void encodeChar(char ch, FloatRef current_x)	{
		Resource[] resources = getResources();
		switch(ch%256) {
		case '0':
			writeWide(current_x);
			writeWide(current_x);
			writeNarrow(current_x);
			writeNarrow(current_x);
			writeWide(current_x);
			if(resources != null) {
				break;
			}
		case '1':
			writeNarrow(current_x);
			writeWide(current_x);
			writeWide(current_x);
			writeWide(current_x);
			writeNarrow(current_x);
			if(resources != null) {
				break;
			}
		case '2':
			writeWide(current_x);
			writeNarrow(current_x);
			writeWide(current_x);
			writeWide(current_x);
			writeNarrow(current_x);
			if(resources != null) {
				break;
			}
		case '3':
			writeNarrow(current_x);
			writeNarrow(current_x);
			writeWide(current_x);
			writeWide(current_x);
			writeWide(current_x);
			if(resources != null) {
				break;
			}
		case '4':
			writeWide(current_x);
			writeWide(current_x);
			writeNarrow(current_x);
			writeWide(current_x);
			writeNarrow(current_x);
			if(resources != null) {
				break;
			}
		case '5':
			writeNarrow(current_x);
			writeWide(current_x);
			writeNarrow(current_x);
			writeWide(current_x);
			writeWide(current_x);
			if(resources != null) {
				break;
			}
		case '6':
			writeWide(current_x);
			writeNarrow(current_x);
			writeNarrow(current_x);
			writeWide(current_x);
			writeWide(current_x);
			if(resources != null) {
				break;
			}
		case '7':
			writeWide(current_x);
			writeWide(current_x);
			writeWide(current_x);
			writeNarrow(current_x);
			writeNarrow(current_x);
			if(resources != null) {
				break;
			}
		case '8':
			writeNarrow(current_x);
			writeWide(current_x);
			writeWide(current_x);
			writeNarrow(current_x);
			writeWide(current_x);
			if(resources != null) {
				break;
			}
		case '9':
			writeWide(current_x);
			writeNarrow(current_x);
			writeWide(current_x);
			writeNarrow(current_x);
			writeWide(current_x);
			if(resources != null) {
				break;
			}
		default:
			throw new InvalidValueBarCodeException(invalidValueMessage);
		}
	}

	/**
	 * A narrow element appends bits 1,0,0,0 and moves current_x by 4 modules. As the very first
	 * element it appends only three 0 bits but still advances 4 modules, so the bit count ends one
	 * below the x advance. For "12" that is 47 bits against 48 modules.
	 */
	private void writeNarrow(FloatRef current_x) {
		Resource[] resources = getResources();
		if(first) {
			for(int p=0; p < 3; p++) {
				barPattern.set(bitIndex, false);
				bitIndex++;
				if(resources == null) {
					break;
				}
			}
			current_x.value += getXDimension() * 4;
			lastPosition = (float)(current_x.value) + 1.0F;
			first = false;
			if(resources != null) {
				return;
			}
		}
		if(current_x.value == lastPosition) {
			return;
		}
		barPattern.set(bitIndex, true);
		bitIndex++;
		for(int p=0; p < 3; p++) {
			barPattern.set(bitIndex, false);
			bitIndex++;
			if(resources == null) {
				break;
			}
		}
		current_x.value += getXDimension() * 4;
		lastPosition = (float)(current_x.value) + 1.0F;
	}

	/**
	 * The baseline is getY() + getHeight(). Align 1 centres the text within symbolWidth, 0 starts
	 * it at getX(), and any other value right-aligns it. Example: with symbolWidth 47 and a text
	 * width of 20, the centred text starts at getX() + 13.5.
	 */
	private void writeText(PageWriter textMode, float symbolWidth) {
		char[] chars = getValue().toCharArray();
		textMode.setTextMode();
		Resource[] resources = getResources();
		textMode.setTextDefaults();
		textMode.setFont(getFont(), getFontSize());

		textMode.setFillColor(getTextColor());
		switch(getTextAlign().getValue()) {
		case 1:
			textMode.write_Tm(getX() + (symbolWidth - getFont().getTextWidth(chars, getFontSize())) / 2.0F, getY() + getHeight());
			if(resources != null) {
				break;
			}
		case 0:
			textMode.write_Tm(getX(), getY() + getHeight());
			if(resources != null) {
				break;
			}
		default:
			textMode.write_Tm(getX() + symbolWidth - getFont().getTextWidth(chars, getFontSize()), getY() + getHeight());
		}
		textMode.write_Tj_(chars, false);
	}

	/**
	 * A wide element appends bits 1,0 and moves current_x by 2 modules; as the first element it
	 * appends a single 0.
	 */
	private void writeWide(FloatRef current_x)	{
		Resource[] resources = getResources();
		if(first) {
			barPattern.set(bitIndex, false);
			bitIndex++;
			current_x.value += getXDimension() * 2;
			lastPosition = (float)(current_x.value) + 1.0F;
			first = false;
			if(resources != null) {
				return;
			}
		}
		if(current_x.value == lastPosition) {
			return;
		}
		barPattern.set(bitIndex, true);
		bitIndex++;
		barPattern.set(bitIndex, false);
		bitIndex++;
		current_x.value += getXDimension() * 2;
		lastPosition = (float)(current_x.value) + 1.0F;
	}

	protected void drawBarCode(PageWriter page)
	{
		// bitIndex and first must be reset before the start pattern, because the write methods
		// append at bitIndex and treat the first call specially.
		bitIndex = 0;
		int index = 0;
		Resource[] resources = getResources();
		page.setGraphicsMode();	
		// The tag started here is closed by Tag.writeEnd at the end, under the same condition.
		if((page.getDocument()).getTag() != null) {
			super.writeTag(page);
		}
		page.setFillColor(getColor());
		float symbolHeight = getHeight();
		FloatRef current_x = new FloatRef(getX());
		// Shown text takes fontSize of the element's height away from the bars.
		if(getShowText()) {
			symbolHeight -= getFontSize();
		}
		// The size is only an initial capacity, since a BitSet grows as bits are set.
		barPattern = new BitSet((int)(getSymbolWidth()) * (int)(symbolHeight));
		first = true;
		getSymbolWidth();
		writeNarrow(current_x);
		writeNarrow(current_x);
		writeWide(current_x);
		while(index < getValue().length()) {
			encodeChar(getValue().charAt(index), current_x);
			index++;
			if(resources == null) {
				break;
			}
		}
		writeNarrow(current_x);
		writeWide(current_x);
		writeNarrow(current_x);
		int pixelWidth = bitIndex * getPixelsPerXDimension();
		// Scales the single row of bitIndex modules by pixelsPerXDimension horizontally and 1
		// vertically; for "12" at 3 pixels that is 141 pixels in 18 bytes.
		byte[] data2 = scaleBits(barPattern, getPixelsPerXDimension(), 1, bitIndex, 1);
		page.writeInlineImage(getX(), getY() + symbolHeight, getSymbolWidth(), (int)(symbolHeight), pixelWidth, 1, data2);
		if(getShowText()) {
			// current_x ends one module past the symbol, so subtracting one x-dimension and getX()
			// gives 47 modules for "12", matching getSymbolWidth.
			writeText(page, (float)current_x.value - getXDimension() - getX());
		}
		if((page.getDocument()).getTag() != null) {
			page.setGraphicsMode();
			Tag.writeEnd(page);
		}
	}

	/**
	 * The start and stop patterns take 20 modules and each digit takes 14, but the first element
	 * lacks one bit, giving 14n + 19 modules. For "12" that is 47 × xDimension.
	 */
	public float getSymbolWidth()
	{
		return ((getValue().length() * 14) + 19) * getXDimension();
	}

	/**
	 * Holds one bit per module, true for bar, and is rebuilt on each drawBarCode call.
	 */
	private BitSet barPattern;
	private int bitIndex = 0;
	private boolean first = true;
	private float lastPosition = 0.0F;

	/**
	 * XORs each character with a mask that cycles every 7 positions, combined with key, and
	 * returns the interned result.
	 */
	private static String decryptString(int key, char[] ch) {
		char[] chars = ch;
		int length = chars.length;
		for(int pos = 0; length > pos; pos++) {
			char current = chars[pos];
			int mask = 0;
			switch(pos%7) {
			case 0:
				mask = 105;
				break;
			case 1:
				mask = 136;
				break;
			case 2:
				mask = 9;
				break;
			case 3:
				mask = 234;
				break;
			case 4:
				mask = 138;
				break;
			case 5:
				mask = 205;
				break;
			default:
				mask = 0x1a;
				break;
			}
			mask ^= key;
			current ^= mask;
			chars[pos] = current;
		}

		return (new String(chars)).intern();
	}

	/**
	 * Only a one-character input is pre-XORed with 0x1a; longer input is returned unchanged.
	 */
	private static char[] prepareChars(String data) {
		char[] ch = data.toCharArray();
		if(ch.length == 1) {
			int index = 0;
			int value = ch[0];
			value ^= 0x1a;
			ch[index] = (char)value;
		}
		return ch;
	}

	/**
	 * Built once at class initialization for encodeChar's exception.
	 */
	private static final String invalidValueMessage = decryptString(3, prepareChars(""));
}
