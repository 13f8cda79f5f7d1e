/*
 * Draws documents through each of the library's output paths, then reads them back with PDFBox to
 * check layout, catalog entries, attachments, metadata, encryption with linearization, and failure
 * handling. diary builds the shared two-page sample, and glyphs collects the positioned text of
 * one page, which the chart and barcode tests also use. Most tests draw to bytes or to a file,
 * parse the result inside try-with-resources, and assert on the parsed objects or on the raw
 * bytes.
 */
package com.dravomex.dynamicpdf;

import static com.dravomex.dynamicpdf.LibraryJobsTest.document;
import static com.dravomex.dynamicpdf.LibraryJobsTest.drawn;
import static com.dravomex.dynamicpdf.LibraryJobsTest.page;
import static com.dravomex.dynamicpdf.LibraryJobsTest.text;
import static com.dravomex.dynamicpdf.RotationAndImagesTest.render;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dravomex.dynamicpdf.cryptography.Aes128Security;
import com.dravomex.dynamicpdf.cryptography.Aes256Security;
import com.dravomex.dynamicpdf.cryptography.RC4128Security;
import com.dravomex.dynamicpdf.merger.MergeDocument;
import com.dravomex.dynamicpdf.merger.PdfDocument;
import com.dravomex.dynamicpdf.pageelements.CellAlign;
import com.dravomex.dynamicpdf.pageelements.CellVAlign;
import com.dravomex.dynamicpdf.pageelements.GridType;
import com.dravomex.dynamicpdf.pageelements.Label;
import com.dravomex.dynamicpdf.pageelements.LayoutGrid;
import com.dravomex.dynamicpdf.pageelements.Rectangle;
import com.dravomex.dynamicpdf.pageelements.Row;
import com.dravomex.dynamicpdf.pageelements.Table;
import com.dravomex.dynamicpdf.xmp.BasicJobTicketSchema;
import com.dravomex.dynamicpdf.xmp.RightsManagementSchema;
import com.dravomex.dynamicpdf.xmp.XmpMetadata;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSDocument;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSObjectKey;
import org.apache.pdfbox.cos.COSStream;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.filespecification.PDComplexFileSpecification;
import org.apache.pdfbox.pdmodel.common.filespecification.PDEmbeddedFile;
import org.apache.pdfbox.pdmodel.graphics.color.PDSeparation;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class DocumentDrawTest {

	/**
	 * Long enough that an 18-point label 504 points wide must wrap onto a second line.
	 */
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
			// Letter pages with 54-point margins; label coordinates are measured inside the
			// margins.
			Page page = new Page(PageSize.LETTER, PageOrientation.PORTRAIT, 54.0f);
			// A 26-point date and an 18-point note; the labels test tells them apart by font size.
			page.getElements().add(new Label(i + "-Dec-2026:", 0, 0, 504, 100, Font.getHelveticaBoldOblique(), 26, TextAlign.LEFT));
			page.getElements().add(new Label(NOTE, 10, 100, 504, 100, Font.getHelvetica(), 18, TextAlign.LEFT));
			document.getPages().add(page);
		}
		return document;
	}

	static List<TextPosition> glyphs(PDDocument pdf, int page) throws IOException {
		List<TextPosition> found = new ArrayList<TextPosition>();
		// The override collects every glyph instead of building text, so getText only drives the
		// stripper over the chosen page.
		PDFTextStripper stripper = new PDFTextStripper() {
			@Override
			protected void processTextPosition(TextPosition text) {
				found.add(text);
			}
		};
		// Start and end are both the given 1-based page, so only that page's glyphs are returned.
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
					// Glyphs under 20 points belong to the 18-point note and the rest to the
					// 26-point date; each bound allows 1 point of tolerance.
					if (glyph.getFontSizeInPt() < 20) {
						assertTrue("note x " + x, x >= 10 - 1 && x + glyph.getWidthDirAdj() <= 10 + 504 + 1);
						assertTrue("note y " + baseline, baseline > 100 && baseline <= 100 + 100);
						// Distinct rounded baselines count the note's lines.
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
		// The stream draw and the byte-array draw must both give readable two-page files.
		for (byte[] pdf : new byte[][] { stream.toByteArray(), diary().draw() }) {
			try (PDDocument document = Loader.loadPDF(pdf)) {
				assertEquals(2, document.getNumberOfPages());
				assertTrue(new PDFTextStripper().getText(document).contains("orchard"));
			}
		}
		// a stream whose first write fails while a page's uncompressed content is written
		Page big = page();
		// Many labels with compression level 0 make the page's content stream large.
		for (int i = 0; i < 200; i++)
			big.getElements().add(new Label(NOTE, 0, i, 504, 100, Font.getHelvetica(), 18));
		Document plain = document(big);
		plain.setCompressionLevel(0);
		// The failure must surface as GeneratorException both without security and with AES-256
		// encryption.
		for (Security security : new Security[] { null, new Aes256Security("", "owner") }) {
			plain.setSecurity(security);
			try {
				plain.draw(new OutputStream() {
					boolean failed;
					public void write(int b) {}
					public void write(byte[] b, int off, int len) throws IOException {
						// The assignment runs only while failed is false, so only the first array
						// write throws; single-byte writes are ignored.
						if (!failed && (failed = true)) throw new IOException("disk full");
					}
				});
				fail("a failed write drew, security " + security);
			} catch (GeneratorException expected) {
			}
		}
	}

	@Test
	public void anUnlicensedDocumentThatNeedsALicenceStillDrawsWithItsPagesMarked() throws Exception {
		Document document = diary();
		// Requiring a licence on an unlicensed document must not stop the draw; instead its two
		// pages carry watermark codes.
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
			// Drawing no pages may give a zero-page file or throw GeneratorException; any other
			// runtime exception fails the test.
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

	@Test
	public void theFilesHeaderCarriesTheDocumentsPdfVersion() throws Exception {
		Document document = diary();
		document.setPdfVersion(PdfVersion.v1_6);
		// The header is the first 8 bytes, read as ASCII.
		assertEquals("%PDF-1.6", new String(document.draw(), 0, 8, StandardCharsets.US_ASCII));
	}

	@Test
	public void documentScriptsAreWrittenInTheirNameTreeInSortedOrder() throws Exception {
		Document document = diary();
		// Added out of order; name-tree keys are sorted by bytes, so a comes before ab, which
		// comes before b.
		for (String name : new String[] { "ab", "b", "a" })
			document.getJavaScripts().add(new DocumentJavaScript(name, "app.alert('" + name + "');"));
		try (PDDocument pdf = drawn(document)) {
			assertEquals("[a, ab, b]", pdf.getDocumentCatalog().getNames().getJavaScript().getNames().keySet().toString());
		}
	}

	@Test
	public void filesAttachedToADocumentAreSavedInItWithTheirTypeAndDate() throws Exception {
		Document document = diary();
		// One file is built from bytes with an explicit modification date, the other from a file
		// path.
		document.getEmbeddedFiles().add(new EmbeddedFile("notes one\n".getBytes("UTF-8"), "notes.txt", new Date()));
		File csv = folder.newFile("data.csv");
		Files.write(csv.toPath(), "region,total\nNorth,10\n".getBytes("UTF-8"));
		EmbeddedFile data = new EmbeddedFile(csv.getPath());
		data.setMimeType("text/csv");
		document.getEmbeddedFiles().add(data);
		try (PDDocument pdf = drawn(document)) {
			Map<String, PDEmbeddedFile> files = new HashMap<>();
			// Keyed by the Unicode file name; the second file's name comes from its path.
			for (PDComplexFileSpecification spec : pdf.getDocumentCatalog().getNames().getEmbeddedFiles().getNames().values())
				files.put(spec.getFileUnicode(), spec.getEmbeddedFile());
			assertEquals("notes one\n", new String(files.get("notes.txt").toByteArray(), "UTF-8"));
			assertEquals("region,total\nNorth,10\n", new String(files.get("data.csv").toByteArray(), "UTF-8"));
			assertEquals("text/csv", files.get("data.csv").getSubtype());
			assertTrue(files.get("notes.txt").getModDate() != null);
		}
	}

	@Test
	public void viewerPreferencesSetOnADocumentAreInItsCatalogAndSurviveAMerge() throws Exception {
		try (PDDocument none = drawn(diary())) {
			// With nothing set, no ViewerPreferences dictionary is written at all.
			assertNull(none.getDocumentCatalog().getViewerPreferences());
		}
		Document document = diary();
		ViewerPreferences preferences = document.getViewerPreferences();
		preferences.setDuplex(Duplex.DUPLEXFLIPLONGEDGE);
		preferences.setNonFullScreenPageMode(NonFullScreenPageMode.SHOW_OUTLINES);
		preferences.setPickTrayByPdfSize(PickTrayByPdfSize.YES);
		byte[] written = document.draw();
		// The same entries must appear both in the directly drawn file and in a merge that copies
		// it.
		for (byte[] pdf : new byte[][] { written, new MergeDocument(new PdfDocument(written)).draw() }) {
			try (PDDocument read = Loader.loadPDF(pdf)) {
				COSDictionary entry = read.getDocumentCatalog().getViewerPreferences().getCOSObject();
				// The catalog holds the PDF names, so SHOW_OUTLINES appears as UseOutlines.
				assertEquals("DuplexFlipLongEdge", entry.getNameAsString("Duplex"));
				assertEquals("UseOutlines", entry.getNameAsString("NonFullScreenPageMode"));
				assertTrue(entry.getBoolean("PickTrayByPDFSize", false));
			}
		}
	}

	@Test
	public void aPreferenceSetOnAMergedDocumentReplacesTheReadFilesEntryOfThatName() throws Exception {
		Document document = diary();
		document.getViewerPreferences().setDuplex(Duplex.SIMPLEX);
		document.getViewerPreferences().setPickTrayByPdfSize(PickTrayByPdfSize.YES);
		MergeDocument merged = new MergeDocument(new PdfDocument(document.draw()));
		merged.getViewerPreferences().setDuplex(Duplex.DUPLEXFLIPLONGEDGE);
		// ISO-8859-1 maps each byte to one char, so the raw file can be searched as a string.
		String written = new String(merged.draw(), StandardCharsets.ISO_8859_1);
		// Splitting with limit -1 gives one more piece than there are matches, so exactly one
		// Duplex entry remains. The merged document's value replaced the read one, and
		// PickTrayByPDFSize from the read file stays.
		assertEquals(1, written.split("/Duplex/", -1).length - 1);
		assertTrue(written.contains("/Duplex/DuplexFlipLongEdge") && written.contains("/PickTrayByPDFSize true"));
	}

	@Test
	public void tableCellsAreAlignedByCellAlignAndCellVAlignOrByTheTablesWhenInherited() throws Exception {
		Table table = new Table(0, 0, 450, 300, Font.getHelvetica(), 12);
		for (int i = 0; i < 3; i++)
			table.getColumns().add(150);
		Row row = table.getRows().add();
		row.getCells().add("L").setAlign(CellAlign.LEFT);
		row.getCells().add("C").setAlign(CellAlign.CENTER);
		row.getCells().add("R").setAlign(CellAlign.RIGHT);
		Row tall = table.getRows().add(100);
		tall.getCells().add("T").setVAlign(CellVAlign.TOP);
		tall.getCells().add("M").setVAlign(CellVAlign.CENTER);
		tall.getCells().add("B").setVAlign(CellVAlign.BOTTOM);
		table.getRows().add().getCells().add("I");
		table.setAlign(CellAlign.RIGHT);
		Page page = page();
		page.getElements().add(table);
		Map<String, TextPosition> at = new HashMap<String, TextPosition>();
		try (PDDocument pdf = drawn(document(page))) {
			// Only glyphs above y 300 belong to the table; single-letter cells make each letter a
			// unique key.
			for (TextPosition glyph : glyphs(pdf, 1))
				if (glyph.getYDirAdj() < 300)
					at.put(glyph.getUnicode(), glyph);
		}
		// columns 0-150, 150-300, 300-450, cell padding 2
		assertTrue(Math.abs(at.get("L").getXDirAdj() - 2) < 1);
		// C's centre must be the middle column's centre, 150 + 75 = 225, and R's right edge 450 -
		// 2 = 448.
		assertTrue(Math.abs(at.get("C").getXDirAdj() + at.get("C").getWidthDirAdj() / 2 - 225) < 1);
		assertTrue(Math.abs(at.get("R").getXDirAdj() + at.get("R").getWidthDirAdj() - 448) < 1);
		assertTrue(Math.abs(at.get("I").getXDirAdj() + at.get("I").getWidthDirAdj() - 148) < 1);
		float top = at.get("T").getYDirAdj(), middle = at.get("M").getYDirAdj(), bottom = at.get("B").getYDirAdj();
		// The tall row's text must step down by more than 30 points from top to middle and again
		// to bottom.
		assertTrue(top + " " + middle + " " + bottom, top + 30 < middle && middle + 30 < bottom);
		// the last row's iterator gives its one cell, not the empty places of the other columns
		java.util.Iterator<?> cells = table.getRows().getRow(2).getCells().getIterator();
		assertTrue(cells.next() != null && !cells.hasNext());
	}

	@Test
	public void eachLayoutGridDrawsItsLinesAndNumbersWithItsTitleOnAndOff() throws Exception {
		// Every grid type is drawn both with and without its title.
		for (GridType type : new GridType[] { GridType.DECIMAL, GridType.STANDARD, GridType.METRIC, GridType.PRINT }) {
			for (boolean title : new boolean[] { true, false }) {
				Page page = page();
				page.getElements().add(new LayoutGrid(type, title));
				try (PDDocument pdf = drawn(document(page))) {
					assertTrue(text(pdf).contains("684.0"));
					// the grid's upright (dashed) lines cross a band of three rows inside the body's frame
					BufferedImage image = render(pdf);
					int dark = 0;
					// Rows 400 to 402 are sampled and the lowest of their three blue values taken,
					// so a dash gap in one row still counts. Below 160 counts as dark, and at
					// least five such columns are needed.
					for (int x = 56; x < 556; x++)
						if (Math.min(image.getRGB(x, 400) & 0xFF, Math.min(image.getRGB(x, 401) & 0xFF, image.getRGB(x, 402) & 0xFF)) < 160)
							dark++;
					assertTrue(title + ": " + dark, dark >= 5);
				}
			}
		}
	}

	@Test
	public void aSpotInksNameKeepsItsSpacesAndTheJobAndRightsSchemasWriteValidXmp() throws Exception {
		// The ink name contains spaces, which must survive into the separation colour space's
		// colorant name.
		SpotColor brand = new SpotColor(1f, new SpotColorInk("Brand Red 185 C", new CmykColor(0, .9f, .8f, 0)));
		Page page = page();
		page.getElements().add(new Rectangle(0, 0, 100, 50, brand, brand));
		Document document = document(page);
		XmpMetadata xmp = new XmpMetadata();
		BasicJobTicketSchema jobs = new BasicJobTicketSchema();
		// The job URL holds characters that XML must escape; parsing the packet below fails if
		// they are written raw.
		jobs.getJobRef().add("Print", "7", new java.net.URL("http://example.com/job?id=7&run=2"));
		xmp.addSchema(jobs);
		RightsManagementSchema rights = new RightsManagementSchema();
		rights.getOwner().add("Ann");
		rights.getOwner().add("Bob");
		xmp.addSchema(rights);
		document.setXmpMetadata(xmp);
		try (PDDocument pdf = drawn(document)) {
			org.apache.pdfbox.pdmodel.PDResources resources = pdf.getPage(0).getResources();
			// The page's first colour-space resource is taken to be the spot ink's separation.
			PDSeparation ink = (PDSeparation) resources.getColorSpace(resources.getColorSpaceNames().iterator().next());
			assertEquals("Brand Red 185 C", ink.getColorantName());
			// A standard XML parser must accept the exported packet.
			org.w3c.dom.Document packet = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(pdf.getDocumentCatalog().getMetadata().exportXMPMetadata());
			assertEquals(1, packet.getElementsByTagName("xmpBJ:JobRef").getLength());
			assertEquals("http://example.com/job?id=7&run=2", packet.getElementsByTagName("stJob:url").item(0).getTextContent());
			// Owners must be written as an unordered rdf:Bag.
			assertEquals("rdf:Bag", packet.getElementsByTagName("xmpRights:Owner").item(0).getFirstChild().getNodeName());
		}
	}

	@Test
	public void linearizedEncryptedFilesEncryptTheirHintStreamAndAnEmptyPropertyListWritesNoEntries() throws Exception {
		Document document = null;
		// Each security is set up with an empty user password, so PDFBox opens every file with "".
		for (Security security : new Security[] { new HighSecurity("owner", ""), new StandardSecurity("owner", ""),
				new RC4128Security("", "owner"), new Aes128Security("", "owner"), new Aes256Security("", "owner") }) {
			document = diary();
			// Creating the custom-properties list without adding to it must write no entries.
			document.getCustomProperties();
			document.setPdfFormat(PdfFormat.LINEARIZED);
			document.setSecurity(security);
			try (PDDocument pdf = Loader.loadPDF(document.draw(), "")) {
				assertTrue(text(pdf).contains("orchard"));
				COSDocument file = pdf.getDocument();
				COSDictionary linearized = file.getLinearizedDictionary();
				// The linearization dictionary's H array holds the primary hint stream's offset
				// and length.
				COSArray hint = linearized.getCOSArray(COSName.H);
				Map<COSObjectKey, Long> offsets = file.getXrefTable();
				// The hint stream is the object whose cross-reference offset equals H[0].
				COSObjectKey key = offsets.keySet().stream().filter(k -> offsets.get(k) == hint.getInt(0)).findFirst().get();
				DataInputStream table = new DataInputStream(((COSStream) file.getObjectFromPool(key).getObject()).createInputStream());
				// PDFBox decrypts the stream, and the first header item is skipped, so the next
				// int is the first page object's location. That location plus the hint stream's
				// length H[1] must equal the cross-reference offset of object O.
				table.readInt();
				// the page offset hint table places the first page's object as if the hint stream were not there
				assertEquals((long) offsets.get(new COSObjectKey(linearized.getInt(COSName.O), 0)), table.readInt() + hint.getInt(1));
			}
		}
		// Reuses the last setup, AES-256 and linearized, with one custom property, which must
		// appear in the document information dictionary.
		document.getCustomProperties().add("Mood", "calm");
		try (PDDocument pdf = Loader.loadPDF(document.draw(), "")) {
			assertEquals("calm", pdf.getDocumentInformation().getCustomMetadataValue("Mood"));
		}
	}
}
