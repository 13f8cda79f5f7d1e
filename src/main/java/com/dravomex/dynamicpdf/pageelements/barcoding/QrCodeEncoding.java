package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Enums;

/**
 * The type of encoding the {@link QrCode} uses when encoding text.
 */
public class QrCodeEncoding extends Enums {
	/**
	 * QR Code variable NUMERIC.
	 */
	public static final int VAR_NUMERIC = 0;
	/**
	 * QR Code variable ALPHANUMERIC.
	 */
	public static final int VAR_ALPHANUMERIC = 1;
	/**
	 * QR Code variable BYTE.
	 */
	public static final int VAR_BYTE = 2;
	/**
	 * QR Code variable KANJI.
	 */
	public static final int VAR_KANJI = 3;
	/**
	 * QR Code variable AUTO.
	 */
	public static final int VAR_AUTO = 4;
	/**
	 * QR Code encoding mode Numeric.
	 */
	public static final QrCodeEncoding NUMERIC = new QrCodeEncoding(VAR_NUMERIC);
	/**
	 * QR Code encoding mode Alphanumeric.
	 */
	public static final QrCodeEncoding ALPHANUMERIC = new QrCodeEncoding(VAR_ALPHANUMERIC);
	/**
	 * QR Code encoding mode Byte.
	 */
	public static final QrCodeEncoding BYTE = new QrCodeEncoding(VAR_BYTE);
	/**
	 * QR Code encoding mode Kanji.
	 */
	public static final QrCodeEncoding KANJI = new QrCodeEncoding(VAR_KANJI);
	/**
	 * QR Code encoding mode Auto.
	 */
	public static final QrCodeEncoding AUTO = new QrCodeEncoding(VAR_AUTO);

	private QrCodeEncoding(int value) {
		super(value);
	}

	@Override
	public boolean equals(Object obj) {
		return (obj instanceof QrCodeEncoding && (((QrCodeEncoding) obj)
				.getValue() == getValue()));
	}

	@Override
	public String getName() {
		switch (getValue()) {
		case VAR_ALPHANUMERIC:
			return labels[0];
		case VAR_AUTO:
			return labels[1];
		case VAR_BYTE:
			return labels[4];
		case VAR_KANJI:
			return labels[3];
		case VAR_NUMERIC:
			return labels[2];
		default:
			return String.valueOf(this.getValue());
		}
	}

	@Override
	public String toString() {
		return getName();
	}

    private static final String[] labels;

    // Each packed string holds encoded chunks, each chunk preceded by its length.
    static {
        String[] decoded = new String[5];
        int packedLength = ""
                .length();
        char chunkLength = '\f';
        int position = -1;
        int index = 0;
        int nextIndex = index;
        while (packedLength > 0) {
            int start = position + 1;
            String s = decryptString(108,
                    toXorChars(""
                    .substring(start, start + chunkLength)));
            nextIndex = index + 1;
            decoded[index] = s;
            position = chunkLength + start;
            if (position >= packedLength) {
                break;
            }
            chunkLength = ""
                    .charAt(position);
            index = nextIndex;
        }
        int secondPackedLength = "".length();
        char secondChunkLength = '\u0005';
        int secondPosition = -1;
        while (secondPackedLength > 0) {
            secondPosition++;
            String s = decryptString(4, toXorChars("".substring(secondPosition, secondPosition + secondChunkLength)));
            int following = nextIndex + 1;
            decoded[nextIndex] = s;
            secondPosition += secondChunkLength;
            if (secondPosition >= secondPackedLength) {
                break;
            }
            secondChunkLength = "".charAt(secondPosition);
            nextIndex = following;
        }
        labels = decoded;
    }

    private static char[] toXorChars(String str) {
		char[] chArray = str.toCharArray();
		if (chArray.length < 2) {
			chArray[0] ^= '\u0072';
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
					 key_val = '4';
				 } else if (mod_val == 1) {
					 key_val = 'U';
				 } else if (mod_val == 2) {
					 key_val = '\u0006';
				 } else if (mod_val == 3) {
					 key_val = 192;
				 } else if (mod_val == 4) {
					 key_val = 'j';
				 } else if (mod_val == 5) {
					 key_val = 174;
				 } else {
					 key_val = 114;
				 }
				 new_ch_val = (char) (((char) (key_val) ^ (char) (keyValue))
						 ^ (char) (new_ch_val));
				 newChArray[int_val] = new_ch_val;
			 }

			 return (new String(newChArray)).intern();
		 }
}
