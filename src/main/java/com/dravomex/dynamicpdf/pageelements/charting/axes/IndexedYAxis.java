package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.XYSeries;

/**
 * <P>Represents an indexed Y axis for defining a chart.</P> <P>Use this axis
 * to represent y values.</P>
 * <P>The series using this axis define its minimum and maximum.</P>
 *
 * @see IndexedYAxisLabelList
 * @see IndexedYAxisLabel
 */
public class IndexedYAxis extends YAxis {

    private static final String[] errorMessages;

    static {
        // Decodes the packed error messages.
        String[] decoded = new String[2];
        int index = 0;
        int length = ""
                .length();
        int start = -1;
        char partLength = '$';
        while (length > 0) {
            int from = start + 1;
            String message = decodeString(53,
                    toCharsForDecoding(""
                    .substring(from, from + partLength)));
            int next = index + 1;
            decoded[index] = message;
            start = partLength + from;
            if (start >= length) {
                break;
            }
            partLength = ""
                    .charAt(start);
            index = next;
        }
        errorMessages = decoded;
    }
    private int minValue = -1;
    private int maxValue = -1;

    /**
     * Creates a new IndexedYAxis class with a value of 0.
     */
    public IndexedYAxis() {

        this(0f);
    }

    /**
     * Creates a new IndexedYAxis class with the specified value.
     *
     * @param value Value passed to the base axis.
     */
    public IndexedYAxis(float value) {

        super(value);
        labels = new IndexedYAxisLabelList();
    }

    private void initializeScale() {

        if (maximum == -Float.MAX_VALUE && minimum == Float.MAX_VALUE) {
            maximum = 5;
            minimum = 0;
        }
        if (maxValue != minValue) {
            maximum = maxValue;
            minimum = minValue == -1 ? minimum : minValue;
            if (!changeInterval) {
                interval = 1;
            }
        } else {
            updateMaxFromLabels();
            if (!changeInterval) {
                interval = 1;
            }
        }
    }

    private void updateMaxFromLabels() {
        for (int i = 0; i < labels.size(); i++) {
            IndexedYAxisLabel label = (IndexedYAxisLabel) labels.getLabel(i);
            if (label.getValue() > maximum) {
                maximum = label.getValue();
            }
        }
    }

    /**
     * Widens the range of the axis so that it covers the specified series.
     *
     * @param series XYSeries to consider in the axis' range calculation.
     */
    @Override
    public void applySeries(XYSeries series) {

        if (series instanceof StackedSeries) {
            ((StackedSeries) series).calculateMinPosition();
            ((StackedSeries) series).calculateMaxPosition();
        }

        if (minimum > series.getMinPosition()) {
            minimum = (int) series.getMinPosition();
        }

        if (maximum < series.getMaxPosition()) {
            maximum = (int) series.getMaxPosition();
        }

    }

    /**
     * This method overrides the base YAxis method.<p> <p>Creates the axis
     * labels for the index range of the axis.
     */
    @Override
    public void updateLayout() {
        initializeScale();
        ensureTickOffset();
        if (!this.labels.isVisible()) {
            return;
        }

        if (this.labels.getAutoLabels()) {

            IndexedYAxisLabelList autoLabels = new IndexedYAxisLabelList();
            if (interval <= 0) {
                throw new GeneratorException(errorMessages[0]);
            }


            if (interval > 0 && interval < 1) {
                interval = 1;
            } else if (interval > 1) {
                interval = Math.round(interval);
            }

            if (maximum < minimum) {
                throw new GeneratorException(errorMessages[1]);
            }

            for (int i = (int) this.minimum; i <= (int) this.maximum;
                    i += (int) getInterval()) {
                autoLabels.add(new IndexedYAxisLabel(String.valueOf(i), i));
            }

            this.mergeLabels(autoLabels);

        } else {
            this.initLabels();
        }
    }

    /**
     * Provides the axis label list.
     *
     * @return Returns the labels.
     */
    public IndexedYAxisLabelList getLabels() {

        return (IndexedYAxisLabelList) this.labels;
    }

    /**
     * Calculates the maximum value for which this axis is used.
     *
     * @return The maximum axis value.
     */
    public int calculateMaxIndexed() {

        if (getPlotArea() != null) {
            return getPlotArea().getSeries().getMaxIndex(this);
        }

        return 0;
    }

    /**
     * Calculates the minimum value for which this axis is used.
     *
     * @return The minimum axis value.
     */
    public int calculateMinIndexed() {

        if (this.getPlotArea() != null) {
            return this.getPlotArea().getSeries().getMinIndex(this);
        }

        return 0;
    }

    /**
     * Delegates to the base YAxis method.
     *
     * @param value The new value.
     */
    @Override
    public void setMinimum(float value) {

        super.setMinimum(value);
    }

    /**
     * Delegates to the base YAxis method.
     *
     * @return The value of the base axis.
     */
    @Override
    public float getMinimum() {

        return super.getMinimum();
    }

    /**
     * Gets the maximum index or data point in the axis that would be included.
     *
     * @return The maximum index or data point in the axis that would be
     *         included.
     */
    public int getMax() {

        return maxValue;
    }

    /**
     * Sets the maximum index or data point in the axis that would be included.
     *
     * @param max Sets the maximum index or data point in the axis that would be
     *            included.
     */
    public void setMax(int max) {

        this.maxValue = max;
    }

    /**
     * Gets the minimum index or data point in the axis that would be
     * included.
     *
     * @return The minimum index or data point in the axis that would be
     *         included.
     */
    public int getMin() {

        return this.minValue;
    }

    private static String decodeString(int key,
            char[] chars) {

        final int length = chars.length;
        final int count = length;
        for (int i = 0; count > i; i++) {
            char encoded = (char) chars[i];
            int mask;
            switch (i % 7) {
                case 1:
                    mask = 149;
                    break;
                case 2:
                    mask = 33;
                    break;
                case 3:
                    mask = 117;
                    break;
                case 4:
                    mask = 10;
                    break;
                case 5:
                    mask = 232;
                    break;
                case 6:
                    mask = 162;
                    break;
                default:
                    mask = 130;
                    break;
            }
            int positionMask = mask;
            int combinedMask = positionMask ^ key;
            int decoded = combinedMask ^ encoded;


            chars[i] = (char) decoded;
        }

        return new String(chars).intern();
    }

    private static char[] toCharsForDecoding(String text) {

        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0xA2;
        }
        return chars;
    }
}
