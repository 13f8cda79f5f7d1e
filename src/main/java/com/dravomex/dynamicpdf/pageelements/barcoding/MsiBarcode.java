package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.io.UnsupportedEncodingException;
import java.util.BitSet;

public class MsiBarcode extends TextBarCode {

    // field containing the appended check digit setting
    private MsiBarcodeCheckDigitMode appendCheckDigit = MsiBarcodeCheckDigitMode.MOD10;

    private int bitIndex = 0;

    // field containing the value cleaned of any delimiters
    private String cleanedValue;

    // field containing the encoded data
    private byte[] encodedData;

    // field containing the decoded string table
    private static final String[] lookupStrings;

    private float barWidth;

    private BitSet bits;

    private int encodedBitLength(byte[] data)
    {
        return 12 * data.length + 7;
    }

    // decodes the string table
    static 
    {
        int keyIndex = -1;
        String[] strArray1 = new String[4];
        int count = 0;
        int length = ""
                .length();
        char chunkLength = '\u0005';
        int position = -1;
        int nextCount = count;
        while (length > 0) {
            int start = position + 1;
            String decoded = toXoredString(127,
                    toCharArrayPadded(""
                    .substring(start, start + chunkLength)));
            nextCount = count + 1;
            strArray1[count] = decoded;
            position = chunkLength + start;
            if (position >= length) {
                break;
            }
            chunkLength = ""
                    .charAt(position);
            count = nextCount;
        }
        int secondLength = ""
                .length();
        char secondChunkLength = '\u001d';
        while (secondLength > 0) {
            keyIndex++;
            String decoded = toXoredString(90,
                    toCharArrayPadded(""
                    .substring(keyIndex, keyIndex + secondChunkLength)));
            int afterCount = nextCount + 1;
            strArray1[nextCount] = decoded;
            keyIndex += secondChunkLength;
            if (keyIndex >= secondLength) {
                break;
            }
            secondChunkLength = ""
                    .charAt(keyIndex);
            nextCount = afterCount;
        }
        lookupStrings = strArray1;
    }
	
	public MsiBarcode(String value, float x, float y, float height) throws Exception {
		super(value, x, y, height, 1);
		cleanValue();
        prepareEncodedData();
	}

	public MsiBarcode(String value, float x, float y, float height, float xDimension) throws Exception {
		super(value, x, y, height, xDimension);
		cleanValue();
        prepareEncodedData();
	}

	public MsiBarcode(String value, float x, float y, float height, float xDimension, Font valueFont, float valueFontSize) throws Exception {
		super(value, x, y, height, xDimension, true, valueFont, valueFontSize);
		cleanValue();
        prepareEncodedData();
	}

	public MsiBarcode(String value, float x, float y, float height, float xDimension, boolean showText) throws Exception {
		super(value, x, y, height, xDimension, showText);
		cleanValue();
        prepareEncodedData();
	}

	public MsiBarcode(String value, float x, float y, float height, Font valueFont, float valueFontSize) throws Exception {
		super(value, x, y, height, 1, true, valueFont, valueFontSize);
		cleanValue();
        prepareEncodedData();
	}

	public MsiBarcode(String value, float x, float y, float height, boolean showText) throws Exception {
		super(value, x, y, height, 1, showText);
		cleanValue();
        prepareEncodedData();
	}

    private static String toXoredString(int flags, char[] chars)
    {
    	String resultString = null;
    	int length = chars.length;
    	for(int i = 0; length > i ; i++) {
    		char c = chars[i];
    		char cVar2 = (char)flags;
    		int xorVal = 0x0c;
    		switch (i % 7) {
			case 0:
				xorVal = 0xd0;
				break;
			case 1:
				xorVal = 0x31;
				break;
			case 2:
				xorVal = 0x0a;
				break;
			case 3:
				xorVal = 0xed;
				break;
			case 4:
			    xorVal = 0xbf;
				break;
			case 5:
				xorVal = 0x70;
				break;
			}
    		chars[i] = (char)(cVar2^xorVal^c);
    	}
    	resultString = (new String(chars)).intern();
        return resultString;
    }
    
