/*
 * Builds the bar and gap modules of five-digit and two-digit supplement symbols and paints them,
 * with their digits, onto a page through PageWriter. A draw method resets bitCount and appends
 * runs of modules into the shared BitSet. It does this through addBars, addGaps, addSpaces and the
 * per-digit encoders, then scales the bits into a one-row inline image. The image's position and
 * size come from geometry getters derived from the x-dimension and height. A check value picks
 * whether each digit goes through encodeDigitD or encodeDigitE. The buildPattern methods derive
 * new BitSets from bits filled earlier, forcing chosen modules to bars. Each switch case returns
 * or breaks, and each loop runs beyond its first pass, only while BarCode.getResources() returns a
 * non-null array.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.FloatRef;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.BitSet;

public abstract class UpcBase extends BarCode {
	/**
	 * Holds three exception messages. Index 0 is for a non-digit in encodeDigitD or encodeDigitE,
	 * 1 for a wrong supplement length in drawBarcode, and 2 for a non-digit in encodeDigitA, B or
	 * C.
	 */
	private static final String[] strArr;

	// Decodes the message strings; each chunk is preceded by its length.
	static {
		String arrdata = "";
		int datalen = arrdata.length();
		char initkey = '#';
		int loopidx = -1;
		int count = 0;
		String[] varArr = new String[3];
		while (datalen > 0) {
			int start = loopidx + 1;
			// The code of the current length character serves as the chunk size, and the character
			// just after the chunk becomes the next length until loopidx reaches the end.
			String str = decode(61, toChars(arrdata.substring(start, start + initkey)));
			varArr[count++] = str;
			loopidx = initkey + start;
			if (loopidx >= datalen) {
				break;
			}
			initkey = arrdata.charAt(loopidx);
		}
		strArr = varArr;
	}

	/**
	 * XORs each character in place with key and with a value picked by its position modulo 7, then
	 * interns the string so equal messages share one instance.
	 */
	private static String decode(int key, char[] chArr) {
		int len = chArr.length;
		for (int i = 0; len > i; ++i) {
			int val;
			switch (i % 7) {
				case 0: {
					val = 158;
					break;
				}
				case 1: {
					val = 49;
					break;
				}
				case 2: {
					val = 25;
					break;
				}
				case 3: {
					val = 45;
					break;
				}
				case 4: {
					val = 56;
					break;
				}
				case 5: {
					val = 87;
					break;
				}
				default: {
					val = 84;
				}
			}
			chArr[i] = (char) (key ^ val ^ chArr[i]);
		}
		return new String(chArr).intern();
	}

	/**
	 * A chunk shorter than two characters also has its first character XORed with 0x54 before
	 * decode runs on it.
	 */
	private static char[] toChars(String str) {
		char[] chArr = str.toCharArray();
		if (chArr.length < 2) {
			chArr[0] ^= 0x54;
		}
		return chArr;
	}

	/**
	 * Passes a height of 72 times scale and an x-dimension of scale, so scale 2 gives height 144
	 * and x-dimension 2.
	 */
	protected UpcBase(String number, float x, float y, float scale) {
		super(number, x, y, 72.0f * scale, 1.0f * scale);
	}

	/**
	 * Same result as a scale of 1: height 72 and x-dimension 1.
	 */
	protected UpcBase(String number, float x, float y) {
		super(number, x, y, 72.0f, 1.0f);
	}

	/**
	 * Shared module buffer, where true is a bar and false a gap. Writers fill it from index
	 * bitCount; scaleBits and the buildPattern methods read it. It grows past 100 as needed.
	 */
	private BitSet bits = new BitSet(100);
	/**
	 * Next index to write, and so the number of modules encoded so far. Both draw methods set it
	 * to 0 before encoding.
	 */
	private int bitCount = 0;

	// Check value of the five-digit supplement.
	private int checksum(char[] supplement) {
		// Weights alternate 3, 9, 3, 9, 3 over the digit values. For 12345 that is 3 + 18 + 9 + 36
		// + 15 = 81, and 81 % 10 = 1.
		return (3 * (supplement[0] - 48) + 9 * (supplement[1] - 48) + 3
				* (supplement[2] - 48) + 9 * (supplement[3] - 48) + 3
				* (supplement[4] - 48)) % 10;
	}

	/**
	 * Appends seven modules for one digit as alternating runs that start with bars. For '0' that
	 * is 3 bars, 2 spaces, 1 bar, 1 space. encodeDigitD uses the same run lengths. Any character
	 * outside '0' to '9' throws with strArr[2].
	 */
	void encodeDigitA(char character) {
		Resource[] resArray = BarCode.getResources();
		switch (character) {
			case '0': {
				this.addBars(3);
				this.addSpaces(2);
				this.addBars(1);
				this.addSpaces(1);
				if (resArray != null) {
					return;
				}
			}
			case '1': {
				this.addBars(2);
				this.addSpaces(2);
				this.addBars(2);
				this.addSpaces(1);
				if (resArray != null) {
					return;
				}
			}
			case '2': {
				this.addBars(2);
				this.addSpaces(1);
				this.addBars(2);
				this.addSpaces(2);
				if (resArray != null) {
					return;
				}
			}
			case '3': {
				this.addBars(1);
				this.addSpaces(4);
				this.addBars(1);
				this.addSpaces(1);
				if (resArray != null) {
					return;
				}
			}
			case '4': {
				this.addBars(1);
				this.addSpaces(1);
				this.addBars(3);
				this.addSpaces(2);
				if (resArray != null) {
					return;
				}
			}
			case '5': {
				this.addBars(1);
				this.addSpaces(2);
				this.addBars(3);
				this.addSpaces(1);
				if (resArray != null) {
					return;
				}
			}
			case '6': {
				this.addBars(1);
				this.addSpaces(1);
				this.addBars(1);
				this.addSpaces(4);
				if (resArray != null) {
					return;
				}
			}
			case '7': {
				this.addBars(1);
				this.addSpaces(3);
				this.addBars(1);
				this.addSpaces(2);
				if (resArray != null) {
					return;
				}
			}
			case '8': {
				this.addBars(1);
				this.addSpaces(2);
				this.addBars(1);
				this.addSpaces(3);
				if (resArray != null) {
					return;
				}
			}
			case '9': {
				this.addBars(3);
				this.addSpaces(1);
				this.addBars(1);
				this.addSpaces(2);
				if (resArray != null) {
					return;
				}
			}
		}
		throw new InvalidValueBarCodeException(UpcBase.strArr[2]);
	}

	/**
	 * Writes count false bits from bitCount upward and advances bitCount by the same amount. A
	 * count of zero or less writes nothing.
	 */
	void addSpaces(int count) {
		Resource[] resArray = BarCode.getResources();
		int i = 0;
		while (i < count) {
			this.bits.set(this.bitCount++, false);
			++i;
			if (resArray == null) {
				return;
			}
		}
	}

	/**
	 * Rebuilds the five-digit symbol from bit 0 and writes it as a one-pixel-high inline image at
	 * textX. It has a 4-module start (gap, bar, two gaps), then five 7-module digits joined by a
	 * bar-and-gap separator: 4 + 35 + 4 * 2 = 47 modules. The digits as text come from drawText.
	 */
	void drawBarcode(PageWriter writer, char[] supplement, float textX) {
		Resource[] resArray = BarCode.getResources();
		// Any length other than five throws before graphics mode is set or anything reaches the
		// page.
		if (supplement.length != 5) {
			throw new InvalidValueBarCodeException(UpcBase.strArr[1]);
		}
		writer.setGraphicsMode();
		// Restarting at index 0 makes the new runs overwrite those left in the shared BitSet by an
		// earlier draw.
		this.bitCount = 0;
		FloatRef x = new FloatRef(textX);
		this.getBarBottom();
		// The image height is the getTextY() value. With height 72 and x-dimension 1 that is
		// 54.72.
		float barHeight = this.getTextY();
		this.addGaps(1);
		this.addBars(1);
		this.addGaps(2);
		// The parity pattern of the five digits is chosen by the check value.
		switch (this.checksum(supplement)) {
			// For 12345 the check value is 1, so case 1 draws E, D, E, D, D. Every case routes
			// exactly two of the five digits through encodeDigitE.
			case 0: {
				this.encodeDigitE(supplement[0]);
				this.addBars(1);
				this.addGaps(1);
				this.encodeDigitE(supplement[1]);
				this.addBars(1);
				this.addGaps(1);
				this.encodeDigitD(supplement[2]);
				this.addBars(1);
				this.addGaps(1);
				this.encodeDigitD(supplement[3]);
				this.addBars(1);
				this.addGaps(1);
				this.encodeDigitD(supplement[4]);
				if (resArray != null) {
					break;
				}
			}
			case 1: {
				this.encodeDigitE(supplement[0]);
				this.addBars(1);
				this.addGaps(1);
				this.encodeDigitD(supplement[1]);
				this.addBars(1);
				this.addGaps(1);
				this.encodeDigitE(supplement[2]);
				this.addBars(1);
				this.addGaps(1);
				this.encodeDigitD(supplement[3]);
				this.addBars(1);
				this.addGaps(1);
				this.encodeDigitD(supplement[4]);
				if (resArray != null) {
					break;
				}
			}
			case 2: {
				this.encodeDigitE(supplement[0]);
				this.addBars(1);
				this.addGaps(1);
				this.encodeDigitD(supplement[1]);
				this.addBars(1);
				this.addGaps(1);
				this.encodeDigitD(supplement[2]);
				this.addBars(1);
				this.addGaps(1);
				this.encodeDigitE(supplement[3]);
				this.addBars(1);
				this.addGaps(1);
				this.encodeDigitD(supplement[4]);
				if (resArray != null) {
					break;
				}
			}
			case 3: {
				this.encodeDigitE(supplement[0]);
				this.addBars(1);
				this.addGaps(1);
				this.encodeDigitD(supplement[1]);
				this.addBars(1);
				this.addGaps(1);
				this.encodeDigitD(supplement[2]);
				this.addBars(1);
				this.addGaps(1);
				this.encodeDigitD(supplement[3]);
				this.addBars(1);
				this.addGaps(1);
				this.encodeDigitE(supplement[4]);
				if (resArray != null) {
					break;
				}
			}
			case 4: {
				this.encodeDigitD(supplement[0]);
				this.addBars(1);
				this.addGaps(1);
				this.encodeDigitE(supplement[1]);
				this.addBars(1);
				this.addGaps(1);
				this.encodeDigitE(supplement[2]);
				this.addBars(1);
				this.addGaps(1);
				this.encodeDigitD(supplement[3]);
				this.addBars(1);
				this.addGaps(1);
				this.encodeDigitD(supplement[4]);
				if (resArray != null) {
					break;
				}
			}
			case 5: {
				this.encodeDigitD(supplement[0]);
				this.addBars(1);
				this.addGaps(1);
				this.encodeDigitD(supplement[1]);
				this.addBars(1);
				this.addGaps(1);
				this.encodeDigitE(supplement[2]);
				this.addBars(1);
				this.addGaps(1);
				this.encodeDigitE(supplement[3]);
				this.addBars(1);
				this.addGaps(1);
				this.encodeDigitD(supplement[4]);
				if (resArray != null) {
					break;
				}
			}
			case 6: {
				this.encodeDigitD(supplement[0]);
				this.addBars(1);
				this.addGaps(1);
				this.encodeDigitD(supplement[1]);
				this.addBars(1);
				this.addGaps(1);
				this.encodeDigitD(supplement[2]);
				this.addBars(1);
				this.addGaps(1);
				this.encodeDigitE(supplement[3]);
				this.addBars(1);
				this.addGaps(1);
				this.encodeDigitE(supplement[4]);
				if (resArray != null) {
					break;
				}
			}
			case 7: {
				this.encodeDigitD(supplement[0]);
				this.addBars(1);
				this.addGaps(1);
				this.encodeDigitE(supplement[1]);
				this.addBars(1);
				this.addGaps(1);
				this.encodeDigitD(supplement[2]);
				this.addBars(1);
				this.addGaps(1);
				this.encodeDigitE(supplement[3]);
				this.addBars(1);
				this.addGaps(1);
				this.encodeDigitD(supplement[4]);
				if (resArray != null) {
					break;
				}
			}
			case 8: {
				this.encodeDigitD(supplement[0]);
				this.addBars(1);
				this.addGaps(1);
				this.encodeDigitE(supplement[1]);
				this.addBars(1);
				this.addGaps(1);
				this.encodeDigitD(supplement[2]);
				this.addBars(1);
				this.addGaps(1);
				this.encodeDigitD(supplement[3]);
				this.addBars(1);
				this.addGaps(1);
				this.encodeDigitE(supplement[4]);
				if (resArray != null) {
					break;
				}
			}
			// A check value of 9 takes this branch, drawing D, D, E, D, E.
			default: {
				this.encodeDigitD(supplement[0]);
				this.addBars(1);
				this.addGaps(1);
				this.encodeDigitD(supplement[1]);
				this.addBars(1);
				this.addGaps(1);
				this.encodeDigitE(supplement[2]);
				this.addBars(1);
				this.addGaps(1);
				this.encodeDigitD(supplement[3]);
				this.addBars(1);
				this.addGaps(1);
				this.encodeDigitE(supplement[4]);
			}
		}
		// Pixel width is pixels per module times the fixed 47 modules, matching the module count
		// handed to scaleBits.
		int widthInPixels = this.getPixelsPerXDimension() * 47;
		byte[] data = BarCode.scaleBits(this.bits, this.getPixelsPerXDimension(), 1, 47, 1);
		float imageX = x.value;
		float barBottom = this.getBarBottom();
		// The bottom edge sits at getTextY() + getBarBottom() and the width is 47 x-dimensions.
		// With x-dimension 1 the image is 47 wide and 54.72 high at height 72.
		writer.writeInlineImage(imageX, this.getTextY() + barBottom, this.getXDimension() * 47.0f, barHeight, widthInPixels, 1, data);
	}

	/**
	 * Starts with bars and uses encodeDigitC's run lengths in reverse order. For '1', C gives 2,
	 * 2, 2, 1 and this gives 1, 2, 2, 2. The runs match encodeDigitE digit for digit.
	 */
	void encodeDigitB(char character) {
		Resource[] resArray = BarCode.getResources();
		switch (character) {
			case '0': {
				this.addBars(1);
				this.addSpaces(1);
				this.addBars(2);
				this.addSpaces(3);
				if (resArray != null) {
					return;
				}
			}
			case '1': {
				this.addBars(1);
				this.addSpaces(2);
				this.addBars(2);
				this.addSpaces(2);
				if (resArray != null) {
					return;
				}
			}
			case '2': {
				this.addBars(2);
				this.addSpaces(2);
				this.addBars(1);
				this.addSpaces(2);
				if (resArray != null) {
					return;
				}
			}
			case '3': {
				this.addBars(1);
				this.addSpaces(1);
				this.addBars(4);
				this.addSpaces(1);
				if (resArray != null) {
					return;
				}
			}
			case '4': {
				this.addBars(2);
				this.addSpaces(3);
				this.addBars(1);
				this.addSpaces(1);
				if (resArray != null) {
					return;
				}
			}
			case '5': {
				this.addBars(1);
				this.addSpaces(3);
				this.addBars(2);
				this.addSpaces(1);
				if (resArray != null) {
					return;
				}
			}
			case '6': {
				this.addBars(4);
				this.addSpaces(1);
				this.addBars(1);
				this.addSpaces(1);
				if (resArray != null) {
					return;
				}
			}
			case '7': {
				this.addBars(2);
				this.addSpaces(1);
				this.addBars(3);
				this.addSpaces(1);
				if (resArray != null) {
					return;
				}
			}
			case '8': {
				this.addBars(3);
				this.addSpaces(1);
				this.addBars(2);
				this.addSpaces(1);
				if (resArray != null) {
					return;
				}
			}
			case '9': {
				this.addBars(2);
				this.addSpaces(1);
				this.addBars(1);
				this.addSpaces(3);
				if (resArray != null) {
					return;
				}
			}
		}
		throw new InvalidValueBarCodeException(UpcBase.strArr[2]);
	}

	/**
	 * Writes the first five supplement characters in Courier Bold at getFontSize(), starting at
	 * textX on the getTextBaseline() line. supplement must hold at least five characters.
	 */
	void drawText(PageWriter writer, char[] supplement, float textX) {
		writer.setTextMode();
		float fontsize = this.getFontSize();
		writer.setFont(Font.getCourierBold(), fontsize);
		float textY = this.getTextBaseline();
		writer.write_Tm(textX, textY);
		writer.write_Tj_(supplement, 0, 5, false);
	}

	/**
	 * Starts with spaces and uses encodeDigitA's run lengths with bars and spaces swapped. '0'
	 * gives 3 spaces, 2 bars, 1 space, 1 bar, so the seven bits are the complement of A's.
	 */
	void encodeDigitC(char character) {
		Resource[] resArray = BarCode.getResources();
		switch (character) {
			case '0': {
				this.addSpaces(3);
				this.addBars(2);
				this.addSpaces(1);
				this.addBars(1);
				if (resArray != null) {
					return;
				}
			}
			case '1': {
				this.addSpaces(2);
				this.addBars(2);
				this.addSpaces(2);
				this.addBars(1);
				if (resArray != null) {
					return;
				}
			}
			case '2': {
				this.addSpaces(2);
				this.addBars(1);
				this.addSpaces(2);
				this.addBars(2);
				if (resArray != null) {
					return;
				}
			}
			case '3': {
				this.addSpaces(1);
				this.addBars(4);
				this.addSpaces(1);
				this.addBars(1);
				if (resArray != null) {
					return;
				}
			}
			case '4': {
				this.addSpaces(1);
				this.addBars(1);
				this.addSpaces(3);
				this.addBars(2);
				if (resArray != null) {
					return;
				}
			}
			case '5': {
				this.addSpaces(1);
				this.addBars(2);
				this.addSpaces(3);
				this.addBars(1);
				if (resArray != null) {
					return;
				}
			}
			case '6': {
				this.addSpaces(1);
				this.addBars(1);
				this.addSpaces(1);
				this.addBars(4);
				if (resArray != null) {
					return;
				}
			}
			case '7': {
				this.addSpaces(1);
				this.addBars(3);
				this.addSpaces(1);
				this.addBars(2);
				if (resArray != null) {
					return;
				}
			}
			case '8': {
				this.addSpaces(1);
				this.addBars(2);
				this.addSpaces(1);
				this.addBars(3);
				if (resArray != null) {
					return;
				}
			}
			case '9': {
				this.addSpaces(3);
				this.addBars(1);
				this.addSpaces(1);
				this.addBars(2);
				if (resArray != null) {
					return;
				}
			}
		}
		throw new InvalidValueBarCodeException(UpcBase.strArr[2]);
	}

	/**
	 * Writes count true bits from bitCount upward and advances bitCount by the same amount.
	 */
	void addBars(int count) {
		Resource[] resArray = BarCode.getResources();
		int i = 0;
		while (i < count) {
			this.bits.set(this.bitCount++, true);
			++i;
			if (resArray == null) {
				return;
			}
		}
	}

	/**
	 * Builds the two-digit symbol and writes it as a one-row inline image. It has 4 start modules,
	 * a 7-module digit, a bar-and-gap separator and another digit: 4 + 7 + 2 + 7 = 20 modules.
	 * supplement must hold at least two characters, since its length is not checked.
	 */
	void drawSupplementBarcode(PageWriter writer, char[] supplement, float textX) {
		writer.setGraphicsMode();
		Resource[] resArray = BarCode.getResources();
		this.bitCount = 0;
		FloatRef x = new FloatRef(textX);
		this.getBarBottom();
		this.getTextY();
		this.addGaps(1);
		this.addBars(1);
		this.addGaps(2);
		// The parity pattern of the two digits is chosen by their value modulo 4.
		switch (((supplement[0] - 48) * 10 + supplement[1] - 48) % 4) {
			// For 13, 13 % 4 = 1, so case 1 draws D then E. For 00 the result is D, D. For 99, 99
			// % 4 = 3 reaches the default and draws E, E.
			case 0: {
				this.encodeDigitD(supplement[0]);
				this.addBars(1);
				this.addGaps(1);
				this.encodeDigitD(supplement[1]);
				if (resArray != null) {
					break;
				}
			}
			case 1: {
				this.encodeDigitD(supplement[0]);
				this.addBars(1);
				this.addGaps(1);
				this.encodeDigitE(supplement[1]);
				if (resArray != null) {
					break;
				}
			}
			case 2: {
				this.encodeDigitE(supplement[0]);
				this.addBars(1);
				this.addGaps(1);
				this.encodeDigitD(supplement[1]);
				if (resArray != null) {
					break;
				}
			}
			default: {
				this.encodeDigitE(supplement[0]);
				this.addBars(1);
				this.addGaps(1);
				this.encodeDigitE(supplement[1]);
			}
		}
		// Pixel width assumes 20 modules. scaleBits and the drawn width use bitCount, which is 20
		// once a branch completes.
		int widthInPixels = this.getPixelsPerXDimension() * 20;
		byte[] data = BarCode.scaleBits(this.bits, this.getPixelsPerXDimension(), 1, this.bitCount, 1);
		float imageX = x.value;
		float barBottom = this.getBarBottom();
		float imageY = this.getTextY() + barBottom;
		float imageWidth = (float) this.bitCount;
		// Unlike drawBarcode, the height passed here is read from getTextY() at write time. The
		// bottom edge is getTextY() + getBarBottom().
		writer.writeInlineImage(imageX, imageY, this.getXDimension() * imageWidth, this.getTextY(), widthInPixels, 1, data);
	}

	/**
	 * Same run lengths as encodeDigitA, bars first, with gaps written through addGaps. A non-digit
	 * throws with strArr[0] rather than strArr[2].
	 */
	void encodeDigitD(char character) {
		Resource[] resArray = BarCode.getResources();
		switch (character) {
			case '0': {
				this.addBars(3);
				this.addGaps(2);
				this.addBars(1);
				this.addGaps(1);
				if (resArray != null) {
					return;
				}
			}
			case '1': {
				this.addBars(2);
				this.addGaps(2);
				this.addBars(2);
				this.addGaps(1);
				if (resArray != null) {
					return;
				}
			}
			case '2': {
				this.addBars(2);
				this.addGaps(1);
				this.addBars(2);
				this.addGaps(2);
				if (resArray != null) {
					return;
				}
			}
			case '3': {
				this.addBars(1);
				this.addGaps(4);
				this.addBars(1);
				this.addGaps(1);
				if (resArray != null) {
					return;
				}
			}
			case '4': {
				this.addBars(1);
				this.addGaps(1);
				this.addBars(3);
				this.addGaps(2);
				if (resArray != null) {
					return;
				}
			}
			case '5': {
				this.addBars(1);
				this.addGaps(2);
				this.addBars(3);
				this.addGaps(1);
				if (resArray != null) {
					return;
				}
			}
			case '6': {
				this.addBars(1);
				this.addGaps(1);
				this.addBars(1);
				this.addGaps(4);
				if (resArray != null) {
					return;
				}
			}
			case '7': {
				this.addBars(1);
				this.addGaps(3);
				this.addBars(1);
				this.addGaps(2);
				if (resArray != null) {
					return;
				}
			}
			case '8': {
				this.addBars(1);
				this.addGaps(2);
				this.addBars(1);
				this.addGaps(3);
				if (resArray != null) {
					return;
				}
			}
			case '9': {
				this.addBars(3);
				this.addGaps(1);
				this.addBars(1);
				this.addGaps(2);
				if (resArray != null) {
					return;
				}
			}
		}
		throw new InvalidValueBarCodeException(UpcBase.strArr[0]);
	}

	/**
	 * Same effect as addSpaces: count false bits from bitCount upward, advancing bitCount.
	 */
	void addGaps(int count) {
		Resource[] resArray = BarCode.getResources();
		int i = 0;
		while (i < count) {
			this.bits.set(this.bitCount++, false);
			++i;
			if (resArray == null) {
				return;
			}
		}
	}

	/**
	 * Writes the first two supplement characters in Courier Bold, like drawText does for five.
	 * supplement needs at least two characters.
	 */
	void drawSupplementText(PageWriter writer, char[] supplement, float textX) {
		writer.setTextMode();
		float fontsize = this.getFontSize();
		writer.setFont(Font.getCourierBold(), fontsize);
		float textY = this.getTextBaseline();
		writer.write_Tm(textX, textY);
		writer.write_Tj_(supplement, 0, 2, false);
	}

	/**
	 * Same run lengths as encodeDigitB. It pairs with encodeDigitD so that each digit's parity
	 * choice selects one of two 7-module patterns.
	 */
	void encodeDigitE(char character) {
		Resource[] resArray = BarCode.getResources();
		switch (character) {
			case '0': {
				this.addBars(1);
				this.addGaps(1);
				this.addBars(2);
				this.addGaps(3);
				if (resArray != null) {
					return;
				}
			}
			case '1': {
				this.addBars(1);
				this.addGaps(2);
				this.addBars(2);
				this.addGaps(2);
				if (resArray != null) {
					return;
				}
			}
			case '2': {
				this.addBars(2);
				this.addGaps(2);
				this.addBars(1);
				this.addGaps(2);
				if (resArray != null) {
					return;
				}
			}
			case '3': {
				this.addBars(1);
				this.addGaps(1);
				this.addBars(4);
				this.addGaps(1);
				if (resArray != null) {
					return;
				}
			}
			case '4': {
				this.addBars(2);
				this.addGaps(3);
				this.addBars(1);
				this.addGaps(1);
				if (resArray != null) {
					return;
				}
			}
			case '5': {
				this.addBars(1);
				this.addGaps(3);
				this.addBars(2);
				this.addGaps(1);
				if (resArray != null) {
					return;
				}
			}
			case '6': {
				this.addBars(4);
				this.addGaps(1);
				this.addBars(1);
				this.addGaps(1);
				if (resArray != null) {
					return;
				}
			}
			case '7': {
				this.addBars(2);
				this.addGaps(1);
				this.addBars(3);
				this.addGaps(1);
				if (resArray != null) {
					return;
				}
			}
			case '8': {
				this.addBars(3);
				this.addGaps(1);
				this.addBars(2);
				this.addGaps(1);
				if (resArray != null) {
					return;
				}
			}
			case '9': {
				this.addBars(2);
				this.addGaps(1);
				this.addBars(1);
				this.addGaps(3);
				if (resArray != null) {
					return;
				}
			}
		}
		throw new InvalidValueBarCodeException(UpcBase.strArr[0]);
	}

	/**
	 * Every geometry getter below scales from this 12-x-dimension size, so x-dimension 1 gives 12
	 * and x-dimension 2 gives 24.
	 */
	float getFontSize() {
		return this.getXDimension() * 12.0f;
	}

	/**
	 * Y plus height: y 100 and height 72 give 172.
	 */
	float getTop() {
		return this.getY() + this.getHeight();
	}

	/**
	 * At y 100 and x-dimension 1: 100 + 12 * 0.64 = 107.68.
	 */
	float getTextBaseline() {
		return this.getY() + this.getXDimension() * 12.0f * 0.64f;
	}

	/**
	 * At x-dimension 1 this is 12 * 0.75 = 9, independent of y and height.
	 */
	float getGuardOffset() {
		return this.getXDimension() * 12.0f * 0.75f;
	}

	/**
	 * Measured from height, not y. Height 72 and x-dimension 1 give 72 - 8.64 = 63.36.
	 */
	float getBarTop() {
		return this.getHeight() - this.getXDimension() * 12.0f * 0.72f;
	}

	/**
	 * Half the drop of getBarTop. Height 72 and x-dimension 1 give 72 - 4.32 = 67.68.
	 */
	float getGuardTop() {
		return this.getHeight() - this.getXDimension() * 12.0f * 0.36f;
	}

	/**
	 * One more 0.72-font-size step below getBarTop(): 63.36 - 8.64 = 54.72 at height 72 and
	 * x-dimension 1. The draw methods use this as image height.
	 */
	float getTextY() {
		return this.getBarTop() - this.getXDimension() * 12.0f * 0.72f;
	}

	/**
	 * Y plus 0.72 of the font size: y 100 and x-dimension 1 give 108.64.
	 */
	float getBarBottom() {
		return this.getY() + this.getXDimension() * 12.0f * 0.72f;
	}

	/**
	 * Only rewinds the write index. The bits stay set until later writes overwrite them.
	 */
	void reset() {
		this.bitCount = 0;
	}

	/**
	 * Returns a new BitSet over the first bitCount modules. Only indices 0, 2, 46, 48, 92 and 94
	 * keep their value from bits; every other index is a bar. bits itself is left unchanged.
	 */
	BitSet buildPatternA() {
		BitSet newBits = new BitSet(this.bitCount);
		Resource[] resArray = BarCode.getResources();
		for (int i = 0; i < this.bitCount; ++i) {
			if (i == 0 || i == 2 || i == 46 || i == 48 || i == 92 || i == 94) {
				newBits.set(i, this.bits.get(i));
				if (resArray != null) continue;
			}
			newBits.set(i, true);
			if (resArray == null) break;
		}
		return newBits;
	}

	/**
	 * The reverse choice of buildPatternA: indices 0, 2, 46, 48, 92 and 94 become bars and every
	 * other index copies bits.
	 */
	BitSet buildPatternB() {
		BitSet newBits = new BitSet(this.bitCount);
		Resource[] resArray = BarCode.getResources();
		for (int i = 0; i < this.bitCount; ++i) {
			if (i == 0 || i == 2 || i == 46 || i == 48 || i == 92 || i == 94) {
				newBits.set(i, true);
				if (resArray != null) continue;
			}
			newBits.set(i, this.bits.get(i));
			if (resArray == null) break;
		}
		return newBits;
	}

	/**
	 * Keeps height at 72 x-dimensions, as the scaled constructor does, so the geometry getters
	 * keep their proportions.
	 */
	public void setScale(float scale) {
		this.setHeight(scale * 72.0f);
		this.setXDimension(scale);
	}

	/**
	 * Like buildPatternA but keeps only indices 0, 2, 32, 34, 64 and 66 from bits and makes every
	 * other index a bar.
	 */
	BitSet buildPatternC() {
		BitSet newBits = new BitSet(this.bitCount);
		Resource[] resArray = BarCode.getResources();
		for (int i = 0; i < this.bitCount; ++i) {
			if (i == 0 || i == 2 || i == 32 || i == 34 || i == 64 || i == 66) {
				newBits.set(i, this.bits.get(i));
				if (resArray != null) continue;
			}
			newBits.set(i, true);
			if (resArray == null) break;
		}
		return newBits;
	}

	/**
	 * Indices 0, 2, 32, 34, 64 and 66 become bars and every other index below bitCount copies
	 * bits.
	 */
	BitSet buildPatternD() {
		BitSet newBits = new BitSet(this.bitCount);
		Resource[] resArray = BarCode.getResources();
		for (int i = 0; i < this.bitCount; ++i) {
			if (i == 0 || i == 2 || i == 32 || i == 34 || i == 64 || i == 66) {
				newBits.set(i, true);
				if (resArray != null) continue;
			}
			newBits.set(i, this.bits.get(i));
			if (resArray == null) break;
		}
		return newBits;
	}

	/**
	 * Copies modules 0 to 9, 45 to 49, and 85 up to bitCount from bits, and forces 10 to 44 and 50
	 * to 84 to bars. When bitCount is 85 or less the last loop adds nothing. The size argument is
	 * only an initial capacity.
	 */
	BitSet buildFullPattern() {
		BitSet newBits = new BitSet(this.bitCount * 47);
		Resource[] resArray = BarCode.getResources();
		for (int j = 0; j < 10; ++j) {
			newBits.set(j, this.bits.get(j));
			if (resArray == null) break;
		}
		for (int j = 10; j < 45; ++j) {
			newBits.set(j, true);
			if (resArray == null) break;
		}
		for (int j = 45; j < 50; ++j) {
			newBits.set(j, this.bits.get(j));
			if (resArray == null) break;
		}
		for (int j = 50; j < 85; ++j) {
			newBits.set(j, true);
			if (resArray == null) break;
		}
		for (int j = 85; j < this.bitCount; ++j) {
			newBits.set(j, this.bits.get(j));
			if (resArray == null) break;
		}
		return newBits;
	}

	/**
	 * Swaps the roles of buildFullPattern. Modules 0 to 9, 45 to 49, and 85 up to bitCount become
	 * bars, while 10 to 44 and 50 to 84 are copied from bits.
	 */
	BitSet buildFullPatternInverse() {
		BitSet newBits = new BitSet(this.bitCount * 47);
		Resource[] resArray = BarCode.getResources();
		for (int j = 0; j < 10; ++j) {
			newBits.set(j, true);
			if (resArray == null) break;
		}
		for (int j = 10; j < 45; ++j) {
			newBits.set(j, this.bits.get(j));
			if (resArray == null) break;
		}
		for (int j = 45; j < 50; ++j) {
			newBits.set(j, true);
			if (resArray == null) break;
		}
		for (int j = 50; j < 85; ++j) {
			newBits.set(j, this.bits.get(j));
			if (resArray == null) break;
		}
		for (int j = 85; j < this.bitCount; ++j) {
			newBits.set(j, true);
			if (resArray == null) break;
		}
		return newBits;
	}

	/**
	 * Keeps indices 0, 2, 46, 48 and 50 from bits and makes every other index below bitCount a
	 * bar.
	 */
	BitSet buildPatternE() {
		BitSet newBits = new BitSet(this.bitCount * 47);
		Resource[] resArray = BarCode.getResources();
		for (int i = 0; i < this.bitCount; ++i) {
			if (i == 0 || i == 2 || i == 46 || i == 48 || i == 50) {
				newBits.set(i, this.bits.get(i));
				if (resArray != null) continue;
			}
			newBits.set(i, true);
			if (resArray == null) break;
		}
		return newBits;
	}

	/**
	 * Forces indices 0, 2, 46, 48 and 50 to bars and copies every other index below bitCount from
	 * bits.
	 */
	BitSet buildPatternF() {
		BitSet newBits = new BitSet(this.bitCount * 47);
		Resource[] resArray = BarCode.getResources();
		for (int i = 0; i < this.bitCount; ++i) {
			if (i == 0 || i == 2 || i == 46 || i == 48 || i == 50) {
				newBits.set(i, true);
				if (resArray != null) continue;
			}
			newBits.set(i, this.bits.get(i));
			if (resArray == null) break;
		}
		return newBits;
	}
}
