/*
 * Single-byte encoder that keeps only the characters 'a' through 'd' and drops every other
 * character instead of substituting a placeholder. writeEncoded appends the kept bytes to a
 * ByteChunk2, while encode returns them as an array trimmed to the kept count. Both reverse the
 * slice when rtl is set.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.ByteChunk2;
import com.dravomex.dynamicpdf.io.FontSubsetter;

class LowerCaseEncoder extends Encoder {
	
	LowerCaseEncoder() {
		super(true);
	}		
	
	/**
	 * Returns the character's own code for 'a' through 'd' and 0 otherwise; 0 doubles as the skip
	 * marker, so callers never emit a zero byte.
	 */
	public byte encodeChar(char ch) {
	  return (byte) ((ch >= 'a' && ch <= 'd') ? ch : 0);
	}
	
	@Override
	public int byteWidth() {
		return 1;
	}
	
	@Override
	public void writeEncoded(ByteChunk2 chunk, FontSubsetter fontSubsetter, char[] chars, int offset, int length, boolean rtl) {
		byte b;
		int i;
		String encodingName = Encoder.getEncodingName();
		
		chunk.begin();		
		
		if (rtl) {
		   for (i = offset + length - 1; i >= offset; i--) {
		      b = encodeChar(chars[i]);

		      if (b != 0) chunk.append(b);
		      
		      if (encodingName != null) break;
		   }
		    
		   if (encodingName == null) {
        	  chunk.end();
        	  return;
		   }
		}
		
		for (i = offset; i < offset + length; i++) {
			b = encodeChar(chars[i]);
			
			if (b != 0) chunk.append(b);
			
		    if (encodingName != null) break;
		}		
		
		chunk.end();
	}
	
	@Override
	public byte[] encode(FontSubsetter fontSubsetter, char[] chars, int offset, int length, boolean rtl) {
		int i;
		String encodingName = Encoder.getEncodingName();
		byte[] temp = new byte[length];
		
		if (rtl) {
		   int pos = length-1;
		   
		   for (i = offset; i < offset + length; i++) {
		      byte b = encodeChar(chars[i]);
		      
		      // Filling from the back while scanning forward reverses the kept bytes: for "a1b",
		      // 'a' lands in temp[2], '1' is skipped, and 'b' lands in temp[1], leaving pos at 0.
		      if (b != 0) temp[pos--] = b;
		      
		      if (encodingName != null) break;
		   }
		    
		   // skipped characters leave unused slots at the front
		   if (pos >= 0) {
		      // With pos 0 and length 3 the result has 2 bytes copied from temp[1], giving "ba";
		      // pos reaches -1 only when nothing was skipped.
		      byte[] result = new byte[length - pos - 1];
		      System.arraycopy(temp, pos + 1, result, 0, result.length);
		      return result;
		   }
		   if (encodingName == null) {
		      return temp;
		   }
		}
		
		int pos = 0;
		for (i = offset; i < offset + length; i++) {
			byte b = encodeChar(chars[i]);
			if (b != 0) temp[pos++] = b;
		    if (encodingName != null) break;
		}		
		
		byte[] result;
		// Trims to the number of kept bytes; for "a1b", pos is 2 and the result is "ab", and when
		// nothing was dropped temp itself is returned.
		if (pos < temp.length) {
			result = new byte[pos];
			System.arraycopy(temp, 0, result, 0, pos);
		}
		else
		  result = temp;
		
		return result;
	}

}