    private void addPatternOne()
    {
        bits.set(bitIndex, false);
        bitIndex++;

        bits.set(bitIndex, true);
        bitIndex++;

        bits.set(bitIndex, true);
        bitIndex++;

        barWidth += 3 * getXDimension();
    }

    private void addPatternZero()
    {
        bits.set(bitIndex, false);
        bitIndex++;

        bits.set(bitIndex, false);
        bitIndex++;

        bits.set(bitIndex, true);
        bitIndex++;

        barWidth += 3 * getXDimension();
    }
    
    private void addStartBars()
    {
        bits.set(bitIndex, false);
        bitIndex++;

        bits.set(bitIndex, false);
        bitIndex++;

        bits.set(bitIndex, true);
        bitIndex++;

        barWidth += 3 * getXDimension();
    }

    private void addStopBars()
    {
        bits.set(bitIndex, false);
        bitIndex++;

        bits.set(bitIndex, true);
        bitIndex++;

        bits.set(bitIndex, true);
        bitIndex++;

        bits.set(bitIndex, false);
        barWidth += 3 * getXDimension();
    }

    private BitSet encodeBits(byte[] data, float x) throws Exception
    {
        barWidth = x;

        int ii = 0;
        Resource[] resources = BarCode.getResources();
        bits = new BitSet(encodedBitLength(data));

        addStartBars();
        
        while (ii < data.length)
        {
            encodeDigit(data[ii]);

            ii++;
            if(resources == null) {
                break;
            }
            
        }
        addStopBars();
        
        return bits;
    }

    private void encodeDigit(byte value) throws Exception 
    {
        Resource[] resources = BarCode.getResources();
        try
        {
        	switch(value) {
        	case 48:
        		addPatternOne();
                addPatternOne();
                addPatternOne();
                addPatternOne();
                if(resources != null) {
                    return;
                }
        	case 49:
        		addPatternOne();
                addPatternOne();
                addPatternOne();
                addPatternZero();
                if(resources != null) {
                    return;
                }
        	case 50:
        		addPatternOne();
                addPatternOne();
                addPatternZero();
                addPatternOne();
                if(resources != null) {
                    return;
                }
        	case 51:
        		addPatternOne();
                addPatternOne();
                addPatternZero();
                addPatternZero();
                if(resources != null) {
                    return;
                }
        	case 52:
        		addPatternOne();
                addPatternZero();
                addPatternOne();
                addPatternOne();
                if(resources != null) {
                    return;
                }
        	case 53:
        		addPatternOne();
                addPatternZero();
                addPatternOne();
                addPatternZero();
                if(resources != null) {
                    return;
                }
        	case 54:
        		addPatternOne();
                addPatternZero();
                addPatternZero();
                addPatternOne();
                if(resources != null) {
                    return;
                }
        	case 55:
        		addPatternOne();
                addPatternZero();
                addPatternZero();
                addPatternZero();
                if(resources != null) {
                    return;
                }
        	case 56:
        		addPatternZero();
                addPatternOne();
                addPatternOne();
                addPatternOne();
                if(resources != null) {
                    return;
                }
        	case 57:
        		addPatternZero();
                addPatternOne();
                addPatternOne();
                addPatternZero();
                if(resources != null) {
                    return;
                }
        	default:
        		throw new InvalidValueBarCodeException(lookupStrings[0x1]);

        	}
        }
        catch (GeneratorException ex)
        {
            throw passThrough(ex);
        }
    }

    private void drawText(PageWriter writer, char[] textToDraw, float graphicSymbolWidth)
            throws Exception
    {
        writer.setTextMode();
        Resource[] resources = BarCode.getResources();
        writer.setTextDefaults();
        writer.setFont(getFont(), getFontSize());
        try 
        {
            writer.setFillColor(getTextColor());
            switch (getTextAlign().getValue())
            {
                case 1:
                	writer.write_Tm(getX() + ((
                        graphicSymbolWidth - getFont().getTextWidth(textToDraw, getFontSize())) / 2),
                        getY() + getHeight());
                    if(resources != null) 
                	{
                    	break;
                	}
                case 0:
                	writer.write_Tm(getX(), getY() + getHeight());
                    if(resources != null) 
                    {
                        break;
                    }
                default:
                	writer.write_Tm(getX() + graphicSymbolWidth - getFont().getTextWidth(textToDraw,
                		getFontSize()), getY() + getHeight());
            }
            writer.write_Tj_(textToDraw, false);
        }
        catch (GeneratorException ex)
        {
            throw passThrough(ex);
        }
    }

