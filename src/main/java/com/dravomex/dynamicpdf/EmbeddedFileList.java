/*
 * Keeps the embedded files of a document and writes them as an EmbeddedFiles name tree. Files
 * arrive through add or, for a merged document, through read, which walks an existing name tree.
 * draw then writes all of them as one indirect object holding a single flat Names array, in list
 * order.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.DictionaryEntry;
import com.dravomex.dynamicpdf.merger.ObjectResolver;
import com.dravomex.dynamicpdf.merger.ObjectType;
import com.dravomex.dynamicpdf.merger.PdfArray;
import com.dravomex.dynamicpdf.merger.PdfDictionary;
import com.dravomex.dynamicpdf.merger.PdfObject;
import com.dravomex.dynamicpdf.merger.PdfStringObject;

import java.util.ArrayList;

/**
 * The files embedded in a document, written as the EmbeddedFiles name tree.
 */
public class EmbeddedFileList extends Resource
{
    private static byte[] namesKey = new byte[] {'N', 'a', 'm', 'e', 's'};

    /**
     * Holds the files in insertion order, which is the order draw writes them in.
     */
    private ArrayList files = new ArrayList();

    EmbeddedFileList()
    {
    }

    /**
     * Adds a file to the list.
     * 
     * @param file
     *            the <code>EmbeddedFile</code> to add
     */
    public void add(EmbeddedFile file)
    {
        files.add(file);
    }

    /**
     * Gets the file at the given index.
     * 
     * @param index
     *            the index
     * @return the <code>EmbeddedFile</code>
     */
    public EmbeddedFile getEmbeddedFiles(int index)
    {
        return (EmbeddedFile)files.get(index);
    }

    /**
     * Gets the number of files in the list.
     * 
     * @return the number of files
     */
    public int size()
    {
        return files.size();
    }

    int getRequiredLicense()
    {
        // Returns 1 when the list holds any file and 0 when it is empty.
        return files.size() > 0 ? 1 : 0;
    }

    /**
     * Reads the files of an EmbeddedFiles name tree of an existing document.
     */
    public void read(PdfDictionary tree, ObjectResolver resolver) throws Exception
    {
        for (DictionaryEntry entry = tree.getEntries(); entry != null; entry = entry.getNext())
        {
            // Keys are matched by their numeric form; any other key of the node is ignored.
            switch (entry.getKey().getNumber())
            {
            case 3053875: // Kids
                PdfObject kids = entry.getValue().resolve(resolver);
                // Kids that do not resolve to an array are skipped; each kid is read recursively
                // into the same list, so a nested tree is flattened.
                if (kids.getType() == ObjectType.ARRAYOBJECT)
                {
                    PdfArray array = (PdfArray)kids;
                    for (int i = 0; i < array.size(); i++)
                    {
                        read((PdfDictionary)array.getItem(i).resolve(resolver), resolver);
                    }
                }
                break;
            case 243718515: // Names
                PdfArray names = (PdfArray)entry.getValue().resolve(resolver);
                // Names holds pairs: a string name followed by its file specification dictionary.
                // The i + 1 bound ignores an odd trailing item.
                for (int i = 0; i + 1 < names.size(); i += 2)
                {
                    PdfByteString name = new PdfByteString(((PdfStringObject)names.getItem(i).resolve(resolver)).getBytes());
                    PdfDictionary spec = (PdfDictionary)names.getItem(i + 1).resolve(resolver);
                    files.add(new EmbeddedFileDictionary(name, spec, resolver));
                }
                break;
            default:
                break;
            }
        }
    }

    @Override
    public void draw(DocumentWriter writer)
    {
        // The tree is written as its own object, a dictionary with one Names array whose entries
        // each file writes itself.
        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        writer.writeName(namesKey);
        writer.writeArrayOpen();
        try
        {
            for (int i = 0; i < files.size(); i++)
            {
                getEmbeddedFiles(i).write(writer);
            }
        }
        catch (Exception e)
        {
            // A failure while writing a file surfaces as a GeneratorException that carries only
            // the original message.
            throw new GeneratorException(e.getMessage());
        }
        writer.writeArrayClose();
        writer.writeDictionaryClose();
        writer.writeEndObject();
    }
}
