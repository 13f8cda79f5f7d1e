/*
 * Reads a font's name table to find a font name, and can write the raw table bytes back into a
 * content stream. The constructor walks the 12-byte name records in up to three passes and keeps
 * the first match as name, which getName returns. A static initializer fills strings once through
 * toChars and decodeChars. The constructor uses strings[1] only as the message prefix when the
 * charset lookup fails.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.ByteSource;

import java.io.UnsupportedEncodingException;

public class NameTable extends FontTable {

	// Unpacks the encoded string table: the first entry is 18 chars long, each later entry is preceded by its length.
	static {
		String[] result = new String[2];
		String packed = "";
		int length = packed.length();
		int count = 0;
		int index = -1;
		char chunkLength = '\u0012';
		while (length > 0)
		{
			int start = index + 1;
			// Each chunk goes through toChars, then decodeChars with range 88, and the interned
			// result is stored in order.
			result[count++] = decodeChars(88, toChars(packed.substring(start, start + chunkLength)));
			index = start + chunkLength;
			if (index >= length)
			{
				break;
			}
			// The char right after a chunk gives the next chunk's length, which is why start skips
			// one position past index.
			chunkLength = packed.charAt(index);
		}
		strings = result;
	}

	// Looks for name ID 6 on platform 3 (encoding 1, then encoding 0), falling back to name ID 4 with spaces removed.
	NameTable(ByteSource source, byte[] tableData, int offset) {
		super(source, tableData, offset);
		// Records follow the 6-byte header (format, record count, string storage offset) and are
		// 12 bytes each, so a count of 3 gives recordsEnd 6 + 36 = 42.
		int recordsEnd = 6 + (readUInt16(2) * 12);
		int offsetStart = 6;
		int storageOffset = readUInt16(4);
		try
		{
			while (offsetStart < recordsEnd)
			{
				int nameId = readUInt16(offsetStart + 6);

				if (nameId == 6 && (readUInt16(offsetStart)) == 3 && (readUInt16(offsetStart + 2)) == 1)
				{
					// In a record, offset 8 holds the string's byte length and offset 10 its byte
					// offset from storageOffset.
					this.name = new String(super.getTableData(), readUInt16((offsetStart + 10)) + storageOffset, readUInt16(offsetStart + 8), nameCharset()).trim();
					break;
				}
				offsetStart += 12;
			}
			// A later pass runs only while name is still empty, which also happens when a matched
			// string trims down to nothing.
			if (name.length() == 0)
			{
				offsetStart = 6;
				while (offsetStart < recordsEnd)
				{
					if ((readUInt16(offsetStart + 6)) == 6)
					{
						if ((readUInt16(offsetStart)) == 3)
						{
							if ((readUInt16(offsetStart + 2)) == 0)
							{
								this.name = new String(super.getTableData(), (readUInt16(offsetStart + 10) + storageOffset), readUInt16(offsetStart + 8), nameCharset()).trim();
								break;
							}
						}
					}
					offsetStart += 12;
				}
			}
			if (name.length() == 0)
			{
				offsetStart = 6;
				while (offsetStart < recordsEnd)
				{
					if ((readUInt16(offsetStart + 6)) == 4)
					{
						if ((readUInt16(offsetStart)) == 3)
						{
							if ((readUInt16(offsetStart + 2)) == 1)
							{
								// Spaces are stripped, so a full name such as "Foo Bold" becomes
								// "FooBold".
								this.name = new String(super.getTableData(), (readUInt16(offsetStart + 10) + storageOffset), readUInt16(offsetStart + 8), nameCharset()).trim().replaceAll(" ", "");
								break;
							}
						}
					}
					offsetStart += 12;
				}
			}
			super.releaseTableData();
		}
		catch (UnsupportedEncodingException ex)
		{
			// Only the charset lookup failure is caught here. A record whose length or offset runs
			// past the table surfaces from the String constructor unchanged.
			throw new GeneratorException(strings[1] + ex);
		}
	}

	private static String decodeChars(int range, char[] result) {
		for (int index = 0, length; (length = result.length) > index; index++)
		{
			int mask;
			switch (index % 7)
			{
				case 0:
					mask = 6;
					break;
				case 1:
					mask = 102;
					break;
				case 2:
					mask = 237;
					break;
				case 3:
					mask = 195;
					break;
				case 4:
					mask = 245;
					break;
				case 5:
					mask = 250;
					break;
				default:
					mask = 200;
					break;
			}
			// Each char is XORed with range and with a mask picked by its position modulo 7, so
			// the key repeats every seven chars.
			result[index] = (char)(mask ^ range ^ result[index]);
		}
		return new String(result).intern();
	}

	private static char[] toChars(String value) {
		char[] result;
		// Single-char chunks get an extra XOR with 0xC8 before decodeChars applies its own masks.
		if (((result = value.toCharArray())).length < 2)
		{
			result[0] ^= '\u00c8';
		}
		return result;
	}

	// Platform 3 names are UTF-16BE; the decoded table may hold the charset name.
	private static String nameCharset() {
		return "UTF-16BE";
	}

	/**
	 * Aligns the stream position before appending the table bytes as the base class holds them.
	 */
	void writeTo(ContentStream stream) {
		stream.alignPosition();
		stream.append(super.getTableData());
	}

	public String getName() {
		return name;
	}

	private String name = "";
	private static final String[] strings;
}
