/*
 * Places a child area at an offset inside a parent AreaDimensions. The offset is converted through
 * the parent's PDF coordinates once, at construction. Width, height and adjustment queries pass up
 * the parent chain with the offsets added.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.AreaDimensions;
import com.dravomex.dynamicpdf.Dimensions;
import com.dravomex.dynamicpdf.PageDimensions;

class OffsetAreaDimensions extends AreaDimensions {

	private AreaDimensions parent;
	private float offsetX;
	private float offsetY;

	OffsetAreaDimensions(AreaDimensions parent, float offsetX,
			float offsetY, float width, float height) {
		super(computeDimensions(parent, offsetX, offsetY, width, height));
		this.parent = parent;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}

	private static Dimensions computeDimensions(AreaDimensions parent,
			float offsetX, float offsetY, float width, float height) {
		float x = parent.getPdfX(offsetX);
		float y = parent.getPdfY(offsetY);
		// The offset point is the area's top-left corner: with parent.getPdfY giving 782 and
		// height 100, the rectangle runs from y 682 up to 782.
		return new Dimensions(x, y - height, x + width, y);
	}

	@Override
	public float computeWidth(float x) {
		return parent.computeWidth(x) + offsetX;
	}

	@Override
	public float adjustLeft(AreaDimensions dims, float diff, float gen) {
		// Walks up through copy(), which returns the parent, adding this level's offsets until a
		// PageDimensions parent ends the walk.
		return copy() instanceof PageDimensions ? (this.getBody().getLeft()
				- dims.getLeftMargin() + diff) : copy().adjustLeft(dims,
				offsetX + diff, offsetY + gen);
	}

	@Override
	public AreaDimensions copy() {
		return parent;
	}

	@Override
	public float computeHeight(float y) {
		return parent.computeHeight(y) - offsetY;
	}

	@Override
	public float adjustTop(AreaDimensions dims, float diff, float gen) {
		return copy() instanceof PageDimensions ? (dims.getHeight()
				- dims.getTopMargin() - this.getBody().getBottom() + gen)
				: copy().adjustTop(dims, offsetX + diff, offsetY + gen);

	}

	@Override
	public void writeBegin(OperatorWriter operatorWriter) {
	}

	@Override
	public void writeEnd(OperatorWriter operatorWriter) {
	} //end of method writeEnd
	
	@Override
	public float getMinWidth() {
		return parent.getMinWidth();
	} //end of method getMinWidth

	@Override
	public float getMinHeight() {
		return parent.getMinHeight();
	} //end of method getMinHeight

}
