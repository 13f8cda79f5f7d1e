/*
 * Builds the document's structure tree root and writes it as one PDF object. Callers add top-level
 * elements, register pages under parent tree keys, and record marked content for each page, where
 * an element's position in the page list is its MCID. Single entries record annotations or
 * objects. merge takes structure over from an imported document and hangs each element under the
 * root or under its parent. draw first numbers the merged elements and lets them fill the parent
 * tree, then writes K, ClassMap, the ParentTree Nums array in key order, and ParentTreeNextKey.
 * Element object numbers are assigned on first use and cached, so every reference to an element
 * points at the same object.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.DictionaryEntry;
import com.dravomex.dynamicpdf.merger.MergedStructureElement;
import com.dravomex.dynamicpdf.merger.ObjectResolver;
import com.dravomex.dynamicpdf.merger.PageMerger;
import com.dravomex.dynamicpdf.merger.PdfBoolean;
import com.dravomex.dynamicpdf.merger.PdfDictionary;
import com.dravomex.dynamicpdf.merger.PdfObject;
import com.dravomex.dynamicpdf.merger.PdfPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * The structure tree of a tagged document, written as its StructTreeRoot:
 * the top level structure elements and the parent tree that leads from
 * marked content and annotations back to their structure elements.
 */
public class StructureTree extends Resource {
    /**
     * Name bytes written as keys of the root dictionary and of its parent tree.
     */
    private static final byte[] structTreeRootName = new byte[] { 'S', 't', 'r', 'u', 'c', 't', 'T', 'r', 'e', 'e', 'R', 'o', 'o', 't' };
    private static final byte[] parentTreeKey = new byte[] { 'P', 'a', 'r', 'e', 'n', 't', 'T', 'r', 'e', 'e' };
    private static final byte[] parentTreeNextKey = new byte[] { 'P', 'a', 'r', 'e', 'n', 't', 'T', 'r', 'e', 'e', 'N', 'e', 'x', 't', 'K', 'e', 'y' };
    private static final byte[] classMapKey = new byte[] { 'C', 'l', 'a', 's', 's', 'M', 'a', 'p' };
    private static final byte[] numsKey = new byte[] { 'N', 'u', 'm', 's' };

    /** The structure elements directly below the root. */
    private ArrayList elements = new ArrayList();

    /**
     * The parent tree: for the key of a page, the list of the structure
     * elements of its marked content by MCID; for the key of an annotation or
     * object, its structure element or object number.
     */
    private TreeMap parentTree = new TreeMap();

    /** Object numbers of the structure elements, once drawn. */
    private HashMap elementObjectNumbers = new HashMap();

    /**
     * Holds -1 until draw runs; draw then sets it to one less than the root's object number.
     */
    private int firstObjectNumber = -1;

    /** The parent tree keys of the pages, by their object numbers. */
    private HashMap pageKeys = new HashMap();

    /** The structure elements taken over from merged documents. */
    private ArrayList mergedElements = new ArrayList();

    /** The items referred to by reference items, by index. */
    private PdfItemList items = new PdfItemList();

    /**
     * Starts true and is what isEnabled reports.
     */
    private boolean enabled = true;
    /**
     * The single flag behind isActive, isSuppressed and setSuspects; it stays false until
     * setSuspects sets it.
     */
    private boolean suspects = false;

    public StructureTree() {
    }

    /**
     * Tells whether the structure has suspect entries (the Suspects entry of
     * the mark information).
     */
    public boolean isActive() {
        // Reports the same flag as isSuppressed.
        return suspects;
    }

    /**
     * Adds a structure element below the root.
     */
    public void addElement(StructureElement element) {
        elements.add(element);
    }

    /**
     * Registers marked content of the page with the given parent tree key
     * and returns its marked content identifier (MCID).
     */
    public int addMarkedContent(int key, StructureElement element) {
        // Example: if page key 3 already holds two elements, this one lands at position 2, and 2
        // is returned as its MCID.
        ArrayList list = getPageEntry(key);
        list.add(element);
        return list.size() - 1;
    }

