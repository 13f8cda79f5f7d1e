/*
 * Reads one structure element dictionary from an imported PDF and writes it into the merged
 * document, rebuilding the entries that point at other objects. prepare must run first: it scans
 * the dictionary, records the key-19 name, the flag, the page reference, the key-11 value and the
 * identifier, and decides whether the element's page falls in the requested range. Between prepare
 * and draw, callers fill the children list through addChild, link resources with attachResource
 * and may call clearHiddenEntry. draw then writes the remaining original entries and adds fresh
 * parent, page and kids entries, registering unregistered non-marked-content children in the
 * parent tree as it goes.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.MarkedContentItem;
import com.dravomex.dynamicpdf.PdfItem;
import com.dravomex.dynamicpdf.ReferenceItem;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.StructureRefItem;
import com.dravomex.dynamicpdf.StructureTree;
import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.util.ArrayList;

/**
 * Children collected here are kept apart from the kid items held by the superclass, and draw
 * merges the two lists by their order values.
 */
public class MergedStructureElement extends StructureElement
{
    /**
     * Source dictionary; the entries that prepare marks as not included are those draw writes
     * again in rebuilt form.
     */
    private PdfDictionary dictionary = null;

    private ObjectResolver resolver = null;

    /**
     * Set when the dictionary has a key-16 entry; draw then writes a parent reference computed for
     * the merged document in place of the original.
     */
    private boolean hasStructParent = false;

    /**
     * Raw list of PdfItem objects, created lazily by addChild, so null means no child was ever
     * added; entries may be null, and several methods check for that.
     */
    private ArrayList children = null;

    /**
     * Value of the key-11 entry, which may be a number, an array, or a reference to an array or
     * dictionary; collectObjectNumbers reads object numbers from it.
     */
    private PdfObject valueObject = null;

    /**
     * Value of the key-1063 entry, kept only when it is a reference; draw uses it for the page
     * entry and to find pageIndex.
     */
    private PdfReference referenceObject = null;

    /**
     * Page object numbers handed to prepare; both containsMarkedContent overloads scan it, so
     * prepare must have run before they are called.
     */
    private int[] pageNumbers = null;

    /**
     * Starts true and is cleared only by prepare when the referenced page lies outside the
     * requested range; isInPageRange reports it.
     */
    boolean matches = true;

    /**
     * Stays -1 until draw finds the page of referenceObject among the document pages; it is passed
     * to every writeTo call for kids.
     */
    private int pageIndex = -1;

    /**
     * Result of StructureTree.readFlag for the key-1 entry, reported by isResolved.
     */
    private boolean flagged = false;

    private int ordinal = -1;

    /**
     * Holds the object numbers found by readObjectNumbers; it starts with two zero slots and grows
     * by one slot for each number beyond them.
     */
    private int[] objectNumbers = new int[2];

    /**
     * Cleared by clearHiddenEntry; draw then appends an extra entry under subtypeKey after the
     * original entries.
     */
    private boolean visible = true;

    /**
     * Compared with nameValue in clearHiddenEntry.
     */
    private static final String lookupName = decodeString(0xB, toCharArrayKeyed("")); //$NON-NLS-1$

    /**
     * Name read from the key-19 entry by prepare, left null when that entry is missing or not a
     * name object.
     */
    private String nameValue = null;

    /**
     * Position used in draw to compute the parent reference when no parent element was set.
     */
    private int childIndex = 0;

    /**
     * The index is used to compute the parent reference that is written when no parent element is set.
     */
    public MergedStructureElement(PdfDictionary elementDictionary, ObjectResolver resolverInstance, int index)
    {
        // The constructor only stores its arguments; all parsing of the dictionary is left to
        // prepare.
        dictionary = elementDictionary;
        resolver = resolverInstance;
        childIndex = index;
    }

