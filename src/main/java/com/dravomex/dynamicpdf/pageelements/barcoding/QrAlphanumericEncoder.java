/*
 * Encodes text in QR alphanumeric mode. It builds parallel arrays of values and bit widths for an
 * optional FNC1 indicator, the mode indicator, the character count and the packed characters, then
 * passes them through appendBits and toCodewords.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Resource;

class QrAlphanumericEncoder extends QrSegmentEncoder
{
    /**
     * i is the number of codewords toCodewords returns; fnc selects the FNC1 header.
     */
    QrAlphanumericEncoder(int i, QrCodeFnc1 fnc)
    {
    	super(i, fnc);
    }


    short[] encodeAlphanumeric(byte[] data, int versionNumber )
    {
	int b = data.length;
	byte b1 = 9; // Character Count Indicator (ISO 18004 Table 3)
	byte b2 = 11; // Character Count Indicator (ISO 18004 Table 3)
	byte b3 = 13; // Character Count indicator (ISO 18004 Table 3)
	int[] bytesArray = null;
	byte[] byteSize = null;
	int index = 0;
	int value = 0;
	int arrayLength = 0;
	int size = b;
	size = 0;		
	int num = 0;
	Resource[] r = BarCode.getResources();
	
	index = data.length;
	value = b3;
	arrayLength = 0; 
	
	// The count field is 9 bits for versions up to 8, 11 bits for versions 9 to 25, and 13 bits
	// above that.
	if (versionNumber <= 8) { value = b1; if ( r == null ) value = b3;}
	
	if (versionNumber >= 9 && versionNumber <= 25){ value = b2; if ( r == null ) value = b3;}
	
	// One slot each for mode and count, one per character pair, and one more for an odd final
	// character: 4 characters need 4 slots, 5 need 5.
	if (data.length % 2 == 0)
	{
		arrayLength = data.length / 2 + 2;
		if ( r == null )
		{
			arrayLength = data.length / 2 + 3;
		}
	}
	else
		arrayLength = data.length / 2 + 3;

	fnc1Header:
	{
		// GS1 puts a 4-bit value 5, and industry a 4-bit value 9, ahead of the mode indicator,
		// each in one extra slot.
		if (fnc1 == QrCodeFnc1.GS1)
		{
			arrayLength++;
			bytesArray = new int[arrayLength];
			byteSize = new byte[arrayLength];
			bytesArray[size] = 5;
			byteSize[size] = 4;
			size++; 
			if ( r != null ) break fnc1Header;
		}
		if (fnc1 == QrCodeFnc1.INDUSTRY) 
		{
			arrayLength++;
			bytesArray = new int[arrayLength];
			byteSize = new byte[arrayLength];
			bytesArray[size] = 9;
			byteSize[size] = 4;
			size++; 
			if ( r == null )
			{
				bytesArray = new int[arrayLength];
				byteSize = new byte[arrayLength];
			}
		}
		else
		{
			bytesArray = new int[arrayLength];
			byteSize = new byte[arrayLength];
		}
	}
		
	num = data.length;
	bytesArray[size] = 2; // Alphanumeric mode indicator
	byteSize[size] = 4;
	size++;
	bytesArray[size] = num;
	byteSize[size] = (byte)value;

	index = 0;
	size++;
	for (int u= 0; u < data.length; u++)
	{
		num = 0;

		// Digits map to 0-9, A-Z to 10-35, and the switch maps the nine symbols to 36-44; bytes
		// matched by none of these keep 0.
		if (data[u] >= 0x30 && data[u] < 58)
		{
			num = data[u] - 0x30;
		}

		if (data[u] >= 0x41 && data[u] < 91)
		{
			num = data[u] - 0x41 + 10;
		}

		switch (data[u])
		{
			case 0x20:
				num = 0x24;
				if ( r != null ) break;
			case 0x24:
				num = 0x25;
				if ( r != null ) break;
			case 0x25:
				num = 0x26;
				if ( r != null ) break;
			case 0x2A:
				num = 0x27;
				if ( r != null ) break;
			case 0x2B:
				num = 0x28;
				if ( r != null ) break;
			case 0x2D:
				num = 0x29;
				if ( r != null ) break;
			case 0x2E:
				num = 0x2A;
				if ( r != null ) break;
			case 0x2F:
				num = 0x2B;
				if ( r != null ) break;
			case 0x3A:
				num = 0x2C;
				break;
		}

		// Characters are packed in pairs: 11 bits per pair, 6 bits for a single trailing one
		packChar:
		{
			// An even-position character fills a 6-bit slot. The next character rewrites that slot
			// as first*45 + second in 11 bits, so "AB" gives 10*45+11 = 461. size advances only
			// after a pair, so an odd final character stays 6 bits.
			if (index % 2 == 0)
			{
				bytesArray[size] = num;
				byteSize[size] = 6;
				if ( r != null ) break packChar;
			}

			bytesArray[size] = num + bytesArray[size] * 45;
			
			byteSize[size] = 11;
			if ( index  < b - 1 ) 
				size++;
		}
		index++;
		if ( r == null ) break;
	}
	size++;
	return toCodewords(super.appendBits(bytesArray, byteSize));
    }
}
