package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Enums;

/**
 * Represents the version (size) of the QR Code.
 */
public class QrCodeVersion extends Enums {
	/**
	 * Specifies a QR Code version of 1.
	 */
	public static final int VAR_VERSION1 = 0;
	/**
	 * Specifies a QR Code version of 2.
	 */
	public static final int VAR_VERSION2 = 1;
	/**
	 * Specifies a QR Code version of 3.
	 */
	public static final int VAR_VERSION3 = 2;
	/**
	 * Specifies a QR Code version of 4.
	 */
	public static final int VAR_VERSION4 = 3;
	/**
	 * Specifies a QR Code version of 5.
	 */
	public static final int VAR_VERSION5 = 4;
	/**
	 * Specifies a QR Code version of 6.
	 */
	public static final int VAR_VERSION6 = 5;
	/**
	 * Specifies a QR Code version of 7.
	 */
	public static final int VAR_VERSION7 = 6;
	/**
	 * Specifies a QR Code version of 8.
	 */
	public static final int VAR_VERSION8 = 7;
	/**
	 * Specifies a QR Code version of 9.
	 */
	public static final int VAR_VERSION9 = 8;
	/**
	 * Specifies a QR Code version of 10.
	 */
	public static final int VAR_VERSION10 = 9;
	/**
	 * Specifies a QR Code version of 11.
	 */
	public static final int VAR_VERSION11 = 10;
	/**
	 * Specifies a QR Code version of 12.
	 */
	public static final int VAR_VERSION12 = 11;
	/**
	 * Specifies a QR Code version of 13.
	 */
	public static final int VAR_VERSION13 = 12;
	/**
	 * Specifies a QR Code version of 14.
	 */
	public static final int VAR_VERSION14 = 13;
	/**
	 * Specifies a QR Code version of 15.
	 */
	public static final int VAR_VERSION15 = 14;
	/**
	 * Specifies a QR Code version of 16.
	 */
	public static final int VAR_VERSION16 = 15;
	/**
	 * Specifies a QR Code version of 17.
	 */
	public static final int VAR_VERSION17 = 16;
	/**
	 * Specifies a QR Code version of 18.
	 */
	public static final int VAR_VERSION18 = 17;
	/**
	 * Specifies a QR Code version of 19.
	 */
	public static final int VAR_VERSION19 = 18;
	/**
	 * Specifies a QR Code version of 20.
	 */
	public static final int VAR_VERSION20 = 19;
	/**
	 * Specifies a QR Code version of 21.
	 */
	public static final int VAR_VERSION21 = 20;
	/**
	 * Specifies a QR Code version of 22.
	 */
	public static final int VAR_VERSION22 = 21;
	/**
	 * Specifies a QR Code version of 23.
	 */
	public static final int VAR_VERSION23 = 22;
	/**
	 * Specifies a QR Code version of 24.
	 */
	public static final int VAR_VERSION24 = 23;
	/**
	 * Specifies a QR Code version of 25.
	 */
	public static final int VAR_VERSION25 = 24;
	/**
	 * Specifies a QR Code version of 26.
	 */
	public static final int VAR_VERSION26 = 25;
	/**
	 * Specifies a QR Code version of 27.
	 */
	public static final int VAR_VERSION27 = 26;
	/**
	 * Specifies a QR Code version of 28.
	 */
	public static final int VAR_VERSION28 = 27;
	/**
	 * Specifies a QR Code version of 29.
	 */
	public static final int VAR_VERSION29 = 28;
	/**
	 * Specifies a QR Code version of 30.
	 */
	public static final int VAR_VERSION30 = 29;
	/**
	 * Specifies a QR Code version of 31.
	 */
	public static final int VAR_VERSION31 = 30;
	/**
	 * Specifies a QR Code version of 32.
	 */
	public static final int VAR_VERSION32 = 31;
	/**
	 * Specifies a QR Code version of 33.
	 */
	public static final int VAR_VERSION33 = 32;
	/**
	 * Specifies a QR Code version of 34.
	 */
	public static final int VAR_VERSION34 = 33;
	/**
	 * Specifies a QR Code version of 35.
	 */
	public static final int VAR_VERSION35 = 34;
	/**
	 * Specifies a QR Code version of 36.
	 */
	public static final int VAR_VERSION36 = 35;
	/**
	 * Specifies a QR Code version of 37.
	 */
	public static final int VAR_VERSION37 = 36;
	/**
	 * Specifies a QR Code version of 38.
	 */
	public static final int VAR_VERSION38 = 37;
	/**
	 * Specifies a QR Code version of 39.
	 */
	public static final int VAR_VERSION39 = 38;
	/**
	 * Specifies a QR Code version of 40.
	 */
	public static final int VAR_VERSION40 = 39;
	/**
	 * Specifies to automatically adjust the size of the QR Code to accommodate
	 * the size of the input to be encoded.
	 */
	public static final int VAR_AUTO = 40;

