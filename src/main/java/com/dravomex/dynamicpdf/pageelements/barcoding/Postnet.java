/*
 * Draws a POSTNET bar code as an inline image. drawBarCode strips spaces from the value and may
 * append a mod-10 check digit. It then encodes each digit as five elements, each stored as a
 * three-bit column in the shared bits BitSet, with one extra element at each end. writeBars
 * inserts gap columns, reorders the bits row by row and passes them to scaleBits and the writer's
 * writeInlineImage. getSymbolWidth repeats the check-digit rule so the width matches the drawn
 * element count, and bitCount and digitCount carry state from drawBarCode into writeBars.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.FloatRef;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.io.UnsupportedEncodingException;
import java.util.BitSet;

/**
 * <p>Represents a POSTNET bar code.</p>
 *
 */
public class Postnet extends BarCode
    {
        /**
         * Three slots, used as message prefixes by the exceptions thrown in drawBarCode and
         * encodeDigit.
         */
        private static final String[] labels;
        // Fields
        private BitSet bits = new BitSet(1116);
        /**
         * Write position in bits. It is reset at the start of each draw because writeBars raises
         * it while adding gap columns.
         */
        private int bitCount = 0;
        /**
         * Number of encoded characters including any check digit; writeBars uses it to work out
         * how many columns the image has.
         */
        private int digitCount = 0;
        /**
         * Defaults to AUTO; the int value of the setting chooses the check-digit case in
         * drawBarCode and getSymbolWidth.
         */
        private Calculate appendCheckDigit = Calculate.AUTO;

        @Override
        protected void drawBarCode(PageWriter writer)
        {
            // Without this reset, a second draw would write after the bits and gap count left by
            // the first one.
            bitCount = 0;
            byte[] symbol;
            writer.setGraphicsMode();
            if (writer.getDocument().getTag() != null)
            {
                super.writeTag(writer);
            }
            writer.setFillColor(this.getColor());
            // Removes spaces so that, for example, "12345 6789" is encoded as nine digits.
            String value = getValue().replaceAll(" ", "").replaceAll("","");
            // Case 2 adds a check digit only for lengths 5, 9 and 11, case 0 always adds one, and
            // any other value encodes the text as given.
            switch (this.getAppendCheckDigit().getValue())
            {
                case 2:
                {
                    // Only 5, 9 and 11 digit values get a check digit; they fall through.
                        if (value.length() != 5 && value.length() != 9 && value.length() != 11)
                        {
                            try
                            {
                                symbol = value.getBytes("ISO-8859-1");
                            }
                            catch (UnsupportedEncodingException ex)
                            {
                                throw new GeneratorException(labels[0] + ex);
                            }
                            // Lengths such as 7 leave the switch here with no check digit; 5, 9
                            // and 11 reach case 0 through the missing break.
                            break;
                        }
                
                    
                }
                case 0:
                {
                    // One extra byte at the end holds the check digit that computeCheckDigit
                    // writes.
                    symbol = new byte[value.length() + 1];
                    try
                    {
                        byte[] buffer = value.getBytes("ISO-8859-1");
                        System.arraycopy(buffer, 0, symbol, 0, buffer.length);
                    }
                    catch (UnsupportedEncodingException ex)
                    {
                        throw new GeneratorException(labels[0] + ex);
                    }
                    this.computeCheckDigit(symbol);
                    break;
                }
                default:
                {
                    try
                    {
                        symbol = value.getBytes("ISO-8859-1");
                    }
                    catch (UnsupportedEncodingException ex)
                    {
                        throw new GeneratorException(labels[0] + ex);
                    }
                    break;
                }
            }
            FloatRef location = new FloatRef(this.getX());
            // Set before encoding so writeBars can compute the column count from the full symbol
            // length.
            digitCount = symbol.length;
            // The elements added at both ends make the total digits*5+2, the count that
            // getSymbolWidth and writeBars assume.
            this.appendSpace();
            for (int a = 0; a < symbol.length; a++)
            {
                this.encodeDigit(symbol[a]);
            }
            this.appendSpace();
            this.writeBars(bits, writer);
            if (writer.getDocument().getTag() != null) { Tag.writeEndTag(writer);}
        }

        /**
         * Gets a value that specifies whether a check digit will be appended to the
         * Postnet bar code.
         */
        public Calculate getAppendCheckDigit()
        {
            return appendCheckDigit;
        }

        @Override
        public float getSymbolWidth()
        {
            // Must count the check digit the same way drawBarCode does, or the drawn image is
            // stretched to the wrong width.
            String value = this.getValue().replaceAll(" ", "");
            float digits = value.length();
            if (this.getAppendCheckDigit().getValue() == 0)
            {
                digits += 1;
            }
            else if (this.getAppendCheckDigit().getValue() == 2)
            {
                if (value.length() == 5 || value.length() == 9 || value.length() == 11)
                {
                    digits += 1;
                }
            }

            // Each digit has five elements and the two ends add two more. For example, 5 digits
            // with a check digit give 6*5+2 = 32 elements, and the width is 32X - 0.56X = 31.44X.
            digits = ((digits * 5) + 2) * this.getXDimension();
            digits -= (this.getXDimension() * 0.56f);
            return digits;
        }

        /**
         * Sets a value that specifies whether a check digit will be appended to the
         * Postnet bar code.
         */
        public void setAppendCheckDigit(final Calculate value)
        {
            appendCheckDigit = value;
        }

        /**
         * Creates a new Postnet bar code.
         */
        public Postnet(final String value, final float x, final float y)
        {
            super(value, x, y, 9.0f, 3.2727273f);
        }

        // Methods
        private void appendBar()
        {
            // Element of two set bits followed by one clear bit.
            for (int a = 0; a < 2; a++)
            {
                bits.set(bitCount, true);
                bitCount++;
            }
            for (int a = 0; a < 1; a++)
            {
                bits.set(bitCount, false);
                bitCount++;
            }
        }

        private void appendSpace()
        {
            // Element of three clear bits; it also fills both ends of the symbol.
            for (int a = 0; a < 3; a++)
            {
                bits.set(bitCount, false);
                bitCount++;
            }
        }

        private void computeCheckDigit(final byte[] digits)
        {
            int digit;
            int sum = 0;
            // Sums every byte except the last, which is the empty slot for the result.
            for (digit = 0; digit < digits.length - 1; digit++)
            {
                sum += digits[digit] - 48;
            }
            // Picks the digit that brings the sum up to a multiple of ten. For example, 1+2+3+4+5
            // = 15, 15%10 = 5, and 58-5 = 53 gives '5'; a sum ending in 0 gives 58, which the next
            // line turns into '0'.
            digits[digit] = (byte)(58 - sum % 10);
            if (digits[digit] == 58) { digits[digit] = 48; }
        }

        /**
         * Maps ASCII '0' to '9' (48 to 57) onto five elements, two of them appendSpace and three
         * appendBar. Any other byte, such as a letter left in the value, throws.
         */
        private void encodeDigit(final byte digit)
        {
            switch (digit)
            {
                case 48:
                {
                    this.appendSpace();
                    this.appendSpace();
                    this.appendBar();
                    this.appendBar();
                    this.appendBar();
                    break;
                }
                case 49:
                {
                    this.appendBar();
                    this.appendBar();
                    this.appendBar();
                    this.appendSpace();
                    this.appendSpace();
                    break;
                }
                case 50:
                {
                    this.appendBar();
                    this.appendBar();
                    this.appendSpace();
                    this.appendBar();
                    this.appendSpace();
                    break;
                }
                case 51:
                {
                    this.appendBar();
                    this.appendBar();
                    this.appendSpace();
                    this.appendSpace();
                    this.appendBar();
                    break;
                }
                case 52:
                {
                    this.appendBar();
                    this.appendSpace();
                    this.appendBar();
                    this.appendBar();
                    this.appendSpace();
                    break;
                }
                case 53:
                {
                    this.appendBar();
                    this.appendSpace();
                    this.appendBar();
                    this.appendSpace();
                    this.appendBar();
                    break;
                }
                case 54:
                {
                    this.appendBar();
                    this.appendSpace();
                    this.appendSpace();
                    this.appendBar();
                    this.appendBar();
                    break;
                }
                case 55:
                {
                    this.appendSpace();
                    this.appendBar();
                    this.appendBar();
                    this.appendBar();
                    this.appendSpace();
                    break;
                }
                case 56:
                {
                    this.appendSpace();
                    this.appendBar();
                    this.appendBar();
                    this.appendSpace();
                    this.appendBar();
                    break;
                }
                case 57:
                {
                    this.appendSpace();
                    this.appendBar();
                    this.appendSpace();
                    this.appendBar();
                    this.appendBar();
                    break;
                }
                default:
                    throw new InvalidValueBarCodeException(labels[2]);
            }
        }

        private void writeBars(final BitSet symbol, final PageWriter writer)
        {
            final float width = this.getSymbolWidth();
            // Despite its name, this is the column count: n elements plus n-1 gaps between them.
            // For example, 6 characters give 32 elements and 63 columns.
            final int height = ((digitCount * 5) + 2) * 2 - 1;
            final BitSet buffer = new BitSet(bitCount * 2 - 3);
            final int previousBitCount = this.bitCount;
            final BitSet temp = new BitSet(bitCount * 2 - 3);
            // Runs 2n-1 times for n elements. Even steps copy the next three bits of an element,
            // and odd steps insert a gap of three set bits and raise bitCount, which ends at
            // 3*(2n-1).
            for (int a = 0, b = 0, c = 0; a < previousBitCount / 3 * 2 - 1; a++)
            {
                if (a % 2 == 0)
                {
                    for (int s = 0; s < 3; s++)
                    {
                        temp.set(b, symbol.get(c));
                        b++;
                        c++;
                    }
                }
                else
                {
                    for (int s = 0; s < 3; s++)
                    {
                        temp.set(b, true);
                        b++;
                        bitCount++;
                    }
                }
            }
            int a = 0;
            // bitCount / height is 3, the rows per column. This loop moves the column-ordered temp
            // into row-major order: row b takes bit b of every column, stepping by 3.
            for (int b = 0; b < bitCount / height; b++)
            {
                for (int s = b, r = 0; r < height; r++)
                {
                    buffer.set(a, temp.get(s));
                    a++;
                    s += bitCount / height;
                }
            }
            final int pixelWidth = this.getPixelsPerXDimension() * 3;
            // The image is bitCount/3 columns wide (equal to height) and 3 rows tall before
            // scaling by the pixels per X dimension.
            final byte[] samples = scaleBits(buffer, this.getPixelsPerXDimension(), pixelWidth, bitCount / 3, 3);
            // The image is placed at the bar code's x and at y plus its height, stretched to the
            // computed symbol width.
            writer.writeInlineImage(this.getX(), this.getY() + this.getHeight(), width, this.getHeight(), bitCount / 3 * this.getPixelsPerXDimension(), 3 * pixelWidth, samples);
        }

		static {			

			// The packed table holds chunks, each followed by the length of the next one.
			String[] decoded = new String[3];
			int count = 0;
			int end = -1;
			char chunkLength = '\u0014';
			while ("".length() > 0) {
				int start = end + 1;
				decoded[count++] = decodeString(245, toDecodeChars("".substring(start, start + chunkLength)));
				end = start + chunkLength;
				if (end >= "".length())
					break;
				chunkLength = "".charAt(end);
			}
			// Fills the labels field read by the exception messages.
			labels = decoded;

		   
		}
		
		
		
	/**
	 * XORs each character with a key that depends on its position and with the given salt.
	 */
	private static String decodeString(int s,char[] arr){
	// Running this twice with the same salt restores the input, because each XOR cancels itself.
	int count = arr.length;
	for(int a=0;a<count;a++){
	switch (a%7){
	case 0:
		arr[a]=(char)(arr[a]^7^s);
		break;
	case 1:
		arr[a]=(char)(arr[a]^207^s);
		break;
	case 2:
		arr[a]=(char)(arr[a]^3^s);
		break;
	case 3:
		arr[a]=(char)(arr[a]^215^s);
		break;
	case 4:
		arr[a]=(char)(arr[a]^220^s);
		break;
	case 5:
		arr[a]=(char)(arr[a]^52^s);
		break;
	default:
		arr[a]=(char)(arr[a]^93^s);
		break;
	
	}
}
	return new String(arr).intern();
}
	

/**
 * A single-character string has its one char XORed with 93, the same key decodeString uses at
 * positions 6, 13 and so on.
 */
private static char[] toDecodeChars(String x){
char[] ch = x.toCharArray();
int length = ch.length;
if(length<2)
	ch[0]=(char)(ch[0]^93);
return ch;
}
    }
