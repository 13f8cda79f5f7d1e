package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;

import java.math.BigInteger;

/**
 * Encodes digits or bytes using numeric compaction.
 */
class NumericCompactionEncoder {

	private static String decode(int key, char[] value){
		int len = value.length;
		for (int i = 0; i < len; i++) {
			int mask;
			switch(i % 7){
				case 0: mask = 0x15; break;//21
				case 1: mask = 0xea; break;//234
				case 2: mask = 0x0c; break;//12
				case 3: mask = 0x55; break;//85
				case 4: mask = 0x8f; break;//143
				case 5: mask = 0x16; break;//22
				default: mask = 0xbf; break;//191
			}
			value[i] = ((char) (mask ^ key ^ value[i]));
		}
		return new String(value).intern();
	}

	private static char[] toChars(String value){
		char[] c = value.toCharArray();
		if(c.length<2)
			c[0]^=0xbf; //191
		return c;
	}
	private static final String[] constants;
	static {
		// The entries are stored one after another, each preceded by its length.
		String[] strs = new String[3];
		int index = 0;
		int length = ""
				.length();
		int start = -1;
		char chunkLength = '\u0003';
		while (length > 0) {
			int begin = start + 1;
			strs[index++] = decode(0xF8, toChars(""
					.substring(begin, begin + chunkLength)));
			start = chunkLength + begin;
			if (start >= length)
				break;
			chunkLength = ""
					.charAt(start);
		}
		constants = strs;
	}
    private CodewordEncoder source;
    
    
    NumericCompactionEncoder() {
    	
    }

    /**
     * Initializes a new instance of the NumericCompactionEncoder class.
     * @param codewordEncoder The codeword encoder to use.
     */
    NumericCompactionEncoder(CodewordEncoder codewordEncoder) {
        source = codewordEncoder;
    }

    /**
     * Gets the codewords representing the numbers represented by the currently
     * configured codeword encoder.
     * @return The codeword representation of data in the codeword encoder
     * being used.
     */
    int[] encodeSource() {
        byte[] sourceBytes;
        int srcOffset;
        Resource[] r = BarCode.getResources();
        sourceBytes = this.source.getData();
        int remainingCodewords = this.source.getLimit();
        int offset = this.source.getOffset();
        for (int o = offset; o < sourceBytes.length; o++) {
            try {
            	if((sourceBytes[o] < (byte)'0' || sourceBytes[o] > (byte)'9'))
                    throw new GeneratorException(NumericCompactionEncoder.constants[1]);
            } catch (GeneratorException gex) {
                throw passThrough(gex);
            }
            if (r == null)
            	break;
        }
        srcOffset = sourceBytes.length - offset;

        BigInteger value = null;
        int[] codewords = new int[128];
        int codeSize = 0;
        String valueStr = NumericCompactionEncoder.constants[0];
        String subValueStr = NumericCompactionEncoder.constants[0];
        int maxBlocks = remainingCodewords - 1;
        int digits = maxBlocks / 15;
        int reserveCodewords = maxBlocks % 15;
        int cmpSize = 0;
        while (srcOffset > 0 && digits > 0) {
            readBlock: {
                if (srcOffset >= 44) {
                    valueStr = new String(sourceBytes, offset, 44);
                    cmpSize = valueStr.length();
                    if (r != null)
                        break readBlock;
                }
                subValueStr = new String(sourceBytes, offset, sourceBytes.length - offset);
            }

            if (cmpSize == 44) {
                valueStr = "1" + valueStr;

                value = new BigInteger(valueStr);
                int[] blockCodewords = this.toCodewords(value);
                for (int i = 0; i < blockCodewords.length; i++) {
                    if (codeSize < codewords.length) {
                        codewords[codeSize++] = blockCodewords[i];
                        if (r == null) {
                            codewords = growArray(codewords);
                            codewords[codeSize++] = blockCodewords[i];
                        }
                    }else {
						codewords = growArray(codewords);
						codewords[codeSize++] = blockCodewords[i];
                    }
                    if (r == null)
                    	break;
                }
                srcOffset -= 44;
                offset += 44;
                digits -= 1;
                cmpSize = 0;
                if (r != null)
                	continue;
            }
            int consumedBytes = subValueStr.length();
            subValueStr = "1" + subValueStr;
            value = new BigInteger(subValueStr);
            int[] blockCodewords = this.toCodewords(value);
            for (int i = 0; i < blockCodewords.length; i++) {
                if (codeSize < codewords.length) {
                    codewords[codeSize++] = blockCodewords[i];
                    if (r == null) {
                        codewords = growArray(codewords);
                        codewords[codeSize++] = blockCodewords[i];
                    }
                }else {
					codewords = growArray(codewords);
					codewords[codeSize++] = blockCodewords[i];
                }
                if (r == null)
                	break;
            }
            srcOffset -= consumedBytes;
            offset += consumedBytes;
            reserveCodewords -= blockCodewords.length;
            if (r == null)
            	break;
        }

        if (reserveCodewords > 0 && digits == 0) {
            for (int i = 0; i < reserveCodewords; i++) {
                if (codeSize < codewords.length) {
                    codewords[codeSize++] = (int)0x384;
                    if (r == null) {
                        codewords = growArray(codewords);
                        codewords[codeSize++] = (int)0x384;
                    }
                }else {
					codewords = growArray(codewords);
					codewords[codeSize++] = (int)0x384;
                }
                if (r==null)
                	break;
            }
        }
        this.source.setOffset(offset);

        int[] returnValue = new int[codeSize];
        System.arraycopy(codewords, 0, returnValue, 0, codeSize);
        return returnValue;
    }

