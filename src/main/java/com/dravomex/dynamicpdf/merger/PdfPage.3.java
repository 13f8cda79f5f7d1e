package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.GeneratorException;
import java.util.ArrayList;

public class PdfPage
{
	private PageDimensionsBuilder contentStream2;
	private PdfDictionary cursor;
	private int pageIndex;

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
										if(stream[streamCopy]!=')' || stream[streamCopy-1]=='\\')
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
}
