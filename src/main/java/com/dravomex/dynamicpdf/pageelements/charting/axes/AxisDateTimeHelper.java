/*
 * Converts between chart time spans, the DateTimeType units and java.util.Calendar fields so an
 * axis can label and step through dates. getSpanType picks a unit from the gap between two dates,
 * and getDifferenceInUnit measures that gap in the chosen unit. getUnitStep, getFormatOffset and
 * getFieldValue then map the unit to Calendar fields and read them from a date. Pattern letters
 * are turned into fields or units by getFieldFromPattern, getTypeFromPattern and getPatternField.
 * getNiceStep rounds a numeric step independently of the date logic.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.pageelements.charting.DateTimeType;

import java.util.Calendar;

/**
 * Helper class used by charting.
 */
public class AxisDateTimeHelper {
    private static final String[] strings = {
        decode(235, toChars("")),
        decode(235, toChars("")) };


    /**
     * Created lazily by getInstance and kept for the life of the class.
     */
    private static AxisDateTimeHelper instance = null;

    /**
     * Returns the shared instance, creating it on first use.
     */
    public static AxisDateTimeHelper getInstance()
    {
        if(instance == null)
        {
            instance = new AxisDateTimeHelper();
        }
        return instance;
    }
    
    /**
     * Gets the Calendar hour field used for the given pattern.
     */
    int getPatternField(final String pattern)
    {
        // HOUR_OF_DAY (0 to 23) is the default, and a null pattern keeps it; only a pattern
        // passing the prefix test switches to HOUR (0 to 11).
        int field = Calendar.HOUR_OF_DAY;
        if(pattern != null)
        {
            if (!pattern.startsWith("") && !pattern.startsWith("") &&
                    (pattern.startsWith("") || pattern.startsWith("")))
            {
                field = Calendar.HOUR;
            }
        }
        else
        {
            String unused = strings[0];
        }
        return field;
    }

	/**
	 * Gets the largest unit that the difference between the two dates reaches.
	 */
    public DateTimeType getSpanType(Calendar laterDate, Calendar earlierDate)
    {
        // A negative gap or one under 1000 ms reaches none of the thresholds and yields UNDEFINED.
        // The thresholds are 365 days, 30 days, one day, one hour, one minute and one second; a
        // 25-hour gap (90,000,000 ms) lands on DAY.
        long diff = laterDate.getTimeInMillis() - earlierDate.getTimeInMillis();

        DateTimeType type = DateTimeType.UNDEFINED;
        if (diff >= 31536000000L) {
            type = DateTimeType.YEAR;
        } else if (diff >= 2592000000L) {
            type = DateTimeType.MONTH;
        } else if (diff >= 86400000L) {
            type = DateTimeType.DAY;
        } else if (diff >= 3600000L) {
            type = DateTimeType.HOUR;
        } else if (diff >= 60000L) {
            type = DateTimeType.MINUTE;
        } else if (diff >= 1000L) {
            type = DateTimeType.SECOND;
        }
        return type;
    }

    /**
     * Gets the difference between the two dates in the given unit; a month
     * counts as 30 days and a year as 365 days.
     */
    public double getDifferenceInUnit(Calendar laterDate, Calendar earlierDate, DateTimeType type)
    {
        double delta = 0.0;

        // The case numbers follow the unit values 0 = year through 5 = second; UNDEFINED or any
        // other value leaves the result at 0.0.
        if (type != DateTimeType.UNDEFINED) {
            switch (type.getValue()) {
            case 5:
                delta = 
                    ((laterDate.getTimeInMillis() - 
                            earlierDate.getTimeInMillis()) / 1000.0);
                break;
            case 4:
                delta = 
                    ((laterDate.getTimeInMillis() - 
                            earlierDate.getTimeInMillis()) / 60000.0);
                break;
            case 3:
                delta = 
                    ((laterDate.getTimeInMillis() - 
                            earlierDate.getTimeInMillis()) / 3600000.0);
                break;
            case 2:
                delta = 
                    ((laterDate.getTimeInMillis() - 
                            earlierDate.getTimeInMillis()) / 86400000.0);
                break;
            case 1:
                // Only the month case is rounded to whole months, so a 45-day gap (3,888,000,000
                // ms / 2.592E9 = 1.5) becomes 2.0 while the other cases keep fractions.
                delta = 
                    Math.round(((laterDate.getTimeInMillis() - 
                            earlierDate.getTimeInMillis()) / 2.592E09));
                break;
            case 0:
                delta = 
                    ((laterDate.getTimeInMillis() - 
                            earlierDate.getTimeInMillis()) / 3.1536E10);
                break;

            }

        }
        return delta;
    }

