/*
 * Measures the padded sizes of two runs of objects in the sorted document and writes them to a
 * ByteBuffer as a minimum plus fixed-width deltas. The constructor finds both runs, records their
 * smallest and largest padded size, and pushes the first run's count into the ObjectLayout's first
 * entry and value range. writeBounds writes a header and then one field per object in the same run
 * order. remap turns an object index into a position in that order.
 */
package com.dravomex.dynamicpdf.io;

class LayoutBounds {
	private int baseValue;
	private int maxValue;
	private int minValue;
	private int endBase;
	private int firstCount;
	private int lastCount;
	private SortedObjects document;

	LayoutBounds(SortedObjects document, ObjectLayout layout) {
		super();
		minValue = Integer.MAX_VALUE;
		String label = PdfObject.getLabel();
		maxValue = 0;
		this.document = document;
		baseValue = document.getObject(document.getSecondStart()).getIndex();
		// The first run spans from getSecondStart to the last object, so its length is the object
		// count minus that start.
		firstCount = document.getObjectCount() - document.getSecondStart();
		// When the count differs from the first entry's value, the extent is updated and the
		// layout's min and max are widened, so the bit width ObjectLayout later takes from them
		// still covers it.
		if (firstCount != layout.getFirst().getValue()) {
			layout.getFirst().setExtent(firstCount);
			if (layout.getMaxValue() < firstCount) {
				layout.setMaxValue(firstCount);
			}
			if (layout.getMinValue() > firstCount) {
				layout.setMinValue(firstCount);
			}
		}
		endBase = document.getObject(document.getFirstIndex()).getIndex();
		lastCount = document.getFirstLength();
		int ndx = document.getSecondStart();
		int count = 0;
		while (count < firstCount) {
			if (minValue > document.getObject(ndx).getPaddedSize()) {
				minValue = document.getObject(ndx).getPaddedSize();
			} // end of if
			if (maxValue < document.getObject(ndx).getPaddedSize()) {
				maxValue = document.getObject(ndx).getPaddedSize();
			} // end of if
			ndx++;
			count++;
			if (label != null) {
				break;
			} // end of if
		} // end of while
		ndx = document.getFirstIndex();
		for (int i = 0; i < lastCount; i++, ndx++) {
			if (minValue > document.getObject(ndx).getPaddedSize()) {
				minValue = document.getObject(ndx).getPaddedSize();
			} // end of if
			if (maxValue < document.getObject(ndx).getPaddedSize()) {
				maxValue = document.getObject(ndx).getPaddedSize();
			} // end of if
			if (label != null) {
				break;
			} // end of if
		} // end of for (int i = 0;...
	} // end of method LayoutBounds

	int getEndValue() {
		return document.getThirdCount() + document.getFirstLength();
	} // end of method getEndValue

	int remap(int v) {
		// Indices at or above baseValue come first, as v - baseValue, and lower ones are placed
		// after the first run. Example: baseValue 20, endBase 1, firstCount 5 map 25 to 5 and 3 to
		// 3 - 1 + 5 = 7.
		return (v < baseValue ? (v - endBase + firstCount) : (v - baseValue));
	} // end of method remap

	void writeBounds(ByteBuffer buffer) {
		int i;
		// Each field below is a padded size minus minValue, written in v bits, the width bitsFor
		// gives for the measured range.
		int v = buffer.bitsFor(minValue, maxValue);
		buffer.writeInt(document.getObject(document.getFirstIndex()).getIndex());
		buffer.writeInt(document.getObject(document.getFirstIndex()).getLevel());
		String label = PdfObject.getLabel();
		buffer.writeInt(firstCount);
		buffer.writeInt(document.getFirstLength() + firstCount);
		buffer.writeWidth(2);
		if (document.getFirstLength() > 0) {
			buffer.writeInt(minValue);
			if (label != null) {
				buffer.writeInt(0);
			} // end of if
		} else {
			buffer.writeInt(minValue);
		} // end of if-else
		buffer.writeValue(v);
		int ndx = document.getSecondStart();
		int count = 0;
		while (count < firstCount) {
			buffer.writeField(document.getObject(ndx++).getPaddedSize() - minValue, v);
			count++;
			if (label != null) {
				break;
			} // end of if
		} // end of while
		ndx = document.getFirstIndex();
		i = 0;
		while (i < lastCount) {
			buffer.writeField(document.getObject(ndx++).getPaddedSize() - minValue, v);
			i++;
			if (label != null) {
				break;
			} // end of if
		} // end of while
		buffer.newLine();
		buffer.writeWidth((lastCount + firstCount) / 8);
		buffer.newLine();
		buffer.writeWidth((lastCount + firstCount) / 8);
		buffer.newLine();
	}
}
