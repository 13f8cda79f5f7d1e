/*
 * Decodes the text of a font's strings into characters. loadFont must run first: it walks the font
 * dictionary, whose keys are matched by number, and sets the shared state that the decode methods
 * read. A named encoding sets encodingDetected. An encoding dictionary goes through parseEncoding,
 * which builds a CharMap from its differences array and sets charMapLoaded. A referenced stream
 * feeds a CMapParser2 and sets fontIndirect. decodeString then uses one of three paths in order:
 * the char map, the CMap parser, or Latin decoding.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Font;

import java.util.Hashtable;

class FontEncodingDecoder extends BaseDecoder {

	private static final String[] constants;
	private boolean encodingDetected = false; // encoding detected
	private boolean fontIndirect = false;
	private boolean charMapLoaded = false; // true if the char map has been loaded
	private CharMap charMap = null; // charmap used by font
	private CMapParser2 cmapParser = null;
	private Font font = null;
	private String encodingName = null;

	// Decodes the scrambled string table.
	static {
		String[] decoded = new String[2];
		int index = 0;
		int length = ""
				.length();
		int offset = -1;
		char count = '\f';
		while (length > 0) {
			int start = offset + 1;
			String s = decrypt(221,
					toCharArray(""
					.substring(start, start + count)));
			int next = index + 1;
			decoded[index] = s;
			offset = count + start;
			if (offset >= length) {
				break;
			}
			count = ""
					.charAt(offset);
			index = next;
		}
		constants = decoded;
	}

	/**
	 * Takes one pass over the encoding dictionary's entries. Every differences array found adds to
	 * one shared table, and a later code overwrites an earlier one. The CharMap is built once at
	 * the end, only if a table was made, and it is given whatever encodingName was seen, which may
	 * be null.
	 */
	private void parseEncoding(PdfDictionary dictionary, ObjectResolver resolver) throws Exception {
		DictionaryEntry entry = dictionary.getEntries();
		int[] flags = PdfDocument.getFlags();
		Hashtable hashtable = null;
		while (entry != null) {
			boolean readDifferences = false;
			switch (entry.getKey().getNumber()) {
			case 60954087:
				readDifferences = flags != null;
				break;
			case 738839499: {
				boolean resolveValue = true;
				if (entry.getValue().getType() == ObjectType.NAMEOBJECT) {
					this.encodingName = ((PdfName) entry.getValue()).getName();
					// Only the two names from the base decoder count as a detected encoding. Any
					// other name is kept in encodingName but not resolved.
					if (!this.encodingName.equals(getPrimaryName()) && !this.encodingName.equals(getSecondaryName())) {
						resolveValue = false;
					} else {
						this.encodingDetected = true;
						resolveValue = flags != null;
					}
				}
				if (resolveValue) {
					PdfDictionary baseEncoding = (PdfDictionary) entry.getValue().resolve(resolver);
					readDifferences = flags != null;
				}
				break;
			}
			case 909148531:
				readDifferences = true;
				break;
			default:
				break;
			}

			if (readDifferences) {
				if (hashtable == null) {
					hashtable = new Hashtable();
				}

				PdfArray differences = (PdfArray) entry.getValue().resolve(resolver);
				this.charMapLoaded = true;
				int code = 0;
				int k = 0;

				// a number sets the code of the name after it, each further name takes the next code
				while (k < differences.size()) {
					// Example [32 /space /exclam]: 32 is read with the name after it, so 32 maps
					// to space, code becomes 32 and k jumps to 2; the bare name exclam then maps
					// to 33.
					if (differences.getItem(k).getType() == ObjectType.NUMBEROBJECT) {
						hashtable.put(new Integer(((PdfNumber) differences.getItem(k)).getIntValue()), ((PdfName) differences.getItem(k + 1)).getName());
						code = ((PdfNumber) differences.getItem(k)).getIntValue();
						k += 2;
						if (flags == null) {
							continue;
						}
					}

					hashtable.put(new Integer(code + 1), ((PdfName) differences.getItem(k)).getName());
					code++;
					k++;
					if (flags != null) {
						break;
					}
				}

				this.encodingDetected = true;
			}

			entry = entry.getNext();
			if (flags != null) {
				break;
			}
		}

		if (hashtable != null) {
			this.charMap = new CharMap(hashtable, this.encodingName);
		}
	}

	/**
	 * XORs each char with the key and with a mask that cycles over seven positions, then interns
	 * the resulting string.
	 */
	private static String decrypt(int key, char[] chars) {
		int length = chars.length;
		for (int index = 0; length > index; index++) {
			char current = chars[index];
			int mask;
			switch (index % 7) {
			case 0:
				mask = 201;
				break;
			case 1:
				mask = 65;
				break;
			case 2:
				mask = 229;
				break;
			case 3:
				mask = 52;
				break;
			case 4:
				mask = 216;
				break;
			case 5:
				mask = 189;
				break;
			default:
				mask = 2;
				break;
			}
			chars[index] = (char) (mask ^ key ^ current);
		}
		return new String(chars).intern();
	}

	private static char[] toCharArray(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 2;
		}
		return chars;
	}

	@Override
	char decodeByte(byte value) {
		// A loaded char map wins; without one, the byte goes through toUnsigned whether or not an
		// encoding was detected.
		if (charMapLoaded) {
			return charMap.map(value);
		}

		if (encodingDetected) {
			return (char) toUnsigned(value);
		} else {
			return (char) toUnsigned(value);
		}
	}

	@Override
	String decodeString(PdfString text) throws Exception {
		// Hex strings are decoded from their hex digits, while literal strings keep their raw
		// bytes.
		boolean plainText = false;
		byte[] bytes = toBytes(text.getRawBytes());

		if (text.isHex()) {
			bytes = decodeHex(bytes);
		} else {
			plainText = true;
		}

		// The char-map path needs a detected encoding, a loaded map and no CMap stream. A literal
		// string passes its raw bytes rather than the converted array.
		if (encodingDetected && !fontIndirect && charMapLoaded) {
			if (!plainText) {
				return charMap.decode(bytes);
			}
			return charMap.decode(text.getRawBytes());
		}

		// The decoded bytes replace the caller's string bytes before the CMap parser reads the
		// string, so the argument is changed.
		if (fontIndirect) {
			text.setBytes(bytes);
			return cmapParser.decodeString(text, this);
		}

		return decodeLatin(bytes);
	}

	void loadFont(ObjectResolver resolver, DictionaryEntry fontEntry) throws Exception {
		int[] flags = PdfDocument.getFlags();
		PdfDictionary fontDictionary = null;

		fontDictionary = (PdfDictionary) fontEntry.getValue().resolve(resolver);

		DictionaryEntry entry = fontDictionary.getEntries();
		boolean found = false;

		while (entry != null) {
			// cases fall through to the next one only while flags are set
			switch (entry.getKey().getNumber()) {
			case 42320626:
				if (entry.getValue().getType() != ObjectType.NAMEOBJECT) {
					break;
				}
				((PdfName) entry.getValue()).getName();
				this.font = super.getFont();
				if (flags == null) {
					break;
				}
			case 95985731: {
				if (entry.getValue().getType() == ObjectType.NAMEOBJECT) {
					this.encodingName = ((PdfName) entry.getValue()).getName();
					if (!this.encodingName.equals(getPrimaryName()) && !this.encodingName.equals(getSecondaryName())) {
						break;
					}
					// A matching encoding name sets found, which ends the walk after this entry,
					// so later entries are not read.
					this.encodingDetected = true;
					found = true;
					if (flags == null) {
						break;
					}
				}
				// A value that is not a name is resolved as an encoding dictionary, and a null
				// result skips parsing.
				PdfDictionary encoding = (PdfDictionary) entry.getValue().resolve(resolver);
				if (encoding == null) {
					break;
				}
				parseEncoding(encoding, resolver);
				if (flags == null) {
					break;
				}
			}
			case 598973023: {
				PdfDictionary encoding = (PdfDictionary) entry.getValue().resolve(resolver);
				if (encoding == null) {
					break;
				}
				parseEncoding(encoding, resolver);
				if (flags == null) {
					break;
				}
			}
			case 338928268: {
				// Only an indirect reference is taken as a CMap stream. Clearing encodingDetected
				// makes decodeString skip the char-map path and use the parser.
				if (entry.getValue().getType() != ObjectType.REFERENCEOBJECT) {
					break;
				}
				PdfDictionary stream = (PdfDictionary) entry.getValue().resolve(resolver);
				this.fontIndirect = true;
				this.encodingDetected = false;
				this.cmapParser = new CMapParser2(((PdfStream) stream).getStreamData());
				if (flags == null) {
					break;
				}
			}
			case 57205859: {
				PdfDictionary descendant = (PdfDictionary) entry.getValue().resolve(resolver);
				break;
			}
			default:
				break;
			}

			if (found) {
				break;
			}

			entry = entry.getNext();
			if (flags != null) {
				break;
			}
		}
	}

	@Override
	boolean hasEncoding() {
		return encodingDetected;
	}

	@Override
	boolean isHandled() {
		return fontIndirect;
	}

	@Override
	Font getFont() {
		// Returns the font recorded by loadFont if there is one; otherwise falls back to the base
		// decoder's font.
		if (font != null) {
			return font;
		} else {
			return super.getFont();
		}
	}

}
