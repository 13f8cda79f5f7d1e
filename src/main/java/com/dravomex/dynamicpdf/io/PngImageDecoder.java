/*
 * Turns zlib-compressed, row-filtered palette image data, laid out as PNG stores it, into one
 * palette byte per pixel. inflateAndUnfilter must run first: it inflates each row (a filter-type
 * byte followed by bytesPerRow bytes) and reverses the Sub, Up, Average and Paeth filters into
 * rawData, using already decoded output as the left and upper neighbours. expandPalette then picks
 * the unpack method for the bit depth, which reads packed 1-, 2-, 4- or 8-bit indexes from rawData
 * and writes the matching palette byte into decodedData. The constructor sizes both buffers from
 * width, height and bitDepth.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class PngImageDecoder
{
    /**
     * Prefix placed before the DataFormatException text when inflateAndUnfilter wraps it in a
     * GeneratorException.
     */
    private static final String inflateErrorPrefix =
        decryptString(195,stringToChars(""));

    /**
     * Width in pixels, which is also the number of indexes unpacked per row.
     */
    private int width;
    private int height;
    /**
     * Bits per pixel index; expandPalette acts only on 1, 2, 4 and 8.
     */
    private int bitDepth;
    /**
     * Bytes per unfiltered row, not counting the filter-type byte; a partly used last byte counts
     * as a whole one.
     */
    private int bytesPerRow;
    /**
     * One byte per pixel, row after row, filled by the unpack methods from the palette.
     */
    private byte[] decodedData;
    /**
     * Unfiltered rows stored back to back without their filter-type bytes, written by
     * inflateAndUnfilter and read by the unpack methods.
     */
    private byte[] rawData;

/**
 * Rewrites each character in place by XOR with the mask combined with one of seven constants
 * picked by position modulo 7, then returns the interned string.
 */
static private String decryptString(int mask, char[] chars)
{
    for (int n = 0, len = chars.length; len > n; n++)
        {
            switch (n % 7)
            {
                case 0: chars[n] ^= (char)(mask ^ 0xC4);break;
                case 1: chars[n] ^= (char)(mask ^ 0x6A);break;
                case 2: chars[n] ^= (char)(mask ^ 0x7B);break;
                case 3: chars[n] ^= (char)(mask ^ 0x7E);break;
                case 4: chars[n] ^= (char)(mask ^ 0xD7);break;
                case 5: chars[n] ^= (char)(mask ^ 0x1D);break;
                default: chars[n] ^= (char)(mask ^ 0x69);break;
            }
        }
    return String.valueOf(chars).intern();
}

/**
 * Only a one-character input is changed here, by XOR with 0x69, before decryptString runs; other
 * inputs come back as plain char arrays.
 */
