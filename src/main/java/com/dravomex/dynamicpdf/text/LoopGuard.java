/*
 * Supplies a loop guard token, which token always returns as null.
 */
package com.dravomex.dynamicpdf.text;

/**
 * The guard token StreamBuffer tests in its loops: absent (null) on the normal path.
 */
class LoopGuard {

	private LoopGuard() {
	}

	static String token() {
		return null;
	}
}
