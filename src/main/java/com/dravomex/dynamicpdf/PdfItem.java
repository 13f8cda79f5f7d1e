/*
 * Base class for entries in the structure item lists. It holds a position, an order and an index,
 * and gives default answers to type queries that subclasses override. compareTo sorts items by
 * position alone. The base write throws GeneratorException, so any subclass that actually gets
 * written must override it. A second set of method names forwards to the first set, so overriding
 * one method also changes its alias.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.PdfReference;

public class PdfItem implements Comparable {
    /**
     * Text of the exception raised by the base write.
     */
    private static final String errorMessage = decode(225, toChars(""));
    /**
     * The only key compareTo uses.
     */
    private int position = 0;
    private int order = 0;
    /**
     * Stays -1 until setIndex is called.
     */
    private int index = -1;

    public boolean isWritable() {
        return true;
    }

    public void setVisible(boolean visible) {
    }

    public PdfReference getMergeSource() {
        return null;
    }

    public void setLevel(int level) {
    }

    public int getOrder() {
        return this.order;
    }

    public void setSelected(boolean selected) {
    }

    /**
     * The base class reports -1; ReferenceItem returns its owning reference number instead.
     */
    public int getReference() {
        return -1;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public boolean isContainer() {
        return false;
    }

    public PdfItem(int position, int order) {
        this.position = position;
        this.order = order;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getPosition() {
        return this.position;
    }

    public boolean isReferenced() {
        return false;
    }

    public boolean isStructure() {
        return false;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getIndex() {
        return this.index;
    }

    private static GeneratorException rethrow(GeneratorException e) {
        return e;
    }

    /**
     * Compares by position only, so two items with the same position but a different order compare
     * as 0. Passing an object that is not a PdfItem throws ClassCastException at the cast.
     */
    @Override
    public int compareTo(Object other) {
        PdfItem item = (PdfItem) other;

        try {
            return this.position > item.position ? 1 : (this.position < item.position ? -1 : 0);
        } catch (GeneratorException e) {
            throw rethrow(e);
        }
    }

    /**
     * XORs a one-character array with 'ª'; empty or longer arrays come back unchanged.
     */
    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 'ª';
        }

        return chars;
    }

    /**
     * XORs each char with the key and with one of seven constants chosen by position modulo 7,
     * then interns the result.
     */
    private static String decode(int key, char[] chars) {
        int length = chars.length;
        int pos = 0;

        for (pos = 0; length > pos; ++pos) {
            char current = chars[pos];
            switch (pos % 7) {
                case 0:
                    chars[pos] = (char) (24 ^ key ^ current);
                    break;
                case 1:
                    chars[pos] = (char) (182 ^ key ^ current);
                    break;
                case 2:
                    chars[pos] = (char) (217 ^ key ^ current);
                    break;
                case 3:
                    chars[pos] = (char) (111 ^ key ^ current);
                    break;
                case 4:
                    chars[pos] = (char) (218 ^ key ^ current);
                    break;
                case 5:
                    chars[pos] = (char) (231 ^ key ^ current);
                    break;
                default:
                    chars[pos] = (char) (170 ^ key ^ current);
            }
        }

        return (new String(chars)).intern();
    }

    /**
     * Throws unconditionally, so an item that reaches the writer without an override stops output.
     */
    public void write(DocumentWriter writer, int currentReference) {
        throw new GeneratorException(errorMessage);
    }

    // The names below are the ones the merger's structure elements use for members above.

    public void writeTo(DocumentWriter writer, int currentReference) {
        // Forwards to write, so a subclass only needs to override write.
        this.write(writer, currentReference);
    }

    public boolean isDrawable() {
        // Follows isWritable, so StructureRefItem answers false here as well.
        return this.isWritable();
    }

    public boolean isContentItem() {
        return this.isWritable();
    }

    public boolean isRegistered() {
        // Follows isReferenced, which only ReferenceItem turns to true.
        return this.isReferenced();
    }

    public PdfReference getPageReference() {
        return this.getMergeSource();
    }

    // Index of the page of the output document that the item belongs to.
    private int pageIndex = -1;

    public int getPageIndex() {
        return this.pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public boolean isMarkedContent() {
        return false;
    }
}