    // returns the exception unchanged so that callers can rethrow it without wrapping
    private static Exception passThrough(Exception e)
    {
        return e;
    }
    
    // converts the substring to a char array, masking a lone character
    private static char[] toCharArrayPadded(String substring)
    {
       char[] chars = substring.toCharArray();
        if (chars.length < 2)
        {
            chars[0] = (char)(chars[0] ^ 0xc);
        }
        return chars;
    }
    
    private void appendModulo10Check(byte[] data)
    {
        int index = data.length - 0x2;
        int sum = 0;
        boolean odd = true;
        Resource[] resources = BarCode.getResources();
        
        while (index >= 0)
        {
            int digit = data[index] - 0x30;

            if (odd)
            {
                int product = digit * 2;

                // if a one digit product add that to sum
                if (product < 10)
                {
                    sum += product;
                }
                else
                {
                    sum = sum + (product % 10) + (product / 10) % 10;
                    if(resources == null) {
					    sum += product / 10;
                    }
                }

                //flip odd
                odd = !odd;
                if(resources == null) {
                    sum += digit;
                    odd = !odd;
                }
            }
            else
            {
                sum += digit;

                //flip odd
                odd = !odd;
            }

            index--;

            if(resources == null) {
            	break;
            }
        }

        sum = (sum * 9) % 10;

        data[data.length - 1] = (byte)('0' + sum);
    }

    private byte[] appendModulo11Check(byte[] inputData)
    {
        int index = inputData.length - 0x2;
        int sum = 0;
        int multipler = 0x2;

        Resource[] resources = BarCode.getResources();

        while (index >= 0)
        {
            if (multipler > 0x7)
            {
                multipler = 0x2;
            }

            int digit = inputData[index];

            sum += (digit - '0') * multipler;
            multipler++;
            index--;
            if(resources == null) 
            {
            	break;
            }
        }

        int checkDigit = (11 - (sum % 11)) % 11;

        // a check of 10 is written as the two digits 10
        if (checkDigit == 10)
        {
            inputData = java.util.Arrays.copyOf(inputData, inputData.length + 1);
            inputData[inputData.length - 2] = (byte)'1';
            checkDigit = 0;
        }
        inputData[inputData.length - 1] = (byte)('0' + checkDigit);
        return inputData;
    }

    private void cleanValue()
    {
        cleanedValue = getValue().replaceAll(" ", "").replaceAll("", "");
    }

