/*
 * Copies the entries of an optional content configuration dictionary into fields and lists, then
 * writes them back as key and value pairs. parseDictionary walks the dictionary's linked entries
 * and resolves each recognised value through the ObjectResolver. It stores the value and flags the
 * entry as not included. The one exception is an Order value that resolves to a dictionary, which
 * is stored unresolved and left included. write emits only non-null single values and non-empty
 * lists, in a fixed key order, and writes no dictionary delimiters itself. The fields are empty
 * until parseDictionary or setDefaultConfig has run.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.DictionaryEntry;
import com.dravomex.dynamicpdf.merger.MergeDocument;
import com.dravomex.dynamicpdf.merger.ObjectResolver;
import com.dravomex.dynamicpdf.merger.ObjectType;
import com.dravomex.dynamicpdf.merger.PdfArray;
import com.dravomex.dynamicpdf.merger.PdfDictionary;
import com.dravomex.dynamicpdf.merger.PdfName;
import com.dravomex.dynamicpdf.merger.PdfObject;
import com.dravomex.dynamicpdf.merger.PdfReference;
import com.dravomex.dynamicpdf.merger.PdfStringObject;

import java.util.ArrayList;

/**
 * The optional content configuration dictionary
 */
public class OptionalContentConfig {
    /**
     * write() passes these byte arrays to writer.writeName as the key written before each value.
     * They are static and shared by every instance, so they must not be modified.
     */
    private static byte[] nameKey = new byte[] {78, 97, 109, 101};
    private static byte[] creatorKey = new byte[] {67, 114, 101, 97, 116, 111, 114};
    private static byte[] baseStateKey = new byte[] {66, 97, 115, 101, 83, 116, 97, 116, 101};
    private static byte[] onKey = new byte[] {79, 78};
    private static byte[] offKey = new byte[] {79, 70, 70};
    private static byte[] intentKey = new byte[] {73, 110, 116, 101, 110, 116};
    private static byte[] listModeKey = new byte[] {76, 105, 115, 116, 77, 111, 100, 101};
    private static byte[] asKey = new byte[] {65, 83};
    private static byte[] orderKey = new byte[] {79, 114, 100, 101, 114};
    private static byte[] rbGroupsKey = new byte[] {82, 66, 71, 114, 111, 117, 112, 115};
    private static byte[] lockedKey = new byte[] {76, 111, 99, 107, 101, 100};
    /**
     * These single values stay null until parseDictionary meets their key, and write() skips any
     * that are still null.
     */
    private PdfStringObject name = null;
    private PdfStringObject creator = null;
    private PdfName baseState = null;
    private PdfObject intent = null;
    private PdfName listMode = null;
    /**
     * The lists are only ever appended to and never cleared, so parsing two dictionaries into one
     * instance concatenates their groups. write() omits the key of any list that is empty.
     */
    private ArrayList onGroups = new ArrayList();
    private ArrayList offGroups = new ArrayList();
    private ArrayList asEntries = new ArrayList();
    private ArrayList orderEntries = new ArrayList();
    private ArrayList rbGroups = new ArrayList();
    private ArrayList lockedGroups = new ArrayList();
    /**
     * When set, write() draws this array's items first and, if Enums.getBreakFlag() returns 0, writes
     * nothing else.
     */
    private PdfArray defaultConfig = null;

    /**
     * Adds an order entry.
     */
    private void addOrderEntry(PdfObject o, ObjectResolver objectResolver) {
        int i;
        // The caller passes the resolved Order value only when it is not a dictionary. A value of
        // any other non-array type throws ClassCastException here.
        PdfArray array = (PdfArray)o;
        int length = array.size();
        for (i = 0; i < length; ++i) {
            // Items are stored without resolving them, so indirect references are written back as
            // references and nested arrays stay nested.
            orderEntries.add(array.getItem(i));
            if(Enums.getContinueFlag() == 0) break;
        }
    }

    /**
     * Adds an ON group.
     */
    private void addOnGroups(PdfArray array, ObjectResolver objectResolver) {
        int i;
        int length = array.size();
        for (i = 0; i < length; ++i) {
            onGroups.add(array.getItem(i));
            // This loop ends early when Enums.getBreakFlag() is non-zero. The sibling add methods
            // instead stop after an item when Enums.getContinueFlag() returns 0.
            if(Enums.getBreakFlag() != 0) break;
        }
    }

