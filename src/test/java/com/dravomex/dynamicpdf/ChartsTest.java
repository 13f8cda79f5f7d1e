/*
 * Builds charts the way a caller would, draws them on one page, and checks by pixel colour in the
 * rendering and by PDFBox glyph positions that columns, bars, lines, markers, areas and labels
 * land where the axis ranges put them. The helpers place every plot area in the same 320 by 200
 * box and can draw several charts on a shared page. Each expected pixel therefore follows from
 * plot-area coordinates plus 54.
 */
package com.dravomex.dynamicpdf;

import static com.dravomex.dynamicpdf.LibraryJobsTest.*;
import static com.dravomex.dynamicpdf.RotationAndImagesTest.assertColors;
import static com.dravomex.dynamicpdf.RotationAndImagesTest.render;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dravomex.dynamicpdf.pageelements.charting.BarColumnValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.Chart;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.Marker;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.ValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.*;
import com.dravomex.dynamicpdf.pageelements.charting.series.*;
import com.dravomex.dynamicpdf.pageelements.charting.values.DateTimeBarValue;
import com.dravomex.dynamicpdf.pageelements.charting.values.IndexedBarValue;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.TextPosition;
import org.junit.Test;

import java.awt.Color;
import java.util.GregorianCalendar;

// Charts as a caller makes them, no axis range set: every plot area is 320 x 200 at 60, 40 (+ dy)
// in the page area, so a pixel of the rendered page is a point from the top left, 54 more each way.
public class ChartsTest {

	/**
	 * Pure blue, for series whose pixels are checked against Color.BLUE.
	 */
	static final RgbColor BLUE = new RgbColor(0f, 0f, 1f);

	static PlotArea plotArea(Chart chart, float dy) {
		// dy moves a second chart's plot area down along with its chart, since the charts in a
		// test share one page.
		return chart.getPlotAreas().add(60, 40 + dy, 320, 200);
	}

	/**
	 * This name hides the statically imported drawn(Document), so that method is called through
	 * its class below.
	 */
	static PDDocument drawn(Chart... charts) throws Exception {
		Page page = page();
		for (Chart chart : charts)
			page.getElements().add(chart);
		return LibraryJobsTest.drawn(document(page));
	}

	static DateTimeXAxis days(int count) {
		DateTimeXAxis axis = new DateTimeXAxis();
		for (int day = 1; day <= count; day++)
			((DateTimeXAxisLabelList) axis.getLabels()).add(new DateTimeXAxisLabel("" + day, new GregorianCalendar(2024, 2, day)));
		return axis;
	}

	@Test
	public void indexedColumnsWithALineOverThemStandInTheirCategoriesInProportion() throws Exception {
		Chart chart = new Chart(0, 0, 500, 300);
		IndexedXAxis months = new IndexedXAxis();
		// Max 3 with labels at indexes 0 to 3 gives four categories of 80 points across the
		// 320-point width.
		months.setMax(3);
		String[] names = { "Jan", "Feb", "Mar", "Apr" };
		for (int i = 0; i < names.length; i++)
			months.getLabels().add(new IndexedXAxisLabel(names[i], i));
		NumericYAxis amounts = new NumericYAxis();
		Legend legend = chart.getLegends().add();
		IndexedColumnSeries sales = new IndexedColumnSeries("Sales", months, amounts, BLUE, 1, null, legend);
		IndexedLineSeries target = new IndexedLineSeries("Target", months, amounts, RED, LineStyle.getSolid(), 2, null, legend);
		for (int i = 0; i < 4; i++) {
			sales.add(new float[] { 30, 45, 25, 60 }[i]);
			target.getValueList().add(new float[] { 35, 40, 50, 55 }[i]);
		}
		BarColumnValuePositionDataLabel label = new BarColumnValuePositionDataLabel(true, false, false);
		label.setWidth(60);
		sales.setDataLabel(label);
		PlotArea plotArea = plotArea(chart, 0);
		plotArea.getSeries().add(sales);
		plotArea.getSeries().add(target);
		// Jan's column centres at 60 + 40 = 100 (pixel 154). 30 of 60 makes it 100 points tall
		// from 240, so pixel y 244 is inside it and 161 (point 107) is above its top at 140. The
		// target line runs from 35 at x 100 to 40 at x 180, so it passes 37.5 at x 140, which is
		// point y 115 and pixel (194, 169).
		try (PDDocument pdf = drawn(chart)) {
			// axis 0-60 (3.33 pt a unit), four categories 80 pt wide: Jan's column at 100, Apr's at 340
			assertColors(render(pdf), new Object[][] { { 154, 244, Color.BLUE }, { 154, 161, Color.WHITE },
					{ 394, 100, Color.BLUE }, { 194, 169, Color.RED }, { 314, 127, Color.RED } });
			assertTrue(text(pdf).contains("Sales Target"));
			// Jan's value label, 60 pt wide, stands above its column and centred on it
			String values = "";
			for (TextPosition glyph : DocumentDrawTest.glyphs(pdf, 1))
				if (glyph.getY() < 200 && Math.abs(glyph.getX() + glyph.getWidth() / 2 - 154) < 5)
					values += glyph.getUnicode();
			assertEquals("30", values);
		}
	}

