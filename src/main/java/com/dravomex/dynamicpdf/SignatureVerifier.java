package com.dravomex.dynamicpdf;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class SignatureVerifier {

	private static final String[] strings;

	private static BigInteger exponent;

	private static byte[] padding;

	private static SignatureVerifier primaryKey;

	private static SignatureVerifier secondaryKey;

	private static SignatureVerifier tertiaryKey;

	public static SignatureVerifier getPrimaryKey() {
		if (primaryKey == null)
			primaryKey = new SignatureVerifier(Base64.decode(strings[2]));
		return primaryKey;
	}

	public static SignatureVerifier getSecondaryKey() {
		if (secondaryKey == null)
			secondaryKey = new SignatureVerifier(Base64.decode(strings[3]));
		return secondaryKey;
	}

	public static SignatureVerifier getTertiaryKey() {
		if (tertiaryKey == null)
			tertiaryKey = new SignatureVerifier(Base64.decode(strings[1]));
		return tertiaryKey;
	}
	static {
		// Decodes the obfuscated string table: each chunk is prefixed by its length
		int index = -1;
		String[] decoded = new String[6];
		int slot = 0;
		int length = "".length();
		char chunkLength = '!';
		int position = -1;
		int nextSlot = slot;
		while (length > 0) {
			int start = position + 1;
			String value = decodeString(46,
					toXorChars("".substring(start, start + chunkLength)));
			nextSlot = slot + 1;
			decoded[slot] = value;
			position = chunkLength + start;
			if (position >= length) {
				break;
			}
			chunkLength = "".charAt(position);
			slot = nextSlot;
		}
		int secondLength = "".length();
		char secondChunkLength = '\u0003';
		while (secondLength > 0) {
			index++;
			String value = decodeString(201, toXorChars("".substring(index, index + secondChunkLength)));
			int following = nextSlot + 1;
			decoded[nextSlot] = value;
			index += secondChunkLength;
			if (index >= secondLength) {
				break;
			}
			secondChunkLength = "".charAt(index);
			nextSlot = following;
		}
		strings = decoded;
        if (strings[5] != null) exponent = new BigInteger(1, Base64.decode(strings[5]));
        padding = new byte[] {};
        primaryKey = null;
        secondaryKey = null;
        tertiaryKey = null;
    }

	private static String decodeString(int key, char[] chars) {
		int length = chars.length;
		for (int index = 0; length > index; index++) {
			char ch = chars[index];
			int mask;
			switch (index % 7) {
			case 0:
				mask = 70;
				break;
			case 1:
				mask = 39;
				break;
			case 2:
				mask = 196;
				break;
			case 3:
				mask = 114;
				break;
			case 4:
				mask = 136;
				break;
			case 5:
				mask = 71;
				break;
			default:
				mask = 196;
				break;
			}
			chars[index] = (char) (mask ^ key ^ ch);
		}

		return new String(chars).intern();
	}

	private static char[] toXorChars(String data) {
		char[] returnChars = data.toCharArray();
		if ((returnChars.length < 2))
			returnChars[0] ^= 196;
		return returnChars;
	}

    private BigInteger modulus;

    SignatureVerifier(byte[] bytes) {
        modulus = new BigInteger(1, bytes);
    }

    boolean verify(byte[] data, byte[] signature) {
        return digestPadded(data).equals(new BigInteger(1, signature)
            .modPow(exponent, modulus));
    }

    private BigInteger digestPadded(byte[] data) {
        byte[] padded = new byte[64];
        System.arraycopy(padding, 0, padded, 0, padding.length);
        MessageDigest digester = null;
        try {
            digester = MessageDigest.getInstance(strings[4]);
        } catch (NoSuchAlgorithmException e) {
            throw new GeneratorException(strings[0] + e);
        }
        byte[] digested = digester.digest(data);
        System.arraycopy(digested, 0, padded, 48, digested.length);
        return new BigInteger(1, padded);
    }
}
