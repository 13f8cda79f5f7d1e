package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.pageelements.NumberingType;

public class NumberingFormatter
{
    private int start;
    private NumberingStyle style;
    private NumberingType type;
    
    private static String decode(int key, char[] data)
    {
        for (int i = 0, end = data.length; end > i; i++)
        {
            int n = 0;
            switch (i % 7)
            {
                case 0:
                    n = 23;
                    break;
                case 1:
                    n = 213;
                    break;
                case 2:
                    n = 102;
                    break;
                case 3:
                    n = 214;
                    break;
                case 4:
                    n = 212;
                    break;
                case 5:
                    n = 212;
                    break;
                default:
                    n = 84;
            }
            data[i] = (char) (n ^ key ^ data[i]);
        }
        return new String(data).intern();
    }
    
    private static final String[] symbols;
    
    static
    {
        String[] temp = new String[51];
        int j = 0;
        // Each packed entry is preceded by a char holding its length
        String s = "";
        int l = s.length();
        char len = '\u0002';
        int i = -1;
        while (l > 0)
        {
            int begin = i + 1;
            temp[j++] = decode(255, toChars(s.substring(begin, begin + len)));
            i = begin + len;
            if (i >= l)
                break;
            len = s.charAt(i);
        }
        s = "";
        l = s.length();
        len = '\u0002';
        i = -1;
        while (l > 0)
        {
            int begin = i + 1;
            temp[j++] = decode(60, toChars(s.substring(begin, begin + len)));
            i = begin + len;
            if (i >= l)
                break;
            len = s.charAt(i);
        }
        symbols = temp;
    }
    
    public NumberingFormatter(NumberingType numberingType)
    {
        type = numberingType;
        start = 0;
    }
    
    public NumberingFormatter(NumberingStyle numberingStyle)
    {
        style = numberingStyle;
        start = 0;
    }
    
    private char[] toDigits(int number)
    {
        StringBuffer stringBuffer = new StringBuffer("").append(number);
        return stringBuffer.toString().toCharArray();
    }
    
    private static char[] toChars(String input)
    {
        char[] temp = input.toCharArray();
        if (temp.length < 2)
            temp[0] ^= 84;
        return temp;
    }
    
    private char[] toRoman(int start)
    {
        if (start == 0) return new char[0];
        else if (start > 3999) return symbols[28].toCharArray();
        
        int thousAmount = start / 1000;
        int thousRemainder = start % 1000;
        
        int hundAmount = thousRemainder / 100;
        int hundRemainder = thousRemainder % 100;
        
        int tenAmount = hundRemainder / 10;
        int tenRemainder = hundRemainder % 10;
        
        int unitsAmount = tenRemainder;
        
        // Construct the result
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(thousandsDigit(thousAmount));
        stringBuffer.append(hundredsDigit(hundAmount));
        stringBuffer.append(tensDigit(tenAmount));
        stringBuffer.append(unitsDigit(unitsAmount));
        
        return stringBuffer.toString().toCharArray();
    }
    
    private String thousandsDigit(int thousandsDigit)
    {
        String result;
        
        switch (thousandsDigit)
        {
            case 1:
                result = "";
                break;
            case 2:
                result = symbols[39];
                break;
            case 3:
                result = symbols[12];
                break;
            case 0:
            default:
                result = new String();
                break;
        }
        
        return result;
    }
    
    private String hundredsDigit(int hundredsDigit)
    {
        String result;
        
        switch (hundredsDigit)
        {
            case 1:
                result = "";
                break;
            case 2:
                result = symbols[48];
                break;
            case 3:
                result = symbols[4];
                break;
            case 4:
                result = symbols[17];
                break;
            case 5:
                result = "";
                break;
            case 6:
                result = symbols[21];
                break;
            case 7:
                result = symbols[24];
                break;
            case 8:
                result = symbols[32];
                break;
            case 9:
                result = symbols[18];
                break;
            case 0:
            default:
                result = "";
                break;
        }
        
        return result;
    }
    