	@Test
	public void dateTimeColumnsAndTheirLabelsStandAtTheirDates() throws Exception {
		Chart chart = new Chart(0, 0, 500, 300);
		DateTimeColumnSeries visits = new DateTimeColumnSeries("Visits", days(3), new NumericYAxis(), GREEN, 1, null, null);
		visits.add(5);
		visits.add(9);
		visits.add(7);
		plotArea(chart, 0).getSeries().add(visits);
		// The middle date centres at 220 (pixel 274), and 9 fills all 200 points, so y 104 (point
		// 50) is inside. The first column, 5 of 9, is 111 points tall and ends at 129, so y 154 is
		// above it.
		try (PDDocument pdf = drawn(chart)) {
			// axis 0-9, three dates 106.7 pt apart from 113.3
			assertColors(render(pdf), new Object[][] { { 274, 104, Color.GREEN }, { 167, 154, Color.WHITE },
					{ 167, 200, Color.GREEN }, { 381, 200, Color.GREEN } });
			int labelled = 0;
			for (TextPosition glyph : DocumentDrawTest.glyphs(pdf, 1))
				if (glyph.getY() > 294 && glyph.getY() < 320
						&& Math.abs(glyph.getX() + glyph.getWidth() / 2 - 167 - 106.7f * (glyph.getUnicode().charAt(0) - '1')) < 3)
					labelled++;
			assertTrue("date labels under their columns: " + labelled, labelled == 3);
		}
	}

	@Test
	public void indexedAndDateTimeBarsStandInTheirRowsWithTheirBorder() throws Exception {
		Chart indexed = new Chart(0, 0, 500, 300), dated = new Chart(0, 300, 500, 300);
		IndexedYAxis rows = new IndexedYAxis();
		// Max 1 gives two index rows of 100 points each, the first from 140 to 240 with its middle
		// at 190.
		rows.setMax(1);
		// Blue bars with a 4-point red border: y 226 (point 172) lies in the border band along the
		// bar's top edge at 170.
		IndexedBarSeries north = new IndexedBarSeries("North", new NumericXAxis(), rows, BLUE, 4, RED, null);
		north.add(new IndexedBarValue(10, 0));
		north.add(new IndexedBarValue(20, 1));
		DateTimeBarSeries days = new DateTimeBarSeries("Days", new NumericXAxis(), new IndexedYAxis(), GREEN, 1, null, null);
		days.add(new DateTimeBarValue(20, 0));
		days.add(new DateTimeBarValue(10, 1));
		plotArea(indexed, 0).getSeries().add(north);
		plotArea(dated, 300).getSeries().add(days);
		// 10 of 20 reaches 60 + 160 = 220, so x 300 (point 246) is white beside it, while the
		// second bar, 20, fills its row to 380. The dated chart, 300 points lower, repeats this
		// with its values reversed.
		try (PDDocument pdf = drawn(indexed, dated)) {
			// axis 0-20 (16 pt a unit), two rows 100 pt high: the first bar 40 pt high about 190
			assertColors(render(pdf), new Object[][] { { 194, 244, Color.BLUE }, { 194, 226, Color.RED },
					{ 300, 244, Color.WHITE }, { 300, 144, Color.BLUE }, { 420, 544, Color.GREEN },
					{ 200, 444, Color.GREEN }, { 300, 444, Color.WHITE } });
		}
	}

	@Test
	public void twoDateTimeBarSeriesStandSideBySideInTheRowsOfTheirDates() throws Exception {
		Chart chart = new Chart(0, 0, 500, 300);
		DateTimeYAxis days = new DateTimeYAxis();
		for (int day = 3; day <= 6; day++)
			((DateTimeYAxisLabelList) days.getLabels()).add(new DateTimeYAxisLabel(new String[] { "Mon 3", "Tue 4", "Wed 5", "Thu 6" }[day - 3], new GregorianCalendar(2025, 2, day)));
		NumericXAxis hours = new NumericXAxis();
		Legend legend = chart.getLegends().add();
		DateTimeBarSeries worked = new DateTimeBarSeries("Hours", hours, days, BLUE, 0, null, legend);
		DateTimeBarSeries overtime = new DateTimeBarSeries("Overtime", hours, days, RED, 0, null, legend);
		for (int i = 0; i < 4; i++) {
			worked.add(new DateTimeBarValue(new float[] { 8, 6.5f, 9, 4 }[i], i));
			overtime.add(new DateTimeBarValue(new float[] { 1, 0, 2, 0 }[i], i));
		}
		PlotArea plotArea = plotArea(chart, 0);
		plotArea.getSeries().add(worked);
		plotArea.getSeries().add(overtime);
		// Monday's 8 hours reach 114 + 8 × 35.6 = 398 and its 1 overtime hour reaches 150, so 392
		// and 145 are coloured while 404 and 154 are white. Thursday's 4 hours end at 256 and
		// Wednesday's 9 at 434.
		try (PDDocument pdf = drawn(chart)) {
			// axis 0-9 (35.6 pt an hour) from 114, four rows 50 pt high up from 294: Hours below, Overtime above each middle
			assertColors(render(pdf), new Object[][] { { 116, 276, Color.BLUE }, { 392, 276, Color.BLUE }, { 404, 276, Color.WHITE },
					{ 145, 262, Color.RED }, { 154, 262, Color.WHITE }, { 250, 126, Color.BLUE }, { 262, 126, Color.WHITE },
					{ 431, 176, Color.BLUE }, { 438, 176, Color.WHITE }, { 180, 162, Color.RED }, { 190, 162, Color.WHITE },
					{ 200, 240, Color.WHITE } });
			int labelled = 0;
			for (TextPosition glyph : DocumentDrawTest.glyphs(pdf, 1))
				if (glyph.getX() < 114 && Character.isDigit(glyph.getUnicode().charAt(0))
						&& Math.abs(glyph.getY() - glyph.getHeight() / 2 - 269 + 50 * (glyph.getUnicode().charAt(0) - '3')) < 3)
					labelled++;
			assertTrue("date labels beside their rows: " + labelled, labelled == 4);
			assertTrue(text(pdf).contains("Hours Overtime"));
		}
	}

