/*
 * Holds one series' bars and maps them to drawing slots. addValue stores each bar and widens the
 * series' position and value ranges; populateValues then builds valueArray from each bar's own
 * position or index, or from list order. Both draw passes walk valueArray and look up each slot's
 * bar with findBarValue. The three-argument draw fills bars and strokes their borders; the
 * one-argument draw places labels using geometry from that fill pass.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.series.BarSeries;

import java.util.ArrayList;

public class BarValueList {
	private float[] valueArray = new float[1];
	private BarSeries series;
	private ArrayList barValues;
	
	public BarValueList(BarSeries series) {
		this.series = series;
		this.barValues = new ArrayList();
	}
	
	/**
	 * Linear scan returning the first bar whose value equals f and whose position or index
	 * matches; an unmatched slot yields null and callers skip it.
	 */
	private BarValue findBarValue(float f, int index) {
		for (int i = 0; i < barValues.size(); i++) {
			BarValue barValue = (BarValue) barValues.get(i);	
			if (barValue instanceof IndexedBarValue) {
				IndexedBarValue indexedBarValue = ((IndexedBarValue) barValue);				
				if (f == indexedBarValue.getValue()) {
					if (index == indexedBarValue.getPosition())
						return barValue;
				}
			}
			else if (barValue instanceof DateTimeBarValue) {
				DateTimeBarValue dateTimeBarValue = ((DateTimeBarValue) barValue);				
				if (f == dateTimeBarValue.getValue()) {
					if (index == dateTimeBarValue.getIndex())
						return barValue;
				}
			}
			else {
				if (f == barValue.getValue()) {
					if (index == barValue.getIndex())
						return barValue;
				}
			}
		}
		return null;
	}
	
	private void updateSeries(float value) {
		series.applyMinValue(value);
		series.applyMaxValue(value);
	}
	
	/**
	 * The array becomes exactly i+1 long with old contents copied, so callers pass only an i at or
	 * past the current length.
	 */
	private void growValues(int i) {
		float[] temp = new float[i+1];
		System.arraycopy(valueArray, 0, temp, 0, valueArray.length);
		valueArray = temp;
	}
	
	private void drawBorders(PageWriter pagewriter) {
		
		if ((barValues.size() <= 0 ))
			return;
		if (series.getBorderColor() == null) 
			return;
		
		// Every rectangle joins one path that write_S strokes once, so these pen settings apply to
		// all borders.
		pagewriter.setLineWidth(series.getBorderWidth());
		pagewriter.setLineStyle(LineStyle.getSolid());
		pagewriter.setStrokeColor(series.getBorderColor());
		for (int i = 0; i < valueArray.length; i++) {			
			// With clipping on, slots at or beyond the Y axis tick count are skipped, as in the
			// other passes.
			if (series.getPlotArea().getClipToPlotArea()) {
				if (!(series.getPlotArea().getClipToPlotArea() && i < series.getYAxis().getTickCount()))
					continue;
			}
			BarValue barValue = findBarValue(valueArray[i], i);
			if (barValue != null)
				if (barValue.getWidth2() != 0)
					barValue.drawBorder(pagewriter);
		}
		pagewriter.write_S();
	}
	
	
	/**
	 * A single plain value pins the position range to 0..0; later values raise the maximum by one
	 * while the count exceeds it, e.g. a third value with maximum 1 raises it to 2.
	 */
	private void adjustSeriesRange() {
		if (barValues.size() == 1) {
			series.applyMinPosition(0F);
			series.applyMaxPosition(0F);
			return;
		}
		if (barValues.size() > series.getMaxPosition()) {
            series.applyMaxPosition(series.getMaxPosition() + 1f);
        }
	}
	
	
	ArrayList getValues() {
		return barValues;
	}
	
	public void draw(PageWriter pagewriter) {
		for (int i = 0; i < valueArray.length; i++) {
			if (series.getPlotArea().getClipToPlotArea()) {			
				if (!(series.getPlotArea().getClipToPlotArea() && i < series.getYAxis().getTickCount()))
					continue;			
			}			
			BarValue barValue = findBarValue(valueArray[i], i);			
			if (barValue != null) {
				// Width and position come from BarValue.draw, so labels appear only after the fill
				// pass; zero-width bars get none.
				if (barValue.getWidth2() != 0) {
					barValue.drawLabel(pagewriter, i);
				}
			}
		}
	}
	
	
	public void draw(PageWriter pagewriter, int position, int count) {
		if (barValues.size() > 0) {
			
			pagewriter.setGraphicsMode();
			
			for(int i = 0; i < valueArray.length; i++) {				
				if (series.getPlotArea().getClipToPlotArea()) {
					if (!(series.getPlotArea().getClipToPlotArea() && i < series.getYAxis().getTickCount()))
						continue;
				}
				BarValue barValue = findBarValue(valueArray[i], i);
				if (barValue != null)
					barValue.draw(pagewriter, i, position, count);
			}
			drawBorders(pagewriter);
		}
	}
	
	public void addValue(BarValue barValue) {
		if (barValues.contains(barValue)) {
			throw new GeneratorException(messages[0]);
		}
		barValues.add(barValue);
		barValue.setSeries(series);
		
		if (barValue instanceof DateTimeBarValue) {
			series.applyMinPosition(((DateTimeBarValue) barValue).getPosition());	
			series.applyMaxPosition(((DateTimeBarValue) barValue).getPosition());
		}
		else if (barValue instanceof IndexedBarValue) {
			series.applyMaxPosition(((IndexedBarValue) barValue).getPosition());
			// The first indexed value forces the minimum to 0 before its own position applies.
			if (barValues.size() == 1)
				series.applyMinPosition(0F);
			series.applyMinPosition(((IndexedBarValue) barValue).getPosition());
		}
		else {
        	adjustSeriesRange();
		}
		updateSeries(barValue.getValue());
	}
	
	int getPositionCount() {
		return valueArray.length;
	}
	
	float[] getValueArray() {
		return valueArray;
	}
	
	public void populateValues() {		
		// The array starts at the bar count and grows for positions past it; plain bars take their
		// list order as slot and index.
		valueArray = new float[barValues.size()];
		for (int i = 0; i < barValues.size(); i++) {
			BarValue value = (BarValue) barValues.get(i);
			if (value instanceof IndexedBarValue) {
				IndexedBarValue indexedBarValue = (IndexedBarValue) value;
				if (indexedBarValue.getPosition() < valueArray.length) {
					valueArray[indexedBarValue.getPosition()] = indexedBarValue.getValue();
				}
				else {
					growValues(indexedBarValue.getPosition());
					valueArray[indexedBarValue.getPosition()] = indexedBarValue.getValue();
				}
			}
			else if (value instanceof DateTimeBarValue) {
				DateTimeBarValue indexedBarValue = (DateTimeBarValue) value;
				int index = indexedBarValue.getIndex();
				// A negative index has no slot and is rejected.
				if (index < 0) {					
					throw new GeneratorException(messages[1]);				
				}
				if (index < valueArray.length) {
					valueArray[index] = indexedBarValue.getValue();
				}
				else {
					growValues(index);
					valueArray[index] = indexedBarValue.getValue();
				}
			}			
			else {
				valueArray[i] = value.getValue();
				value.setIndex(i);
			}
		}		
	}
	
	public BarValue getValue(int index) {
		return (BarValue) barValues.get(index);
	}
	
	public int size() {
		return barValues.size();
	}
	
	// Decodes one packed message string with a rotating XOR mask.
	private static String decode(int key, char[] cs) {
		int length = cs.length;
		for (int n = 0; length > n; n++) {
			char c = cs[n];
			int mask;
			switch (n % 7) {
			case 0:
				mask = 154;
				break;
			case 1:
				mask = 9;
				break;
			case 2:
				mask = 241;
				break;
			case 3:
				mask = 243;
				break;
			case 4:
				mask = 201;
				break;
			case 5:
				mask = 27;
				break;
			default:
				mask = 147;
				break;
			}
			// Each character is XORed with the key and a mask picked by its position modulo 7, so
			// a second call with the same key restores the input.
			cs[n] = (char) (mask ^ key ^ c);
		}
		return new String(cs).intern();
	}
	
	static {
		int i = '3';
		int t1 = -1;
		String s = "";
		int l = s.length();
		String ls[] = new String[2];
		int k = 0;				
		// Each chunk's length is read from the character just after the previous chunk, and each
		// decoded chunk fills the next slot; a one-character chunk is first XORed with the key,
		// cancelling the key inside decode.
		while (l > 0) {
			char[] cs = s.substring(++t1,
								   t1 += i).toCharArray();				
			if (cs.length == 1)
				cs[0] ^= 147;
			ls[k] = decode(147, cs);
			k += 1;
			if (t1 >= l) {
				break;
			}
			i = s.charAt(t1);				
		}	
		messages = ls;		
	}

	/**
	 * Error texts: the first is thrown by addValue, the second by populateValues.
	 */
	private static final String[] messages;
	
}