    /**
     * Acts only after prepare has set nameValue; when the name equals lookupName, every key-19
     * entry is excluded from output and visible is cleared so draw writes its own replacement
     * entry.
     */
    void clearHiddenEntry()
    {
        if (nameValue != null)
        {
            if (nameValue.equals(lookupName))
            {
                DictionaryEntry currentEntry = dictionary.getEntries();

                while (currentEntry != null)
                {
                    switch (currentEntry.getKey().getNumber())
                    {
                    case 19:
                        currentEntry.setIncluded(false);
                        visible = false;
                        break;

                    default:
                        break;
                    }
                    currentEntry = currentEntry.getNext();
                }
            }
        }
    }

    PdfObject getValueObject()
    {
        return valueObject;
    }

    PdfReference getReferenceObject()
    {
        return referenceObject;
    }

    public int getOrdinal()
    {
        return ordinal;
    }

    /**
     * Enters the element's marked content in the parent tree: at its MCID, under the key of the
     * page that shows it.
     */
    public void registerMarkedContent(DocumentWriter documentWriter, StructureTree structureTree)
    {
        // The null test sits in the loop condition, so an element without children registers
        // nothing.
        for (int i = 0; children != null && i < children.size(); i++)
        {
            if (children.get(i) instanceof PageLinkEntry)
            {
                PageLinkEntry link = (PageLinkEntry) children.get(i);
                // Links whose page reference does not resolve to an indirect object are skipped;
                // the others are entered under the writer's object number for their page, with the
                // link number as MCID.
                if (link.getPageReference() != null && link.getPageReference().getIndirectObject2() != null)
                {
                    structureTree.setMarkedContent(documentWriter.getObjectNumber(link.getPageReference()
                            .getIndirectObject2().getPage()), link.getNumber(), this);
                }
            }
        }
    }

