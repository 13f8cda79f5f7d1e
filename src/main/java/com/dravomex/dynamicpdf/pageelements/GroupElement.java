package com.dravomex.dynamicpdf.pageelements;

/**
 * An element that holds other page elements, such as a <code>Group</code>.
 */
public interface GroupElement {
}
