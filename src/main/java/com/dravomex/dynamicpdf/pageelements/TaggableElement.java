package com.dravomex.dynamicpdf.pageelements;

/**
 * An element of a table's cell grid that can carry a tag for tagged PDF output.
 */
public interface TaggableElement {
}
