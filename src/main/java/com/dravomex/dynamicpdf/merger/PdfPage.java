package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.BooleanRef;
import com.dravomex.dynamicpdf.FloatRef;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.InheritableBooleanRef;
import com.dravomex.dynamicpdf.IntHolder;
import com.dravomex.dynamicpdf.License;
import com.dravomex.dynamicpdf.PageDimensions;
import com.dravomex.dynamicpdf.pageelements.InheritableBoolean;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * <p>An object representation of a Pdf Page</p>
 * This class used for Representation of a page
 * in PdfDocument to be merged into another document.
 * Most accessors call load() first, so the dictionary is read lazily on
 * first use and then served from fields.
 */
public class PdfPage {
   private static final String[] stringTable;

   // decodes the packed string table
   static {
      int offset = -1;
      String[] decoded = new String[30];
      int tableIndex = 0;
      int packedLength = "".length();
      char chunkLength = '\u0002';
      int position = -1;
      int nextIndex = tableIndex;
      while (packedLength > 0) {
         int start = position + 1;
         String value = decryptString(82, decodeChars("".substring(start, start + chunkLength)));
         nextIndex = tableIndex + 1;
         decoded[tableIndex] = value;
         position = chunkLength + start;
         if (position >= packedLength) {
            break;
         }
         chunkLength = "".charAt(position);
         tableIndex = nextIndex;
      }
      int secondPackedLength = "".length();
      char secondChunkLength = '\f';
      while (secondPackedLength > 0) {
         offset++;
         String value = decryptString(85, decodeChars("".substring(offset, offset + secondChunkLength)));
         int followingIndex = nextIndex + 1;
         decoded[nextIndex] = value;
         offset += secondChunkLength;
         if (offset >= secondPackedLength) {
            break;
         }
         secondChunkLength = "".charAt(offset);
         nextIndex = followingIndex;
      }
      stringTable = decoded;
   }

   private PdfDictionary cursor;
   private PageContext context;
   private PdfObject contentRef;
   private ResourceDictionary contentStream;
   private PageDimensionsBuilder contentStream2;
   private PdfAnnotationList fontInfo;

   private int lastIndex = -1;

   private int operandCount = 0;
   private int pageIndex;
   private boolean finished = false;
   private boolean parsed = false;

   private OperatorState contentParser = null;

   int count = 0;
   private int lastIndex2 = -1;
   private boolean flag = false;
   private BeadList fontState = null;
   private String[] excludedNames = null;
   private String[] alternateTextLines = null;
   private ResourceDictionary cachedResources = null;
   int state;

   public PdfPage(PdfDictionary dictionary, int index, PageContext pageContext) {
      this.cursor = dictionary;
      this.pageIndex = index;
      this.context = pageContext;
   }

   private float parseFontSize(String text, StringBuffer name) throws Exception {
      float fontSize = 0.0F;
      int[] flags = PdfDocument.getFlags();
      String operand = text.trim();
      if (operand.matches("Tf")) {
         operand = operand.substring(0, operand.indexOf("Tf") + 2).trim();

         // move to the last name operand (starting with '/')
         for (int slash = operand.indexOf('/'); slash > -1; slash = operand.indexOf('/', 1)) {
            operand = operand.substring(slash);
            if (flags != null) {
               break;
            }
         }

         operand = operand.trim().replaceAll("\\s+", " ");
         int firstSpace = operand.indexOf(' ');

         try {
            if (name.length() > 0) {
               name.delete(0, name.length());
            }
         } catch (GeneratorException e) {
            throw wrapException(e);
         }

         name.append(operand.substring(1, firstSpace - 1));
         int secondSpace = operand.indexOf(' ', firstSpace + 1);
         fontSize = Float.parseFloat(operand.substring(firstSpace + 1, secondSpace - (firstSpace + 1)));
      }

      return fontSize;
   }

   private int countTextOperators(String content, int endIndex) throws Exception {
      int operatorCount = 0;
      String text = content.substring(0, endIndex + 1);
      int[] flags = PdfDocument.getFlags();
      int position = 0;

      while (position + 2 < text.length()) {
         try {
            // a space followed by a text operator (Td, Tf, Tj, Tc, Tw, Tm, TJ, TD) or by "' "
            if (text.charAt(position) == ' ') {
               char next = text.charAt(position + 1);
               char third = text.charAt(position + 2);
               if (next == 'T' && (third == 'd' || third == 'f' || third == 'j' || third == 'c'
                     || third == 'w' || third == 'm' || third == 'J' || third == 'D')
                     || next == '\'' && third == ' ') {
                  operatorCount++;
                  position += 3;
                  if (flags == null) {
                     continue;
                  }
               }
            }

            // a text operator right after the current character
            if (text.charAt(position + 1) == 'T') {
               char third = text.charAt(position + 2);
               if (third == 'd' || third == 'f' || third == 'j' || third == 'm'
                     || third == 'J' || third == 'D' || third == 'c' || third == 'w') {
                  operatorCount++;
                  position += 3;
                  if (flags == null) {
                     continue;
                  }
               }
            }
         } catch (GeneratorException e) {
            throw wrapException(e);
         }

         position++;
         if (flags != null) {
            break;
         }
      }

      return operatorCount;
   }

    // Copies the bytes of the text operator at temp.value into operators and moves temp.value past it.
    private int parseTextOperator(String content, IntHolder temp, ArrayList operators, BooleanRef foundOperator, byte[] contentBuffer) throws Exception {
        int[] logging = PdfDocument.getFlags();
        try {
            // Indexes into content are also used on contentBuffer, so the two must line up one
            // character per byte. At least three characters must follow temp.value, or charAt
            // throws, and this catch does not handle that.
            if (content.charAt(temp.value) == ' ' && content.charAt(temp.value + 1) == 'T' && (content.charAt(temp.value + 2) == 'j' || content.charAt(temp.value + 2) == 'J')) {
                // A byte above 0x7F becomes a negative Integer.
                operators.add(new Integer(contentBuffer[temp.value]));
                operators.add(new Integer(contentBuffer[temp.value + 1]));
                operators.add(new Integer(contentBuffer[temp.value + 2]));
                foundOperator.value = true;
                temp.value += 3;
                // When the flags are set, the following patterns are checked as well.
                if (logging == null) {
                    return temp.value;
                }
            }
            if (content.charAt(temp.value) == ' ' && content.charAt(temp.value + 1) == 'T') {
                char op = content.charAt(temp.value + 2);
                if (op == 'd' || op == 'f' || op == 'w' || op == 'm' || op == 'D' || op == 'c' || op == '*' || op == 's' || op == 'L') {
                    operators.add(new Integer(contentBuffer[temp.value]));
                    operators.add(new Integer(contentBuffer[temp.value + 1]));
                    operators.add(new Integer(contentBuffer[temp.value + 2]));
                    // Digits are the characters between '/' and ':'. In "/F1 12 Tf" the '2' just
                    // before the space matches. In "12\n Tf" the '2' two places back matches
                    // through the newline.
                    char previous = content.charAt(temp.value - 1);
                    // Only counted as found when the operator follows a number.
                    if ((previous > '/' && previous < ':')
                            || ((previous == ' ' || previous == '\n') && content.charAt(temp.value - 2) > '/' && content.charAt(temp.value - 2) < ':')) {
                        foundOperator.value = true;
                    }
                    temp.value += 3;
                    if (logging == null) {
                        return temp.value;
                    }
                }
            }
            if ((content.charAt(temp.value) == ']' && content.charAt(temp.value + 1) == 'T' && content.charAt(temp.value + 2) == 'J')
                    || (content.charAt(temp.value) == ')' && content.charAt(temp.value + 1) == 'T' && content.charAt(temp.value + 2) == 'j')) {
                operators.add(new Integer(contentBuffer[temp.value]));
                operators.add(new Integer(contentBuffer[temp.value + 1]));
                operators.add(new Integer(contentBuffer[temp.value + 2]));
                foundOperator.value = true;
                temp.value += 3;
                if (logging == null) {
                    return temp.value;
                }
            }
            if ((content.charAt(temp.value) == ' ' && content.charAt(temp.value + 1) == '\'' && content.charAt(temp.value + 2) == ' ')
                    || (content.charAt(temp.value) == ')' && content.charAt(temp.value + 1) == '\'')
                    || (content.charAt(temp.value) == 'T' && content.charAt(temp.value + 1) == '*')) {
                operators.add(new Integer(contentBuffer[temp.value]));
                operators.add(new Integer(contentBuffer[temp.value + 1]));
                foundOperator.value = true;
                temp.value += 3;
                if (logging == null) {
                    return temp.value;
                }
            }
            // Every call copies at least this byte and moves temp.value forward by at least one,
            // so a loop driven by temp.value always makes progress.
            operators.add(new Integer(contentBuffer[temp.value]));
            temp.value++;
        } catch (GeneratorException e) {
            throw wrapException(e);
        }
        return temp.value;
    }

	// Whether the byte at pos follows an odd run of backslashes, that is, is escaped.
	private static boolean isEscaped(byte[] data, int pos) {
		int run = 0;
		while (pos - run > 0 && data[pos - run - 1] == '\\')
			run++;
		return run % 2 == 1;
	}

