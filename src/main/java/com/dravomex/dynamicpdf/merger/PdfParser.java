/*
 * Reads a stream object from the file, starting at the first '<' found after six skipped bytes. It
 * walks the dictionary entries: some are passed to the PdfFileReader handler, and the rest become
 * the numbers, arrays and filter name held in this parser's fields. It then finds where the stream
 * data starts, after the keyword line's end. Finally it picks a StreamDecoder subclass that feeds
 * every decoded row back into the handler. parse drives the whole sequence. parseObjects must fill
 * the fields before createDecoder reads them. position is the cursor into data that every helper
 * moves.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Resource;

/**
 * This class reads the data from a PDF binary file source, and decodes it
 * according to the specified algorithm into an object tree to examine the
 * objects within.
 */
class PdfParser {
    private static final String errorMessage = decodeChars(44,
            toKeyChars(""));
    /**
     * Receives root, info, encrypt and id values from the dictionary, then every entry the decoder
     * produces.
     */
    private PdfFileReader handler;
    /**
     * Holds the bytes from the dictionary's '<' to the end of the file, unless parse replaces it
     * with just the stream bytes.
     */
    private byte[] data;
    private int position;
    /**
     * Passed to the decoder as its size, which is the row count used when there is no index array.
     */
    private int length = -1;
    /**
     * Returned by parse; stays -1 if its key is absent.
     */
    private int result = -1;
    /**
     * Passed to the decoder as its index array of start/count pairs; null makes the decoder read
     * rows 0 to size-1.
     */
    private PdfArray resources = null;
    /**
     * Passed to the decoder as W and must hold at least three numbers, or the decoder constructor
     * fails.
     */
    private PdfArray pageTree = null;
    /**
     * Filter name; null selects the unfiltered RawStreamFilter.
     */
    private PdfName encryption = null;
    /**
     * Byte count of the stream data; parse rejects a negative value, including the -1 default when
     * the key is absent.
     */
    private int streamLength = -1;
    /**
     * Set from the nested parameters dictionary and used only to pick the decoder; stays 1 if that
     * key is missing.
     */
    private int version = 1;
    private int firstObject = -1;
    private int lastObject = -1;

    PdfParser(PdfFileReader handler) {
        this.handler = handler;
    }

    private static String decodeChars(int key, char[] chars) {
        int length = chars.length;
        for (int index = 0; index < length; index++) {
            char ch = chars[index];
            if (index % 7 == 0) {
                ch ^= 0x38;
            } else
            if (index % 7 == 1) {
                ch ^= 0xCC;
            } else
            if (index % 7 == 2) {
                ch ^= 0x8C;
            } else
            if (index % 7 == 3) {
                ch ^= 0x48;
            } else
            if (index % 7 == 4) {
                ch ^= 0xB1;
            } else
            if (index % 7 == 5) {
                ch ^= 0xF3;
            } else {
                ch ^= 0x4A;
            }
            chars[index] = (char) (ch ^ key);
        }
        return (new String(chars).intern());
    }

    /**
     * With no filter name the stream is read raw. For the one recognised filter name, version
     * picks the class: 10 or more gives PngPredictorDecoder, 2 gives FlateStreamFilter and 1 gives
     * FlateDecoder. The ranges do not overlap, so at most one branch assigns. Any other version or
     * filter name, for example version 5, leaves dec null and ends in MergerException.
     */
    private void createDecoder(DocumentContext context)
            throws Exception {
        StreamDecoder dec = null;
        try {
            if (encryption == null) {
                dec = new RawStreamFilter(data, position, streamLength, length,
                        resources, pageTree);
            } else if (encryption.getNumber() == 35923684) {
                if (this.version >= 10) {
                    dec = new PngPredictorDecoder(data, position, streamLength,
                            length, resources, pageTree);
                }
                if (version == 2) {
                    dec = new FlateStreamFilter(data, position, streamLength,
                            length, resources, pageTree);
                }
                if (version == 1) {
                    dec = new FlateDecoder(data, position, streamLength, length,
                            resources, pageTree);
                }
            }
            if (dec == null) {
                throw new MergerException(
                        errorMessage);
            }
            // Decodes the rows and registers each resulting entry with the handler.
            dec.readAll(handler);

        } catch (MergerException e) {
            throw e;
        }
    }


