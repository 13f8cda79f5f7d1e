/*
 * Serves as the base type for colour spaces and supplies shared instances of the DeviceGray,
 * DeviceRGB, DeviceCMYK and Pattern named colour spaces. Subclasses write themselves through
 * drawColorSpace to the document and drawName to a page. The generic resource draw is refused with
 * a GeneratorException whose message is decoded once at class load.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;

public abstract class ColorSpace extends Resource {
    private static final String unsupportedMessage;

    /**
     * The three device spaces are built eagerly from their ASCII names as bytes, and each getter
     * returns the same shared instance every time.
     */
    private static ColorSpace deviceGray = new NamedColorSpace(new byte[] { 'D', 'e', 'v', 'i', 'c', 'e', 'G', 'r', 'a', 'y' });
    private static ColorSpace deviceRgb = new NamedColorSpace(new byte[] { 'D', 'e', 'v', 'i', 'c', 'e', 'R', 'G', 'B' });
    private static ColorSpace deviceCmyk = new NamedColorSpace(new byte[] { 'D', 'e', 'v', 'i', 'c', 'e', 'C', 'M', 'Y', 'K' });

    /**
     * Pattern stays null until the first getPattern call creates and caches it.
     */
    private static ColorSpace pattern = null;

    static {
        // Runs once at class load, so every draw call reuses the same interned message.
        unsupportedMessage = decode(105, prepareChars(""));
    }

    /**
     * Decodes in place by XOR-ing each char with a key chosen by index modulo 7 and with var.
     */
    private static String decode(int var, char[] dataArray)
    {
        int dataLength = dataArray.length;
        for (int index = 0; dataLength > index; index++)
        {
            char data = dataArray[index];
            int key;
            switch(index % 7)
            {
                case 3:
                    key = 13;
                    break;
                case 4:
                    key = 140;
                    break;
                case 1:
                    key = 14;
                    break;
                case 2:
                    key = 246;
                    break;
                case 0:
                    key = 212;
                    break;
                case 5:
                    key = 210;
                    break;
                default:
                    key = 250;
                    break;
            }
            char result = (char)(data ^ key ^ var);
            dataArray[index] = result;
        }
        return new String(dataArray).intern();
    }

    /**
     * Only a one-char input gets the extra XOR with 0xFA on its first char; longer inputs pass
     * through unchanged.
     */
    private static char[] prepareChars(String str)
    {
        char[] chars = str.toCharArray();
        if (chars.length == 1)
        {
            char i0 = chars[0];
            i0 = (char)(i0 ^ 0xFA);
            chars[0] = i0;
        }
        return chars;
    }
    /**
     * Subclasses must emit their definition object here, as draw is not used for colour spaces.
     */
    public abstract void drawColorSpace(DocumentWriter documentWriter);
    public abstract void drawName(PageWriter pageWriter);

    public static ColorSpace getDeviceCmyk() {
        return deviceCmyk;
    }

    public static ColorSpace getDeviceGray() {
        return deviceGray;
    }

    public static ColorSpace getDeviceRgb() {
        return deviceRgb;
    }

    public static ColorSpace getPattern() {
        try
        {
            if (pattern == null)
            {
                pattern = new NamedColorSpace(new byte[] { 'P', 'a', 't', 't', 'e', 'r', 'n' });
            }
        }
        catch (GeneratorException dnerror)
        {
            // rethrow returns its argument, so the same GeneratorException is thrown on unchanged.
            throw rethrow(dnerror);
        }
        return pattern;
    }

    private static GeneratorException rethrow(GeneratorException dnerror)
    {
        return dnerror;
    }

    @Override
    public void draw(DocumentWriter writer) {
        // Always throws, whatever writer is passed.
        throw new GeneratorException(unsupportedMessage);
    }
}
