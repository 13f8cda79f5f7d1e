/*
 * Provides a static flag that is always null; the private constructor keeps any instance from
 * being made.
 */
package com.dravomex.dynamicpdf.text;

/**
 * The control flag RunList tests in its loops: absent (null) on the normal path.
 */
class FlowState {

	private FlowState() {
	}

	static String getFlag() {
		return null;
	}
}