    // a filter or its parameters given as a one-element array (PDF 7.3.8.2)
    private static PdfObject first(PdfObject value) {
        return value instanceof PdfArray ? ((PdfArray) value).getItem(0) : value;
    }

    /**
     * Reads the parameters dictionary's entries, storing firstObject and version according to each
     * key's number.
     */
    private void readDictionary(PdfDictionary dict) {
        int[] checkFlags = PdfObject.getCheckFlags();
        DictionaryEntry entry = dict.getEntries();
        while (entry != null) {
            try {
                switch (entry.getKey().getNumber()) {
                    case 62834398: {
                        firstObject = ((PdfNumber) entry.getValue()).
                                getIntValue();
                        if (checkFlags != null) {
                            break;
                        }
                    }
                    case 272962267: {
                        version = ((PdfNumber) entry.getValue()).getIntValue();
                        break;
                    }
                }
            } catch (MergerException e) {
                throw e;
            }
            entry = entry.getNext();
            if (checkFlags == null) {
                break;
            }
        }
    }

    private static char[] toKeyChars(String s) {
        char[] result = s.toCharArray();
        if (result.length == 1) {
            result[0] ^= 0x4A;
        }
        return result;
    }

    /**
     * Reads one DictionaryEntry at the cursor, then moves the cursor to the end of its value,
     * stopping when the next byte is '>'. A value of the wrong type for its key fails with
     * ClassCastException.
     */
    private void parseObjects(DocumentContext context)
            throws Exception {
        int[] checkFlags = PdfObject.getCheckFlags();
        while (data[position] != '>') {
            DictionaryEntry entry = new DictionaryEntry(context, data, position);
            try {
                // Each handled key falls through to the next one only when no check flags are present.
                switch (entry.getKey().getNumber()) {
                    case 4914164: {
                        this.handler.setRoot((PdfReference) entry.getValue());
                        if (checkFlags != null) {
                            break;
                        }
                    }
                    case 2550191: {
                        this.handler.setInfo(entry.getValue());
                        if (checkFlags != null) {
                            break;
                        }
                    }
                    case 96088205: {
                        this.handler.setEncrypt(entry.getValue());
                        if (checkFlags != null) {
                            break;
                        }
                    }
                    case 580: {
                        this.handler.setId(entry.getValue());
                        if (checkFlags != null) {
                            break;
                        }
                    }
                    case 4401526: {
                        result = ((PdfNumber) entry.getValue()).getIntValue();
                        if (checkFlags != null) {
                            break;
                        }
                    }
                    case 5152421: {
                        length = ((PdfNumber) entry.getValue()).getIntValue();
                        if (checkFlags != null) {
                            break;
                        }
                    }
                    case 163203448: {
                        resources = (PdfArray) entry.getValue();
                        if (checkFlags != null) {
                            break;
                        }
                    }
                    case 23: {
                        pageTree = (PdfArray) entry.getValue();
                        if (checkFlags != null) {
                            break;
                        }
                    }
                    case 111594775: {
                        // The filter may be a single name or an array; only its first element is
                        // used.
                        encryption = (PdfName) first(entry.getValue());
                        if (checkFlags != null) {
                            break;
                        }
                    }
                    case 211216860: {
                        streamLength = ((PdfNumber) entry.getValue()).
                                getIntValue();
                        if (checkFlags != null) {
                            break;
                        }
                    }
                    case 567551866: {
                        // The parameters may be a dictionary or an array; only its first element
                        // is read.
                        readDictionary((PdfDictionary) first(entry.getValue()));
                        if (checkFlags != null) {
                            break;
                        }
                    }
                    case 407524542: {
                        lastObject = ((PdfNumber) entry.getValue()).getIntValue();
                        break;
                    }
                }
            } catch (MergerException e) {
                throw e;
            }
            position = entry.getValue().getEnd();
            if (checkFlags == null) {
                break;
            }
        }
    }

