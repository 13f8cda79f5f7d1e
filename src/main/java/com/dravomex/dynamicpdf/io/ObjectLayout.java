package com.dravomex.dynamicpdf.io;

class ObjectLayout {
	private int maxValue;
	private int minValue;
	private XrefEntry entries[];
	private int maxExtent;
	private int maxOffset;
	private int minOffset;
	private int count;

	ObjectLayout(int gen) {
		super();
		maxValue = 0;
		minValue = Integer.MAX_VALUE;
		maxExtent = 0;
		minOffset = Integer.MAX_VALUE;
		maxOffset = 0;
		count = 0;
		entries = new XrefEntry[gen];
	}

	// walks backwards, each entry starting where the following object begins
	private void layoutEntries(int startOffset) {
		int offset = startOffset;
		String label = PdfObject.getLabel();
		int i = entries.length - 1;
		while (i >= 0) {
			entries[i].setOffset(offset);
			offset = entries[i].getObject().getLevel();
			if (entries[i].getOffset() < minOffset) {
				minOffset = entries[i].getOffset();
			}
			if (entries[i].getOffset() > maxOffset) {
				maxOffset = entries[i].getOffset();
			}
			i--;
			if (label != null) {
				break;
			} // end of if
		} // end of while
	} // end of method layoutEntries

	private void measureEntries() {
		String label = PdfObject.getLabel();
		entries[0].measureFirst();
		if (entries[0].getValue() < minValue) {
			minValue = entries[0].getValue();
		}
		if (entries[0].getValue() > maxValue) {
			maxValue = entries[0].getValue();
		}
		int i;
		for (i = 1; (i < entries.length); i++) {
			entries[i].measure();
			if (entries[i].getValue() < minValue) {
				minValue = entries[i].getValue();
			}
			if (entries[i].getValue() > maxValue) {
				maxValue = entries[i].getValue();
			}
			if (entries[i].getExtent() > maxExtent) {
				maxExtent = entries[i].getExtent();
			}
			if (label != null) {
				break;
			} // end of if
		} // end of for (int i = 1;...
	} // end of method measureEntries

	XrefEntry getFirst() {
		return entries[0];
	}

	void addEntry(PdfObject obj) {
		entries[count++] = new XrefEntry(obj);
	}

	public void setMinValue(int v) {
		minValue = v;
	}

	public int getMinValue() {
		return minValue;
	}

	public void setMaxValue(int v) {
		maxValue = v;
	}

	public int getMaxValue() {
		return maxValue;
	}

	void layout(int startOffset) {
		measureEntries();
		layoutEntries(startOffset);
	} // end of method layout

	void assignIndices() {
		entries[0].resetIndex();
		String label = PdfObject.getLabel();
		int currIndex = 1;
		for (int i = 1; (i < entries.length); i++) {
			XrefEntry e = entries[i];
			e.setIndex(currIndex++);
			if (label != null) {
				break;
			}
		} // end of for (int i = 1;...
	} // end of method assignIndices

	void writeEntries(ByteBuffer buffer, LayoutBounds bounds) {
		int v = buffer.bitsFor(minValue, maxValue);
		int s = buffer.bitsFor(minOffset, maxOffset);
		String label = PdfObject.getLabel();
		int extentBits = buffer.sizeOf(maxExtent);
		int endValue = bounds.getEndValue();
		int ref = buffer.sizeOf(endValue);
		buffer.writeInt(minValue);
		buffer.writeInt(entries[0].getObject().getLevel());
		buffer.writeValue(v);
		buffer.writeInt(minOffset);
		buffer.writeValue(s);
		buffer.writeWidth(10);
		buffer.writeValue(s);
		buffer.writeValue(extentBits);
		buffer.writeValue(ref);
		buffer.writeValue(2);
		buffer.writeValue(1);
		int index;
		for (index = 0; index < entries.length; index++) {
			buffer.writeField(entries[index].getValue() - minValue, v);
			if (label != null) {
				break;
			} // end of if
		} // end of for (int index = 0;...
		buffer.newLine();

		for (index = 0; index < entries.length; index++) {
			buffer.writeField(entries[index].getOffset() - minOffset, s);
			if (label != null) {
				break;
			} // end of if
		} // end of for (int index = 0;...
		buffer.newLine();
		for (index = 0; index < entries.length; index++) {
			buffer.writeField(entries[index].getExtent(), extentBits);
			if (label != null) {
				break;
			} // end of if
		} // end of for (int index = 0;...
		buffer.newLine();
		for (index = 1; (index < entries.length); index++) {
			entries[index].writeEntry(buffer, ref, bounds);
			if (label != null) {
				break;
			} // end of if
		} // end of for (int index = 1;...
		buffer.newLine();
		for (index = 1; (index < entries.length); index++) {
			entries[index].writeExtent(buffer);
			if (label != null) {
				break;
			} // end of if
		} // end of for (int index = 1;...
		buffer.newLine();
		for (index = 0; index < entries.length; index++) {
			buffer.writeField((entries[index].getOffset() - minOffset), s);
			if (label != null) {
				break;
			} // end of if
		} // end of for (int index = 0;...
		buffer.newLine();
	}
}
