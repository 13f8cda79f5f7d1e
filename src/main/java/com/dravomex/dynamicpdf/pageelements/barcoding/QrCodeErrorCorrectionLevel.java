package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Enums;

/**
 * The {@link QrCode} error correction levels.
 */
public class QrCodeErrorCorrectionLevel extends Enums {
	/**
	 * Correction level L.
	 */
	public static final int VAR_L = 0;
	/**
	 * Correction level M.
	 */
	public static final int VAR_M = 1;
	/**
	 * Correction level Q.
	 */
	public static final int VAR_Q = 2;
	/**
	 * Correction level H.
	 */
	public static final int VAR_H = 3;
	/**
	 * Error correction level L.
	 */
	public static final QrCodeErrorCorrectionLevel L = new QrCodeErrorCorrectionLevel(
			VAR_L);

	/**
	 * Error correction level M.
	 */
	public static final QrCodeErrorCorrectionLevel M = new QrCodeErrorCorrectionLevel(
			VAR_M);

	/**
	 * Error correction level Q.
	 */
	public static final QrCodeErrorCorrectionLevel Q = new QrCodeErrorCorrectionLevel(
			VAR_Q);

	/**
	 * Error correction level H.
	 */
	public static final QrCodeErrorCorrectionLevel H = new QrCodeErrorCorrectionLevel(
			VAR_H);

	private QrCodeErrorCorrectionLevel(int value) {
		super(value);
	}

	@Override
	public boolean equals(Object obj) {
		return (obj instanceof QrCodeErrorCorrectionLevel && (((QrCodeErrorCorrectionLevel) obj)
				.getValue() == getValue()));
	}

	@Override
	public String getName() {
		switch (getValue()) {
		case VAR_H:
			return "";
		case VAR_L:
			return "";
		case VAR_M:
			return "";
		case VAR_Q:
			return "";
		default:
			return String.valueOf(this.getValue());
		}
	}

	@Override
	public String toString() {
		return getName();
	}
}