    /**
     * Returns the number stored in result once the stream has been decoded and its entries handed
     * to the handler.
     */
    int parse(RandomAccessSource file, DocumentContext context)
            throws Exception {
        int[] checkFlags = PdfObject.getCheckFlags();
        file.skip(6);
        int c;
        // Stops at the first '<' or when read returns 0 or less, including -1 at end of file.
        for (; ; ) {
            c = file.read();
            if ((c == '<') || (c <= 0)) {
                break;
            }
        }
        // Steps back one byte so the '<' becomes data[0]; offset then records where data begins in
        // the file.
        file.seek(file.getFilePointer() - 1);
        int offset = file.getFilePointer();
        int nextLength = file.length() - file.getFilePointer();
        data = new byte[nextLength];
        file.read(data, 0, nextLength);
        // Skips the two-byte "<<" that opens the dictionary.
        position = 2;
        skipSpaceAndComments();
        parseObjects(context);
        // Skips the closing ">>", then the whitespace and the first five bytes of the keyword
        // line, and the loop below advances to that line's end.
        position += 2;
        skipSpaceAndComments();
        position += 5;
        for (; ; ) {
            try {
                if ((data[position] == '\n') || (data[position] == '\r')) {
                    break;
                }
            } catch (MergerException e) {
                throw e;
            }
            position++;
            if (checkFlags == null) {
                Resource.setCounter(Resource.getCounter() + 1);
                break;
            }
        }
        try {
            // Steps past the line ending; a CR followed by LF counts as one ending, so both bytes
            // are consumed.
            position++;
            if ((data[position] == '\n') && (data[position - 1] == '\r')) {
                position++;
            }
            if (streamLength < 0) {
                throw new MergerException(errorMessage);
            }
            // If the stream runs past the buffer, exactly streamLength bytes are read again from
            // the absolute file position. For example, offset 1000 and position 150 give a seek to
            // 1150, and position then resets to 0.
            if (position + streamLength > data.length) {
                if (streamLength > file.length() - (position + offset)) {
                    throw new MergerException(errorMessage);
                }
                data = new byte[streamLength];
                file.seek(position + offset);
                file.read(data, 0, streamLength);
                position = 0;
            }
        } catch (MergerException e) {
            throw e;
        }
        createDecoder(context); 
        return result;
    }

    /**
     * Skips whitespace and then, if a '%' follows, everything up to the end of the line. It then
     * recurses, so runs of comment lines and blank space are consumed together.
     */
    protected void skipSpaceAndComments() {
        int[] checkFlags = PdfObject.getCheckFlags();
        while (isWhitespace()) {
            position++;
            if (checkFlags == null) {
                break;
            }
        }
        try {
            if (data[position] != '%') {
                return;
            }
            position++;
        } catch (MergerException e) {
            throw e;
        }
        for (; ; ) {
            try {
                if ((data[position] != '\n') && (data[position] != '\r')) {
                    position++;
                } else {
                    break;
                }
            } catch (MergerException e) {
                throw e;
            }
            if (checkFlags == null) {
                break;
            }
        }
        skipSpaceAndComments();
    }

    /**
     * True when the current byte is one of the ten delimiter characters listed.
     */
    protected boolean isDelimiter() {
        try {
            switch (data[position]) {
                case '(':
                case ')':
                case '<':
                case '>':
                case '[':
                case ']':
                case '{':
                case '}':
                case '/':
                case '%': {
                    return true;
                }
            }

        } catch (MergerException e) {
            throw e;
        }
        return false;
    }

    /**
     * True for the six whitespace bytes: NUL, tab, LF, form feed, CR and space.
     */
    protected boolean isWhitespace() {
        try {
            switch (data[position]) {
                case 0:
                case 9:
                case '\n':
                case 12:
                case '\r':
                case ' ': {
                    return true;
                }
            }

        } catch (MergerException e) {
            throw e;
        }
        return false;
    }

    /**
     * Returns -1 if the dictionary had no key that sets it.
     */
    int getLastObject() {
        return lastObject;
    }


}
