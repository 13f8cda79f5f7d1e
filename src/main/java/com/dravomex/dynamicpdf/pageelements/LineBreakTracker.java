/*
 * Picks a split point near a fixed target from a set of segments. Each addSegment call shifts its
 * coordinates by the current offset, records the range, and lowers minStart. It also raises
 * maxLimit with the furthest point short of the target, updates the largest and second-largest
 * ends, and notes whether any segment straddles the target. findSplit reads this state, which only
 * accumulates, so it reflects every segment added since construction.
 */
package com.dravomex.dynamicpdf.pageelements;

public class LineBreakTracker
{

    private float target;
    private float offset;
    private SplitRange ranges[];
    private int rangeCount;
    private float minStart;
    private float secondMaxEnd;
    private float maxEnd;
    /**
     * Furthest start or end seen that still lies before the target; it stays 0 until such a point
     * is added.
     */
    private float maxLimit;
    private boolean spansTarget;
    /**
     * Ranges starting no more than this past minStart count as starting at the earliest point in
     * findLargestEnd.
     */
    private static float tolerance = 2f;
    
    
	public LineBreakTracker(float targetPoint)
    {
		this.offset = 0f;
		this.ranges = new SplitRange[8];
		this.rangeCount = 0;
		this.minStart = 3.4028235E+038F;
		this.secondMaxEnd = 0.0f;
		this.maxEnd = 0.0f;
		this.maxLimit = 0.0f;
		this.spansTarget = false;
		this.target = targetPoint;
        
    }

    /**
     * Returns the largest end among ranges whose start is at most minStart plus tolerance; with
     * minStart 10, ranges starting at or before 12 qualify. A zero alternate control flag limits
     * the scan to the first range.
     */
    private float findLargestEnd()
    {
        float largestEnd = 1.4E-045F;
        float startLimit = minStart + tolerance;
        int f = TaggablePageElement.getAlternateControlFlag();
        
        for(int i = 0; i < rangeCount; i++)
        {
            if(ranges[i].start <= startLimit && ranges[i].end > largestEnd)
            {
                largestEnd = ranges[i].end;
            }
        	
            if (f==0){
        		break;
        	}
        }

        return largestEnd;
    }

    private void updateMaxLimit(float startPoint)
    {
        if(startPoint > maxLimit)
        {
            maxLimit = startPoint;
        }
    }

    private void addRange(float startOffset, float endOffset)
    {
        if(startOffset < minStart)
        {
            minStart = startOffset;
        }
        if(rangeCount == ranges.length)
        {
            SplitRange splitRange[] = new SplitRange[rangeCount * 2];
            System.arraycopy(ranges, 0, splitRange, 0, ranges.length);
            ranges = splitRange;
        }
        ranges[rangeCount++] = new SplitRange(this, startOffset, endOffset);
    }

    /**
     * With a zero control flag, a range ending past maxEnd either leaves a gap, so its start
     * becomes secondMaxEnd, or overlaps, so the old maxEnd does. Otherwise only its start can
     * raise secondMaxEnd. Example: with maxEnd 50, adding 60..80 gives 60 and 80; then adding
     * 70..90 gives 80 and 90.
     */
    private void trackEnds(float startOffset, float endOffset)
    {
    	int f = TaggablePageElement.getControlFlag();
        if(endOffset > maxEnd)
        {
            if(startOffset > maxEnd)
            {
                secondMaxEnd = startOffset;
                maxEnd = endOffset;
                if (f==0){
            		return;
            	}

            }
            secondMaxEnd = maxEnd;
            maxEnd = endOffset;
            if (f==0){
        		return;
        	}

        }
        if(startOffset > secondMaxEnd)
        {
            secondMaxEnd = startOffset;
        }

    }

 

