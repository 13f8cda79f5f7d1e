package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Enums;

/**
 * The FNC1 mode, which is used to determine whether the barcode conforms to the
 * rules of the FNC1 mode or is comprised of application identifier (AI) data.
 */
public class QrCodeFnc1 extends Enums {
	/**
	 * QR Code variable GS1.
	 */
	public static final int VAR_GS1 = 0;
	/**
	 * QR Code variable INDUSTRY.
	 */
	public static final int VAR_INDUSTRY = 1;
	/**
	 * QR Code variable NONE.
	 */
	public static final int VAR_NONE = 2;
	/**
	 * Uses the GS1 FNC1 data format.
	 */
	public static final QrCodeFnc1 GS1 = new QrCodeFnc1(VAR_GS1);
	/**
	 * Uses the industry FNC1 data format.
	 */
	public static final QrCodeFnc1 INDUSTRY = new QrCodeFnc1(VAR_INDUSTRY);
	/**
	 * Does not use the FNC1 data format.
	 */
	public static final QrCodeFnc1 NONE = new QrCodeFnc1(VAR_NONE);

	private QrCodeFnc1(int value) {
		super(value);
	}

	@Override
	public boolean equals(Object obj) {
		return (obj instanceof QrCodeFnc1 && (((QrCodeFnc1) obj).getValue() == getValue()));
	}

	@Override
	public String getName() {
		switch (getValue()) {
		case VAR_GS1:
			return labels[2];
		case VAR_INDUSTRY:
			return labels[1];
		case VAR_NONE:
			return labels[0];
		default:
			return String.valueOf(this.getValue());
		}
	}

	@Override
	public String toString() {
		return getName();
	}

    private static final String[] labels;

    // The packed string holds encoded chunks, each chunk preceded by its length.
    static {
        String[] decoded = new String[3];
        int packedLength = "".length();
        int position = -1;
        char chunkLength = '\b';
        int index = 0;
        while (packedLength > 0) {
            int start = position + 1;
            String s = decryptString(88,
                    toXorChars(""
                    .substring(start, start + chunkLength)));
            int nextIndex = index + 1;
            decoded[index] = s;
            position = chunkLength + start;
            if (position >= packedLength) {
                break;
            }
            chunkLength = "".charAt(position);
            index = nextIndex;
        }
        labels = decoded;
    }

    private static char[] toXorChars(String str) {
		char[] chArray = str.toCharArray();
		if (chArray.length < 2) {
			chArray[0] ^= '\u00e9';
		}
		return chArray;
	}

    private static String decryptString(int keyValue, char[] chArray) {
			 char[] newChArray = chArray;

			 int str_val = newChArray.length;

			 for (int int_val = 0; str_val > int_val; int_val++) {
				 char ch_val = newChArray[int_val];
				 char new_ch_val = ch_val;
				 int mod_val = int_val % 7;
				 char key_val = 0;

				 if (mod_val == 0) {
					 key_val = 197;
				 } else if (mod_val == 1) {
					 key_val = '\u0041';
				 } else if (mod_val == 2) {
					 key_val = '5';
				 } else if (mod_val == 3) {
					 key_val = '\u0001';
				 } else if (mod_val == 4) {
					 key_val = '\u000F';
				 } else if (mod_val == 5) {
					 key_val = 208;
				 } else {
					 key_val = 233;
				 }
				 new_ch_val = (char) (((char) (key_val) ^ (char) (keyValue))
						 ^ (char) (new_ch_val));
				 newChArray[int_val] = new_ch_val;
			 }

			 return (new String(newChArray)).intern();
		 }
}
