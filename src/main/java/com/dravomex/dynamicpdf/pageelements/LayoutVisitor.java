package com.dravomex.dynamicpdf.pageelements;

/**
 * Visits page elements while they are laid out (see <code>PageElement.accept</code>).
 */
public interface LayoutVisitor {
}
