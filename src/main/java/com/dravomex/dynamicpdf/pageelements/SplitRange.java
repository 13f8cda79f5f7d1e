/*
 * Holds the start and end of a vertical content range in package-visible fields.
 */
package com.dravomex.dynamicpdf.pageelements;

/**
 * A vertical range of content, from start to end, kept by a {@link LineBreakTracker}.
 */
class SplitRange
{
    float start;
    float end;

    SplitRange(LineBreakTracker tracker, float start, float end)
    {
        this.start = start;
        this.end = end;
    }
}
