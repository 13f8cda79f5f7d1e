/*
 * Carries one string operand of a text operator together with the text state in effect when it was
 * shown, for text extraction. The extractor stores the operand bytes with setData, then calls
 * setMultiByte, which for a literal string resolves its escapes and replaces both byte arrays.
 * Decoders later swap in translated bytes with setBytes, leaving rawBytes as it was.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.pageelements.InheritableBoolean;

/**
 * A string operand of a page's text operators, with the text state it was shown in, as the
 * text extraction collects it.
 */
class PdfString {
	private byte[] rawBytes = null;
	/**
	 * Starts as the same array as rawBytes; setBytes replaces only this one.
	 */
	private byte[] bytes = null;
	private boolean hex = false;
	private String line = null;
	private String fontName = null;
	private float fontSize = 0.0F;
	/**
	 * Float.MIN_VALUE marks an unset value; it is the smallest positive float, not a negative one,
	 * so a test against zero does not detect it.
	 */
	private float offsetX = Float.MIN_VALUE;
	private float offsetY = Float.MIN_VALUE;
	private float spacing = Float.MIN_VALUE;
	private InheritableBoolean lineBreak = InheritableBoolean.INHERIT;
	private boolean breakBefore = false;
	private boolean breakAfter = false;

	PdfString() {
	}

	/**
	 * The bytes as read: the bytes of a literal string, the digits of a hex string.
	 */
	byte[] getRawBytes() {
		return rawBytes;
	}

	/**
	 * Sets the operand bytes read from the content stream; the decoders start out from them.
	 */
	void setData(byte[] data) {
		this.rawBytes = data;
		this.bytes = data;
	}

	/**
	 * The bytes the decoders work on; they start out as the bytes read.
	 */
	byte[] getBytes() {
		return bytes;
	}

	void setBytes(byte[] bytes) {
		this.bytes = bytes;
	}

	boolean isHex() {
		return hex;
	}

	/**
	 * Whether the operand was a literal string, written "(...)"; otherwise it was a hex string
	 * written "&lt;...&gt;".
	 */
	void setMultiByte(boolean literal) {
		// Must follow setData, since it reads rawBytes, which is null before.
		this.hex = !literal;
		if (literal) {
			// a literal string's escapes resolved as PdfStringObject reads them (ISO 32000 7.3.4.2)
			byte[] framed = new byte[rawBytes.length + 2];
			// Example: operand bytes a\)b are framed as (a\)b), read by PdfStringObject with its
			// escapes resolved, and setData then stores the result as both raw and working bytes.
			System.arraycopy(rawBytes, 0, framed, 1, rawBytes.length);
			framed[0] = '(';
			framed[framed.length - 1] = ')';
			setData(new PdfStringObject(null, framed, 0).getRawBytes());
		}
	}

	/**
	 * Decodes rawBytes with the platform charset; for a hex operand these are its hex digits.
	 */
	String getHexString() {
		return new String(rawBytes);
	}

	/**
	 * The operand as text: the hex digits of a hex string, or the text carried on from the
	 * previous operand.
	 */
	String getLine() {
		return line;
	}

	void setLine(String line) {
		this.line = line;
	}

	/**
	 * The resource name of the font selected by the last Tf operator.
	 */
	String getFontName() {
		return fontName;
	}

	void setFontName(String fontName) {
		this.fontName = fontName;
	}

	float getFontSize() {
		return fontSize;
	}

	void setFontSize(float fontSize) {
		this.fontSize = fontSize;
	}

	/**
	 * The horizontal position given by the last Td, TD or Tm operator, or Float.MIN_VALUE.
	 */
	void setOffsetX(float offsetX) {
		this.offsetX = offsetX;
	}

	/**
	 * The vertical position given by the last Td, TD or Tm operator, or Float.MIN_VALUE.
	 */
	float getOffsetY() {
		return offsetY;
	}

	void setOffsetY(float offsetY) {
		this.offsetY = offsetY;
	}

	/**
	 * The leading set by TL that moves the string to the next line, -1 for the leading of a
	 * quote operator, or Float.MIN_VALUE.
	 */
	float getSpacing() {
		return spacing;
	}

	void setSpacing(float spacing) {
		this.spacing = spacing;
	}

	/**
	 * TRUE when the string starts a new line (T*), FALSE when it stays on the line, INHERIT when
	 * the positions decide.
	 */
	InheritableBoolean getLineBreak() {
		return lineBreak;
	}

	void setLineBreak(InheritableBoolean lineBreak) {
		this.lineBreak = lineBreak;
	}

	/**
	 * Whether the vertical position is relative to the previous string's line.
	 */
	boolean isBreakBefore() {
		return breakBefore;
	}

	void setBreakBefore(boolean breakBefore) {
		this.breakBefore = breakBefore;
	}

	/**
	 * Whether the string moved down by the leading (TL, ' or ") before it was shown.
	 */
	boolean isBreakAfter() {
		return breakAfter;
	}

	void setBreakAfter(boolean breakAfter) {
		this.breakAfter = breakAfter;
	}
}
