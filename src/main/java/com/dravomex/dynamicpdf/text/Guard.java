/*
 * getState always returns null, and handle always throws a GeneratorException carrying its
 * message, so a call to handle never returns.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.GeneratorException;

/**
 * The guard state the CFF subset writer tests: absent (null) on the normal path.
 */
class Guard {

	private Guard() {
	}

	static String getState() {
		return null;
	}

	/**
	 * Stops the writer with the given message.
	 */
	static void handle(String message) {
		throw new GeneratorException(message);
	}
}
