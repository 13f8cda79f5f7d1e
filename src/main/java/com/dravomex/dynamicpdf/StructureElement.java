/*
 * Builds the structure tree of tagged output while pages are drawn, then writes each element as a
 * StructElem object. Each tagging call first attaches the element, which links every ancestor up
 * to the tree root exactly once. It then records a kid and registers it with the StructureTree:
 * marked content gets an MCID under the page's StructParents number, and objects get their own
 * parent tree index. The kids list holds three kinds of entries in tagging order, and draw writes
 * each kind differently into K. Elements find one another's object numbers only through the tree,
 * for both P and K references.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.merger.PdfPage;
import com.dravomex.dynamicpdf.pageelements.ListItem;
import com.dravomex.dynamicpdf.pageelements.IAnnotation;
import com.dravomex.dynamicpdf.pageelements.TaggablePageElement;
import com.dravomex.dynamicpdf.pageelements.forms.FormElement;

import java.util.ArrayList;
import java.util.Map;

/**
 * A structure element of a tagged document. Its content is the marked
 * content that it tags on the pages, the annotations that belong to it and
 * its child structure elements; it is written as a StructElem dictionary.
 */
public class StructureElement extends Tag {
    private static final byte[] structElemName = new byte[] { 'S', 't', 'r', 'u', 'c', 't', 'E', 'l', 'e', 'm' };
    private static final byte[] mcidKey = new byte[] { 'M', 'C', 'I', 'D' };
    private static final byte[] mcrName = new byte[] { 'M', 'C', 'R' };
    private static final byte[] objrName = new byte[] { 'O', 'B', 'J', 'R' };
    private static final byte[] objKey = new byte[] { 'O', 'b', 'j' };
    private static final byte[] pageKey = new byte[] { 'P', 'g' };
    private static final byte[] altKey = new byte[] { 'A', 'l', 't' };
    private static final byte[] idKey = new byte[] { 'I', 'D' };
    private static final byte[] attributesKey = new byte[] { 'A' };
    private static final byte[] classKey = new byte[] { 'C' };

    /**
     * Must be a StandardTagType when content is tagged or the element is drawn, because
     * getTypeName casts it. The no-argument constructor leaves it null.
     */
    private TagType tagType;
    private boolean includeDefaultAttributes = true;
    /**
     * Null places the element directly under the tree root when it is attached.
     */
    private StructureElement parent = null;
    private int order = -1;
    private String alternateText = null;
    private String identifier = null;
    private AttributeTypeList attributeLists = new AttributeTypeList();
    private AttributeClassList classList = new AttributeClassList();
    /**
     * Filled only by merging code; the tagging and drawing methods in this class use kids, not
     * this list.
     */
    private PdfItemList kidItems = new PdfItemList();
    /**
     * Stops attach from adding the element to its parent or to the root more than once, however
     * often it tags content.
     */
    private boolean attached = false;
    /**
     * The parent tree index that addObject stored most recently; -1 until addObject is first
     * called.
     */
    private int structParentIndex = -1;

    /**
     * The content in the order it was tagged: child structure elements,
     * marked content (int[] { page number, MCID }) and annotations or other
     * objects (Resource).
     */
    private ArrayList kids = new ArrayList();

    public StructureElement() {
    }

    public StructureElement(TagType tagType) {
        this.tagType = tagType;
    }

    public StructureElement(TagType tagType, boolean includeDefaultAttributes) {
        this.tagType = tagType;
        this.includeDefaultAttributes = includeDefaultAttributes;
    }

    @Override
    public TagType getTagType() {
        return tagType;
    }

    @Override
    public boolean isStructured() {
        return true;
    }

    @Override
    public boolean isStructureElement() {
        return true;
    }

