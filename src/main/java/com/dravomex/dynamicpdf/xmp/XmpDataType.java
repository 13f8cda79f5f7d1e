package com.dravomex.dynamicpdf.xmp;

/**
 * Provides a base class for all Xmp Data Types.
 */
public abstract class XmpDataType {
    private static int state;

    static {
	if (XmpDataType.getFlagCode() == 0) {
	    setState (46);
	}
    }

    /**
     * Gets the runtime state of XMP data types.
     * @return The runtime state of XMP data types.
     */
    public static int getState() {
        return state;
    }

    public static void setState(int value) {
        state = value;
    }

    /**
     * Gets a flag code derived from the runtime state.
     * @return <code>84</code> if the state is zero; otherwise <code>0</code>.
     */
    public static int getFlagCode() {
        return getState() == 0 ? 84 : 0;
    }

    /**
     * Draws the content of this object to the specified XMP writer.
     * @param writer The XMP writer that writes the data.
     */
    public abstract void draw (XmpWriter writer);
}
