/*
 * Rotates content drawn in a child area by wrapping it in a saved graphics state with a
 * translation and a rotation matrix. The area spans from -width to 0 across and from 0 to height
 * up. Width and height queries throw, while left and top adjustments pass to the parent unchanged.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.AreaDimensions;
import com.dravomex.dynamicpdf.Dimensions;
import com.dravomex.dynamicpdf.GeneratorException;

class RotatedAreaDimensions extends AreaDimensions {
	/**
	 * Two messages are decoded once when the class loads: index 0 is used by computeHeight and
	 * index 1 by computeWidth.
	 */
	private static final String messages[];

	static {
		// each packed entry is preceded by its length
		String[] decoded = new String[2];
		int i = 0;
		int length = "".length();
		int end = -1;
		char c = '8';
		while (length > 0) {
			int start = end + 1;
			decoded[i++] = decodeString(228,
					toChars(("".substring(start, start + c))));
			end = c + start;
			if (end >= length) {
				break;
			} // end of if
			c = "".charAt(end);
		} // end of while
		messages = decoded;
	} // end of static block

	private AreaDimensions parent;
	private float matrixA;
	private float matrixB;
	private float matrixC;
	private float matrixD;

	RotatedAreaDimensions(AreaDimensions parent, float width,
			float height, float angle) {
		super(new Dimensions(-width, 0, 0, height));
		this.parent = parent;
		// The angle is negated and converted from degrees to radians. Example: 90 gives alpha
		// -pi/2, so A 0, B -1, C 1, D 0.
		double alpha = (angle * -0.017453292519943295D);
		this.matrixA = (float) Math.cos(alpha);
		this.matrixB = (float) Math.sin(alpha);
		this.matrixC = -matrixB;
		this.matrixD = matrixA;
	}

	/**
	 * Uses the four matrix entries as given instead of deriving them from an angle.
	 */
	RotatedAreaDimensions(AreaDimensions parent, float width,
			float height, float matrixA, float matrixB, float matrixC,
			float matrixD) {
		super(new Dimensions(-width, 0, 0, height));
		this.parent = parent;
		this.matrixA = matrixA;
		this.matrixB = matrixB;
		this.matrixC = matrixC;
		this.matrixD = matrixD;
	}

	private static String decodeString(int decodeKey, char[] encodedChars) {
		int size = encodedChars.length;
		for (int i = 0; size > i; ++i) {
			int value;
			switch (i % 7) {
			case 0:
				value = 211;
				break;
			case 1:
				value = 126;
				break;
			case 2:
				value = 197;
				break;
			case 3:
				value = 207;
				break;
			case 4:
				value = 79;
				break;
			case 5:
				value = 243;
				break;
			default:
				value = 42;
				break;
			}
			encodedChars[i] = ((char) (value ^ decodeKey ^ encodedChars[i]));
		}
		return new String(encodedChars).intern();
	}

	private static char[] toChars(String s) {
		char[] c = s.toCharArray();
		if (c.length == 1)
			c[0] ^= '*';
		return c;
	}

	@Override
	public float computeWidth(float x) {
		// Always throws GeneratorException with messages[1]; no width is derived for a rotated
		// area.
		throw new GeneratorException(messages[1]);
	}

	@Override
	public float adjustLeft(AreaDimensions dims, float diff, float gen) {
		return copy().adjustLeft(dims, diff, gen);
	}

	@Override
	public AreaDimensions copy() {
		return parent;
	}

	@Override
	public float computeHeight(float y) {
		throw new GeneratorException(messages[0]);
	}

	@Override
	public float adjustTop(AreaDimensions dims, float diff, float gen) {
		return copy().adjustTop(dims, diff, gen);
	}

	@Override
	public void writeBegin(OperatorWriter operatorWriter) {
		operatorWriter.write_q_(true);
		// Translation comes first. The left edge is -width, so -getLeft() is width, and the origin
		// moves to that point in parent coordinates before the rotation is applied.
		operatorWriter.write_cm(
				parent.getPdfX(-getEdge().getLeft()),
                parent.getPdfY(getEdge().getBottom()));
		operatorWriter.write_cm(matrixA, matrixB, matrixC, matrixD);
	} //end of method writeBegin

	@Override
	public void writeEnd(OperatorWriter operatorWriter) {
		// Restores the state saved by writeBegin, so the two calls belong around the area's
		// content as a pair.
		operatorWriter.write_Q(true);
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