    private String tensDigit(int tensDigit)
    {
        String result;
        
        switch (tensDigit)
        {
            case 1:
                result = "";
                break;
            case 2:
                result = symbols[49];
                break;
            case 3:
                result = symbols[7];
                break;
            case 4:
                result = symbols[33];
                break;
            case 5:
                result = "";
                break;
            case 6:
                result = symbols[5];
                break;
            case 7:
                result = symbols[15];
                break;
            case 8:
                result = symbols[50];
                break;
            case 9:
                result = symbols[0];
                break;
            case 0:
            default:
                result = "";
                break;
        }
        
        return result;
    }
    
    private String unitsDigit(int unitsDigit)
    {
        String result;
        
        switch (unitsDigit)
        {
            case 1:
                result = "";
                break;
            case 2:
                result = symbols[25];
                break;
            case 3:
                result = symbols[46];
                break;
            case 4:
                result = symbols[41];
                break;
            case 5:
                result = "";
                break;
            case 6:
                result = symbols[34];
                break;
            case 7:
                result = symbols[40];
                break;
            case 8:
                result = symbols[6];
                break;
            case 9:
                result = symbols[36];
                break;
            case 0:
            default:
                result = "";
                break;
        }
        
        return result;
    }
    
    private char[] toLowerRoman(int start)
    {
        if (start == 0) return new char[0];
        else if (start > 3999) return symbols[28].toCharArray();
        
        int thousAmount = start / 1000;
        int thousRemainder = start % 1000;
        
        int hundAmount = thousRemainder / 100;
        int hundRemainder = thousRemainder % 100;
        
        int tenAmount = hundRemainder / 10;
        int tenRemainder = hundRemainder % 10;
        
        int unitsAmount = tenRemainder;
        
        // Construct the result
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(lowerThousandsDigit(thousAmount));
        stringBuffer.append(lowerHundredsDigit(hundAmount));
        stringBuffer.append(lowerTensDigit(tenAmount));
        stringBuffer.append(lowerUnitsDigit(unitsAmount));
        
        return stringBuffer.toString().toCharArray();
    }
    
    private String lowerThousandsDigit(int thousandsDigit)
    {
        String result;
        
        switch (thousandsDigit)
        {
            case 1:
                result = "";
                break;
            case 2:
                result = symbols[16];
                break;
            case 3:
                result = symbols[23];
                break;
            case 0:
            default:
                result = "";
                break;
        }
        
        return result;
    }
    
    private String lowerHundredsDigit(int hundredsDigit)
    {
        String result;
        
        switch (hundredsDigit)
        {
            case 1:
                result = "";
                break;
            case 2:
                result = symbols[27];
                break;
            case 3:
                result = symbols[47];
                break;
            case 4:
                result = symbols[37];
                break;
            case 5:
                result = "";
                break;
            case 6:
                result = symbols[29];
                break;
            case 7:
                result = symbols[42];
                break;
            case 8:
                result = symbols[30];
                break;
            case 9:
                result = symbols[2];
                break;
            case 0:
            default:
                result = "";
                break;
        }
        
        return result;
    }
    
    private String lowerTensDigit(int tensDigit)
    {
        String result;
        
        switch (tensDigit)
        {
            case 1:
                result = "";
                break;
            case 2:
                result = symbols[3];
                break;
            case 3:
                result = symbols[10];
                break;
            case 4:
                result = symbols[35];
                break;
            case 5:
                result = "";
                break;
            case 6:
                result = symbols[22];
                break;
            case 7:
                result = symbols[8];
                break;
            case 8:
                result = symbols[9];
                break;
            case 9:
                result = symbols[20];
                break;
            case 0:
            default:
                result = "";
                break;
        }
        
        return result;
    }
    
