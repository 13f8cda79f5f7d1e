package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.BooleanRef;
import com.dravomex.dynamicpdf.FloatRef;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.InheritableBooleanRef;
import com.dravomex.dynamicpdf.IntHolder;
import com.dravomex.dynamicpdf.pageelements.InheritableBoolean;
import java.util.ArrayList;
import java.util.HashMap;

public class PdfPage
{
	/**
	 * Operator names, patterns and the charset name are looked up here by index. Index 28 is
	 * passed as the charset to new String.
	 */
	private static final String[] stringTable;
	
	private PageContent pageContent;
	private PageResources pageResources;
	private PageFontInfo fontInfo;
	private int operandCount = 0;
	private int lastIndex = -1;
	private PageInfo pageInfo;
	private int pageIndex;
	
	// Swaps the values pairwise when the text starts and ends with '0', then adds the offset to the position
	private String applyOffset(String nullVal, float[] float1, float[] float2) throws Exception
	{
		boolean dFlag = PdfDocument.getFlags() != null;
		String retval = this.reverseTrailingText(nullVal);
		try {
			
			// This throws on an empty string. The swap needs at least four space-separated fields,
			// otherwise split indexing fails.
			if (retval.charAt(0) == '0' && retval.charAt((retval.length() - 1)) == '0') {
				float tempVal = float2[0];
				float2[0] = float2[1];
				float2[1] = tempVal;
				String[] split = retval.split(" ");
				String tempString = split[0];
				split[0] = split[1];
				split[1] = tempString;
				tempString = split[2];
				split[2] = split[3];
				split[3] = tempString;
				StringBuffer retBuff = new StringBuffer();
				retBuff.append(split[0]);
				
				for (int i = 1; i < 4; i++) {
					retBuff.append(" ");
					retBuff.append(split[i]);
					
					if (dFlag) {
						break;
					}
				} 
				retval = retBuff.toString();
			} 
		} catch (GeneratorException e1) {
			throw wrapException(e1);
		} 
		
		if (float1 != null) {
			try {
				
				// Float.MIN_VALUE marks a coordinate that was never set. parseContent fills and
				// resets floatRef2 with it, so it is turned into 0 before the offset is added.
				if (float2[0] == Float.MIN_VALUE)
					float2[0] = 0.0F; 
			} catch (GeneratorException e2) {
				throw wrapException(e2);
			} 
			try {
				float2[0] += float1[0];
				
				if (float2[1] == Float.MIN_VALUE)
					float2[1] = 0.0F; 
			} catch (GeneratorException e3) {
				throw wrapException(e3);
			} 
			float2[1] += float1[1];
		} 
		
		return retval;
	}
	
	// Fills an empty buffer from the other one and sets the value from the fourth entry of string2, or from float1
	private StringBuffer resolveValue(FloatRef floatRef, StringBuffer buildBuff, StringBuffer buff, float float1, String string2) throws Exception
	{
		boolean dFlag = PdfDocument.getFlags() != null;
		
		try {
			
			if (buildBuff.length() == 0) {
				buildBuff.append(buff.toString());
				
				if (string2 != null) {
					String[] string2Split = string2.split(" ");
					
					// A zero value means unset, so the fourth field is taken as is. A field above
					// 1 replaces the value, and any other field scales it.
					if (floatRef.value == 0.0F) {
						floatRef.value = Float.parseFloat(string2Split[3]);
						
						if (!dFlag) {
							return buildBuff;
						}
					} 
					
					if (Float.parseFloat(string2Split[3]) > 1.0F) {
						floatRef.value = Float.parseFloat(string2Split[3]);
						
						if (!dFlag) {
							return buildBuff;
						}
					} 
					floatRef.value *= Float.parseFloat(string2Split[3]);
					
					if (!dFlag) {
						return buildBuff;
					}
				} 
				floatRef.value = float1;
				
				if (!dFlag) {
					return buildBuff;
				}
			} 
		} catch (GeneratorException e) {
			throw wrapException(e);
		} 
		
		try {
			
			// Zero still means unset here, so float1 serves as the default.
			if (floatRef.value == 0.0F)
				floatRef.value = float1; 
		} catch (GeneratorException e2) {
			throw wrapException(e2);
		} 
		
		return buildBuff;
	}
	