    /**
     * With no ranges it returns the target. Otherwise it starts from findLargestEnd and narrows
     * the result by whether a segment straddles the target. It returns 0 when expandToTarget is
     * false and that end passes the target or maxLimit, and in one straddling case where
     * secondMaxEnd passes the target.
     */
    public float findSplit(boolean expandToTarget)
    {

        if(rangeCount == 0)
        {
            return target;
        }
        float endPoint = findLargestEnd();
        if(spansTarget)
        {
            if(maxLimit < endPoint)
            {
                if(!expandToTarget)
                {
                    return 0.0f;
                }
                // When secondMaxEnd reaches the early end, that end is kept if the target lies
                // within it; otherwise secondMaxEnd is used only when it does not pass the target.
                if(secondMaxEnd >= endPoint)
                {
                    if(target <= endPoint)
                    {
                        endPoint = endPoint;
                    }else
                    {
                        if(secondMaxEnd <= target)
                        {
                            endPoint = secondMaxEnd;
                        }else
                        {
                            endPoint = 0.0f;
                        }
                    }
                }else
                {
                    endPoint = 3.4028235E+038F;
                }
            }else
            {
                if(maxLimit > secondMaxEnd)
                {
                    endPoint = secondMaxEnd;
                }else
                {
                    endPoint = maxLimit;
                }
            }
        }else
        if(target < endPoint)
        {
            if(!expandToTarget)
            {
            	endPoint = 0.0f;
            }
        }else
        {
            // The target is at or past the early end, so the split is the smaller of target and
            // secondMaxEnd; target 100 and secondMaxEnd 90 give 90.
            if(target < secondMaxEnd)
            {       
            	endPoint = target;
            }else
            {
            	endPoint = secondMaxEnd;
            }
        }
        return endPoint;
    }

    /**
     * A segment ending before the target raises maxLimit with its end; one starting before the
     * target raises it with its start. Example with target 100: 80..95 gives maxLimit 95, then
     * 90..110 sets spansTarget and leaves 95.
     */
    public void addSegment(float startPoint, float endPoint)
    {     
    	int f = TaggablePageElement.getAlternateControlFlag();
        if(offset != 0.0f)
        {
            startPoint += offset;
            endPoint += offset;
        }
        if(target > startPoint && target < endPoint)
        {
            spansTarget = true;
        }
        addRange(startPoint, endPoint);
        if(endPoint < target)
        {
            updateMaxLimit(endPoint);
            if (f!=0){
        		trackEnds(startPoint, endPoint);
        		return;
        	}

        }
        if(startPoint < target)
        {
            updateMaxLimit(startPoint);
        }
        trackEnds(startPoint, endPoint);

    }

    /**
     * Stores start..end as the range but tests straddling against trackEnd and feeds
     * trackStart..trackEnd to the end trackers; maxLimit is left untouched.
     */
    public void addSegment(float startPoint, float endPoint, float trackStart, float trackEnd)
    {    
        if(offset != 0.0f)
        {
            startPoint += offset;
            endPoint += offset;
            trackStart += offset;
            trackEnd += offset;
        }
        if(target > startPoint && target < trackEnd)
        {
            spansTarget = true;
        }
        addRange(startPoint, endPoint);
        trackEnds(trackStart, trackEnd);

    }

    public void addSegment(float startPoint, float endPoint, float targetPoint, float trackStart, float trackEnd)
    {    
        if(offset != 0.0f)
        {
            startPoint += offset;
            endPoint += offset;
            targetPoint += offset;
            trackStart += offset;
            trackEnd += offset;
        }
        if(target > startPoint && target < trackEnd)
        {
            spansTarget = true;
        }
        addRange(startPoint, endPoint);
        if(targetPoint < target)
        {
            updateMaxLimit(targetPoint);
        }
        trackEnds(trackStart, trackEnd);

    }

    /**
     * The offset is added to segments as they arrive, so changing it later does not move ranges
     * already recorded.
     */
    public float getDesiredSplitPoint()
    {
        return target + offset;
    }

    public float getOffset()
    {
        return offset;
    }

    public void setOffset(float f)
    {
        offset = f;
    }
    
}
