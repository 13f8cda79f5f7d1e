/*
 * Scales content placed inside a parent area. The edge rectangle is scaled from its origin point,
 * content is wrapped in a translation plus scale matrix, and inner coordinates stay in unscaled
 * local units.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.AreaDimensions;
import com.dravomex.dynamicpdf.Dimensions;

class ScaledAreaDimensions extends AreaDimensions {

	private AreaDimensions parent;
	private float scaleX;
	private float scaleY;
	private float height;

	ScaledAreaDimensions(AreaDimensions parent, float x, float y,
			float width, float height, float sx, float sy) {
		// Example: x 10, y 20, width 100, height 50, sx 2 and sy 0.5 give an edge from (10, 20) to
		// (210, 45).
		super(new Dimensions(x, y, sx * width + x, sy * height + y));
		this.parent = parent;
		scaleX = sx;
		scaleY = sy;
		this.height = height;
	}

	@Override
	public float computeWidth(float x) {
		return parent.computeWidth(getEdge().getLeft()) + scaleX * x;
	}

	@Override
	public float adjustLeft(AreaDimensions dims, float diff, float gen) {
		float x = computeWidth(diff);
		return x - dims.getLeftMargin();
	}

	@Override
	public AreaDimensions copy() {
		return parent;
	}

	@Override
	public float computeHeight(float y) {
		return parent.computeHeight(getEdge().getTop()) - scaleY * y;
	}

	@Override
	public float adjustTop(AreaDimensions dims, float diff, float gen) {
		float y = computeHeight(gen);
		// gen is the local y: it is scaled and measured from the parent's position of the top edge
		// before the page margin is subtracted.
		return dims.getHeight() - y - dims.getTopMargin();
	}

	@Override
	public void writeBegin(OperatorWriter operatorWriter) {
		operatorWriter.write_q_(true);
		operatorWriter.write_cm(parent.getPdfX(getEdge().getLeft()),
				parent.getPdfY(getEdge().getBottom()));
		operatorWriter.write_cm(scaleX, 0.0F, 0.0F, scaleY);
	}

	@Override
	public void writeEnd(OperatorWriter operatorWriter) {
		operatorWriter.write_Q(true);
	} //end of method writeEnd

	@Override
	public float getMinWidth() {
		return scaleX * parent.getMinWidth();
	} //end of method getMinWidth

	@Override
	public float getMinHeight() {
		return scaleY * parent.getMinHeight();
	} //end of method getMinHeight

	@Override
	public float getPdfX(float x) {
		return x;
	}

	@Override
	public float getPdfY(float y) {
		// Flips y against the unscaled height, since the cm in writeBegin applies the scale: y 10
		// with height 50 gives 40.
		return this.height - y;
	}

}
