/*
 * Reads a PDF's cross-reference chain, starting at the last startxref and following earlier
 * sections. It fills an array of indirect objects indexed by object number and records the trailer
 * entries. Sections are read newest first, so the first root, info, ID and encrypt values stored
 * win, and objects already present keep their slot. When the chain ends, the array is trimmed to
 * the highest used number and each file object's end is fixed against the sorted section offsets.
 */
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
		// Searches only the last 1024 bytes for startxref, or the whole file when it is shorter.
		byte[] tail = new byte[Math.min(source.length(), 1024)];
		source.seek(source.length() - tail.length);
		source.read(tail, 0, tail.length);
		String end = new String(tail, "ISO-8859-1");
		int startXref = end.lastIndexOf("startxref");
		if (startXref < 0) {
			throw new MergerException("startxref");
		}
		// Takes the first white-space separated token after the 9-letter keyword:
		// "startxref\n4512\n%%EOF" gives 4512. A token that is not a number throws
		// NumberFormatException.
		int offset = Integer.parseInt(end.substring(startXref + 9).trim().split("\\s")[0]);
		DocumentContext context = new DocumentContext(document);
		int[] sections = new int[0];
		// The chain stops at offset 0 or an out-of-range offset, and the list of sections read
		// stops a chain that points back to an offset already visited.
		while (offset > 0 && offset < source.length() && !containsOffset(sections, offset)) {
			sections = java.util.Arrays.copyOf(sections, sections.length + 1);
			sections[sections.length - 1] = offset;
			source.seek(offset);
			int first = source.read();
			// Skips white space and control bytes (0..32) so the next byte tells a table ("xref")
			// from a stream object.
			while (first >= 0 && first <= 32) {
				first = source.read();
			}
			if (first == 'x') {
				XrefTableParser parser = new XrefTableParser(source);
				parser.readSubsections(this);
				// Every table section overwrites this, so it keeps the count from the last table
				// read, which is the oldest.
				firstObjectNumber = parser.getCount();
				sectionCount++;
				// The trailer after the table is parsed here and yields the offset of the previous
				// section.
				offset = new ContentParser(source).parseObjects(this, context);
			} else {
				// a cross-reference stream: its object's dictionary is the trailer, and it gives the next offset
				source.seek(offset);
				offset = new PdfParser(this).parse(source, context);
			}
		}
		// each object ends where the next one (or a cross-reference section) starts
		XrefTable table = new XrefTable();
		table.setMinCapacity(objects.length);
		for (int i = 0; i < objects.length; i++) {
			if (objects[i] != null) {
				// Tracks the highest occupied slot; an empty array leaves it at 0.
				maxObjectNumber = i;
			}
			if (objects[i] instanceof FilePdfObject) {
				table.add((FilePdfObject) objects[i]);
			}
		}
		// Trims the extra capacity left by ensureSize's doubling; at least one slot always
		// remains.
		objects = java.util.Arrays.copyOf(objects, maxObjectNumber + 1);
		java.util.Arrays.sort(sections);
		// Sorted offsets let each object end at the nearest section start after it.
		table.adjustOffsets(sections, source.length());
	}

	private static boolean containsOffset(int[] sections, int offset) {
		for (int section : sections) {
			if (section == offset) {
				return true;
			}
		}
		return false;
	}

	private void ensureSize(int size) {
		if (size > objects.length) {
			// Grows to at least double the size, so adding numbers one at a time stays amortized
			// linear.
			IndirectObject[] grown = new IndirectObject[Math.max(size, objects.length * 2)];
			System.arraycopy(objects, 0, grown, 0, objects.length);
			objects = grown;
		}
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
		// Negative or out-of-range numbers give null rather than throwing.
		return objectNumber >= 0 && objectNumber < objects.length ? objects[objectNumber] : null;
	}

	public IndirectObject getIndirectObject(PdfReference reference) {
		return getIndirectObject(reference.getObjectNumber());
	}

	void setIndirectObject(int objectNumber, IndirectObject object) {
		ensureSize(objectNumber + 1);
		// Unlike addEntry, this overwrites any object already in the slot.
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
		// The object from the newer section stays, and a repeat from an older section is dropped.
		if (objects[objectNumber] == null) {
			objects[objectNumber] = object;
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
