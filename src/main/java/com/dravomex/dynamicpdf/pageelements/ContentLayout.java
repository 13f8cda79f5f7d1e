package com.dravomex.dynamicpdf.pageelements;

/**
 * The layout of the content areas of a page that an element is laid out within.
 */
public class ContentLayout {
}
