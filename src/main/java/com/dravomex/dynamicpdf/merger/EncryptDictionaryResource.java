package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.EncryptionVariant;

public class EncryptDictionaryResource extends Resource
{
    private PdfDictionary encryptDictionary = null;

    private static final String[] keyNames;

    static
    {
        String[] names = new String[2];
        int nameIndex = 0;
        int length = "".length();
        int position = -1;
        char partLength = '\u0004';

        // The names are packed into one string; every name after the first is preceded by its length.
        while (length > 0)
        {
            int start = position + 1;
            names[nameIndex] = decodeString(0xBF, toCharArrayKeyed("".substring(start, start + partLength)));
            position = partLength + start;
            if (position >= length)
            {
                break;
            }
            partLength = "".charAt(position);
            nameIndex++;
        }
        keyNames = names;
    }

    private static byte[] cryptFilterName = {};

    private static byte[] cryptFiltersKey = {};

    private static byte[] cfmKey = {};

    private static byte[] cfmValue = {};

    public EncryptDictionaryResource(PdfDictionary aDictionary,
                                     DocumentWriter documentWriter)
    {
        encryptDictionary = aDictionary;

        DictionaryEntry currentEntry = encryptDictionary.getEntries();

        while (currentEntry != null)
        {
            switch (currentEntry.getKey().getNumber())
            {
            case 111594775:
                if (currentEntry.getValue().getType() == ObjectType.ARRAYOBJECT)
                {
                    PdfArray filterArray = (PdfArray) currentEntry.getValue();

                    for (int i = 0; i < filterArray.size(); i++)
                    {
                        if (((PdfName) filterArray.getItem(i)).getName()
                                .equals(keyNames[1]))
                        {
                            filterArray.getItem(i).setDrawEnabled(false);
                        }
                    }
                }

                if (currentEntry.getValue().getType() == ObjectType.NAMEOBJECT)
                {
                    if (((PdfName) currentEntry.getValue()).getName()
                            .equals(keyNames[1]))
                    {
                        currentEntry.getValue().setDrawEnabled(false);
                    }
                }
                break;
            case 567551866:
                if (currentEntry.getValue().getType() == ObjectType.ARRAYOBJECT)
                {
                    PdfArray cryptFilters = (PdfArray) currentEntry.getValue();

                    for (int j = 0; j < cryptFilters.size(); j++)
                    {
                        if (cryptFilters.getItem(j).getType() == ObjectType.DICTIONARYOBJECT)
                        {
                            DictionaryEntry dictionaryEntry = ((PdfDictionary) cryptFilters.getItem(j)).getEntries();

                            while (dictionaryEntry != null)
                            {
                                if (dictionaryEntry.getKey().getName()
                                        .equals(keyNames[0]))
                                {
                                    cryptFilters.getItem(j).setDrawEnabled(false);
                                }
                                dictionaryEntry = dictionaryEntry.getNext();
                            }
                        }
                    }
                }
                break;
            case 211216860:
                if (documentWriter.getDocument().getSecurity() != null
                        && documentWriter.getDocument().getSecurity()
                                .getEncryptionVariant() == EncryptionVariant.AES
                        && documentWriter.getDocument().getSecurity().usesCryptFilter()
                        && documentWriter.getDocument().getSecurity().usesCryptFilter())
                {
                    currentEntry.setIncluded(false);
                }
                break;
            }
            currentEntry = currentEntry.getNext();
        }
    }

    @Override
    public void draw(DocumentWriter documentWriter)
    {
        if (documentWriter.getDocument().getSecurity() != null
                && documentWriter.getDocument().getSecurity().getEncryptionVariant() == EncryptionVariant.AES
                && documentWriter.getDocument().getSecurity().usesCryptFilter())
        {
            documentWriter.writeBeginObject();
            documentWriter.writeDictionaryOpen();

            DictionaryEntry currentEntry = encryptDictionary.getEntries();

            while (currentEntry != null)
            {
                currentEntry.draw(documentWriter);
                currentEntry = currentEntry.getNext();
            }
            documentWriter.writeName(text_Filter);
            documentWriter.writeArrayOpen();
            documentWriter.writeName(cryptFilterName);
            documentWriter.writeName(text_FlateDecode);
            documentWriter.writeArrayClose();
            documentWriter.writeName(cryptFiltersKey);
            documentWriter.writeArrayOpen();
            documentWriter.writeDictionaryOpen();
            documentWriter.writeName(cfmKey);
            documentWriter.writeName(cfmValue);
            documentWriter.writeDictionaryClose();
            documentWriter.writeNull();
            documentWriter.writeArrayClose();

            if (encryptDictionary.isStream())
            {
                ((PdfStream) encryptDictionary).writeStream(documentWriter);
            }
            else
            {
                documentWriter.writeDictionaryClose();
            }
            documentWriter.writeEndObject();
            return;
        }

        documentWriter.writeBeginObject();
        encryptDictionary.draw(documentWriter);
        documentWriter.writeEndObject();
    }

    @Override
    public int getRequiredPdfObjects()
    {
        return 1;
    }

    private static String decodeString(int i, char[] ac)
    {
        int j = ac.length;

        for (int k = 0; k < j; k++)
        {
            char c = ac[k];

            int x;
            switch (k % 7)
            {
            case 0:
                x = 115;
                break;
            case 1:
                x = 174;
                break;
            case 2:
                x = 127;
                break;
            case 3:
                x = 37;
                break;
            case 4:
                x = 156;
                break;
            case 5:
                x = 106;
                break;
            default:
                x = 183;
                break;
            }
            ac[k] = (char) (i ^ x ^ c);
        }

        return new String(ac).intern();
    }

    private static char[] toCharArrayKeyed(String s)
    {
        char[] ac = s.toCharArray();

        if (ac.length == 1)
        {
            ac[0] ^= 183;
        }

        return ac;
    }
}
