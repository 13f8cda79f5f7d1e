package com.dravomex.dynamicpdf;

import static com.dravomex.dynamicpdf.LibraryJobsTest.document;
import static com.dravomex.dynamicpdf.LibraryJobsTest.drawn;
import static com.dravomex.dynamicpdf.LibraryJobsTest.near;
import static com.dravomex.dynamicpdf.LibraryJobsTest.page;
import static com.dravomex.dynamicpdf.LibraryJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dravomex.dynamicpdf.pageelements.barcoding.Ean8Sup5;
import com.dravomex.dynamicpdf.pageelements.barcoding.IntelligentMailBarCode;
import com.dravomex.dynamicpdf.pageelements.barcoding.MsiBarcode;
import com.dravomex.dynamicpdf.pageelements.barcoding.MsiBarcodeCheckDigitMode;
import com.dravomex.dynamicpdf.pageelements.barcoding.UpcVersionE;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.oned.MultiFormatUPCEANReader;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.junit.Test;

import java.awt.Color;
import java.awt.image.BufferedImage;

public class BarcodesTest {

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
		return near(image.getRGB(Math.round(x * SCALE), Math.round(y * SCALE)), Color.BLACK);
	}

	// a barcode reader's reading of the page's top 100 points
	static Result read(PDDocument pdf) throws Exception {
		BufferedImage image = rendered(pdf);
		int width = image.getWidth(), height = Math.round(100 * SCALE);
		RGBLuminanceSource source = new RGBLuminanceSource(width, height, image.getRGB(0, 0, width, height, null, 0, width));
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
				float x = 20 + (i + 0.25f) * imb.getXDimension(), h = imb.getHeight();
				boolean ascender = black(image, x, 20 + h / 6), descender = black(image, x, 20 + h * 5 / 6);
				bars.append(ascender ? (descender ? 'F' : 'A') : descender ? 'D' : 'T');
			}
		}
		assertEquals("AADTFFDFTDADTAADAATFDTDDAAADDTDTTDAFADADDDTFFFDDTTTADFAAADFTDAADA", bars.toString());
	}

	@Test
	public void ean8WithAFiveDigitSupplementShowsAllFiveDigits() throws Exception {
		try (PDDocument pdf = drawnAlone(new Ean8Sup5("1234567", "54321", 20, 20))) {
			Result result = read(pdf);
			assertEquals("12345670", result.getText());
			assertEquals("54321", result.getResultMetadata().get(ResultMetadataType.UPC_EAN_EXTENSION));
			assertTrue(text(pdf), text(pdf).contains("54321"));
		}
	}

	@Test
	public void upcVersionEAcceptsAValueEndingInNine() throws Exception {
		// 0 12345 9 is UPC-A 0 12345 0000 9, whose check digit is 6
		try (PDDocument pdf = drawnAlone(new UpcVersionE("0123459", 20, 20))) {
			assertEquals("01234596", read(pdf).getText());
		}
	}

	@Test
	public void msiBarcodeDrawsTheCheckDigitsItIsSetTo() throws Exception {
		MsiBarcodeCheckDigitMode[] modes = { MsiBarcodeCheckDigitMode.NONE, MsiBarcodeCheckDigitMode.MOD10,
				MsiBarcodeCheckDigitMode.MOD11, MsiBarcodeCheckDigitMode.MOD1010, MsiBarcodeCheckDigitMode.MOD1110 };
		String[] values = { "80523", "805234", "805238", "8052342", "8052383" };
		for (int m = 0; m < modes.length; m++) {
			MsiBarcode msi = new MsiBarcode("80523", 20, 20, 40);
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
}
