package com.dravomex.dynamicpdf.merger;

/**
 * Reads the cross-reference tables and trailers of a PDF file and holds its indirect objects by
 * object number.
 */
public class PdfFileReader {
	private PdfDocument document;
	private IndirectObject[] objects = new IndirectObject[0];
	private int sectionCount = 0;
	private int firstObjectNumber = 0;
	private int maxObjectNumber = 0;
	private PdfReference root = null;
	private PdfObject info = null;
	private PdfObject id = null;
	private PdfObject encrypt = null;

	PdfFileReader(PdfDocument document) {
		this.document = document;
	}

	void parse(ObjectResolver resolver) throws Exception {
		RandomAccessSource source = resolver.getReader();
		byte[] data = new byte[source.length()];
		source.seek(0);
		int read = 0;
		while (read < data.length) {
			int n = source.read(data, read, data.length - read);
			if (n <= 0) {
				break;
			}
			read += n;
		}
		int startXref = findLast(data, "startxref");
		if (startXref < 0) {
			throw new MergerException("startxref");
		}
		int offset = (int) readNumber(data, skipSpace(data, startXref + 9));
		DocumentContext context = new DocumentContext(document);
		java.util.ArrayList entries = new java.util.ArrayList();
		boolean first = true;
		while (offset > 0 && offset < data.length) {
			int pos = skipSpace(data, offset);
			if (!startsWith(data, pos, "xref")) {
				// a cross-reference stream: its object's dictionary is the trailer, and it gives the next offset
				source.seek(pos);
				offset = new PdfParser(this).parse(source, context);
				first = false;
				continue;
			}
			pos = skipSpace(data, pos + 4);
			while (pos < data.length && data[pos] >= '0' && data[pos] <= '9') {
				int start = (int) readNumber(data, pos);
				pos = skipSpace(data, skipDigits(data, pos));
				int count = (int) readNumber(data, pos);
				pos = skipSpace(data, skipDigits(data, pos));
				if (first && sectionCount == 0) {
					firstObjectNumber = start;
				}
				sectionCount++;
				for (int i = 0; i < count; i++) {
					int entryOffset = (int) readNumber(data, pos);
					byte kind = data[pos + 17];
					int number = start + i;
					ensureSize(number + 1);
					if (kind == 'n' && objects[number] == null && entryOffset > 0) {
						FilePdfObject object = new FilePdfObject(number, document, entryOffset);
						objects[number] = object;
						entries.add(object);
						if (number > maxObjectNumber) {
							maxObjectNumber = number;
						}
					}
					pos = skipSpace(data, pos + 18);
				}
			}
			if (!startsWith(data, pos, "trailer")) {
				break;
			}
			pos = skipSpace(data, pos + 7);
			PdfDictionary trailer = new PdfDictionary(context, data, pos);
			offset = -1;
			DictionaryEntry entry = trailer.getEntries();
			while (entry != null) {
				switch (entry.getKey().getNumber()) {
				case 4914164: // Root
					if (root == null) {
						root = (PdfReference) entry.getValue();
					}
					break;
				case 2550191: // Info
					if (info == null) {
						info = entry.getValue();
					}
					break;
				case 4401526: // Prev
					offset = ((PdfNumber) entry.getValue()).getIntValue();
					break;
				case 580: // ID
					setId(entry.getValue());
					break;
				case 96088205: // Encrypt
					setEncrypt(entry.getValue());
					break;
				}
				entry = entry.getNext();
			}
			first = false;
		}
		IndirectObject[] table = new IndirectObject[maxObjectNumber + 1];
		System.arraycopy(objects, 0, table, 0, Math.min(objects.length, table.length));
		objects = table;
		// each object ends where the next one (or the cross-reference table) starts
		for (int i = 0; i < objects.length; i++) {
			if (objects[i] instanceof FilePdfObject && !entries.contains(objects[i])) {
				entries.add(objects[i]);
			}
		}
		FilePdfObject[] sorted = (FilePdfObject[]) entries.toArray(new FilePdfObject[entries.size()]);
		java.util.Arrays.sort(sorted, new java.util.Comparator() {
			public int compare(Object a, Object b) {
				return ((FilePdfObject) a).getOffset() - ((FilePdfObject) b).getOffset();
			}
		});
		for (int i = 0; i < sorted.length; i++) {
			int end = i + 1 < sorted.length ? sorted[i + 1].getOffset() : startXref;
			sorted[i].setEndOffset(end);
		}
	}

