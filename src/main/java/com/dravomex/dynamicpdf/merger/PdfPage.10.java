package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.GeneratorException;

/**
 * <p>An object representation of a Pdf Page</p>
 * This class used for Representation of a page
 * in PdfDocument to be merged into another document.
 *
 */
public class PdfPage {
	private static final String[] stringTable;
	private PdfDictionary resourceDictionary;
	private PdfCatalog catalog;
	private PdfPageTree pageTree;
	private int posTextChar = -1;
	private int posCurrentFontSize = 0;
	private int posTextObj = -1;
	private PdfPageContent pageContent;
	private int pageNumber;

	
	/**
 	* Parses the two numbers that end the operands of an operator string.
 	*/
	private float[] getOffsets(String stOpDataCopy) throws Exception {
		float xyOffsets[] = new float[2];
		boolean debugFlag = PdfDocument.isUseDebugFlag() != null;
		// Both entries stay at Float.MIN_VALUE, meaning not found, unless the trailing tokens are
		// parsed below.
		xyOffsets[0] = Float.MIN_VALUE;
		xyOffsets[1] = Float.MIN_VALUE;
		// Drops the last three characters, a separator plus a two-letter operator: "10 20 Td"
		// becomes "10 20".
		String stOpData = stOpDataCopy.substring(0, stOpDataCopy.length() - 3).trim();
		String[] pdfOp = stOpData.split(" ");
		// Returns null rather than the MIN_VALUE pair, so callers must check for both.
		if (pdfOp.length < 2) return null;
		int i = stOpData.length() - 1;
		StringBuffer nOffsets = new StringBuffer();
		// Walks back from the end collecting only digits, spaces, '.' and '-', so only the
		// trailing run of numbers is kept. With the debug flag set, only one character is
		// examined.
		while (i >= 0) {
			char c;
			try {
				c = stOpData.charAt(i);
			} catch (GeneratorException e) {
				throw wrapException(e);
			}
			if (((c > '/') && (c < ':')) || (c == ' ') || (c == '.') || (c == '-'))	nOffsets.append(stOpData.charAt(i));
			else break;
			i--;
			if (debugFlag) break;			
		}
		// Characters were collected end-first, so reverse them back into reading order.
		nOffsets = nOffsets.reverse();
		char[] arrChar = new char[nOffsets.length()];
		for (int j = 0; j < nOffsets.length(); j++) {
			arrChar[j] = nOffsets.charAt(j);
			if (!debugFlag) { /* do nothing */ }
			else break;
		}
		String st = new String(arrChar).trim().replaceAll(stringTable[9], " ");
		String[] stArr = st.split(" ");
		int subStart = 0;
		if (stArr.length > 1) {
			// Tokens up to and including the first one that matches the listed table entries are
			// dropped.
			for (int j = 0; j < stArr.length;) {
				try {
					if (stArr[j].equals(stringTable[24]) || stArr[j].equals(stringTable[20])|| stArr[j].equals(stringTable[29]) || stArr[j].equals(stringTable[3]) || stArr[j].equals(stringTable[10])) {
						subStart = j + 1;
						break;
					}
				} catch (GeneratorException e) {
					throw wrapException(e);
				}
				j++;
				if (!debugFlag) { /* do nothing */ }
				else break;
			}
			String[] subArr = new String[stArr.length - subStart];
			System.arraycopy(stArr, subStart, subArr, 0, stArr.length - subStart);
			// The last two tokens become x and y, and only when fewer than seven tokens remain.
			// Otherwise the MIN_VALUE pair is returned.
			if (subArr.length < 7){
				xyOffsets[0] = Float.parseFloat(subArr[subArr.length - 2]);
				xyOffsets[1] = Float.parseFloat(subArr[subArr.length - 1]);
			}
		}
		return xyOffsets;
	}	

	
	/**
	 * Returns the words between the third and the seventh space counted from the end.
	 */
	private String getDataFromEnd(String opData) throws Exception {
		String stRevData = opData.replaceAll(stringTable[9], " ");
		boolean debugFlag = PdfDocument.isUseDebugFlag() != null;
		int EOFCount = 0;
		int j = stRevData.length() - 1;
		StringBuffer temp = new StringBuffer();
		// Copies characters once three spaces have been passed, until the seventh. For "1 0 0 1 72
		// 720 Tm" the result is "1 0 0 1".
		while ((j > -1) && (EOFCount < 7)) {
			if (EOFCount >= 3) {
				try {
					temp.append(stRevData.charAt(j));
				} catch (GeneratorException e) {
					throw wrapException(e);
				}
			}
			if (stRevData.charAt(j) == ' ') EOFCount++;
			j--;			if (debugFlag) break;
		}
		char[] arr = temp.toString().toCharArray();
		char cTemp;
		int k = arr.length - 1;
		int i = 0;
		// Reverses the end-first copy in place.
		move: while (k > i) {
			cTemp = arr[k];
			arr[k] = arr[i];
			arr[i] = cTemp;
			k--;
			i++;			if (debugFlag) break move;		} 
		return new String(arr).trim();
	}
	
	
	
