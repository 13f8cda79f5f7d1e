/*
 * Holds a leading amount and its LineLeadingType for a style; equals compares only those two
 * values, not the style.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.LineLeadingType;

public class LineSpacing
{

    public LineSpacing(FormattedTextAreaStyle style, float leading, LineLeadingType leadingType)
    {
        this.style = style;
        this.leading = leading;
        this.leadingType = leadingType;
    }

    public boolean equals(Object item)
    {
        return (item instanceof LineSpacing) && leading == ((LineSpacing)item).leading && leadingType == ((LineSpacing)item).leadingType;
    }

    /**
     * XORs the float leading's hash with the type's hash, matching the fields equals compares.
     */
    public int getHashCode()
    {
        return (new Float(leading)).hashCode() ^ leadingType.hashCode();
    }
    private final FormattedTextAreaStyle style;

    public float leading;

    public LineLeadingType leadingType;
}
