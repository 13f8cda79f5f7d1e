package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.ByteChunk2;
import com.dravomex.dynamicpdf.io.FontSubsetter;

class WinAnsiEncoder extends Encoder {
	private static int[][] mappingTable = {};
	private static byte[] lowTable = new byte[983];
	private static byte[] midTable = new byte[1605];
	private static byte[] highTable = new byte[0xf8fe - 0xf6d9 + 1];
	
	static {	
		int i;
		
		for (i = 0; mappingTable[i][0] < 8226; i++) {
			mapLow(i);
		}
		
		for (; mappingTable[i][0] < 63193; i++) {
			mapMid(i);
		}
		
		for (;i < 194; i++) {
			mapHigh(i);
		}
		
	}
	
	public WinAnsiEncoder() {
		super(true);
	}
	
	static void mapLow(int i) {
		lowTable[mappingTable[i][0]] = (byte) mappingTable[i][1];
	}

	static void mapMid(int i) {
		midTable[mappingTable[i][0] - 0x2022] = (byte) mappingTable[i][1];
	}

	static void mapHigh(int i) {
		highTable[mappingTable[i][0] - 0xf6d9] = (byte) mappingTable[i][1];
	}
	
	public byte encodeChar(char ch) {
		byte b = 0;
		
		if (ch >= 0x20) {
			if (ch < 0xff)
				b = (byte) ch;
			else {
				if (ch <= 0x3d6)
					b = lowTable[ch];
				else if (ch >= 0x2022) {
					if (ch <= 0x2666) {
						b = midTable[ch - 0x2022];
					}
					else
						if (ch >= 0xf6d9 && ch <= 0xf8fe) {
							b = highTable[ch - 0xf6d9];
						}
				}
			}
		}
		
		return b;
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
	public int byteWidth() {
		return 1;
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
		      
		      if (b != 0) temp[pos--] = b;
		      
		      if (encodingName != null) break;
		   }
		    
		   // skipped characters leave unused slots at the front
		   if (pos >= 0) {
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
		if (pos < temp.length) {
			result = new byte[pos];
			System.arraycopy(temp, 0, result, 0, pos);
		}
		else
		  result = temp;
		
		return result;
	}

}
