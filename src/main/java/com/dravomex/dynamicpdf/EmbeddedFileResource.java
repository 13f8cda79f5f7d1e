package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.EncryptionVariant;

import java.text.ParseException;

public class EmbeddedFileResource extends Resource
{
    private EmbeddedFile file;
    static byte[] reservedF;
    static byte[] reservedI;
    private static byte[] reservedL;
    private static byte[] relationKey;
    static byte[] fileKey;
    private static byte[] creationDateKey;
    private static byte[] subtypeKey;
    static byte[] embeddedFileKey;
    private static byte[] sizeKey;
    static byte[] typeKey;
    private static byte[] paramsKey;
    static byte[] descriptionKey;
    private static byte[] cryptFilterNameKey;
    private static byte[] aesFilterKey;
    private static byte[] unicodeFileKey;
    private static byte[] decodeParmsKey;
    private static byte[] cryptFilterValue;
    private static final String[] strings;

    static
    {
        char secondLength = '\u0003';
        int secondPosition = -1;
        String[] decoded = new String[4];
        int firstTotal = "".length();
        int count = 0;
        char firstLength = '\u0003';
        int firstPosition = -1;
        int next = count;
        while (firstTotal > 0)
        {
            int start = firstPosition + 1;
            String value = decode(201, toCharArray("".substring(start, start + firstLength)));
            next = count + 1;
            decoded[count] = value;
            firstPosition = firstLength + start;
            if (firstPosition >= firstTotal)
            {
                break;
            }
            firstLength = "".charAt(firstPosition);
            count = next;
        }
        int secondTotal = "".length();
        while (secondTotal > 0)
        {
            secondPosition++;
            String value = decode(85, toCharArray("".substring(secondPosition, secondPosition + secondLength)));
            int following = next + 1;
            decoded[next] = value;
            secondPosition += secondLength;
            if (secondPosition >= secondTotal)
            {
                break;
            }
            secondLength = "".charAt(secondPosition);
            next = following;
        }
        strings = decoded;
    }

    // Decodes an entry of the obfuscated string table with the given key.
    private static String decode(int key, char[] chars)
    {
        int length = chars.length;
        for (int index = 0; length > index; index++)
        {
            char c = chars[index];
            int mask;
            switch (index % 7)
            {
                case 0:
                    mask = 7;
                    break;
                case 1:
                    mask = 62;
                    break;
                case 2:
                    mask = 216;
                    break;
                case 3:
                    mask = 22;
                    break;
                case 4:
                    mask = 1;
                    break;
                case 5:
                    mask = 61;
                    break;
                default:
                    mask = 129;
                    break;
            }
            chars[index] = (char) (mask ^ key ^ c);
        }
        return new String(chars).intern();
    }

    static
    {
        reservedF = new byte[]{};
        reservedI = new byte[]{};
        reservedL = new byte[]{};
        relationKey = new byte[]{'A', 'F', 'R', 'e', 'l', 'a', 't', 'i', 'o', 'n', 's', 'h', 'i', 'p'};
        fileKey = new byte[]{70};
        creationDateKey = new byte[]{'M', 'o', 'd', 'D', 'a', 't', 'e'};
        subtypeKey = new byte[]{'S', 'u', 'b', 't', 'y', 'p', 'e'};
        embeddedFileKey = new byte[]{69, 70};
        sizeKey = new byte[]{'S', 'i', 'z', 'e'};
        typeKey = new byte[]{'F', 'i', 'l', 'e', 's', 'p', 'e', 'c'};
        paramsKey = new byte[]{'P', 'a', 'r', 'a', 'm', 's'};
        descriptionKey = new byte[]{'D', 'e', 's', 'c'};
        cryptFilterNameKey = new byte[]{'N', 'a', 'm', 'e'};
        aesFilterKey = new byte[]{'C', 'r', 'y', 'p', 't'};
        unicodeFileKey = new byte[]{85, 70};
        decodeParmsKey = new byte[]{'D', 'e', 'c', 'o', 'd', 'e', 'P', 'a', 'r', 'm', 's'};
        cryptFilterValue = new byte[]{'S', 't', 'd', 'C', 'F'};
    }

    private static char[] toCharArray(String s)
    {
        char[] c = s.toCharArray();
        if (c.length < 2)
        {
            c[0] ^= 0x81;
        }
        return c;
    }

    @Override
    public void draw(DocumentWriter documentWriter)
            throws ParseException
    {
        writeFileSpec(documentWriter);
    }