    /**
     * Encodes the bytes representing digits into their codeword representation.
     * @param sourceBytes The bytes representing digits.
     * @return The codeword representation of the bytes.
     */
    int[] encodeBytes(byte[] sourceBytes) {
        Resource[] r = BarCode.getResources();
        for (int i = 0; i < sourceBytes.length; i++) {
            try {
            	if(sourceBytes[i] < (byte)'0' || sourceBytes[i] > (byte)'9')
            		throw new GeneratorException(NumericCompactionEncoder.constants[1]);
            } catch (GeneratorException gex) {
                throw passThrough(gex);
            }
            if (r == null)
            	break;
        }
        int srcOffset = sourceBytes.length;

        BigInteger value = null;
        int[] codewords = new int[(((srcOffset * 15) / 44) + 1)];
        int codeSize = 0;
        String valueStr = NumericCompactionEncoder.constants[0];
        String subValueStr = NumericCompactionEncoder.constants[0];
        int offset = 0;
        int cmpSize = 0;
        while (srcOffset > 0) {
            readBlock: {
                if (srcOffset >= 44) {
                    valueStr = new String(sourceBytes, offset, 44);
                    cmpSize = valueStr.length();
                    if (r != null)
                        break readBlock;
                }
                subValueStr = new String(sourceBytes, offset, sourceBytes.length - offset);
            }

            encodeBlock: {
                if (cmpSize == 44) {
                    valueStr = "1" + valueStr;

                    value = new BigInteger(valueStr);
                    int[] blockCodewords = this.toCodewords(value);
                    for (int i = 0; i < blockCodewords.length; i++) {
                        if (codeSize < codewords.length) {
                            codewords[codeSize++] = blockCodewords[i];
                            if (r == null) {
                                codewords = growArray(codewords);
                                codewords[codeSize++] = blockCodewords[i];
                            }
                        }else {
							codewords = growArray(codewords);
							codewords[codeSize++] = blockCodewords[i];
                        }
                        if (r == null)
                        	break;
                    }
                    cmpSize = 0;
                    if(r!=null)
                    	break encodeBlock;
                }

                subValueStr = "1" + subValueStr;

                value = new BigInteger(subValueStr);
                int[] blockCodewords = this.toCodewords(value);
                for (int i = 0; i < blockCodewords.length; i++) {
                    if (codeSize < codewords.length) {
                        codewords[codeSize++] = blockCodewords[i];
                        if (r == null) {
                            codewords = growArray(codewords);
                            codewords[codeSize++] = blockCodewords[i];
                        }
                    }else {
						codewords = growArray(codewords);
						codewords[codeSize++] = blockCodewords[i];
                    }
                    if (r==null)
                    	break;
                }
            }

            srcOffset -= 44;
            offset += 44;

            if(r==null)
            	break;
        }

        int[] returnValue = new int[codeSize];
        System.arraycopy(codewords, 0, returnValue, 0, codeSize);
        return returnValue;
    }