    @Override
    public Tag copy() {
        // Copies type, settings, texts, and copies of the attribute and class lists. Parent, kids,
        // kidItems and the attached flag are not copied, so the new element starts unattached,
        // with no parent and no content.
        StructureElement element = new StructureElement(tagType, includeDefaultAttributes);
        element.order = order;
        element.alternateText = alternateText;
        element.identifier = identifier;
        element.attributeLists = attributeLists.copy();
        element.classList = classList.copy();
        return element;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public StructureElement getParent() {
        return parent;
    }

    public void setParent(StructureElement parent) {
        this.parent = parent;
    }

    public String getAlternateText() {
        return alternateText;
    }

    public void setAlternateText(String value) {
        alternateText = value;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String value) {
        identifier = value;
    }

    public boolean getIncludeDefaultAttributes() {
        return includeDefaultAttributes;
    }

    public void setIncludeDefaultAttributes(boolean value) {
        includeDefaultAttributes = value;
    }

    /** Gets the attribute objects of the element. */
    public AttributeTypeList getAttributeLists() {
        return attributeLists;
    }

    /** Gets the attribute objects of the element. */
    public AttributeTypeList getAttributeTypeList() {
        return attributeLists;
    }

    /** Gets the attribute classes of the element. */
    public AttributeClassList getAttributeClassList() {
        return classList;
    }

    /** Gets the attribute classes of the element. */
    public AttributeClassList getClasses() {
        return classList;
    }

    public void setClassList(AttributeClassList value) {
        classList = value;
    }

    /** Gathers the attribute classes of the element and of the elements below it, by name. */
    void collectClasses(Map classes) {
        // A class name already in the map is kept, so the first element in a depth-first walk
        // supplies the entry, with this element coming before its kids.
        for (int i = 0; i < classList.size(); i++) {
            AttributeClass attributeClass = classList.getAttributeClass(i);
            if (!classes.containsKey(attributeClass.getName())) {
                classes.put(attributeClass.getName(), attributeClass);
            }
        }
        // Only child elements are visited; marked content and object entries have no classes.
        for (int i = 0; i < kids.size(); i++) {
            if (kids.get(i) instanceof StructureElement) {
                ((StructureElement) kids.get(i)).collectClasses(classes);
            }
        }
    }

    /** Gets the kid items that were merged in with the element. */
    public PdfItemList getKidItems() {
        return kidItems;
    }

    /**
     * Places the element in the structure tree: below its parent, or below
     * the root when it has none. This is done once.
     */
    void attach(StructureTree tree) {
        if (!attached) {
            // Set before recursing, so a shared parent chain is walked only once.
            attached = true;
            if (parent == null) {
                tree.addElement(this);
            } else {
                // The parent is attached first so that it is in the tree before this element
                // becomes one of its kids.
                parent.attach(tree);
                // Child elements appear in K in the order they were first attached, mixed with
                // content in tagging order.
                parent.kids.add(this);
            }
        }
    }

    /**
     * Places the element in the structure tree before the content of the
     * page element is tagged.
     */
    public void applyStructure(PageWriter writer, TaggablePageElement element, StructureTree tree) {
        // Only attaches the element; no content is marked here.
        attach(tree);
    }

    /**
     * Places a list element in the structure tree.
     */
    public void addToPage(PageWriter writer, ListItem listItem, float x, float y, StructureTree tree,
            boolean isBullet, boolean isStructured) {
        // Only attaches the element; the list item's position and flags are not used.
        attach(tree);
    }

    /**
     * Begins marked content that belongs to this element: /Type <</MCID n>> BDC.
     */
    void writeMarkedContent(PageWriter writer) {
        StructureTree tree = writer.getDocument().getStructureTree();
        attach(tree);
        // A page gets its StructParents number the first time it receives marked content, and
        // later content on the same page reuses that number.
        if (writer.getPage().getStructParent() < 0) {
            writer.getPage().setStructParent(writer.getDocument().nextStructParent());
        }
        // The tree gives out an MCID under this page's parent tree number. The page number and
        // MCID pair is kept so draw can write the matching MCR.
        int mcid = tree.addMarkedContent(writer.getPage().getStructParent(), this);
        kids.add(new int[] { writer.getPageNumber(), mcid });
        // The tag name is the structure type name. An element of type P that gets MCID 3 produces
        // /P <</MCID 3>> BDC.
        writer.writeName(getTypeName());
        writer.openPropertyDictionary();
        writer.writeName(mcidKey);
        writer.writeNumber(mcid);
        writer.closePropertyDictionary();
        writer.beginMarkedContentWithProperties();
    }

    private byte[] getTypeName() {
        // Each char is narrowed to one byte, so only single-byte characters survive intact. A tag
        // type of another class makes this cast throw ClassCastException.
        String name = ((StandardTagType) tagType).getName();
        byte[] bytes = new byte[name.length()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) name.charAt(i);
        }
        return bytes;
    }

    @Override
    public void writeElement(PageWriter writer, TaggablePageElement element) {
        writeMarkedContent(writer);
    }

    @Override
    public void writeListItem(PageWriter writer, ListItem listItem, float height, float margins) {
        writeMarkedContent(writer);
    }

    /**
     * Makes the annotation of a note or link content of this element.
     */
    public void addAnnotation(PageWriter writer, IAnnotation note, Annotation annotation) {
        // The note argument is not used; only the annotation resource becomes a kid.
        addObject(writer, annotation);
    }

    /**
     * Makes the widget annotation of a form element content of this element.
     */
    public void tagElement(PageWriter writer, FormElement element, Resource widget) {
        addObject(writer, widget);
    }

    private void addObject(PageWriter writer, Resource resource) {
        StructureTree tree = writer.getDocument().getStructureTree();
        attach(tree);
        // Added to kids so draw writes it as an OBJR entry.
        kids.add(resource);
        // Each object takes a new parent tree index, and the field keeps only the latest.
        // writeStructureReference therefore writes the index of the last object added.
        structParentIndex = writer.getDocument().nextStructParent();
        tree.addParentTreeEntry(structParentIndex, this);
    }