	// Copies the bytes of a text token from the content stream into the list and returns the position after it.
	private int readTextToken(byte[] stream, int streamCopy, ArrayList returnTokensArray)
		throws Exception
	{
		// Set to 0 to stop copying at the next pass of the loop, leaving the byte at the stop
		// point for the checks after the loop.
		int noEof = 1;
		int[] _flag = PdfDocument.getFlags();

		while(streamCopy<stream.length)
		{
			try
			{
				// Line breaks end the loop without being consumed, so the newline and
				// carriage-return handling after the loop still sees them.
				if(stream[streamCopy]=='\n')
					break;

				if(stream[streamCopy]=='\r' || noEof==0)
				{
					break;
				}

				endOfByte:
				{
					copyByte:
					{
						// leaving this block goes on with the 'T' operator handling
						quote:
						{
							switch(stream[streamCopy])
							{
								case '\'':
									break;

								case '(':
									// copy the string up to its unescaped closing parenthesis
									while(true)
									{
										// An escaped ")" (written "\)") is copied as string
										// content and does not close the string.
										if(stream[streamCopy]!=')' || isEscaped(stream, streamCopy))
										{
											returnTokensArray.add(new Byte(stream[streamCopy]));
											streamCopy++;

											if( _flag == null )
												continue;
										}

										returnTokensArray.add(new Byte(stream[streamCopy]));
										streamCopy++;

										if( _flag != null )
											break;

										break endOfByte;
									}
									break;

								case 'T':
									break quote;

								default:
									break copyByte;
							}

							stringEnd:
							{
								// An apostrophe right after an unescaped ")" (with at most one
								// space or newline between) ends the token. Any other apostrophe
								// is copied as an ordinary byte.
								if(	(stream[streamCopy-1]==')' && stream[streamCopy-2]!='\\')
									||((stream[streamCopy-1]==' ' || stream[streamCopy-1]=='\n') && stream[streamCopy-2]==')')
									)
								{
									break stringEnd;
								}

								returnTokensArray.add(new Byte(stream[streamCopy]));
								streamCopy++;

								if( _flag == null )
									break endOfByte;
							}

							noEof = 0;

							if( _flag == null )
								break endOfByte;
						}

						// a letter two bytes further on means the 'T' is part of a longer name
						boolean letterFollows = streamCopy+2 < stream.length
							&& (stream[streamCopy+2]>'@' && stream[streamCopy+2]<'[' || stream[streamCopy+2]>'`' && stream[streamCopy+2]<'{');

						if(!letterFollows)
						{
							if(	streamCopy+1 < stream.length
								&& stream[streamCopy+1]!='f' && stream[streamCopy+1]!='m' && stream[streamCopy+1]!='L' && stream[streamCopy+1]!='d'
								&& stream[streamCopy+1]!='*' && stream[streamCopy+1]!='D' && stream[streamCopy+1]!='J' && stream[streamCopy+1]!='j' )
							{
								returnTokensArray.add(new Byte(stream[streamCopy]));
								streamCopy++;

								if( _flag == null )
									break endOfByte;
							}

							if(streamCopy+1 < stream.length)
							{
								operatorEnd:
								{
									operatorFound:
									{
										// "T*" always ends the token. "TJ" and "Tj" end it only
										// after a ")", "]" or ">" operand, so "(Hi) Tj" stops
										// here.
										switch(stream[streamCopy+1])
										{
											case '*':
												break operatorFound;

											case 'D':case 'L':case 'd':case 'f':case 'm':
												break;

											case 'J':case 'j':
												if( !(	(stream[streamCopy-1]==')'
														 ||stream[streamCopy-1]==']'
														 ||stream[streamCopy-1]=='>'
														 ||((stream[streamCopy-1]==' ' || stream[streamCopy-1]=='\n')
															&& (stream[streamCopy-2]==')'
																||stream[streamCopy-2]==']'
																||stream[streamCopy-2]=='>')))
														&& stream[streamCopy+2]!=')' ) )
												{
													returnTokensArray.add(new Byte(stream[streamCopy]));
													streamCopy++;

													if( _flag == null )
														break operatorEnd;
												}

												noEof = 0;

												if( _flag == null )
													break operatorEnd;

												break;

											default:
												break operatorEnd;
										}

										// a number just before the operator ends the token
										if(	(stream[streamCopy-1]==' ' || stream[streamCopy-1]=='\n')
											&& stream[streamCopy-2]>47
											&& stream[streamCopy-2]<58
											&& stream[streamCopy+2]!=')' )
										{
											noEof = 0;

											if( _flag == null )
												break operatorEnd;
										}

										returnTokensArray.add(new Byte(stream[streamCopy]));
										streamCopy++;

										if( _flag == null )
											break operatorEnd;
									}

									noEof = 0;
								}

								if( _flag == null )
									break endOfByte;
							}

							// When a letter follows two bytes on, or "T" is the last byte, the "T"
							// is passed over without being copied.
							streamCopy++;

							if( _flag == null )
								break endOfByte;
						}
					}

					returnTokensArray.add(new Byte(stream[streamCopy]));
					streamCopy++;
				}

				if( _flag != null )
					break;
			}
			catch(GeneratorException pex)
			{
				throw wrapException(pex);
			}
		}

		try
		{
			if(streamCopy>=stream.length)
				return streamCopy;

			// The two-byte text operator where the loop stopped is copied whole.
			if(stream[streamCopy]=='T')
			{
				if(streamCopy+1<stream.length && stream[streamCopy+1]=='f'
						||stream[streamCopy+1]=='m'
						||stream[streamCopy+1]=='L'
						||stream[streamCopy+1]=='d'
						||stream[streamCopy+1]=='*'
						||stream[streamCopy+1]=='D'
						||stream[streamCopy+1]=='J'
						||stream[streamCopy+1]=='j'
						)
				{
					returnTokensArray.add(new Byte(stream[streamCopy]));
					returnTokensArray.add(new Byte(stream[streamCopy+1]));
					streamCopy+=2;

					if( _flag == null )
						return streamCopy;
				}
			}

			if(stream[streamCopy]=='\'' || stream[streamCopy]=='\r')
			{
				returnTokensArray.add(new Byte(stream[streamCopy]));
				streamCopy++;

				if( _flag == null )
					return streamCopy;
			}

			if(stream[streamCopy]=='\n')
			{
				// The newline is always consumed, but it is recorded only after other bytes, so it
				// never starts a token.
				if(returnTokensArray.size()>0)
				{
					returnTokensArray.add(new Byte(stream[streamCopy]));
				}

				streamCopy++;
			}

			return streamCopy;
		}
		catch(GeneratorException pex)
		{
			throw wrapException(pex);
		}
	}

   private ResourceDictionary findPageInStream(byte[] strem,
         PdfDictionary pageDict, ContentBuilder builder)
     throws Exception
   {
      ArrayList objs = new ArrayList();
      ResourceDictionary resDict = null;
      PdfDictionary fontDict = null;
      int[] flags = PdfDocument.getFlags();
      ArrayList vals = new ArrayList();

      int i = 0;
      while (i < strem.length)
      {
         if (strem[i] == 'D')
         {
            if (strem[i + 1] == 'o')
            {
               if (i + 2 == strem.length || strem[i + 2] == ' ' || strem[i + 2] == '\n' ||
                  strem[i + 2] == '\r')
               {
                  Object[] o = vals.toArray();
                  byte[] s1 = new byte[o.length];

                  for (int j = 0; j < o.length; j++)
                  {
                     Byte b = (Byte)o[j];
                     s1[j] = b.byteValue();

                     if (flags != null)
                     {
                        break;
                     }
                  }

                  String s = "";

                  try
                  {
                     s = new String(s1, "ISO-8859-1");
                  }
                  catch (Exception e)
                  {
                     throw new MergerException(stringTable[18]);
                  }

                  s = s.trim();
                  s = s.substring(s.lastIndexOf(' ') + 1,
                     (s.lastIndexOf(' ') + 1) + s.length() -
                     (s.lastIndexOf(' ') + 1));
                  String[] z = s.split("\n");
                  s = z[z.length - 1];

                  objs.add(s);
                  vals = new ArrayList();

                  // the byte that starts the operator is not collected
                  if (flags == null)
                  {
                     i++;
                     continue;
                  }
               }
            }
         }

         vals.add(new Byte(strem[i]));

         i++;
         if (flags != null)
         {
            break;
         }
      }

      int j = 0;
      while (j < objs.size())
      {
         String s = (String)objs.get(j);
         s = s.substring(s.indexOf('/') + 1);
         PdfDictionary obj = null;

         DictionaryEntry o = pageDict.getEntries();

         while (o != null)
         {
            if (o.getKey().getName().equals(s))
            {
               if (o.getValue().getType() == ObjectType.REFERENCEOBJECT)
               {
                  obj = (PdfDictionary)o.getValue().resolve(
                     getDocumentContext());

                  break;
               }
            }

            o = o.getNext();
         }

         if (obj != null)
         {
            byte[] content1 = null;

            if (obj instanceof PdfStream)
            {
               PdfStream parray = (PdfStream)obj;

               if (! ((PdfStream)obj).isEmptyStream())
               {
                  byte[] array = parray.getRawBytes();
                  content1 = array;
               }
            }

            DictionaryEntry m = obj.getEntries();

            while (m != null)
            {
               if (m.getKey().getNumber() == 308085382)
               {
                  resDict = new ResourceDictionary((PdfDictionary)m.getValue().
                     resolve(getDocumentContext()), this.getDocumentContext());

                  fontDict = resDict.getFonts();
                  break;
               }

               m = m.getNext();
            }

            if (fontDict != null)
            {
               parseEntries(fontDict);
            }

            PdfStream p = (PdfStream)obj;
            if (! p.isEmptyStream())
            {
               if (p.hasFilter() || p.hasLength() || p.isIndirect() ||
                  p.isDecoded())
               {
                  processContent(content1, builder);
               }
            }
         }

         j++;
         if (flags != null)
         {
            return resDict;
         }
      }

      return resDict;
   }


