package com.dravomex.dynamicpdf.pageelements;

/**
 * Visits page elements (see <code>PageElement.accept</code>).
 */
public interface ElementVisitor {
}
