/*
 * Turns a colour written as text into a CmykColor, RgbColor or Grayscale. The caller tests the
 * prefix with one of the startsWith methods and then calls the matching parse method. All of these
 * read the char array given to the constructor. Each parse method scans from index 0 and treats
 * each run of digits or a '.' as the next component. Values preceded by '-' become 0 and values
 * above 1 are capped at 1, while parseNumber moves the shared cursor past each number so the scan
 * resumes after it.
 */
package com.dravomex.dynamicpdf;

class ColorValueParser
{
	
	/**
	 * Kept as given and read by every startsWith and parse method.
	 */
	private char[] input;
	/**
	 * Scan cursor shared by the parse loops and parseNumber, which writes back the index where a
	 * number stopped.
	 */
	private int position;

	ColorValueParser(char[] chars)
	{
		input = chars;
		position = 0;
	}
	//Parse the number starting at the given position
	float parseNumber(char[] chars, int position)
	{
		// The position parameter hides the field, and the stopping index is copied to
		// this.position before returning. Whole and fraction digits build one int that is divided
		// by 10 per fraction digit: for "12.5", wholeNumber becomes 125 and divisor becomes 10,
		// giving 12.5.
		boolean leadingZeros = true;
		int wholeNumber = 0;
		
		do
		{
			// Leading zeros are skipped first, so "007" is read as 7. The do-while body runs once,
			// since leadingZeros is cleared straight after.
			while(chars[position] == '0')
			{
				if(position < (chars.length - 1))
					position++;
				else
					break;
			}
			leadingZeros = false;
			
			while(isDigit(chars[position]))
			{
				wholeNumber = (wholeNumber * 10) + (chars[position] - 48);
				
				// At the last index the cursor stays on the final character instead of leaving the
				// array, so the caller's own increment ends its loop.
				if(position < (chars.length - 1))
					position++;
				else
					break;
			}
		}
		while(leadingZeros);
		
		// For "0.5", the zero loop stops on '.' and no whole digits are read. The cursor then
		// moves to '5', and 5/10 gives 0.5 with position left on the character after '5'.
		if(chars[position] == '.')
		{
			if(position < (chars.length - 1))
				position++;
		
			int divisor = 1;
			while(isDigit(chars[position]))
			{
				wholeNumber = (wholeNumber * 10) + (chars[position] - 48);
				divisor *= 10;
				if(position < (chars.length - 1))
					position++;
				else
					break;
			}
			this.position = position;
			return (float) wholeNumber / (float) divisor;
		}
		
		// Without a '.', the integer is returned unchanged and position points at the first
		// non-digit, or at the last character.
		this.position = position;
		return wholeNumber;
	}
	
	//What color do we have?
	//Every character up to the final k must follow c, m, y, k in order
	boolean startsWithCmyk()
	{
		// Gives true when c, m, y, k appear in any case and in order from index 0 and the scan
		// reaches k, or when the input ends before a mismatch. So "cmy" and an empty array also
		// give true, while "rgb(…)" fails at index 0.
		int patternMatches = 0;

		for (int i = 0; i <= (input.length - 1); i++)
		{
			if ((input[i] == 'c' || input[i] == 'C') && i == 0)
			{
				patternMatches++;
				continue;
			}

			if ((input[i] == 'm' || input[i] == 'M') && patternMatches == 1)
			{
				patternMatches++;
				continue;
			}
			if ((input[i] == 'y' || input[i] == 'Y') && patternMatches == 2)
			{
				patternMatches++;
				continue;
			}
			if ((input[i] == 'k' || input[i] == 'K') && patternMatches == 3)
				break;

			return false;
		}

		return true;
	}

	//rgb only
	boolean startsWithRgb()
	{
		// Same scheme for r, g, b: "RGB(1,0,0)" breaks at 'B' and gives true.
		int patternMatches = 0;

		for (int i = 0; i <= (input.length - 1); i++)
		{
			if ((input[i] == 'r' || input[i] == 'R') && i == 0)
			{
				patternMatches++;
				continue;
			}

			if ((input[i] == 'g' || input[i] == 'G') && patternMatches == 1)
			{
				patternMatches++;
				continue;
			}

			//all of them in order
			if ((input[i] == 'b' || input[i] == 'B') && patternMatches == 2)
				break;

			return false;
		}

		return true;
	}
	
