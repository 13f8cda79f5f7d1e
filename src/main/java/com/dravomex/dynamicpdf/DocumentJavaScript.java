/*
 * Pairs a script name with its JavaScript for the document's JavaScript name tree. The action
 * resource is built lazily on the first drawReference and cached until setJavaScript replaces the
 * script. drawEntry writes the name and then that reference, and isBefore orders entries by name.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * A named JavaScript of a document (an entry of the JavaScript name tree).
 */
public class DocumentJavaScript
{
    private PdfByteString name;
    private String javaScript;
    private JavaScriptResource resource;

    /**
     * Used where only the name is known; the script stays null until it is set.
     */
    DocumentJavaScript(PdfByteString name)
    {
        this.name = name;
    }

    /**
     * Creates a new named document JavaScript.
     * 
     * @param name
     *            the name of the script
     * @param javaScript
     *            the script
     */
    public DocumentJavaScript(String name, String javaScript)
    {
        this(new PdfByteString(name));
        this.javaScript = javaScript;
    }

    PdfByteString getPdfName()
    {
        return name;
    }

    public String getJavaScript()
    {
        return javaScript;
    }

    public void setJavaScript(String value)
    {
        this.javaScript = value;
        // Drops the cached action so that the next drawReference builds one from the new script.
        this.resource = null;
    }

    /**
     * Determines whether this script sorts before the other in the name tree.
     */
    boolean isBefore(DocumentJavaScript other)
    {
        // Compares the byte-string names so that the tree entries can be sorted.
        return name.isLessThan(other.getPdfName());
    }

    /**
     * Writes the reference to the JavaScript action of the script.
     */
    public void drawReference(DocumentWriter writer)
    {
        if (resource == null)
        {
            resource = new JavaScriptResource(javaScript);
        }
        writer.writeReferenceUnique(resource);
    }

    /**
     * Writes the name tree entry of the script: its name and the reference to its action.
     */
    void drawEntry(DocumentWriter writer)
    {
        name.write(writer);
        drawReference(writer);
    }
}