    EmbeddedFileResource(EmbeddedFile ef)
    {
        this.file = ef;
    }

    private void writeFileSpec(DocumentWriter documentWriter)
            throws ParseException
    {
        documentWriter.writeBeginObject();
        documentWriter.writeDictionaryOpen();
        documentWriter.writeName(unicodeFileKey);
        documentWriter.writeText(this.file.fileName());
        documentWriter.writeName(fileKey);
        documentWriter.writeText(this.file.encodedFileName());
        documentWriter.writeName(embeddedFileKey);
        documentWriter.writeDictionaryOpen();

        documentWriter.writeName(fileKey);
        documentWriter.writeReference(documentWriter.getObjectNumber(1));
        documentWriter.writeDictionaryClose();
        if (documentWriter.includesRelationship())
        {
            documentWriter.writeName(relationKey);
            documentWriter.writeName(this.file.getRelation().toString());
        }
        documentWriter.writeName(descriptionKey);
        documentWriter.writeText(this.file.getDescription());
        documentWriter.writeName(text_Type);
        documentWriter.writeName(typeKey);
        documentWriter.writeDictionaryClose();
        documentWriter.writeEndObject();

        documentWriter.writeBeginObject();
        writeStreamParams(documentWriter);
        documentWriter.writeEndObject();
    }

    private void writeStreamParams(DocumentWriter documentWriter)
    {
        documentWriter.writeDictionaryOpen();

        int mode = Enums.getMode();

        documentWriter.writeName(text_Length);
        if (documentWriter.getDocument().getSecurity() != null && documentWriter.getDocument().getSecurity().getEncryptionVariant() == EncryptionVariant.AES && documentWriter.getDocument().getSecurity().isEncryptionEnabled())
        {
            documentWriter.writeNumber(file.getData().length + 16 + (16 - file.getData().length % 16));

            if (mode == 0)
            {
                documentWriter.writeInteger(file.getData().length);
            }
        } else
        {
            documentWriter.writeInteger(file.getData().length);
        }

        if (documentWriter.getDocument().getSecurity() != null && documentWriter.getDocument().getSecurity().getEncryptionVariant() == EncryptionVariant.AES && documentWriter.getDocument().getSecurity().isEncryptionEnabled())
        {
            documentWriter.writeName(text_Filter);

            documentWriter.writeArrayOpen();

            documentWriter.writeName(aesFilterKey);
            documentWriter.writeName(text_FlateDecode);
            documentWriter.writeArrayClose();

            documentWriter.writeName(decodeParmsKey);
            documentWriter.writeArrayOpen();
            documentWriter.writeDictionaryOpen();

            documentWriter.writeName(cryptFilterNameKey);

            documentWriter.writeName(cryptFilterValue);
            documentWriter.writeDictionaryClose();

            documentWriter.writeNull();
            documentWriter.writeArrayClose();

            if (mode == 0)
            {
                documentWriter.writeName(text_Filter);
                documentWriter.writeName(text_FlateDecode);
            }
        } else
        {
            documentWriter.writeName(text_Filter);
            documentWriter.writeName(text_FlateDecode);
        }

        if (file.getMimeType() != null)
        {
            String mimeType = file.getMimeType(); // the writer writes a name's "/" as #2F
            documentWriter.writeName(subtypeKey);
            documentWriter.writeName(mimeType);
        }
        documentWriter.writeName(paramsKey);
        documentWriter.writeDictionaryOpen();

        if (file.getModificationDate() != null)
        {
            documentWriter.writeName(creationDateKey);
            documentWriter.writeText(DateUtil.pdfDate(file.getModificationDate()));
        }
        documentWriter.writeName(sizeKey);
        documentWriter.writeInteger(file.getSize());
        documentWriter.writeDictionaryClose();
        documentWriter.writeDictionaryClose();
        if (documentWriter.getDocument().getSecurity() != null && documentWriter.getDocument().getSecurity().getEncryptionVariant() == EncryptionVariant.AES && documentWriter.getDocument().getSecurity().isEncryptionEnabled())
        {
            documentWriter.writeEncryptedStream(file.getData(), file.getData().length);
            if (mode != 0)
            {
                return;
            }
        }
        documentWriter.writeStream(file.getData(), file.getData().length);
    }

    @Override
    public int getRequiredPdfObjects()
    {
        return 2;
    }
}