    /**
     * Registers an annotation or object whose structure parent is the given
     * element under the given parent tree key.
     */
    public void addParentTreeEntry(int key, StructureElement element) {
        // TreeMap.put replaces whatever the key held before, including a page's marked-content
        // list.
        parentTree.put(new Integer(key), element);
    }

    /**
     * Registers the page object with the given number under the given
     * parent tree key (its StructParents).
     */
    public void addParentTreeEntry(int key, int objectNumber) {
        // Same as registerPage: the key gets an empty marked-content list and the object number is
        // mapped to it.
        registerPage(key, objectNumber);
    }

    /**
     * Registers the page with the given parent tree key, so that its entry
     * is written even when it has no marked content.
     */
    public void registerPage(int key, int objectNumber) {
        // Called for its side effect: the key gets an empty list, so the page still appears in
        // Nums, written as an empty array.
        getPageEntry(key);
        // Lets setMarkedContent find the key from the page's object number.
        pageKeys.put(new Integer(objectNumber), new Integer(key));
    }

    /**
     * Enters marked content of a merged element in the parent tree: at its
     * MCID, under the key of the page with the given object number.
     */
    public void setMarkedContent(int pageObjectNumber, int mcid, StructureElement element) {
        // Pages that were never registered have no key, and their content is dropped without
        // error.
        Integer key = (Integer) pageKeys.get(new Integer(pageObjectNumber));
        if (key != null) {
            ArrayList list = getPageEntry(key.intValue());
            // Pads with nulls up to the MCID. Example: mcid 3 on an empty list gives [null, null,
            // null, element], and the nulls are written as null in Nums.
            while (list.size() <= mcid) {
                list.add(null);
            }
            list.set(mcid, element);
        }
    }

    /**
     * Tells whether structure is taken over from merged documents.
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Tells whether the structure was marked as having suspect entries.
     */
    public boolean isSuppressed() {
        return suspects;
    }

    /**
     * Marks the structure as having suspect entries.
     */
    public void setSuspects(boolean value) {
        suspects = value;
    }

    /**
     * Gets the items referred to by reference items.
     */
    public PdfItemList getItems() {
        return items;
    }

    /**
     * Reads a boolean entry of merged structure.
     */
    public static boolean readFlag(PdfObject value, ObjectResolver resolver) {
        PdfObject resolved = value.resolve(resolver);
        // Returns true only when the resolved value is a PdfBoolean holding true; any other type
        // gives false.
        return resolved instanceof PdfBoolean && ((PdfBoolean) resolved).getValue();
    }

    /**
     * Registers an imported page with the given parent tree key.
     */
    public void addPage(int key, int objectNumber) {
        // Same as registerPage.
        registerPage(key, objectNumber);
    }

    /**
     * Registers a structure element taken over from a merged document, so
     * that its annotations and fields can find it.
     */
    public void register(StructureElement element) {
        // Skips duplicates (found by a linear contains) and keeps first-registration order, which
        // the findElement scans follow.
        if (!mergedElements.contains(element)) {
            mergedElements.add(element);
        }
    }

    /**
     * Takes over the structure of a merged document for the given pages.
     */
    public void merge(Document document, PdfDictionary root, ObjectResolver resolver, int firstPage, int pageCount) {
        PageMerger merger = new PageMerger();
        // Walks the root's linked dictionary entries and hands only the kids entry to the merger,
        // limited to the given page range.
        for (DictionaryEntry entry = root.getEntries(); entry != null; entry = entry.getNext()) {
            if (entry.getKey().getNumber() == 11) { // K: the root's kids
                merger.mergeFrom(entry.getValue(), resolver, this, firstPage, pageCount);
            }
        }
        // Every merged element is registered so that findElement and draw can reach it. Elements
        // without a parent become kids of the root; the others are hooked into their parent's kid
        // items by a StructureRefItem carrying the merger index.
        for (int i = 0; i < merger.size(); i++) {
            StructureElement element = merger.get(i);
            register(element);
            if (element.getParent() == null) {
                addElement(element);
            } else {
                element.getParent().getKidItems().add(new StructureRefItem(i, i, element));
            }
        }
    }

