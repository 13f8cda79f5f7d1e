/*
 * Turns a label pattern into page-number text. The constructor splits the pattern into
 * NumberingPart entries, each pairing a literal run with the token that follows it. It also
 * estimates the output length as the pattern length plus room for letter and roman styles. format
 * walks the parts in order, copying each literal run and then appending the number or section
 * prefix chosen by that part's separator value. It grows its buffer when a number does not fit.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.NumberingFormatter;
import com.dravomex.dynamicpdf.IntHolder;
import com.dravomex.dynamicpdf.NumberingStyle;
import com.dravomex.dynamicpdf.Section;

import java.util.ArrayList;

class PageNumberingFormat
{
 
    private final PageNumberingLabel label;
    /**
     * format copies part.startNumber characters of the pattern starting at part.level, so these
     * hold each literal run's length and start.
     */
    private ArrayList parts;
    /**
     * Estimated output size: the pattern length plus placeholder extras. format allocates with it
     * and raises it when a number overflows.
     */
    private int totalLength;
    private char pattern[];
    private boolean sectionPagesUsed;
    /**
     * Number of %%PR%% tokens; format reserves one section-prefix length for each.
     */
    private int pageRefCount;
    private char buffer[];
    private NumberingFormatter formatter;

    /**
     * Scans for '%%' followed by CP, TP, SP, ST or PR, with an optional one-character style in
     * parentheses, each token closed by '%%'. Example: "Page %%CP%% of %%TP%%" (21 chars) yields
     * parts for "Page " (start 0, length 5) and " of " (start 11, length 4), no trailing part, and
     * totalLength 21.
     */
    PageNumberingFormat(PageNumberingLabel label, char[] format)
    {
        this.label = label;
        parts = new ArrayList();
        totalLength = 0;
        sectionPagesUsed = false;
        pageRefCount = 0;
        formatter = null;
        pattern = format;
        int startIndex = 0;
        int f = TaggablePageElement.getControlFlag();
       
        // i sits on the second '%' of a marker, so the scan starts at 1 and a pattern shorter than
        // two characters has no tokens.
        int i = 1;
        while(i < format.length)
        {
            if(format[i] == '%' && format[i - 1] == '%')
            {
                // Handles the token following a "%%" marker; startIndex moves past a token that was recognized
                while(true)
                {
                    // For '%%%', the run through the first '%' is kept as a literal part, the
                    // second '%' is dropped, and the next literal starts at the third.
                    if(i + 1 < format.length && format[i + 1] == '%')
                    {
                        parts.add(new NumberingPart(startIndex, i - startIndex));
                        i++;
                        startIndex = i;
                        if (f==0){
                    		break;
                    	}
                    }
                    // The literal length is i - startIndex - 1, which excludes the marker's first
                    // '%', and i moves just past the closing '%%'; a marker at 5 and 6 gives i =
                    // 11.
                    if(i + 4 < format.length && format[i + 1] == 'C' && format[i + 2] == 'P')
                    {
                        if(format[i + 3] == '%' && format[i + 4] == '%')
                        {
                            parts.add(new NumberingPart(startIndex, i - startIndex - 1, NumberingType.NUMERIC, BulletAlign.FIRST));
                            i += 5;
                            startIndex = i;
                            if (f==0){
                        		break;
                        	}
                        }
                        // In the style form, such as CP(i), the character in parentheses becomes
                        // the part's numbering type and widens totalLength through
                        // addPlaceholderLength; i moves to the character after the closing '%%'.
                        if(format[i + 3] == '(' && format[i + 5] == ')' && format[i + 6] == '%' && format[i + 7] == '%')
                        {
                            parts.add(new NumberingPart(startIndex, i - startIndex - 1, format[i + 4], BulletAlign.FIRST));
                            addPlaceholderLength(format[i + 4]);
                            i += 8;
                            startIndex = i;
                            if (f==0){
                        		break;
                        	}
                        }else
                        {
                            break;
                        }
                    }
                    if(i + 4 < format.length && format[i + 1] == 'T' && format[i + 2] == 'P')
                    {
                        if(format[i + 3] == '%' && format[i + 4] == '%')
                        {
                            parts.add(new NumberingPart(startIndex, i - startIndex - 1, NumberingType.NUMERIC, BulletAlign.SECOND));
                            i += 5;
                            startIndex = i;
                            if (f==0){
                        		break;
                        	}
                        }
                        if(format[i + 3] == '(' && format[i + 5] == ')' && format[i + 6] == '%' && format[i + 7] == '%')
                        {
                            parts.add(new NumberingPart(startIndex, i - startIndex - 1, format[i + 4], BulletAlign.SECOND));
                            addPlaceholderLength(format[i + 4]);
                            i += 8;
                            startIndex = i;
                            if (f==0){
                        		break;
                        	}
                        }else
                        {
                            break;
                        }
                    }
                    if(i + 4 < format.length && format[i + 2] == 'P' && format[i + 1] == 'S')
                    {
                        if(format[i + 3] == '%' && format[i + 4] == '%')
                        {
                            parts.add(new NumberingPart(startIndex, i - startIndex - 1, NumberingType.NONE, BulletAlign.THIRD));
                            i += 5;
                            startIndex = i;
                            if (f==0){
                        		break;
                        	}
                        }
                        if(format[i + 3] == '(' && format[i + 5] == ')' && format[i + 6] == '%' && format[i + 7] == '%')
                        {
                            parts.add(new NumberingPart(startIndex, i - startIndex - 1, format[i + 4], BulletAlign.THIRD));
                            addPlaceholderLength(format[i + 4]);
                            i += 8;
                            startIndex = i;
                            if (f==0){
                        		break;
                        	}
                        }else
                        {
                            break;
                        }
                    }
                    // ST parts also set sectionPagesUsed, which isSectionPagesUsed reports.
                    if(i + 4 < format.length && format[i + 2] == 'T' && format[i + 1] == 'S')
                    {
                        if(format[i + 3] == '%' && format[i + 4] == '%')
                        {
                            parts.add(new NumberingPart(startIndex, i - startIndex - 1, NumberingType.NONE, BulletAlign.FOURTH));
                            i += 5;
                            sectionPagesUsed = true;
                            startIndex = i;
                            if (f==0){
                        		break;
                        	}
                        }
                        if(format[i + 3] == '(' && format[i + 5] == ')' && format[i + 6] == '%' && format[i + 7] == '%')
                        {
                            parts.add(new NumberingPart(startIndex, i - startIndex - 1, format[i + 4], BulletAlign.FOURTH));
                            addPlaceholderLength(format[i + 4]);
                            i += 8;
                            sectionPagesUsed = true;
                            startIndex = i;
                            if (f==0){
                        		break;
                        	}
                        }else
                        {
                            break;
                        }
                    }
                    // PR has no style form; each occurrence counts toward pageRefCount.
                    if(i + 4 < format.length && format[i + 1] == 'P' && format[i + 2] == 'R' && format[i + 3] == '%' && format[i + 4] == '%')
                    {
                        parts.add(new NumberingPart(startIndex, i - startIndex - 1, NumberingType.NONE, BulletAlign.FIFTH));
                        i += 5;
                        pageRefCount++;
                        startIndex = i;
                    }
                    break;
                }
            }
        
            // A nonzero control flag ends the scan after this first position.
            i++;
            if (f!=0){
        		break;
        	}

        }

        // Any text after the last token becomes a final literal part.
        if(startIndex < format.length)
        {
            parts.add(new NumberingPart(startIndex, i - startIndex));
        }
        totalLength += format.length;
        buffer = new char[totalLength];
    }

    /**
     * Maps NumberingStyle values 1 to 4 to lower and upper alphabetic and lower and upper roman;
     * any other value gives numeric.
     */
    private NumberingType toNumberingType(NumberingStyle numberingStyle)
    {
        switch(numberingStyle.getValue())
        {
        default:
            return NumberingType.NUMERIC;

        case 1:
            return NumberingType.ALPHABETIC_LOWER_CASE;

        case 2:
            return NumberingType.ALPHABETIC_UPPER_CASE;

        case 3:
            return NumberingType.ROMAN_LOWER_CASE;

        case 4:
                break;
        }

        return NumberingType.ROMAN_UPPER_CASE;
    }

    /**
     * Reserves room beyond the style character itself. With a zero control flag, 'A' and 'a' add 2
     * and 'i' adds 6, while a nonzero flag lets those cases fall through and add more. 'I' always
     * adds 6, and other characters add nothing.
     */
    private void addPlaceholderLength(char c)
    {
    	int f = TaggablePageElement.getControlFlag();
        switch(c)
        {
        default:
            break;

        case 'A':
            totalLength += 2;
            if (f==0){
        		return;
        	}

        case 'a':
            totalLength += 2;
            if (f==0){
        		return;
        	}

        case 'i':
            totalLength += 6;
            if (f==0){
        		return;
        	}
            totalLength += 6;
            return;

        case 'I':
            totalLength += 6;
            return;
        }
    }

    static boolean isSectionPagesUsedBy(PageNumberingFormat pageNumberingFormat)
    {
        return pageNumberingFormat.sectionPagesUsed;
    }

    boolean isSectionPagesUsed()
    {
        return sectionPagesUsed;
    }

    /**
     * Passes its fourth argument as both absolutePageIndex and pageNumber, and its fifth as
     * sectionPageNumber.
     */
    char[] format(Section section, IntHolder holder, int pageIndex, int sectionPageNumber, int sectionPageIndex)
    {
        return format(section, holder, pageIndex, sectionPageNumber, sectionPageIndex, sectionPageNumber);
    }

    /**
     * Returns a buffer that may be longer than the text; holder.value receives the count of
     * characters written. A zero alternate control flag stops after the first part.
     */
    char[] format(Section section, IntHolder holder, int pageIndex, int absolutePageIndex, int sectionPageNumber, int pageNumber)
    {
        int f = TaggablePageElement.getAlternateControlFlag();
        if(section != null)
        {
            // Reserves one section-prefix length per PR token.
            totalLength += pageRefCount * section.getPrefix().length();
        }
        char buf[] = new char[totalLength];
        int index = 0;
        for(int i = 0; i < parts.size(); i++)
        {
            NumberingPart part = (NumberingPart)parts.get(i);
            char num[] = null;
            // Copies the part's literal run before its number.
            System.arraycopy(pattern, part.level, buf, index, part.startNumber);
            index += part.startNumber;
            // Separator values 0 to 3 choose which of the four numbers to format; 4 writes the
            // section's prefix text instead of a number.
            switch(part.separator.getValue())
            {
            case 0:
                formatter = new NumberingFormatter(part.numberingType);
                num = formatter.getNumber(pageIndex);
                break;

            case 1:
                formatter = new NumberingFormatter(part.numberingType);
                num = formatter.getNumber(absolutePageIndex);
                break;

            case 2:
            	NumberingType type = part.numberingType;
                // Type value 7 defers to the section's numbering style, mapped through
                // toNumberingType.
                if(type.getValue() == 7)
                {
                    if(section == null)
                    {
                    	type= NumberingType.NUMERIC;
                    	if (f==0){
                    		type= toNumberingType(section.getNumberingStyle());                    		
                    	}
                    }else
                    {
                    	type= toNumberingType(section.getNumberingStyle());
                    }
                }
                formatter = new NumberingFormatter(type);
                num = formatter.getNumber(sectionPageNumber);
                break;

            case 3:
            	type = part.numberingType;
                if(type.getValue() == 7)
                {
                    if(section == null)
                    {
                    	type= NumberingType.NUMERIC;
                    	if (f==0){
                    		type= toNumberingType(section.getNumberingStyle());
                    	}
                    }else
                    {
                    	type= toNumberingType(section.getNumberingStyle());
                    }
               
                }
                formatter = new NumberingFormatter(type);
                num = formatter.getNumber(pageNumber);
                break;

            case 4:
                char sectionNumber[] = section.getPrefix().toCharArray();
                System.arraycopy(sectionNumber, 0, buf, index, sectionNumber.length);
                index += sectionNumber.length;
                break;
            }
            if(num != null)
            {
                // When the number would overrun, the buffer grows by the number's length and
                // totalLength is raised so later calls start with the larger size.
                if(num.length + index > buf.length)
                {
                	char[] oldBuf = buf;
                	buf = new char[oldBuf.length + num.length];
                	System.arraycopy(oldBuf, 0, buf, 0, oldBuf.length);
                	totalLength = buf.length;
                }
                System.arraycopy(num, 0, buf, index, num.length);
                index += num.length;
            }
            if (f==0){
        		break;
        	}

        }

        holder.value = index;
        return buf;
    }
}