	// Reads the content one operator at a time and hands the text operators on to appendTextElements
	private StringBuffer parseContent(String string, ContentBuilder builder1, byte[] map, PdfString float1, ArrayList bool1, String builder2, float[] floatRef1, BooleanRef float2) throws Exception
	{
		// When getFlags() is non-null, every loop in this class stops after one pass and the early
		// returns in resolveValue are skipped.
		boolean dFlag = PdfDocument.getFlags() != null;
		ArrayList bool3 = new ArrayList();
		InheritableBooleanRef boolRef7 = new InheritableBooleanRef();
		StringBuffer builder5 = new StringBuffer();
		float float3 = 0.0F;
		StringBuffer retBuff = new StringBuffer();
		float float4 = 0.0F;
		float[] floatRef2 = { Float.MIN_VALUE, Float.MIN_VALUE };
		boolean bool8 = false;
		boolean flag2 = false;
		float float5 = Float.MIN_VALUE;
		String string2 = null;
		int markerSeen = 0;
		String replaceText = builder2;
		ArrayList list2 = bool1;
		boolean bool2 = false;
		int i = 0;
		
		while (i < string.length()) {
			IntHolder holder = new IntHolder(i);
			BooleanRef ref1 = new BooleanRef(bool2);
			
			parseTextOperator(string, holder, bool3, ref1, map);
			bool2 = ref1.value;
			i = holder.value;
			
			if (bool2) {
				Object[] bool5_1 = bool3.toArray();
				byte[] retValue = new byte[bool5_1.length];
				
				for (int j = 0; j < bool5_1.length; j++) {
					// Each collected Integer is narrowed to a single byte.
					retValue[j] = ((Integer) bool5_1[j]).byteValue();
					
					if (dFlag) {
						break;
					}
				} 
				
				String operation;
				
				try {
					operation = new String(retValue, PdfPage.stringTable[28]);
				} catch (Exception e) {
					throw new MergerException(PdfPage.stringTable[18]);
				} 
				operation = operation.trim();
				
				// A fresh list collects the next operator's bytes.
				bool3 = new ArrayList();
				// The operator is taken as the last two characters, or as a lone quote. An
				// operation shorter than two characters makes substring throw.
				String token = operation.substring(operation.length() - 2);
				
				if (operation.charAt(operation.length() - 1) == '\'') {
					token = "'";
				}
				
				try {
					
					if (token.equals(PdfPage.stringTable[2]) && markerSeen == 0) {
						
						if (!operation.matches(PdfPage.stringTable[10])) {
							boolRef7.value = InheritableBoolean.TRUE;
						}
					}
				} catch (Exception e7) {
					throw wrapException(e7);
				} 
				
				if (token.equals(PdfPage.stringTable[29])) {
					boolRef7.value = InheritableBoolean.FALSE;
				}
				
				markerSeen = token.equals(PdfPage.stringTable[10]) ? 1 : markerSeen;
				
				if (token.equals(PdfPage.stringTable[25]) && operation.length() > 2) {
					builder5 = parseFontSpec(operation.trim(), retBuff, new FloatRef(float4), new FloatRef(float3));
				}
				
				if (token.equals(PdfPage.stringTable[5])) {
					// The number ends one character before the operator, so the separating space
					// is dropped before parsing.
					float5 = Float.parseFloat(operation.substring(0, operation.trim().indexOf(PdfPage.stringTable[5]) - 1).trim());
					bool8 = true;
				}
				
				if (token.equals(PdfPage.stringTable[23]) || token.equals(PdfPage.stringTable[0]) || token.equals(PdfPage.stringTable[19])) {
					string2 = null;
					
					if (operation.length() > 2) {
						BooleanRef ref3 = new BooleanRef(flag2);
						BooleanRef ref4 = new BooleanRef(bool8);
						
						string2 = performOperation(operation, floatRef2, ref3, ref4, boolRef7, replaceText, list2, floatRef1, float2);
						
						flag2 = ref3.value;
						bool8 = ref4.value;
					} 
					
					// A scale no larger than 1 is derived from the fourth field. A stringTable[23]
					// token starts it afresh, and the other two tokens multiply into it.
					if (float3 <= 1.0F) {
						
						if (string2 != null || replaceText != null) {
							String[] token2;
							
							if (string2 != null) {
								token2 = string2.split(" ");
							} else {
								token2 = replaceText.split(" ");
							} 
							
							if (token.equals(PdfPage.stringTable[23])) {
								float3 = Float.valueOf(token2[3]).floatValue();
								
								if (dFlag) {
									float3 *= Float.valueOf(token2[3]).floatValue();
								}
							} else {
								float3 *= Float.valueOf(token2[3]).floatValue();
							} 
						} 
					} 
					
					float2.value = false;
				} 
				
				if (token.equals("'") || token.equals(PdfPage.stringTable[12]) || token.equals(PdfPage.stringTable[21]) || token.equals("\"")) {
					
					if (token.equals("'") || token.equals("\"")) {
						
						if (string2 == null) {
							boolRef7.value = InheritableBoolean.TRUE;
						}
						
						if (string2 != null || dFlag) {
							bool8 = true;
							float5 = -1.0F;
						}
					} 
					
					FloatRef floatRef3 = new FloatRef(float3);
					BooleanRef ref3 = new BooleanRef(flag2);
					BooleanRef ref4 = new BooleanRef(bool8);
					
					builder1 = appendTextElements(float1, operation, builder1, retValue, true, null, floatRef3, floatRef2, builder5, retBuff, float5, ref3, ref4, boolRef7);
					float fontSize = floatRef3.value;
					
					// All per-run state is reset after a text operator so the next run starts
					// clean. Only the font size (float4), the font name (retBuff) and the last
					// string2 (replaceText) carry over.
					boolRef7.value = InheritableBoolean.INHERIT;
					float5 = 3.0F;
					flag2 = false;
					floatRef2[0] = Float.MIN_VALUE;
					floatRef2[1] = Float.MIN_VALUE;
					
					if (builder5 != null) {
						retBuff = builder5;
					} 
					
					// A zero size from appendTextElements means none was found, so the previous
					// size is kept.
					if (fontSize == 0.0F) {
						fontSize = float4;
					} 
					
					float1 = null;
					float3 = 0.0F;
					float4 = fontSize;
					bool2 = false;
					replaceText = string2;
					list2 = null;
					bool8 = false;
					string2 = null;
					markerSeen = 0;
				} else {
					bool2 = false;
				} 
			} 
			
			if (dFlag)
				break; 
		} 
		return retBuff;
	}
	