	/**
	 * Specifies a QR Code version of 1.
	 */
	public static final QrCodeVersion VERSION1;
	/**
	 * Specifies a QR Code version of 2.
	 */
	public static final QrCodeVersion VERSION2;
	/**
	 * Specifies a QR Code version of 3.
	 */
	public static final QrCodeVersion VERSION3;
	/**
	 * Specifies a QR Code version of 4.
	 */
	public static final QrCodeVersion VERSION4;
	/**
	 * Specifies a QR Code version of 5.
	 */
	public static final QrCodeVersion VERSION5;
	/**
	 * Specifies a QR Code version of 6.
	 */
	public static final QrCodeVersion VERSION6;
	/**
	 * Specifies a QR Code version of 7.
	 */
	public static final QrCodeVersion VERSION7;
	/**
	 * Specifies a QR Code version of 8.
	 */
	public static final QrCodeVersion VERSION8;
	/**
	 * Specifies a QR Code version of 9.
	 */
	public static final QrCodeVersion VERSION9;
	/**
	 * Specifies a QR Code version of 10.
	 */
	public static final QrCodeVersion VERSION10;
	/**
	 * Specifies a QR Code version of 11.
	 */
	public static final QrCodeVersion VERSION11;
	/**
	 * Specifies a QR Code version of 12.
	 */
	public static final QrCodeVersion VERSION12;
	/**
	 * Specifies a QR Code version of 13.
	 */
	public static final QrCodeVersion VERSION13;
	/**
	 * Specifies a QR Code version of 14.
	 */
	public static final QrCodeVersion VERSION14;
	/**
	 * Specifies a QR Code version of 15.
	 */
	public static final QrCodeVersion VERSION15;
	/**
	 * Specifies a QR Code version of 16.
	 */
	public static final QrCodeVersion VERSION16;
	/**
	 * Specifies a QR Code version of 17.
	 */
	public static final QrCodeVersion VERSION17;
	/**
	 * Specifies a QR Code version of 18.
	 */
	public static final QrCodeVersion VERSION18;
	/**
	 * Specifies a QR Code version of 19.
	 */
	public static final QrCodeVersion VERSION19;
	/**
	 * Specifies a QR Code version of 20.
	 */
	public static final QrCodeVersion VERSION20;
	/**
	 * Specifies a QR Code version of 21.
	 */
	public static final QrCodeVersion VERSION21;
	/**
	 * Specifies a QR Code version of 22.
	 */
	public static final QrCodeVersion VERSION22;
	/**
	 * Specifies a QR Code version of 23.
	 */
	public static final QrCodeVersion VERSION23;
	/**
	 * Specifies a QR Code version of 24.
	 */
	public static final QrCodeVersion VERSION24;
	/**
	 * Specifies a QR Code version of 25.
	 */
	public static final QrCodeVersion VERSION25;
	/**
	 * Specifies a QR Code version of 26.
	 */
	public static final QrCodeVersion VERSION26;
	/**
	 * Specifies a QR Code version of 27.
	 */
	public static final QrCodeVersion VERSION27;
	/**
	 * Specifies a QR Code version of 28.
	 */
	public static final QrCodeVersion VERSION28;
	/**
	 * Specifies a QR Code version of 29.
	 */
	public static final QrCodeVersion VERSION29;
	/**
	 * Specifies a QR Code version of 30.
	 */
	public static final QrCodeVersion VERSION30;
	/**
	 * Specifies a QR Code version of 31.
	 */
	public static final QrCodeVersion VERSION31;
	/**
	 * Specifies a QR Code version of 32.
	 */
	public static final QrCodeVersion VERSION32;
	/**
	 * Specifies a QR Code version of 33.
	 */
	public static final QrCodeVersion VERSION33;
	/**
	 * Specifies a QR Code version of 34.
	 */
	public static final QrCodeVersion VERSION34;
	/**
	 * Specifies a QR Code version of 35.
	 */
	public static final QrCodeVersion VERSION35;
	/**
	 * Specifies a QR Code version of 36.
	 */
	public static final QrCodeVersion VERSION36;
	/**
	 * Specifies a QR Code version of 37.
	 */
	public static final QrCodeVersion VERSION37;
	/**
	 * Specifies a QR Code version of 38.
	 */
	public static final QrCodeVersion VERSION38;
	/**
	 * Specifies a QR Code version of 39.
	 */
	public static final QrCodeVersion VERSION39;
	/**
	 * Specifies a QR Code version of 40.
	 */
	public static final QrCodeVersion VERSION40;
	/**
	 * Specifies to automatically adjust the size of the QR Code to accommodate
	 * the size of the input to be encoded.
	 */
	public static final QrCodeVersion AUTO;