    /**
     * Adds an OFF group.
     */
    private void addOffGroups(PdfArray array, ObjectResolver objectResolver) {
        int i;
        int length = array.size();
        for (i = 0; i < length; ++i) {
            offGroups.add(array.getItem(i));
            if(Enums.getContinueFlag() == 0) break;
        }
    }

    /**
     * Adds an As entry.
     */
    private void addAsEntries(PdfArray array, ObjectResolver objectResolver) {
        int i;
        int length = array.size();
        for (i = 0; i < length; ++i) {
            // Each item is resolved and cast, so As entries are kept as direct dictionaries and
            // later drawn inline. An item that does not resolve to a dictionary throws
            // ClassCastException.
            asEntries.add((PdfDictionary)array.getItem(i).resolve(objectResolver));
            if(Enums.getContinueFlag() == 0) break;
        }
    }

    /**
     * Adds an RB group.
     */
    private void addRbGroups(PdfArray array, ObjectResolver objectResolver) {
        int i;
        int length = array.size();
        for (i = 0; i < length; ++i) {
            rbGroups.add(array.getItem(i));
            if(Enums.getContinueFlag() == 0) break;
        }
    }

    /**
     * Adds a locked group.
     */
    private void addLockedGroups(PdfArray array, ObjectResolver objectResolver) {
        int i;
        int length = array.size();
        for (i = 0; i < length; ++i) {
            lockedGroups.add(array.getItem(i));
            if(Enums.getContinueFlag() == 0) break;
        }
    }

    /**
     * Writes the object config.
     */
    void write(DocumentWriter writer) {
        int i;
        // Example: with defaultConfig set and Enums.getBreakFlag() returning 0, only the array's
        // items are drawn and all parsed fields are ignored. With a non-zero flag, the parsed keys
        // follow after those items.
        if (defaultConfig != null) {
            defaultConfig.drawItems(writer);
            if(Enums.getBreakFlag() == 0) return;
        }
        if (name != null) {
            writer.writeName(nameKey);
            name.draw(writer);
        }
        if (creator != null) {
            writer.writeName(creatorKey);
            creator.draw(writer);
        }
        if (baseState != null) {
            writer.writeName(baseStateKey);
            baseState.draw(writer);
        }
        // ON and OFF items are stored unchecked by their add methods but cast to PdfReference
        // here. Each item must therefore be a reference, or drawing throws ClassCastException.
        int length = onGroups.size();
        if (length > 0) {
            writer.writeName(onKey); 
            writer.writeArrayOpen();
            for (i = 0; i < length; ++i) {
                ((PdfReference)onGroups.get(i)).draw(writer);
                if(Enums.getBreakFlag() != 0) break;
            }

            writer.writeArrayClose();
        }
        length = offGroups.size();
        if (length > 0) {
            writer.writeName(offKey);
            writer.writeArrayOpen();

            for (i = 0; i < length; ++i) {
                ((PdfReference)offGroups.get(i)).draw(writer);
                if(Enums.getBreakFlag() != 0) break;
            }
            writer.writeArrayClose();
        }
        if (intent != null) {
            writer.writeName(intentKey);
            intent.draw(writer);
        }
        // The As dictionaries were resolved during parsing, so their full contents are written
        // inside the array rather than as references.
        length = asEntries.size();
        if (length > 0) {
            writer.writeName(asKey);
            writer.writeArrayOpen();

            for (i = 0; i < length; ++i) {
                ((PdfDictionary)asEntries.get(i)).draw(writer);
                if(Enums.getBreakFlag() != 0) break;
            }

            writer.writeArrayClose();
        }
        // Order items are drawn as plain PdfObject, so references, nested arrays and an unresolved
        // dictionary value kept by the Order case are all accepted.
        length = orderEntries.size();
        if (length > 0) {
            writer.writeName(orderKey);
            writer.writeArrayOpen();
            for (i = 0; i < length; ++i) {
                ((PdfObject)orderEntries.get(i)).draw(writer);
                if(Enums.getBreakFlag() != 0) break;
            }
            writer.writeArrayClose();
        }

        if (listMode != null) {
            writer.writeName(listModeKey);
            listMode.draw(writer);
        }
        // RBGroups items are drawn as plain PdfObject. Unlike the ON, OFF and Locked items, they
        // need not be references.
        length = rbGroups.size();
        if (length > 0) {
            writer.writeName(rbGroupsKey); 
            writer.writeArrayOpen();
            for (i = 0; i < length; ++i) {
                ((PdfObject)rbGroups.get(i)).draw(writer);
                if(Enums.getBreakFlag() != 0) break;
            }

            writer.writeArrayClose();
        }
        length = lockedGroups.size();
        // Locked items are cast to PdfReference, so each one must be a reference.
        if (length > 0) {
            writer.writeName(lockedKey); 
            writer.writeArrayOpen();
            for (i = 0; i < length; ++i) {
                ((PdfReference)lockedGroups.get(i)).draw(writer);
                if(Enums.getBreakFlag() != 0) break;
            }

            writer.writeArrayClose();
        }
    }