    /**
     * Picks a step of 10^n, 5*10^n or 2*10^n close to the given step.
     */
    public float getNiceStep(float step)
    {
        float temp = 0.0F;
        float temp1;
        float temp2;
        float temp3;
        int length = 0;
        float pervStep = step;
        // A fraction is scaled up by 10 raised to its printed decimal count so the digit count
        // below works on a whole number; 0.25 becomes 25 and is divided back by 100 at the end.
        if (step > 0.0F && step < 1.0F) {
            step *= ((int) Math.pow(10.0, String.valueOf(step).substring(String.valueOf(step).indexOf('.') + 1).length()));
        }
        if (step > 0.0F) {
            // Zero or negative steps leave length at 0, so the candidates become 0.1, 0.05 and
            // 0.02.
            length = String.valueOf(Math.round(step)).length();
        }

        // The candidates are 10^(n-1), 5*10^(n-2) and 2*10^(n-2) for an n-digit step, and the one
        // that splits the step into closest to ten parts wins. For 37 the ratios are 3.7, 7.4 and
        // 18.5, so 5 is returned; on a tie, the earlier candidate is preferred.
        temp1 = (float) (1.0F * Math.pow(10.0, length - 1));
        temp2 = 5.0F * (float) Math.pow(10.0, length - 2);
        temp3 = (float) Math.pow(10.0, length - 2) * 2.0F;

        float temp4 = Math.abs(step / temp1 - 10.0F);
        float temp5 = Math.abs(step / temp2 - 10.0F);
        float temp6 = Math.abs(step / temp3 - 10.0F);
        float temp7 = Math.min(Math.min(temp4, temp5), temp6);
        if (temp7 == temp4) {
            temp = temp1;
        } else if (temp7 == temp5) {
            temp = temp2;
        } else if (temp7 == temp6) {
            temp = temp3;
        }
        if (pervStep > 0.0F && pervStep < 1.0F) {
            // Undoes the earlier scaling with the same decimal count; 0.25 gives 2 on the scaled
            // value and 0.02 here.
            temp /= (float) Math.pow(10.0, String.valueOf(pervStep).substring(String.valueOf(pervStep).indexOf('.') + 1).length());
        }

        return temp;
    }
    private static String decode(int magic, char[] encArray)
    {
        int length = encArray.length;
        int i = 0;
        char[] decArray = encArray;
        // Each char is XORed with the key and a mask that cycles every seven positions. The input
        // array is overwritten in place and then interned.
        while (length > i) {
            int i0 = i;
            char c = encArray[i];
            switch (i0 % 7) {
                case 0:
                    i0 = 101;
                    break;
                case 1:
                    i0 = 221;
                    break;
                case 2:
                    i0 = 24;
                    break;
                case 3:
                    i0 = 151;
                    break;
                case 4:
                    i0 = 119;
                    break;
                case 5:
                    i0 = 59;
                    break;
                default:
                    i0 = 232;
                    break;
            }
            decArray[i] = (char)(magic^c^i0);
            i = i + 1;
        }

        return (new String(decArray)).intern();
    }

    private static char[] toChars(String str)
    {
        char[] chArray = str.toCharArray();
        // A one-element array is XORed with 232 before decode applies its own masks.
        if (chArray.length == 1) {
            chArray[0] ^= 232;
        }
        return chArray;
    }
    /**
     * Gets the Calendar day field for the first letter of a pattern.
     */
    int getFieldFromPattern(final String pattern)
    {
    	if(pattern == null)
    	{
    		String unused = strings[1];
    		return Calendar.DATE;
    	}
    	// An empty pattern makes charAt(0) throw StringIndexOutOfBoundsException; only a null
    	// pattern is guarded.
    	switch(pattern.charAt(0))
    	{
    		case 'w':
    			return Calendar.WEEK_OF_YEAR;
    		case 'W':
    			return Calendar.WEEK_OF_MONTH;
    		case 'd':
    			return Calendar.DATE;
    		case 'D':
    			return Calendar.DAY_OF_YEAR;
    		case 'F':
    			return Calendar.DAY_OF_WEEK_IN_MONTH;
    		case 'E':
    			return Calendar.DAY_OF_WEEK;
    		default:
    			return Calendar.DATE;
    	}
    }
    
