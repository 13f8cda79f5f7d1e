/*
 * Opens a file by path as a random-access source only when first needed. Repeated open() calls
 * share one reader until close() releases it, and a later open() opens the file again.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.FileInputStream;
import java.io.IOException;

class FileSource extends ObjectResolver {
    private String path;
    private RandomAccessSource reader;
    /**
     * This prefix starts the message of the GeneratorException thrown when the file cannot be
     * opened.
     */
    private static final String errorPrefix = decryptString(238, toKeyChars(""));

    FileSource(String name) {
        path = name;
    }

    /**
     * Each char is XORed with the given key and with one of seven fixed values picked by its index
     * modulo 7. The array is changed in place and the result is interned.
     */
    private static String decryptString(int key, char[] chars) {

        for (int i = 0, len = chars.length; len > i; i++) {

            int keyChar;
            switch (i % 7) {
                case 0:
                    keyChar = 202;
                    break;
                case 1:
                    keyChar = 88;
                    break;
                case 2:
                    keyChar = 195;
                    break;
                case 3:
                    keyChar = 164;
                    break;
                case 4:
                    keyChar = 69;
                    break;
                case 5:
                    keyChar = 91;
                    break;
                default:
                    keyChar = 158;
            }
            chars[i] = (char) (keyChar ^ key ^ chars[i]);

        }
        return new String(chars).intern();

    }

    /**
     * A one-char input is XORed with 158 first; longer inputs come back unchanged as a char array.
     */
    private static char[] toKeyChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 158;
        return chars;
    }

    private void ensureOpen() {
        // A held reader is reused, so the file is opened once per open/close cycle.
        RandomAccessSource rai = reader;
        if (rai == null)
            try {
                FileInputStream fis = new FileInputStream(path);
                reader = new FileRandomAccess(fis);
            } catch (IOException e) {
                // FileNotFoundException is an IOException, so a missing or unreadable path ends
                // here, with the exception text appended to the prefix.
                throw new GeneratorException(errorPrefix + e);
            }
    }

    @Override
    public void close() {
        if (reader != null) {
            reader.close();
            reader = null;
        }
    }

    @Override
    public RandomAccessSource open() {
        ensureOpen();
        return reader;
    }
}
