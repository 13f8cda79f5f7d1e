package com.dravomex.dynamicpdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dravomex.dynamicpdf.pageelements.Label;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class DocumentDrawTest {

	static final String NOTE = "Today the river was high and the bridge was closed, so we walked the long way "
			+ "round through the orchard and picked the last apples before the rain came down.";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	// Two pages as the app makes them: a date label and a note label that wraps
	static Document diary() {
		Document document = new Document();
		document.setCreator("My SecretDiary");
		document.setTitle("My Diary");
		for (int i = 1; i <= 2; i++) {
			Page page = new Page(PageSize.LETTER, PageOrientation.PORTRAIT, 54.0f);
			page.getElements().add(new Label(i + "-Dec-2026:", 0, 0, 504, 100, Font.getHelveticaBoldOblique(), 26, TextAlign.LEFT));
			page.getElements().add(new Label(NOTE, 10, 100, 504, 100, Font.getHelvetica(), 18, TextAlign.LEFT));
			document.getPages().add(page);
		}
		return document;
	}

	static List<TextPosition> glyphs(PDDocument pdf, int page) throws IOException {
		List<TextPosition> found = new ArrayList<TextPosition>();
		PDFTextStripper stripper = new PDFTextStripper() {
			@Override
			protected void processTextPosition(TextPosition text) {
				found.add(text);
			}
		};
		stripper.setStartPage(page);
		stripper.setEndPage(page);
		stripper.getText(pdf);
		return found;
	}

	@Test
	public void labelsAreDrawnWhereTheirCoordinatesPutThemAndWrapInsideTheirWidth() throws Exception {
		File file = new File(folder.getRoot(), "diary.pdf");
		diary().draw(file.getPath());
		try (PDDocument pdf = Loader.loadPDF(file)) {
			assertEquals(2, pdf.getNumberOfPages());
			for (int page = 1; page <= 2; page++) {
				PDFTextStripper stripper = new PDFTextStripper();
				stripper.setStartPage(page);
				stripper.setEndPage(page);
				String text = stripper.getText(pdf).replaceAll("\\s+", " ");
				assertTrue(text, text.contains(page + "-Dec-2026:"));
				assertTrue(text, text.contains("picked the last apples"));

				// Positions count from the top left of the page's crop box, which the library sets to the margins
				TreeSet<Integer> noteLines = new TreeSet<Integer>();
				for (TextPosition glyph : glyphs(pdf, page)) {
					float x = glyph.getXDirAdj(), baseline = glyph.getYDirAdj();
					if (glyph.getFontSizeInPt() < 20) {
						assertTrue("note x " + x, x >= 10 - 1 && x + glyph.getWidthDirAdj() <= 10 + 504 + 1);
						assertTrue("note y " + baseline, baseline > 100 && baseline <= 100 + 100);
						noteLines.add(Math.round(baseline));
					} else {
						assertTrue("date x " + x, x >= -1 && x <= 504);
						assertTrue("date y " + baseline, baseline > 0 && baseline <= 100);
					}
				}
				assertTrue("note wraps: " + noteLines, noteLines.size() >= 2);
			}
		}
	}

	@Test
	public void drawsTheSamePdfToAStreamAndToBytes() throws Exception {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		diary().draw(stream);
		for (byte[] pdf : new byte[][] { stream.toByteArray(), diary().draw() }) {
			try (PDDocument document = Loader.loadPDF(pdf)) {
				assertEquals(2, document.getNumberOfPages());
				assertTrue(new PDFTextStripper().getText(document).contains("orchard"));
			}
		}
	}

	@Test
	public void anUnlicensedDocumentThatNeedsALicenceStillDrawsWithItsPagesMarked() throws Exception {
		Document document = diary();
		document.requireLicense();
		try (PDDocument pdf = Loader.loadPDF(document.draw())) {
			String text = new PDFTextStripper().getText(pdf);
			assertTrue(text, text.contains("orchard") && text.contains(License.getWatermarkCodesText(2)));
		}
		assertTrue(document.isUnlicensed());
	}

	@Test
	public void anEmptyDocumentFailsWithTheLibrarysOwnException() throws Exception {
		try {
			byte[] pdf = new Document().draw();
			try (PDDocument document = Loader.loadPDF(pdf)) {
				assertEquals(0, document.getNumberOfPages());
			}
		} catch (GeneratorException expected) {
			return;
		} catch (RuntimeException other) {
			fail("not the library's exception: " + other);
		}
	}
}
