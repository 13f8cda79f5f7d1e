package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.ByteArrayBuilder;

class DataMatrixAsciiEncoder2 extends DataMatrixCodewordEncoder
{
	private static final String[] errorMessages;

	static
	{
		// The packed string holds length-prefixed chunks, each decoded separately.
		String[] strings = new String[2];
		int count = 0;
		String packed = "";
		int length = packed.length();
		int start = -1;
		char chunkLength = '\u0015';
		while (length > 0)
		{
			int offset = start + 1;
			String decoded = fromXoredChars(218, toChars(packed.substring(offset, offset + chunkLength)));
			strings[count++] = decoded;
			start = chunkLength + offset;
			if (start >= length)
			{
				break;
			}
			chunkLength = packed.charAt(start);
		}
		errorMessages = strings;
	}

	static private int toUnsigned7(byte in)
	{
		int unsignedValue = in;
		if (unsignedValue < 0)
		{
			unsignedValue += 256;
		}
		return unsignedValue;
	}

	static private char[] toChars(String input)
	{
		char[] chars = input.toCharArray();
		if (chars.length < 2)
		{
			chars[0] ^= 0xc3;
		}
		return chars;
	}

	static private String fromXoredChars(int salt, char[] chars)
	{
		for (int index = 0, length = chars.length; index < length; index++)
		{
			// The XOR value is based on one of 7 bytes.
			char baseXor;
			switch (index % 7)
			{
			default:
				baseXor = 0x0007;
				break;
			case 1:
				baseXor = 0x00fa;
				break;
			case 2:
				baseXor = 0x0078;
				break;
			case 3:
				baseXor = 0x00dd;
				break;
			case 4:
				baseXor = 0x008b;
				break;
			case 5:
				baseXor = 0x009a;
				break;
			case 6:
				baseXor = 0x00c3;
				break;
			}

			chars[index] = (char)(salt ^ baseXor ^ chars[index]);
		}

		return new String(chars).intern();
	}

	/**
	 * Initializes a new instance of the DataMatrixAsciiEncoder2 class.
	 * @param capacity
	 *		The capacity.
	 */
	DataMatrixAsciiEncoder2(int capacity, boolean isDouble, boolean fixedSize, boolean skewMargins)
	{
		super(capacity, DataMatrixEncodingType.AUTOASCII, fixedSize, isDouble, skewMargins);
	}
	
	/**
	 * Encodes some data.
	 * @param data
	 *		The data to encode.
	 * @param shouldEscape
	 *		A value indicating whether or not to escape.
	 * @param builder
	 *		The builder to collect the results.
	 * @return
	 *		The builder collecting the results.  Note that this builder may not be the
	 *		same as the builder that was passed in.
	 */
	ByteArrayBuilder encode(final byte[] data, final boolean shouldEscape, final ByteArrayBuilder builder)
	{
		ByteArrayBuilder codeWords = builder;
		Resource[] resources = BarCode.getResources();

		int increment;
		for (int index = 0; index < data.length; index++)
		{
			// An escaped ~2 sequence needs room for 4 code words, otherwise 1.
			if (shouldEscape && (data[index] == '~') && ((index < data.length - 1) && (data[index + 1] == '2')) && ((index + 8) <= data.length))
			{
				increment = 4;
			}
			else
			{
				increment = 1;
			}
			
			if (isRectangle())
			{
				if ((codeWords.getCount() + increment) > (getCapacity() - 4))
				{
					if (codeWords.getCount() == 0)
					{
						throw new BarCodeException(errorMessages[1]);
					}
					
					codeWords = startNewSegment(codeWords);

					// Retry the same byte in the new segment.
					index--;
					if (resources == null)
					{
						break;
					}
					continue;
				}
			}
			
			// If data should be escaped, then first use the escape code if it matches one
			// of the two special sequences.
			if (shouldEscape)
			{
				if ((data[index] == '~') && ((index < data.length - 1) && (data[index + 1] == '1')))
				{
					codeWords.append((byte)232);
					index ++;
					if (resources != null)
					{
						continue;
					}
				}
				
				if (((data[index] == '~') && ((index < data.length - 1) && (data[index + 1] == '2'))) && ((index + 8) <= data.length))
				{
					encodeDigits(data, index + 2, index + 8, codeWords);
					index += 7;
					if (resources != null)
					{
						continue;
					}
				}
			}

			// If there are 2 input bytes forming a 2 digit number then process the 2 digit number.
			if ((data[index] > 0x2f && data[index] < 0x3a) && ((index < data.length - 1) && (data[index + 1] > 0x2f && data[index + 1] < 0x3a)))
			{

				// The output ASCII value is calculated by multiplying the first number by 10, add the second number and add 130.
				int asciiByte = ((data[index] - 48) * 10) + (data[++index] - 48) + 130;
				codeWords.append((byte)asciiByte);
				if (resources != null)
				{
				    continue;
				}
			}

			// Otherwise, if the byte is in the standard ASCII range, use it as is with just a +1.
			if (((data[index] >= 0) && (data[index] <= 127)))
			{
				codeWords.append((byte)(data[index] + 1));
				if (resources != null)
				{
					continue;
				}
			}

			// If the byte is an extended ASCII character.
			if ((toUnsigned7(data[index]) > 127) && (toUnsigned7(data[index]) <= 255))
			{

				// Set the UPPER_SHIFT value and shift the ASCII value down by 128 with a +1.
				codeWords.append((byte)235);
				codeWords.append((byte)(data[index] + 129 - 256));
				if (resources != null)
				{
				    continue;
				}
			}

			// If we get here the input byte is not one of the values which we can encode.
			throw new BarCodeException(errorMessages[0]);
		}

		if (isFixedSize())
		{
			return saveBlock(codeWords);
		}

		return codeWords;
	}
}
