/*
 * Draws the same three series of quarterly values as stacked columns, stacked bars, and 100%
 * columns and bars, and checks the geometry by parsing the page's content stream. segments draws
 * the chart and pulls out the filled rectangles with their colour index; assertStacks then checks
 * that each segment's length is proportional to its value or share, that segments touch end to
 * end, and that the value axis scale fits. Both depend on segments being drawn element by element,
 * in NAMES order, four quarters each.
 */
package com.dravomex.dynamicpdf;

import static com.dravomex.dynamicpdf.LibraryJobsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dravomex.dynamicpdf.pageelements.charting.BarColumnPercentageDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.BarColumnValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.Chart;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.axes.*;
import com.dravomex.dynamicpdf.pageelements.charting.series.*;

import org.apache.pdfbox.contentstream.operator.Operator;
import org.apache.pdfbox.cos.COSNumber;
import org.apache.pdfbox.pdfparser.PDFStreamParser;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

// The chart: Q1-Q4, North (red) 10 12 20 9, South (green) 8 15 11 13, East (blue) 5 7 10 10,
// sums 23 34 41 32; a legend, value labels on North, no range set. The plot area is 300 x 200.
public class StackedChartsTest {

	/**
	 * Indexed as VALUES[element][quarter]; NAMES and COLORS share the element index, and the
	 * colour index stored with each segment is a position in COLORS.
	 */
	static final float[][] VALUES = { { 10, 12, 20, 9 }, { 8, 15, 11, 13 }, { 5, 7, 10, 10 } };
	static final String[] NAMES = { "North", "South", "East" };
	static final RgbColor[] COLORS = { RED, GREEN, new RgbColor(0f, 0f, 1f) };

	// the filled rectangles in the plot area, each { x, y, width, height, colour 0-2 }, in drawing order
	static List<float[]> segments(StackedSeries series, StackedSeriesElement[] elements) throws Exception {
		Chart chart = new Chart(0, 0, 500, 300);
		Legend legend = chart.getLegends().add();
		for (StackedSeriesElement element : elements) {
			element.setLegend(legend);
			element.setBorderColor(RgbColor.getBlack());
		}
		// The 300 x 200 plot area sets the axis lengths that assertStacks compares the scale
		// against.
		chart.getPlotAreas().add(60, 40, 300, 200).getSeries().add(series);
		Page page = page();
		page.getElements().add(chart);
		List<float[]> found = new ArrayList<float[]>();
		try (PDDocument pdf = drawn(document(page))) {
			String shown = text(pdf);
			// Needs North's value labels, the quarter axis labels and the legend names as
			// extracted text.
			assertTrue(shown, shown.contains("10 12 20 9") && shown.contains("Q1 Q2 Q3 Q4") && shown.contains("North South East"));
			List<Object> tokens = new PDFStreamParser(pdf.getPage(0)).parse();
			float[] fill = new float[3];
			int stroked = 0;
			// For each operator the up to four tokens before it are read as numbers, leaving 0 for
			// non-numbers; rg takes its colour from the last three, re followed by S counts a
			// border, and re followed by f with an area above 200 is kept when its fill exactly
			// matches one of COLORS.
			for (int i = 0; i < tokens.size(); i++) {
				if (!(tokens.get(i) instanceof Operator))
					continue;
				String op = ((Operator) tokens.get(i)).getName();
				float[] n = new float[4];
				for (int k = 0; k < 4 && i - 4 + k >= 0; k++)
					if (tokens.get(i - 4 + k) instanceof COSNumber)
						n[k] = ((COSNumber) tokens.get(i - 4 + k)).floatValue();
				if (op.equals("rg"))
					fill = new float[] { n[1], n[2], n[3] };
				else if (op.equals("re") && ((Operator) tokens.get(i + 1)).getName().equals("S"))
					stroked++;
				else if (op.equals("re") && ((Operator) tokens.get(i + 1)).getName().equals("f") && n[2] * n[3] > 200)
					for (int c = 0; c < 3; c++)
						if (fill[0] == COLORS[c].getR() && fill[1] == COLORS[c].getG() && fill[2] == COLORS[c].getB())
							found.add(new float[] { n[0], n[1], n[2], Math.abs(n[3]), c });
			}
			// Each element has a black border, so 3 elements times 4 quarters gives 12 stroked
			// rectangles.
			assertEquals("a border for each segment", 12, stroked);
		}
		assertEquals(12, found.size());
		return found;
	}