	// Takes the name after the last '/' before the marker and the size that follows it
	private StringBuffer parseFontSpec(String string, StringBuffer builder, FloatRef floatRef, FloatRef floatRef2) throws Exception
	{
		StringBuffer retVal = new StringBuffer();
		boolean dFlag = PdfDocument.getFlags() != null;
		
		int tfIndex = string.indexOf(PdfPage.stringTable[25]);
		int fSlashIndex = string.indexOf('/');
		int lastSlashIndex = fSlashIndex;
		
		while (true) {
			
			// The loop stops once the next slash would reach the marker. fSlashIndex is left at
			// the last slash that comes before it, so a name written as a path keeps only its
			// final part.
			if (lastSlashIndex >= tfIndex || fSlashIndex <= -1 || fSlashIndex >= tfIndex - 1) {
				fSlashIndex = lastSlashIndex;
				break;
			}
			int nextSlashIndex = string.indexOf('/', fSlashIndex + 1);
			
			if (dFlag) {
				break;
			}
			lastSlashIndex = fSlashIndex;
			fSlashIndex = nextSlashIndex;
		} 
		
		// The length runs from the chosen slash to two characters past the marker, so the
		// two-character marker is included. For example, a slash at 3 and the marker at 10 give
		// length 9, covering indexes 3 to 11.
		int fnEndIndex = (tfIndex + 2) - fSlashIndex;
		String fontString = string.substring(fSlashIndex, fSlashIndex + fnEndIndex).trim();
		fontString = fontString.replaceAll(PdfPage.stringTable[9], " ");
		
		String[] tokens = fontString.split(" ");
		
		try {
			
			// Only the exact shape of name, size and two-character marker is accepted. Any other
			// shape leaves retVal empty, and the fallback below reuses the previous name and size
			// from builder and floatRef.
			if (tokens.length == 3 && tokens[2].trim().length() == 2) {
				int firstSpace = fontString.indexOf(" ");
				
				if (retVal.length() > 0) {
					retVal.delete(0, retVal.length());
				}
				
				retVal.append(fontString.substring(1, firstSpace));
				int secondSpace = fontString.indexOf(" ", firstSpace + 1);
				floatRef2.value = Float.valueOf(fontString.substring(firstSpace + 1, secondSpace)).floatValue();
				
				if (builder.length() > 0) {
					builder.delete(0, builder.length());
				}
				
				builder.append(retVal);
				floatRef.value = floatRef2.value;
			} 
			
			if (retVal.length() == 0) {
				retVal.append(builder.toString());
				floatRef2.value = floatRef.value;
			} 
		} catch (GeneratorException e) {
			throw wrapException(e);
		} 
		
		return retVal;
	}
	
