package com.dravomex.dynamicpdf.xmp;

import com.dravomex.dynamicpdf.DateUtil;
import com.dravomex.dynamicpdf.PageDimensions;
import com.dravomex.dynamicpdf.PageList;
import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.io.UnsupportedEncodingException;
import java.util.Date;

/**
 * Allows draw the XMP metadata stream to the output.
 */
public class XmpWriter {
    private static final String[] strings;

    static {
        // The string table is stored encoded in two runs of length-prefixed chunks.
        int secondPos = -1;
        String[] decoded = new String[17];
        int index = 0;
        int firstLength = "".length();
        char chunkLength = '\r';
        int firstPos = -1;
        int nextIndex = index;
        while (firstLength > 0) {
            int start = firstPos + 1;
            String s = decode(186, toKeyedChars("".substring(start, start + chunkLength)));
            nextIndex = index + 1;
            decoded[index] = s;
            firstPos = chunkLength + start;
            if (firstPos >= firstLength) {
                break;
            }
            chunkLength = "".charAt(firstPos);
            index = nextIndex;
        }
        int secondLength = "".length();
        char secondChunkLength = '\u0006';
        while (secondLength > 0) {
            secondPos++;
            String s = decode(195, toKeyedChars("".substring(secondPos, secondPos + secondChunkLength)));
            int following = nextIndex + 1;
            decoded[nextIndex] = s;
            secondPos += secondChunkLength;
            if (secondPos >= secondLength) {
                break;
            }
            secondChunkLength = "".charAt(secondPos);
            nextIndex = following;
        }
        strings = decoded;
    }

    private int writePos;
    private byte[] buffer;
    private int capacity;
    private DocumentWriter writer;
    private static byte[] typeName = {'T', 'y', 'p', 'e'};
    private static byte[] metadataName = {'M', 'e', 't', 'a', 'd', 'a', 't', 'a'};
    private static byte[] contentName = {'S', 'u', 'b', 't', 'y', 'p', 'e'};
    private static byte[] rdfName = {'X', 'M', 'L'};
    private static byte[] lengthName = {'L', 'e', 'n', 'g', 't', 'h'};
    private static byte[] arrayEntryName = {'C', 'r', 'y', 'p', 't'};
    private static byte[] securityName = {'F', 'i', 'l', 't', 'e', 'r'};

    /**
     * init XmpWriter instance
     */
    public XmpWriter(DocumentWriter documentWriter) {
        this.writePos = 0;
        this.buffer = new byte[1024];
        this.capacity = 1024;
        this.writer = documentWriter;
    }

    // XORs each char with a position-dependent mask and the given key.
    private static String decode(int i, char[] cArr) {
        int length = cArr.length;
        for (int i2 = 0; length > i2; i2++) {
            char c = cArr[i2];
            int i4;
            switch (i2 % 7) {
                case 0:
                    i4 = 122;
                    break;
                case 1:
                    i4 = 241;
                    break;
                case 2:
                    i4 = 103;
                    break;
                case 3:
                    i4 = 227;
                    break;
                case 4:
                    i4 = 58;
                    break;
                case 5:
                    i4 = 152;
                    break;
                default:
                    i4 = 219;
                    break;
            }
            cArr[i2] = (char) (i4 ^ i ^ c);
        }
        return new String(cArr).intern();
    }

    private void ensureCapacity(int i) {
        int flag = XmpDataType.getListCode();
        while (this.capacity - this.writePos < i) {
            grow();
            if (flag == 0) {
                break;
            }
        }
    }

    private static char[] toKeyedChars(String str) {
        char[] charArray = str.toCharArray();
        if (charArray.length == 1) {
            charArray[0] ^= 0xdb;
        }
        return charArray;
    }

    private void writePadding() {
        int flag = XmpDataType.isMap();
        ensureCapacity(2048);
        int i = 0;
        while (i < 2048) {
            if (i % 101 == 0) {
                writeNewline();
                if (flag != 0) {
                    this.buffer[this.writePos++] = 32;
                }
            } else {
                this.buffer[this.writePos++] = 32;
            }
            i++;
            if (flag != 0) {
                break;
            }
        }
    }

    private void grow() {
        this.capacity *= 2;
        byte[] bArr = new byte[this.capacity];
        System.arraycopy(this.buffer, 0, bArr, 0, this.buffer.length);
        this.buffer = bArr;
    }

    private void writeNewline() {
        ensureCapacity(1);
        byte[] bArr = this.buffer;
        int i = this.writePos;
        this.writePos = i + 1;
        bArr[i] = 10;
    }

    /**
     * Gets the tool used to create the content for the document, as defined by the document's creator.
     *
     * @return A String that specifies a tool used to create the content.
     */
    public String getCreator() {
        return this.writer.getDocument().getCreator();
    }

    /**
     * Get largest page size in document
     */
    XmpDimensions getLargestPageSize() {
        float largestArea = 0.0f;
        int flag = XmpDataType.getListCode();
        PageList pages = this.writer.getDocument().getPages();
        int size = pages.size();
        int i = 0;
        float width = 0.0f;
        float height = 0.0f;
        while (i < size) {
            PageDimensions dimensions = pages.getPage(i).getDimensions();
            if (largestArea < dimensions.getWidth() * dimensions.getHeight()) {
                width = dimensions.getWidth();
                height = dimensions.getHeight();
                largestArea = width * height;
            }
            i++;
            if (flag == 0) {
                break;
            }
        }
        return new XmpDimensions(width, height, "point");
    }

