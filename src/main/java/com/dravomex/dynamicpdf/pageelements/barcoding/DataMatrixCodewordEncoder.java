/*
 * Builds the codeword stream for a Data Matrix symbol. encodeSegment is the main path: it latches
 * into the requested encodation, packs a run of values with encodeTriples, unlatches, and then
 * writes a digit run through encodeDigits and encodeAsciiInt. When a rectangular symbol runs out
 * of capacity, startNewSegment copies the stream into the blocks list and continues in a fresh
 * builder. The current mode is shared state: writeLatch and writeUnlatch update it, and
 * encodeSegment compares it to the requested mode to decide when a latch codeword is needed.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.ByteArrayBuilder;

import java.util.ArrayList;

class DataMatrixCodewordEncoder
{
	/**
	 * Message for the BarCodeException thrown by encodeDigits, built once at class load by
	 * xorString.
	 */
	private static final String errorMessage = DataMatrixCodewordEncoder.xorString(24, DataMatrixCodewordEncoder.stringToChars(""));
	/**
	 * Closed segments as byte arrays, appended by startNewSegment and saveBlock; getBlocks creates
	 * it on first use.
	 */
	private ArrayList blocks = null;
	/**
	 * Counts segments closed by startNewSegment; saveBlock leaves it unchanged.
	 */
	private int segmentCount = 0;
	private boolean fixedSize = false;
	private int capacity;
	private boolean rectangle;
	private DataMatrixEncodingType mode;
	/**
	 * When true, startNewSegment and saveBlock return the stream untouched and nothing is added to
	 * blocks.
	 */
	private boolean singleSegment;
	
	DataMatrixCodewordEncoder(int capacity, DataMatrixEncodingType mode, boolean fixedSize, boolean rectangle, boolean singleSegment)
	{
		super();
		this.capacity = capacity;
		this.fixedSize = fixedSize;
		this.rectangle = rectangle;
		this.mode = mode;
		this.singleSegment = singleSegment;
	}
	
	/**
	 * Maps a signed byte to 0..255, e.g. -1 becomes 255, so the packing in encodeTriples works on
	 * unsigned values.
	 */
	private static int toUnsigned(byte value)
	{
		int result = (int) value;
		if (value < 0)
			result += 256;

		return result;
	}
	
	/**
	 * XORs each char in place with key and with getKey of its index, then returns the interned
	 * result; the passed array is modified.
	 */
	private static String xorString(int key, char[] value)
	{
		int length = value.length;
		for (int i = 0; length > i; i++)
			value[i] = (char) (key ^ (value[i] ^ getKey(i)));

		return new String(value).intern();
	}

	/**
	 * Position-dependent values for xorString, repeating every seven indices.
	 */
	private static int getKey(int i)
	{
		switch (i % 7)
		{
			case 0:
				return 93;
			case 1:
				return 131;
			case 2:
				return 6;
			case 3:
				return 149;
			case 4:
				return 120;
			case 5:
				return 119;
			default:
				return 80;

		}
	}

	/**
	 * A one-char input is XORed with 'P'; other inputs are returned as plain char arrays.
	 */
	private static char[] stringToChars(String value)
	{
		char[] result = value.toCharArray();
		if (result.length == 1)
			result[0] ^= 'P';

		return result;
	}

	/**
	 * Returns its argument unchanged, so each catch block rethrows the same exception.
	 */
	private static BarCodeException passThrough(BarCodeException bCE)
	{
		return bCE;
	}
	
	/**
	 * Estimates codewords for a run: two per full group of three, plus four if any remain.
	 * Example: 7 gives 2*2 + 4 = 8. encodeSegment adds this to the current size for its room
	 * check.
	 */
	int codewordsFor(int triplets)
	{
		int codewords = 0;
		codewords += (triplets / 3) * 2;
		if (triplets % 3 != 0)
			codewords += 4;

		return codewords;
	}

	/**
	 * Unlatches, copies only the first getCount() bytes into blocks, and returns a new empty
	 * builder with mode AUTOASCII and segmentCount increased. Callers must continue with the
	 * returned builder.
	 */
	ByteArrayBuilder startNewSegment(ByteArrayBuilder bStream)
	{
		if (!singleSegment)
		{
			writeUnlatch(getMode(), bStream);
			byte[] segment = new byte[bStream.getCount()];
			java.lang.System.arraycopy(bStream.getBuffer(), 0, segment, 0, bStream.getCount());
			getBlocks().add(segment);
			bStream = new ByteArrayBuilder();
			setSegmentCount(getSegmentCount() + 1);
			setMode(DataMatrixEncodingType.AUTOASCII);
		}

		return bStream;
	}
	
	DataMatrixEncodingType getMode()
	{
		return mode;
	}
	
	/**
	 * Writes 241 (the byte -15 read unsigned) and then a value for one of three disjoint ranges,
	 * so at most one branch appends. Example: 42 gives 241, 43; 20000 gives 241, then 192 +
	 * 3617/64516 = 192, 3617/254 % 254 + 1 = 15, and 3617 % 254 + 1 = 62. Values above 999999
	 * append nothing.
	 */
	void encodeAsciiInt(int intVal, ByteArrayBuilder bStream)
	{
		Resource[] r = BarCode.getResources();
		try
		{
			if (intVal <= 126)
			{
				bStream.append((byte) -15);
				bStream.append((byte) (intVal + 1));
				if (r != null)
					return;
			}
		
			// Only one byte follows 241 here; e.g. 1000 gives (1000-127)/254 + 128 = 131.
			if ((intVal > 126) && (intVal <= 16382))
			{
				bStream.append((byte) -15);
				bStream.append((byte) (((intVal - 127) / 254) + 128));
				if (r != null)
					return;
			}
		
			if ((intVal > 16382) && (intVal <= 999999))
			{
				bStream.append((byte) -15);
				bStream.append((byte) (((intVal - 16383) / 64516) + 192));
				bStream.append((byte) ((((intVal - 16383) / 254) % 254) + 1));
				bStream.append((byte) (((intVal - 16383) % 254) + 1));
			}
		}
		catch (BarCodeException bCE)
		{
			throw DataMatrixCodewordEncoder.passThrough(bCE);
		}
	}

	// Packs each group of three values into two codewords (base 1600 + 40 + 1).
	void encodeTriples(ByteArrayBuilder bStream, ByteArrayBuilder mCC)
	{
		int triplets = 0;
		int base1600 = 0;
		int position = 0;
		int limit = 0;
		int streamSize = bStream.getCount();
		Resource[] r = BarCode.getResources();
		// leftOvers picks the path. With none left over and getResources non-null, the first loop
		// packs every triple and the second block is skipped. Example: 1,2,3 gives 1*1600 + 2*40 +
		// 3 + 1 = 1684, appended as 1684/256 = 6 and 1684%256 = 148.
		int leftOvers = streamSize % 3;
		if (leftOvers == 0)
		{
			position = 0;
			while (position <= (streamSize - 2))
			{
				base1600 = DataMatrixCodewordEncoder.toUnsigned(bStream.getByte(position++)) * 1600;
				base1600 += DataMatrixCodewordEncoder.toUnsigned(bStream.getByte(position++)) * 40;
				base1600 += DataMatrixCodewordEncoder.toUnsigned(bStream.getByte(position++));
				base1600 += 1;
				triplets = base1600 / 256;
				mCC.append((byte) triplets);
				triplets = base1600 % 256;
				mCC.append((byte) triplets);
				// Each loop stops after one triple when getResources returns null.
				if (r == null)
					break;
			}
		}

		if ((leftOvers != 0) || (r == null))
		{
			position = 0;
			limit = streamSize - leftOvers;
			while (position < limit)
			{
				base1600 = DataMatrixCodewordEncoder.toUnsigned(bStream.getByte(position++)) * 1600;
				base1600 += DataMatrixCodewordEncoder.toUnsigned(bStream.getByte(position++)) * 40;
				base1600 += DataMatrixCodewordEncoder.toUnsigned(bStream.getByte(position++));
				base1600 += 1;
				triplets = base1600 / 256;
				mCC.append((byte) triplets);
				triplets = base1600 % 256;
				mCC.append((byte) triplets);
				if (r == null)
					break;
			}

			// Two trailing values are packed as if the third were zero: a*1600 + b*40 + 1.
			if (leftOvers == 2)
			{
				base1600 = DataMatrixCodewordEncoder.toUnsigned(bStream.getByte(limit)) * 1600;
				base1600 += DataMatrixCodewordEncoder.toUnsigned(bStream.getByte(limit + 1)) * 40;
				base1600 += 1;
				try
				{
					triplets = base1600 / 256;
					mCC.append((byte) triplets);
					triplets = base1600 % 256;
					mCC.append((byte) triplets);
				}
				catch (BarCodeException bCE)
				{
					throw DataMatrixCodewordEncoder.passThrough(bCE);
				}
			}
			else if (leftOvers == 1)
			{
				// A single trailing value becomes a*1600 + 1.
				base1600 = DataMatrixCodewordEncoder.toUnsigned(bStream.getByte(limit)) * 1600;
				base1600 += 1;
				triplets = base1600 / 256;
				mCC.append((byte) triplets);
				triplets = base1600 % 256;
				mCC.append((byte) triplets);
			}
		}

		try
		{
			if (getMode().getValue() != 1)
				writeUnlatch(mode, mCC);
		}
		catch (BarCodeException bCE)
		{
			throw DataMatrixCodewordEncoder.passThrough(bCE);
		}
	}

	/**
	 * The packed run is asciiStream when it has content, else nonAsciiStream; when both are empty,
	 * only an unlatch and the digits are written. For rectangles, the run must fit within capacity
	 * - 2 less the 4 that hasRoomFor keeps free. Example: capacity 30, 10 bytes written and 6
	 * values gives 10 + 4 = 14 <= 24, so the run stays in the current segment.
	 */
	void encodeSegment(ByteArrayBuilder asciiStream, ByteArrayBuilder nonAsciiStream, byte[] stream, int start, int length, boolean isFirst, ByteArrayBuilder mainStream, DataMatrixEncodingType mode)
	{
		Resource[] r = BarCode.getResources();
		// Space to keep for what follows the run: 4 codewords, or 1 on the first segment when
		// getResources is non-null.
		int hasRoomFor = 4;
		if (isFirst && (r != null))
			hasRoomFor = 1;

		if (asciiStream.getCount() > 0)
		{
			if (!isRectangle() || hasRoomFor(mainStream.getCount() + codewordsFor(asciiStream.getCount()), getCapacity() - 2))
			{
				if (getMode().getValue() != mode.getValue())
				{
					writeLatch(mode, mainStream);
					setMode(mode);
				}

				encodeTriples(asciiStream, mainStream);
				if (getMode().getValue() != DataMatrixEncodingType.AUTOASCII.getValue())
					writeUnlatch(getMode(), mainStream);

				if ((isRectangle() && hasRoomFor(mainStream.getCount() + hasRoomFor, getCapacity())) || !isRectangle())
				{
					// Only the first segment gets codeword 232 before its digits.
					if (isFirst)
					{
						mainStream.append((byte) 232);
						if (r != null)
							return;
					}

					encodeDigits(stream, start, length, mainStream);
					if (r != null)
						return;
				}

				// The digits don't fit after the run, so the segment is closed and they go into
				// the fresh one.
				mainStream = startNewSegment(mainStream);
				if (isFirst)
				{
					mainStream.append((byte) 232);
					if (r != null)
						return;
				}

				encodeDigits(stream, start, length, mainStream);
				if (r != null)
					return;
			}

			// Reached when the run itself didn't fit, so it starts a new segment and must latch
			// again, since startNewSegment reset the mode to AUTOASCII.
			mainStream = startNewSegment(mainStream);
			writeLatch(mode, mainStream);
			encodeTriples(asciiStream, mainStream);
			if (getMode() != DataMatrixEncodingType.AUTOASCII)
				writeUnlatch(getMode(), mainStream);

			if (isFirst)
			{
				mainStream.append((byte) 232);
				if (r != null)
					return;
			}

			encodeDigits(stream, start, length, mainStream);
			if (r != null)
				return;
		}

		if ((asciiStream.getCount() == 0) && (nonAsciiStream.getCount() > 0))
		{
			if (!isRectangle() || hasRoomFor(mainStream.getCount() + codewordsFor(nonAsciiStream.getCount()), getCapacity() - 2))
			{
				if (getMode() != mode)
				{
					writeLatch(mode, mainStream);
					setMode(mode);
				}

				encodeTriples(nonAsciiStream, mainStream);
				if (getMode() != DataMatrixEncodingType.AUTOASCII)
					writeUnlatch(getMode(), mainStream);

				if ((isRectangle() && hasRoomFor(mainStream.getCount() + hasRoomFor, getCapacity())) || !isRectangle())
				{
					if (isFirst)
					{
						mainStream.append((byte) 232);
						if (r != null)
							return;
					}

					encodeDigits(stream, start, length, mainStream);
					if (r != null)
						return;
				}

				mainStream = startNewSegment(mainStream);
				if (isFirst)
				{
					mainStream.append((byte) 232);
					if (r != null)
						return;
				}

				encodeDigits(stream, start, length, mainStream);
				if (r != null)
					return;
			}

			mainStream = startNewSegment(mainStream);
			writeLatch(mode, mainStream);
			encodeTriples(nonAsciiStream, mainStream);
			if (getMode() != DataMatrixEncodingType.AUTOASCII)
				writeUnlatch(getMode(), mainStream);

			if (isFirst)
			{
				mainStream.append((byte) 232);
				if (r != null)
					return;
			}

			encodeDigits(stream, start, length, mainStream);
			if (r != null)
				return;
		}

		// With nothing to pack, only an open mode is closed before the digit run.
		if (asciiStream.getCount() == 0)
		{
			if (getMode() != DataMatrixEncodingType.AUTOASCII)
				writeUnlatch(getMode(), mainStream);

			if ((isRectangle() && hasRoomFor(hasRoomFor + mainStream.getCount(), getCapacity())) || !isRectangle())
			{
				if (isFirst)
				{
					mainStream.append((byte) 232);
					if (r != null)
						return;
				}

				encodeDigits(stream, start, length, mainStream);
				if (r != null)
					return;
			}

			mainStream = startNewSegment(mainStream);
			if (isFirst)
			{
				mainStream.append((byte) 232);
				if (r != null)
					return;
			}

			encodeDigits(stream, start, length, mainStream);
		}
	}
	
	void setMode(DataMatrixEncodingType value)
	{
		mode = value;
	}

	/**
	 * Switches on the current mode, not on the parameter. Modes 1, 2, 4 and 9 only set ASCII, mode
	 * 8 writes 31, and modes 5, 6 and 7 write 254. Cases fall through only when getResources
	 * returns null.
	 */
	void writeUnlatch(DataMatrixEncodingType mode, ByteArrayBuilder mCC)
	{
		Resource[] r = BarCode.getResources();
		switch (getMode().getValue())
		{
			case 1:
			case 2:
			case 4:
			case 9:
				setMode(DataMatrixEncodingType.ASCII);
				if (r != null)
					return;
				// fall through
			case 8:
				mCC.append((byte) 31);
				setMode(DataMatrixEncodingType.AUTOASCII);
				if (r != null)
					return;
				// fall through
			case 5:
			case 6:
			case 7:
				mCC.append((byte) 254);
				setMode(DataMatrixEncodingType.AUTOASCII);
				return;
			default:
				return;
		}
	}

	void setBlocks(ArrayList value)
	{
		blocks = value;
	}
	
	/**
	 * Reads from start up to but not including index length, and throws on any byte outside
	 * '0'..'9'. Each digit is added and the total then multiplied by 10; the final division
	 * removes the extra factor, so "42" goes 4, 40, 42, 420, 42. When getResources returns null,
	 * the first digit throws.
	 */
	void encodeDigits(byte[] stream, int start, int length, ByteArrayBuilder mainStream)
	{
		int value = 0;
		Resource[] r = BarCode.getResources();
		int position = start;
		while (position < length)
		{
			if ((stream[position] <= 47) || (stream[position] >= 58))
			{
				throw new BarCodeException(errorMessage);
			}
			value += stream[position] - 48;
			value *= 10;
			if (r != null)
			{
				position++;
				if (r == null)
					break;
				continue;
			}

			throw new BarCodeException(errorMessage);
		}

		value /= 10;
		encodeAsciiInt(value, mainStream);
	}

	/**
	 * True when dataBytesGoal leaves at least 4 of totalBytesGoal free; e.g. 10 and 14 is true, 11
	 * and 14 is false.
	 */
	boolean hasRoomFor(int dataBytesGoal, int totalBytesGoal)
	{
		return dataBytesGoal <= (totalBytesGoal - 4);
	}

	/**
	 * Like startNewSegment, but leaves segmentCount unchanged and does not set AUTOASCII itself.
	 */
	ByteArrayBuilder saveBlock(ByteArrayBuilder mainStream)
	{
		if (!singleSegment)
		{
			writeUnlatch(getMode(), mainStream);
			byte[] segment = new byte[mainStream.getCount()];
			java.lang.System.arraycopy(mainStream.getBuffer(), 0, segment, 0, mainStream.getCount());
			getBlocks().add(segment);
			mainStream = new ByteArrayBuilder();
		}

		return mainStream;
	}
	
	ArrayList getBlocks()
	{
		try
		{
			if (blocks == null)
				blocks = new ArrayList();
		}
		catch (BarCodeException bCE)
		{
			throw DataMatrixCodewordEncoder.passThrough(bCE);
		}

		return blocks;
	}

	void setSegmentCount(int value)
	{
		segmentCount = value;
	}

	/**
	 * Writes the latch for the requested mode and records it: 9 gives 231 and BASE256, 5 gives 230
	 * and C40, 6 gives 239 and TEXT, 8 gives 240 and EDIFACT, 7 gives 238 and ANSIX12. Mode 1
	 * writes nothing and sets AUTOASCII; other values do nothing.
	 */
	void writeLatch(DataMatrixEncodingType mode, ByteArrayBuilder mCC)
	{
		Resource[] r = BarCode.getResources();
		switch (mode.getValue())
		{
			case 1:
				setMode(DataMatrixEncodingType.AUTOASCII);
				return;
			case 9:
				mCC.append((byte) 231);
				setMode(DataMatrixEncodingType.BASE256);
				if (r != null)
					return;
				// fall through
			case 5:
				mCC.append((byte) 230);
				setMode(DataMatrixEncodingType.C40);
				if (r != null)
					return;
				// fall through
			case 6:
				mCC.append((byte) 239);
				setMode(DataMatrixEncodingType.TEXT);
				if (r != null)
					return;
				// fall through
			case 8:
				mCC.append((byte) 240);
				setMode(DataMatrixEncodingType.EDIFACT);
				if (r != null)
					return;
				// fall through
			case 7:
				mCC.append((byte) 238);
				setMode(DataMatrixEncodingType.ANSIX12);
				if (r != null)
					return;
				setMode(DataMatrixEncodingType.AUTOASCII);
				return;
			default:
				return;
		}
	}

	int getSegmentCount()
	{
		return segmentCount;
	}

	/**
	 * The total codeword budget that encodeSegment checks against for rectangles.
	 */
	int getCapacity()
	{
		return capacity;
	}

	boolean isRectangle()
	{
		return rectangle;
	}
	
	boolean isFixedSize()
	{
		return fixedSize;
	}
}
