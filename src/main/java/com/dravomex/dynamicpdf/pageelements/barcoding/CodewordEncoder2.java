/*
 * Turns byte data into sequences of integer tokens from 0 to 900. Each run of six bytes is read as
 * one big-endian number and rewritten as five base-900 digits, a trailing run shorter than six
 * bytes is emitted one byte per token, and 900 is used as padding. encodeNumeric reads the shared
 * CodewordEncoder's data from its offset up to its limit, encodeBytes encodes a whole array, and
 * encodeBytesLimited stops at a token budget. The two limited methods write their progress back
 * into the CodewordEncoder, so a later call can carry on from there.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;

/**
 * Used to convert numerics, bytes, and bytes in a limited amount to token sequences.
 * 
 * @see            com.dravomex.dynamicpdf.pageelements.barcoding.CodewordEncoder
 * @see            com.dravomex.dynamicpdf.pageelements.barcoding.BarCode
 */        
class CodewordEncoder2
{
   
   /**
    * Shared with the caller: supplies data, offset and limit, and receives the updated offset,
    * length or remaining count after encoding.
    */
   private CodewordEncoder source;
   
   /**
    * Exception texts: index 0 is used for a byte value outside 0..255, and index 1 when the limit
    * leaves no room for one six-byte group.
    */
   private static final String[] messages;

   /**
    * Fills messages once at class load by splitting length-prefixed segments and passing each
    * through decodeString with key 88.
    */
   static
   {
      // The messages are packed into one string, each entry preceded by its length.
      String[] decoded = new String[2];
      int count = 0;
      int totalLength = "".length();
      int position = -1;
      char entryLength = '\u0016';
      while (totalLength > 0)
      {
         int start = position + 1;
         decoded[count++] = decodeString(88, toCharArray("".substring(start, start + entryLength)));
         position = entryLength + start;
         if (position >= totalLength) break;
         entryLength = "".charAt(position);
      }
      messages = decoded;
   }
	
	CodewordEncoder2(CodewordEncoder s)
	{
	   source = s;
	}
	
	/**
	 * Mutates the given array in place: each char is XORed with the key and with one of seven
	 * fixed values chosen by its position modulo 7, and the result is interned.
	 */
	private static String decodeString(int key, char[] array)
	{
	   int len = array.length;
	   for (int index = 0; index < len; index++)
	   {
	      char currentChar = array[index];
	      int multiplier;
	      switch (index % 7)
	      {
	         case 0: multiplier = 36;
	                 break;
	         case 1: multiplier = 190;
	                 break;
	         case 2: multiplier = 25;
	                 break;
	         case 3: multiplier = 127;
	                 break;
	         case 4: multiplier = 116;
	                 break;
	         case 5: multiplier = 176;
	                 break;
	         default: multiplier = 114;
	      }
	      array[index] = (char)(currentChar ^ (char)multiplier ^ (char)key);
	   }
	   
	   return new String(array).intern();
	}
	
	/**
	 * A one-char string has its single char XORed with 114; longer strings are returned unchanged.
	 */
	private static char[] toCharArray(String string)
	{
	   char[] array = string.toCharArray();
	   if (array.length < 2)
	   {
	      array[0] = (char)(array[0] ^ 114);
	   }
	   return array;
	}
	
	/**
	 * Returns exactly five base-900 digits, most significant first, with leading zeros kept. Five
	 * always suffice for six bytes, since 256^6 - 1 = 281474976710655 is below 900^5 =
	 * 590490000000000. For example, input 900 gives buff [0,1,0,0,0], which is reversed to
	 * [0,0,0,1,0].
	 */
	private int[] toBase900Digits(long input)
	{
		// To save cycles initialize to the maximum possible
		// size so that we won't have to resize the array.
		int[] buff = new int[5];
		int resourceCounter = 0;
		Resource[] resources = BarCode.getResources();
		
		for (int index = 0;index < 5;index++)
		{

			long mod = input % 900L;
			input = input / 900L;
			buff[index] = (int)mod;
			resourceCounter++;
			if (resources == null) break;
		}
		
		// Then we trim it to the correct size.
		int[] digits = new int[resourceCounter];
		System.arraycopy(buff, 0, digits, 0, digits.length);
		
		// and then we reverse the array order, since the algorithm
		// produces the least significant digit first.
		int[] reverseDigits = new int[digits.length];
		resourceCounter = 0;
		
		int index;
		for (index = digits.length - 1;index >= 0;index--)
		{
		   reverseDigits[resourceCounter] = digits[index];
		   resourceCounter++;
		   if (resources == null) break;
		}
		return reverseDigits;
	}
	
	/**
	 * Returns a new array twice as long, holding the old contents at the same indexes; callers
	 * reassign their buffer to it before writing.
	 */
	private int[] doubleCapacity(int[] tokenStock)
	{
		int[] temp = new int[tokenStock.length * 2];
		System.arraycopy(tokenStock, 0, temp, 0, tokenStock.length);
		return temp;
	}
	