    /**
     * Finds the merged structure element that holds marked content of the
     * object with the given number on the page.
     */
    public StructureElement findElement(PdfPage page, int objectNumber) {
        // Linear scan in registration order; the first element that matches wins, and null means
        // no merged element holds that content.
        for (int i = 0; i < mergedElements.size(); i++) {
            StructureElement element = (StructureElement) mergedElements.get(i);
            if (element.containsMarkedContent(page, objectNumber)) {
                return element;
            }
        }
        return null;
    }

    /**
     * Finds the merged structure element that holds the marked content with
     * the given MCID of the object with the given number on the page.
     */
    public StructureElement findElement(PdfPage page, int objectNumber, int mcid) {
        // Same scan as above, also matching the MCID.
        for (int i = 0; i < mergedElements.size(); i++) {
            StructureElement element = (StructureElement) mergedElements.get(i);
            if (element.containsMarkedContent(page, objectNumber, mcid)) {
                return element;
            }
        }
        return null;
    }

    /**
     * Finds the merged structure element that holds marked content of the
     * object with the given number on the page.
     */
    public StructureElement findPageElement(PdfPage page, int objectNumber) {
        // Same result as findElement(page, objectNumber).
        return findElement(page, objectNumber);
    }

    /**
     * Registers an object of a page with the given parent tree key as
     * content of the merged structure element.
     */
    public void addParentTreeEntry(int key, int reference, StructureElement element) {
        // Appends, so the element's MCID is the list's next index.
        getPageEntry(key).add(element);
    }

    /**
     * Gets the object numbers of the page objects that hold content of the
     * merged structure element with the given object number. The tree keeps
     * no such record, so the list is empty.
     */
    public int[] resolveReference(int objectNumber) {
        return new int[0];
    }

    /**
     * Returns the list for a page key, creating it when absent.
     */
    private ArrayList getPageEntry(int key) {
        Integer k = new Integer(key);
        Object entry = parentTree.get(k);
        // A key that holds a single element rather than a list is overwritten by a new empty list.
        if (!(entry instanceof ArrayList)) {
            entry = new ArrayList();
            parentTree.put(k, entry);
        }
        return (ArrayList) entry;
    }

    /**
     * Gets the object numbers of the structure elements drawn so far, by
     * element.
     */
    public Map getElementObjectNumbers() {
        // Returns the live cache and not a copy, so later draws add to what the caller holds.
        return elementObjectNumbers;
    }

    /**
     * Gets the object numbers of the structure elements drawn so far, by
     * element.
     */
    public Map getObjectNumberMap() {
        // Returns the same map as getElementObjectNumbers.
        return elementObjectNumbers;
    }

    /**
     * Gets the object number before the root's: a merged element with no
     * parent element refers to the root by it, plus one.
     */
    public int getFirstObjectNumber() {
        return firstObjectNumber;
    }

    /**
     * Gets the object number of the element, registering it as a resource
     * of the document when it has none yet.
     */
    int getObjectNumber(DocumentWriter writer, StructureElement element) {
        // On first request the element is added to the document's resources and its number is
        // cached. Later calls, from K or from the parent tree, reuse that number.
        Object number = elementObjectNumbers.get(element);
        if (number == null) {
            number = new Integer(writer.getResources().add(element));
            elementObjectNumbers.put(element, number);
        }
        return ((Integer) number).intValue();
    }