    private void prepareEncodedData() throws Exception
    {
        Resource[] resources = BarCode.getResources();
        try
        {
        	byte[] value = new byte[cleanedValue.length()+1];
        	try
            {
                System.arraycopy(cleanedValue.getBytes("ISO-8859-1"), 0, value, 0, cleanedValue.getBytes("ISO-8859-1").length);
            }
            catch (UnsupportedEncodingException ex) 
        	{
                throw new GeneratorException(lookupStrings[0x3] + ex);
            }
        	
            switch (getAppendCheckDigit().getValue())
            {
                case 1:
                	try
                	{
	                	encodedData = new byte[cleanedValue.length()+1];
	                	try
	                    {
	                    	System.arraycopy(cleanedValue.getBytes("ISO-8859-1"), 0, encodedData, 0, cleanedValue.getBytes("ISO-8859-1").length);
	                    }
	                    catch (UnsupportedEncodingException ex) 
	                	{
	                        throw new GeneratorException(lookupStrings[0x3] + ex);
	                    }
	                	appendModulo10Check(encodedData);
                	}
                	catch(GeneratorException ex)
                	{
                		throw passThrough(ex);
                	}
                	
                    if(resources != null)
                {
                    break;
                }
                case 2:
                	try
                	{
	                	encodedData = new byte[cleanedValue.length()+1];
	                	try
	                    {
	                    	System.arraycopy(cleanedValue.getBytes("ISO-8859-1"), 0, encodedData, 0, cleanedValue.getBytes("ISO-8859-1").length);
	                    }
	                    catch (UnsupportedEncodingException ex)
	                    {
	                        throw new GeneratorException(lookupStrings[0x3] + ex);
	                    }
	                	encodedData = appendModulo11Check(encodedData);
                	}
                	catch(GeneratorException ex)
                	{
                		throw passThrough(ex);
                	}
                    if(resources != null)
                {
                    break;
                }
                case 3:
                    appendModulo10Check(value);
                    encodedData = new byte[value.length + 1];
                    System.arraycopy(value, 0, encodedData, 0, value.length);

                    appendModulo10Check(encodedData);
                    if(resources != null)
                	{
                		break;
                	}
                case 4:
                    value = appendModulo11Check(value);
                    encodedData = new byte[value.length + 1];
                    System.arraycopy(value, 0, encodedData, 0, value.length);

                    appendModulo10Check(encodedData);
                    if(resources != null)
                	{
                		break;
                	}
                default:
                    encodedData = cleanedValue.getBytes("ISO-8859-1");
            }
        }
        catch (GeneratorException ex)
        {
            throw passThrough(ex);
        }
        catch (UnsupportedEncodingException ex)
        {
            throw new GeneratorException(lookupStrings[0x3] + ex);
        }
    }
	
	/**
     * Gets whether and how an MSI check digit is appended to the barcode.
     * return MsiBarcodeCheckDigitMode enumeration value indicating
     * at what point a check digit should be appended. The default value is
     * MsiBarcodeCheckDigitMode.MOD10.
     */
    public MsiBarcodeCheckDigitMode getAppendCheckDigit()
    {
        return appendCheckDigit;
    }

    @Override
    protected void drawBarCode(PageWriter writer)
    {
        try
        {
            char[] textToDraw = null;
            try
            {
                bitIndex = 0;
                writer.setGraphicsMode();
                if (writer.getDocument().getTag() != null)
                {
                    super.writeTag(writer);
                }
            }
            catch (Exception ex) 
            {
                throw passThrough(ex);
            }
            writer.setFillColor(getColor());
            super.getX();
            float y0 = super.getHeight();
            float graphicSymbolWidth;
            try
            {
                BitSet bits = encodeBits(encodedData, getX());
                graphicSymbolWidth = barWidth;
                if (getShowText())
                {
                    y0 -= getFontSize();
                }
                float x1 = getSymbolWidth();
                byte[] colorSpace = null;
                int width = (bitIndex + 1) * getPixelsPerXDimension();
                colorSpace = BarCode.scaleBits(bits, getPixelsPerXDimension(), 1, bitIndex + 1, 1);
                writer.writeInlineImage(getX(), getY() + y0, x1, (int) y0, width, 1, colorSpace);
            }
            catch (Exception e)
            {
                throw new InvalidValueBarCodeException(lookupStrings[0x2]);
            }

            if (getShowText())
            {
                textToDraw = new String(encodedData).toCharArray();

                drawText(writer, textToDraw, graphicSymbolWidth - getX());
            }

            try
            {
                if (writer.getDocument().getTag() != null)
                {
                    writer.setGraphicsMode();
                    Tag.writeEndTag(writer);
                }
            }
            catch (Exception ex)
            {
                throw passThrough(ex);
            }
        }
        catch (Throwable thrown)
        {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public float getSymbolWidth()
    {
        return (12 * encodedData.length + 7) * getXDimension();
    }

    /**
     * Sets whether and how an MSI check digit is appended to the barcode.
     * param value MsiBarcodeCheckDigitMode enumeration value
     * indicating at what point a check digit should be appended. The default
     * value is MsiBarcodeCheckDigitMode.MOD10.
     */
    public void setAppendCheckDigit(MsiBarcodeCheckDigitMode value)
    {
        appendCheckDigit = value;
        try
        {
            prepareEncodedData();
        }
        catch (Exception ex)
        {
            throw sneakyThrow(ex);
        }
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