    /**
     * Sets the default configuration.
     */
    public void setDefaultConfig(MergeDocument document, PdfArray defaultConfig) {
        this.defaultConfig = defaultConfig;
    }

    /**
     * Parses the dictionary.
     */
    public void parseDictionary(PdfDictionary dictionary, ObjectResolver objectResolver) {
        DictionaryEntry entry;		
        // The entries form a linked list followed through getNext(). The walk ends at null or
        // after an entry for which Enums.getContinueFlag() returns 0.
        for (entry = dictionary.getEntries(); entry != null; entry = entry.getNext()) {
            // The key's number selects the case. An entry whose number matches no case is neither
            // copied nor flagged, so its included state stays unchanged.
            switch(entry.getKey().getNumber()) {
            case /*Name*/3808101: 
                name = (PdfStringObject)((PdfObject)entry.getValue()).resolve(objectResolver);
                // Once the value is copied into a field, the entry is flagged as not included.
                // This is done only after the cast succeeds, so a failing cast leaves the flag
                // untouched.
                entry.setIncluded(false);
                break;

            case /*Creator*/63591302: 
                creator = (PdfStringObject)((PdfObject)entry.getValue()).resolve(objectResolver);
                entry.setIncluded(false);
                break;

            case /*BaseState*/39134326: 
                baseState = (PdfName)((PdfObject)entry.getValue()).resolve(objectResolver);
                entry.setIncluded(false);
                break;

            case /*ON*/974: 
                // The value may be indirect, so it is resolved before the cast. It must resolve to
                // an array, or ClassCastException is thrown before the entry is flagged.
                addOnGroups((PdfArray)((PdfObject)entry.getValue()).resolve(objectResolver), objectResolver);
                entry.setIncluded(false);
                break;

            case /*OFF*/61830: 
                addOffGroups((PdfArray)((PdfObject)entry.getValue()).resolve(objectResolver), objectResolver);
                entry.setIncluded(false);
                break;

            case /*AS*/83: 
                addAsEntries((PdfArray)((PdfObject)entry.getValue()).resolve(objectResolver), objectResolver);
                entry.setIncluded(false);
                break;

            case /*Order*/264915314: 
                // The value is resolved only to test its type. The dictionary branch stores the
                // original, possibly indirect, value instead of this resolved object.
                PdfObject objectOrder = (PdfObject)((PdfObject)entry.getValue()).resolve(objectResolver);
                // A dictionary entry is kept as it is and stays in the source dictionary
                if (objectOrder.getType() == ObjectType.DICTIONARYOBJECT)
                    orderEntries.add(entry.getValue());
                else {
                    // For the array case, each item is copied into orderEntries and the entry is
                    // then flagged as not included.
                    addOrderEntry(objectOrder, objectResolver);
                    entry.setIncluded(false);
                }
                break;

            case /*ListMode*/212190248: 
                listMode = (PdfName)((PdfObject)entry.getValue()).resolve(objectResolver);
                entry.setIncluded(false);
                break;

            case /*Intent*/163268954: 
                // Intent is not cast, so any resolved object type, such as a name or an array, is
                // stored and later drawn as it is.
                intent = (PdfObject)entry.getValue().resolve(objectResolver);
                entry.setIncluded(false);
                break;

            case /*RBGroups*/302719132: 
                addRbGroups((PdfArray)((PdfObject)entry.getValue()).resolve(objectResolver), objectResolver);
                entry.setIncluded(false);
                break;

            case /*Locked*/213793473: 
                addLockedGroups((PdfArray)((PdfObject)entry.getValue()).resolve(objectResolver), objectResolver);
                entry.setIncluded(false);
                break;
            }

            // This check runs after every entry, matched or not, so the walk can stop before the
            // remaining keys are read.
            if(Enums.getContinueFlag() == 0) break;
        }
    }
}