    /**
     * Writes the /StructParent entry of an annotation of this element.
     */
    public void writeStructureReference(DocumentWriter writer, int pageIndex) {
        // The index was fixed in addObject, so pageIndex plays no part. This must follow the
        // addObject call for the same annotation.
        writer.writeName(structParentKey);
        writer.writeNumber(this.structParentIndex);
    }

    /**
     * Makes an imported annotation content of this element.
     */
    public void setReference(Resource annotation, int pageIndex) {
        // Imported objects are only added to kids; unlike addObject, they get no parent tree index
        // here.
        kids.add(annotation);
    }

    /**
     * Makes an imported form field widget content of this element.
     */
    public void addField(Resource widget, int pageIndex) {
        kids.add(widget);
    }

    /**
     * Makes an imported form field widget content of this element.
     */
    public void addFormField(Resource widget, int pageIndex) {
        kids.add(widget);
    }

    /**
     * Sets the resource that an object of the merged structure is imported
     * as; a generated element refers to its objects directly.
     */
    public void attachResource(Resource resource, int objectNumber) {
    }

    /**
     * Removes a child structure element.
     */
    public void removeKid(StructureElement structureElement) {
        // Removes only the first occurrence. The removed element keeps its attached flag set, so a
        // later attach will not add it to a parent again.
        kids.remove(structureElement);
    }

    /**
     * Tells whether the element holds marked content of the object with the
     * given number on the page; only merged elements hold such content.
     */
    public boolean containsMarkedContent(PdfPage page, int objectNumber) {
        return false;
    }

    /**
     * Tells whether the element holds the marked content with the given
     * MCID of the object with the given number on the page; only merged
     * elements hold such content.
     */
    public boolean containsMarkedContent(PdfPage page, int objectNumber, int mcid) {
        return false;
    }

    /** Tells whether the element has no content to write. */
    public boolean hasNoDrawableItems() {
        // Counts kids only, not kidItems; hasNoKidItems gives the same answer.
        return kids.size() == 0;
    }

    /** Tells whether the element has no kids. */
    public boolean hasNoKidItems() {
        return kids.size() == 0;
    }

    /** Tells whether the element holds marked content. */
    public boolean hasContentItems() {
        for (int i = 0; i < kids.size(); i++) {
            // Only int[] entries are marked content; child elements and resources are skipped.
            if (kids.get(i) instanceof int[]) {
                return true;
            }
        }
        return false;
    }

    /** Tells whether the element lies in the pages taken over; always for a generated one. */
    public boolean isInPageRange() {
        return true;
    }

    @Override
    public void draw(DocumentWriter writer) {
        StructureTree tree = writer.getDocument().getStructureTree();
        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        writer.writeName(text_Type);
        writer.writeName(structElemName);
        writer.writeName((byte) 'S');
        writer.writeName(getTypeName());
        writer.writeName((byte) 'P');
        // A top-level element points P at the tree root, which the writer's resources register and
        // number. A nested element asks the tree for its parent's object number.
        if (parent == null) {
            writer.writeReference(writer.getResources().add(tree));
        } else {
            writer.writeReference(tree.getObjectNumber(writer, parent));
        }
        if (alternateText != null) {
            writer.writeName(altKey);
            writer.writeText(alternateText);
        }
        if (identifier != null) {
            writer.writeName(idKey);
            writer.writeText(identifier);
        }
        // A and C entries are left out when their lists are empty. C lists class names only; the
        // class definitions are gathered by collectClasses.
        if (attributeLists.size() > 0) {
            writer.writeName(attributesKey);
            writer.writeArrayOpen();
            for (int i = 0; i < attributeLists.size(); i++) {
                attributeLists.getAttributeType(i).write(writer);
            }
            writer.writeArrayClose();
        }
        if (classList.size() > 0) {
            writer.writeName(classKey);
            writer.writeArrayOpen();
            for (int i = 0; i < classList.size(); i++) {
                writer.writeName(classList.getAttributeClass(i).getName());
            }
            writer.writeArrayClose();
        }
        // K is always written, as an empty array when the element has no kids.
        writer.writeName((byte) 'K');
        writer.writeArrayOpen();
        for (int i = 0; i < kids.size(); i++) {
            Object kid = kids.get(i);
            if (kid instanceof StructureElement) {
                writer.writeReference(tree.getObjectNumber(writer, (StructureElement) kid));
            } else if (kid instanceof int[]) {
                int[] content = (int[]) kid;
                writer.writeDictionaryOpen();
                writer.writeName(text_Type);
                writer.writeName(mcrName);
                writer.writeName(pageKey);
                writer.writeReference(writer.getPageObject(content[0]));
                writer.writeName(mcidKey);
                writer.writeNumber(content[1]);
                writer.writeDictionaryClose();
            } else {
                writer.writeDictionaryOpen();
                writer.writeName(text_Type);
                writer.writeName(objrName);
                writer.writeName(objKey);
                writer.writeReference(writer.getResources().add((Resource) kid));
                writer.writeDictionaryClose();
            }
        }
        writer.writeArrayClose();
        writer.writeDictionaryClose();
        writer.writeEndObject();
    }
}
