/*
 * Draws single barcodes on a test page, renders them at SCALE pixels per point with PDFBox, and
 * checks their bars by sampling pixels or by decoding them with ZXing readers, plus the text
 * PDFBox extracts. drawnAlone, rendered, black and read form the shared path. A barcode goes onto
 * a new page, the document is drawn and parsed, and pixel lookups turn point offsets from the page
 * area's top left into pixel indexes. The last test also checks which painting operators circles
 * and paths write.
 */
package com.dravomex.dynamicpdf;

import static com.dravomex.dynamicpdf.LibraryJobsTest.document;
import static com.dravomex.dynamicpdf.LibraryJobsTest.drawn;
import static com.dravomex.dynamicpdf.LibraryJobsTest.near;
import static com.dravomex.dynamicpdf.LibraryJobsTest.RED;
import static com.dravomex.dynamicpdf.LibraryJobsTest.page;
import static com.dravomex.dynamicpdf.LibraryJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dravomex.dynamicpdf.pageelements.Circle;
import com.dravomex.dynamicpdf.pageelements.Path;
import com.dravomex.dynamicpdf.pageelements.barcoding.Codabar;
import com.dravomex.dynamicpdf.pageelements.barcoding.Ean8Sup5;
import com.dravomex.dynamicpdf.pageelements.barcoding.ErrorCorrection;
import com.dravomex.dynamicpdf.pageelements.barcoding.IntelligentMailBarCode;
import com.dravomex.dynamicpdf.pageelements.barcoding.MsiBarcode;
import com.dravomex.dynamicpdf.pageelements.barcoding.MsiBarcodeCheckDigitMode;
import com.dravomex.dynamicpdf.pageelements.barcoding.Pdf417;
import com.dravomex.dynamicpdf.pageelements.barcoding.Postnet;
import com.dravomex.dynamicpdf.pageelements.barcoding.UpcVersionE;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.oned.MultiFormatUPCEANReader;
import com.google.zxing.pdf417.PDF417Reader;

