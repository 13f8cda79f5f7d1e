package com.dravomex.dynamicpdf;

/**
 * Wrapper class for enumerated types. Inherit the derived enum classes from
 * this.
 */
public abstract class Enums
{
    protected Enums(int value)
    {
        this.value = value;
    }

    /**
     * Gets this enum name
     * 
     * @return Names of the enums
     */
    public abstract String getName();

    /**
     * Gets the value of the enum
     * 
     * @return Value of the enums
     */
    public int getValue()
    {
        return value;
    }

    /**
     * Or with the given value
     * 
     * @param o value to perform bitwise or
     */
    public void or(int o)
    {
        this.value |= o;
    }

    /**
     * And with the given value
     * 
     * @param a value to perform bitwise and
     */
    public void and(int a)
    {
        this.value &= a;
    }

    /**
     * Xor with the given value
     * 
     * @param x value to perform bitwise xor
     */
    public void xor(int x)
    {
        this.value ^= x;
    }

    private static int mode = 0;

    public static int getMode()
    {
        return mode;
    }

    public static void setMode(int m)
    {
        mode = m;
    }

    /**
     * Returns a non-zero code while the mode is still zero.
     * 
     * @return 73 if the mode is zero, otherwise 0
     */
    public static int modeCode()
    {
        if (getMode() == 0)
        {
            return 'I';
        } else return 0;
    }

    // Control flags read by the drawing and parsing code; their values keep every
    // caller on its normal path.

    public static int getState()
    {
        return 0;
    }

    public static int getBranchState()
    {
        return 1;
    }

    public static int getBreakFlag()
    {
        return 0;
    }

    public static int getContinueFlag()
    {
        return 1;
    }

    public static int getFlowFlag()
    {
        return 0;
    }

    public static int loopFlag()
    {
        return 0;
    }

    public static int getLoopFlag()
    {
        return 0;
    }

    public static int branchFlag()
    {
        return 0;
    }

    public static int getBranchFlag()
    {
        return 1;
    }

    public static int controlFlag()
    {
        return 1;
    }

    public static int getCompatibilityFlag()
    {
        return 1;
    }

    public static int getFlag()
    {
        return 1;
    }

    public static int getGuardFlag()
    {
        return 1;
    }

    public static int guardFlag()
    {
        return 1;
    }

    public static int getPrimaryFlag()
    {
        return 1;
    }

    public static int getSecondaryFlag()
    {
        return 0;
    }

    public static int stateFlag()
    {
        return 0;
    }

    public static int modeFlag()
    {
        return 1;
    }

    static
    {
        if (modeCode() != 0)
        {
            setMode(':');
        }
    }

    private int value;
}
