/*
 * Holds the spacing, indentation, alignment and line-handling settings for a text paragraph as
 * public mutable fields, and compares them by value.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.TextAlign;

/**
 * Specifies the style hints for a text paragraph.
 */
public class ParagraphStyle {
  public float spacingBefore;
  public float spacingAfter;
  public float indent;
  public float leftIndent;
  public float rightIndent;
  public TextAlign align;
  public boolean allowOrphanLines;
  public boolean preserveWhiteSpace;

  public ParagraphStyle(
      float spacingBefore,
      float spacingAfter,
      float indent,
      float leftIndent,
      float rightIndent,
      TextAlign align,
      boolean allowOrphanLines,
      boolean preserveWhiteSpace) {

    this.spacingBefore = spacingBefore;
    this.spacingAfter = spacingAfter;
    this.indent = indent;
    this.leftIndent = leftIndent;
    this.rightIndent = rightIndent;
    this.align = align;
    this.allowOrphanLines = allowOrphanLines;
    this.preserveWhiteSpace = preserveWhiteSpace;
  }

  /**
   * Floats are compared with == and align by reference, so two styles are equal only when every
   * field matches exactly.
   */
  public boolean equals(Object object) {
    return (object instanceof ParagraphStyle)
        && ((spacingBefore == ((ParagraphStyle)object).spacingBefore))
        && ((spacingBefore == ((ParagraphStyle)object).spacingBefore))
        && ((spacingAfter == ((ParagraphStyle)object).spacingAfter))
        && ((indent == ((ParagraphStyle)object).indent))
        && ((leftIndent == ((ParagraphStyle)object).leftIndent))
        && ((rightIndent == ((ParagraphStyle)object).rightIndent))
        && ((align == ((ParagraphStyle)object).align))
        && ((allowOrphanLines == ((ParagraphStyle)object).allowOrphanLines))
        && ((preserveWhiteSpace == ((ParagraphStyle)object).preserveWhiteSpace));
  }

  public int hashCode() {
    // Combines each field's hash with XOR; align must not be null here, and because the fields are
    // public, changing one after the style is used as a hash key changes its hash.
    return (new Float(spacingBefore).hashCode() ^
        new Float(spacingAfter).hashCode() ^
        new Float(indent).hashCode() ^
        new Float(leftIndent).hashCode() ^
        new Float(rightIndent).hashCode() ^
        align.hashCode() ^
        new Boolean(allowOrphanLines).hashCode() ^
        new Boolean(preserveWhiteSpace).hashCode());

  }

}
