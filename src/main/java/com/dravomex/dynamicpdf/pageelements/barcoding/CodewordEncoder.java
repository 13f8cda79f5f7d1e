/*
 * Turns a byte array into PDF417 codewords. Most mode blocks are preceded by a latch value from a
 * ClusterPatterns getter. The compaction value selects the mode: text through Pdf417Compactor,
 * byte through CodewordEncoder2, numeric through NumericCompactionEncoder, or mixed, which splits
 * the input into runs and picks a mode for each run. encode works on all of data. encodeSegment
 * works from a start offset under a codeword budget. The helper encoders are constructed with this
 * instance, whose package-private accessors expose data, offset, limit and counter and let offset,
 * length and counter be set. In mixed mode, encodeSegment leaves offset at the position where the
 * next segment should start.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Resource;

import java.util.ArrayList;

class CodewordEncoder
{
	/**
	 * Each encode path creates the helper encoders anew and constructs each one with this
	 * instance.
	 */
	private NumericCompactionEncoder numericEncoder;
	private Pdf417Compactor compactor;
	private CodewordEncoder2 encoder2;
	/**
	 * The array passed to the constructor, kept by reference; it is only read here.
	 */
	private byte[] data;
	/**
	 * Codeword budget given to encodeSegment; encodeLimited starts counter from it.
	 */
	private int limit;
	/**
	 * Start position for encodeSegment; encodeLimited moves it to the resume position when it
	 * stops on budget or at the end of data.
	 */
	private int offset;
	/**
	 * Only written through setLength; byte mode in encodeSegment reads it after the byte encoder
	 * has run, to choose the latch.
	 */
	private int length;
	/**
	 * Codewords still available in encodeLimited; every latch added there takes one.
	 */
	private int counter;
	private Compaction compaction;
	
	/**
	 * Returns an array twice as long, with b at the front and zeros after it; an empty input gives
	 * an empty result.
	 */
	private byte[] expandBytes(byte[] b)
	{
		
		byte[] tempBytes = new byte[b.length*2];
		System.arraycopy(b,0,tempBytes,0,b.length);
		return tempBytes;
		
	}
	
	/**
	 * Doubles the capacity and keeps the existing values; the new tail is zero. A zero-length
	 * array grows to length one.
	 */
	private int[] expandInts(int[] b)
	{
		
		int[] tempInts = new int[Math.max(1, b.length*2)];
		System.arraycopy(b,0,tempInts,0,b.length);
		return tempInts;		
	}

	/**
	 * Splits all of data into runs. Runs of 13 or more digits go to numeric compaction after
	 * latch902. Runs of 5 or more printable ASCII, tab, LF or CR bytes go to text compaction after
	 * latch900. Everything else goes to byte compaction. The result begins with latch900, so
	 * "HELLO WORLD", an 11-byte text run, gives latch900, latch900, then the compactor's
	 * codewords.
	 */
	private int[] encodeMixed()
	{
		int[] encodedBytes = null;
		// Sized to data.length at first and doubled by expandInts whenever the next latch or
		// codeword does not fit.
		int[] tempEncodedBytes = new int[this.data.length];
		int[] temp  = new int[data.length];
		int index = 0;
		this.numericEncoder = new NumericCompactionEncoder(this);
		this.compactor = new Pdf417Compactor(this);
		this.encoder2 = new CodewordEncoder2(this);
		Resource[] r = BarCode.getResources();
		
		// Widens signed bytes to 0..255, so byte -1 becomes 255; every range test below reads
		// temp, not data.
		while (index < this.data.length)
		{
			if (this.data[index] < 0)
			{
				temp[index] = this.data[index] + 256;	
				if ( r == null)
				{	
					temp[index] = this.data[index];
				}
			}
			else 
			{
				temp[index] = this.data[index];			
			}
			
			index++; if ( r== null) break;
		}

		// Start encode
		
		int i = 0;
		int byteStartPos = 0;
		int byteSize = 0;
		int textStartPos = 0;
		int textByteSize = 0;
		int numericStartPos = 0;
		int numericSize = 0;
		byte[] temp1 = null;
		byte[] temp3 = null;
		int[] temp4 = null;
		int[] temp5 = null;		
		// Holds Integer latches and int[] codeword blocks in output order until they are flattened
		// below.
		ArrayList list = new ArrayList();
		list.add(new Integer(ClusterPatterns.getLatch900()));

		numericSize = 0;
		while (i < temp.length)
		{
			numericStartPos = i;
			index = i;

			// Measures the digit run starting at i; 0x30 to 57 is '0' to '9'.
			while (index < temp.length && temp[index] >= 0x30 && temp[index] <= 57)
			{
				numericSize++;
				index++; if ( r == null) break;
				
			}
			
			// Thirteen digits is the threshold for numeric compaction; a 12-digit run falls
			// through to the text scan.
			if (numericSize >= 13)
			{
				list.add(new Integer(ClusterPatterns.getLatch902()));
				temp3 = new byte[numericSize];
				index = 0;
				while (index < numericSize)
				{
					temp3[index] = (byte)temp[numericStartPos + index];
					index++; if ( r == null) break;
				}

				temp5 = this.numericEncoder.encodeBytes(temp3);
				list.add(temp5);
				i = numericStartPos + numericSize;
				numericSize = 0;
				continue;
			}
			else if (numericSize < 13)
			{
				numericSize = 0;
				textByteSize = 0;
				index = i;
				// If 13 digits appear inside the text run, they are taken off the count and the
				// scan stops, so the text block ends where the numeric run begins; "AB" followed
				// by 13 digits gives textByteSize 2.
				while ((index < temp.length) && 
					((temp[index] >= 0x20 && temp[index] <= 0x7E) ||
					(temp[index] == 0x09) || (temp[index] == 0x0A) || (temp[index] == 0x0D)))
				{

					textByteSize++;
					if ((temp[index] >= 0x30 && temp[index] <= 57))
					{
						numericSize++;
						if ( r == null)
						{
							numericSize = 0;
						}
						
					}
					else
					{
						numericSize = 0;
					}

					if (numericSize >= 13)
					{

						textByteSize = textByteSize - numericSize;
						numericSize = 0;
						if ( r != null) break;
					}

					index++; if ( r == null) break;
					
				}

				byteSize = 0;

			}

			// A text run needs at least 5 bytes to get its own text block.
			if (textByteSize >= 5)
			{
				list.add(new Integer(ClusterPatterns.getLatch900()));
				textStartPos = i;
				temp3 = new byte[textByteSize];
				index = 0;
				while (index < textByteSize)
				{
					temp3[index] = (byte)temp[textStartPos + index];
					index++; if ( r == null) break;
				}
				temp4 = this.compactor.encode(temp3);
				list.add(temp4);
				i += textByteSize;
				textByteSize = 0;
				
			}
			else if (textByteSize < 5)
			{
				// Counts bytes until a run of 5 non-digit text bytes or 13 digits appears, then
				// subtracts that run so the next pass picks it up. Digits reset the text count
				// here. Example: "AB" then 13 digits gives byteSize 2, encoded as bytes after
				// latch901, and the digits become a numeric block on the next pass.
				textByteSize = 0;
				numericSize = 0;
				byteSize = 0;
				index = i;
				while (index < temp.length)
				{

					countByte:
					if (temp[index] >= 0 && temp[index] <= 255)
					{
						byteSize++;
						if ((temp[index] >= 0x20 && temp[index] <= 0x7E) ||
							(temp[index] == 0x09) || (temp[index] == 0x0A) || (temp[index] == 0x0D))
						{
							if (temp[index] >= 0x30 && temp[index] <= 57)
							{
								numericSize++;
								textByteSize = 0;
								if ( r != null) break countByte;
							}
							textByteSize++;
							numericSize = 0;
							if ( r == null)
							{
								textByteSize = 0;
							}
						}
						else
						{
							textByteSize = 0;
						}
					}

					if (textByteSize >= 5)
					{
						byteSize -= textByteSize;
						textByteSize = 0;
						numericSize = 0;
						if ( r != null) break;
					}

					if (numericSize >= 13)
					{
						byteSize -= numericSize;
						numericSize = 0;
						textByteSize = 0;
						if ( r != null) break;
					}

					index++; if ( r == null) break;
					
				}
				
			}

			// A single byte gets latch913. Longer runs get latch924 when the length is a multiple
			// of 6 and latch901 otherwise, so 12 bytes give latch924 and 7 give latch901.
			if ((byteSize == 1))
			{
				list.add(new Integer(ClusterPatterns.getLatch913()));
				byteStartPos = i;
				temp1 = new byte[1];
				index = 0;
				while (index < 1)
				{
					temp1[index] = (byte)temp[byteStartPos + index];
					index++; if ( r == null) break;
				}

				temp5 = this.encoder2.encodeBytes(temp1);
				list.add(temp5);
				i += byteSize;
				byteSize = 0;
				
			}

			else if (byteSize > 1)
			{
				byteStartPos = i;
				temp1 = new byte[byteSize];
				index = 0;
				while (index < byteSize)
				{
					temp1[index] = (byte)temp[byteStartPos + index];
					index++; if ( r == null) break;
				}

				if ( temp1.length % 6 == 0)
				{
					list.add(new Integer(ClusterPatterns.getLatch924()));
				}

				if ( temp1.length % 6 != 0)
				{
					list.add(new Integer(ClusterPatterns.getLatch901()));
				}

				temp5 = this.encoder2.encodeBytes(temp1);
				list.add(temp5);
				i += byteSize;
				byteSize = 0;
				if ( r == null ) break;
			}
		}

		// END encode

		int p2 = 0;
		index = 0;
		// Copies latches and blocks in list order into tempEncodedBytes, growing it as needed,
		// then trims the result to the p2 values written.
		int n = list.size();
		Object o = null;
		while (index < n)
		{
			o = list.get(index);
			if (o instanceof Integer)
			{
				int nd = ((Integer)o).intValue();
				if (p2 < tempEncodedBytes.length)
				{
					tempEncodedBytes[p2] = nd;
					p2++;
					if ( r == null)
					{
						tempEncodedBytes = expandInts(tempEncodedBytes);
						tempEncodedBytes[p2] = nd;
						p2++;
					}
				}
				else
				{
					tempEncodedBytes = expandInts(tempEncodedBytes);
					tempEncodedBytes[p2] = nd;
					p2++;
				}
			}
			if (o instanceof int[])
			{
				int[] nd = (int[])o;

				i = 0;
				while (i < nd.length)
				{
					if (p2 < tempEncodedBytes.length)
					{
						tempEncodedBytes[p2] = nd[i];
						p2++;
						if ( r == null)
						{
							tempEncodedBytes = expandInts(tempEncodedBytes);
							tempEncodedBytes[p2] = nd[i];
							p2++;
						}
					}
					else
					{
						tempEncodedBytes = expandInts(tempEncodedBytes);
						tempEncodedBytes[p2] = nd[i];
						p2++;
					}
					i++; if ( r == null) break;
				}
			}
			index++; if ( r == null) break;
		}
		encodedBytes = new int[p2];
		System.arraycopy(tempEncodedBytes, 0, encodedBytes, 0, p2);

		return encodedBytes;

	}
	
	/**
	 * Uses the same run splitting as encodeMixed, but starts at offset and stops when the data
	 * ends or the counter reaches zero. The counter starts at limit, and every limited encoder
	 * receives what remains of it.
	 */
	private int[] encodeLimited()
	{
		int[] encodedBytes = null;
		int i = 0;
		int size = this.data.length;
		int[] tempEncodedBytes = new int[size];
		int[] temp = new int[size];
		this.numericEncoder = new NumericCompactionEncoder(this);
		this.compactor = new Pdf417Compactor(this);
		this.encoder2 = new CodewordEncoder2(this);
		this.counter = this.limit;
		int byteStartPos = 0;
		int byteSize = 0;
		int textStartPos = 0;
		int textByteSize = 0;
		int numericStartPos = 0;
		int numericSize = 0;
		byte[] temp1 = null;
		byte[] temp3 = null;
		int[] temp5 = null;
		int index = 0;
		Resource[] r = BarCode.getResources();
		i = this.offset;

		while (index < this.data.length)
		{
			if (this.data[index] < 0)
			{
				temp[index] = this.data[index] + 256;	
				if ( r == null)
				{	
					temp[index] = this.data[index];
				}
			}
			else 
			{
				temp[index] = this.data[index];			
			}
			
			index++; if ( r== null) break;
		}

		ArrayList list = new ArrayList();
		list.add(new Integer(ClusterPatterns.getLatch900()));
		// The opening latch900 costs one codeword of the budget.
		this.counter--;
		numericSize = 0;
		while ((i < temp.length) && (this.counter > 0))
		{
			numericStartPos = i;
			index = i;
			
			while (index < temp.length && (temp[index] >= 0x30 && temp[index] <= 57))
			{
				numericSize++;
				index++; if (r == null) break;
			}
			if (numericSize >= 13)
			{
				list.add(new Integer(ClusterPatterns.getLatch902()));
				this.counter--;
				temp3 = new byte[numericSize];
				index = 0;
				while (index < numericSize)
				{
					temp3[index] = (byte)temp[numericStartPos + index];
					index++; if ( r== null) break;
				}

				temp5 = this.numericEncoder.encodeBytesLimited(temp3,this.counter);

				list.add(temp5);
				
				// Both branches advance i by this.offset as it stands after the encoder call (the
				// first branch only when it equals numericSize), so the step is read from offset
				// rather than from the run length.
				if ( numericSize == this.offset)
				{
					i = i + (numericSize);
					if ( r == null) i = i + this.offset;
				}
				else
					i = i + this.offset;

				numericSize = 0;
				
				// Once the budget is spent, offset records where the next segment starts, and the
				// loop condition ends the pass.
				if (this.counter == 0)
				{
					this.setOffset(i);
					if (r != null) continue;
				}

				// Reaching the end of data also records offset and stops.
				if (i == data.length)
				{
					this.setOffset(i);
					break;
				}
				continue;
			}
			else if (numericSize < 13)
			{
				numericSize = 0;
				textByteSize = 0;
				index = i;
				while ((index < temp.length) && 
					(((temp[index] >= 0x20 && temp[index] <= 0x7E) ||
					(temp[index] == 0x09) || (temp[index] == 0x0A) || (temp[index] == 0x0D))))
				{

					textByteSize++;
					if (temp[index] >= 0x30 && temp[index] <= 57)
					{
						numericSize++;
						if ( r == null)
						{
							numericSize = 0;
						}
						
					}
					else
					{
						numericSize = 0;
					}

					if (numericSize >= 13)
					{
						textByteSize = textByteSize - numericSize;
						numericSize = 0;
						if ( r != null) break;
					}
					
					index++; if ( r == null) break;
				}

				byteSize = 0;
			}

			if (textByteSize >= 5)
			{
				list.add(new Integer(ClusterPatterns.getLatch900()));
				this.counter--;
				textStartPos = i;
				temp3 = new byte[textByteSize];
				index = 0;
				while (index < textByteSize)
				{
					temp3[index] = (byte)temp[textStartPos + index];
					index++; if ( r== null) break;
				}
				temp5 = this.compactor.encodeWithLimit(temp3,this.counter);
				list.add(temp5);
				// As in the numeric branch, i moves by offset as read after the compactor returns.
				if ( this.offset == textByteSize)
				{
					i = i + textByteSize;
					if ( r == null)
						i = i + this.offset;
				}
				else
					i = i + this.offset;

				textByteSize = 0;

				if (this.counter == 0)
				{
					this.setOffset(i);
					if ( r != null) continue;
				}
				if (i == data.length)
				{
					this.setOffset(i);
					break;
				}
			}
			else if (textByteSize < 5)
			{
				textByteSize = 0;
				numericSize = 0;
				byteSize = 0;
				index = i;
				while (index < temp.length)
				{
					countByte:
					if (temp[index] >= 0 && temp[index] <= 255)
					{
						byteSize++;
						if ((temp[index] >= 0x20 && temp[index] <= 0x7E) ||
							(temp[index] == 0x09) || (temp[index] == 0x0A) || (temp[index] == 0x0D))
						{
							if (temp[index] >= 0x30 && temp[index] <= 57)
							{
								numericSize++;
								textByteSize = 0;
								if ( r != null) break countByte;
							}
							textByteSize++;
							numericSize = 0;
							if ( r== null)
							{
								textByteSize = 0;
							}
						}
						else
						{
							textByteSize = 0;
						}

					}

					if (textByteSize >= 5)
					{
						byteSize -= textByteSize;
						textByteSize = 0;
						numericSize = 0;
						if ( r != null) break;
					}
					
					if (numericSize >= 13)
					{
						byteSize -= numericSize;
						numericSize = 0;
						textByteSize = 0;
						if ( r != null) break;
					}
					
					index++; if ( r== null) break;
					
				}
			}

			if ((byteSize == 1))
			{
				list.add(new Integer(ClusterPatterns.getLatch913()));
				this.counter--;
				byteStartPos = i;
				temp1 = new byte[1];
				index = 0;
				while (index < 1)
				{
					temp1[index] = (byte)temp[byteStartPos + index];
					index++; if ( r == null) break;
				}

				temp5 = this.encoder2.encodeBytesLimited(temp1,this.counter);
				list.add(temp5);

				if ( this.offset == byteSize)
				{
					i = i + byteSize;
					if ( r == null)
						i = i + this.offset;
				}
				else
					i = i + this.offset;

				byteSize = 0;

				if (this.counter == 0)
				{
					this.setOffset(i);
					if ( r != null) continue;
				}
				if (i == data.length)
				{
					this.setOffset(i);
					break;
				}
			}

			else if (byteSize > 1)
			{
				byteStartPos = i;
				temp1 = new byte[byteSize];
				index = 0;
				while (index < byteSize)
				{
					temp1[index] = (byte)temp[byteStartPos + index];
					index++; if ( r == null) break;
				}
				// The latch is charged before encoding but chosen afterwards. Both branches of
				// addLatch amount to offset % 6, and offset is read only after the byte encoder
				// returns. The latch is still added to list ahead of the block.
				this.counter--;

				temp5 = this.encoder2.encodeBytesLimited(temp1,this.counter);				
				
				addLatch:
				{
					if ( this.offset == byteSize)
					{
						i = i + (byteSize);
						if ( temp1.length % 6 == 0)
						{
							list.add(new Integer(ClusterPatterns.getLatch924()));
							if ( r != null) break addLatch;
						}

						if ( temp1.length % 6 == 0) break addLatch;

						list.add(new Integer(ClusterPatterns.getLatch901()));
						if ( r != null) break addLatch;
					}

					i = i + this.offset;

					if ( this.offset % 6 == 0)
					{
						list.add(new Integer(ClusterPatterns.getLatch924()));
						if ( r != null) break addLatch;
					}

					if ( this.offset % 6 != 0)
					{
						list.add(new Integer(ClusterPatterns.getLatch901()));
					}
				}

				list.add(temp5);

				byteSize = 0;

				if (this.counter == 0)
				{
					this.setOffset(i);
					if ( r != null ) continue;
				}
				if (i == data.length)
				{
					this.setOffset(i);
					break;
				}
			}
		}

		// Flattening works the same way as in encodeMixed.
		int p2 = 0;
		index = 0;
		int n = list.size();
		Object o = null;
		while (index < n)
		{
			o = list.get(index);
			if (o instanceof Integer)
			{
				int nd = ((Integer)o).intValue();
				if (p2 < tempEncodedBytes.length)
				{
					tempEncodedBytes[p2] = nd;
					p2++;
					if ( r == null)
					{
						tempEncodedBytes = expandInts(tempEncodedBytes);
						tempEncodedBytes[p2] = nd;
						p2++;
					}
				}
				else
				{
					tempEncodedBytes = expandInts(tempEncodedBytes);
					tempEncodedBytes[p2] = nd;
					p2++;
				}
			}
			if (o instanceof int[])
			{
				int[] nd = (int[])o;

				i = 0;
				while (i < nd.length)
				{
					if (p2 < tempEncodedBytes.length)
					{
						tempEncodedBytes[p2] = nd[i];
						p2++;
						if ( r == null)
						{
							tempEncodedBytes = expandInts(tempEncodedBytes);
							tempEncodedBytes[p2] = nd[i];
							p2++;
						}
					}
					else
					{
						tempEncodedBytes = expandInts(tempEncodedBytes);
						tempEncodedBytes[p2] = nd[i];
						p2++;
					}
					i++; if ( r == null) break;
				}
			}
			index++; if ( r == null) break;
		}
		encodedBytes = new int[p2];
		System.arraycopy(tempEncodedBytes, 0, encodedBytes, 0, p2);

		return encodedBytes;
	}

	void setCounter(int counter)
	{
		this.counter = counter;
	}
	
	/**
	 * compaction must be non-null, because encode and encodeSegment call getValue on it.
	 */
	CodewordEncoder(byte[] data, Compaction compaction)
	{
		this.data = data;
		this.compaction = compaction;
	}
	

	/**
	 * Encodes all of data in one mode: 1 is text with no latch prepended, 0 is byte, 2 is numeric
	 * after latch902, and 3 is mixed. Any other value returns null.
	 */
	int[] encode()
	{
		int[] modeBytes = null;
		int[] codeWords = null;
		Resource[] r = BarCode.getResources();
		int value = 0;
		int[] numberArray;
		
		switch(this.compaction.getValue())
		{
			case 0x01:
				this.compactor = new Pdf417Compactor(this);
				codeWords =  this.compactor.encode(this.data);
				break;
			case 0x00:
				latch:
				{
					// Latch by length: a multiple of 6, empty data included, gives latch924; one
					// byte gives latch913; any other length gives latch901. So 12 gives latch924,
					// 1 gives latch913 and 7 gives latch901.
					if (this.data.length % 6 == 0)
					{
						value = ClusterPatterns.getLatch924();
						if ( r != null) break latch;
					}

					if (this.data.length == 1)
					{
						value = ClusterPatterns.getLatch913();
						if ( r != null) break latch;
					}

					if ( this.data.length % 6 != 0)
						value = ClusterPatterns.getLatch901();
				}

				this.encoder2 = new CodewordEncoder2(this);
				numberArray = this.encoder2.encodeBytes(this.data);
				// The latch goes in slot 0, with the encoder's codewords shifted one place after
				// it.
				modeBytes = new int[numberArray.length + 1];
				modeBytes[0] = value;
				System.arraycopy(numberArray,0,modeBytes,1,numberArray.length);	
				codeWords = modeBytes;
				break;
			case 0x02:
				
				value = ClusterPatterns.getLatch902();
				this.numericEncoder = new NumericCompactionEncoder(this);
				numberArray = this.numericEncoder.encodeBytes(this.data);
				
				modeBytes = new int[numberArray.length + 1];
				modeBytes[0] = value;
				System.arraycopy(numberArray,0,modeBytes,1,numberArray.length);	
				codeWords = modeBytes;
				break;
				
			case 0x03:
				codeWords = encodeMixed();
				break;
				
		}
		
		return codeWords;
		
	}

	/**
	 * Works like encode, but for data from offset onward with a budget of len codewords; the text,
	 * byte and numeric encoders are called without an array argument.
	 */
	int[] encodeSegment(int offset, int len)
	{
		int[] modeBytes = null;
		int[] codeWords = null;
		int value = 0;
		Resource[] r = BarCode.getResources();
		int[] numberArray;
		
		this.offset = offset;
		this.limit = len;
		
		switch(this.compaction.getValue())
		{
			case 0x01:
				this.compactor = new Pdf417Compactor(this);
				
				codeWords =  this.compactor.encodeFromSource();
				break;
			case 0x00:
				// The encoder updates the segment length, so it runs before the latch is chosen
				this.encoder2 = new CodewordEncoder2(this);
				numberArray = this.encoder2.encodeNumeric();

				latch:
				{
					// Same latch rule as in encode, applied to length rather than data.length.
					if (this.length % 6 == 0)
					{
						value = ClusterPatterns.getLatch924();
						if ( r != null) break latch;
					}

					if (this.length== 1)
					{
						value = ClusterPatterns.getLatch913();
						if ( r != null) break latch;
					}

					if ( this.length % 6 != 0)
						value = ClusterPatterns.getLatch901();
				}
				
				modeBytes = new int[numberArray.length + 1];
				modeBytes[0] = value;
				System.arraycopy(numberArray,0,modeBytes,1,numberArray.length);	
				codeWords = modeBytes;			
				break;
			case 0x02:
				
				value = ClusterPatterns.getLatch902();
				this.numericEncoder = new NumericCompactionEncoder(this);
				
				numberArray = this.numericEncoder.encodeSource();
				
				modeBytes = new int[numberArray.length + 1];
				modeBytes[0] = value;
				System.arraycopy(numberArray,0,modeBytes,1,numberArray.length);	
				codeWords = modeBytes;
				break;
				
			case 0x03:
				codeWords = encodeLimited();
				break;
				
		}
		
		return codeWords;
	}
	
	void setOffset(int offset) 
	{
		this.offset = offset;
	}

	void setLength(int length) 
	{
		this.length = length;
	}
	
	int getCounter() 
	{
		return this.counter;
	}	

	byte[] getData(){ return this.data; }
	int getOffset(){ return this.offset; }
	int getLimit() { return this.limit; }
}