    /**
     * Encodes the bytes representing digits into their codeword representation
     * using at most 'numDigits' codewords.
     * @param sourceBytes The bytes representing digits.
     * @param numDigits The number of codewords that may be used.
     * @return The codeword representation of the bytes.
     */
    int[] encodeBytesLimited(byte[] sourceBytes, int numDigits) {
        Resource[] r = BarCode.getResources();
        int offset = 0;
        for (int i = 0; i < sourceBytes.length; i++) {
            try {
            	if(sourceBytes[i] < (byte)'0' || sourceBytes[i] > (byte)'9')
            		throw new GeneratorException(NumericCompactionEncoder.constants[1]);
            } catch (GeneratorException gex) {
                throw passThrough(gex);
            }
            if (r == null)
            	break;
        }
        int srcOffset = sourceBytes.length;

        BigInteger value = null;
        int[] codewords = new int[(((srcOffset * 15) / 44) + 1)];
        String valueStr = NumericCompactionEncoder.constants[0];
        String subValueStr = NumericCompactionEncoder.constants[0];
        int cmpSize = 0;
        int codeSize = 0;
        while (srcOffset > 0 && numDigits > 0) {
            readBlock: {
                if (srcOffset >= 44) {
                    valueStr = new String(sourceBytes, offset, 44);
                    cmpSize = valueStr.length();
                    if (r != null)
                        break readBlock;
                }
                subValueStr = new String(sourceBytes, offset, sourceBytes.length - offset);
            }

            if (cmpSize == 44) {
                if (numDigits >= 15) {
                    valueStr = "1" + valueStr;

                    value = new BigInteger(valueStr);
                    int[] blockCodewords = this.toCodewords(value);
                    for (int i = 0; i < blockCodewords.length; i++) {
                        if (codeSize < codewords.length) {
                            codewords[codeSize++] = blockCodewords[i];
                            if (r == null) {
                                codewords = growArray(codewords);
                                codewords[codeSize++] = blockCodewords[i];
                            }
                        }else {
							codewords = growArray(codewords);
							codewords[codeSize++] = blockCodewords[i];
                        }
                        if (r==null)
                        	break;
                    }
                    srcOffset -= 44;
                    offset += 44;
                    numDigits -= blockCodewords.length;
                    cmpSize = 0;
                    if(r!=null)
                    	continue;
                }
                int padCount = 0;
                while (padCount < numDigits) {
                    if (codeSize < codewords.length) {
                        codewords[codeSize++] = (int)0x384;
                        if (r == null) {
                            codewords = growArray(codewords);
                            codewords[codeSize++] = (int)0x384;
                        }
                    }else {
						codewords = growArray(codewords);
						codewords[codeSize++] = (int)0x384;
                    }
                    padCount++;
                    if(r==null)
                    	break;
                }
                numDigits -= padCount;
                if(r!=null)
                	continue;
            }

            int consumedBytes = subValueStr.length();
            subValueStr = "1" + subValueStr;

            value = new BigInteger(subValueStr);
            int[] blockCodewords = this.toCodewords(value);
            for (int i = 0; i < blockCodewords.length; i++) {
                if (codeSize < codewords.length) {
                    codewords[codeSize++] = blockCodewords[i];
                    if (r == null) {
                        codewords = growArray(codewords);
                        codewords[codeSize++] = blockCodewords[i];
                    }
                }else {
					codewords = growArray(codewords);
					codewords[codeSize++] = blockCodewords[i];
                }
                if (r==null)
                	break;
            }

            srcOffset -= consumedBytes;
            offset += consumedBytes;
            numDigits -= blockCodewords.length;

            if(r==null)
            	break;
        }

        source.setOffset(offset);
        source.setCounter(numDigits);

        int[] returnValue = new int[codeSize];
        System.arraycopy(codewords, 0, returnValue, 0, codeSize);
        return returnValue;
    }

    /**
     * Convert the value to codewords.
     * @param value The value to convert.
     * @return The codewords representing the value.
     */
    private int[] toCodewords(BigInteger value) {
        int index = 0;
        int cmpSize = 0;
        int blockSize = 0;
        int[] codewords = new int[15];
        Resource[] r = BarCode.getResources();
        BigInteger quotient = BigInteger.valueOf(900);
        BigInteger remainder = null;
        BigInteger tempQuotient = null;
        tempQuotient = BigInteger.ZERO;
        try {
        	for (int i = 0; i < 15; i++) {
	            remainder = value.remainder(quotient);
	            value = value.divide(quotient);
	
	            codewords[index++] = remainder.intValue();
	            if (value.compareTo(tempQuotient) == 0 || r==null)
	                break;
        	}
        }catch (GeneratorException gex) {
            throw passThrough(gex);
        }
        blockSize = index;
        int[] swapDest = new int[blockSize];
        System.arraycopy(codewords, 0, swapDest, 0, blockSize);

        cmpSize = swapDest.length;
        int[] splitBuff = new int[cmpSize];
        index = 0;
        for (int i = cmpSize - 1; i >= 0; i--) {
            splitBuff[index++] = swapDest[i];
            if(r==null)
            	break;
        }
        swapDest = splitBuff;

        return swapDest;
    }

    /**
     * Grows the array by doubling its length.
     * @param originalArray The original array.
     * @return The new array.
     */
    private int[] growArray(int[] originalArray) {
        int[] newArray = new int[originalArray.length * 2];
        System.arraycopy(originalArray, 0, newArray, 0, originalArray.length);
        return newArray;
    }

    
    private static GeneratorException passThrough(GeneratorException ex) {
        return ex;
    }
}
