/*
 * Divides the data codewords by a generator polynomial modulo 929 and returns the negated
 * remainder as the error correction codewords. The count is 2^(level+1), so level 0 gives 2
 * codewords and level 8 gives 512.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

/**
 * Computes the Reed-Solomon error correction codewords of a PDF417 symbol (modulo 929, generator
 * roots powers of 3).
 */
class ErrorCorrectionCalculator {

	private ErrorCorrectionCalculator() {
	}

	/**
	 * Returns the error correction codewords for the data codewords (symbol length descriptor, data
	 * and padding). The last entry of the result is the first codeword written after the data.
	 */
	static int[] calculate(int[] dataCodewords, ErrorCorrection level) {
		int k = 1 << (level.getValue() + 1);
		int[] coefficients = generatorCoefficients(k);
		int[] e = new int[k];
		for (int i = 0; i < dataCodewords.length; i++) {
			// Shift register step: the incoming codeword plus the highest remainder term is the
			// feedback, which is multiplied by every coefficient and subtracted. Every operand
			// stays below 929, so the products fit in an int.
			int t1 = (dataCodewords[i] + e[k - 1]) % 929;
			for (int j = k - 1; j >= 1; j--) {
				int t2 = (t1 * coefficients[j]) % 929;
				int t3 = 929 - t2;
				e[j] = (e[j - 1] + t3) % 929;
			}
			int t2 = (t1 * coefficients[0]) % 929;
			e[0] = (929 - t2) % 929;
		}
		for (int j = 0; j < k; j++) {
			if (e[j] != 0) {
				// Each nonzero remainder term is negated modulo 929; a zero term stays zero rather
				// than becoming 929.
				e[j] = 929 - e[j];
			}
		}
		return e;
	}

	// Coefficients a[0..k-1] of g(x) = (x - 3)(x - 3^2)...(x - 3^k) = x^k + a[k-1]x^(k-1) + ... + a[0].
	private static int[] generatorCoefficients(int k) {
		int[] g = new int[k + 1];
		g[0] = 1;
		int root = 1;
		for (int i = 1; i <= k; i++) {
			root = (root * 3) % 929;
			int[] next = new int[k + 1];
			for (int j = 0; j <= i; j++) {
				int shifted = j > 0 ? g[j - 1] : 0;
				int scaled = (g[j] * root) % 929;
				// Multiplies g by (x - root): each coefficient takes the coefficient below it and
				// subtracts root times itself. For k = 2, (x - 3)(x - 9) = x^2 - 12x + 27 gives
				// a[0] = 27 and a[1] = 917, because -12 is 917 modulo 929.
				next[j] = (shifted - scaled + 929) % 929;
			}
			g = next;
		}
		int[] a = new int[k];
		System.arraycopy(g, 0, a, 0, k);
		return a;
	}
}
