/*
 * Stores a structure type name. StructureElement casts its tag type to this class and writes the
 * name one byte per character.
 */
package com.dravomex.dynamicpdf;

/**
 * A structure type, written as the /S entry of a structure element and as
 * the tag of its marked content.
 */
public class StandardTagType extends TagType {
    private String name;

    public StandardTagType(String name) {
        this.name = name;
    }

    /** Gets the name of the structure type. */
    public String getName() {
        return name;
    }
}