   private PdfString buildTextState(float space, FloatRef fontSize,
                                   StringBuffer sbText, float[] offset,
                                   InheritableBooleanRef inheritable,
                                   BooleanRef breakBefore,
                                   BooleanRef breakAfter)
      throws Exception
   {
      PdfString s = null;

      if (sbText == null &&  fontSize.value == 0 && offset[0] == Float.MIN_VALUE &&
         space == Float.MIN_VALUE)
      {
         return s;
      }

      s = new PdfString();

      if (offset[0] != Float.MIN_VALUE)
      {
         s.setOffsetX(offset[0]);
      }

      if (offset[1] != Float.MIN_VALUE)
      {
         s.setOffsetY(offset[1]);
      }

      s.setSpacing(space);
      s.setFontName(sbText.toString());
      s.setFontSize(fontSize.value);
      s.setLineBreak(inheritable.value);
      s.setBreakBefore(breakBefore.value);
      s.setBreakAfter(breakAfter.value);

      return s;
   }


   private ContentBuilder appendTextElements(PdfString s, String line,
                                 ContentBuilder builder, byte[] input,
                                 boolean multiByte, String encoding,
                                 FloatRef fontSize, float[] offset,
                                 StringBuffer sbText,StringBuffer sbLine,
                                 float space, BooleanRef breakBefore,
                                 BooleanRef breakAfter,
                                 InheritableBooleanRef inheritableValue)
      throws Exception
   {
      BooleanRef flag = new BooleanRef(multiByte);
      HashMap map = extractOperands(line, input, flag, encoding);
      int[] flags = PdfDocument.getFlags();
      multiByte = flag.value;

      for (int j = 0; j < map.size(); j++)
      {
         if (map.get(new Integer(j)) != null)
         {
            String l;

            if (s == null)
            {
               s = new PdfString();
               s.setData((byte[])map.get(new Integer(j)));

               if (offset[0] != Float.MIN_VALUE)
               {
                  s.setOffsetX(offset[0]);
                  s.setOffsetY(offset[1]);
               }
               else
               {
                  if (inheritableValue.value == InheritableBoolean.INHERIT)
                  {
                     inheritableValue.value = InheritableBoolean.INHERIT;
                  }
               }

               s.setFontName(sbText.toString());
               s.setFontSize(fontSize.value);
               s.setSpacing(space);
               s.setLineBreak(inheritableValue.value);
               s.setMultiByte(multiByte);

               if (multiByte)
               {
                  l = encoding;
               }
               else
               {
                  try
                  {
                     l = new String((byte[])map.get(new Integer(j)),
                        "ISO-8859-1");
                  }
                  catch (Exception e)
                  {
                     throw new MergerException(stringTable[18]);
                  }
               }

               s.setLine(l);
               s.setBreakBefore(breakBefore.value);
               s.setBreakAfter(breakAfter.value);

               if (sbLine.length() > 0)
               {
                    sbLine.delete(0, sbLine.length());
               }

               sbLine.append(s.getFontName());
            }
            else
            {
               l = encoding;

               s.setData((byte[])map.get(new Integer(j)));

               if (offset[0] != Float.MIN_VALUE)
               {
                  s.setOffsetX(offset[0]);
                  s.setOffsetY(offset[1]);
               }
               else
               {
                  if (s.getSpacing() == Float.MIN_VALUE &&
                     inheritableValue.value == InheritableBoolean.INHERIT)
                  {
                     inheritableValue.value = InheritableBoolean.FALSE;
                  }
               }

               if (sbText.length() > 0)
               {
                  s.setFontName(sbText.toString());
               }
               else
               {
                  if (sbText.length() > 0)
                  {
                     sbText.delete(0, sbText.length());
                  }

                  sbText.append(s.getFontName());
               }

               if (fontSize.value != 0)
               {
                  s.setFontSize(fontSize.value);
               }
               else
               {
                  fontSize = new FloatRef(s.getFontSize());
               }

               if (space != Float.MIN_VALUE)
               {
                  s.setSpacing(space);
               }

               if (inheritableValue.value != InheritableBoolean.INHERIT)
               {
                  s.setLineBreak(inheritableValue.value);
               }

               s.setMultiByte(multiByte);

               if (!multiByte)
               {
                  try
                  {
                     l = new String((byte[])map.get(new Integer(j)),
                        "ISO-8859-1");
                  }
                  catch (Exception e)
                  {
                     throw new MergerException(stringTable[18]);
                  }
               }

               s.setLine(l);

               if (!s.isBreakBefore())
               {
                  s.setBreakBefore(breakBefore.value);
               }

               if (!s.isBreakAfter())
               {
                  s.setBreakAfter(breakAfter.value);
               }

               if (sbLine.length() > 0)
               {
                    sbLine.delete(0, sbLine.length());
               }

               sbLine.append(s.getFontName());
            }

            builder.getItems().add(s);

            s = null;
            space = Float.MIN_VALUE;
            breakBefore.value = true;
            offset[0] = Float.MIN_VALUE;
            offset[1] = Float.MIN_VALUE;
            inheritableValue.value = InheritableBoolean.INHERIT;
            breakAfter.value = false;
            encoding = l;
         }

         if (flags != null)
         {
            break;
         }
      }

      return builder;
   }


   private ContentBuilder appendElements(String line,
                                 ContentBuilder builder, byte[] input,
                                 BooleanRef multiByte, String encoding,
                                 FloatRef fontSize, float[] offset,
                                 StringBuffer sbText,
                                 float space, BooleanRef breakBefore,
                                 BooleanRef breakAfter,
                                 InheritableBooleanRef inheritableValue)
      throws Exception
   {
      HashMap map = extractOperands(line, input, multiByte, encoding);
      int[] flags = PdfDocument.getFlags();

      for (int j = 0; j < map.size(); j++)
      {
         if (map.get(new Integer(j)) != null)
         {
            PdfString s = new PdfString();
            s.setData((byte[])map.get(new Integer(j)));

            if (offset[0] != Float.MIN_VALUE)
            {
               s.setOffsetX(offset[0]);
               s.setOffsetY(offset[1]);
            }
            else
            {
               if (j > 0 && inheritableValue.value == InheritableBoolean.INHERIT)
               {
                  inheritableValue.value = InheritableBoolean.FALSE;
               }
            }

            s.setFontName(sbText.toString());
            s.setFontSize(fontSize.value);
            s.setSpacing(space);
            s.setLineBreak(inheritableValue.value);
            s.setMultiByte(multiByte.value);

            if (!multiByte.value)
            {
               try
               {
                  encoding = new String((byte[])map.get(new Integer(j)),
                     "ISO-8859-1");
               }
               catch (Exception e)
               {
                  throw new MergerException(stringTable[18]);
               }
            }

            s.setLine(encoding);

            s.setBreakBefore(breakBefore.value);
            s.setBreakAfter(breakAfter.value);
            builder.getItems().add(s);

            space = Float.MIN_VALUE;
            offset[0] = Float.MIN_VALUE;
            offset[1] = Float.MIN_VALUE;
            breakBefore.value = true;
            inheritableValue.value = InheritableBoolean.INHERIT;
            breakAfter.value = false;
         }

         if (flags != null)
         {
            break;
         }
      }

      return builder;
   }


   /**
    * XORs each char with the given key and a repeating seven-value pattern.
    * @param i key mixed into every char.
    * @param c chars to be decoded; changed in place.
    *
    * @return the decoded, interned string
    */
   private static String decryptString(int i, char[] c)
   {
      int l = c.length;

      for (int j = 0; l > j; j++)
      {
         char ch = c[j];

         int a;

         switch (j % 7)
         {
         case 0:
            a = 0x0000000d;
            break;
         case 1:
            a = 0x000000d0;
            break;
         case 2:
            a = 0x0000005d;
            break;
         case 3:
            a = 0x00000014;
            break;
         case 4:
            a = 0x000000b4;
            break;
         case 5:
            a = 0x0000007a;
            break;
         default:
            a = 0x0000004b;
            break;
         }

         c[j] = (char)(a ^ i ^ ch);
      }

      return new String(c).intern();
   }


   /**
    * Returns the last two characters of a PDF text operator line, or an
    * empty string if the line ends with <code>)'</code>.
    *
    * @param line  A <code>String</code> representing a PDF text operator.
    *
    * @return A <code>String</code> holding the last two characters.
    */
   private String lastTwoChars(String line)
      throws Exception
   {
      String s = "";

      if (line.length() > 1)
      {
         s = line.substring(line.length() - 2);

         try
         {
            if (line.charAt(line.length() - 1) == '\'' &&
               line.charAt(line.length() - 2) == ')')
            {
               s = "";
            }
         }
         catch (GeneratorException e)
         {
            throw wrapException(e);
         }
      }

      return s;
   }

