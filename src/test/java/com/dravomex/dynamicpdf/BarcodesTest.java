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
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.oned.MultiFormatUPCEANReader;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.junit.Test;

import java.awt.Color;
import java.awt.image.BufferedImage;

public class BarcodesTest {

	static final float SCALE = 4f;

	static BufferedImage rendered(PageElement element) throws Exception {
		Page page = page();
		page.getElements().add(element);
		try (PDDocument pdf = drawn(document(page))) {
			return new PDFRenderer(pdf).renderImage(0, SCALE);
		}
	}

	// whether the page is black at x, y points from its top left (the rendered page is the area inside the margins)
	static boolean black(BufferedImage image, float x, float y) {
		return near(image.getRGB(Math.round(x * SCALE), Math.round(y * SCALE)), Color.BLACK);
	}

	@Test
	public void intelligentMailBarcodeDrawsTheSpecificationsExample() throws Exception {
		IntelligentMailBarCode imb = new IntelligentMailBarCode("01234567094987654321" + "01234567891", 20, 20);
		BufferedImage image = rendered(imb);
		javax.imageio.ImageIO.write(image, "png", new java.io.File("/tmp/bc/imb.png"));
		StringBuilder bars = new StringBuilder();
		for (int i = 0; i < 65; i++) {
			float x = 20 + (i + 0.25f) * imb.getXDimension();
			boolean top = black(image, x, 20 + imb.getHeight() / 6), bottom = black(image, x, 20 + imb.getHeight() * 5 / 6);
			bars.append(top ? (bottom ? 'F' : 'A') : bottom ? 'D' : 'T');
		}
		// USPS-B-3200's worked example: tracking code 01234567094987654321, routing code 01234567891
		assertEquals("AADTFFDFTDADTAADAATFDTDDAAADDTDTTDAFADADDDTFFFDDTTTADFAAADFTDAADA", bars.toString());
	}
}