	// Cuts the operand bytes of a text-showing operator out of map and stores them under key 0
	private HashMap extractOperands(String string, byte[] map, BooleanRef boolRef1, String string2) throws Exception
	{
		byte[] bytes = null;
		HashMap retVal = new HashMap();
		String replaceText = string.substring(string.length() - 2);
		
		if (string.charAt(string.length() - 1) == '\'') {
			replaceText = "'";
		}
		
		try {
			
			if (replaceText.equals("'") || replaceText.equals(PdfPage.stringTable[12]) || replaceText.equals(PdfPage.stringTable[21]) || replaceText.equals("\"")) {
				int start = 0;
				
				if (replaceText.equals("'") || replaceText.equals(PdfPage.stringTable[12]) || replaceText.equals("\"")) {
					
					// position of the first '(', or 0 when there is none
					while (map[start] != 40) {
						start++;
						
						if (start == map.length) {
							start = 0;
							break;
						}
					} 
					
					// start stays 0 both when map[0] is '(' and when no '(' exists. Only the
					// second case goes on to search for '<'. An empty map throws on map[0].
					if (start == 0 && map[start] != 40) {
						
						// no leading '(': look for the first '<' instead
						while (map[start] != 60) {
							start++;
							
							if (start == map.length) {
								start = 0;
								break;
							}
						} 
						
						if (map[start] == 60) {
							// A hex string (starting with '<') is reported to the caller through
							// boolRef1.
							boolRef1.value = false;
						}
					} 
				} 
				
				if (replaceText.equals(PdfPage.stringTable[12])) {
					
					if (string.charAt(string.length() - 3) == ' ') {
						// When the third-to-last character is a space, one more trailing byte is
						// cut. For example, with start 0 and a map of 10 bytes, 5 bytes are copied
						// from index 1.
						bytes = new byte[map.length - 5 - start];
						System.arraycopy(map, start + 1, bytes, 0, map.length - 5 - start);
					} else {
						bytes = new byte[map.length - 4 - start];
						System.arraycopy(map, start + 1, bytes, 0, map.length - 4 - start);
					} 
					
					if (!boolRef1.value) {
						int k = start + 1;
						int endIndex = string.indexOf('>') - k;
						// the result is not used
						string.substring(k, k + endIndex);
					} 
				} else if (replaceText.equals(PdfPage.stringTable[21])) {
					return splitContentStreams(map, boolRef1);
				} else if (map[map.length - 2] == 41 && map[0] == 40) {
					bytes = new byte[map.length - 3 - start];
					System.arraycopy(map, start + 1, bytes, 0, map.length - 3 - start);
				} else if (map[map.length - 2] == 32 && map[map.length - 3] == 41 && map[0] == 40) {
					bytes = new byte[map.length - 4 - start];
					System.arraycopy(map, start + 1, bytes, 0, map.length - 4 - start);
				} 
			} 
		} catch (GeneratorException e) {
			throw wrapException(e);
		} 
		
		// bytes stays null when no branch matched, and callers still get key 0.
		retVal.put(new Integer(0), bytes);
		return retVal;
	}
}