	@Test
	public void aLineAndItsMarkersStandAtTheirValuesInTheLinesColor() throws Exception {
		Chart chart = new Chart(0, 0, 500, 300);
		// An 8-point square marker in the line's colour; the first square centres at point (113.3,
		// 173.3), so samples at point y 170 and 178 fall inside it and just below it.
		IndexedLineSeries line = new IndexedLineSeries("Line", new IndexedXAxis(), new NumericYAxis(), GREEN, LineStyle.getSolid(), 1, Marker.getSquare(8), null);
		line.getValueList().add(10);
		line.getValueList().add(30);
		line.getValueList().add(20);
		plotArea(chart, 0).getSeries().add(line);
		try (PDDocument pdf = drawn(chart)) {
			// axis 0-30 (6.67 pt a unit), points 106.7 pt apart from 113.3: the first square about 113, 173
			assertColors(render(pdf), new Object[][] { { 165, 224, Color.GREEN }, { 165, 232, Color.WHITE },
					{ 383, 158, Color.GREEN } });
		}
	}

	@Test
	public void anAreaOverADateTimeAxisStaysInThePlotArea() throws Exception {
		Chart chart = new Chart(0, 0, 500, 300);
		IndexedAreaSeries rain = new IndexedAreaSeries("Rain (mm)", days(5), new NumericYAxis(), BLUE, null, chart.getLegends().add());
		for (float value : new float[] { 3, 8, 2, 12, 6 })
			rain.getValueList().add(value);
		plotArea(chart, 0).getSeries().add(rain);
		// The fourth date, at 284, has 12, which puts its top at point 40, so y 100 (point 46) is
		// filled. Pixels 140 and 410 lie left of the first date at 92 and right of the last at
		// 348, so the area must not reach the plot area's edges.
		try (PDDocument pdf = drawn(chart)) {
			// axis 0-12 (16.7 pt a unit), five dates 64 pt apart from 92
			assertColors(render(pdf), new Object[][] { { 338, 100, Color.BLUE }, { 274, 244, Color.WHITE },
					{ 274, 285, Color.BLUE }, { 140, 290, Color.WHITE }, { 410, 290, Color.WHITE } });
			assertTrue(text(pdf).contains("Rain (mm)"));
		}
	}

	@Test
	public void lineAndAreaDataLabelsShowTheirValuesAndSeries() throws Exception {
		Chart lines = new Chart(0, 0, 500, 300), areas = new Chart(0, 300, 500, 300);
		IndexedLineSeries temp = new IndexedLineSeries("Temp", new IndexedXAxis(), new NumericYAxis(), RED, LineStyle.getSolid(), 1, null, null);
		IndexedAreaSeries rain = new IndexedAreaSeries("Rain", new IndexedXAxis(), new NumericYAxis(), BLUE, null, null);
		for (float value : new float[] { 31.5f, 47.25f, 26.75f }) {
			temp.getValueList().add(value);
			rain.getValueList().add(value);
		}
		// One label object is shared by both series, and each is expected as the prefix, the
		// value, a comma and the series name, e.g. v=31.5, Temp.
		ValuePositionDataLabel label = new ValuePositionDataLabel(true, false, true);
		label.setPrefix("v=");
		temp.setDataLabel(label);
		rain.setDataLabel(label);
		plotArea(lines, 0).getSeries().add(temp);
		plotArea(areas, 300).getSeries().add(rain);
		try (PDDocument pdf = drawn(lines, areas)) {
			String text = text(pdf);
			for (String name : new String[] { "Temp", "Rain" })
				for (String value : new String[] { "31.5", "47.25", "26.75" })
					assertTrue(text, text.contains("v=" + value + ", " + name));
		}
	}
}
