package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Represents an EAN-13 bar code style.
 *
 *
 */
public class Ean13Sup5 extends Ean13 {

    private static String decodeString(int seedKey, char[] keyArray) {

        int intKey = 0;
        int arrayLength = keyArray.length;

        for (int i = 0; i < arrayLength; i++) {

            switch (i % 7) {
            case 0:
                intKey = 62;
                break;
            case 1:
                intKey = 63;
                break;
            case 2:
                intKey = 192;
                break;
            case 3:
                intKey = 65;
                break;
            case 4:
                intKey = 38;
                break;
            case 5:
                intKey = 91;
                break;
            default:
                intKey = 199;
                break;
            }

            keyArray[i] = (char) ((intKey ^ seedKey) ^ (int) keyArray[i]);
        }
        return (new String(keyArray)).intern();
    }

    private static char[] toCharArrayXored(String source) {

        char[] xor = source.toCharArray();

        if (xor.length == 1) {
            xor[0] = (char) (((int) xor[0]) ^ (((int) 199)));
        }
        return xor;
    }
    
    private static InvalidValueBarCodeException rethrow(InvalidValueBarCodeException ibce) {

        return ibce;
    }

    private static final String errorMessage = decodeString(27,
            toCharArrayXored(""));

    private String supplementalValue;

    /**
     * Creates an instance of the Ean13sup5 class.
     *
     * @param value
     *            The value represented by the bar code.
     * @param x
     *            The x point of the bar code.
     * @param y
     *            The y point of the bar code.
     */
    public Ean13Sup5(String value, float x, float y) {
        this(value, x, y, 1.0f);
    }

    /**
     * Creates an instance of the Ean13sup5 class.
     *
     * @param value
     *            The value represented by the bar code.
     * @param x
     *            The x point of the bar code.
     * @param y
     *            The y point of the bar code.
     * @param xDimension
     *            The xDimension of the element.
     */
    public Ean13Sup5(String value, float x, float y, float xDimension) {
        this(value.substring(0, value.length() - 5), value.substring(
                value.length() - 5), x, y, xDimension);
    }

    /**
     * Creates an instance of the Ean13sup5 class.
     *
     * @param value
     *            The value represented by the bar code.
     * @param supplementValue
     *            The value represented by the supplemental bar code.
     * @param x
     *            The x point of the bar code.
     * @param y
     *            The y point of the bar code.
     */
    public Ean13Sup5(String value, String supplementValue, float x, float y) {

        this(value, supplementValue, x, y, 1.0f);
    }

    /**
     * Creates an instance of the Ean13sup5 class.
     *
     * @param value
     *            The value represented by the bar code.
     * @param supplementValue
     *            The value represented by the supplemental bar code.
     * @param x
     *            The x point of the bar code.
     * @param y
     *            The y point of the bar code.
     * @param xDimension
     *            The xDimension of the element.
     */
    public Ean13Sup5(String value, String supplementValue, float x, float y, float xDimension) {

        super(value, x, y, xDimension);
        this.supplementalValue = supplementValue;
    }

    /**
     * Gets the value represented by the [EAN-13 supplemental] bar code.
     *
     * @return The supplemental value as a String.
     */
    public String getSupplementalValue() {
        return this.supplementalValue;
    }

    @Override
    protected void drawBarCode(PageWriter pw) {

        try {
            if (this.supplementalValue.length() != 5) {

                throw new InvalidValueBarCodeException(errorMessage);
            }

            char[] supplementValues = this.supplementalValue.toCharArray();
            float leftMargin = getX();

            super.drawBarCode(pw);

            leftMargin += getXDimension() * 113.0f;
            super.drawBarcode(pw, supplementValues, leftMargin);

            leftMargin = getX() + getXDimension() * 125.0f;
            super.drawText(pw, supplementValues, leftMargin);
        }

        catch (InvalidValueBarCodeException ibce)
        {
            throw rethrow(ibce);
        }

    }

    /**
     * Sets the value represented by the [EAN-13 supplemental] bar code.
     *
     * @param value
     *            The supplemental values as a String.
     */
    public void setSupplementalValue(String value) {
        this.supplementalValue = value;
    }

    /**
     * Gets the width of the bar code symbol.
     *
     * @return The width of the bar code symbol as a <code>float</code>.
     */
    @Override
    public float getSymbolWidth() {

        return (float) getXDimension() * 160;
    }
}