	// per quarter the three segments in element order, each starting where the one before ends,
	// sized in proportion to its value (or its share)
	static void assertStacks(List<float[]> segments, boolean columns, boolean percent) {
		// The first segment fixes the points per value unit and every other must match it; if
		// North Q1 were 40 high, unit is 40 / 10 = 4, so South Q1 (8) must be 32 high and start at
		// North's top.
		float unit = 0;
		for (int q = 0; q < 4; q++) {
			float sum = VALUES[0][q] + VALUES[1][q] + VALUES[2][q];
			for (int e = 0; e < 3; e++) {
				float[] s = segments.get(e * 4 + q), below = e == 0 ? null : segments.get(e * 4 + q - 4);
				assertEquals(e, (int) s[4]);
				// Columns grow along y, so height is compared, and bars along x, so width; in
				// percent mode the value is the share, e.g. North Q1 is 10 * 100 / 23 ≈ 43.5.
				float size = columns ? s[3] : s[2], value = percent ? VALUES[e][q] * 100 / sum : VALUES[e][q];
				if (unit == 0)
					unit = size / value;
				assertEquals(value * unit, size, 0.1);
				if (below != null && columns)
					assertEquals(below[1] + below[3], s[1], 0.1);
				else if (below != null)
					assertEquals(below[0] + below[2], s[0], 0.1);
			}
		}
		// the value axis covers the largest sum (41) and rounds out above it, or runs 0-100
		float length = columns ? 200 : 300;
		// In percent mode 100 units must span the whole axis within 0.5; otherwise the largest
		// sum, 41, must fit but fill more than 60%, e.g. a 0–50 column axis gives unit 4 and 41 *
		// 4 = 164, between 120 and 200.
		assertTrue("unit " + unit, percent ? Math.abs(100 * unit - length) < 0.5 : 41 * unit <= length && 41 * unit > length * 0.6);
	}

	/**
	 * Labels Q1–Q4 sit at indexes 0–3; columns use this indexed x axis and bars the indexed y axis
	 * below.
	 */
	static IndexedXAxis quartersX() {
		IndexedXAxis axis = new IndexedXAxis();
		for (int q = 0; q < 4; q++)
			axis.getLabels().add(new IndexedXAxisLabel("Q" + (q + 1), q));
		return axis;
	}

	static IndexedYAxis quartersY() {
		IndexedYAxis axis = new IndexedYAxis();
		for (int q = 0; q < 4; q++)
			axis.getLabels().add(new IndexedYAxisLabel("Q" + (q + 1), q));
		return axis;
	}

	@Test
	public void stackedColumnsStackEachQuartersValuesInProportion() throws Exception {
		// Each element is added to the series before its values, while the bar tests add it
		// afterwards; both orders must give the same stacks.
		StackedColumnSeries series = new StackedColumnSeries(quartersX(), new NumericYAxis());
		StackedColumnSeriesElement[] e = new StackedColumnSeriesElement[3];
		for (int i = 0; i < 3; i++) {
			series.add(e[i] = new StackedColumnSeriesElement(NAMES[i], COLORS[i]));
			for (float value : VALUES[i])
				e[i].add(value);
		}
		// Only North gets labels, which the "10 12 20 9" text check in segments relies on.
		e[0].setDataLabel(new BarColumnValuePositionDataLabel(true, false, false));
		assertStacks(segments(series, e), true, false);
	}

	@Test
	public void stackedBarsStackEachQuartersValuesInProportion() throws Exception {
		StackedBarSeries series = new StackedBarSeries(new NumericXAxis(), quartersY());
		StackedBarSeriesElement[] e = new StackedBarSeriesElement[3];
		for (int i = 0; i < 3; i++) {
			e[i] = new StackedBarSeriesElement(NAMES[i], COLORS[i]);
			for (float value : VALUES[i])
				e[i].add(value);
			series.add(e[i]);
		}
		e[0].setDataLabel(new BarColumnValuePositionDataLabel(true, false, false));
		assertStacks(segments(series, e), false, false);
	}

	@Test
	public void stacked100PercentColumnsFillTheAxisWithEachQuartersShares() throws Exception {
		Stacked100PercentColumnSeries series = new Stacked100PercentColumnSeries(quartersX(), new NumericYAxis());
		Stacked100PercentColumnSeriesElement[] e = new Stacked100PercentColumnSeriesElement[3];
		for (int i = 0; i < 3; i++) {
			series.add(e[i] = new Stacked100PercentColumnSeriesElement(NAMES[i], COLORS[i]));
			for (float value : VALUES[i])
				e[i].add(value);
		}
		// The text check in segments still requires the raw values "10 12 20 9" with these
		// percentage labels on North.
		e[0].setDataLabel(new BarColumnPercentageDataLabel(true, false, false));
		assertStacks(segments(series, e), true, true);
	}

	@Test
	public void stacked100PercentBarsFillTheAxisWithEachQuartersShares() throws Exception {
		Stacked100PercentBarSeries series = new Stacked100PercentBarSeries(new NumericXAxis(), quartersY());
		Stacked100PercentBarSeriesElement[] e = new Stacked100PercentBarSeriesElement[3];
		for (int i = 0; i < 3; i++) {
			e[i] = new Stacked100PercentBarSeriesElement(NAMES[i], COLORS[i]);
			for (float value : VALUES[i])
				e[i].add(value);
			series.add(e[i]);
		}
		e[0].setDataLabel(new BarColumnPercentageDataLabel(true, false, false));
		assertStacks(segments(series, e), false, true);
	}
}