    @Override
    public void attachResource(Resource resource, int objectNumber)
    {
        // Gives the resource to the first unresolved marked-content child whose object matches
        // objectNumber and then stops, so each call fills at most one child.
        if (children != null)
        {
            for (int i = 0; i < children.size(); i++)
            {
                PdfItem item = (PdfItem) children.get(i);

                if (item.isMarkedContent())
                {
                    MarkedContentItem markedContentReferenceItem = (MarkedContentItem) item;

                    // Children that already hold a resource are passed over, so repeated calls
                    // with the same object number fill later matching children in turn.
                    if (markedContentReferenceItem.getResource() == null)
                    {
                        if (markedContentReferenceItem.matchesObject(objectNumber))
                        {
                            markedContentReferenceItem.setResource(resource);
                            markedContentReferenceItem.setResolved(true);
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void removeKid(StructureElement structureElement)
    {
        // Kids are compared by identity with the given element; only items that are not content
        // items are cast to StructureRefItem, so content items are never checked.
        for (int i = 0; i < super.getKidItems().getCount(); i++)
        {
            if (super.getKidItems().getItem(i) != null)
            {
                if (!super.getKidItems().getItem(i).isContentItem())
                {
                    if (((StructureRefItem) super.getKidItems().getItem(i)).getElement() == structureElement)
                    {
                        super.getKidItems().remove(super.getKidItems().getItem(i));
                    }
                }
            }
        }
        return;
    }

    public boolean isResolved()
    {
        // Returns the flag read in prepare, not any resolution state of the children.
        return flagged;
    }

    void addChild(Object itemObject)
    {
        if (children == null)
        {
            children = new ArrayList();
        }
        children.add(itemObject);
    }

    /**
     * Sets the parent, parses the dictionary entries and returns whether the element's page lies
     * in the range starting at page first and covering count pages, with first counted from 1.
     */
    boolean prepare(StructureElement parentElement,
                   int[] documentPageNumbers,
                    int first, int count, StructureTree structureTree)
    {
        pageNumbers = documentPageNumbers;

        // With no parent element, draw later derives the parent reference from the structure tree
        // root and childIndex instead.
        if (parentElement != null)
        {
            super.setParent(parentElement);
        }

        DictionaryEntry currentEntry = dictionary.getEntries();

        while (currentEntry != null)
        {
            switch (currentEntry.getKey().getNumber())
            {
            case 19:
                if (currentEntry.getValue().getType() == ObjectType.NAMEOBJECT)
                {
                    nameValue = ((PdfName) currentEntry.getValue()).getName();
                }
                break;
            case 1:
                // When the structure tree is disabled the flag is not read; when it is enabled but
                // suppressed, flagged keeps its previous value.
                if (!structureTree.isEnabled())
                {
                    break;
                }
                else if (!structureTree.isSuppressed())
                {
                    flagged = StructureTree.readFlag(currentEntry.getValue(),
                            resolver);
                }
                break;
            case 1063:
                if (currentEntry.getValue().getType() == ObjectType.REFERENCEOBJECT)
                {
                    referenceObject = (PdfReference) currentEntry.getValue();
                }
                // The entry is dropped from output whatever its type, so a value that is not a
                // reference is lost without any replacement.
                currentEntry.setIncluded(false);
                break;
            case 16:
                hasStructParent = true;
                currentEntry.setIncluded(false);
                break;
            case 11:
                // valueObject has to be assigned before collectObjectNumbers runs, since that
                // method reads it.
                valueObject = currentEntry.getValue();
                collectObjectNumbers();
                currentEntry.setIncluded(false);
                break;
            case 580:
                // The identifier is taken from a direct string or from a reference that resolves
                // to a string; any other value leaves it unset.
                if (currentEntry.getValue().getType() == ObjectType.STRINGOBJECT)
                {
                    super.setIdentifier(((PdfStringObject) currentEntry
                            .getValue()).getText());
                }
                if (currentEntry.getValue().getType() == ObjectType.REFERENCEOBJECT)
                {
                    if (currentEntry.getValue().resolve(resolver)
                            .getType() == ObjectType.STRINGOBJECT)
                    {
                        super
                                .setIdentifier((((PdfStringObject) currentEntry
                                        .getValue().resolve(resolver)).getText()));
                    }
                }
                break;
            }
            currentEntry = currentEntry.getNext();
        }

        // The range check runs only when the page reference resolves to an object with state and
        // the key-11 value is a number; in every other case matches keeps its value.
        if (referenceObject != null)
        {
            if (referenceObject.getIndirectObject2() != null)
            {
                if (referenceObject.getIndirectObject2().getState() != null)
                {
                    if (getValueObject() != null)
                    {
                        if (getValueObject().getType() == ObjectType.NUMBEROBJECT)
                        {
                            int pageNumber = referenceObject.getIndirectObject2().getPage()
                                    .getIndex();

                            // For example, with first 3 and count 2 the kept zero-based indexes
                            // are 2 and 3: index 1 fails the first test, and index 4 fails because
                            // 4 is at least 2 + 3 - 1.
                            if (pageNumber >= first - 1)
                            {
                                if (pageNumber >= count + first - 1)
                                {
                                    matches = false;
                                }
                            }
                            else
                            {
                                matches = false;
                            }
                        }
                    }
                }
            }
        }
        return matches;
    }

    @Override
    public boolean containsMarkedContent(PdfPage page, int objectNumber)
    {
        // Becomes true when a marked-content child sits on the given page and objectNumber is one
        // of the numbers in pageNumbers.
        boolean disjoint = false;

        if (children != null)
        {
            for (int i = 0; i < children.size(); i++)
            {
                PdfItem currentMetaItem = (PdfItem) children.get(i);
                if (currentMetaItem != null)
                {
                    if (currentMetaItem.getPageReference() != null)
                    {
                        if (currentMetaItem.getPageReference().getIndirectObject2() != null)
                        {
                            if (((PdfItem) children.get(i)).getPageReference()
                                    .getIndirectObject2().getPage() == page)
                            {
                                // This test does not depend on the child, so it amounts to
                                // checking that objectNumber is in pageNumbers at all.
                                for (int p = 0; p < pageNumbers.length; p++)
                                {
                                    if (pageNumbers[p] == objectNumber)
                                    {
                                        if (((PdfItem) children.get(i))
                                                .isMarkedContent())
                                        {
                                            disjoint = true;
                                            break;
                                        }

                                    }
                                }

                            }
                        }
                    }
                }
            }
        }
        return disjoint;
    }

    @Override
    public boolean containsMarkedContent(PdfPage page, int objectNumber, int mcid)
    {
        // Same test as the two-argument overload, plus the mcid must appear among the numbers
        // gathered by readObjectNumbers.
        boolean disjoint = false;

        if (children != null)
        {
            for (int i = 0; i < children.size(); i++)
            {
                PdfItem currentMetaItem = (PdfItem) children.get(i);
                if (currentMetaItem != null)
                {
                    if (currentMetaItem.getPageReference() != null)
                    {
                        if (currentMetaItem.getPageReference().getIndirectObject2() != null)
                        {
                            if (((PdfItem) children.get(i)).getPageReference()
                                    .getIndirectObject2().getPage() == page)
                            {
                                for (int p = 0; p < pageNumbers.length; p++)
                                {
                                    if (pageNumbers[p] == objectNumber)
                                    {
                                        if (((PdfItem) children.get(i))
                                                .isMarkedContent())
                                        {
                                            for (int km = 0; km < objectNumbers.length; km++)
                                            {
                                                if (objectNumbers[km] == mcid)
                                                {
                                                    disjoint = true;
                                                    break;
                                                }
                                            }
                                        }

                                    }
                                }

                            }
                        }
                    }
                }
            }
        }
        return disjoint;
    }

    /**
     * Handles the shapes of the key-11 value: a number yields nothing, a direct array or a
     * reference to an array has each non-number item resolved as a dictionary, and anything else
     * is resolved as a single dictionary.
     */
    private void collectObjectNumbers()
    {
        int objectIndex = 0;

        if (valueObject.getType() == ObjectType.ARRAYOBJECT)
        {
            for (int i = 0; i < ((PdfArray) valueObject).getitems().length; i++)
            {
                PdfObject currentValueObject = ((PdfArray) valueObject)
                        .getitems()[i];

                if (currentValueObject != null)
                {
                    if (currentValueObject.getType() != ObjectType.NUMBEROBJECT)
                    {
                        // The running index is passed back in so numbers from later items append
                        // after earlier ones instead of overwriting them.
                        objectIndex = readObjectNumbers(
                                (PdfDictionary) currentValueObject
                                        .resolve(resolver),
                                objectIndex);
                    }
                }
            }
        }
        else
        {
            if (valueObject.getType() != ObjectType.NUMBEROBJECT)
            {
                PdfObject localObject = valueObject.resolve(resolver);

                if (localObject.getType() == ObjectType.ARRAYOBJECT)
                {
                    PdfArray valueArray = (PdfArray) localObject;

                    for (int i = 0; i < valueArray.getitems().length; i++)
                    {
                        PdfObject currentValueObject = valueArray.getitems()[i];

                        if (currentValueObject != null)
                        {
                            if (currentValueObject.getType() != ObjectType.NUMBEROBJECT)
                            {
                                objectIndex = readObjectNumbers(
                                        (PdfDictionary) currentValueObject
                                                .resolve(resolver),
                                        objectIndex);
                            }
                        }
                    }
                }
                else
                {

                    // In the single-dictionary case reading starts at slot 0 and the returned
                    // index is not needed.
                    readObjectNumbers((PdfDictionary) valueObject
                            .resolve(resolver), 0);
                }
            }
        }
    }

    /**
     * Stores the object number of each key-63658 reference at index onward and returns the next
     * free index.
     */
    private int readObjectNumbers(PdfDictionary allocatedDictionary, int index)
    {
        DictionaryEntry currentEntry = allocatedDictionary.getEntries();

        while (currentEntry != null)
        {
            switch (currentEntry.getKey().getNumber())
            {
            case 63658:
                // The array grows before the null check, so a null value can still add an unused
                // slot; for example, with length 2 and index 2 it becomes length 3, and a
                // reference fills slot 2 and returns 3.
                if (index >= objectNumbers.length)
                {
                    int[] containerObjectNumbers = new int[objectNumbers.length + 1];
                    System.arraycopy(objectNumbers, 0, containerObjectNumbers, 0,
                            objectNumbers.length);
                    objectNumbers = containerObjectNumbers;
                }
                // A null value leaves the index unchanged, so the next reference reuses the slot.
                if (currentEntry.getValue().getType() != ObjectType.NULLOBJECT)
                {
                    objectNumbers[index] = ((PdfReference) currentEntry
                            .getValue()).getObjectNumber();
                    index++;
                }
                break;
            default:
                break;
            }
            currentEntry = currentEntry.getNext();
        }

        return index;
    }

    public void setOrdinal(int positionNumber)
    {
        ordinal = positionNumber;
    }

    /**
     * Writes one indirect object: the original entries first, then the replacement entries, then
     * the kids.
     */
    @Override
    public void draw(DocumentWriter documentWriter)
    {
        int i;

        if (dictionary != null)
        {
            documentWriter.writeBeginObject();
            documentWriter.writeDictionaryOpen();

            dictionary.drawEntries(documentWriter);

            if (!visible)
            {
                documentWriter.writeName(subtypeKey);
                documentWriter.writeName(emptyValue);
            }

            // With no parent element the reference is the root's first object number plus
            // childIndex plus 1, so a first number of 40 and childIndex 3 give 44; otherwise it is
            // looked up in the root's object number map.
            if (hasStructParent)
            {
                documentWriter.writeName(parentKey);
                documentWriter
                        .writeReferenceShallow(super.getParent() == null
                                ? documentWriter.getDocument()
                                        .getStructureTreeRoot().getFirstObjectNumber() + childIndex + 1
                                : Integer.parseInt(documentWriter.getDocument()
                                        .getStructureTreeRoot().getObjectNumberMap().get(super.getParent())
                                        .toString()));
            }

            // The page entry is written only when the destination page has a non-negative object
            // number in the writer; the loop that follows stores the matching zero-based page
            // position in pageIndex.
            if (referenceObject != null)
            {
                if (referenceObject.getIndirectObject2() != null)
                {
                    PdfPage destinationPage = referenceObject.getIndirectObject2().getPage();
                    int higherIndex = 0;

                    if (destinationPage != null)
                    {
                        higherIndex = documentWriter.getPageObjectNumber(destinationPage);
                        if (higherIndex >= 0)
                        {
                            documentWriter.writeName(pageKey);
                            getReferenceObject().draw(documentWriter);

                            for (i = 0; i < documentWriter.getDocument()
                                    .getPages().size(); i++)
                            {
                                if (higherIndex == documentWriter
                                        .getPageObject(i + 1))
                                {
                                    pageIndex = i;
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            if (children != null)
            {
                // A single child with no kid items is written as a bare value rather than inside
                // an array, and only when it is drawable.
                if (children.size() == 1 && super.getKidItems().getCount() == 0)
                {
                    if (children.get(0) != null)
                    {
                        if (((PdfItem) children.get(0)).isDrawable())
                        {
                            documentWriter.writeName(kidsKey);

                            ((PdfItem) children.get(0)).writeTo(documentWriter, pageIndex);

                        }

                        // Children that are not marked content and not yet registered are added to
                        // the parent tree under their page's key, but only when that key is
                        // non-negative; such children are cast to ReferenceItem for their
                        // reference.
                        if (!((PdfItem) children.get(0)).isMarkedContent())
                        {
                            if (!((PdfItem) children.get(0)).isRegistered())
                            {
                                if (documentWriter.getDocument().getPages()
                                        .getPage(((PdfItem) children.get(0)).getPageIndex())
                                        .getParentTreeKey() >= 0)
                                {
                                    documentWriter
                                            .getDocument()
                                            .getStructureTreeRoot()
                                            .addParentTreeEntry(
                                                    documentWriter
                                                            .getDocument().getPages()
                                                            .getPage(((PdfItem) children.get(0)).getPageIndex())
                                                            .getParentTreeKey(),
                                                    ((ReferenceItem) children.get(0)).getReference(), this);
                                }
                            }
                        }
                    }
                }
                else if (super.getKidItems() != null
                        && super.getKidItems().getCount() > 0 && children.size() > 0)
                {
                    documentWriter.writeName(kidsKey);
                    documentWriter.writeArrayOpen();

                    // This local shadows the childIndex field, which this method reads only for
                    // the parent reference.
                    int childIndex = 0;
                    int attrIndex = 0;

                    // kid items and children are written interleaved by their order
                    while (true)
                    {
                        if (attrIndex < super.getKidItems().getCount())
                        {
                            if (childIndex < children.size())
                            {
                                if (super.getKidItems().getItem(attrIndex).getOrder() < ((PdfItem) children
                                        .get(childIndex)).getOrder())
                                {
                                    super.getKidItems().getItem(attrIndex).writeTo(documentWriter, pageIndex);
                                    attrIndex++;
                                    continue;
                                }
                            }
                            else
                            {
                                break;
                            }
                        }
                        else
                        {
                            break;
                        }

                        if (((PdfItem) children.get(childIndex)).isDrawable())
                        {
                            ((PdfItem) children.get(childIndex)).writeTo(documentWriter, pageIndex);
                        }

                        if (!((PdfItem) children.get(childIndex)).isMarkedContent())
                        {
                            if (!((PdfItem) children.get(childIndex)).isRegistered())
                            {
                                if (documentWriter.getDocument().getPages()
                                        .getPage(((PdfItem) children.get(childIndex)).getPageIndex())
                                        .getParentTreeKey() >= 0)
                                {
                                    documentWriter
                                            .getDocument()
                                            .getStructureTreeRoot()
                                            .addParentTreeEntry(
                                                    documentWriter
                                                            .getDocument().getPages()
                                                            .getPage(((PdfItem) children.get(childIndex)).getPageIndex())
                                                            .getParentTreeKey(),
                                                    ((ReferenceItem) children.get(childIndex)).getReference(),
                                                    this);
                                }
                            }
                        }
                        childIndex++;
                    }

                    // Once either list runs out, the rest of the other list is written in its
                    // stored order.
                    while (attrIndex < super.getKidItems().getCount())
                    {
                        super.getKidItems().getItem(attrIndex).writeTo(documentWriter, pageIndex);
                        attrIndex++;
                    }

                    while (childIndex < children.size())
                    {
                        if (((PdfItem) children.get(childIndex)).isDrawable())
                        {
                            ((PdfItem) children.get(childIndex)).writeTo(documentWriter, pageIndex);
                        }

                        if (!((PdfItem) children.get(childIndex)).isMarkedContent())
                        {
                            if (!((PdfItem) children.get(childIndex)).isRegistered())
                            {
                                if (documentWriter.getDocument().getPages()
                                        .getPage(((PdfItem) children.get(childIndex)).getPageIndex())
                                        .getParentTreeKey() >= 0)
                                {
                                    documentWriter
                                            .getDocument()
                                            .getStructureTreeRoot()
                                            .addParentTreeEntry(
                                                    documentWriter
                                                            .getDocument().getPages()
                                                            .getPage(((PdfItem) children.get(childIndex)).getPageIndex())
                                                            .getParentTreeKey(),
                                                    ((ReferenceItem) children.get(childIndex)).getReference(),
                                                    this);
                                }
                            }
                        }
                        childIndex++;
                    }
                    documentWriter.writeArrayClose();

                }
                else if (children.size() > 0)
                {
                    // Writes the same byte value that kidsKey holds.
                    documentWriter.writeName((byte) 0x4b);
                    documentWriter.writeArrayOpen();
                    writeChildren(documentWriter);
                    documentWriter.writeArrayClose();
                }
            }
            else if (super.getKidItems() != null)
            {
                documentWriter.writeName(kidsKey);

                // A single kid item is written bare; zero or several kid items are written inside
                // an array, so a count of zero gives an empty array.
                if (super.getKidItems().getCount() == 1)
                {
                    super.getKidItems().getItem(0).writeTo(documentWriter, pageIndex);
                }
                else
                {
                    documentWriter.writeArrayOpen();

                    for (i = 0; i < super.getKidItems().getCount(); i++)
                    {
                        super.getKidItems().getItem(i).writeTo(documentWriter, pageIndex);
                    }
                    documentWriter.writeArrayClose();
                }
            }
        }

        // The dictionary and object are closed here whether or not a dictionary was present.
        documentWriter.writeDictionaryClose();
        documentWriter.writeEndObject();
    }

    /**
     * Writes each drawable child in list order and registers the same kinds of children in the
     * parent tree as the interleaved branch of draw.
     */
    private void writeChildren(DocumentWriter documentWriter)
    {
        for (int i = 0; i < children.size(); i++)
        {
            if (((PdfItem) children.get(i)).isDrawable())
            {
                ((PdfItem) children.get(i)).writeTo(documentWriter, pageIndex);
            }

            if (!((PdfItem) children.get(i)).isMarkedContent())
            {
                if (!((PdfItem) children.get(i)).isRegistered())
                {
                    if (documentWriter.getDocument().getPages()
                            .getPage(((PdfItem) children.get(i)).getPageIndex())
                            .getParentTreeKey() >= 0)
                    {
                        documentWriter
                                .getDocument()
                                .getStructureTreeRoot()
                                .addParentTreeEntry(
                                        documentWriter.getDocument()
                                                .getPages()
                                                .getPage(((PdfItem) children
                                                        .get(i)).getPageIndex())
                                                .getParentTreeKey(),
                                        ((ReferenceItem) children.get(i))
                                                .getReference(),
                                        this);
                    }
                }
            }
        }
    }

    /**
     * A single null child gives false, a single child gives true only when it is not drawable, and
     * several children give true only when none is drawable; with no children the result is false
     * whenever kid items exist.
     */
    @Override
    public boolean hasNoDrawableItems()
    {
        if (children != null)
        {
            if (children.size() == 1)
            {
                if (children.get(0) == null)
                {
                    if (super.getKidItems() != null)
                    {
                        if (super.getKidItems() != null)
                        {
                            if (super.getKidItems().getCount() >= 0)
                            {
                                return false;
                            }
                        }
                    }
                    return false;
                }

                if (!((PdfItem) children.get(0)).isDrawable())
                {
                    return true;
                }

                return false;
            }

            for (int i = 0; i < children.size(); i++)
            {
                if (((PdfItem) children.get(i)).isDrawable())
                {
                    return false;
                }
            }
            return true;
        }

        if (super.getKidItems() != null)
        {
            if (super.getKidItems() != null)
            {
                if (super.getKidItems().getCount() >= 0)
                {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * True when there are no kid items or their count is zero or less.
     */
    @Override
    public boolean hasNoKidItems()
    {
        if (super.getKidItems() != null)
        {
            if (super.getKidItems() != null)
            {
                if (super.getKidItems().getCount() <= 0)
                {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * True as soon as one child is a content item; without children it is false.
     */
    @Override
    public boolean hasContentItems()
    {
        if (children != null)
        {
            for (int i = 0; i < children.size(); i++)
            {
                if (((PdfItem) children.get(i)).isContentItem())
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reports the result of the range check in prepare, which stays true when no check was made.
     */
    @Override
    public boolean isInPageRange()
    {
        return matches;
    }

    /**
     * XORs each character with the key i and a constant chosen by the character's position modulo
     * 7, then interns the result.
     */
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
                x = 1;
                break;
            case 1:
                x = 20;
                break;
            case 2:
                x = 76;
                break;
            case 3:
                x = 80;
                break;
            case 4:
                x = 233;
                break;
            case 5:
                x = 194;
                break;
            default:
                x = 119;
                break;
            }
            ac[k] = (char) (i ^ x ^ c);
        }

        return new String(ac).intern();
    }

    /**
     * Only a one-character string is pre-XORed here; longer strings pass through unchanged.
     */
    private static char[] toCharArrayKeyed(String s)
    {
        char[] ac = s.toCharArray();

        if (ac.length == 1)
        {
            ac[0] ^= 119;
        }

        return ac;
    }

    /**
     * Name bytes written before the rebuilt parent reference in draw.
     */
    private static byte parentKey = 80;

    /**
     * Name bytes written before the kids value in draw.
     */
    private static byte kidsKey = 75;

    /**
     * Name bytes written before the page reference in draw.
     */
    private static byte[] pageKey = {80, 103};

    /**
     * Name bytes written for the extra entry draw adds when visible is false.
     */
    private static byte subtypeKey = 83;

    private static byte[] emptyValue = {};
}
