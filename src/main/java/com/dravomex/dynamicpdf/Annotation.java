/*
 * Represents one PDF annotation as a resource. The constructor fixes its rectangle and the page
 * element that supplies its own entries, and configure records a sort order that also serves as
 * the page index. Draw writes the whole annotation as a single indirect object. The structure
 * reference is written only when the document has a tag and this annotation's tag is a structure
 * element.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.pageelements.IAnnotation;

public class Annotation extends Resource {
    public Annotation(float left, float top, float right, float bottom, IAnnotation elm) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        element = elm;
    }

    @Override
    public void configure(int sortOrder) {
        // Stays -1 until this is called; draw passes the same value to the structure reference and
        // getSortOrder returns it.
        pageIndex = sortOrder;
    }

    public void setTag(Tag value) {
        tag = value;
    }

    public void setVisible(boolean meta) {
        visible = meta;
    }

    @Override
    public void draw(DocumentWriter annotation) {
        annotation.writeBeginObject();
        annotation.writeDictionaryOpen();
        annotation.writeName(text_Type);
        annotation.writeName(annotationSubtype);
        // The element adds its own entries inside the dictionary opened above, between the fixed
        // type keys and the rectangle.
        element.drawAnnotation(annotation);
        if (annotation.getDocument().getTag() != null && tag != null && tag.isStructureElement()) {
            ((StructureElement) tag).writeStructureReference(annotation, pageIndex);
        }
        // The rectangle is written in constructor order, left, top, right, bottom, with no
        // reordering.
        annotation.writeName(annotationRect);
        annotation.writeArrayOpen();
        annotation.writeNumber(left);
        annotation.writeNumber(top);
        annotation.writeNumber(right);
        annotation.writeNumber(bottom);
        annotation.writeArrayClose();
        annotation.writeDictionaryClose();
        annotation.writeEndObject();
    }

    @Override
    public int getSortOrder() {
        return pageIndex;
    }

    public float getBottom() {
        return bottom;
    }

    public float getLeft() {
        return left;
    }

    @Override
    public int getRequiredPdfObjects() {
        // One, matching the single begin/end object pair written by draw.
        return 1;
    }

    @Override
    public ResourceType getResourceType() {
        return ResourceType.ANNOTATION;
    }

    public float getRight() {
        return right;
    }

    public float getTop() {
        return top;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    public Tag getTag() {
        return tag;
    }

    private static byte[] annotationSubtype = new byte[]{'A', 'n', 'n', 'o', 't'};
    private static byte[] annotationRect = new byte[]{'R', 'e', 'c', 't'};
    private int pageIndex = -1;
    private IAnnotation element = null;
    private boolean visible = true;
    private float left;
    private float top;
    private float right;
    private float bottom;
    private Tag tag = null;
}
