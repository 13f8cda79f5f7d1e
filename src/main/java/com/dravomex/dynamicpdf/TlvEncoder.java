/*
 * Encodes one DER tag-length-value with a definite length. Values of 1 to 127 bytes use the short
 * form; 128 to 255 use the long form 0x81 with one length byte, and 256 and up use 0x82 with two.
 * The result is kept in the encoded field and returned.
 */
package com.dravomex.dynamicpdf;

class TlvEncoder
{
	public TlvEncoder()
	{
	}

	byte lengthBytes;

	/**
	 * Returns how many long-form length bytes a length needs: 1 below 256, and 2 from 256 to
	 * 65535.
	 */
	private byte lengthFieldSize(int num)
	{
		byte rc = 0;

		String[] s = TamperCheck.getStrings();

		if (num < 256)
		{
			rc = 1;

			if (s != null)
				return rc;
		}

		if (num >= 256 && num < 65536)
			rc += 2;

		return rc;
	}

	int valueLength;
	byte[] encoded;
	byte[] buffer;

	byte[] encodeTlv(byte type, byte[] value)
	{
		String[] s = TamperCheck.getStrings();

		valueLength = value.length;

		if (valueLength > 0 && valueLength < 128)
		{
			encoded = new byte[valueLength + 2];
			encoded[0] = type;
			encoded[1] = (byte) valueLength;
			System.arraycopy(value, 0, encoded, 2, valueLength);

			if (s != null)
				return encoded;
		}

		if (valueLength >= 128 && valueLength < 256)
		{
			lengthBytes = lengthFieldSize(valueLength);
			encoded = new byte[2 + valueLength + lengthBytes];
			encoded[0] = type;
			encoded[1] = (byte) (128 + lengthBytes);
			encoded[2] = (byte) (valueLength);
			System.arraycopy(value, 0, encoded, 3, valueLength);

			if (s != null)
				return encoded;
		}

		if (valueLength >= 256)
		{
			lengthBytes = lengthFieldSize(valueLength);
			encoded = new byte[2 + valueLength + lengthBytes];
			encoded[0] = type;
			encoded[1] = (byte) (128 + lengthBytes);
			// For 300 bytes, 65280 (0xFF00) keeps the high byte 0x01 and 255 keeps the low byte
			// 0x2C, giving 82 01 2C and 304 bytes in all.
			byte[] lengthBits = new byte[] { (byte) ((valueLength & 65280) >> 8), (byte) (valueLength & 255) };
			System.arraycopy(lengthBits, 0, encoded, 2, lengthBits.length);
			System.arraycopy(value, 0, encoded, 2 + lengthBits.length, valueLength);
		}

		return encoded;
	}
}