import org.apache.pdfbox.contentstream.operator.Operator;
import org.apache.pdfbox.pdfparser.PDFStreamParser;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.TextPosition;
import org.junit.Test;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BarcodesTest {

	/**
	 * Pixels per point in every rendering; black and read convert points with it, so one point is
	 * four pixels.
	 */
	static final float SCALE = 4f;

	static PDDocument drawnAlone(PageElement barcode) throws Exception {
		Page page = page();
		page.getElements().add(barcode);
		return drawn(document(page));
	}

	static BufferedImage rendered(PDDocument pdf) throws Exception {
		return new PDFRenderer(pdf).renderImage(0, SCALE);
	}

	// whether the page is black x, y points from its top left (the page renders as the area inside its margins)
	static boolean black(BufferedImage image, float x, float y) {
		// Rounds to the nearest pixel, so an offset of 20.8 points samples pixel 83.
		return near(image.getRGB(Math.round(x * SCALE), Math.round(y * SCALE)), Color.BLACK);
	}

	// a barcode reader's reading of the page's top 100 points
	static Result read(PDDocument pdf) throws Exception {
		BufferedImage image = rendered(pdf);
		// Only the top 100 points (400 rows) reach the reader, so a barcode drawn lower on the
		// page is not seen.
		int width = image.getWidth(), height = Math.round(100 * SCALE);
		RGBLuminanceSource source = new RGBLuminanceSource(width, height, image.getRGB(0, 0, width, height, null, 0, width));
		// This reader also decodes an EAN supplement into the result's UPC_EAN_EXTENSION metadata,
		// which the Ean8Sup5 test checks.
		return new MultiFormatUPCEANReader(null).decode(new BinaryBitmap(new HybridBinarizer(source)));
	}

	@Test
	public void intelligentMailBarcodeDrawsTheSpecificationsExample() throws Exception {
		// USPS-B-3200's worked example: tracking code 01234567094987654321, routing code 01234567891
		IntelligentMailBarCode imb = new IntelligentMailBarCode("01234567094987654321" + "01234567891", 20, 20);
		StringBuilder bars = new StringBuilder();
		try (PDDocument pdf = drawnAlone(imb)) {
			BufferedImage image = rendered(pdf);
			for (int i = 0; i < 65; i++) {
				// Samples a quarter of the way into each of the 65 bar pitches from x 20; h / 6
				// tests the ascender half and h * 5 / 6 the descender half, giving F (both), A, D
				// or T (neither).
				float x = 20 + (i + 0.25f) * imb.getXDimension(), h = imb.getHeight();
				boolean ascender = black(image, x, 20 + h / 6), descender = black(image, x, 20 + h * 5 / 6);
				bars.append(ascender ? (descender ? 'F' : 'A') : descender ? 'D' : 'T');
			}
		}
		assertEquals("AADTFFDFTDADTAADAATFDTDDAAADDTDTTDAFADADDDTFFFDDTTTADFAAADFTDAADA", bars.toString());
		// text above: the digits' line on top, the bars (the first an ascender) under it; text below: under the bars
		for (boolean above : new boolean[] { true, false }) {
			// Only the 20-digit tracking code this time, in the form with the fourth argument
			// true, whose digits the glyph loop below checks.
			imb = new IntelligentMailBarCode("01234567094987654321", 20, 20, true);
			imb.setShowTextAbove(above);
			try (PDDocument pdf = drawnAlone(imb)) {
				// With the text above, the bars start below it, so the first bar is sampled one
				// point under that offset; otherwise one point under 20.
				float top = above ? 20 + 2.016f + imb.getFontSize() * 1.15f : 20, baseline = 20 + imb.getFontSize();
				assertTrue(above + " bars", black(rendered(pdf), 20 + 0.25f * imb.getXDimension(), top + 1));
				// Glyphs above y 200 belong to the barcode; each one's y must lie on the chosen
				// side of 20 + font size.
				for (TextPosition glyph : DocumentDrawTest.glyphs(pdf, 1))
					if (glyph.getY() < 200)
						assertTrue(above + " text at " + glyph.getY(), above ? glyph.getY() < baseline : glyph.getY() > baseline);
			}
		}
	}

	@Test
	public void postnetWithSpacesDrawsAsItsDigits() throws Exception {
		int[][] pixels = new int[2][];
		for (int i = 0; i < 2; i++)
			try (PDDocument pdf = drawnAlone(new Postnet(new String[] { "12345 6789 01", "12345678901" }[i], 20, 20))) {
				BufferedImage image = rendered(pdf);
				// A black pixel at the first bar keeps the comparison below from passing on two
				// blank images.
				assertTrue(black(image, 20.8f, 21));
				pixels[i] = image.getRGB(0, 0, image.getWidth(), Math.round(100 * SCALE), null, 0, image.getWidth());
			}
		// The spaces must change nothing: the top 100 points match pixel for pixel.
		assertTrue(Arrays.equals(pixels[0], pixels[1]));
	}

	@Test
	public void ean8WithAFiveDigitSupplementShowsAllFiveDigits() throws Exception {
		try (PDDocument pdf = drawnAlone(new Ean8Sup5("1234567", "54321", 20, 20))) {
			Result result = read(pdf);
			// Seven digits plus the EAN-8 check digit: weights 3, 1, 3, ... give 3+2+9+4+15+6+21 =
			// 60, so the check digit is 0.
			assertEquals("12345670", result.getText());
			assertEquals("54321", result.getResultMetadata().get(ResultMetadataType.UPC_EAN_EXTENSION));
			assertTrue(text(pdf), text(pdf).contains("54321"));
		}
	}

	@Test
	public void upcVersionEAcceptsAValueEndingInNine() throws Exception {
		// 0 12345 9 is UPC-A 0 12345 0000 9, whose check digit is 6
		try (PDDocument pdf = drawnAlone(new UpcVersionE("0123459", 20, 20))) {
			// The reader reports the UPC-E form: the number system, six digits and the check
			// digit.
			assertEquals("01234596", read(pdf).getText());
		}
	}

	@Test
	public void msiBarcodeDrawsTheCheckDigitsItIsSetTo() throws Exception {
		MsiBarcodeCheckDigitMode[] modes = { MsiBarcodeCheckDigitMode.NONE, MsiBarcodeCheckDigitMode.MOD10,
				MsiBarcodeCheckDigitMode.MOD11, MsiBarcodeCheckDigitMode.MOD1010, MsiBarcodeCheckDigitMode.MOD1110,
				MsiBarcodeCheckDigitMode.MOD11, MsiBarcodeCheckDigitMode.MOD1110 };
		// 80522's mod 11 check is 10, written as two digits
		String[] values = { "80523", "805234", "805238", "8052342", "8052383", "8052210", "80522105" };
		// Each mode draws the first five characters of its value, and the rest of the value is
		// what the mode must append. For mod 10, 80523 doubles 3, 5 and 8 from the right, and its
		// digit sum 6+2+1+0+7 = 16 gives check 4. For mod 11, weights 2 to 6 from the right give
		// 6+6+20+0+48 = 80, and 80 mod 11 = 3 gives check 8.
		for (int m = 0; m < modes.length; m++) {
			MsiBarcode msi = new MsiBarcode(values[m].substring(0, 5), 20, 20, 40);
			msi.setAppendCheckDigit(modes[m]);
			try (PDDocument pdf = drawnAlone(msi)) {
				BufferedImage image = rendered(pdf);
				// after the start's 3 modules each digit is 4 bits of 3 modules; a 1 is a wide bar, black in the middle
				StringBuilder digits = new StringBuilder();
				for (int d = 0; d < values[m].length(); d++) {
					int digit = 0;
					for (int b = 0; b < 4; b++)
						digit = 2 * digit + (black(image, 20 + 3 + 12 * d + 3 * b + 1.5f, 30) ? 1 : 0);
					digits.append(digit);
				}
				assertEquals(values[m], digits.toString());
				assertTrue(text(pdf), text(pdf).contains(values[m]));
			}
		}
	}

	@Test
	public void codabarWithAPlusIsAsWideAsItDraws() throws Exception {
		// a plus has three wide bars, 13 modules as a start or stop character has
		Codabar codabar = new Codabar("a1+2b", 20, 20, 40, false);
		// The five characters take 13, 11, 13, 11 and 13 modules, 61 in all, and 4 more make 65.
		assertEquals(13 + 11 + 13 + 11 + 13 + 4, codabar.getSymbolWidth(), 0.001f);
		try (PDDocument pdf = drawnAlone(codabar)) {
			// the stop character ends in a wide bar, at the symbol's width
			BufferedImage image = rendered(pdf);
			// The symbol spans 20 to 85, so 83.5 lies in the stop's last wide bar and 86.5 lies
			// past it.
			assertTrue(black(image, 20 + 63.5f, 30) && !black(image, 20 + 66.5f, 30));
		}
	}

	@Test
	public void borderlessCirclesAndOpenPathsPaintAsSetAndPdf417TakesLevelsSixToEight() throws Exception {
		Page page = page();
		RgbColor blue = RgbColor.getBlue();
		page.getElements().add(new Circle(100, 100, 50, 30, RED, null, 2, LineStyle.getNone()));
		page.getElements().add(new Circle(100, 100, 50, (com.dravomex.dynamicpdf.Color) null));
		page.getElements().add(new Circle(100, 100, 50, null, blue));
		page.getElements().add(new Circle(100, 100, 50, RED, blue));
		for (boolean closed : new boolean[] { false, true }) {
			Path path = new Path(10, 10, RED, blue, 2, LineStyle.getSolid(), closed);
			path.lineTo(50, 50);
			path.curveTo(60, 60, 70, 40, 80, 10);
			page.getElements().add(path);
		}
		List<String> painted = new ArrayList<>();
		try (PDDocument pdf = drawn(document(page))) {
			// Only path-painting operators (f, F, b, B, s, S) are kept, in content-stream order.
			for (Object token : new PDFStreamParser(pdf.getPage(0)).parse())
				if (token instanceof Operator && "fFbBsS".contains(((Operator) token).getName()))
					painted.add(((Operator) token).getName());
		}
		// The paths come last, the open one painting B and the closed one b, so the four circles
		// give only f and b between them.
		assertEquals("[f, b, B, b]", painted.toString());
		float height = 0;
		// an empty text draws a symbol too
		drawnAlone(new Pdf417("", 20, 20, 3, 1.2f)).close();
		for (ErrorCorrection level : new ErrorCorrection[] { ErrorCorrection.LEVEL6, ErrorCorrection.LEVEL7, ErrorCorrection.LEVEL8 }) {
			Pdf417 pdf417 = new Pdf417("Level check 0123", 20, 20, 12, 1.2f);
			pdf417.setErrorCorrection(level);
			// Each higher level must give a strictly taller symbol; height starts at 0, so level 6
			// passes with any positive height.
			assertTrue(level + " taller", pdf417.getSymbolHeight() > height);
			height = pdf417.getSymbolHeight();
			// drawn again with a new value, it shows the new one
			for (String value : new String[] { "Level check 0123", "A new value, drawn after the first" }) {
				// One Pdf417 is reused for two values, which checks that setValue replaces what
				// the earlier draw used.
				pdf417.setValue(value);
				try (PDDocument pdf = drawnAlone(pdf417)) {
					BufferedImage image = rendered(pdf);
					int width = image.getWidth(), rows = image.getHeight();
					RGBLuminanceSource source = new RGBLuminanceSource(width, rows, image.getRGB(0, 0, width, rows, null, 0, width));
					// The whole page goes to the PDF417 reader, which must return the value just
					// set.
					assertEquals(value, new PDF417Reader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
				}
			}
		}
	}
}