	private void ensureSize(int size) {
		if (size > objects.length) {
			IndirectObject[] grown = new IndirectObject[Math.max(size, objects.length * 2)];
			System.arraycopy(objects, 0, grown, 0, objects.length);
			objects = grown;
		}
	}

	private static int findLast(byte[] data, String word) {
		for (int i = data.length - word.length(); i >= 0; i--) {
			if (startsWith(data, i, word)) {
				return i;
			}
		}
		return -1;
	}

	private static boolean startsWith(byte[] data, int pos, String word) {
		if (pos < 0 || pos + word.length() > data.length) {
			return false;
		}
		for (int i = 0; i < word.length(); i++) {
			if (data[pos + i] != word.charAt(i)) {
				return false;
			}
		}
		return true;
	}

	private static int skipSpace(byte[] data, int pos) {
		while (pos < data.length && (data[pos] == 32 || data[pos] == 10 || data[pos] == 13
				|| data[pos] == 9 || data[pos] == 12 || data[pos] == 0)) {
			pos++;
		}
		return pos;
	}

	private static int skipDigits(byte[] data, int pos) {
		while (pos < data.length && data[pos] >= '0' && data[pos] <= '9') {
			pos++;
		}
		return pos;
	}

	private static long readNumber(byte[] data, int pos) {
		long value = 0;
		while (pos < data.length && data[pos] >= '0' && data[pos] <= '9') {
			value = value * 10 + data[pos] - '0';
			pos++;
		}
		return value;
	}

	PdfDocument getDocument() {
		return document;
	}

	int getObjectCount() {
		return objects.length;
	}

	int getMaxObjectNumber() {
		return maxObjectNumber;
	}

	int getSectionCount() {
		return sectionCount;
	}

	int getFirstObjectNumber() {
		return firstObjectNumber;
	}

	public IndirectObject getIndirectObject(int objectNumber) {
		return objectNumber >= 0 && objectNumber < objects.length ? objects[objectNumber] : null;
	}

	public IndirectObject getIndirectObject(PdfReference reference) {
		return getIndirectObject(reference.getObjectNumber());
	}

	void setIndirectObject(int objectNumber, IndirectObject object) {
		ensureSize(objectNumber + 1);
		objects[objectNumber] = object;
	}

	PdfReference getRoot() {
		return root;
	}

	PdfObject getInfo() {
		return info;
	}

	/**
	 * Makes room for the objects numbered below the given number (and the number itself).
	 */
	void reserve(int objectNumber) {
		ensureSize(objectNumber + 1);
	}

	/**
	 * Adds an object read from a cross-reference stream. Sections are read from the newest to the
	 * oldest, so an object number that is already known keeps its object.
	 */
	void addEntry(IndirectObject object, int objectNumber) {
		ensureSize(objectNumber + 1);
		if (objects[objectNumber] == null) {
			objects[objectNumber] = object;
			if (objectNumber > maxObjectNumber) {
				maxObjectNumber = objectNumber;
			}
		}
	}

	// Trailer entries: the newest trailer (read first) wins.
	void setRoot(PdfReference value) {
		if (root == null) {
			root = value;
		}
	}

	void setInfo(PdfObject value) {
		if (info == null) {
			info = value;
		}
	}

	void setId(PdfObject value) {
		if (id == null) {
			id = value;
		}
	}

	void setEncrypt(PdfObject value) {
		if (encrypt == null) {
			encrypt = value;
		}
	}

	PdfObject getId() {
		return id;
	}

	PdfObject getEncrypt() {
		return encrypt;
	}
}