	/**
	 * Returns the number that precedes the matched operator, or Float.MIN_VALUE.
	 */
	private float getFloatData(String stOp) throws Exception{
		
		// Stays Float.MIN_VALUE when the operator pattern does not match.
		float fFontHint = Float.MIN_VALUE;
		boolean debugFlag = PdfDocument.isUseDebugFlag() != null;
		
		String stTOp = stOp.trim();
		if(stTOp.matches(stringTable[7])){
			
			int nPoint = stTOp.indexOf(stringTable[7])+2+1;
			String stFSubStr = stTOp.substring(0,nPoint ).trim();
			String[] szFSPart = stFSubStr.split(" ");
			// The token just before the operator is the number.
			String stF = szFSPart[szFSPart.length-2];
			if(stF.length()>1){
				String stFSBuffer = null;
				if(stF.matches(stringTable[5])){
					for (int i = stF.length() - 1; i >= 0; i--) {
						if (((stF.charAt(nPoint) > '/') && (stF.charAt(nPoint) < ':')) || 
							(stF.charAt(nPoint) == ' ') || 
							(stF.charAt(nPoint) == '.'))
							stFSBuffer += stF.charAt(nPoint);
						else break;
						if (debugFlag) break;
					} // for (int i = stF.length() - 1; i >= 0; i--)
				}
				else{
					for (int i = stF.length() - 1; i >= 0; i--) {
						if (((stF.charAt(i) > '/') && (stF.charAt(i) < ':')) || 
							(stF.charAt(i) == ' ') || 
							(stF.charAt(i) == '.'))
							stFSBuffer += stF.charAt(i);
						else 
							break;						
						if (debugFlag) break;
					}
				}
				StringBuffer nBuffReverse = new StringBuffer(stFSBuffer);
				char[] szFSBuffer = nBuffReverse.toString().toCharArray();
				char cFSTemp;
				for (int i = szFSBuffer.length - 1, j = 0; i > j; i--, j++) {
					cFSTemp = szFSBuffer[i];
					szFSBuffer[i] = szFSBuffer[j];
					szFSBuffer[j] = cFSTemp;
					if (debugFlag) break;
				}stF = new String(szFSBuffer).trim();				
			} // if(stF.length()>1)
			// Float.parseFloat throws NumberFormatException when that token is not numeric.
			fFontHint = Float.parseFloat(stF);
			
		}
			
		
		return fFontHint; 
		
	} // private float getFloatData(String stOp) throws Exception
	
	
	/**
	 * Finds where the operand of a text operator starts and checks the text before it.
	 */
	private boolean probablyCorrectOutputString(String stTBuffer) throws Exception{
		
		boolean bOutputCheck = false;
		boolean debugFlag = PdfDocument.isUseDebugFlag() != null;		
		int gTemp = ' ';
		int nPoint = stTBuffer.length()-1;
		
		// Only operands of ', " or Tj are checked here. The input must be at least two characters
		// long, and at least four for Tj.
		if((stTBuffer.charAt(stTBuffer.length() - 1) == '\'') || (stTBuffer.charAt(stTBuffer.length() - 1) == '"')||
				(stTBuffer.charAt(stTBuffer.length() - 2) == 'T') &&  (stTBuffer.charAt(stTBuffer.length() - 1) == 'j'))
		{
			char cEnd;
			// last character of the operand, skipping one whitespace before the operator
			pick: {
				if (stTBuffer.charAt(stTBuffer.length() - 2) == 'T' && stTBuffer.charAt(stTBuffer.length() - 1) == 'j') {
					if ((stTBuffer.charAt(stTBuffer.length() - 3) != '\n') &&
						(stTBuffer.charAt(stTBuffer.length() - 3) != '\r') &&
						(stTBuffer.charAt(stTBuffer.length() - 3) != ' ')) {
						cEnd = stTBuffer.charAt(stTBuffer.length() - 3);
						if (!debugFlag) break pick;
					}
					cEnd = stTBuffer.charAt(stTBuffer.length() - 4);
					if (!debugFlag) break pick;
				}
				if ((stTBuffer.charAt(stTBuffer.length() - 2) != '\n') &&
					(stTBuffer.charAt(stTBuffer.length() - 2) != '\r') &&
					(stTBuffer.charAt(stTBuffer.length() - 2) != ' ')) {
					cEnd = stTBuffer.charAt(stTBuffer.length() - 2);
					if (!debugFlag) break pick;
				}
				cEnd = stTBuffer.charAt(stTBuffer.length() - 3);
			}
			// Selects the opening delimiter: '<' for a hex string, '(' for a literal one.
			// Otherwise it stays a space.
			if (cEnd == '>') gTemp = '<'; else if (cEnd == ')') gTemp = '(';
			while ((nPoint > 0)) {
				if ((nPoint - 1 > 0)) {
					try {
						// An opening delimiter preceded by a backslash is escaped and is passed
						// over.
						if ((stTBuffer.charAt(nPoint) == gTemp) && (stTBuffer.charAt(nPoint - 1) != '\\')) {
							nPoint--;
							if (!debugFlag) break;
						}
					} catch (GeneratorException e) {
						throw wrapException(e);
					}
				}
				nPoint--;
				if (!debugFlag) { /* do nothing */ }
				else 	break;
			}
			if (!debugFlag) {
				// Without the debug flag, this branch always returns here, so the search below
				// only handles other operators.
				if (nPoint > 2) {	if(countTextOperators(stTBuffer, nPoint)>0)	bOutputCheck = true;}
				return bOutputCheck;
			}
	}
		// Searches back for an unescaped '[' that is not preceded by '('.
		while ((nPoint > 0)){
			if ((nPoint - 1 > 0)) {
				if ((stTBuffer.charAt(nPoint) == '[') && (stTBuffer.charAt(nPoint - 1) != '\\') && (stTBuffer.charAt(nPoint - 1) != '(')) break;
			}
			nPoint--;
			if (!debugFlag) { /* do nothing */ }
			else 	break;			
		}
		if (nPoint > 2) { if(countTextOperators(stTBuffer, nPoint)>0)	bOutputCheck = true; }
	return bOutputCheck;

} 
	
	
	/**
	 * Turns a string into its characters, flipping bits of a single character.
	 */
	private static char[] decodeChars(String s){
		
		char[] ch = s.toCharArray();
		// Only a one-character string is altered, and XORing twice restores it. An empty string
		// throws ArrayIndexOutOfBoundsException.
		if(ch.length<2){
			ch[0] ^= 0x4b;
		}
		return ch;
		
	}
	
	
}
