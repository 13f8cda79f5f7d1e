/*
 * Holds a stream object of a read PDF. The constructor scans the dictionary for Length and Filter,
 * cuts the stream bytes out of the file data, and decrypts them when the document is encrypted.
 * getStreamData undoes Flate lazily and caches the result, while draw writes the dictionary
 * entries and the raw bytes back out. The Length entry is excluded at construction, so writeStream
 * is the only place a length is written, and it is computed anew.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * A stream read from a PDF file: its dictionary and the bytes between the stream and endstream
 * keywords.
 */
public class PdfStream extends PdfDictionary {
	/**
	 * Encoded bytes after decryption; their count is what writeStream writes as Length.
	 */
	private byte[] rawBytes;
	/**
	 * Cache for getStreamData; for a stream without Flate it is the very array held in rawBytes.
	 */
	private byte[] streamData = null;
	private boolean flate = false;
	private boolean filtered = false;
	private boolean lengthGiven = false;
	private boolean indirectLength = false;

	PdfStream(PdfDictionary dictionary, ObjectResolver resolver) {
		super(dictionary);
		int length = -1;
		DictionaryEntry entry = getEntries();
		while (entry != null) {
			switch (entry.getKey().getNumber()) {
			case 211216860: // Length
				PdfObject value = entry.getValue();
				// Checked before resolving, because after resolve the value is the target object,
				// not the reference.
				indirectLength = value.getType() == ObjectType.REFERENCEOBJECT;
				value = value.resolve(resolver);
				if (value != null && value.getType() == ObjectType.NUMBEROBJECT) {
					length = ((PdfNumber) value).getIntValue();
					lengthGiven = true;
				}
				// the length is written anew for the bytes written
				entry.setIncluded(false);
				break;
			case 111594775: // Filter
				filtered = true;
				PdfObject filter = entry.getValue().resolve(resolver);
				// Only a single filter, given as a name or as a one-item array, can set flate; a
				// chain such as [/FlateDecode /DCTDecode] leaves flate false while filtered is
				// true, so isDecoded reports false.
				if (filter != null && filter.getType() == ObjectType.NAMEOBJECT) {
					flate = ((PdfName) filter).getName().equals("FlateDecode");
				} else if (filter != null && filter.getType() == ObjectType.ARRAYOBJECT
						&& ((PdfArray) filter).size() == 1
						&& ((PdfArray) filter).getItem(0).getType() == ObjectType.NAMEOBJECT) {
					flate = ((PdfName) ((PdfArray) filter).getItem(0)).getName().equals("FlateDecode");
				}
				break;
			}
			entry = entry.getNext();
		}
		byte[] data = getData();
		// "stream" followed by CRLF or LF
		int start = getEnd() + 6;
		// getEnd plus six, the length of "stream", is taken as the first byte after the keyword;
		// then a lone CR, a lone LF or CR LF is passed over.
		if (start < data.length && data[start] == 13) {
			start++;
		}
		if (start < data.length && data[start] == 10) {
			start++;
		}
		// A missing, negative or overrunning Length falls back to scanning for endstream; for
		// example Length 500 with only 300 bytes left after start is ignored and the scan decides.
		if (length < 0 || start + length > data.length) {
			length = findEndStream(data, start) - start;
		}
		rawBytes = new byte[length];
		System.arraycopy(data, start, rawBytes, 0, length);
		DocumentContext context = getContext();
		if (context != null && context.isEncrypted()) {
			// Decryption can change the byte count, so the array is cut to the count that decrypt
			// returns.
			rawBytes = Arrays.copyOf(rawBytes, context.decrypt(rawBytes, 0, rawBytes.length));
		}
	}

	/**
	 * Shares the byte arrays with the source instead of copying them.
	 */
	protected PdfStream(PdfStream source) {
		super(source);
		this.rawBytes = source.rawBytes;
		this.streamData = source.streamData;
		this.flate = source.flate;
		this.filtered = source.filtered;
		this.lengthGiven = source.lengthGiven;
		this.indirectLength = source.indirectLength;
	}

	/**
	 * Returns the offset where the data ends before endstream, dropping one LF and then one CR in
	 * front of it, so "data\r\nendstream" ends right after "data"; with no endstream the rest of
	 * the data is taken.
	 */
	private static int findEndStream(byte[] data, int start) {
		// i + 9 <= length keeps all nine keyword bytes inside the array.
		for (int i = start; i + 9 <= data.length; i++) {
			if (data[i] == 'e' && data[i + 1] == 'n' && data[i + 2] == 'd' && data[i + 3] == 's'
					&& data[i + 4] == 't' && data[i + 5] == 'r' && data[i + 6] == 'e'
					&& data[i + 7] == 'a' && data[i + 8] == 'm') {
				int end = i;
				if (end > start && data[end - 1] == 10) {
					end--;
				}
				if (end > start && data[end - 1] == 13) {
					end--;
				}
				return end;
			}
		}
		return data.length;
	}

	/**
	 * The stream's bytes as they stand in the file (still encoded by its filters).
	 */
	public byte[] getRawBytes() {
		return rawBytes;
	}

	/**
	 * The stream's bytes decoded; Flate is undone, other filters are left as they are.
	 */
	public byte[] getStreamData() {
		if (streamData == null) {
			streamData = flate ? inflate(rawBytes) : rawBytes;
		}
		return streamData;
	}

	private static byte[] inflate(byte[] data) {
		Inflater inflater = new Inflater();
		inflater.setInput(data);
		ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 2 + 16);
		byte[] buffer = new byte[8192];
		try {
			while (!inflater.finished()) {
				int n = inflater.inflate(buffer);
				// Zero output while more input or a preset dictionary is needed means the data is
				// truncated or needs a dictionary; stopping keeps the loop from spinning and
				// returns what was inflated so far.
				if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
					break;
				}
				out.write(buffer, 0, n);
			}
		} catch (DataFormatException e) {
			// Corrupt Flate data surfaces as a MergerException carrying the original message.
			throw new MergerException(e.toString());
		} finally {
			// end releases the inflater's native memory on every path, including the exception.
			inflater.end();
		}
		return out.toByteArray();
	}

	public boolean isEmptyStream() {
		return rawBytes.length == 0;
	}

	public boolean hasFilter() {
		return filtered;
	}

	public boolean hasLength() {
		return lengthGiven;
	}

	/**
	 * Whether the bytes need no decoding (no filter, or only Flate, which is undone).
	 */
	public boolean isDecoded() {
		return !filtered || flate;
	}

	/**
	 * Whether the length was given as an indirect object.
	 */
	public boolean isIndirect() {
		return indirectLength;
	}

	@Override
	public void draw(DocumentWriter writer) {
		if (this.isDrawEnabled()) {
			writer.writeDictionaryOpen();
			drawEntries(writer);
			// Must follow drawEntries: writeStream writes the Length and then closes the
			// dictionary that draw opened.
			writeStream(writer);
		}
	}

	/**
	 * Writes the length, closes the dictionary the caller opened and writes the stream bytes.
	 */
	public void writeStream(DocumentWriter writer) {
		writer.writeName(Resource.getLengthText());
		// Uses rawBytes.length rather than the Length read from the file, so the written length
		// matches the bytes written after decryption.
		writer.writeLength(rawBytes.length);
		writer.writeDictionaryClose();
		writer.writeStream(rawBytes, rawBytes.length);
	}
}
