/*
 * Holds one file to be attached to a PDF. Each public constructor takes the bytes from an array, a
 * path or an open stream and deflates them with compress, which also records the uncompressed
 * length in size. It then labels the file with a file-spec string built from strings[3] and a
 * class-wide counter. Name, description, MIME type and relation can be changed afterwards through
 * setters. When the document is written, write emits the file spec and then a reference to an
 * EmbeddedFileResource that getResource creates on first use and reuses afterwards.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.util.Date;
import java.util.zip.Deflater;

/**
 * Represents an embedded file in a PDF document.
 */
public class EmbeddedFile {
    /**
     * Shared by every instance; each public constructor appends its current value to the file-spec
     * text and then increments it, so the first three files built get suffixes 1, 2 and 3.
     */
    private static int fileCounter = 1;

    /**
     * Texts filled by the static block below; indexes 0, 1, 2 and 4 serve as exception messages
     * and index 3 as the file-spec prefix.
     */
    private static final String[] strings;
    static {
        String[] decoded = new String[5];
        short index = 0;
        int length = "".length();
        char c1 = (char) 65;
        int pos = -1;
        int nextIndex = index;
        // Walks the source text in slices: each slice's length is taken from the char just after
        // the previous slice, and each slice goes through toChars and decode before it is stored
        // at the next index.
        while (length > 0) {
            int start = pos + 1;
            String s = decode(64, toChars("".substring(start, start
                    + c1)));
            nextIndex = index + 1;
            decoded[index] = s;
            pos = (start + c1);
            if (pos >= length) break;
            c1 = "".charAt(pos);
            index = (short)nextIndex;
        }
        int xorKey = 159;
        int i = -1;
        int len = "".length();
        c1 = '\020';
        // Second pass keeps filling the same array from nextIndex, this time with key 159 and a
        // first slice length of 16.
        while (len > 0) {
            i++;
            String s = decode(xorKey, toChars("".substring(i,
                    i + c1)));
            index = (short)nextIndex;
            nextIndex = index + 1;
            decoded[index] = s;
            i += c1;
            if (i >= len) break;
            c1 = "".charAt(i);
        }
        strings = decoded;
    }

