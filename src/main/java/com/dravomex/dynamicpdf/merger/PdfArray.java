/*
 * Parses a bracketed array that starts at pos in a shared byte buffer, reading one element after
 * another with PdfObject.parseObject until a ']' byte. Each element reports its own end, which
 * becomes the start of the next element, and the array's end is placed past the whitespace after
 * ']'. draw writes the open bracket, each element in order and the close bracket, unless drawing
 * is disabled.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

public class PdfArray extends PdfObject {

	private DocumentContext context;
	private int start;
	private int end;
	private int contentOffset;
	private int closeIndex;
	/**
	 * The capacity starts at 4 and is multiplied by 4 when full (4, 16, 64), so the backing array
	 * usually holds null slots past count.
	 */
	private PdfObject[] items = new PdfObject[4];
	private int count;

	PdfArray(DocumentContext context, byte[] data, int pos) {
		super(data);
		int[] checkIndex = PdfObject.getCheckFlags();
		this.context = context;
		this.start = pos;
		// pos is the '[' byte; contentOffset is the distance from it to the first element.
		int n = skipWhiteSpace(pos + 1);
		this.contentOffset = n - pos;
		// Stops at ']' (93); this works only because each element's getEnd already lies past its
		// trailing whitespace.
		while (data[n] != 93) {
			n = parseItem(n);
			if (checkIndex == null) {
				break;
			}
		}
		this.closeIndex = n;
		n++;
		this.end = skipTrailingWhiteSpace(n);
	}

	/**
	 * The copy shares the items array with the source, so a setItem on either is visible in both.
	 */
	protected PdfArray(PdfArray source) {
		super(source.getData());
		this.context = source.context;
		this.start = source.start;
		this.end = source.end;
		this.contentOffset = source.contentOffset;
		this.closeIndex = source.closeIndex;
		this.items = source.items;
		this.count = source.count;
	}

	private int parseItem(int pos) {
		if (count == items.length) {
			PdfObject[] old = items;
			int newCapacity = items.length * 4;
			items = new PdfObject[newCapacity];
			System.arraycopy(old, 0, items, 0, old.length);
		}
		PdfObject item = PdfObject.parseObject(context, getData(), pos);
		items[count++] = item;
		return item.getEnd();
	}

	@Override
	public ObjectType getType() {
		return ObjectType.ARRAYOBJECT;
	}

	@Override
	public int getStart() {
		return start;
	}

	/**
	 * The index is checked only against the capacity, so an index from size() up to the capacity
	 * returns null.
	 */
	public PdfObject getItem(int index) {
		return items[index];
	}

	public void setItem(int index, PdfObject obj) {
		items[index] = obj;
	}

	@Override
	public int getEnd() {
		return end;
	}

	@Override
	public void draw(DocumentWriter writer) {
		if (this.isDrawEnabled()) {
			writer.writeArrayOpen();
			drawItems(writer);
			writer.writeArrayClose();
		}
	}

	public void drawItems(DocumentWriter writer) {
		int[] checkIndex = PdfObject.getCheckFlags();
		int i = 0;
		while (i < count) {
			PdfObject item = items[i];
			item.draw(writer);
			i++;
			if (checkIndex == null) {
				break;
			}
		}
	}

	public int size() {
		return count;
	}

	/**
	 * Returns the backing array itself, whose length can exceed size(); getItemArray returns the
	 * same array.
	 */
	public PdfObject[] getitems() {
		return items;
	}

	public PdfObject[] getItemArray() {
		return items;
	}

}