	/**
	 * Consumes source data from its offset in steps: each step turns six bytes into five base-900
	 * tokens, or copies a shorter tail one byte per token. At most (limit - 1) / 5 steps are
	 * taken, and if all of them are used, the remainder is filled with 900.
	 */
	int[] encodeNumeric()
	{
		byte[] bytes = source.getData();
		int[] tokenBuff = new int[128];
		Resource[] resources = BarCode.getResources();
		int resourceCounter = 0;
		
		int byteLimit = source.getLimit();
		int offset = source.getOffset();
		int index;
		int limit = bytes.length - offset;
		// Holds the bytes as unsigned values 0..255, so a byte of -1 becomes 255.
		int[] byteBase256 = new int[limit];
		resourceCounter = 0;
		
		for (index = offset;index < bytes.length;index++)
		{
			if (bytes[index] < 0)
			{
				byteBase256[resourceCounter++] = bytes[index] + 256;
			}
			else
			{
				byteBase256[resourceCounter++] = bytes[index];
			}
			if (resources == null) break;
		}
		
		for (index = 0;index < byteBase256.length;index++)
		{
			if (byteBase256[index] < 0 || byteBase256[index] > 255)
			{
				throw new GeneratorException(messages[0]);
			}
			if (resources == null) break;
		}
		
		int rem, ent;
		// For example, byteLimit 13 gives ent 2 (groups allowed) and rem 2 (padding tokens); any
		// limit below 6 leaves ent at 0 and throws.
		ent = (byteLimit - 1) / 5;
		rem = (byteLimit - 1) % 5;
		if (ent <= 0) throw new GeneratorException(messages[1]);		
		
		int bl256 = 0;
		int ib256 = 0;
		resourceCounter = 0;
		
		while (limit > 0 && ent > 0)
		{
			long byte256;
			if (limit >= 6)
			{
				int byte256Counter = 5;
				byte256 = 0L;
				for (index = ib256;index < ib256 + 6;index++)
				{
					// Weights run from 256^5 down to 256^0, so the first byte is most significant;
					// these powers are exact as doubles and the sum fits in a long.
					byte256 = byte256 + ((long)(byteBase256[index]) * (long)(Math.pow(256D, (byte256Counter--))));
					if (resources == null) break;
				}
				
				int[] base900Value = toBase900Digits(byte256);
				for (index = 0;index < base900Value.length;index++)
				{
					if (resourceCounter < tokenBuff.length)
					{
						tokenBuff[resourceCounter++] = base900Value[index];
					}
					else
					{
						tokenBuff = doubleCapacity(tokenBuff);
						tokenBuff[resourceCounter++] = base900Value[index];
					}
					if (resources == null) break;
				}
				limit = limit - 6;
				ib256 = ib256 + 6;
			}
			else
			{
				// The tail branch copies every byte left, so limit drops to 0 and the loop ends
				// after it.
				for (index = ib256;index < byteBase256.length;index++)
				{
					if (resourceCounter < tokenBuff.length)
					{
						tokenBuff[resourceCounter++] = byteBase256[index];
					}
					else
					{
						tokenBuff = doubleCapacity(tokenBuff);
						tokenBuff[resourceCounter++] = byteBase256[index];
					}
					bl256++;
					if (resources == null) break;
				}
				limit = limit - bl256;
				ib256 = ib256 + bl256;
			}
			ent--;
			if (resources == null) break;
		}
		
		// Padding is added only when every allowed group was used; with 14 bytes and limit 13, two
		// groups give 10 tokens, and two 900s bring the total to 12.
		if (rem > 0 && ent == 0)
		{
			for (index = 0;index < rem;index++)
			{
				if (resourceCounter < tokenBuff.length)
				{
					tokenBuff[resourceCounter++] = 900;
				}
				else
				{
					tokenBuff = doubleCapacity(tokenBuff);
					tokenBuff[resourceCounter++] = 900;
				}
				if (resources == null) break;
			}
		}
		// Offset moves past the consumed bytes, and length records how many were consumed (12 in
		// the example above).
		source.setOffset(offset + ib256);
		source.setLength(ib256);
		int[] tokens = new int[resourceCounter];
		System.arraycopy(tokenBuff, 0, tokens, 0, resourceCounter);
		return tokens;
	}
	