	//check for gray
	boolean startsWithGray()
	{
		// Same scheme for g, r, a, y; any other character first gives false.
		int patternMatches = 0;

		for (int i = 0; i <= (input.length - 1); i++)
		{
			if ((input[i] == 'g' || input[i] == 'G') && i == 0)
			{
				patternMatches++;
				continue;
			}

			if ((input[i] == 'r' || input[i] == 'R') && patternMatches == 1)
			{
				patternMatches++;
				continue;
			}

			if ((input[i] == 'a' || input[i] == 'A') && patternMatches == 2)
			{
				patternMatches++;
				continue;
			}
					
			if ((input[i] == 'y' || input[i] == 'Y') && patternMatches == 3)
				break;

			return false;
		}

		return true;
	}
	
	//parse out the color---CMYK
	Color parseCmyk()
	{
		float c = 0, m = 0, y = 0, k = 0;
		// Counts the components already filled. A fifth number returns CmykColor black, and
		// components never reached stay 0.
		int patternMatches = 0;
		
		position = 0;
		while(position <= (input.length - 1))
		{	
			if(isDigit(input[position]) || input[position] == '.')
			{
				if(patternMatches == 0)
				{
					// The character before the number is checked for a minus sign, so a number is
					// expected to follow a prefix character such as '('. A negative number is
					// still parsed so that the cursor skips it.
					if(input[position - 1] == '-')
					{
						parseNumber(input, position);
					 	c = 0;
					}
					else
					{
						c = parseNumber(input, position);
						if(c > 1.0)
							c = 1;
					}
					patternMatches++;
				}

				else if(patternMatches == 1)
				{
					if(input[position - 1] == '-')
					{
						parseNumber(input, position);
					 	m = 0;
					}
					else
					{
						m = parseNumber(input, position);
						if(m > 1.0)
							m = 1;
					}
					
					patternMatches++;
				}
				
				else if(patternMatches == 2)
				{
					if(input[position - 1] == '-')
					{
						parseNumber(input, position);
						y = 0;
					}
					else
					{
						y = parseNumber(input, position);
						if(y > 1.0)
							y = 1;
					}
					patternMatches++;
				}
				
				else if(patternMatches == 3)
				{
					if(input[position - 1] == '-')
					{
						parseNumber(input, position);
						k = 0;
					}
					else
					{
						k = parseNumber(input, position);
						if(k > 1.0)
							k = 1;
					}
					patternMatches++;
				}
				else
					return CmykColor.getBlack();
			}
			
			// After parseNumber this also steps over the separator: in "cmyk(0.5,1,0,0.2)" the
			// cursor sits on ',' after 0.5 and moves to '1'.
			position++;
		}
		
		return new CmykColor(c, m, y, k);
	}
	
	//parse out the color---RGB
	Color parseRgb()
	{
		float r = 0, g = 0, b = 0;
		// Same scan as parseCmyk with three components; a fourth number returns RgbColor black.
		int patternMatches = 0;

		position = 0;
		while(position <= (input.length - 1))
		{	
			if(isDigit(input[position]) || input[position] == '.')
			{
				if(patternMatches == 0)
				{
					if(input[position - 1] == '-')
					{
						parseNumber(input, position);
						r = 0;
					}
					else
					{
						r = parseNumber(input, position);
						if(r > 1.0)
							r = 1;
					}
					patternMatches++;
				}

				else if(patternMatches == 1)
				{
					if(input[position - 1] == '-')
					{
						parseNumber(input, position);
						g = 0;
					}
					else
					{
						g = parseNumber(input, position);
						if(g > 1.0)
							g = 1;
					}
					patternMatches++;
				}
				
				else if(patternMatches == 2)
				{
					if(input[position - 1] == '-')
					{
						parseNumber(input, position);
						b = 0;
					}
					else
					{
						b = parseNumber(input, position);
						if(b > 1.0)
							b = 1;
					}
					patternMatches++;
				}
				else
					return RgbColor.getBlack();
			}
			
			position++;
		}
		
		return new RgbColor(r, g, b);
	}
	
	//parse out the color---Grayscale
	Color parseGray()
	{
		float g = 0;
		int patternMatches = 0;
		
		position = 0;
		while(position <= (input.length - 1))
		{	
			if(isDigit(input[position]) || input[position] == '.')
			{
				if(patternMatches == 0)
				{
					// A negative value here does not advance patternMatches, so a later number can
					// still become the gray value. A second accepted number returns Grayscale
					// black.
					if(input[position - 1] == '-')
					{
						parseNumber(input, position);
					 	g = 0;
					}
					else
					{
						g = parseNumber(input, position);
						
						if(g > 1)
							g = 1;
						
						patternMatches++;
					}
				}
				else
					return Grayscale.getBlack();
			}			
			
			position++;
		}
		
		return new Grayscale(g);
	}
	
	boolean isDigit(char chardigit)
	{
		// Accepts only the ASCII digits '0' to '9' (codes 48 to 57).
		if(chardigit >= 48 && chardigit <= 57)	
			return true;
		else
			return false;
	}

}
