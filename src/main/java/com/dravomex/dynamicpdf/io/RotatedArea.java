/*
 * Describes a child area rotated and scaled inside a parent area. The first constructor turns an
 * angle in degrees into a rotation matrix. writeBegin saves the graphics state, translates to the
 * area's position in the parent and applies that matrix and the scale. writeEnd restores the
 * state. adjustLeft and adjustTop map a child's offset through the same rotation and scale. Size
 * computation is not supported: computeHeight and computeWidth always throw.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.AreaDimensions;
import com.dravomex.dynamicpdf.Dimensions;
import com.dravomex.dynamicpdf.GeneratorException;

class RotatedArea extends AreaDimensions {
	
	private static final String[] messages;
	private AreaDimensions parent;
	private float cos;
	private float sin;
	private float negSin;
	private float scale;
	private float scaleX;
	private float scaleY;
	private float height;
	/**
	 * Holds the angle in radians with its sign restored, and is used only by adjustLeft and
	 * adjustTop.
	 */
	private double negAngle;

	// Builds the encoded message table; each entry is prefixed by its length.
	static {
		String[] decoded = new String[2];
		int index = 0;
		int length = "".length();
		int end = -1;
		char count = '8';
		while (length > 0) {
			int start = end + 1;
			decoded[index++] = decode(182, toChars("".substring(start, start + count)));
			end = start + count;
			if (end >= length) {
				break;
			}
			count = "".charAt(end);
		}
		messages = decoded;
	}

	RotatedArea(AreaDimensions parent, float x, float y, float width, float height, float rotateAngle, float scaleX, float scaleY) {
		super(new Dimensions(x, y, x + width, y + height));
		this.parent = parent;
		// Degrees become negated radians: 90 gives r = -π/2, so cos is 0, sin is -1, negSin is 1
		// and negAngle is +π/2.
		double r = -rotateAngle * 0.017453292519943295;
		this.cos = (float) Math.cos(r);
		this.sin = (float) Math.sin(r);
		this.negSin = -this.sin;
		this.scale = this.cos;
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		this.height = height;
		negAngle = -r;
	}

	/**
	 * Takes an already computed matrix; negAngle stays zero here, so adjustLeft and adjustTop then
	 * apply scaling without rotation.
	 */
	RotatedArea(AreaDimensions parent, float x, float y, float width, float height, float cos, float sin, float negSin, float scale, float scaleX, float scaleY) {
		super(new Dimensions(x, y, x + width, y + height));
		this.parent = parent;
		this.cos = cos;
		this.sin = sin;
		this.negSin = negSin;
		this.scale = scale;
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		this.height = height;
	}

	private static String decode(int key, char[] chars) {
		for (int n = 0; n < chars.length; n++) {
			int mask;
			switch (n % 7) {
			case 0:
				mask = 159;
				break;
			case 1:
				mask = 35;
				break;
			case 2:
				mask = 234;
				break;
			case 3:
				mask = 208;
				break;
			case 4:
				mask = 184;
				break;
			case 5:
				mask = 199;
				break;
			default:
				mask = 14;
				break;
			}
			chars[n] = (char) (mask ^ key ^ chars[n]);
		}
		return new String(chars).intern();
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0xe;
		}
		return chars;
	}
	
	@Override
	public AreaDimensions copy() {
		// Returns the parent itself rather than a new area.
		return this.parent;
	}

	@Override
	public float getPdfX(float x) {
		return x - getEdge().getLeft();
	}

	@Override
	public float getPdfY(float y) {
		return this.height - y + getEdge().getTop();
	}

	@Override
	public void writeBegin(OperatorWriter writer) {
		// The three cm operators run in this order: translate to the rotated origin, rotate, then
		// scale; the translation also corrects for the scaled height turned by the rotation.
		float hHeight = height * scaleY;
		float x = (hHeight * sin) + parent.getPdfX(getEdge().getLeft());
		float y = parent.getPdfY(hHeight + getEdge().getTop()) + (hHeight - (hHeight * scale));
		writer.write_q_(true);
		writer.write_cm(x, y);
		writer.write_cm(cos, sin, negSin, scale);
		writer.write_cm(scaleX, 0, 0, scaleY);
	}

	@Override
	public void writeEnd(OperatorWriter writer) {
		writer.write_Q(true);
	}

	@Override
	public float computeHeight(float y) {
		// Sizes cannot be derived through a rotated area, so both compute methods throw a
		// GeneratorException from the message table.
		throw new GeneratorException(messages[0]);
	}

	@Override
	public float computeWidth(float x) {
		throw new GeneratorException(messages[1]);
	}

	@Override
	public float adjustLeft(AreaDimensions child, float left, float top) {
		// Rotates the scaled offset by negAngle; at 90 degrees cos is 0 and sin is 1, so left
		// becomes body left minus top times scaleY, and adjustTop gives body top plus left times
		// scaleX.
		float pX = left * scaleX;
		float pY = top * scaleY;
		pX *= (float) Math.cos(negAngle);
		pY *= (float) Math.sin(negAngle);
		return getBody().getLeft() + pX - pY;
	}

	@Override
	public float adjustTop(AreaDimensions child, float left, float top) {
		float pX = left * scaleX;
		float pY = top * scaleY;
		pX *= (float) Math.sin(negAngle);
		pY *= (float) Math.cos(negAngle);
		return getBody().getTop() + pX + pY;
	}
	
	@Override
	public float getMinWidth() {
		// Minimum width uses scaleY and minimum height uses scaleX, each applied to the parent's
		// minimum.
		return scaleY * parent.getMinWidth();
	}
	
	@Override
	public float getMinHeight() {
		return scaleX * parent.getMinHeight();
	}
}
