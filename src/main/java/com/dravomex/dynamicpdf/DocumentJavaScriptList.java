/*
 * Holds the document-level JavaScript entries keyed by name and writes them as a name-tree
 * dictionary with one sorted Names array. A source dictionary given to setSource or read is kept
 * in pendingSource and only walked (loadNameTree then loadEntries) when ensureLoaded runs from a
 * lookup, add, index or size call. If draw runs before that, the untouched source is written back
 * as is. Scripts stay in insertion order in scripts, with scriptsByName as the name index; while
 * only one script exists the index may be null, so lookups compare against that script directly.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.DictionaryEntry;
import com.dravomex.dynamicpdf.merger.ObjectResolver;
import com.dravomex.dynamicpdf.merger.ObjectType;
import com.dravomex.dynamicpdf.merger.PdfArray;
import com.dravomex.dynamicpdf.merger.PdfDictionary;
import com.dravomex.dynamicpdf.merger.PdfObject;
import com.dravomex.dynamicpdf.merger.PdfReference;
import com.dravomex.dynamicpdf.merger.PdfStringObject;

import java.util.ArrayList;
import java.util.Hashtable;

public class DocumentJavaScriptList
extends Resource
{

    /**
     * Message for the GeneratorException that add throws when the name is already present.
     */
    private static final String duplicateNameError = decodeString(171, toXorChars(""));
    /**
     * Key written by draw ahead of the name/value array.
     */
    private static byte[] namesKey = new byte[]{'N', 'a', 'm', 'e', 's'};
    /**
     * Set only by add; getChangeFlags turns it into 3 or 0.
     */
    private boolean modified;
    /**
     * Null until loaded or first added to; the order here is what getDocumentJavaScript(int)
     * indexes, not the sorted output order.
     */
    private ArrayList scripts;
    private Hashtable scriptsByName;
    /**
     * Sorted copy of scripts, rebuilt by buildSortedArray on every non-trivial draw.
     */
    private DocumentJavaScript sortedScripts[];
    /**
     * First source dictionary, not yet parsed; cleared once its entries are loaded into scripts.
     */
    private PdfDictionary pendingSource;

    DocumentJavaScriptList()
    {
        modified = false;
        scripts = null;
        scriptsByName = null;
        sortedScripts = null;
        pendingSource = null;
    }

