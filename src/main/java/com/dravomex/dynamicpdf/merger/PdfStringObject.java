/*
 * Represents one PDF string token, literal '(...)' or hex '<...>', located inside a shared byte
 * array. The constructor only finds its bounds; decoding of escapes or hex digits, and decryption
 * when the source is encrypted, happen on the first getBytes or getText call and are cached. draw
 * either copies the source bytes unchanged or, when encryption is involved on either side, writes
 * the decoded bytes.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.util.Arrays;

public class PdfStringObject extends PdfObject {

	/**
	 * Index of the opening delimiter.
	 */
	private int startOffset;
	/**
	 * Index just past the closing delimiter.
	 */
	private int endOffset;
	/**
	 * First index after the whitespace following the string, returned by getEnd so a caller
	 * continues at the next token.
	 */
	private int contentStart;
	/**
	 * Decoded and, when needed, decrypted bytes, cached by getBytes.
	 */
	private byte[] rawBytes;
	private boolean hexEncoded = false;
	private DocumentContext context;
	private String text;
	/**
	 * Set after the first getText, so later calls return text without decoding again.
	 */
	private boolean decoded;
	private int pendingLength;
	private int pendingIndex;
	private static final String charset;
	
	static {
		charset = decodeString(146,
				toKeyChars(""));
	}

	/**
	 * For a hex string the end is the first '>'; for a literal the depth counter tracks nesting
	 * and a backslash skips the next byte, so in (a\)b) the escaped ')' does not close the string.
	 */
	PdfStringObject(DocumentContext context, byte[] data, int offset) {
		super(data);
		this.context = context;
		startOffset = offset;
		hexEncoded = data[startOffset] == '<';
		offset++;
		
		// nesting depth of parentheses in a literal string
		int k = 1;

		if (hexEncoded) {
			while ((data[offset] != '>')) {
				offset++;
			}

			offset++;
			endOffset = offset;
			contentStart = skipWhiteSpace(endOffset);
			return;
		}

		while (k > 0) {
			if (data[offset] == '\\') {
				// the escaped character is skipped
				offset++;
			} else if (data[offset] == '(') {
				k++;
			} else if (data[offset] == ')') {
				k--;
			}

			offset++;
		}

		endOffset = offset;
		contentStart = skipWhiteSpace(endOffset);
	}

	private static Exception unwrapException(Exception ex) {
		return ex;
	}
	
	private static String decodeString(int key, char[] buffer) {
		int length = buffer.length;
		int i = 0;
		
		while (length > i) {
			char c = buffer[i];
			int mask;
			
			switch(i % 7) {
				case 0:
					mask = 151;
					break;
				case 1:
					mask = 204;
					break;
				case 2:
					mask = 241;
					break;
				case 3:
					mask = 92;
					break;
				case 4:
					mask = 48;
					break;
				case 5:
					mask = 18;
					break;
				default:
					mask = 157;
			};
			
			c = (char) (mask ^ key ^ c);
			buffer[i] = c;
			i++;
		}
		
		return new String(buffer).intern();
	}

	private static char[] toKeyChars(String s) {
		char[] chars = s.toCharArray();
		
		if (chars.length == 1) {
			chars[0] ^= 0x9d;
		}
		
		return chars;
	}

	/**
	 * Joins two hex digits into one byte, for example '4' and 'F' give 0x4F.
	 */
	private byte combineHexDigits(byte highNibble, byte lowNibble) {
		int high = hexDigitValue(highNibble);
		int low = hexDigitValue(lowNibble);
		return (byte) ((high << 4) | low);
	}

	/**
	 * The digit is classed by range: up to '9' a decimal digit, up to 'F' an uppercase letter,
	 * anything above a lowercase letter, so 'c' (99) gives 12.
	 */
	private int hexDigitValue(byte digit) {
		int value = toUnsigned5(digit);

		if (value <= 57) {
			value -= 48;
		} else if (value <= 70) {
			value -= 65;
			value += 10;
		} else {
			value -= 97;
			value += 10;
		}

		return value;
	}

	/**
	 * Maps a signed byte to 0 to 255, for example -2 gives 254.
	 */
	private int toUnsigned5(byte val) {
		int v = val;

		if (v < 0) {
			v += 256;
		}

		return v;
	}

	/**
	 * Output never has more bytes than the source span, so the buffer is large enough. Standard
	 * escapes become control bytes, a backslash before CR drops the CR, up to three octal digits
	 * form one byte (\101 gives 65), and any other escaped byte is kept as itself. Nested
	 * parentheses are kept and only the outermost pair is dropped, so (a(b)c) yields a(b)c.
	 */
	private byte[] decodeLiteralString() {
		int length = endOffset - startOffset - 1;
		byte[] buffer = new byte[length * 2];
		
		int offset = startOffset + 1;
		int parenthesisLevel = 1;
		boolean escapeNext = false;
		
		int k = 0;

		while (parenthesisLevel > 0) {
			if (escapeNext) {
				switch(getData()[offset]) {
					case 'n':
				        buffer[k++] = 0x0A;
				        offset++;
				        break;
					case 'r':
						buffer[k++] = 0x0D;
				        offset++;
				        break;
					case 't':
						buffer[k++] = 0x09;
						offset++;
						break;
					case 'b':
						buffer[k++] = 0x08;
						offset++;
						break;
					case 'f':
						buffer[k++] = 0x0C;
						offset++;
						break;
					case 13:
						offset++;
						break;
					default:
						if (toUnsigned5(getData()[offset]) >= 48 && toUnsigned5(getData()[offset]) <= 57) {
							int value = toUnsigned5(getData()[offset++]) - '0';
							
							if (toUnsigned5(getData()[offset]) >= 48 && toUnsigned5(getData()[offset]) <= 57) {
								value = value * 8 + (toUnsigned5(getData()[offset++]) - '0');
								
								if (toUnsigned5(getData()[offset]) >= 48 && toUnsigned5(getData()[offset]) <= 57) {
									value = value * 8 + (toUnsigned5(getData()[offset++]) - '0');
								}
							}
							
							buffer[k++] = (byte) value;
						} else {
							buffer[k++] = getData()[offset++];
						}
				}
				
				escapeNext = false;
			} else {
				switch(getData()[offset]) {
					case '\\':
						escapeNext = true;
						offset++;
						break;
					case '(':
						parenthesisLevel++;
					
						if (parenthesisLevel > 0) {
							buffer[k++] = getData()[offset++];
						}
						
						break;
					case ')':
						parenthesisLevel--;
					
						if (parenthesisLevel > 0) {
							buffer[k++] = getData()[offset++];
						}
								
						break;
					default:
						if (parenthesisLevel > 0) {
							buffer[k++] = getData()[offset++];
						}
				}
			}
		}
		
		byte[] result = new byte[k];
		System.arraycopy(buffer, 0, result, 0, k);
		return result;
	}

	/**
	 * Whitespace between digits is ignored, and <901FA> yields 0x90, 0x1F, 0xA0.
	 */
	private byte[] decodeHexString() {
		int length = endOffset - startOffset - 1;
		byte[] buffer = new byte[length / 2];
		int offset = startOffset + 1;
		int index = 0;
		
		while (getData()[offset] != '>') {
			offset = skipWhiteSpace(offset);
			byte nibble1 = getData()[offset];
			offset = skipWhiteSpace(offset + 1);

			if (getData()[offset] == '>') {
				// odd number of digits: the last one is padded with zero
				buffer[index++] = combineHexDigits(nibble1, (byte) '0');
				break;
			}

			byte nibble2 = getData()[offset];
			buffer[index++] = combineHexDigits(nibble1, nibble2);
			offset = skipWhiteSpace(offset + 1);
		}

		byte[] result = new byte[index];
		System.arraycopy(buffer, 0, result, 0, index);
		return result;
	}

	@Override
	public int getStart() {
		return startOffset;
	}

	@Override
	public int getEnd() {
		return contentStart;
	}

	@Override
	public ObjectType getType() {
		return ObjectType.STRINGOBJECT;
	}

	@Override
	public void draw(DocumentWriter writer) {
		if (isDrawEnabled()) {
			// With an encrypted source or a secured output, the decoded bytes from getBytes are
			// written through writeText instead of the source bytes.
			if (context.isEncrypted() || writer.getDocument().getSecurity() != null) {
				writer.writeText(getBytes());
			} else {
				// the string as it stands in the source, with its delimiters and escapes
				for (int i = startOffset; i < endOffset; i++) writer.writeByte(getData()[i]);
			}
		}
	}

	public String getText() {
		if (decoded) {
			return text;
		}

	    // getBytes caches rawBytes, so a later getBytes returns the same array.
	    rawBytes = getBytes();
		int len = rawBytes.length;
		boolean handled = false;

	    // A leading 0xFE 0xFF pair, the UTF-16BE byte order mark of PDF text strings, sends the
	    // bytes to toText.
	    if (len > 1 && toUnsigned5(rawBytes[0]) == 0xFE && toUnsigned5(rawBytes[1]) == 0xFF) {
	      handled = true;

	      try {
	        text = ByteStringCodec.toText(rawBytes); // the charset name is a hidden string, absent here
	      } catch (Exception ex) {
	        // On failure text is left as it was, null on the first call, and decoded is still set,
	        // so that value is returned from then on.
	        ex.printStackTrace(System.err);
	      }
	    }
	    
	    if (!handled) {
	      text = ByteStringCodec.decode(rawBytes);
	    }

		decoded = true;
		return text;
	}

	/**
	 * Decodes the token by its opening delimiter, then decrypts when the context is encrypted and
	 * its encryption is enabled, keeping as many bytes as decrypt reports.
	 */
	public byte[] getBytes() {
		if (rawBytes != null) {
			return rawBytes;
		}

		if (getData()[startOffset] == '(') {
			rawBytes = decodeLiteralString();
		} else {
			rawBytes = decodeHexString();
		}

		boolean decryption = context.isEncrypted();

		if (decryption && context.getEncryption().isEnabled()) {
			rawBytes = Arrays.copyOf(rawBytes, context.decrypt(rawBytes, 0, rawBytes.length));
		}

		return rawBytes;
	}
	
	/**
	 * Once getBytes or getText has run this returns the cached bytes, which include any
	 * decryption; before that it decodes without decrypting and caches nothing.
	 */
	public byte[] getRawBytes() {
		if (rawBytes != null) {
			return rawBytes;
		}

		if (getData()[startOffset] == '(') {
			return decodeLiteralString();
		} else {
			return decodeHexString();
		}
	}
}
