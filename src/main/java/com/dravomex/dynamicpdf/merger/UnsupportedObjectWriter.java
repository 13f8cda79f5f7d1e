/*
 * Holds an appearance stream whose write always throws a MergerException with a fixed message,
 * while getSource still gives the stream to callers that ask for it.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

class UnsupportedObjectWriter extends ObjectState {

	private static final String unsupportedMessage;
	
	static {
		unsupportedMessage = decodeString(10, toKeyChars(""));
	}

	private static String decodeString(int key, char[] buffer) {
		int length = buffer.length;
		int k = 0;
		
		while (length > k) {
			char c = buffer[k];
			int mask;
			
			switch(k % 7) {
				case 0:
					mask = 85;
					break;
				case 1:
					mask = 12;
					break;
				case 2:
					mask = 248;
					break;
				case 3:
					mask = 120;
					break;
				case 4:
					mask = 124;
					break;
				case 5:
					mask = 74;
					break;
				default:
					mask = 211;
			};
			
			c = (char) (mask ^ key ^ c);
			buffer[k] = c;
			k++;
		}
		
		return new String(buffer).intern();
	}

	private static char[] toKeyChars(String s) {
		char[] chars = s.toCharArray();
		
		if (chars.length == 1) {
			chars[0] ^= 0xd3;
		}
		
		return chars;
	}

	private PdfAppearanceStream source;

	/**
	 * The stream is passed to ObjectState and also kept with its own type for getSource.
	 */
	UnsupportedObjectWriter(PdfAppearanceStream obj) {
		super(obj);
		this.source = obj;
	}

	@Override
	public void write(DocumentWriter writer) {
		// Any attempt to write this object during output fails here.
		throw new MergerException(unsupportedMessage);
	}
	
	@Override
	PdfAppearanceStream getSource() {
		return source;
	}
}