private static String decodeString(int i, char ac[]) {
        int j = ac.length;
        for(int k = 0; j > k; k++) {
            char c = ac[k];
            int l;
            switch(k % 7) {
                case 0:
                    l = 124;
                    break;
                case 1:
                    l = 207;
                    break;
                case 2:
                    l = 214;
                    break;
                case 3:
                    l = 162;
                    break;
                case 4:
                    l = 43;
                    break;
                case 5:
                    l = 98;
                    break;
                default:
                    l = 101;
                    break;
            }
            ac[k] = (char)(l ^ i ^ (int)c);
        }
        return (new String(ac)).intern();
    }

    /**
     * Reads the flat array two items per step: a name string, then a value resolved to a
     * dictionary and wrapped as a ReferencedJavaScript. The array must hold such pairs for the
     * casts to succeed.
     */
    private void loadEntries(PdfArray pdfarray, ObjectResolver objectresolver)
    {
        int i = Enums.stateFlag();
        for(int j = 0; j < pdfarray.size();)
        {
            PdfStringObject pdfstringobject = (PdfStringObject)pdfarray.getItem(j++);
            PdfByteString pdfbytestring = new PdfByteString(pdfstringobject.getBytes());
            // a name already in use gets a numeric suffix, starting at 2
            PdfByteString uniquename = pdfbytestring;
            // hasName also calls ensureLoaded, but the callers set scripts to a list before
            // walking, so no nested load starts here.
            for(int k = 2; hasName(uniquename); k++)
                uniquename = pdfbytestring.appendNumber(k);

            ReferencedJavaScript referencedjavascript = new ReferencedJavaScript(uniquename, (PdfDictionary)pdfarray.getItem(j++).resolve(objectresolver));
            scripts.add(referencedjavascript);
            // Both collections are updated at once so a repeated name later in the same array is
            // seen by hasName and gets a suffix.
            scriptsByName.put(referencedjavascript.getPdfName(), referencedjavascript);
            if(i != 0)
                break;
        }

    }

    /**
     * In-place quicksort over the inclusive range i..j using isBefore as the order. The pivot is
     * the middle element rounded up, e.g. i=0, j=3 picks index 2. After partitioning, the left
     * part i..i1 and right part l..j are sorted recursively.
     */
    private void sortScripts(DocumentJavaScript adocumentjavascript[], int i, int j)
    {
        int k = Enums.stateFlag();
        if(j > i)
        {
            DocumentJavaScript documentjavascript = adocumentjavascript[(i + j + 1) / 2];
            int l = i;
            int i1 = j;
            while(l <= i1)
            {
                // The l < j and i1 > i guards keep both scans inside the range even when every
                // element compares before or after the pivot.
                while(l < j && adocumentjavascript[l].isBefore(documentjavascript))
                {
                    l++;
                    if(k != 0)
                        break;
                }
                while(i1 > i && documentjavascript.isBefore(adocumentjavascript[i1]))
                {
                    i1--;
                    if(k != 0)
                        break;
                }
                if(l <= i1)
                {
                    DocumentJavaScript documentjavascript1 = adocumentjavascript[l];
                    adocumentjavascript[l] = adocumentjavascript[i1];
                    adocumentjavascript[i1] = documentjavascript1;
                    l++;
                    i1--;
                    if(k != 0)
                        break;
                }
            }

            if(i < i1)
                sortScripts(adocumentjavascript, i, i1);
            if(l < j)
                sortScripts(adocumentjavascript, l, j);
        }
    }