    /**
     * Begin write Document description
     */
    public void beginDescription() {
        draw("<rdf:Description rdf:about=\"\">");
    }

    /**
     * Begin write Document description with identification XML tag info
     */
    public void beginDescription(String str, String str2) {
        StringBuffer append = new StringBuffer().append("<rdf:Description xmlns:");
        StringBuffer append2 = append.append(str2).append("=\"").append(str).append("\">");
        draw(append2.toString());
    }

    /**
     * Begin write Document description
     */
    public void beginDescription(String str, String str2, String str3) {
        StringBuffer append = new StringBuffer().append("<rdf:Description rdf:about=\"").append(str3);
        StringBuffer append2 = append.append("\" xmlns:").append(str2).append("=\"").append(str).append("\">");
        draw(append2.toString());
    }

    void writeHeader() {
        draw("<?xpacket begin=\"\uFEFF\" id=\"W5M0MpCehiHzreSzNTczkc9d\"?>\n");
        draw("<x:xmpmeta xmlns:x=\"adobe:ns:meta/\">\n");
        draw("<rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\">\n");
    }

    void writeTrailer() {
        draw("</rdf:RDF>\n");
        draw("</x:xmpmeta>");
        writePadding();
        draw("<?xpacket end=\"w\"?>");
    }

    public void draw(DocumentWriter documentWriter) {
        documentWriter.writeBeginObject();
        documentWriter.writeDictionaryOpen();
        documentWriter.writeName(typeName);
        int flag = XmpDataType.isMap();
        documentWriter.writeName(metadataName);
        documentWriter.writeName(contentName);
        documentWriter.writeName(rdfName);
        if (documentWriter.getDocument().getSecurity() != null && !documentWriter.getDocument().getSecurity().encryptsMetadata()) {
            documentWriter.writeName(securityName);
            documentWriter.writeArrayOpen();
            documentWriter.writeName(arrayEntryName);
            documentWriter.writeArrayClose();
        }
        if (documentWriter.getDocument().getSecurity() == null || documentWriter.getDocument().getSecurity().encryptsMetadata()) {
            documentWriter.writeName(lengthName);
            documentWriter.writeLength(this.writePos);
            documentWriter.writeDictionaryClose();
            documentWriter.writeStream(this.buffer, this.writePos);
            if (flag == 0) {
                documentWriter.writeEndObject();
                return;
            }
        }
        documentWriter.writeName(lengthName);
        documentWriter.writeNumber(this.writePos);
        documentWriter.writeDictionaryClose();
        documentWriter.writeUnencryptedStream(this.buffer, this.writePos);
        documentWriter.writeEndObject();
    }

    public void draw(String str) {
        byte[] utf8 = getUtf8(str);
        int length = utf8.length;
        ensureCapacity(length);
        System.arraycopy(utf8, 0, this.buffer, this.writePos, length);
        this.writePos += length;
    }

    public void draw(Date date) {
        draw(DateUtil.w3cDate(date));
    }

    public void draw(boolean z) {
        int flag = XmpDataType.isMap();
        if (z) {
            draw("True");
            if (flag == 0) {
                return;
            }
        }
        draw("False");
    }

    public void endDescription() {
        draw("</rdf:Description>");
        writeNewline();
    }

    /**
     * Gets the name of the person that created the document.
     *
     * @return A String value for the author of the PDF document.
     */
    public String getAuthor() {
        return this.writer.getDocument().getAuthor();
    }

    /**
     * Gets the date of the document.
     *
     * @return A date value
     */
    public Date getDate() {
        return this.writer.getDocument().getEffectiveDate();
    }

    /**
     * Gets the comma-delimited list of words that are related to the subject of the document.
     *
     * @return A String that lists any keywords associated with a PDF document.
     */
    public String getKeywords() {
        return this.writer.getDocument().getKeywords();
    }

    /**
     * Gets the PDF version associated with the document
     *
     * @return A float value that specifies the version of the PDF specification in use by the document.
     */
    public float getPdfVersion() {
        return this.writer.getDocument().getPdfVersion().getValue() / 10.0f;
    }

    /**
     * Gets the name of the tool that created the PDF document.
     *
     * @return A String that specifies the producer of the document.
     */
    public String getProducer() {
        return this.writer.getDocument().getProducer();
    }

    /**
     * Gets the document's title.
     *
     * @return a string value that specifies the title of the document
     */
    public String getTitle() {
        return this.writer.getDocument().getTitle();
    }

    /**
     * Gets the total number of pages within the PDF document.
     *
     * @return An integer value equal to the total number of pages within the PDF document.
     */
    public int getTotalPages() {
        return this.writer.getDocument().getPages().size();
    }

    public byte[] getUtf8(String str) {
        byte[] bArr = null;
        try {
            bArr = str.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace(System.err);
        }
        return bArr;
    }
}
