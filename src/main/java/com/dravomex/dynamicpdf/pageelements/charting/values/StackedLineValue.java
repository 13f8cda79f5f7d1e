/*
 * Holds one empty Resource array shared by every caller of getResources; the private constructor
 * keeps the class from being instantiated.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.Resource;

/**
 * Holds the shared resource table the stacked values read before drawing; never null.
 */
public class StackedLineValue {

	private static final Resource[] resources = new Resource[0];

	private StackedLineValue() {
	}

	static Resource[] getResources() {
		return resources;
	}
}