private static char[] toXorChars(String s) {
        char ac[] = s.toCharArray();
        if(ac.length == 1)
            ac[0] = (char)(ac[0] ^ 101);
        return ac;
    }

    /**
     * Walks one name-tree node's entries; keys other than the two handled below are ignored.
     */
    private void loadNameTree(PdfDictionary pdfdictionary, ObjectResolver objectresolver)
    {
        int i = Enums.stateFlag();
        for(DictionaryEntry dictionaryentry = pdfdictionary.getEntries(); dictionaryentry != null;)
        {
            processEntry:
            {
                switch(dictionaryentry.getKey().getNumber())
                {
                case 3053875: // child nodes
                    break;

                case 243718515: // name/value pairs
                    loadEntries((PdfArray)dictionaryentry.getValue(), objectresolver);
                    if(i != 0)
                        break;
                    break processEntry;

                default:
                    break processEntry;
                }
                // The child-node value may be an array of nodes or a single dictionary; both are
                // walked, any other type is skipped.
                PdfObject pdfobject = dictionaryentry.getValue().resolve(objectresolver);
                if(pdfobject.getType() == ObjectType.ARRAYOBJECT)
                {
                    PdfArray pdfarray = (PdfArray)pdfobject;
                    for(int j = 0; j < pdfarray.size(); j++)
                    {
                        // Array items must be indirect references, as each one is cast to
                        // PdfReference before being resolved.
                        PdfReference pdfreference = (PdfReference)pdfarray.getItem(j);
                        PdfDictionary pdfdictionary1 = (PdfDictionary)pdfreference.resolve(objectresolver);
                        loadNameTree(pdfdictionary1, objectresolver);
                        if(i != 0)
                            break;
                    }

                    if(i == 0)
                        break processEntry;
                }
                if(pdfobject.getType() == ObjectType.DICTIONARYOBJECT)
                    loadNameTree((PdfDictionary)pdfobject, objectresolver);
            }
            dictionaryentry = dictionaryentry.getNext();
            if(i != 0)
                break;
        }

    }

    /**
     * Copies scripts into a fresh array and sorts it.
     */
    private void buildSortedArray()
    {
        int i = scripts.size();
        int j = Enums.modeFlag();
        sortedScripts = new DocumentJavaScript[i];
        for(int k = 0; k < i;)
        {
            sortedScripts[k] = (DocumentJavaScript)scripts.get(k);
            k++;
            if(j == 0)
                break;
        }

        // With zero or one script the array is already in order.
        if(scripts.size() > 1)
            sortScripts(sortedScripts, 0, sortedScripts.length - 1);
    }

    /**
     * Loads at most once: after this scripts is never null. The stored source is parsed with a
     * resolver from its own document's provider, which is closed when the walk ends.
     */
    private void ensureLoaded()
    {
        if(scripts == null)
        {
            scripts = new ArrayList();
            if(pendingSource != null)
            {
                // The index is only created when there is a source to load; with none it stays
                // null until add reaches a second script.
                scriptsByName = new Hashtable();
                ObjectResolver objectresolver = pendingSource.getContext().getDocument().getSource().getProvider();
                loadNameTree(pendingSource, objectresolver);
                objectresolver.close();
            }
            // Clearing the source makes draw write the loaded list instead of the raw dictionary.
            pendingSource = null;
        }
    }

    public void read(PdfDictionary pdfdictionary, ObjectResolver objectresolver)
    {
        setSource(pdfdictionary, objectresolver);
    }

    /**
     * The first call only stores the dictionary. A second call before loading parses the stored
     * one and then the new one into the same list. Once loaded, each call merges the new tree in.
     * Names already present are renamed by loadEntries rather than rejected.
     */
    public void setSource(PdfDictionary pdfdictionary, ObjectResolver objectresolver)
    {
        int i = Enums.stateFlag();
        if(scripts == null)
        {
            // the first source is kept and only read when needed
            if(pendingSource == null)
            {
                pendingSource = pdfdictionary;
                if(i == 0)
                    return;
            }
            scripts = new ArrayList();
            scriptsByName = new Hashtable();
            ObjectResolver objectresolver1 = pendingSource.getContext().getDocument().getSource().getProvider();
            loadNameTree(pendingSource, objectresolver1);
            objectresolver1.close();
            loadNameTree(pdfdictionary, objectresolver);
            pendingSource = null;
            if(i == 0)
                return;
        }
        // After a single add the index is still null; seeding it with that script lets loadEntries
        // put into the index and keeps the first name findable once a second script arrives.
        if(scriptsByName == null)
        {
            scriptsByName = new Hashtable();
            if(scripts.size() == 1)
                scriptsByName.put(getDocumentJavaScript(0).getPdfName(), getDocumentJavaScript(0));
        }
        loadNameTree(pdfdictionary, objectresolver);
    }

    /**
     * Returns false without forcing a load when nothing has been set or added.
     */
    boolean hasName(PdfByteString pdfbytestring)
    {
        if(pendingSource == null && scripts == null)
            return false;
        ensureLoaded();
        // A single script may have no index yet, so its name is compared directly.
        if(scripts.size() == 1)
            return pdfbytestring.equals(getDocumentJavaScript(0).getPdfName());
        else
            return scriptsByName != null && scriptsByName.get(pdfbytestring) != null;
    }

    /**
     * Unlike loading, a duplicate name here is rejected with a GeneratorException instead of being
     * renamed.
     */
    public void add(DocumentJavaScript documentjavascript)
    {
        modified = true;
        int i = Enums.modeFlag();
        ensureLoaded();
        checkName:
        {
            addScript:
            {
                // With 0 scripts the new one is simply appended with no index; with 1 the name is
                // checked against that script and an index holding both is built; with more the
                // existing index is checked and updated.
                switch(scripts.size())
                {
                case 0:
                    break addScript;

                case 1:
                    if(documentjavascript.getPdfName().equals(getDocumentJavaScript(0).getPdfName()))
                        throw new GeneratorException(duplicateNameError);
                    // Any index that was there is replaced by one holding just these two scripts.
                    scriptsByName = new Hashtable();
                    scriptsByName.put(getDocumentJavaScript(0).getPdfName(), getDocumentJavaScript(0));
                    scripts.add(documentjavascript);
                    scriptsByName.put(documentjavascript.getPdfName(), documentjavascript);
                    sortedScripts = null;
                    if(i == 0)
                        break addScript;
                    return;

                default:
                    break checkName;
                }
            }
            scripts.add(documentjavascript);
            sortedScripts = null;
            if(i != 0)
                return;
        }
        if(scriptsByName.containsKey(documentjavascript.getPdfName()))
            throw new GeneratorException(duplicateNameError);
        scripts.add(documentjavascript);
        scriptsByName.put(documentjavascript.getPdfName(), documentjavascript);
        sortedScripts = null;
    }

    /**
     * Same lookup rules as hasName, returning the script or null.
     */
    DocumentJavaScript findScript(PdfByteString pdfbytestring)
    {
        if(pendingSource == null && scripts == null)
            return null;
        ensureLoaded();
        if(scripts.size() == 1)
            return pdfbytestring.equals(getDocumentJavaScript(0).getPdfName()) ? getDocumentJavaScript(0) : null;
        Object obj = scriptsByName == null ? null : scriptsByName.get(pdfbytestring);
        return obj == null ? null : (DocumentJavaScript)obj;
    }

    public boolean containsName(String s)
    {
        return hasName(new PdfByteString(s));
    }

    /**
     * Writes one of three forms: the unparsed source as is, an empty Names array when nothing was
     * ever set or added, or the sorted entries.
     */
    @Override
    public void draw(DocumentWriter documentwriter)
    {
        int i = Enums.stateFlag();
        // A source that was never loaded is copied through without parsing its entries.
        if(pendingSource != null)
        {
            documentwriter.writeBeginObject();
            pendingSource.draw(documentwriter);
            documentwriter.writeEndObject();
            if(i == 0)
                return;
        }
        if(scripts == null)
        {
            documentwriter.writeBeginObject();
            documentwriter.writeDictionaryOpen();
            documentwriter.writeName(namesKey);
            documentwriter.writeArrayOpen();
            documentwriter.writeArrayClose();
            documentwriter.writeDictionaryClose();
            documentwriter.writeEndObject();
            if(i == 0)
                return;
        }
        // Sorting happens at write time, so add order does not affect the output order.
        buildSortedArray();
        documentwriter.writeBeginObject();
        documentwriter.writeDictionaryOpen();
        documentwriter.writeName(namesKey);
        documentwriter.writeArrayOpen();
        for(int j = 0; j < sortedScripts.length;)
        {
            DocumentJavaScript documentjavascript = sortedScripts[j];
            documentjavascript.drawEntry(documentwriter);
            j++;
            if(i != 0)
                break;
        }

        documentwriter.writeArrayClose();
        documentwriter.writeDictionaryClose();
        documentwriter.writeEndObject();
    }

    /**
     * Indexes insertion/load order; an index out of range fails in ArrayList.get.
     */
    public DocumentJavaScript getDocumentJavaScript(int i)
    {
        ensureLoaded();
        return (DocumentJavaScript)scripts.get(i);
    }

    public DocumentJavaScript getDocumentJavaScript(String s)
    {
        return findScript(new PdfByteString(s));
    }

    /**
     * 3 after any add, otherwise 0; loading a source alone does not count as a change.
     */
    int getChangeFlags()
    {
        return modified ? 3 : 0;
    }

    /**
     * Forces the pending source to load so the count includes its entries.
     */
    public int size()
    {
        ensureLoaded();
        return scripts == null ? 0 : scripts.size();
    }

}
