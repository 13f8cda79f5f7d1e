/*
 * Names a tag type whose isMarkedContent answer is true, so content tagged with it is handled as
 * plain marked content rather than as a structure element.
 */
package com.dravomex.dynamicpdf;

/**
 * The tag type of content that is marked but belongs to no structure
 * element (artifacts).
 */
public class MarkedContentTagType extends TagType {
    private String name;

    public MarkedContentTagType(String name) {
        this.name = name;
    }

    /** Gets the name of the tag. */
    public String getName() {
        return name;
    }

    @Override
    boolean isMarkedContent() {
        return true;
    }
}