    /**
     * Puts the operator in front of the operand depending on the operand's last two characters.
     * The trimmed operand needs at least two characters, or substring throws
     * StringIndexOutOfBoundsException.
     */
    private String appendOperand(String operator, String param) throws Exception {
        param = param.trim();
        int flags[] = PdfDocument.getFlags();
        String suffix = param.substring(param.length() - 2);
        // A trailing single quote narrows the suffix to that one character so it can match the
        // quote check below.
        if (param.charAt(param.length() - 1) == '\'') {
            suffix = "'";
        }
        if (suffix.equals("Tm") || suffix.equals("Td") || suffix.equals("TD") || suffix.equals("TL") || suffix.equals("Tf")) {
            // a separating blank is only added when neither side already has one
            if (operator.charAt(operator.length() - 1) != ' ' && param.charAt(0) != ' ') {
                param = operator + " " + param;
                if (flags == null) {
                    return param;
                }
            }
            param = operator + param;
            if (flags == null) {
                return param;
            }
        }
        if (suffix.equals("Tj") || suffix.equals("'") || suffix.equals("\"")) {
            // Operands that open with '<' or '(' come back without the operator.
            if (param.charAt(0) == '<') {
                return param;
            }
            if (param.charAt(0) == '(') {
                return param;
            }
            param = operator + param;
            if (flags == null) {
                return param;
            }
            operator = param;
        }
        if (suffix.equals("TJ")) {
            // An operand already opening with '[' is returned as it is.
            if (param.charAt(0) != '[') {
                return operator + param;
            }
        }
        return param;
    }

    /**
     * Results go back through the arrays and refs passed in. Float.MIN_VALUE marks an unset
     * coordinate in offset, storedOffset and listOffset. Only a Tm operation returns a value;
     * every other path returns null.
     */
    private String adjustTextPosition(String operation, float offset[], BooleanRef lineBreak, BooleanRef shifted, InheritableBooleanRef newParagraph, String textMatrix, ArrayList positions, float storedOffset[], BooleanRef inTextObject) throws Exception {
        boolean fromList = false;
        float listOffset[] = new float[2];
        int flags[] = PdfDocument.getFlags();
        listOffset[0] = Float.MIN_VALUE;
        listOffset[1] = Float.MIN_VALUE;
        // previous is the same array as offset, not a copy. It is non-null only when offset was
        // already set on entry.
        float previous[] = (offset[0] != Float.MIN_VALUE) ? offset : null;
        // An operation of two characters or fewer, such as a bare operator, leaves all state
        // untouched.
        if (operation.length() > 2) {
            float parsed[] = getOffsets(operation);
            offset[0] = parsed[0];
            offset[1] = parsed[1];
            // If the operand cannot be parsed, processing stops with offset marked unset.
            if (offset[0] == Float.MIN_VALUE)
                return null;
            if (positions != null) {
                listOffset = parseFloatPair(positions);
            }
            // A pair read from positions replaces storedOffset and is cleared again below if it is
            // zero.
            if (listOffset[0] != Float.MIN_VALUE) {
                fromList = true;
                storedOffset[0] = listOffset[0];
                storedOffset[1] = listOffset[1];
            }
            if (operation.charAt(operation.length() - 2) == 'T' && operation.charAt(operation.length() - 1) == 'm') {
                return applyOffset(operation, storedOffset, offset);
            }
            String matrixParts[] = null;
            if (textMatrix != null)
                matrixParts = textMatrix.split(" ");
            adjusted: {
                if (operation.charAt(operation.length() - 2) == 'T' && operation.charAt(operation.length() - 1) == 'd') {
                    if (previous != null) {
                        if (offset[0] == Float.MIN_VALUE)
                            offset[0] = 0.0F;
                        offset[0] += previous[0];
                        if (offset[1] == Float.MIN_VALUE)
                            offset[1] = 0.0F;
                        offset[1] += previous[1];
                    }
                    if (offset[1] != 0.0F) {
                        if (textMatrix != null)
                            if (Float.parseFloat(matrixParts[3]) > 1.0F) {
                                if (offset[1] == Float.MIN_VALUE)
                                    offset[1] = 0.0F;
                                offset[1] *= Float.parseFloat(matrixParts[3]);
                            }
                        if (!inTextObject.value) {
                            lineBreak.value = true;
                        }
                    }
                    if (!inTextObject.value)
                        break adjusted;
                    if (listOffset[0] == Float.MIN_VALUE && storedOffset[0] != Float.MIN_VALUE) {
                        if (offset[0] == Float.MIN_VALUE)
                            offset[0] = 0.0F;
                        if (offset[1] == Float.MIN_VALUE)
                            offset[1] = 0.0F;
                        offset[0] += storedOffset[0];
                        offset[1] += storedOffset[1];
                        if (flags == null)
                            break adjusted;
                    }
                    if (listOffset[0] != Float.MIN_VALUE) {
                        if (offset[0] == Float.MIN_VALUE)
                            offset[0] = 0.0F;
                        if (offset[1] == Float.MIN_VALUE)
                            offset[1] = 0.0F;
                        offset[0] += listOffset[0];
                        offset[1] += listOffset[1];
                        if (flags == null)
                            break adjusted;
                    }
                    // Marks a shift when the vertical offset lies strictly between -1.9 and -1.5,
                    // as -1.7 does, or when both components are negative.
                    if (!(offset[1] < -1.5F && offset[1] > -1.9F || offset[0] < 0.0F && offset[1] < 0.0F))
                        break adjusted;
                    shifted.value = true;
                    if (flags == null)
                        break adjusted;
                }
                if (textMatrix != null) {
                    if (Float.parseFloat(matrixParts[3]) > 1.0F) {
                        if (offset[1] == Float.MIN_VALUE)
                            offset[1] = 0.0F;
                        offset[1] *= Float.parseFloat(matrixParts[3]);
                        lineBreak.value = true;
                        if (flags == null)
                            break adjusted;
                    }
                    // A non-zero vertical move under a text matrix starts a new paragraph.
                    if (offset[1] == 0.0F)
                        break adjusted;
                    newParagraph.value = InheritableBoolean.TRUE;
                    shifted.value = true;
                    if (flags == null)
                        break adjusted;
                }
                if (!inTextObject.value) {
                    lineBreak.value = true;
                }
            }
            if (fromList) {
                // a zero offset taken from the list is reset to "unset"
                if (storedOffset[0] == 0.0F && storedOffset[1] == 0.0F) {
                    storedOffset[0] = Float.MIN_VALUE;
                    storedOffset[1] = Float.MIN_VALUE;
                    return null;
                }
                return null;
            }
        }
        return null;
    }

	// Swaps the values pairwise when the text starts and ends with '0', then adds the offset to the position
	private String applyOffset(String nullVal, float[] float1, float[] float2) throws Exception
	{
		boolean dFlag = PdfDocument.getFlags() != null;
		String retval = this.getDataFromEnd(nullVal);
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
					operation = new String(retValue, "ISO-8859-1");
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
					
					if (token.equals("T*") && markerSeen == 0) {
						
						if (!operation.matches("Tr")) {
							boolRef7.value = InheritableBoolean.TRUE;
						}
					}
				} catch (Exception e7) {
					throw wrapException(e7);
				} 
				
				if (token.equals("Ts")) {
					boolRef7.value = InheritableBoolean.FALSE;
				}
				
				markerSeen = token.equals("Tr") ? 1 : markerSeen;
				
				if (token.equals("Tf") && operation.length() > 2) {
					builder5 = parseFontSpec(operation.trim(), retBuff, new FloatRef(float4), new FloatRef(float3));
				}
				
				if (token.equals("TL")) {
					// The number ends one character before the operator, so the separating space
					// is dropped before parsing.
					float5 = Float.parseFloat(operation.substring(0, operation.trim().indexOf("TL") - 1).trim());
					bool8 = true;
				}
				