    /**
     * Gets the unit for a pattern letter, or null if the letter has none.
     */
    DateTimeType getTypeFromPattern(char letter)
    {
    	DateTimeType type = null;
    	// Letters follow the java.text.SimpleDateFormat pattern letters; letters such as 'a' or
    	// 'S' return null, so callers must check for it.
    	switch(letter)
    	{
    		case 'y':
    			type = DateTimeType.YEAR;
    			break;
    		case 'M':
    			type = DateTimeType.MONTH;
    			break;
    		case 'w':
    		case 'W':
    		case 'd':
    		case 'D':
    		case 'E':
    		case 'F':
    			type = DateTimeType.DAY;
    			break;
    		case 'K':
    		case 'h':
    		case 'H':
    		case 'k':
    			type = DateTimeType.HOUR;
    			break;
    		case 'm':
    			type = DateTimeType.MINUTE;
    			break;
    		case 's':
    			type = DateTimeType.SECOND;
    			break;
    		default:
    			break;
    	}
    	return type;
    	
    }
    
    /**
     * Gets the Calendar field used to step through the given unit.
     */
    public int getUnitStep(DateTimeType unit)
    {
        // The returned numbers are Calendar field constants: DATE 5, MONTH 2, YEAR 1, HOUR 10,
        // MINUTE 12 and SECOND 13. UNDEFINED falls back to 1, which is YEAR.
        int temp = 1;
        if (unit != DateTimeType.UNDEFINED)
        {
            switch(unit.getValue()) {
                case 2: //day
                    temp = 5;
                    break;
                case 1: //month
                    temp = 2;
                    break;
                case 0: //year
                    temp = 1;
                    break;
                case 3: //hour
                    temp = 10;
                    break;
                case 4: //minute
                    temp = 12;
                    break;
                case 5: //second
                    temp = 13;
                    break;
            }
        
        }
        return temp;
    }

    /**
     * Gets the Calendar field of the unit above the given one, -1 for years
     * and 0 when there is none.
     */
    public int getFormatOffset(DateTimeType timeSpan, String pattern)
    {
    	if (timeSpan != null)
    	{
            // Each unit maps to the Calendar field one level up: a month gives YEAR (1), a day
            // gives MONTH (2), an hour gives DATE (5) and a second gives MINUTE (12). Only the
            // minute case reads the pattern, to choose between HOUR and HOUR_OF_DAY.
            switch(timeSpan.getValue()) {
                case 0: //year
                    return -1;
                case 1: //month
                    return 1;
                case 2: //day
                    return 2;
                case 3: //hour
                    return 5;
                case 4: //minute
                    return getPatternField(pattern);
                case 5: //second
                    return 12;
                default:
                    return 0;
            }
    	}
    	else {
    		return 0;
    	}
    }

    /**
     * Gets the value of the date's field for the given unit.
     */
    public int getFieldValue(DateTimeType unit, Calendar date, final String pattern)
    {
        int temp = 0;
        if (unit != DateTimeType.UNDEFINED) 
        	{
        	
            switch(unit.getValue()) {
                case 2: //Day
                    temp = date.get(Calendar.DATE);
                    break;
                case 1: //Month
                    // Calendar.MONTH is zero-based, so January reads as 0.
                    temp = date.get(Calendar.MONTH);
                    break;
                case 0: //Year
                    temp = date.get(Calendar.YEAR);
                    break;
                case 3: //Hour
                    // Uses the same hour field as getFormatOffset, so a pattern that selects HOUR
                    // gives 0 to 11 here instead of 0 to 23.
                    temp = date.get(getPatternField(pattern));
                    break;
                case 4: //Minute
                    temp = date.get(Calendar.MINUTE);
                    break;
                case 5: //Second
                    temp = date.get(Calendar.SECOND);
                    break;
                default:
                    break;

            }
        }
        return temp;
    }
}
