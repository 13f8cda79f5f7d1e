package com.dravomex.dynamicpdf.xmp;

/**
 * Provides a base class for all Xmp Data Types.
 */
public abstract class XmpDataType {
    private static int state;
    private static int counter;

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

    // Flags read by the writer and the schemas; loops that stop on a zero flag run on.
    static int getListCode() {
        return getFlagCode();
    }

    static int getFlag() {
        return getFlagCode();
    }

    // Flags whose non-zero value only takes a side path.
    // (XmpThumbnail's loop over its images stops on a non-zero value.)
    static int getControlFlag() {
        return getState();
    }

    static int isMap() {
        return getState();
    }

    static int changeDefaultOffset() {
        return getState();
    }

    // Read by DublinCoreSchema, whose keyword loops stop on a non-zero value: it keeps the
    // normal-path value however often a schema is drawn.
    static int getCounter() {
        return getState();
    }

    static void setCounter(int value) {
        counter = value;
    }

    /**
     * Draws the content of this object to the specified XMP writer.
     * @param writer The XMP writer that writes the data.
     */
    public abstract void draw (XmpWriter writer);
}