    /**
     * XORs each char in place with both the given key and a value picked by its position mod 7
     * (positions 0 to 5 use the table, position 6 keeps the default), then returns the interned
     * result; the passed array is overwritten.
     */
    private static String decode(int xorKey, char[] chars) {
        int cs = chars.length;
        for (short i = 0; cs > i; i++) {
            char xor = 0x86;
            switch (i % 7) {
                case 0:
                    xor = 0xCC;
                    break;
                case 1:
                    xor = 0xD7;
                    break;
                case 2:
                    xor = 0xE5;
                    break;
                case 3:
                    xor = 0x35;
                    break;
                case 4:
                    xor = 0x9A;
                    break;
                case 5:
                    xor = 0xE8;
                    break;
            }
            chars[i] = (char) (chars[i] ^ xor ^ xorKey);
        }
        return new String(chars).intern();
    }

    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        // A one-char slice first gets its char XORed with 0x86, the same value decode uses at
        // position 6.
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x86);
        }
        return chars;
    }

    private String description = "";
    private EmbeddedFileRelation relation = EmbeddedFileRelation.UNSPECIFIED;
    private String mimeType = null;

    private EmbeddedFileResource resource = null;
    private PdfByteString fileSpec;
    private String fileName;
    private byte[] data;
    private int size; // the file's own size; data holds it deflated
    private Date modificationDate;
    /**
     * Package-private constructor for a file known only by its spec; fileName stays null, and no
     * data, date or counter number is assigned.
     */
    EmbeddedFile(PdfByteString fileSpec) {
        this.fileSpec = fileSpec;
        this.fileName = null;
    }

    /**
     * The name is checked before any work, so a rejected name throws GeneratorException before the
     * data is compressed or the counter advances.
     */
    public EmbeddedFile(byte[] data, String fileName,
            Date modificationDate) throws Exception {
        if (fileName.equals("")) {
            throw new GeneratorException(strings[4]);
        }
        if (fileName.indexOf("") == -1) {
            throw new GeneratorException(strings[0]);
        }

        this.data = compress(data, 0, data.length);
        this.fileName = fileName;
        this.modificationDate = modificationDate;
        // The counter is read before it is incremented: with the counter at 4 the spec is
        // strings[3] + "4" and the next file gets 5.
        this.fileSpec = new PdfByteString(strings[3]
                + String.valueOf(fileCounter));
        this.fileSpec.setRaw(true);
        fileCounter++;
    }

    /**
     * Reads the whole file in one read call sized by available() and closes the stream. A missing
     * file or a read failure becomes a GeneratorException carrying strings[1] or strings[2]. The
     * modification date and name come from the file on disk.
     */
    public EmbeddedFile(String filepath) {
        File fileToEmbed = new File(filepath);
        try {
            FileInputStream fin = new FileInputStream(fileToEmbed);
            data = new byte[fin.available()];
            fin.read(data, 0, data.length);
            fin.close();
        } catch (FileNotFoundException e) {
            throw new GeneratorException(strings[1] + e);
        } catch (IOException e) {
            throw new GeneratorException(strings[2] + e);
        }

        this.data = compress(data, 0, data.length);
        this.modificationDate = new Date(fileToEmbed.lastModified());
        this.fileName = fileToEmbed.getName();
        this.fileSpec = new PdfByteString(strings[3]
                + String.valueOf(fileCounter));
        this.fileSpec.setRaw(true);
        fileCounter++;
    }

    /**
     * Works like the byte-array constructor, but the bytes come from the stream, which this
     * constructor closes after reading; only IOException is caught, rethrown with strings[2].
     */
    public EmbeddedFile(java.io.FileInputStream fin, String fileName,
            Date modificationDate) throws Exception {
        if (fileName.equals("")) {
            throw new GeneratorException(strings[4]);
        }
        if (fileName.indexOf("") == -1) {
            throw new GeneratorException(strings[0]);
        }
        try {
            data = new byte[fin.available()];
            fin.read(data, 0, data.length);
            fin.close();
        } catch (IOException e) {
            throw new GeneratorException(strings[2] + e);
        }

        this.data = compress(data, 0, data.length);
        this.fileName = fileName;
        this.modificationDate = modificationDate;
        this.fileSpec = new PdfByteString(strings[3]
                + String.valueOf(fileCounter));
        this.fileSpec.setRaw(true);
        fileCounter++;
    }

    /**
     * Deflate-compresses the given range of bytes, noting their count as the file's size.
     */
    byte[] compress(byte[] input, int offset, int length) {
        // Records the uncompressed length, so getSize reports the original size while data holds
        // the deflated bytes.
        size = length;
        Deflater compresser = new Deflater();
        compresser.setInput(input, offset, length);
        compresser.finish();
        // Sizes the output buffer as the input length plus 0.2% plus 12 bytes; 1000 input bytes
        // give 1000 * 1.002 + 12 = 1014.
        byte[] buffer = new byte[(int) (length * 1.002F + 12.0F)];
        // One deflate call after finish; the count it returns trims the buffer to the compressed
        // bytes copied below.
        int compressedSize = compresser.deflate(buffer);
        byte[] output = new byte[compressedSize];
        System.arraycopy(buffer, 0, output, 0, output.length);
        return output;
    }


    /**
     * Creates the resource on the first call and returns that same object afterwards, so write and
     * drawReference share it.
     */
    EmbeddedFileResource getResource() throws Exception {
        if (resource == null) {
            resource = new EmbeddedFileResource(this);
        }
        return resource;
    }

    /**
     * Emits the spec first, then the reference to the resource, creating the resource if needed.
     */
    void write(DocumentWriter writer) throws Exception {
        fileSpec.write(writer);
        writer.writeReference(getResource());
    }

    void setFileSpec(PdfByteString fileSpec) {
        this.fileSpec = fileSpec;
    }

    void setModificationDate(Date modificationDate) {
        this.modificationDate = modificationDate;
    }

    /**
     * Stores the bytes as given, without compressing them; size keeps the length last passed to
     * compress.
     */
    void setData(byte[] data) {
        this.data = data;
    }

    byte[] encodedFileName() {
        return PdfByteString.toBytes(fileName);
    }

    Date getModificationDate() {
        return modificationDate;
    }

    byte[] getData() {
        return data;
    }

    int getSize() {
        return size;
    }

    /**
     * Reads the resource field directly rather than through getResource, so it writes whatever
     * getResource last cached.
     */
    public void drawReference(DocumentWriter writer) {
        writer.writeReferenceUnique(resource);
    }

    PdfByteString getFileSpec() {
        return fileSpec;
    }

    public String fileName() throws ParseException {
        return fileName;
    }

    public String getDescription() throws ParseException {
        return description;
    }


    public String getMimeType() {
        return mimeType;
    }

    public EmbeddedFileRelation getRelation() {
        return relation;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Applies the same name checks as the constructors, throwing GeneratorException with
     * strings[4] or strings[0].
     */
    public void setFileName(String fileName) {
        if (fileName.equals("")) {
            throw new GeneratorException(strings[4]);
        }
        if (fileName.indexOf("") == -1) {
            throw new GeneratorException(strings[0]);
        }
        this.fileName = fileName;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setRelation(EmbeddedFileRelation relation) {
        this.relation = relation;
    }
}