	private static final String[] versionNames;

	static {
		String s;
		String name;
		int a;
		int b;
		int i;
		char c1;
		String[] names = new String[41];
		// Each entry is prefixed by its length; the first entry has a fixed length of 8.
		s = "";
		i = 0;
		b = s.length();
		c1 = '\b';
		a = -1;
		for (; b > a;) {
			a++;
			name = decode(239,
					toKeyChars(s.substring(a, a + c1)));
			names[i++] = name;
			a += c1;
			if (b <= a) {
				break;
			}
			c1 = s.charAt(a);
		}

		s = "";
		b = s.length();
		c1 = '\b';
		a = -1;
		for (; b > a;) {
			a++;
			name = decode(60,
					toKeyChars(s.substring(a, a + c1)));
			names[i++] = name;
			a += c1;
			if (b <= a) {
				break;
			}
			c1 = s.charAt(a);
		}
		versionNames = names;

		VERSION1 = new QrCodeVersion(0);
		VERSION2 = new QrCodeVersion(1);
		VERSION3 = new QrCodeVersion(2);
		VERSION4 = new QrCodeVersion(3);
		VERSION5 = new QrCodeVersion(4);
		VERSION6 = new QrCodeVersion(5);
		VERSION7 = new QrCodeVersion(6);
		VERSION8 = new QrCodeVersion(7);
		VERSION9 = new QrCodeVersion(8);
		VERSION10 = new QrCodeVersion(9);
		VERSION11 = new QrCodeVersion(10);
		VERSION12 = new QrCodeVersion(11);
		VERSION13 = new QrCodeVersion(12);
		VERSION14 = new QrCodeVersion(13);
		VERSION15 = new QrCodeVersion(14);
		VERSION16 = new QrCodeVersion(15);
		VERSION17 = new QrCodeVersion(16);
		VERSION18 = new QrCodeVersion(17);
		VERSION19 = new QrCodeVersion(18);
		VERSION20 = new QrCodeVersion(19);
		VERSION21 = new QrCodeVersion(20);
		VERSION22 = new QrCodeVersion(21);
		VERSION23 = new QrCodeVersion(22);
		VERSION24 = new QrCodeVersion(23);
		VERSION25 = new QrCodeVersion(24);
		VERSION26 = new QrCodeVersion(25);
		VERSION27 = new QrCodeVersion(26);
		VERSION28 = new QrCodeVersion(27);
		VERSION29 = new QrCodeVersion(28);
		VERSION30 = new QrCodeVersion(29);
		VERSION31 = new QrCodeVersion(30);
		VERSION32 = new QrCodeVersion(31);
		VERSION33 = new QrCodeVersion(32);
		VERSION34 = new QrCodeVersion(33);
		VERSION35 = new QrCodeVersion(34);
		VERSION36 = new QrCodeVersion(35);
		VERSION37 = new QrCodeVersion(36);
		VERSION38 = new QrCodeVersion(37);
		VERSION39 = new QrCodeVersion(38);
		VERSION40 = new QrCodeVersion(39);
		AUTO = new QrCodeVersion(40);
	}

