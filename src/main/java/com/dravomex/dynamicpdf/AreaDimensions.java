/*
 * Describes a rectangular drawing area as two boxes, an outer edge and an inner body, where
 * margins are the distances between them. Coordinate conversion maps area positions into PDF
 * space. Subclasses supply the minimum sizes, the sizing, the copying and the operators written
 * before and after the area's content. The scale, conversion and adjust methods here are defaults
 * that return fixed or passed-through values.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.OperatorWriter;

public abstract class AreaDimensions {
    /**
     * Uses one Dimensions object for both boxes, so every margin reads as zero.
     */
    public AreaDimensions(Dimensions edge) {
        this.edge = edge;
        body = edge;
    }

    public AreaDimensions(Dimensions edge, Dimensions body) {
        this.edge = edge;
        this.body = body;
    }

    public float getWidth() {
        return edge.getWidth();
    }

    public float getHeight() {
        return edge.getHeight();
    }

    public Dimensions getEdge() {
        return edge;
    }

    public abstract float getMinWidth();

    public abstract float getMinHeight();

    /**
     * X is offset from the body's left, so the left margin is included; e.g. body left 36 and x 10
     * give 46.
     */
    public float getPdfX(float x) {
        return body.getLeft() + x;
    }

    /**
     * Y is measured down from the edge bottom, not from the body: edge bottom 792 and y 72 give
     * 720.
     */
    public float getPdfY(float y) {
        return edge.getBottom() - y;
    }

    /** Returns the PDF x coordinate of a page-area x coordinate. */
    public float convertX(float x) {
        return getPdfX(x);
    }

    /** Returns the PDF y coordinate of a page-area y coordinate. */
    public float convertY(float y) {
        return getPdfY(y);
    }

    /** Returns the factor by which the area scales horizontal lengths. */
    public float getHorizontalScale() {
        return 1F;
    }

    /** Returns the factor by which the area scales vertical lengths. */
    public float getVerticalScale() {
        return 1F;
    }

    public abstract AreaDimensions copy();

    public abstract float computeWidth(float widthMargin);

    public abstract float computeHeight(float heightMargin);

    public float adjustLeft(AreaDimensions d, float width, float minWidth) {
        return width;
    }

    public float adjustTop(AreaDimensions d, float height, float minHeight) {
        return minHeight;
    }

    public abstract void writeBegin(OperatorWriter operatorWriter);

    public abstract void writeEnd(OperatorWriter operatorWriter);

    public void setHeight(float value) {
        // The shift uses the old edge height, so this line has to run before edge.setHeight; e.g.
        // changing the height from 700 to 800 moves the body bottom by 100.
        body.setBottom(body.getBottom() + value - edge.getHeight());
        edge.setHeight(value);
    }

    public void setWidth(float value) {
        // Same ordering as setHeight: the body right moves by the width change before the edge
        // width is replaced.
        body.setRight(body.getRight() + value - edge.getWidth());
        edge.setWidth(value);
    }

    public Dimensions getBody() {
        return body;
    }

    public float getBottomMargin() {
        return edge.getBottom() - body.getBottom();
    }

    public void setBottomMargin(float value) {
        body.setBottom(edge.getBottom() - value);
    }

    public float getLeftMargin() {
        return body.getLeft() - edge.getLeft();
    }

    public void setLeftMargin(float value) {
        body.setLeft(edge.getLeft() + value);
    }

    public float getRightMargin() {
        return edge.getRight() - body.getRight();
    }

    public void setRightMargin(float value) {
        body.setRight(edge.getRight() - value);
    }

    public float getTopMargin() {
        // The top margin is body top minus edge top, while the bottom margin subtracts the other
        // way round.
        return body.getTop() - edge.getTop();
    }

    public void setTopMargin(float value) {
        body.setTop(edge.getTop() + value);
    }

    private Dimensions edge;
    private Dimensions body;
}
