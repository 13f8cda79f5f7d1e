/*
 * Collects the attribute and value pairs of one owner for a structure element and writes them as a
 * dictionary whose /O entry names that owner. Two parallel lists hold the attributes and their
 * values at matching indices. setAttribute keeps the two lists aligned, and addAttributes derives
 * a bounding box from a label's place on the page. write then emits the pairs in the order they
 * were first set.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.Label;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * An attribute object of a structure element: the attributes of one owner
 * (Layout, List, Table, ...) with their values, written as a dictionary
 * with the owner as its /O entry.
 */
public class AttributeObject extends AttributeType {
    private AttributeOwner owner;
    /**
     * Parallel to values: the attribute at index i owns the value at index i of values.
     */
    private ArrayList attributes = new ArrayList();
    private ArrayList values = new ArrayList();

    public AttributeObject(AttributeOwner owner) {
        this.owner = owner;
    }

    @Override
    public AttributeOwner getOwner() {
        return owner;
    }

    @Override
    public int getKind() {
        return owner.getValue();
    }

    /**
     * Sets the value of an attribute.
     */
    void setAttribute(Attribute attribute, PdfValue value) {
        // An attribute already present keeps its place and only its value is replaced, so each
        // attribute is written at most once.
        int index = attributes.indexOf(attribute);
        if (index >= 0) {
            values.set(index, value);
        } else {
            attributes.add(attribute);
            values.add(value);
        }
    }

    /**
     * Adds the layout attributes of the label: its bounding box on the page.
     */
    public void addAttributes(PageWriter writer, Label label) {
        // Label coordinates are converted to PDF page space and the box is built as [left, bottom,
        // right, top]; for example, left 72, top 700, width 100 and height 12 give [72, 688, 172,
        // 700].
        float left = writer.getDimensions().getPdfX(label.getX());
        float top = writer.getDimensions().getPdfY(label.getY());
        setAttribute(Attribute.BBOX, new PdfFloatArray(this,
                new float[] { left, top - label.getHeight(), left + label.getWidth(), top }));
    }

    @Override
    public void write(DocumentWriter writer) {
        writer.writeDictionaryOpen();
        writer.writeName((byte) 'O');
        writer.writeName(owner.getName());
        for (int i = 0; i < attributes.size(); i++) {
            writer.writeName(((Attribute) attributes.get(i)).getName());
            ((PdfValue) values.get(i)).write(writer);
        }
        writer.writeDictionaryClose();
    }

    /**
     * Returns the attribute object to use in the merged document, or null
     * when it has no attributes.
     */
    public AttributeObject resolve(HashMap objectPool) {
        // An object with no attributes yields null so that no empty dictionary is written;
        // otherwise the same instance is returned.
        return attributes.size() == 0 ? null : this;
    }

    /**
     * Returns a copy of the attribute object.
     */
    public AttributeObject copy() {
        AttributeObject copy = new AttributeObject(owner);
        // The lists themselves are new, but the PdfValue objects in them are shared with the
        // original.
        copy.attributes.addAll(attributes);
        copy.values.addAll(values);
        return copy;
    }

    /**
     * Returns the attribute type that the object is written as.
     */
    public AttributeType toAttributeType() {
        return this;
    }
}