	private QrCodeVersion(int i) {
		super(i);
	}

	private static String decode(int i, char chars[]) {
		int j = chars.length;
		for (int k = 0; j > k; k++) {
			int l;
			switch (k % 7) {
			default:
				l = 253;
				break;

			case 0:
				l = 122;
				break;

			case 1:
				l = 53;
				break;

			case 2:
				l = 217;
				break;

			case 3:
				l = 67;
				break;

			case 4:
				l = 198;
				break;

			case 5:
				l = 88;
				break;
			}
			chars[k] = (char) (chars[k] ^ i ^ l);
		}

		return new String(chars).intern();
	}

	private static char[] toKeyChars(String s) {
		char chars[] = s.toCharArray();
		if (chars.length < 2) {
			int i;
			i = 253;
			chars[0] = (char) (chars[0] ^ i);
		}
		return chars;
	}

	@Override
	public boolean equals(Object obj) {
		return (obj instanceof QrCodeVersion)
				&& ((QrCodeVersion) obj).getValue() == getValue();
	}

	@Override
	public String getName() {
		String s;
		switch (getValue()) {
		case 0: // '\0'
			s = versionNames[17];
			break;

		case 1: // '\001'
			s = versionNames[39];
			break;

		case 2: // '\002'
			s = versionNames[35];
			break;

		case 3: // '\003'
			s = versionNames[15];
			break;

		case 4: // '\004'
			s = versionNames[0];
			break;

		case 5: // '\005'
			s = versionNames[33];
			break;

		case 6: // '\006'
			s = versionNames[27];
			break;

		case 7: // '\007'
			s = versionNames[5];
			break;

		case 8: // '\b'
			s = versionNames[29];
			break;

		case 9: // '\t'
			s = versionNames[8];
			break;

		case 10: // '\n'
			s = versionNames[24];
			break;

		case 11: // '\013'
			s = versionNames[34];
			break;

		case 12: // '\f'
			s = versionNames[30];
			break;

		case 13: // '\r'
			s = versionNames[13];
			break;

		case 14: // '\016'
			s = versionNames[9];
			break;

		case 15: // '\017'
			s = versionNames[14];
			break;

		case 16: // '\020'
			s = versionNames[6];
			break;

		case 17: // '\021'
			s = versionNames[28];
			break;

		case 18: // '\022'
			s = versionNames[4];
			break;

		case 19: // '\023'
			s = versionNames[38];
			break;

		case 20: // '\024'
			s = versionNames[7];
			break;

		case 21: // '\025'
			s = versionNames[21];
			break;

		case 22: // '\026'
			s = versionNames[3];
			break;

		case 23: // '\027'
			s = versionNames[26];
			break;

		case 24: // '\030'
			s = versionNames[19];
			break;

		case 25: // '\031'
			s = versionNames[12];
			break;

		case 26: // '\032'
			s = versionNames[32];
			break;

		case 27: // '\033'
			s = versionNames[31];
			break;

		case 28: // '\034'
			s = versionNames[2];
			break;

		case 29: // '\035'
			s = versionNames[1];
			break;

		case 30: // '\036'
			s = versionNames[20];
			break;

		case 31: // '\037'
			s = versionNames[18];
			break;

		case 32: // ' '
			s = versionNames[16];
			break;

		case 33: // '!'
			s = versionNames[40];
			break;

		case 34: // '"'
			s = versionNames[22];
			break;

		case 35: // '#'
			s = versionNames[36];
			break;

		case 36: // '$'
			s = versionNames[25];
			break;

		case 37: // '%'
			s = versionNames[37];
			break;

		case 38: // '&'
			s = versionNames[10];
			break;

		case 39: // '\''
			s = versionNames[11];
			break;

		case 40: // '('
			s = versionNames[23];
			break;

		default:
			s = String.valueOf(getValue());
			break;
		}
		return s;
	}

	@Override
	public String toString() {
		return getName();
	}


}
