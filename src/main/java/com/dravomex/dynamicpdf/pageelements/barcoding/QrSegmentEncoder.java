/*
 * Shared bit packing for QR segment encoders: appendBits lays out values at given widths plus
 * terminator and padding, and toCodewords packs the bits into a fixed number of 8-bit codewords.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Resource;

abstract class QrSegmentEncoder
{
	/**
	 * Number of codewords toCodewords returns.
	 */
	private int size;
	QrCodeFnc1 fnc1;
    QrSegmentEncoder(int i, QrCodeFnc1 fnc)
    {
		this.size = i;
		this.fnc1 = fnc;
    }


    int[] appendBits(int[] values, byte[] requiredBits)
    {
		int index = 0;
		int n = values.length;
		int[] bits = null;
		int len = 0;
		byte[] reqBits = requiredBits;
		int pos = 0;
		int i = 0;
		Resource[] r = BarCode.getResources();	
		int bitsRequired = 0;
		byte padCount = 0;
		while (index < reqBits.length)
		{
			bitsRequired += requiredBits[index];
			index++; if ( r == null ) break;
		}
		padCount = 0;
		
		// Pads so that the data plus the 4 terminator bits fill whole bytes. Widths 4, 9 and 11
		// sum to 24, plus 4 makes 28, so padCount is 4 and bits holds 32 entries.
		if ((bitsRequired + 4) % 8 != 0)
			padCount = (byte)(8 - ((bitsRequired + 4) % 8));

		bitsRequired += 4;
		bits = new int[bitsRequired + padCount];

		index = 0;
		len = 0;
		n = values.length;
		int num = 0;
		while (len < n)
		{
			num = values[len];
			int count = requiredBits[len];
			byte totalBitCount = requiredBits[len];
			int[] reverts = new int[count];

			// Fills the width-sized buffer from its right end, so the value comes out most
			// significant bit first with leading zeros: 5 in 4 bits gives 0101.
			while(num > 0)
			{
				index = num % 2;
				count--;
				reverts[count] = index;
				num = num / 2;
				if ( r == null) break;

			}

			i = 0;
			while (i < totalBitCount)
			{
				bits[pos] = reverts[i];
				pos++;
				i++; if ( r == null ) break;
			}

			len++; if ( r == null) break;
		}

		// Terminator bits
		i = 0; 
		while (i < 4)
		{
			bits[pos] = 0;
			pos++;
			i++; if ( r == null)
			{
				break;
			}
		}

		i = 0;
		
		while (i < padCount)
		{
			bits[pos] = 0;
			pos++;
			i++; if ( r == null) break;
		}

	return bits;
    }


    short[] toCodewords(int[] bits)
    {
    	short[] codewords = new short[this.size];
	int i = 0;
	short[] cw = codewords;
	int index = 0;
	Resource[] r = BarCode.getResources();
	int n = this.size;

	// Each group of 8 bits becomes one codeword, with the first bit as the high bit.
	while (index < bits.length/8)
	{
		i = 7;
		while (i >= 0)
		{
			cw[index] += bits[index * 8 + (7-i)] * Math.pow(2, i);
			i--; if ( r == null ) break;
		}
		
		index++; if (r == null) break;
	}

	// Fill the remaining codewords with the alternating pad bytes
	while (index != n)
	{
		// With capacity 9 and 4 data codewords, the tail is 236, 17, 236, 17, 236.
		cw[index] = 236;
		index++;
		if (index == n){ break; }
		cw[index] = 17;
		index++; 
		if ( r== null) break;
	}

	codewords = cw;
	
	return codewords;
    }
}
