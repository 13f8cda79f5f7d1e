/*
 * Maps the three trapped states to shared instances whose names are the upper-case words written
 * for the document information entry.
 */
package com.dravomex.dynamicpdf;

/**
 * Whether a document has been trapped (the Trapped entry of the document information).
 */
public final class Trapped extends Enums
{
    public static final int VAR_UNKNOWN = 0;
    public static final int VAR_TRUE = 1;
    public static final int VAR_FALSE = 2;

    public static final Trapped UNKNOWN = new Trapped(VAR_UNKNOWN);
    public static final Trapped TRUE = new Trapped(VAR_TRUE);
    public static final Trapped FALSE = new Trapped(VAR_FALSE);

    private Trapped(int value)
    {
        super(value);
    }

    @Override
    public String getName()
    {
        switch (getValue())
        {
        case VAR_TRUE:
            return "TRUE";
        case VAR_FALSE:
            return "FALSE";
        // UNKNOWN is also the name for any other value, so getName never returns null.
        default:
            return "UNKNOWN";
        }
    }
}