				if (token.equals("Tm") || token.equals("Td") || token.equals("TD")) {
					string2 = null;
					
					if (operation.length() > 2) {
						BooleanRef ref3 = new BooleanRef(flag2);
						BooleanRef ref4 = new BooleanRef(bool8);
						
						string2 = adjustTextPosition(operation, floatRef2, ref3, ref4, boolRef7, replaceText, list2, floatRef1, float2);
						
						flag2 = ref3.value;
						bool8 = ref4.value;
					} 
					
					// A scale no larger than 1 is derived from the fourth field. A Tm
					// token starts it afresh, and the other two tokens multiply into it.
					if (float3 <= 1.0F) {
						
						if (string2 != null || replaceText != null) {
							String[] token2;
							
							if (string2 != null) {
								token2 = string2.split(" ");
							} else {
								token2 = replaceText.split(" ");
							} 
							
							if (token.equals("Tm")) {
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
				
				if (token.equals("'") || token.equals("Tj") || token.equals("TJ") || token.equals("\"")) {
					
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
		
		int tfIndex = string.indexOf("Tf");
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
		fontString = fontString.replaceAll("\\s+", " ");
		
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
			
			if (replaceText.equals("'") || replaceText.equals("Tj") || replaceText.equals("TJ") || replaceText.equals("\"")) {
				int start = 0;
				
				if (replaceText.equals("'") || replaceText.equals("Tj") || replaceText.equals("\"")) {
					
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
				
				if (replaceText.equals("Tj")) {
					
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
				} else if (replaceText.equals("TJ")) {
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

// Splits the bytes after the first '[' into segments; a new segment starts after a spacing
// value greater than 205. The flag is set when a "(...)" string is read and cleared for "<...>".
private HashMap splitContentStreams(byte[] data,  BooleanRef flag) throws Exception{
    int count = 0;
    int[] flags = PdfDocument.getFlags();
    HashMap map = new HashMap();
      // Finds the first '[' (byte 91). If none is present, count falls back to 0 and scanning
      // starts just after the first byte.
      while(data[count] != 91)
        {
            count++;
            if(count == data.length){
                count = 0;
                break;
            }
        }
        // Buffers exclude the bytes before the '[' and the last two bytes. textbytes gathers all
        // string bytes, while temp holds only the current segment.
        byte[] textbytes = new byte[(data.length - 2) - count];
        int newline = 0;
        byte temp[] = new byte[(data.length - 2) - count];
        int textcount = 0;
        // Starts one past count, so data[j - 1] is always in range. When flags is non-null, this
        // loop and the inner ones stop after one pass.
        for(int j = count + 1; j < data.length - 2 - count;)
        {
            // set when the string scan below finishes the handling of this position
            boolean textmode = false;
            // An unescaped '(' (40, not after '\\' 92) opens a literal string.
            if(data[j] == 40 && data[j - 1] != 92)
            {
                    j++;
                    flag.value = true;
                    // k is the depth of nested unescaped parentheses inside the string.
                    int k = 1;
                    textmode = true;
                    while(j < data.length)
                    {
                        // An unescaped ')' at depth 1 closes the string.
                        if(data[j] == 41 && data[j - 1] != 92 && k <= 1)
                            break;
                        // A ')' after an escaped backslash ("\\\\)") also closes it, unless a
                        // third backslash precedes.
                        if(j - 3 > 0 && data[j] == 41 && data[j - 1] == 92 && data[j - 2] == 92 && data[j - 3] != 92)
                            break;
                        if(data[j] == 41 && k == 1)
                        {
                            // A ')' that is followed by ']' (93) or by the end of data ends the
                            // scan.
                            if(j + 1 >= data.length || data[j + 1] == 93)
                                break;
                            try
                            {
                                textbytes[newline] = data[j];
                                temp[textcount] = data[j];
                            }
                            catch(Exception ex) { throw wrapException(ex); }
                            textcount++;
                            newline++;
                            j++;
                            if(flags == null)
                                continue;
                        }
                        if(data[j] == 40 && data[j - 1] != 92)
                            k++;
                        if(data[j] == 41)
                            k--;
                        textbytes[newline] = data[j];
                        temp[textcount] = data[j];
                        textcount++;
                        newline++;
                        j++;
                        if(flags != null)
                        {
                            textmode = false;
                            break;
                        }
                    }
            }
            if(!textmode)
            {
                // '<' (60) opens a hex string, which ends at the next unescaped '>' (62). A hex
                // string clears flag, while a literal string sets it.
                if(data[j] == 60 && data[j - 1] != 92)
                {
                    j++;
                    flag.value = false;
                    do
                    {
                        if(data[j] == 62 && data[j - 1] != 92)
                            break;
                        try
                        {
                            textbytes[newline] = data[j];
                            temp[textcount] = data[j];
                        }
                        catch(Exception ex) { throw wrapException(ex); }
                        textcount++;
                        newline++;
                        j++;
                    } while(flags == null);
                }
                // A '-' (45) starts a spacing value. Its bytes run up to the next '(', '<', ']' or
                // '['.
                if(data[j] == 45)
                {
                    int pos = j + 1;
                    ArrayList dummyNumbers = new ArrayList();
                    while(pos < data.length - 2 - count) 
                    { 
                        if(data[pos] != 40 && data[pos] != 60 && data[pos] != 93 && data[pos] != 91){
                            dummyNumbers.add(new Integer(data[pos]));
                            pos++;
                            if(flags != null) break;
                        }else
                            break;
                    }
                    
                    Object[] dummyObj = dummyNumbers.toArray();
                    
                    byte[] numBytes = new byte[dummyObj.length];
                    for(int b =0; b < dummyObj.length; b++){
                        Integer integ = (Integer) dummyObj[b];
                        numBytes[b] = integ.byteValue();
                        if(flags != null) break;
                    }
                    String sNumbers = null;
                    try{
                    sNumbers = new String(numBytes, "ISO-8859-1");
                    }
                    catch(Exception e) { throw new MergerException(stringTable[18]); }
                    boolean bRegEx = false;
                    boolean bSplit = false;
                    
                    try
                    {
                       if(sNumbers.length() > 2)
                       bRegEx = sNumbers.matches(".");
                       // Only values of three or more characters are checked. For example, "-250"
                       // gives "250", and 250 > 205 closes the segment, while "-150" does not.
                       if( sNumbers.length() > 2 && (!bRegEx || (sNumbers.indexOf('.') > 2))
                           && sNumbers.length() >= 3)
                           bSplit = Float.parseFloat(sNumbers) > 205f;
                    }
                    catch(Exception ex) { throw wrapException(ex); }
                    if(bSplit)
                    {
                        byte[] newTextBytes = copyBytes( temp, textcount);
                        // Keys are consecutive Integers from 0, because map.size() is the next
                        // free index.
                        map.put( new Integer( map.size() ), newTextBytes );
                        temp = new byte[textbytes.length];
                        textcount = 0;
                    }
                }
            }
            j++;
            if(flags != null)
                break;
        }
        // The last segment is always added, even when empty, so the map holds at least one entry.
        byte b[] = copyBytes( temp, textcount);
         map.put(new Integer(map.size()), b);
    return map;
}

// Reads the entry text of the dictionary and splits it at '/'; the first call fills
// excludedNames, later calls fill alternateTextLines.
private void parseEntries(PdfDictionary dict) throws Exception{
    String s = null;
    int index = 0;
    int[] flags = PdfDocument.getFlags();
        try{
            // Skips two bytes after the start and four before the end. If decoding fails, a
            // message is printed and s stays null.
            s = new String(dict.getData(), dict.getStart() + 2, (dict.getEnd() - 2 - dict.getStart()) - 2 , "ISO-8859-1").trim();
        }catch(Exception ex){
            System.out.print(stringTable[15] + ex);
        }

    // A leading '/' is dropped, along with one opening '[' or '<' and the matching close.
    if(s.charAt(0) == '/')
    {
        String s1 = s.substring(1).trim();
        char ac[] = s1.toCharArray();
        boolean opens;
        boolean closes;
        try
        {
            opens = ac[0] == '[' || ac[0] == '<';
        }
        catch(Exception ex){ throw wrapException(ex); }
        if(opens)
            s1 = s1.substring(1);
        try
        {
            closes = ac[ac.length - 1] == ']' || ac[ac.length - 1] == '>';
        }
        catch(Exception ex){ throw wrapException(ex); }
        // ac still has the length from before the opening bracket was removed. For "[/A /B]" (7
        // chars), s1 is "/A /B]" and substring(0, 5) gives "/A /B".
        if(closes)
            s1 = s1.substring(0, ac.length - 2);
        s = s1.replace('\n', ' ');
    }
    // Once excludedNames is set, later calls fill alternateTextLines instead.
    if(excludedNames == null){
    excludedNames = s.split("/");
    for(int j = 0; j < excludedNames.length; j++)
    {
        // Keeps the text after the first space of each piece, so "Name foo" becomes "foo". A piece
        // without a space is kept whole.
        excludedNames[j] = excludedNames[j].substring(excludedNames[j].indexOf(' ') + 1).trim();
        if(flags != null)
            break;
    }

    try
    {
        // Returns when the last piece is non-empty. An empty last piece comes from a trailing '/'.
        if(!excludedNames[excludedNames.length - 1].equals(""))
            return;
        copyStrings(excludedNames, excludedNames.length - 1);
        if(flags ==null)
        return;
    }
    catch(Exception ex){ throw wrapException(ex); }
    
    }
        alternateTextLines =  s.split("/");
       while( index < alternateTextLines.length ) {
           alternateTextLines[index] = alternateTextLines[index].substring(alternateTextLines[index].indexOf(' ') + 1).trim();
           index++; if(flags != null) break; }
    try
    {
        if(alternateTextLines[alternateTextLines.length - 1].equals(""))
        {
            copyStrings(alternateTextLines, alternateTextLines.length - 1);
        }
    }
    catch(Exception ex){ throw wrapException(ex); }
}

// Drops each run from the marker s to the following marker s1 from the decoded list text
// and builds a byte list from what is left.
private void extractBetween(ArrayList list, String s, String s1) throws Exception{
    String s2 = null;
        int j1 = 0;
        StringBuffer stringbuffer = new StringBuffer();
        int j2 = 0;
        int[] flags = PdfDocument.getFlags();
        // The list holds byte values boxed as Integer.
        Object[] dummyObj = list.toArray();
        byte[] dummyBytes = new byte[dummyObj.length];
        for(int b =0; b < dummyObj.length; b++){
            Integer integ = (Integer) dummyObj[b];
            dummyBytes[b] = integ.byteValue();
            if(flags != null) break;
        }
        try
        {
            s2 = new String(dummyBytes, "ISO-8859-1");
        }
        catch(Exception e) {  throw new MergerException(stringTable[18]); }
        String s4 = s2.trim();
        // If the marker s does not occur, nothing below runs.
        if(s4.indexOf(s) > -1) 
        {
            j1 = s4.indexOf(s);
            int l = -1;
            int j = j1;
            while(j > -1)
            {
                // l is the start of the next s1 at or after the current s.
                l = s4.indexOf(s1, j);
                if(j > -1 && l > j)
                {
                    int cursor = j - j2;
                    cursor += j2;
                    try
                    {
                        // cursor equals j, so this copies the text from the end of the previous
                        // run up to the marker.
                        stringbuffer.append(s4.substring(j2, cursor));
                    }
                    catch(Exception ex){  throw wrapException(wrapException(ex)); }
                    // This is an identity comparison, so only the literal "q" takes the
                    // one-character skip. Other markers skip two characters.
                    if(s == "q")
                    {
                        l++;
                        if(flags != null)
                            l += 2;
                    } else
                    {
                        l += 2;
                    }
                }
                if(l > -1){
                    try
                    {
                        if(l == s4.length() + 1)
                            l--;
                    }
                    catch(Exception ex){  throw wrapException(ex); }
                    j = s4.indexOf(s, l);
                }
                // When no s1 follows, the rest of the text from j2 is kept and the loop ends.
                if((l < 0 || flags != null) && j > l) {
        
                    stringbuffer.append(s4.substring(j2, s4.length() + j2 - j2));
                    j = -1;
                }
                if(flags != null)break;
                // The next kept run starts where the removed one ended.
                j2 = l;
            }

            try {
                boolean quoteHandled = false;
                if(s == "q"){
                    quoteHandled = true;
                    if(l > -1 && l < s4.length() && l + 1 < s4.length())
                    {
                        stringbuffer.append(s4.substring(l + 1, s4.length()));
                        if(flags != null)
                            quoteHandled = false;
                    }
                }
                if(!quoteHandled && l > -1){
                   if(l < s4.length() && l + 2 < s4.length())
                   {
                        l += 2;
                        stringbuffer.append(s4.substring(l, s4.length()));
                    }
                }
            }
            catch(Exception ex){  throw wrapException(ex); }

            String s5 = stringbuffer.toString();
                    
            byte[] myBytes;
            try {
                    
                // Re-encodes through the platform default charset and the named charset before
                // rebuilding the list.
                myBytes = new String(s5.getBytes(), "ISO-8859-1").getBytes();
            }
            catch(Exception ex)
            { throw new MergerException(stringTable[18]); }
                    
            list = new ArrayList(myBytes.length);
                    
            for( int x = 0; x < myBytes.length; x++){
                        
                list.add(new Integer(myBytes[x]));
                        
                if(flags != null) break;
            }
        }
    }

	/**
	 * Parses the text objects (BT ... ET) of a content stream. Bytes outside of
	 * text objects are collected as a pending operand.
	 */
	private void processContent(byte[] content, ContentBuilder textData) throws Exception {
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
	            IntHolder localOffset = new IntHolder(i);
	            // readOperand advances localOffset. The scan position is taken from it only after
	            // the operand bytes are trimmed.
	            byte[] tempOperand = readOperand(localOffset, content, (byte)0);
	            String operandText;
	            try {
		              operandText = new String(tempOperand, "ISO-8859-1");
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
		            	    operandText = normalizeTextLine(trimmedLine, operandText);
		            	  }
		            	  // TL on its own takes the pending operand as its value
		            	  else if ((operandText.charAt(operandText.length() - 2) == 'T')
		            	      && (operandText.charAt(operandText.length() - 1) == 'L')
		            	      && (operandText.length() == 2)) {
		            	    fontHeight = getFloatData(trimmedLine);
		            	  }
		            	  else {
		            	    if (trimmedLine.matches("Tf") && (buffer == null)) {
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
	            	              if(operatorSuffix.equals("Tf")){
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
	            	              else if (operatorSuffix.equals("TL")) {
	            	            	  followLeading.value=true;
	            	            	  fontHeight = parseLastFloat( operandText );
	            	              }
	            	              else if(operatorSuffix.equals("Tm") || operatorSuffix.equals("Td") || operatorSuffix.equals("TD")){

	            	            	  if (operandText.length() > 2) {
	            	            	    // The operator is used only when a space or newline
	            	            	    // separates it from its operands.
	            	            	    if(operandText.charAt(operandText.length() - 3 ) == ' ' ||operandText.charAt(operandText.length() - 3 ) == '\n'){
	            	            		  currentLine = adjustTextPosition(operandText, line, qFlag, followLeading, offsetTextFlag, lastLine, buildingOperand, segmentMatrix, nextLineFlag);
	            	            	    }
	            	            	  }

	            	            	  // The fourth space-separated value of the current line is
	            	            	  // used, or of the last saved line when there is none. With
	            	            	  // Tm it replaces width; otherwise it scales
	            	            	  // width. For example, width 0.5 with a value of -12 gives 6.
	            	            	  if(width <= 1.0F && (currentLine != null || lastLine != null )  ){
	            	            		  String[] tdvalues=null;
	            	            		  if(currentLine != null){tdvalues=currentLine.split(" ");}
	            	            		  else tdvalues=lastLine.split(" ");
	            	            		  if(operatorSuffix.equals("Tm")){
	            	            			  width = Math.abs(Float.parseFloat( tdvalues[3]));
		                                 if(flags!=null){
		            	            		  width *= Math.abs(Float.parseFloat( tdvalues[3]));
		            	            	  }
		            	            	} else {
	            	            			  width*=Math.abs(Float.parseFloat( tdvalues[3]));
	            	            		}
	            	            	  }

	            	            	  // Cleared once a positioning operator has been handled. It
	            	            	  // is set again by BT and by ET.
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
		            if(operandText.equals("BT"))
		            	nextLineFlag.value = true;

		    		  if (operandText.endsWith("Tc") || operandText.endsWith("Tw") || operandText.endsWith("g")||
		    	                operandText.endsWith("RG") || operandText.equals("EMC") || operandText.equals("") ) {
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
		    	              operandText = normalizeTextLine( trimmedLine, operandText ).trim().replaceAll("\n", "");

		    	              try{
		    	                operand = operandText.getBytes("ISO-8859-1");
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
										buildingOperandStr = new String(tempOutReBuild,"ISO-8859-1");
									}
									catch (Exception ex) {
										throw new MergerException(stringTable[18]);
									}

						            // With no font state yet, it is parsed from the bytes
						            // collected outside the text. A result is cached in buffer2,
						            // and an empty result restores buffer from that cache.
						            if (buffer.length() == 0) {
					                      yResult = parseFontSize( buildingOperandStr, buffer );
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
					                    fontHeight = getFloatData(buildingOperandStr);
					                  }
					             }
					             else {
					               yResult = leading;
					               leading = width;
					             }

							               if (probablyCorrectOutputString(operandText)) {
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
							                 buffer = resolveValue( leadingRef, buffer, buffer2, yResult, currentLine );
							                 float value = leadingRef.value;
							                 BooleanRef newLine = new BooleanRef(true);
							                 FloatRef valueRef = new FloatRef(value);
							                 textData = appendElements( operandText, textData, operand, newLine, null, valueRef, line, buffer,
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

	/**
	 * Reads one operand from data starting at holder.value and advances holder.value past it, so
	 * the caller's position always moves. A token ending in ')' or ']' may take the two-byte
	 * operator that follows it.
	 */
	private byte[] readOperand(IntHolder holder, byte[] data,byte delimiter) throws Exception{
		ArrayList operands = new ArrayList();
		boolean int_isQuote = PdfDocument.getFlags()!=null;
		holder.value = readTextToken(data, holder.value,operands);
		if(data[holder.value-1]==')' || data[holder.value-1]==']' )
		{
			// skip the blanks in front of the text operator
			while(data[holder.value+1]==' ')
			{
				holder.value++;
				if(int_isQuote)
					break;
			}
			String operand="";
			try{
				// Any failure here, including fewer than two bytes left after the blanks, is
				// rethrown as a MergerException.
				operand=new String(data,holder.value+1,2,"ISO-8859-1");
			}
			catch(Exception e){
				throw new MergerException(stringTable[18]);
			}

			if( operand.equals("Tj") ||  operand.equals("TJ") ||  operand.equals("'") ||  operand.equals("\"") ||  operand.equals("Tf") ||  operand.equals("Tm") ||  operand.equals("Td") ||  operand.equals("TD"))
			{
				operands.add(new Byte(data[holder.value+1]));
				operands.add(new Byte(data[holder.value+2]));
				holder.value+=2;
			}

		}
		// At most one delimiter byte is consumed, and only while still inside the array.
		if(holder.value<data.length)
		{
			if(data[holder.value]==delimiter)
				holder.value++;
		}
		Object[] oper=operands.toArray();
		byte[] finalBytes = new byte[oper.length];
		for(int i=0;i<oper.length;i++)
		{
			finalBytes[i]=((Byte)oper[i]).byteValue();
			if(int_isQuote)
				break;
		}
		return finalBytes;
	}

	/**
	 * Keeps the first size elements; size must not exceed src.length.
	 */
	private byte[] copyBytes(byte[] src,int size)
	{
		byte[] dest= new byte[size];
		System.arraycopy(src,0,dest,0,size);
		return dest;
	}

	/**
	 * Each Integer is narrowed to its low eight bits before decoding. Float.MIN_VALUE in either
	 * slot means no value was found.
	 */
	private float[] parseFloatPair(ArrayList Ing) throws Exception
	{
		int currentIndex = 0;
		float[] grabbed = new float[2];
		boolean int_isQuote = PdfDocument.getFlags()!=null;
		grabbed[0]=Float.MIN_VALUE;
		grabbed[1]=Float.MIN_VALUE;
		Object[] oper=Ing.toArray();
		byte[] tempInt=new byte[oper.length];
		for(int i=0;i<oper.length;i++)
		{
			tempInt[i]= ((Integer)oper[i]).byteValue();
			if(int_isQuote)
				break;
		}
		String Combined = "";
		try{
			Combined=new String(tempInt,"ISO-8859-1");
		}
		catch(Exception e){
			throw new MergerException(stringTable[18]);
		}
		Combined=Combined.trim();
		if(Combined.indexOf("cm")!=-1)
		{
			currentIndex = Combined.lastIndexOf("cm");
			String currentWs = Combined.substring(0,currentIndex);
			int previousIndex = currentWs.lastIndexOf("cm");
			// The segment runs from two characters past the previous marker to two characters past
			// the last one, so the last marker's own two characters stay in it.
			String retrieved = previousIndex!=-1
					? Combined.substring(previousIndex+2,currentIndex+2).trim()
					: Combined.substring(0,currentIndex+2).trim();
			grabbed = getOffsets(retrieved.replace('\n', ' '));
			// add up the offsets of the earlier segments while no positive offset was found
			while(grabbed[0]<=0 && grabbed[1]<=0 && previousIndex!=-1)
			{
				float[] tempData=getOffsets(currentWs.substring(0,previousIndex+2).trim().replace('\n', ' '));
				if(grabbed[0]==Float.MIN_VALUE) grabbed[0]=0;
				if(grabbed[1]==Float.MIN_VALUE) grabbed[1]=0;

				if(tempData!=null)
				{
					grabbed[0]+=tempData[0];
					grabbed[1]=tempData[1]+grabbed[1];
				}
				currentWs = currentWs.substring(0,previousIndex);
				previousIndex = currentWs.lastIndexOf("cm");

				if(int_isQuote)
					break;
			}
		}
		int index2 = Combined.lastIndexOf("/");
		if(index2!=-1 && index2>currentIndex)
		{
			// A match after the last marker that is followed by "Do" discards both values again.
			Combined = Combined.substring(Combined.indexOf(' ',index2)).trim();
			if(Combined.charAt(0)=='D' && Combined.charAt(1)=='o')
			{
				grabbed[0]= Float.MIN_VALUE;
				grabbed[1]= Float.MIN_VALUE;
			}
		}
		return grabbed;
	}

	private int[] copyInts(int[] src,int size)
	{
		int[] dest= new int[size];
		System.arraycopy(src,0,dest,0,size);
		return dest;
	}

	/**
	 * Splits the bytes after each 'T' followed by f, m, d, L or D. Bytes after the last such pair
	 * are dropped, and at most ten pieces fit in the array.
	 */
	private String[] splitOperands(byte[] opBinary) throws Exception{
		String[] operands = new String[10];
		boolean int_isQuote = PdfDocument.getFlags()!=null;
		ArrayList op = new ArrayList();
		int operandCount = 0;
		for(int x=0;x<opBinary.length;)
		{
			byte byteValue=0;
			try{
				byteValue = opBinary[x];
			}
			catch(Exception e){throw wrapException(e);}
			switch(byteValue){
				case 84:
					byte byteValue2=0;
					try{
						byteValue2=opBinary[x+1];
					}
					catch(Exception e){throw wrapException(e);}
					if(byteValue2=='f' || byteValue2=='m' ||  opBinary[x+1]=='d' ||  opBinary[x+1]=='L' ||  opBinary[x+1]=='D')
					{
						op.add(new Byte(opBinary[x]));
						op.add(new Byte(opBinary[x+1]));
						x=x+2;

						Object[] oper1=op.toArray();
						byte[] finalBytes = new byte[oper1.length];
						for(int i=0;i<oper1.length;i++)
						{
							finalBytes[i]=((Byte)oper1[i]).byteValue();
							if(int_isQuote)
								break;
						}
						try{
							operands[operandCount]=new String(finalBytes,"ISO-8859-1");
						}
						catch(Exception e){throw new MergerException(stringTable[18]);}
						operands[operandCount]=operands[operandCount].trim();
						operandCount++;
						op= new ArrayList();
						if(!int_isQuote)
							continue;
					}
				// A 'T' not followed by one of those letters falls through and is kept as an
				// ordinary byte.
				default:
					op.add(new Byte(opBinary[x]));
					x++;
			}
			if(int_isQuote)
				break;
		}
		return copyStrings(operands,operandCount);
	}

	private String[] copyStrings(String[] src,int size)
	{
		String[] dest= new String[size];
		System.arraycopy(src,0,dest,0,size);
		return dest;
	}

	private float parseLastFloat(String strNum) {

		boolean int_isQuote = PdfDocument.getFlags()!=null;
		int last = strNum.trim().indexOf("TL");
		int start = strNum.indexOf(" ");

		if(start != last-1)
		{
			// start follows the blank before the one at next
			int next = start;
			while(true)
			{
				if(start==-1 || next>=last-1)
				{
					if(strNum.charAt(last-1)==' ')
						return Float.parseFloat(strNum.substring(start,last-1-start).trim());
					else return Float.MIN_VALUE;
				}
				int following = strNum.indexOf(" ",next+1);
				if(int_isQuote) break;
				start = next;
				next = following;
			}
		}
		start = 0;
		if(strNum.charAt(last-1)==' ')
			return Float.parseFloat(strNum.substring(start,last-1-start).trim());
		else return Float.MIN_VALUE;
	}

	/**
	 * Returns the same exception, so the original type and stack trace reach the caller.
	 */
	private static Exception wrapException(Exception e){

		return e;
	}

	/**
	 * Td or TD on its own, or Tm with fewer than six parts, takes previousOp in front, with a
	 * blank added if neither side has one. For example, "100 200" and "Td" give "100 200 Td". Both
	 * strings must be non-empty, and op needs at least two characters.
	 */
	private String normalizeTextLine(String previousOp,String op) throws Exception{
		op=op.trim();
		boolean int_isQuote = PdfDocument.getFlags()!=null;
		int opNum = op.split(" ").length;
		if(op.charAt(op.length()-2)!='T')
			return op;
		if(op.charAt(op.length()-1)=='d' || op.charAt(op.length()-1)=='D')
		{
			if(opNum>=2) return op;
			if(previousOp.charAt(previousOp.length()-1)!=' ' && op.charAt(0)!=' ')
			{
				op=previousOp+" "+op;
				if(!int_isQuote)
					return op;
			}
			op=previousOp+op;
			if(!int_isQuote)
				return op;
		}
		if(op.charAt(op.length()-1)=='m' && opNum<6)
		{
			if(previousOp.charAt(previousOp.length()-1)!=' ' && op.charAt(0)!=' ')
			{
				op=previousOp+" "+op;
				if(!int_isQuote)
					return op;
			}
			op=previousOp+op;
		}
		return op;
	}

	private void addFontOperators(ArrayList opCandidates) throws Exception {
		extractBetween(opCandidates, "q", "Q");
		return;
	}

	
	/**
 	* Parses the two numbers that end the operands of an operator string.
 	*/
	private float[] getOffsets(String stOpDataCopy) throws Exception {
		float xyOffsets[] = new float[2];
		boolean debugFlag = PdfDocument.getFlags() != null;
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
		String st = new String(arrChar).trim().replaceAll("\\s+", " ");
		String[] stArr = st.split(" ");
		int subStart = 0;
		if (stArr.length > 1) {
			// Tokens up to and including the first one that matches the listed table entries are
			// dropped.
			for (int j = 0; j < stArr.length;) {
				try {
					if (stArr[j].equals("Tc") || stArr[j].equals("Tw")|| stArr[j].equals("Ts") || stArr[j].equals("Tz") || stArr[j].equals("Tr")) {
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
		String stRevData = opData.replaceAll("\\s+", " ");
		boolean debugFlag = PdfDocument.getFlags() != null;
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
		boolean debugFlag = PdfDocument.getFlags() != null;
		
		String stTOp = stOp.trim();
		if(stTOp.matches("TL")){
			
			int nPoint = stTOp.indexOf("TL")+2+1;
			String stFSubStr = stTOp.substring(0,nPoint ).trim();
			String[] szFSPart = stFSubStr.split(" ");
			// The token just before the operator is the number.
			String stF = szFSPart[szFSPart.length-2];
			if(stF.length()>1){
				String stFSBuffer = null;
				if(stF.matches("TL")){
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
		boolean debugFlag = PdfDocument.getFlags() != null;		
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

	public PageDimensionsBuilder getPageInfo() {
		this.load();
		return this.contentStream2;
	}

	public PdfAnnotationList getFontSet() {
		this.load();
		return this.fontInfo;
	}

	ResourceDictionary getPageBox() {
		this.load();
		return this.contentStream;
	}

	PdfAnnotationList getFontMap() {
		this.load();
		return this.fontInfo;
	}

	// The object number the annotations of the page refer to it by (its /P entry).
	int getReferenceNumber() {
		return this.getPageNumber();
	}

	/**
	 * The order matters: fonts are loaded before the content stream is processed, and resources
	 * are resolved last against the same contents. A GeneratorException from any step is rewrapped
	 * by wrapException.
	 */
	public void parse(ContentBuilder contentBuilder) throws Exception {
		try {
			if (this.getPageBox().getFonts() != null) {
				this.parseEntries(this.getPageBox().getFonts());
			}
		} catch (GeneratorException ex) {
			throw wrapException(ex);
		}

		final byte[] contents = this.getContents();
		if (contents != null) {
			try {
				this.processContent(contents, contentBuilder);
			} catch (GeneratorException ex) {
				throw wrapException(ex);
			}
		}

		final PdfDictionary resources = this.getPageBox().getXObjects();
		if (resources != null && contents != null) {
			try {
				// Left unchanged when the page box has no resources or the page no contents, so
				// getTextBox() then returns null.
				this.cachedResources = this.findPageInStream(contents, resources, contentBuilder);
			} catch (GeneratorException ex) {
				throw wrapException(ex);
			}
		}
	}

	public void setIndex(final int n) {
		this.lastIndex = n;
	}

	void setIndexQuietly(final int n) {
		this.lastIndex = n;
	}

	public int getIndex() {
		return this.lastIndex;
	}

	int getIndexRaw() {
		return this.lastIndex;
	}

	public void setPageNumber(final int lastIndex2) {
		this.lastIndex2 = lastIndex2;
	}

	public int getPageNumber() {
		return this.lastIndex2;
	}

	public int getOrdinal() {
		return this.pageIndex;
	}

	int getOrdinalValue() {
		return this.pageIndex;
	}

	public PageContext getHeader() {
		return this.context;
	}

	String[] getTextLines() {
		return this.excludedNames;
	}

	String[] getAlternateTextLines() {
		return this.alternateTextLines;
	}

	ResourceDictionary getTextBox() {
		return this.cachedResources;
	}

	boolean isFlagged() {
		return this.flag;
	}

	public boolean isFinished() {
		return this.finished;
	}

	BeadList getTextInfo() {
		this.load();
		return this.fontState;
	}

	PdfObject getContentRef() {
		this.load();
		return this.contentRef;
	}

	OperatorState getContentParser() {
		try {
			try {
				this.load();
				// Built once and cached. Later calls, including both getContents() calls in parse,
				// reuse the same OperatorState.
				if (this.contentParser == null) {
					this.contentParser = new OperatorState(this.contentRef, this.cursor.getContext().getDocument().getSource());
				}
			} catch (GeneratorException ex) {
				throw wrapException(ex);
			}
			return this.contentParser;
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	public byte[] getContents() throws Exception {
		try {
			return (this.getContentParser() != null) ? this.getContentParser().getContents() : null;
		} catch (GeneratorException ex) {
			throw wrapException(ex);
		}
	}

	public ObjectResolver getDocumentContext() {
		return this.cursor.getContext().getDocument().getSource().getProvider();
	}

	public PdfDictionary getResources() {
		return this.cursor;
	}

	public String getDictionaryValue(final String s) throws Exception {
		final int hash = PdfName.hash(s);
		final int[] flags = PdfDocument.getFlags();
		DictionaryEntry next = this.cursor.getEntries();
		while (next != null) {
			if (next.getKey().getNumber() == hash) {
				// The hash only narrows the search. The full name is compared too, so two keys
				// with the same hash are not confused.
				if (next.getKey().getName().equals(s)) {
					final PdfObject value = next.getValue();
					try {
						// Decodes the value's raw bytes between start and end with the charset
						// ISO-8859-1, then trims them. A key that is not found yields an
						// empty string.
						return new String(value.getData(), value.getStart(), value.getEnd() - value.getStart(), "ISO-8859-1").trim();
					} catch (UnsupportedEncodingException ex) {
						throw new GeneratorException(PdfPage.stringTable[6] + ex);
					}
				}
			}
			next = next.getNext();
			if (flags != null) {
				break;
			}
		}
		return new String();
	}

	public PageDimensions getDimensions() {
		this.load();
		this.contentStream2.applyDefaultSize();
		return this.contentStream2.toPageDimensions();
	}

	public int getRotate() {
		this.load();
		return this.operandCount;
	}

	public String getText() throws Throwable {
		final PageTextExtractor pageTextExtractor = new PageTextExtractor(1);
		final int[] flags = PdfDocument.getFlags();
		// The first init uses the page's own text lines and fonts. The alternate lines are read
		// only when a text box with fonts exists.
		this.parse(pageTextExtractor.getBlock(0));
		extract: {
			try {
				pageTextExtractor.init(this.excludedNames, this.getPageBox().getFonts(), this.getDocumentContext(), 0);
				if (this.getTextBox() == null) {
					break extract;
				}
				if (this.getTextBox().getFonts() == null) {
					break extract;
				}
				if (this.alternateTextLines != null) {
					pageTextExtractor.init(this.alternateTextLines, this.getTextBox().getFonts(), this.getDocumentContext(), 0);
					if (flags == null) {
						break extract;
					}
				}
				pageTextExtractor.init(this.alternateTextLines, this.getTextBox().getFonts(), this.getDocumentContext(), 0);
			} catch (GeneratorException ex2) {
				throw wrapException(ex2);
			}
		}
		final String s = pageTextExtractor.getText(0);
		try {
			if (!License.isProductLicensed(13)) {
				final StringBuffer sb = new StringBuffer();
				sb.append(PdfPage.stringTable[4]);
				// Text shorter than 256 characters is kept whole. Longer text is cut to at most
				// 280 characters, so a 300-character result keeps 280 and a 260-character one
				// keeps all 260.
				if (s.length() < 256) {
					sb.append(s);
					sb.append(PdfPage.stringTable[8]);
					return sb.toString();
				}
				sb.append(s.substring(0, Math.min(s.length(), 280)));
				sb.append(PdfPage.stringTable[14]);
				return sb.toString();
			} else {
				return s;
			}
		} catch (GeneratorException ex3) {
			throw wrapException(ex3);
		}
	}

	boolean isWhitespace(final byte b) {
		// Only LF, CR and space count here. Tab and form feed do not.
		return b == 10 || b == 13 || b == 32;
	}

	// Reads the page dictionary once, starting from the inherited attributes.
	private void load() {
		try {
			final int[] flags = PdfDocument.getFlags();
			if (!this.parsed) {
				final ObjectResolver resolver = this.cursor.getContext().getDocument().getSource().getProvider();
				try {
					// Inherited values are read first so the page's own entries below can
					// overwrite them. An empty builder stands in when no dimensions are inherited.
					this.contentStream = this.context.getResources(resolver);
					this.operandCount = this.context.getRotation(resolver);
					this.contentStream2 = this.context.getPageList(resolver);
					if (this.contentStream2 == null) {
						this.contentStream2 = new PageDimensionsBuilder();
					}
				} catch (GeneratorException ex) {
					throw wrapException(ex);
				}
				DictionaryEntry entry = this.cursor.getEntries();
				while (entry != null) {
					try {
						// Entries are matched on the hash of their key name.
						switch (entry.getKey().getNumber()) {
							case 5479461:
								// Each recognised entry is marked not included once its value has
								// been taken into a field. The 5380275 case only sets the flag and
								// leaves its entry included.
								entry.setIncluded(false);
								if (flags == null) break;
							case 277293402:
								entry.setIncluded(false);
								if (flags == null) break;
							case 308085382:
								this.contentStream = new ResourceDictionary((PdfDictionary) entry.getValue().resolve(resolver), resolver);
								entry.setIncluded(false);
								if (flags == null) break;
							case 314525777:
								this.operandCount = ((PdfNumber) entry.getValue().resolve(resolver)).getIntValue();
								entry.setIncluded(false);
								if (flags == null) break;
							case 227959193:
								this.contentStream2.setDefaultBox(new PageListEntry((PdfArray) entry.getValue().resolve(resolver)));
								entry.setIncluded(false);
								if (flags == null) break;
							case 63633402:
								this.contentStream2.setFirst(new PageListEntry((PdfArray) entry.getValue().resolve(resolver)));
								entry.setIncluded(false);
								if (flags == null) break;
							case 45249180:
								this.contentStream2.setSecond(new PageListEntry((PdfArray) entry.getValue().resolve(resolver)));
								entry.setIncluded(false);
								if (flags == null) break;
							case 348819642:
								this.contentStream2.setThird(new PageListEntry((PdfArray) entry.getValue().resolve(resolver)));
								entry.setIncluded(false);
								if (flags == null) break;
							case 30097559:
								this.contentStream2.setFourth(new PageListEntry((PdfArray) entry.getValue().resolve(resolver)));
								entry.setIncluded(false);
								if (flags == null) break;
							case 735301909:
								this.contentStream2.setFifth(new PageListEntry((PdfArray) entry.getValue()));
								entry.setIncluded(false);
								if (flags == null) break;
							case 29027271:
								if (entry.getValue().resolve(resolver).getType() == ObjectType.ARRAYOBJECT) {
									// fontInfo stays null unless the value resolves to an array,
									// but the entry is excluded either way.
									this.fontInfo = new PdfAnnotationList(this.cursor.getContext().getDocument().getXref(), (PdfArray) entry.getValue().resolve(resolver), resolver, this);
								}
								entry.setIncluded(false);
								if (flags == null) break;
							case 62652438:
								// The unresolved reference is kept unless it resolves to an array,
								// in which case the array replaces it.
								this.contentRef = entry.getValue();
								final PdfObject resolved = this.contentRef.resolve(resolver);
								if (resolved != null && resolved.getType() == ObjectType.ARRAYOBJECT) {
									this.contentRef = resolved;
								}
								entry.setIncluded(false);
								if (flags == null) break;
							case 664001781:
								this.finished = true;
								entry.setIncluded(false);
								if (flags == null) break;
							case 2:
								this.fontState = new BeadList((PdfArray) entry.getValue().resolve(resolver), resolver, this);
								entry.setIncluded(false);
								if (flags == null) break;
							case 5380275:
								this.flag = true;
								break;
							default:
								break;
						}
					} catch (GeneratorException ex) {
						throw wrapException(ex);
					}
					entry = entry.getNext();
					if (flags != null) {
						break;
					}
				}
				// complete() runs only after every box entry has been applied. parsed is set last,
				// so an exception partway through leaves the page unparsed and the next call reads
				// it again.
				this.contentStream2.applyDefaultSize();
				resolver.reset();
				this.parsed = true;
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	int getOptionFlags() {
		try {
			try {
				// Returns 4 when the document has no options and 31 otherwise.
				return this.cursor.getContext().getDocument().getSecurity() == null ? 4 : 31;
			} catch (GeneratorException ex) {
				throw wrapException(ex);
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	// Rethrows any throwable without declaring it.
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is inferred as an unchecked type, so checked throwables pass without a throws clause.
		// The return type lets callers write "throw sneakyThrow(x)" so the compiler treats the
		// path as ending.
		throw (T) thrown;
	}
}