    private String lowerUnitsDigit(int unitsDigit)
    {
        String result;
        
        switch (unitsDigit)
        {
            case 1:
                result = "";
                break;
            case 2:
                result = symbols[11];
                break;
            case 3:
                result = symbols[31];
                break;
            case 4:
                result = symbols[43];
                break;
            case 5:
                result = "";
                break;
            case 6:
                result = symbols[26];
                break;
            case 7:
                result = symbols[44];
                break;
            case 8:
                result = symbols[19];
                break;
            case 9:
                result = symbols[38];
                break;
            case 0:
            default:
                result = "";
                break;
        }
        
        return result;
    }
    
    private char[] toUpperLetters(int start)
    {
        int[] flags = IntHolder.getShared();
        if (start > 260) return symbols[13].toCharArray();
        
        else if (start == 0) return new char[0];
        
        char[] result;
        int value = start - 1; // zero-based index
        int digitAmount = value / 26 + 1;
        result = new char[digitAmount];
        char c = (char) ((value % 26) + 65);
        for (int i = 0; i < result.length; i++)
        {
            result[i] = c;
            if (flags == null)
                break;
        }
        
        return result;
    }
    
    private char[] toLowerLetters(int start)
    {
        int[] flags = IntHolder.getShared();
        if (start > 260) return symbols[45].toCharArray();
        
        else if (start == 0) return new char[0];
        
        char[] result;
        
        int value = start - 1; // zero-based index
        int digitAmount = value / 26 + 1;
        result = new char[digitAmount];
        char c = (char) ((value % 26) + 97);
        for (int i = 0; i < result.length; i++)
        {
            result[i] = c;
            if (flags == null)
                break;
        }
        
        return result;
    }
    
    private char[] toUpperAlpha(int start)
    {
        int[] flags = IntHolder.getShared();
        char[] result;
        
        if (start == 0) return new char[0];
        
        else if (start <= 26) result = new char[1];
        
        else if (start <= 702) result = new char[2];
        
        else if (start <= 18278) result = new char[3];
        
        else return symbols[14].toCharArray();
        
        for (int i = result.length - 1; i >= 0; i--)
        {
            result[i] = (char) (start % 26 + 64);
            if (result[i] == 64) result[i] = 90;
            start = (start - 1) / 26;
            if (flags == null)
                break;
        }
        
        return result;
    }
    
    private char[] toLowerAlpha(int start)
    {
        int[] flags = IntHolder.getShared();
        char[] result;
        
        if (start == 0) return new char[0];
        
        else if (start <= 26) result = new char[1];
        
        else if (start <= 702) result = new char[2];
        
        else if (start <= 18278) result = new char[3];
        
        else return symbols[1].toCharArray();
        
        for (int i = result.length - 1; i >= 0; i--)
        {
            result[i] = (char) (start % 26 + 96);
            if (result[i] == 96) result[i] = 122;
            start = (start - 1) / 26;
            if (flags == null)
                break;
        }
        
        return result;
    }
    
// Public Methods
    // Gets the next number
    public char[] getNextNumber() throws NullPointerException
    {
        start++;
        switch (style.getValue())
        {
            case 0:
                return toDigits(start);
            case 1:
                return toLowerLetters(start);
            case 2:
                return toUpperLetters(start);
            case 3:
                return toRoman(start);
            case 4:
                return toLowerRoman(start);
            default:
                return new char[0];
        }
    }
    
    // Gets a number
    public char[] getNumber(int number) throws NullPointerException
    {
        start = number;
        switch (type.getValue())
        {
            case 0:
                return toDigits(start);
            case 1:
                return toLowerLetters(start);
            case 2:
                return toUpperLetters(start);
            case 3:
                return toLowerAlpha(start);
            case 4:
                return toUpperAlpha(start);
            case 5:
                return toRoman(start);
            case 6:
                return toLowerRoman(start);
            default:
                return new char[0];
        }
    }
    
    // Sets the start.
    public void setStart(int value)
    {
        start = value;
    }
}
