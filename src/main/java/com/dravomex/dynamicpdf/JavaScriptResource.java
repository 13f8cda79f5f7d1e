/*
 * Writes a script string into the PDF either as one dictionary object with the script as inline
 * text or, when it exceeds 210 characters, as a dictionary plus a separate stream object holding
 * the encoded script. draw picks the path, and getRequiredPdfObjects reports the matching object
 * count using the same 210-character threshold, so both must change together. The stream body is
 * single-byte text when every character maps, otherwise UTF-16 with a byte order mark, built in
 * the writer's shared buffer.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.ByteChunk2;
import com.dravomex.dynamicpdf.io.ChunkSlice;
import com.dravomex.dynamicpdf.io.ContentBuffer;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class JavaScriptResource extends Resource
{
    JavaScriptResource(String script)
    {
        this.script = script;
    }

    @Override
    public void draw(DocumentWriter writer)
    {
        int mode = Enums.modeCode();
        // Long scripts go into a separate compressed stream object
        if(script.length() > 210)
        {
            writeReferencedScript(writer);
            if(mode == 0)
                return;
        }
        writeInlineScript(writer);
    }

    @Override
    public int getRequiredPdfObjects()
    {
        // Mirrors the threshold in draw: 211 characters count 2 objects (dictionary plus stream),
        // 210 count 1.
        if(script.length() > 210)
            return 2;
        else
            return 1;
    }

    private String script;

    private void writeCompressedStream(DocumentWriter writer)
    {
        writer.writeDictionaryOpen();
        writer.writeName(text_Length);
        // The script must be encoded here, between the Length name and its value, because the
        // value is the encoded byte count.
        ChunkSlice compressed = encodeAsciiText(script, writer);
        writer.writeLength(compressed.getLength());
        writer.writeName(text_Filter);
        writer.writeName(text_FlateDecode);
        writer.writeDictionaryClose();
        writer.writeSlice(compressed);
        if(writer.getDocument().getPdfFormat() != PdfFormat.LINEARIZED)
            writer.getSpan().restore(compressed);
    }

    private void writeReferencedScript(DocumentWriter writer)
    {
        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        writer.writeName((byte)83);
        writer.writeName(emptyBytes);
        writer.writeName(scriptType);
        // Points to the stream object written right after this dictionary.
        writer.writeReference(writer.getObjectNumber(1));
        writer.writeDictionaryClose();
        writer.writeEndObject();
        writer.writeBeginObject();
        writeCompressedStream(writer);
        writer.writeEndObject();
    }

    private ChunkSlice encodeAsciiText(String text, DocumentWriter writer)
    {
        ContentBuffer buffer = writer.getBuffer();
        int i = Enums.modeCode();
        // One byte per character is enough for the single-byte path.
        ByteChunk2 chunk = buffer.reserve(text.length());
        int i2;
        for(i2 = 0; i2 < text.length(); i2++)
        {
            byte b = writer.toAsciiByte(text.charAt(i2));
            // Characters outside the single-byte range need UTF-16 encoding
            if (0 == b)
            {
                // The UTF-16 path resets the buffer, discarding bytes already added here.
                return encodeUtf16Text(text, writer);
            }
            chunk.add(b);
            if(i != 0)
                break;
        }
        return buffer.flush(writer.getSpan());
    }

    private ChunkSlice encodeUtf16Text(String text, DocumentWriter writer)
    {
        ContentBuffer buffer = writer.getBuffer();
        buffer.resetData();
        // Two bytes per character plus two for the mark, so a 5-character script reserves 12.
        ByteChunk2 chunk = buffer.reserve(text.length() * 2 + 2);
        // Byte order mark
        chunk.add((byte)-2);
        int i = Enums.modeCode();
        chunk.add((byte)-1);
        int i2;
        for(i2 = 0; i2 < text.length(); i2++)
        {
            // High byte first, so U+00E9 becomes 0x00 then 0xE9, matching the big-endian mark.
            chunk.add((byte)((text.charAt(i2)) >> 8));
            chunk.add((byte)(text.charAt(i2)));
            if(i != 0)
                break;
        }
        return buffer.flush(writer.getSpan());
    }

    private void writeInlineScript(DocumentWriter writer)
    {
        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        writer.writeName((byte)83);
        writer.writeName(emptyBytes);
        writer.writeName(scriptType);
        writer.writeText(script);
        writer.writeDictionaryClose();
        writer.writeEndObject();
    }

    static byte[] emptyBytes = new byte[]{'J', 'a', 'v', 'a', 'S', 'c', 'r', 'i', 'p', 't'};
    static byte[] scriptType;

    static
    {
        byte[] bytes1 = new byte[2];
        bytes1[0] = 74;
        bytes1[1] = 83;
        scriptType = bytes1;
    }
}