    @Override
    public void draw(DocumentWriter writer) {
        // The root object is begun first, so the number read next is tied to the root.
        writer.writeBeginObject();
        // Set before the merged elements register, so getFirstObjectNumber already holds this
        // value while they do.
        firstObjectNumber = writer.getObjectNumber() - 1;
        // This pass must come before the ParentTree is written, because registerMarkedContent
        // receives this tree and the entries it adds must be in Nums. The cast needs every
        // registered element to be a MergedStructureElement.
        for (int i = 0; i < mergedElements.size(); i++) {
            MergedStructureElement element = (MergedStructureElement) mergedElements.get(i);
            getObjectNumber(writer, element);
            element.registerMarkedContent(writer, this);
        }
        writer.writeDictionaryOpen();
        writer.writeName(text_Type);
        writer.writeName(structTreeRootName);
        // K is left out entirely when there are no top-level elements.
        if (elements.size() > 0) {
            writer.writeName((byte) 'K');
            writer.writeArrayOpen();
            for (int i = 0; i < elements.size(); i++) {
                writer.writeReference(getObjectNumber(writer, (StructureElement) elements.get(i)));
            }
            writer.writeArrayClose();
        }
        // A LinkedHashMap keeps the classes in the order they were collected, so ClassMap entries
        // come out in that order; only top-level elements are asked to collect.
        LinkedHashMap classes = new LinkedHashMap();
        for (int i = 0; i < elements.size(); i++) {
            ((StructureElement) elements.get(i)).collectClasses(classes);
        }
        // ClassMap is written only when at least one class was collected.
        if (classes.size() > 0) {
            writer.writeName(classMapKey);
            writer.writeDictionaryOpen();
            for (Iterator names = classes.keySet().iterator(); names.hasNext();) {
                String name = (String) names.next();
                final AttributeClass attributeClass = (AttributeClass) classes.get(name);
                writer.writeName(name);
                // Each attribute class becomes its own indirect object through an anonymous
                // Resource; the local is final so that the inner class can capture it.
                writer.writeReference(writer.getResources().add(new Resource() {
                    public void draw(DocumentWriter classWriter) {
                        attributeClass.write(classWriter);
                    }
                }));
            }
            writer.writeDictionaryClose();
        }
        // The ParentTree is always written, with an empty Nums array when nothing was registered.
        writer.writeName(parentTreeKey);
        writer.writeDictionaryOpen();
        writer.writeName(numsKey);
        writer.writeArrayOpen();
        // The TreeMap iterates keys in ascending order, so Nums is sorted and nextKey ends as the
        // largest key plus one. Example: keys 0, 2, 5 give 6; no keys give 0.
        int nextKey = 0;
        java.util.Iterator keys = parentTree.keySet().iterator();
        while (keys.hasNext()) {
            Integer key = (Integer) keys.next();
            Object entry = parentTree.get(key);
            // Nums is a flat array of pairs: the key number, then its value.
            writer.writeNumber(key.intValue());
            // A list is a page's array indexed by MCID. Elements become references, padding
            // becomes null, and any other item must be an Integer object number, otherwise the
            // cast throws.
            if (entry instanceof ArrayList) {
                ArrayList list = (ArrayList) entry;
                writer.writeArrayOpen();
                for (int i = 0; i < list.size(); i++) {
                    Object item = list.get(i);
                    if (item instanceof StructureElement) {
                        writer.writeReference(getObjectNumber(writer, (StructureElement) item));
                    } else if (item == null) {
                        writer.writeNull();
                    } else {
                        writer.writeReference(((Integer) item).intValue());
                    }
                }
                writer.writeArrayClose();
            } else {
                // A single value is the element of an annotation or object registered by
                // addParentTreeEntry(int, StructureElement).
                writer.writeReference(getObjectNumber(writer, (StructureElement) entry));
            }
            nextKey = key.intValue() + 1;
        }
        writer.writeArrayClose();
        writer.writeDictionaryClose();
        writer.writeName(parentTreeNextKey);
        writer.writeNumber(nextKey);
        writer.writeDictionaryClose();
        writer.writeEndObject();
    }
}
