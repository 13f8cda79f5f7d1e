package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.BooleanRef;
import com.dravomex.dynamicpdf.FloatRef;
import com.dravomex.dynamicpdf.InheritableBooleanRef;
import com.dravomex.dynamicpdf.IntRef;
import com.dravomex.dynamicpdf.pageelements.InheritableBoolean;
import java.util.ArrayList;

/**
 * Page of a merged document. processContent walks the page's content stream byte by byte and
 * passes each text line to addTextLine and parseContent.
 */
public class PdfPage {

	private int pageIndex;

	private PageObject cursor;

	private ContentStream contentStream2;

	private int lastIndex2 = -1;

	private boolean flag = false;

	private static final String[] stringTable;

	/**
	 * Parses the text objects (BT ... ET) of a content stream. Bytes outside of
	 * text objects are collected as a pending operand.
	 */
	private void processContent(byte[] content, TextData textData) throws Exception {
	  int[] flags = PdfDocument.getFlags();
	  // Float.MIN_VALUE marks "not set" here and in line and segmentMatrix. It is the smallest
	  // positive float, not a negative one. Only equality tests against it, as in the fontHeight
	  // check further down, tell it apart from a real value.
	  float fontHeight = Float.MIN_VALUE;
	  float[] line = new float[2];
	  line[0] = Float.MIN_VALUE;
	  line[1] = Float.MIN_VALUE;
	  InheritableBooleanRef offsetTextFlag;
	  offsetTextFlag = new InheritableBooleanRef();
	  offsetTextFlag.value = InheritableBoolean.INHERIT;
	  BooleanRef qFlag = new BooleanRef(false);
	  BooleanRef followLeading = new BooleanRef(false);
	  StringBuffer buffer = new StringBuffer();
	  float width = 0.0F;
	  int strLength = 0;
	  StringBuffer buffer2 = new StringBuffer();
	  float leading = 0.0F;
	  String trimmedLine = null;
	  String lastLine = null;
	  String currentLine = null;
	  int tjDepth = 0;
	  ArrayList buildingOperand = null;
	  BooleanRef nextLineFlag = new BooleanRef(true);
	  float[] segmentMatrix = {Float.MIN_VALUE, Float.MIN_VALUE};
	try {
      int i = 0;

		while (i < content.length) {
		  // Checking for BT at the start of the stream or after whitespace
		  if ((content[i] == 66) && (i + 1 < content.length)
			  && (content[i + 1] == 84)
			  && (((i > 0) && isWhitespace(content[(i - 1)])) || (i == 0))) {
	           byte[] operand = null;

		      // Handle the operand collected before BT
		      if (buildingOperand != null) {
		        try {
		          addFontOperators(buildingOperand);
				}
		        catch (Exception ex) {
				  throw wrapException(ex);
				}
		      }

	          // Step over the BT bytes.
	          i += 2;

		      // Lets not count the space after BT
		      if ((content[i] == 32) || (content[i] == 13) || (content[i] == 10)) {
		        i++;
		        if (flags != null) {
		          i += 2;
		        }
		      }

		      // Loop till ET
	          while (i < content.length) {

		        // ET, like BT, counts only after whitespace.
		        if ((content[i] == 69) && (content[(i + 1)] == 84) && (isWhitespace(content[(i - 1)]))) {
	              break;
		         }

		        // Read the next operand together with its operator
	            IntRef localOffset = new IntRef(i);
	            // readOperand advances localOffset. The scan position is taken from it only after
	            // the operand bytes are trimmed.
	            byte[] tempOperand = readOperand(localOffset, content, (byte)0);
	            String operandText;
	            try {
		              operandText = new String(tempOperand, stringTable[28]);
				}
	          catch (Exception ignoredEx) {
	        	  // A charset failure surfaces as a MergerException, and the original exception is
	        	  // not kept.
	        	  throw new MergerException(stringTable[18]);
	          }

	            // Trimming the content on both sides for spaces
	            operandText = operandText.trim();

	            // Dropping a single trailing whitespace byte
	            if ((tempOperand.length - 1 > 1) && ((tempOperand[(tempOperand.length - 1)] == 10) || (tempOperand[(tempOperand.length - 1)] == 32) || (tempOperand[(tempOperand.length - 1)] == 13))) {
	              byte[] prevOut = new byte[tempOperand.length - 1];
	              System.arraycopy(tempOperand, 0, prevOut, 0, tempOperand.length - 1);
	              operand = prevOut;
	            }
	            else {
	              operand = tempOperand;
	            }

	            i = localOffset.value;
	            // The last two bytes hold the operator
	          byte[] temp_out = new byte[operand.length - (operand.length - 2)];
	            if (operand.length > 1) {
	              for (int j = 0; j < temp_out.length; j++) {
	            	  temp_out[j] = operand[(j + (operand.length - 2))];
	            	  if(flags!=null){
	            		  break;
	            	  }
	              }

	              // A trailing quote is kept as a one-byte operator
	              if (temp_out[1] == 39) {
	                // Zeroing the first byte keeps the byte before the quote from pairing with it
	                // as a two-byte operator.
	                temp_out[0] = 0;
	                temp_out[1] = 39;
	              }
	            }

	            // T* operator
	            if ((temp_out[0] == 84) && (temp_out[1] == 42) ) {
			               for (int j = 0; j != operand.length; j++) {
			                 if (!((operand[j] == 84) && (operand[(j + 1)] == 114))) {
			                   // strLength stays 0 until a Tr operator is seen and is reset after
			                   // each text line. So T* sets the offset flag only when no Tr came
			                   // before it in the current line.
			                   if (strLength == 0) {
			                     offsetTextFlag.value = InheritableBoolean.TRUE;
			                   }
			                 }
			                 if(flags!=null){
			                	 break;
			                 }
			               }
			             }
	            // Ts operator
	            else if ((temp_out[0] == 84) && (temp_out[1] == 115) ) {
			               offsetTextFlag.value = InheritableBoolean.FALSE;
			             }
	            // Tr operator
	            else if ((temp_out[0] == 84) && (temp_out[1] == 114) ) {
			                 strLength = 1;
			             }
	            // Tm, Td, TD, Tf and TL operators
	            else if (((temp_out[0] == 84) && (temp_out[1] == 109))
	                || ((temp_out[0] == 84) && (temp_out[1] == 100))
	                || ((temp_out[0] == 84) && (temp_out[1] == 68))
	                || ((temp_out[0] == 84) && (temp_out[1] == 102))
	                || ((temp_out[0] == 84) && (temp_out[1] == 76))) {
	              if (operand[0] != 40) {
						int startingIndex = 0;
		            	// trimmedLine holds operands collected by the branch for other operators.
		            	// It is merged into this operator's text once and then cleared.
		            	if (trimmedLine != null) {
		            	  if (((operand[operand.length - 2] == 84) && (operand[operand.length - 1] == 102) && (operand[0] != 47))
		            	      || (operandText.indexOf("/") < 0)) {
		            	    // startingIndex 1 makes the first split entry below the merged text
		            	    // instead of the raw operand.
		            	    startingIndex = 1;
		            	    operandText = mergeOperands(trimmedLine, operandText);
		            	  }
		            	  // TL on its own takes the pending operand as its value
		            	  else if ((operandText.charAt(operandText.length() - 2) == 'T')
		            	      && (operandText.charAt(operandText.length() - 1) == 'L')
		            	      && (operandText.length() == 2)) {
		            	    fontHeight = parseFloatOperand(trimmedLine);
		            	  }
		            	  else {
		            	    if (trimmedLine.matches(stringTable[25]) && (buffer == null)) {
		            	      FloatRef leadingRef = new FloatRef(leading);
		            	      FloatRef widthRef = new FloatRef(width);
		            	      buffer = parseFontSpec(trimmedLine, buffer2, leadingRef, widthRef);
		            	      leading = leadingRef.value;
		            	      width = widthRef.value;
		            	    }
		            	    operandText = appendOperand(trimmedLine, operandText);
		            	  }
		            	  trimmedLine = null;
		            	}

	            	String[] resultSplit = splitOperands( operand );
	            if(startingIndex==1){
	                	 resultSplit[0] = operandText;
	                	 resultSplit[0] = resultSplit[0].replaceAll("\n", "");
	                	 resultSplit[0] = resultSplit[0].trim();
	            }
	            for (int counter = 0; counter < resultSplit.length; counter++) {
	            	  operandText = resultSplit[counter].trim();
	            	              String operatorSuffix = operandText.substring(operandText.length()-2);
	            	              if(operatorSuffix.equals(stringTable[25])){
	            	            	  // A bare operator with no operands before it leaves leading
	            	            	  // and width as they are.
	            	            	  if (operandText.length() > 2) {
	            	    	            	  FloatRef leadingRef = new FloatRef(leading);
	            	    	            	  FloatRef widthRef = new FloatRef(width);
	            	    	            	  buffer = parseFontSpec( operandText, buffer2, leadingRef, widthRef );
	            	    	            	  leading = leadingRef.value;
	            	    	            	  width = widthRef.value;
	            	            	  }
	            	              }
	            	              else if (operatorSuffix.equals(stringTable[5])) {
	            	            	  followLeading.value=true;
	            	            	  fontHeight = parseLastFloat( operandText );
	            	              }
	            	              else if(operatorSuffix.equals(stringTable[23]) || operatorSuffix.equals(stringTable[0]) || operatorSuffix.equals(stringTable[19])){

	            	            	  if (operandText.length() > 2) {
	            	            	    // The operator is used only when a space or newline
	            	            	    // separates it from its operands.
	            	            	    if(operandText.charAt(operandText.length() - 3 ) == ' ' ||operandText.charAt(operandText.length() - 3 ) == '\n'){
	            	            		  currentLine = computeXOfText(operandText, line, qFlag, followLeading, offsetTextFlag, lastLine, buildingOperand, segmentMatrix, nextLineFlag);
	            	            	    }
	            	            	  }

	            	            	  // The fourth space-separated value of the current line is
	            	            	  // used, or of the last saved line when there is none. With
	            	            	  // stringTable[23] it replaces width; otherwise it scales
	            	            	  // width. For example, width 0.5 with a value of -12 gives 6.
	            	            	  if(width <= 1.0F && (currentLine != null || lastLine != null )  ){
	            	            		  String[] tdvalues=null;
	            	            		  if(currentLine != null){tdvalues=currentLine.split(" ");}
	            	            		  else tdvalues=lastLine.split(" ");
	            	            		  if(operatorSuffix.equals(stringTable[23])){
	            	            			  width = Math.abs(Float.parseFloat( tdvalues[3]));
		                                 if(flags!=null){
		            	            		  width *= Math.abs(Float.parseFloat( tdvalues[3]));
		            	            	  }
		            	            	} else {
	            	            			  width*=Math.abs(Float.parseFloat( tdvalues[3]));
	            	            		}
	            	            	  }

	            	            	  // Cleared once a positioning operator has been handled. It
	            	            	  // is set again by stringTable[16] and by ET.
	            	            	  nextLineFlag.value=false;
	            	              }
	            	              if(flags!=null){
	            	            	  break;
	            	              }
	             }
	              }
	            }
	            // Any operator other than ', \, Tj and TJ
	            else if (!((temp_out[1] == 39) || (temp_out[1] == 92)
	                || ((temp_out[0] == 84) && (temp_out[1] == 106))
	                || ((temp_out[0] == 84) && (temp_out[1] == 74)))) {
		            if(operandText.equals(stringTable[16]))
		            	nextLineFlag.value = true;

		    		  if (operandText.endsWith(stringTable[24]) || operandText.endsWith(stringTable[20]) || operandText.endsWith("g")||
		    	                operandText.endsWith(stringTable[26]) || operandText.equals(stringTable[27]) || operandText.equals("") ) {
		    	              // These operands are not collected
		    	            }
		    	            else {
		    	              if (trimmedLine == null) {
		    	                trimmedLine = "";
		    	              }
		    	              trimmedLine = trimmedLine + operandText;
		    	              // A space after a collected name keeps the next collected operand
		    	              // from running into it.
		    	              if (trimmedLine.charAt(0) == '/')
		    	            	  trimmedLine=trimmedLine+ " ";
		    	              // Counts collected operands until the next text line resets it.
		    	              tjDepth++;
		    	            }
	            }
	            // Text showing operators
	            else {
		    	          if (trimmedLine != null) {
		    	              // The text is re-encoded with the same charset used to decode it, so
		    	              // operand and operandText match.
		    	              operandText = mergeOperands( trimmedLine, operandText ).trim().replaceAll("\n", "");

		    	              try{
		    	                operand = operandText.getBytes(stringTable[28]);
									}
		    	              catch (Exception ex) {
									throw new MergerException(stringTable[18]);
							}
					           }
		    	          float yResult;
					             if (buildingOperand != null) {
					                 // Each stored Integer came from a signed byte, so byteValue
					                 // gives back the original byte.
					                 Object[] buildingOperandToArray=buildingOperand.toArray();
					                 byte[] tempOutReBuild = new byte[buildingOperandToArray.length];
					                 for(int count=0;count<buildingOperandToArray.length;count++){
					                   tempOutReBuild[count]=((Integer)buildingOperandToArray[count]).byteValue();
					                   if(flags!=null){
					                	   break;
					                   }
					                 }
					                 String buildingOperandStr;
									try {
										buildingOperandStr = new String(tempOutReBuild,stringTable[28]);
									}
									catch (Exception ex) {
										throw new MergerException(stringTable[18]);
									}

						            // With no font state yet, it is parsed from the bytes
						            // collected outside the text. A result is cached in buffer2,
						            // and an empty result restores buffer from that cache.
						            if (buffer.length() == 0) {
					                      yResult = parseFontOperands( buildingOperandStr, buffer );
					                      if (buffer.length() > 0) {
					                        if (buffer2.length() > 0) {
					                          buffer2.delete(0, buffer2.length());
					                        }
					                        buffer2.append(buffer);
					                      }
					                      else {
					                        if (buffer.length() > 0) {
					                          buffer.delete(0, buffer.length());
					                        }
					                        buffer.append(buffer2);
					                      }
					               // A width of 0 means no width was taken in this line, so
					               // leading takes the parsed value. Otherwise the old leading is
					               // used and the width becomes the new leading.
					               if (width == 0.0F) {
					            	   leading = yResult;
					               }
					               else {
					                 yResult = leading;
					                 leading = width;
					               }
					             }
						            else {
						              yResult = leading;
						              leading = width;
						            }
					                  // fontHeight is filled from the collected bytes only if
					                  // nothing set it earlier.
					                  if (fontHeight == Float.MIN_VALUE) {
					                    fontHeight = parseFloatOperand(buildingOperandStr);
					                  }
					             }
					             else {
					               yResult = leading;
					               leading = width;
					             }

							               if (isTextShowing(operandText)) {
							                 if (buffer.length() > 0) {
					                       buffer.delete(0, buffer.length());
					                    }
							                 buffer.append(buffer2);

							                 FloatRef p = new FloatRef(leading);

							                 PdfString pdfStr = buildTextState(fontHeight, p, buffer, line, offsetTextFlag,
							                   qFlag, followLeading);
							                 leading = p.value;
							                  buffer2 = parseContent( operandText, textData,operand, pdfStr, buildingOperand, lastLine, segmentMatrix, nextLineFlag );

							                  // Unset flags
							                  offsetTextFlag.value = InheritableBoolean.INHERIT;
							                  qFlag.value = false;
							                  followLeading.value = false;
							               }
							               else {
						            if((operandText.charAt(operandText.length()-1)=='\'') || (operandText.charAt(operandText.length()-1)=='"')){
							               // A quote operator with no current line only marks the
							               // text offset. After a positioning line it follows the
							               // leading, and -1 flags the font height.
							               if (currentLine == null) {
							                offsetTextFlag.value = InheritableBoolean.TRUE;
							               }
							               else {
					                 followLeading.value = true;
					                 fontHeight = -1.0F;
							               }
							               }

							           // A bare operator takes the collected operands as its text.
							           if((operandText.length()<=2)&&(trimmedLine!=null))
							                	operandText=trimmedLine+operandText;

											if ((operandText.charAt(0) == 'T') && (operandText.charAt(1) == '*'))
							               {
							                	 offsetTextFlag.value = InheritableBoolean.TRUE;
							               }
											if(leading==0){
												leading=yResult;
											}
							                 FloatRef leadingRef = new FloatRef(leading);
							                 buffer = updateTextBuffer( leadingRef, buffer, buffer2, yResult, currentLine );
							                 float value = leadingRef.value;
							                 BooleanRef newLine = new BooleanRef(true);
							                 FloatRef valueRef = new FloatRef(value);
							                 textData = addTextLine( operandText, textData, operand, newLine, null, valueRef, line, buffer,
							                   fontHeight, qFlag, followLeading, offsetTextFlag );
							                 leading = valueRef.value;

							                 // Save this line if we are about to move down next
											if (currentLine != null) {
												// lastLine keeps the last positioned line, so a
												// later width step can still read it after
												// currentLine is cleared.
												lastLine = currentLine;
											}
							                 currentLine = null;

							                 // Unset flags
							                 offsetTextFlag.value = InheritableBoolean.INHERIT;
							                 qFlag.value = false;
							                 followLeading.value = false;

							                if (buffer2.length() > 0) {
					                    buffer2.delete(0, buffer2.length());
					                  }
					                  buffer2.append(buffer.toString());
									 tjDepth = 0;
							               }

							                // Every text line ends by resetting width, buffer,
							                // line, collected operands and the outside-text bytes.
							                // The next line starts without leftovers.
							                width = 0.0F;
							                if (buffer.length() > 0) {
					                    buffer.delete(0, buffer.length());
					                }
					                line[0] = Float.MIN_VALUE;
					                line[1] = Float.MIN_VALUE;
					                followLeading.value = false;
					                 trimmedLine = null;
							                 strLength = 0;
							                 buildingOperand=null;
		          }
		            if (flags != null) {
		              break;
		            }
	          }

	          // ET also marks the start of a new line
	          if ((i < content.length) && (content[i] == 69) && (content[i + 1] == 84)) {
	            nextLineFlag.value = true;
	          }
	          // Together with the increment at the end of the outer loop, this steps over ET and
	          // the byte after it.
	          i += 2;
	          followLeading.value = false;
		  }
		  else {
		    // Collect bytes outside of text objects
		    if (buildingOperand == null) {
		      buildingOperand = new ArrayList<>();
		    }
		    // Bytes outside text objects keep accumulating across text objects until a text line
		    // clears them.
		    buildingOperand.add(new Integer(content[i]));
		  }
		  i++;
		  if (flags != null) {
		    return;
		  }
		}
		}
	catch( Exception err )
	{
			// Every failure, including parse errors from malformed numbers, leaves through
			// wrapException.
			throw wrapException( err );
	}
	}
}
