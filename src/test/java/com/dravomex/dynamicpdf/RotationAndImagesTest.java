package com.dravomex.dynamicpdf;

import static com.dravomex.dynamicpdf.LibraryJobsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dravomex.dynamicpdf.pageelements.*;
import com.dravomex.dynamicpdf.pageelements.barcoding.Code39;
import com.dravomex.dynamicpdf.pageelements.charting.Chart;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericYAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxisLabelList;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class RotationAndImagesTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	// renders the whole page, so that a pixel is a point from the page's top left corner
	static BufferedImage render(PDDocument pdf) throws Exception {
		PDPage page = pdf.getPage(0);
		page.setCropBox(page.getMediaBox());
		return new PDFRenderer(pdf).renderImage(0, 1f);
	}

	static void assertColors(BufferedImage image, Object[][] spots) {
		for (Object[] spot : spots) {
			int x = (Integer) spot[0], y = (Integer) spot[1];
			assertTrue("pixel at " + x + "," + y + " is " + Integer.toHexString(image.getRGB(x, y)),
					near(image.getRGB(x, y), (Color) spot[2]));
		}
	}

	@Test
	public void rotatedElementsAreDrawnTurnedAboutTheirCornerInsideTheirGroup() throws Exception {
		Page page = page();
		Rectangle rectangle = new Rectangle(100, 50, 80, 30, RgbColor.getBlack(), RED);
		rectangle.setAngle(90);
		page.getElements().add(rectangle);
		Image image = new Image(picture(40, 30, "png"), 250, 50, 1f);
		image.setAngle(90);
		page.getElements().add(image);
		Code39 barcode = new Code39("CODE39", 400, 50, 40);
		barcode.setAngle(90);
		page.getElements().add(barcode);
		// in an anchored group, the element after a turned one is still placed in the group
		AnchorGroup group = new AnchorGroup(200, 100, Align.LEFT, VAlign.BOTTOM);
		Rectangle turned = new Rectangle(50, 0, 60, 20, RgbColor.getBlack(), GREEN);
		turned.setAngle(30);
		group.add(turned);
		group.add(new Rectangle(100, 60, 60, 20, RgbColor.getBlack(), RED));
		page.getElements().add(group);
		try (PDDocument pdf = drawn(document(page))) {
			BufferedImage rendered = new PDFRenderer(pdf).renderImage(0, 1f);
			// turned a quarter clockwise about x, y: the rectangle hangs down left of its corner
			assertColors(rendered, new Object[][] { { 85, 120, Color.RED }, { 140, 65, Color.WHITE },
					{ 235, 60, Color.RED }, { 235, 85, Color.BLUE }, { 270, 65, Color.WHITE },
					{ 130, 654, Color.RED }, { 71, 608, Color.GREEN }, { 80, 594, Color.WHITE } });
			int edges = 0;
			for (int y = 51; y < 300; y++)
				if (near(rendered.getRGB(380, y), Color.BLACK) != near(rendered.getRGB(380, y - 1), Color.BLACK))
					edges++;
			assertTrue("bar edges down the turned barcode: " + edges, edges > 40);
		}
	}

	@Test
	public void chartAxisLabelsAndTheYAxisTitleAreTurnedOnThePage() throws Exception {
		Chart chart = new Chart(0, 100, 400, 250);
		PlotArea plotArea = chart.getPrimaryPlotArea();
		NumericXAxis xAxis = new NumericXAxis();
		xAxis.setMinimum(0);
		xAxis.setMaximum(1000);
		((XAxisLabelList) xAxis.getLabels()).setAngle(45);
		NumericYAxis yAxis = new NumericYAxis();
		yAxis.setMinimum(0);
		yAxis.setMaximum(100);
		yAxis.getTitles().add("Amount");
		plotArea.addXAxis(xAxis);
		plotArea.addYAxis(yAxis);
		Page page = page();
		page.getElements().add(chart);
		try (PDDocument pdf = drawn(document(page))) {
			final List<TextPosition> seen = new ArrayList<TextPosition>();
			new PDFTextStripper() {
				@Override
				protected void processTextPosition(TextPosition text) {
					seen.add(text);
				}
			}.getText(pdf);
			// the title reads upwards, left of the plot area, on the page
			String upward = "";
			boolean labelTurned = false;
			for (int i = 0; i < seen.size(); i++) {
				TextPosition t = seen.get(i);
				if (t.getDir() == 90f && t.getX() > 0 && t.getX() < 100 && t.getY() > 100 && t.getY() < 350)
					upward += t.getUnicode();
				// the x-axis label "200" at 45 degrees: each digit further right and lower than the last
				if (t.getUnicode().equals("2") && i + 1 < seen.size() && seen.get(i + 1).getY() > t.getY() + 2
						&& seen.get(i + 1).getX() > t.getX())
					labelTurned = true;
			}
			assertEquals("Amount", upward);
			assertTrue(labelTurned);
		}
	}

	@Test
	public void backgroundImageKeepsItsTopAndBottomPadding() throws Exception {
		BackgroundImage background = new BackgroundImage(picture(40, 30, "png"));
		background.setLeftPadding(100);
		background.setRightPadding(50);
		background.setTopPadding(50);
		background.setBottomPadding(300);
		Page page = page();
		page.getElements().add(background);
		try (PDDocument pdf = drawn(document(page))) {
			// the picture spans x 100 to 562 and y 50 to 492 of the 612 x 792 page; its left half is red
			assertColors(render(pdf), new Object[][] { { 200, 45, Color.WHITE }, { 200, 55, Color.RED },
					{ 200, 487, Color.RED }, { 200, 497, Color.WHITE }, { 95, 300, Color.WHITE }, { 555, 300, Color.BLUE } });
		}
	}

	@Test
	public void imagesPlacedByFileNameMatchThoseFromBytes() throws Exception {
		String[] formats = { "png", "jpg", "gif", "tif" };
		Page page = page();
		for (int i = 0; i < formats.length; i++) {
			byte[] bytes = picture(40, 30, formats[i]);
			File file = folder.newFile("photo." + formats[i]);
			Files.write(file.toPath(), bytes);
			page.getElements().add(new Image(file.getPath(), 0, i * 50, 1f));
			page.getElements().add(new Image(bytes, 100, i * 50, 1f));
		}
		try (PDDocument pdf = drawn(document(page))) {
			BufferedImage image = new PDFRenderer(pdf).renderImage(0, 1f);
			// 40 x 30 points, left half red, right half blue, from the file as from the bytes
			for (int i = 0; i < formats.length; i++)
				for (int x : new int[] { 0, 100 })
					assertColors(image, new Object[][] { { x + 5, i * 50 + 15, Color.RED }, { x + 35, i * 50 + 15, Color.BLUE },
							{ x + 45, i * 50 + 15, Color.WHITE }, { x + 5, i * 50 + 35, Color.WHITE } });
		}
	}
}
