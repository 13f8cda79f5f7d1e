package com.dravomex.dynamicpdf.pageelements.charting.axes;

/**
 * <P>Represents a list of IndexedXAxisLabels for an XAxis Object.</P>
 *
 * @see XAxisLabelList
 * @see IndexedXAxis
 */
public class IndexedXAxisLabelList extends XAxisLabelList {

    IndexedXAxisLabelList() {
    }

    /**
     * Add an IndexedXAxisLabel into the list
     *
     * @param indexedXAxisLabel IndexedXAxisLabel to add.
     */
    public void add(IndexedXAxisLabel indexedXAxisLabel) {

        super.addLabel(indexedXAxisLabel);
    }

    /**
     * Returns the axis label depending on the value, if the value has not been
     * set it will return null.
     *
     * @param value Value where the label should be positioned.
     * @return The corresponding IndexedXAxisLabel.
     */
    public IndexedXAxisLabel getAxisLabel(int value) {

        for (int i = 0; i < size(); i++) {
            if (getLabel(i) instanceof IndexedXAxisLabel) {
                if (((IndexedXAxisLabel) getLabel(i)).getValue() == value) {
                    ((IndexedXAxisLabel) getLabel(i)).setVisible(false);
                    return (IndexedXAxisLabel) getLabel(i);
                }
            }
        }
        return null;
    }
}