	/**
	 * Encodes the whole array with no limit and leaves source untouched; 14 bytes give 5 + 5
	 * tokens for two groups plus 2 copied tail bytes, 12 in all.
	 */
	int[] encodeBytes(byte[] bytes)
	{
		int[] base256 = new int[bytes.length];
		int tokenCounter = 0;
		int ibuff = 0;
		int rem;
		
		rem = bytes.length;
		Resource[] resources = BarCode.getResources();
		int[] buff = new int[128];
		int index;
		
		for (index = ibuff;index < bytes.length;index++)
		{
			if (bytes[index] < 0)
			{
				base256[index] = bytes[index] + 256;
			}
			else
			{
				base256[index] = bytes[index];
			}
			if (resources == null) break;
		}
		
		index = 0;
		while (index < base256.length)
		{
			if (base256[index] < 0 || base256[index] > 255)
			{
				throw new GeneratorException(messages[0]);
			}
			if (resources == null) break;
			index++;
		}
		
		while (rem > 0)
		{
			if (rem >= 6)
			{
				long byte256;
				int pointer = 5;
				byte256 = (long)0;
				for (index = ibuff;index < ibuff + 6;index++)
				{
					byte256 = byte256 + ((long)base256[index] * (long)Math.pow(256D, pointer--));
					if (resources == null) break;
				}
				
				int[] base900Converted = toBase900Digits(byte256);
				for (index = 0;index < base900Converted.length;index++)
				{
					if (tokenCounter < buff.length)
					{
						buff[tokenCounter++] = base900Converted[index];
					}
					else
					{
						buff = doubleCapacity(buff);
						buff[tokenCounter++] = base900Converted[index];
					}
					if (resources == null) break;
				}
			}
			else
			{
				for (index = ibuff;index < base256.length;index++)
				{
					if (tokenCounter < buff.length)
					{
						buff[tokenCounter++] = base256[index];
					}
					else
					{
						buff = doubleCapacity(buff);
						buff[tokenCounter++] = base256[index];
					}
					if (resources == null) break;
				}
			}
			// After the tail branch this drives rem to zero or below, which ends the loop.
			rem = rem - 6;
			ibuff = ibuff + 6;
			if (resources == null) break;
		}
		
		int[] tokens = new int[tokenCounter];
		System.arraycopy(buff, 0, tokens, 0, tokenCounter);
		return tokens;
	}
	
	/**
	 * Like encodeBytes, but rem is a token budget that is never exceeded.
	 */
	int[] encodeBytesLimited(byte[] bytes, int rem)
	{
		int[] base256 = new int[bytes.length];
		int ibuff = 0;
		int tokenCounter = 0;
		int byteCount = bytes.length;
		int[] buff = new int[128];
		Resource[] resources = BarCode.getResources();
		int index;
		
		for (index = ibuff;index < bytes.length;index++)
		{
			if (bytes[index] < 0)
			{
				base256[index] = bytes[index] + 256;
			}
			else
			{
				base256[index] = bytes[index];
			}
			if (resources == null) break;
		}
		
		index = 0;
		while (index < base256.length)
		{
			if (base256[index] < 0 || base256[index] > 255)
			{
				throw new GeneratorException(messages[0]);
			}
			if (resources == null) break;
			index++;
		}
		
		// rem holds the number of tokens that may still be written
		while (byteCount > 0 && rem > 0)
		{
			int byte256Counter;
			long byte256;
			if (byteCount >= 6)
			{
				// A group is written only if all five of its tokens fit.
				if (rem >= 5)
				{
					byte256Counter = 5;
					byte256 = (long)0;
					for (index = ibuff;index < ibuff + 6;index++)
					{
						byte256 = byte256 + ((long)base256[index] * (long)Math.pow(256D, byte256Counter--));
						if (resources == null) break;
					}
					int[] base900Converted = toBase900Digits(byte256);
					for (index = 0;index < base900Converted.length;index++)
					{
						if (tokenCounter < buff.length)
						{
							buff[tokenCounter++] = base900Converted[index];
						}
						else
						{
							buff = doubleCapacity(buff);
							buff[tokenCounter++] = base900Converted[index];
						}
						if (resources == null) break;
					}
					byteCount = byteCount - 6;
					ibuff = ibuff + 6;
					rem = rem - base900Converted.length;
				}
				else
				{
					// No room left for a whole group, so the remaining space is padded.
					int padCount = 0;
					// Uses up the whole budget, so rem becomes 0 and the loop stops with the
					// remaining group unread. With 12 bytes and budget 7, one group takes 5
					// tokens, then two 900s are added and offset ends at 6.
					while (padCount < rem)
					{
						if (tokenCounter < buff.length)
						{
							buff[tokenCounter++] = 900;
						}
						else
						{
							buff = doubleCapacity(buff);
							buff[tokenCounter++] = 900;
						}
						padCount++;
						if (resources == null) break;
					}
					rem = rem - padCount;
				}
			}
			else
			{
				// Copies at most rem tail bytes; with 8 bytes and budget 7, the group takes 5 and
				// both tail bytes fit, leaving rem 0.
				int copied = 0;
				for (index = ibuff;index < base256.length;index++)
				{
					if (copied < rem)
					{
						if (tokenCounter < buff.length)
						{
							buff[tokenCounter++] = base256[index];
						}
						else
						{
							buff = doubleCapacity(buff);
							buff[tokenCounter++] = base256[index];
						}
						copied++;
					}
					if (resources == null) break;
				}
				byteCount = byteCount - copied;
				ibuff = ibuff + copied;
				rem = rem - copied;
			}
			if (resources == null) break;
		}
		
		// Stores the unused budget, and an offset counted from the start of this array, not added
		// to any earlier offset.
		source.setCounter(rem);
		source.setOffset(ibuff);
		int[] tokens = new int[tokenCounter];
		System.arraycopy(buff, 0, tokens, 0, tokens.length);
		return tokens;
	}

}
