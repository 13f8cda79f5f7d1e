/*
 * Abstract base for tags that open and close marked content around page elements. Subclasses
 * supply the tag type, the structured flag, copy, and the two writers for elements and for list
 * items. The many begin methods all forward to writeElement or writeListItem, and the static end
 * methods all forward to endTag, so within each group they are interchangeable. writeTag places a
 * StructParent key and index into an annotation or widget dictionary.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.ListItem;
import com.dravomex.dynamicpdf.pageelements.TaggablePageElement;

/**
 * Base class of the tags of a tagged PDF: a tag marks the content of a page
 * element, either as part of a structure element or as an artifact.
 */
public abstract class Tag extends Resource {
    /** The key of the structure parent of an annotation or form field widget. */
    static final byte[] structParentKey = new byte[] { 'S', 't', 'r', 'u', 'c', 't', 'P', 'a', 'r', 'e', 'n', 't' };

    /**
     * Gets the tag type.
     */
    public abstract TagType getTagType();

    /**
     * Tells whether the tagged content belongs to the structure tree.
     */
    public abstract boolean isStructured();

    /**
     * Tells whether the tag is a structure element.
     */
    public boolean isStructureElement() {
        // Default answer; a tag reports true only through an override.
        return false;
    }

    /**
     * Returns a copy of the tag.
     */
    public abstract Tag copy();

    /**
     * Begins the marked content of the element.
     */
    public abstract void writeElement(PageWriter writer, TaggablePageElement element);

    /**
     * Begins the marked content of a list item.
     */
    public abstract void writeListItem(PageWriter writer, ListItem listItem, float height, float margins);

    /**
     * Begins the marked content of a list item.
     */
    public void writeBegin(PageWriter writer, ListItem listItem, float height, float margins) {
        // Forwards unchanged, so a subclass controls list items through writeListItem alone.
        writeListItem(writer, listItem, height, margins);
    }

    /**
     * Applies the tag to the content of the element that follows.
     */
    public void applyTag(PageWriter writer, TaggablePageElement element) {
        // This and the following begin methods are aliases of writeElement.
        writeElement(writer, element);
    }

    /**
     * Begins the tagged content of the element.
     */
    public void beginTag(PageWriter writer, TaggablePageElement element) {
        writeElement(writer, element);
    }

    /**
     * Begins the marked content of the element.
     */
    public void beginMarkedContent(PageWriter writer, TaggablePageElement element) {
        writeElement(writer, element);
    }

    /**
     * Begins the tagged content of the element.
     */
    public void writeStart(PageWriter writer, TaggablePageElement element) {
        writeElement(writer, element);
    }

    /**
     * Writes the structure parent entry of an annotation or widget.
     */
    public void writeTag(DocumentWriter writer, int tagIndex) {
        // The number written is the parent tree key under which the annotation's structure element
        // is registered. Example: 4 writes /StructParent 4.
        writer.writeName(structParentKey);
        writer.writeNumber(tagIndex);
    }

    /**
     * Ends the marked content begun for the tagged element (EMC).
     */
    public static void endTag(PageWriter writer) {
        // Every end alias below comes down to this one call; each end must follow a matching begin
        // on the same page writer.
        writer.endTag();
    }

    /** Ends the marked content of the tagged element. */
    public static void closeTag(PageWriter writer) {
        endTag(writer);
    }

    /** Ends the marked content of the tagged element. */
    public static void writeEnd(PageWriter writer) {
        endTag(writer);
    }

    /** Ends the marked content of the tagged element. */
    public static void writeEndTag(PageWriter writer) {
        endTag(writer);
    }

    /** Ends the marked content of the tagged element. */
    public static void endTaggedContent(PageWriter writer) {
        endTag(writer);
    }

    /** Ends the marked content of the tagged element. */
    public static void endSpan(PageWriter writer) {
        endTag(writer);
    }

    /** Ends the marked content of the tagged element. */
    public static void endMarkedContent(PageWriter writer) {
        endTag(writer);
    }

    /** Ends the marked content of the tagged element. */
    public static void a(PageWriter writer) {
        endTag(writer);
    }
}
