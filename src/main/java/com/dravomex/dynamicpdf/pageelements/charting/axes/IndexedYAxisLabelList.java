package com.dravomex.dynamicpdf.pageelements.charting.axes;

/**
 * <P>Represents a list of IndexedYAxisLabels for an YAxis Object.</P>
 *
 * @see YAxisLabelList
 * @see IndexedYAxis
 */
public class IndexedYAxisLabelList extends YAxisLabelList {

    IndexedYAxisLabelList() {
    }

    /**
     * Add an IndexedYAxisLabel into the list
     *
     * @param indexedYAxisLabel IndexedYAxisLabel to add.
     */
    public void add(IndexedYAxisLabel indexedYAxisLabel) {

        super.addLabel(indexedYAxisLabel);
    }

    /**
     * Returns the axis label depending on the value, if the value has not been
     * set it will return null.
     *
     * @param value Value where the label should be positioned.
     * @return The corresponding IndexedYAxisLabel.
     */
    public IndexedYAxisLabel getAxisLabel(int value) {

        for (int i = 0; i < size(); i++) {
            if (getLabel(i) instanceof IndexedYAxisLabel) {
                if (((IndexedYAxisLabel) getLabel(i)).getValue() == value) {
                    ((IndexedYAxisLabel) getLabel(i)).setVisible(false);
                    return (IndexedYAxisLabel) getLabel(i);
                }
            }
        }
        return null;
    }
}