static private char[] stringToChars(String str)
{
    char[] chars = str.toCharArray();
    if (chars.length == 1)
        chars[0] = (char) (chars[0] ^ 0x69);
    return chars;
}

    public PngImageDecoder(int width, int height, int bitDepth)
    {
        this.width = width;
        this.height = height;
        this.bitDepth = bitDepth;

        // Width times bitDepth is rounded up to whole bytes: width 10 at bit depth 2 gives 20
        // bits, 20 / 8 is 2 with remainder 4, so bytesPerRow becomes 3.
        int bitsPerRow = this.width * this.bitDepth;

        try
        {
            this.bytesPerRow = bitsPerRow / 8;
            
            if (bitsPerRow % 8 != 0)
            {
                this.bytesPerRow++;
            }
        }
        catch (GeneratorException ge)
        {
            throw ge;
        }

        // For that 10-pixel, 2-bit example with height 4, rawData gets 12 bytes and decodedData
        // gets 40, one per pixel.
        this.rawData = new byte[this.bytesPerRow * this.height];
        this.decodedData = new byte[this.width * this.height];
    }


    /**
     * Java bytes are signed; adding 0x100 maps -1 to 255 and -128 to 128, so pixel arithmetic
     * works on 0 to 255.
     */
    private int toUnsigned(byte b)
    {
        int val = b;
        return val < 0 ? val + 0x0100 : val;
    }


    /**
     * Returns whichever of left (a), upper (b) and upper-left (c) is closest to a + b - c, with
     * ties going to a, then b. For a=10, b=20, c=15, p is 15 and the distances are 5, 5 and 0, so
     * 15 is returned.
     */
    private int paethPredictor(byte a, byte b, byte c)
    {       
        int a2 = toUnsigned(a);
        int b2 = toUnsigned(b);
        int c2 = toUnsigned(c);
        int p = a2 + b2 - c2;        
        int pa = Math.abs(p - a2);
        int pb = Math.abs(p - b2);
        int pc = Math.abs(p - c2);
        
        int ret;
        if (pa <= pb && pa <= pc)
            ret = a2;
        else if (pb <= pc)
            ret = b2;
        else
            ret = c2;
        return ret;
    }

    
    
    /**
     * When the flag is false, each case stops after its one call. Any bit depth other than 1, 2, 4
     * or 8 leaves decodedData at its initial zeros. rawData must already be filled by
     * inflateAndUnfilter.
     */
    public void expandPalette(byte[] pallete)
    {
        boolean bool = AbstractLzwDecoder.isEnabled();

        // While the flag is set, each depth continues with the next one
        switch (this.bitDepth)
        {
            case 1: 
                this.unpack1Bit(pallete);
                if (!bool)
                    break;
            case 2:
                this.unpack2Bit(pallete);
                if (!bool)
                    break;
            case 4:
                this.unpack4Bit(pallete);
                if (!bool)
                    break;
            case 8:
                this.unpack8Bit(pallete);
                break;
        }
    }


    /**
     * Returns the internal array itself, so changes made by the caller are seen by the unpack
     * methods.
     */
    byte[] getRawData()
    {
        return this.rawData;
    }


    /**
     * Reads eight indexes per byte, most significant bit first. Each index selects one palette
     * byte, and an index at or past palette.length writes 0xFF instead.
     */
    void unpack1Bit(byte[] palette)
    {
        boolean bool = AbstractLzwDecoder.isEnabled();

        try
        {
            int sourceIndex = 0;
            int targetIndex = 0;
            int index;
            boolean oddRow = (this.width % 8 != 0);

            for (int i = 0; i < this.height; i++)
            {
                for (int j = 0; j < this.width; j++)
                {
                    // The shift runs from 7 down to 0 across a byte; at shift 0, on every eighth
                    // pixel, the else branch reads the lowest bit and moves on to the next byte.
                    int shift = 7 - j % 8;

                    // Bits within the current byte
                    if (shift > 0)
                    {
                        index = (toUnsigned(rawData[sourceIndex]) >> shift) & 0x01;

                        if (bool)
                        {
                            index = toUnsigned(rawData[++sourceIndex]) & 0x01;
                        }
                    }
                    // Advance to the next byte
                    else
                    {
                        index = toUnsigned(rawData[sourceIndex++]) & 0x01;
                    }

                    if (index < palette.length)
                    {
                        decodedData[targetIndex++] = palette[index];
                        if (bool)
                        {
                            decodedData[targetIndex++] = (byte) 0xFF;
                        }
                    }
                    else
                    {
                        decodedData[targetIndex++] = (byte) 0xFF;
                    }
                    if (bool)
                    {
                        break;
                    }
                }

                // When width is not a multiple of 8, the last byte of the row was read without
                // advancing, so this step moves to the next row's first byte. For width 10, pixels
                // 0 to 7 use byte 0, pixels 8 and 9 use byte 1, and sourceIndex becomes 2, which
                // equals bytesPerRow.
                if (oddRow)
                    sourceIndex++;

                if (bool)
                {
                    break;
                }
            }
        }
        catch (GeneratorException ge)
        {
            throw ge;
        }
    }
    
    /**
     * Returns the internal array, one byte per pixel, row after row.
     */
    public byte[] getDecodedData()
    {
        return this.decodedData;    
    }


    /**
     * Same layout as unpack1Bit, with four 2-bit indexes per byte and the leftmost pixel in the
     * top two bits.
     */
    void unpack2Bit(byte[] palette)
    {
        boolean bool = AbstractLzwDecoder.isEnabled();

        try
        {
            int sourceIndex = 0;
            int targetIndex = 0;
            int index;

            boolean oddRow = (this.width % 4 != 0);

            for (int i = 0; i < this.height; i++)
            {
                for (int j = 0; j < this.width; j++)
                {
                    // Evaluates as 6 - (j % 4) * 2, giving shifts 6, 4, 2 and 0; the fourth pixel
                    // of each byte takes the else branch and advances sourceIndex.
                    int shift = 6 - j % 4 * 2;

                    // Bits within the current byte
                    if (shift > 0)
                    {
                        index = (toUnsigned(rawData[sourceIndex]) >> shift) & 0x03;

                        if (bool)
                        {
                            index = toUnsigned(rawData[++sourceIndex]) & 0x03;
                        }
                    }
                    // Advance to the next byte
                    else
                    {
                        index = toUnsigned(rawData[sourceIndex++]) & 0x03;
                    }
                    
                    if (index < palette.length)
                    {
                        decodedData[targetIndex++] = palette[index];

                        if (bool)
                        {
                            decodedData[targetIndex++] = (byte) 0xFF;
                        }
                    }
                    else
                    {
                        decodedData[targetIndex++] = (byte) 0xFF;
                    }

                    if (bool)
                    {
                        break;
                    }
                }

                // For width 5, pixels 0 to 3 fill byte 0 and pixel 4 sits in the top bits of byte
                // 1, so this step skips the rest of byte 1.
                if (oddRow)
                    sourceIndex++;

                if (bool)
                {
                    break;
                }
            }
        }
        catch (GeneratorException ge)
        {
            throw ge;
        }
    }


    /**
     * Two 4-bit indexes per byte, high nibble first. This method reads isDisabled rather than
     * isEnabled, so its usual path runs while that flag is true.
     */
    void unpack4Bit(byte[] palette)
    {
        boolean bool = AbstractLzwDecoder.isDisabled();

        try
        {
            boolean oddRow = (this.width % 2 == 1);

            int index;
            int sourceIndex = 0;
            int targetIndex = 0;

            for (int i = 0; i < this.height; i++)
            {

                for (int j = 0; j < this.width; j++)
                {

                    // Even pixels take the high nibble and keep sourceIndex where it is; odd
                    // pixels take the low nibble and advance.
                    if (j % 2 == 0)
                    {
                        index = (toUnsigned(rawData[sourceIndex]) >> 4) & 0x0F;

                        if (!bool)
                        {
                            index = toUnsigned(rawData[sourceIndex]) & 0x0F;
                            sourceIndex++;
                        }
                    }
                    else
                    {
                        index = toUnsigned(rawData[sourceIndex]) & 0x0F;
                        sourceIndex++;
                    }

                    if (index < palette.length)
                    {
                        decodedData[targetIndex++] = palette[index];

                        if (!bool)
                        {
                            decodedData[targetIndex++] = (byte) 0xFF;
                        }
                    }
                    else
                    {
                        decodedData[targetIndex++] = (byte) 0xFF;
                    }

                    if (!bool)
                    {
                        break;
                    }
                }

                // With an odd width the last pixel used only a high nibble, so that byte is
                // skipped here: width 3 reads bytes 0 and 1, and the next row starts at byte 2.
                if (oddRow)
                    sourceIndex++;

                if (!bool)
                {
                    break;
                }
            }
        }
        catch (GeneratorException ge)
        {
            throw ge;
        }
    }


    /**
     * One index per byte, so bytesPerRow equals width, rows have no padding and no odd-row step is
     * needed.
     */
    void unpack8Bit(byte[] palette)
    {
        boolean bool = AbstractLzwDecoder.isDisabled();

        try
        {
            int index;
            int sourceIndex = 0;
            int targetIndex = 0;

            for (int i = 0; i < this.height; i++)
            {

                for (int j = 0; j < this.width; j++)
                {

                    // Taking the value unsigned keeps palette indexes from 128 to 255 from going
                    // negative.
                    index = toUnsigned(rawData[sourceIndex++]);

                    if (index < palette.length)
                    {
                        decodedData[targetIndex++] = palette[index];

                        if (!bool)
                        {
                            decodedData[targetIndex++] = (byte) 0xFF;
                        }
                    }
                    else
                    {
                        decodedData[targetIndex++] = (byte) 0xFF;
                    }

                    if (!bool)
                    {
                        break;
                    }
                }

                if (!bool)
                {
                    break;
                }
            }
        }
        catch (GeneratorException ge)
        {
            throw ge;
        }
    }


    /**
     * data must hold the whole compressed stream: one Inflater receives it once and rows are
     * pulled from it in order.
     */
    public void inflateAndUnfilter(byte[] data)
    {
        // Each stored row is one filter-type byte followed by bytesPerRow filtered bytes.
        int bytesInRow = this.bytesPerRow + 1;
        boolean end = AbstractLzwDecoder.isEnabled();

        Inflater inflater = new Inflater();
        inflater.setInput(data, 0, data.length);
        byte[] rowBuffer;
        int targetIndex = 0;

        for (int y = 0; y < this.height; y++)
        {
            // rowBuffer[0] holds the filter type, and rowBuffer[1] onward map to rawData from
            // targetIndex onward.
            rowBuffer = new byte[bytesInRow];

            try
            {
                inflater.inflate(rowBuffer, 0, bytesInRow);
            }
            catch (DataFormatException dfe)
            {
                // A corrupt stream ends decoding with a GeneratorException that carries the
                // inflater's message after the prefix.
                throw new GeneratorException(new StringBuffer().append(inflateErrorPrefix).append(dfe).toString());
            }

            // While the flag is set, a filter stops early and continues with the next one
            int i;
            // The filter-type byte selects the case. A value outside 0 to 4 writes nothing for
            // this row and leaves targetIndex where it was.
            switch (rowBuffer[0])
            {
                    // None
                case 0:
                    for (i = 1; i < bytesInRow; i++)
                    {
                        rawData[targetIndex++] = rowBuffer[i];
                        if (end)
                            break;
                    }
                    // If the loop ran to the end, break leaves the switch; otherwise control falls
                    // through to the next case.
                    if (i >= bytesInRow)
                        break;

                    // Sub
                case 1:
                    // Sub: the first byte has no left neighbour and is copied, and each later byte
                    // adds the decoded byte to its left. The left neighbour is one byte away
                    // because no pixel here is wider than a byte, and the byte cast wraps the sum,
                    // so 200 + 100 stores 44.
                    rawData[targetIndex++] = rowBuffer[1];
                    for (i = 2; i < bytesInRow; i++)
                    {
                        rawData[targetIndex] = (byte)(rowBuffer[i]+rawData[targetIndex-1]);
                        targetIndex++;
                        if (end)
                            break;
                    }
                    if (i >= bytesInRow)
                        break;

                    // Up
                case 2:
                    // Up adds the byte in the same column one row above, at targetIndex -
                    // bytesPerRow. On the first row that neighbour counts as zero, so the bytes
                    // are copied.
                    i = 1;
                    if (y == 0)
                    {
                        for (; i < bytesInRow; i++)
                        {
                            rawData[targetIndex++] = rowBuffer[i];
                            if (end)
                                break;
                        }
                        if (i >= bytesInRow)
                            break;
                        i++;
                    }
                    for (; i < bytesInRow; i++)
                    {
                        rawData[targetIndex] = (byte)(rowBuffer[i]+rawData[targetIndex-this.bytesPerRow]);
                        targetIndex++;
                        if (end)
                            break;
                    }
                    if (i >= bytesInRow)
                        break;

                    // Average
                case 3:
                    // Average adds the floor of the mean of the unsigned left and upper bytes. On
                    // the first row the upper byte counts as zero, so only left / 2 is added.
                    i = 1;
                    if (y == 0)
                    {
                        rawData[targetIndex++] = rowBuffer[1];
                        for (i = 2; i < bytesInRow; i++)
                        {                                             
                            rawData[targetIndex] = (byte)(rowBuffer[i]+toUnsigned(rawData[targetIndex-1])/2);                                
                            targetIndex++;
                            if (end)
                                break;
                        }
                        if (i >= bytesInRow)
                            break;
                        i++;
                    }
                    // On later rows the first byte has no left neighbour, so only up / 2 is added.
                    rawData[targetIndex] = (byte)(rowBuffer[i]+(toUnsigned(rawData[targetIndex-this.bytesPerRow]))/2);
                    targetIndex++;
                    for (i++; i < bytesInRow; i++)
                    {
                        // With up 200 and left 101 the prediction is (200 + 101) / 2 = 150, added
                        // to the filtered byte with wraparound.
                        rawData[targetIndex] = (byte)(rowBuffer[i]+
                            (toUnsigned(rawData[targetIndex-this.bytesPerRow])+toUnsigned(rawData[targetIndex-1]))/2);
                        targetIndex++;  
                        if (end)
                            break;
                    }
                    if (i >= bytesInRow)
                        break;

                    // Paeth
                case 4:
                    // On the first row Paeth reduces to the left byte, since paethPredictor(left,
                    // 0, 0) gives p = left and distance 0 for a.
                    i = 1;
                    if (y == 0)
                    {
                        rawData[targetIndex++] = rowBuffer[1];
                        for (i = 2; i < bytesInRow; i++)
                        {                        
                            rawData[targetIndex] = (byte)(rowBuffer[i]+
                                (paethPredictor(rawData[targetIndex-1], (byte)0, (byte)0)));                                
                            targetIndex++;
                            if (end)
                                break;
                        }
                        if (i >= bytesInRow)
                            break;
                        i++;
                    }
                    // The first byte of a later row has only an upper neighbour; with a and c both
                    // zero the predictor returns the upper byte.
                    rawData[targetIndex] = (byte)(rowBuffer[i]+
                        (paethPredictor((byte)0, rawData[targetIndex-this.bytesPerRow], (byte)0)));
                    targetIndex++;
                    for (i++; i < bytesInRow; i++)
                    {       
                        // The upper-left neighbour is the byte just before the upper one, at
                        // targetIndex - bytesPerRow - 1.
                        rawData[targetIndex] = (byte)(rowBuffer[i]+
                            (paethPredictor(rawData[targetIndex-1], 
                             rawData[targetIndex-this.bytesPerRow], 
                             rawData[targetIndex-this.bytesPerRow-1])));
                        targetIndex++;
                        if (end)
                            break;
                    }
                    break;
            }

            if (end)
                break;
        }
    }
}
