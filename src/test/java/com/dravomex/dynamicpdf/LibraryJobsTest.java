/*
 * Checks that documents built from the library's page elements come out as valid PDFs with the
 * expected content, by drawing them and reading the bytes back with PDFBox. Most tests build pages
 * with page() and document(), draw them through drawn(), and then inspect the result through
 * extracted text, rendered pixels, page resources, annotations, form fields, metadata or raw COS
 * objects. The pixel checks use picture() to make red and blue test images and near() to compare
 * colours within a tolerance. Tests that need real files write them to the JUnit temporary folder.
 * The tests share no mutable state, so they can run in any order.
 */
package com.dravomex.dynamicpdf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dravomex.dynamicpdf.cryptography.RC4128Security;
import com.dravomex.dynamicpdf.merger.MergeDocument;
import com.dravomex.dynamicpdf.merger.MergeOptions;
import com.dravomex.dynamicpdf.merger.PdfDocument;
import com.dravomex.dynamicpdf.pageelements.*;
import com.dravomex.dynamicpdf.pageelements.barcoding.Code39;
import com.dravomex.dynamicpdf.pageelements.forms.CheckBox;
import com.dravomex.dynamicpdf.pageelements.forms.TextField;
import com.dravomex.dynamicpdf.text.OpenTypeFont;
import com.dravomex.dynamicpdf.xmp.XmpMetadata;

import org.apache.fontbox.ttf.CmapLookup;
import org.apache.fontbox.ttf.TTFParser;
import org.apache.fontbox.ttf.TrueTypeFont;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSObject;
import org.apache.pdfbox.cos.COSString;
import org.apache.pdfbox.io.RandomAccessReadBuffer;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.pdmodel.font.PDCIDFontType2;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.pdfbox.pdmodel.graphics.color.PDOutputIntent;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.pdmodel.graphics.optionalcontent.PDOptionalContentGroup;
import org.apache.pdfbox.pdmodel.graphics.optionalcontent.PDOptionalContentProperties;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionGoTo;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDCheckBox;
import org.apache.pdfbox.pdmodel.interactive.form.PDTextField;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.util.Matrix;
import org.apache.pdfbox.util.Vector;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.imageio.ImageIO;

public class LibraryJobsTest {

	/**
	 * Colours with components from 0 to 1; they are compared later against java.awt's Color.RED
	 * and Color.GREEN through near().
	 */
	static final RgbColor RED = new RgbColor(1f, 0f, 0f), GREEN = new RgbColor(0f, 1f, 0f);

	/**
	 * JUnit gives each test a fresh directory and deletes it afterwards, so the merge, signing and
	 * layer tests can write files without clashing.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Every test page uses the same size, orientation and 54-point third argument, so the
	 * coordinates used in the pixel checks mean the same thing in each test.
	 */
	static Page page() {
		return new Page(PageSize.LETTER, PageOrientation.PORTRAIT, 54.0f);
	}

	/**
	 * Pages are added in argument order, so PDF page index i is pages[i]; with no arguments the
	 * document has no pages.
	 */
	static Document document(Page... pages) {
		Document document = new Document();
		for (Page page : pages)
			document.getPages().add(page);
		return document;
	}

	/**
	 * Draws to an in-memory byte array and parses it; MergeDocument instances are passed here too.
	 * The caller owns the returned PDDocument, and the tests close it with try-with-resources.
	 */
	static PDDocument drawn(Document document) throws Exception {
		return Loader.loadPDF(document.draw());
	}

	/**
	 * Collapses every run of whitespace to one space so assertions ignore where wrapping broke
	 * lines; for example "wrap onto\na second" becomes "wrap onto a second".
	 */
	static String text(PDDocument pdf) throws Exception {
		return new PDFTextStripper().getText(pdf).replaceAll("\\s+", " ");
	}

	// the first line of a page: an unlicensed page carries the licence's codes on its last line
	static String firstLine(PDDocument pdf, int page) throws Exception {
		// PDFTextStripper page numbers start at 1, so firstLine(pdf, 1) reads the first page.
		PDFTextStripper stripper = new PDFTextStripper();
		stripper.setStartPage(page);
		stripper.setEndPage(page);
		// trim() also drops a trailing "\r" left by a "\r\n" line separator; a page with no text
		// yields "".
		return stripper.getText(pdf).split("\n")[0].trim();
	}

	/**
	 * Sums the absolute red, green and blue differences and ignores alpha, because Color(int)
	 * drops the top byte. For example 0xFFF00000 against RED gives 15 and matches, while mid-grey
	 * 0x808080 against WHITE gives 3 × 127 = 381 and does not. The tolerance absorbs anti-aliasing
	 * and JPEG loss.
	 */
	static boolean near(int argb, Color expected) {
		Color c = new Color(argb);
		return Math.abs(c.getRed() - expected.getRed()) + Math.abs(c.getGreen() - expected.getGreen())
				+ Math.abs(c.getBlue() - expected.getBlue()) < 100;
	}

	/**
	 * Fills the left half with red and the right half with blue; at width 40, columns 0 to 19 are
	 * red and 20 to 39 are blue.
	 */
	static byte[] picture(int width, int height, String format) throws Exception {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < width; x++)
			for (int y = 0; y < height; y++)
				image.setRGB(x, y, x < width / 2 ? 0xFF0000 : 0x0000FF);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// ImageIO.write returns false when no writer exists for the format, so a missing writer
		// fails here rather than producing an empty image.
		assertTrue(ImageIO.write(image, format, out));
		return out.toByteArray();
	}

	@Test
	public void linesRectanglesCirclesPathsAndGroupsArePaintedWhereTheyArePlaced() throws Exception {
		Page page = page();
		page.getElements().add(new Line(0, 20, 200, 20, 6, RgbColor.getBlue()));
		page.getElements().add(new Rectangle(0, 50, 100, 60, RgbColor.getBlack(), RED));
		page.getElements().add(new Circle(200, 80, 30, RgbColor.getBlack(), GREEN));
		Path path = new Path(300, 50, RgbColor.getBlack(), RgbColor.getBlue(), 1, LineStyle.getSolid(), true);
		path.lineTo(380, 50);
		path.lineTo(340, 110);
		page.getElements().add(path);
		Group group = new Group();
		group.add(new Rectangle(0, 150, 80, 40, RgbColor.getBlack(), RED));
		group.add(new Circle(200, 170, 20, RgbColor.getBlack(), RgbColor.getBlue()));
		page.getElements().add(group);
		try (PDDocument pdf = drawn(document(page))) {
			// ISO-8859-1 maps each byte to one char, so the content-stream operators can be
			// searched as text.
			String ops = new String(pdf.getPage(0).getContents().readAllBytes(), "ISO-8859-1");
			// m, l, re and c are the PDF move-to, line-to, rectangle and Bézier curve operators;
			// circles need c. Requiring a following space or newline keeps a longer token from
			// counting as a match.
			for (String op : new String[] { " m", " l", " re", " c" })
				assertTrue("operator" + op, ops.contains(op + "\n") || ops.contains(op + " "));
			// The crop box is the area inside the margins, so at 72 dpi a pixel is a layout point
			BufferedImage image = new PDFRenderer(pdf).renderImage(0, 1f);
			// Each entry gives x, y and the expected colour. The 6-point blue line runs along y =
			// 20, so (100, 20) is blue. (50, 80) lies inside the red rectangle, which spans x
			// 0–100 and y 50–110. (340, 70) lies inside the blue triangle. (100, 130) and (450,
			// 300) fall outside every shape and stay white.
			Object[][] expected = { { 100, 20, Color.BLUE }, { 50, 80, Color.RED }, { 200, 80, Color.GREEN },
					{ 340, 70, Color.BLUE }, { 40, 170, Color.RED }, { 200, 170, Color.BLUE }, { 450, 300, Color.WHITE },
					{ 100, 130, Color.WHITE } };
			for (Object[] spot : expected) {
				int x = (Integer) spot[0], y = (Integer) spot[1];
				// The failure message shows the actual ARGB value in hex.
				assertTrue("pixel at " + x + "," + y + " is " + Integer.toHexString(image.getRGB(x, y)),
						near(image.getRGB(x, y), (Color) spot[2]));
			}
		}
	}

	@Test
	public void textAreasAndFormattedTextAreasWrapTheirTextAndKeepItInOrder() throws Exception {
		Page page = page();
		// At size 10 in Courier, the 150-point width forces this sentence onto several lines.
		page.getElements().add(new TextArea("Plain words in a text area wrap onto a second line of this narrow box.",
				0, 0, 150, 100, Font.getCourier(), 10));
		page.getElements().add(new FormattedTextArea("<p>Formatted <b>bold</b> and <i>italic</i> words.</p><p>Second paragraph.</p>",
				0, 200, 300, 100, FontFamily.getHelvetica(), 12, false));
		// A bare ampersand that is not an entity must survive formatted-text parsing as the
		// literal "&".
		page.getElements().add(new FormattedTextArea("Ends with AT&T", 0, 320, 300, 40, FontFamily.getHelvetica(), 12, false));
		try (PDDocument pdf = drawn(document(page))) {
			String text = text(pdf);
			assertTrue(text, text.contains("Ends with AT&T"));
			assertTrue(text, text.contains("Plain words in a text area wrap onto a second line of this narrow box."));
			assertTrue(text, text.contains("Formatted bold and italic words. Second paragraph."));
			// Text is extracted in the order the elements were added, so the plain area comes
			// before the formatted one.
			assertTrue(text, text.indexOf("narrow box") < text.indexOf("Formatted"));
			// the text area breaks its words over several lines inside its 150 points
			String raw = new PDFTextStripper().getText(pdf);
			// At least three lines before "narrow" means the area wrapped at least twice.
			assertTrue(raw, raw.substring(0, raw.indexOf("narrow")).split("\n").length >= 3);
			// Each base font name is followed by a space, so "Courier " cannot match a name like
			// "Courier-Bold".
			String fonts = "";
			for (COSName name : pdf.getPage(0).getResources().getFontNames())
				fonts += pdf.getPage(0).getResources().getFont(name).getName() + " ";
			// The <b> and <i> tags must select the standard bold and oblique Helvetica faces, not
			// just change the text.
			assertTrue(fonts, fonts.contains("Courier ") && fonts.contains("Helvetica-Bold ") && fonts.contains("Helvetica-Oblique "));
		}
		// equal paragraph styles are one key
		assertEquals(1, new HashSet<>(Arrays.asList(new ParagraphStyle(0, 6, 0, 0, 0, TextAlign.LEFT, false, false),
				new ParagraphStyle(0, 6, 0, 0, 0, TextAlign.LEFT, false, false))).size());
	}

	@Test
	public void orderedListsNumberTheirItemsInTheChosenStyle() throws Exception {
		Page page = page();
		OrderedList numbers = new OrderedList(0, 0, 240, 100, Font.getHelvetica(), 11);
		// The first list uses the default style, which the assertion below shows as 1., 2., 3.;
		// ALPHABETIC_UPPERCASE gives A., B., C.
		OrderedList letters = new OrderedList(0, 150, 240, 100, Font.getHelvetica(), 11, NumberingStyle.ALPHABETIC_UPPERCASE);
		for (String item : new String[] { "Apples", "Pears", "Plums" }) {
			numbers.getItems().add(item);
			letters.getItems().add(item + " again");
		}
		page.getElements().add(numbers);
		page.getElements().add(letters);
		try (PDDocument pdf = drawn(document(page))) {
			String text = text(pdf);
			// With whitespace collapsed, each marker appears directly before its item and the
			// items stay in insertion order.
			assertTrue(text, text.contains("1. Apples 2. Pears 3. Plums"));
			assertTrue(text, text.contains("A. Apples again B. Pears again C. Plums again"));
		}
	}

	@Test
	public void pageNumberingLabelsShowTheCurrentAndTotalPages() throws Exception {
		Document document = document(page(), page());
		// Both pages get the same template; %%CP%% and %%TP%% become the current page number and
		// the total page count when the document is drawn.
		for (Page page : new Page[] { document.getPages().getPage(0), document.getPages().getPage(1) })
			page.getElements().add(new PageNumberingLabel("Page %%CP%% of %%TP%%", 0, 0, 300, 20, Font.getHelvetica(), 10));
		try (PDDocument pdf = drawn(document)) {
			// The label is on the first line, so firstLine skips any text lower on the page.
			assertEquals("Page 1 of 2", firstLine(pdf, 1));
			assertEquals("Page 2 of 2", firstLine(pdf, 2));
		}
	}

	@Test
	public void tablesDrawTheirCellsRowByRow() throws Exception {
		// The column widths 100 + 150 + 150 add up to the table's 400-point width.
		Table table = new Table(0, 0, 400, 200, Font.getHelvetica(), 10);
		for (float width : new float[] { 100, 150, 150 })
			table.getColumns().add(width);
		String[][] rows = { { "Name", "Fruit", "Count" }, { "Ann", "Apples", "3" }, { "Bob", "Pears", "7" } };
		for (String[] cells : rows) {
			// Each row is 20 points high and gets its cells in column order.
			Row row = table.getRows().add(20);
			for (String cell : cells)
				row.getCellList().add(cell);
		}
		Page page = page();
		page.getElements().add(table);
		try (PDDocument pdf = drawn(document(page))) {
			// startsWith leaves room for other text after the table on the page, while still
			// requiring row-by-row, left-to-right order.
			assertTrue(text(pdf), text(pdf).startsWith("Name Fruit Count Ann Apples 3 Bob Pears 7 "));
		}
	}

	@Test
	public void pngAndJpegImagesArePlacedAsImageObjectsOfTheirSize() throws Exception {
		Page page = page();
		// A 40×30 PNG at the origin and a 50×20 JPEG at x = 100, both at scale 1.
		page.getElements().add(new Image(picture(40, 30, "png"), 0, 0, 1f));
		page.getElements().add(new Image(picture(50, 20, "jpg"), 100, 0, 1f));
		try (PDDocument pdf = drawn(document(page))) {
			PDResources resources = pdf.getPage(0).getResources();
			List<String> sizes = new ArrayList<String>();
			// PDFBox derives the suffix from the stream filter, so "png" and "jpg" show which
			// encoding each image kept.
			for (COSName name : resources.getXObjectNames()) {
				PDImageXObject image = (PDImageXObject) resources.getXObject(name);
				sizes.add(image.getWidth() + "x" + image.getHeight() + " " + image.getSuffix());
			}
			// Sorting makes the check independent of the order of the resource names.
			java.util.Collections.sort(sizes);
			assertEquals("[40x30 png, 50x20 jpg]", sizes.toString());
			// left half red, right half blue, one point per pixel
			BufferedImage image = new PDFRenderer(pdf).renderImage(0, 1f);
			// (5, 15) and (35, 15) fall in the left and right halves of the 40-pixel first image.
			// The second image starts at x = 100, so x = 110 is its column 10 (red) and x = 140 is
			// its column 40 (blue).
			assertTrue(near(image.getRGB(5, 15), Color.RED) && near(image.getRGB(35, 15), Color.BLUE));
			assertTrue(near(image.getRGB(110, 10), Color.RED) && near(image.getRGB(140, 10), Color.BLUE));
		}
	}

	@Test
	public void code39BarcodesDrawBarsAndTheirText() throws Exception {
		Page page = page();
		// The barcode is placed at x = 20, y = 0 and is 40 points high.
		page.getElements().add(new Code39("CODE39", 20, 0, 40));
		try (PDDocument pdf = drawn(document(page))) {
			assertTrue(text(pdf), text(pdf).contains("CODE39"));
			// At three times scale, each narrow bar spans several pixels. Row 60 is 20 points
			// down, inside the 40-point bars.
			BufferedImage image = new PDFRenderer(pdf).renderImage(0, 3f);
			int edges = 0;
			// Counts black-to-non-black changes along the row; each bar adds two changes.
			for (int x = 1; x < 1000; x++)
				if (near(image.getRGB(x, 60), Color.BLACK) != near(image.getRGB(x - 1, 60), Color.BLACK))
					edges++;
			// *CODE39* is 8 characters of 5 bars each: 40 bars have 80 edges
			assertEquals(80, edges);
		}
	}

	@Test
	public void outlinesAndLinksLeadToTheirPages() throws Exception {
		Page first = page(), second = page();
		first.getElements().add(new Label("Go to page two", 0, 0, 200, 14, Font.getHelvetica(), 12));
		// The link covers the same rectangle as the label. XYDestination page numbers start at 1,
		// as the index 1 asserted below shows.
		first.getElements().add(new Link(0, 0, 200, 14, new XYDestination(2, 0, 0)));
		second.getElements().add(new Label("Page two", 0, 0, 200, 14, Font.getHelvetica(), 12));
		Document document = document(first, second);
		// Builds a tree: "Chapter one" with the child "Section two", followed by the top-level
		// "Whole page".
		Outline chapter = document.getOutlines().add("Chapter one", new XYDestination(1, 0, 0));
		chapter.getChildOutlines().add("Section two", new XYDestination(2, 0, 100));
		document.getOutlines().add("Whole page", new ZoomDestination(2, PageZoom.FIT_PAGE));
		try (PDDocument pdf = drawn(document)) {
			List<String> titles = new ArrayList<String>();
			// Only children get their target page index appended, which the expected string
			// reflects.
			for (PDOutlineItem item : pdf.getDocumentCatalog().getDocumentOutline().children()) {
				titles.add(item.getTitle());
				for (PDOutlineItem child : item.children())
					titles.add(" " + child.getTitle() + " -> " + pdf.getPages().indexOf(child.findDestinationPage(pdf)));
			}
			assertEquals("[Chapter one,  Section two -> 1, Whole page]", titles.toString());
			List<PDAnnotation> annotations = pdf.getPage(0).getAnnotations();
			assertEquals(1, annotations.size());
			PDAnnotationLink link = (PDAnnotationLink) annotations.get(0);
			// A link may carry its destination directly or through a GoTo action, and either form
			// is accepted.
			PDPageDestination target = (PDPageDestination) (link.getDestination() != null ? link.getDestination()
					: ((PDActionGoTo) link.getAction()).getDestination());
			assertEquals(1, pdf.getPages().indexOf(target.getPage()));
		}
	}

	@Test
	public void aTrueTypeFontIsEmbeddedAndDrawsTheGlyphsOfTheText() throws Exception {
		byte[] file;
		// The font file is read from PDFBox's own bundled resources, so the test needs no font
		// file of its own.
		try (InputStream in = PDDocument.class.getResourceAsStream("/org/apache/pdfbox/resources/ttf/LiberationSans-Regular.ttf")) {
			file = in.readAllBytes();
		}
		Font font = new OpenTypeFont(file);
		// The umlauts, ß and € are non-ASCII, so the font must map them beyond plain single-byte
		// Latin text.
		String words = "Grüße aus Köln: 5 €";
		Page page = page();
		page.getElements().add(new Label(words, 0, 0, 400, 20, font, 14));
		try (PDDocument pdf = drawn(document(page))) {
			PDResources resources = pdf.getPage(0).getResources();
			PDFont used = null;
			// If several Type0 fonts were present, the last one found would be kept.
			for (COSName name : resources.getFontNames())
				if (resources.getFont(name) instanceof PDType0Font)
					used = resources.getFont(name);
			assertNotNull("a Type0 font", used);
			assertTrue(used.getName(), used.getName().contains("LiberationSans") && used.isEmbedded());
			// The codes drawn are the glyphs that the font file's cmap gives for each character, and the
			// embedded subset has their outlines
			TrueTypeFont embedded = ((PDCIDFontType2) ((PDType0Font) used).getDescendantFont()).getTrueTypeFont();
			CmapLookup cmap = new TTFParser().parse(new RandomAccessReadBuffer(file)).getUnicodeCmapLookup();
			List<Integer> expected = new ArrayList<Integer>(), drawn = new ArrayList<Integer>();
			// Every character here is a single UTF-16 char, so each one gives one glyph id. Spaces
			// are skipped here and below so that how spaces are drawn does not affect the
			// comparison.
			for (char c : words.toCharArray())
				if (c != ' ')
					expected.add(cmap.getGlyphId(c));
			// Records each code drawn with a Type0 font. The list matches the cmap glyph ids only
			// if each drawn code equals the glyph id in the original font file.
			new PDFTextStripper() {
				@Override
				protected void showGlyph(Matrix matrix, PDFont font, int code, Vector displacement) throws IOException {
					if (font instanceof PDType0Font && code != cmap.getGlyphId(' '))
						drawn.add(code);
					super.showGlyph(matrix, font, code, displacement);
				}
			}.getText(pdf);
			assertEquals(expected, drawn);
			// Those original glyph ids are looked up in the embedded subset, so the subset must
			// keep the original glyph numbering and contain a non-empty outline for each glyph.
			for (int gid : drawn)
				assertTrue("outline of glyph " + gid, embedded.getGlyph().getGlyph(gid).getPath().getBounds().width > 0);
			// and a /ToUnicode CMap gives the text back
			assertTrue(new PDFTextStripper().getText(pdf).contains(words));
		}
	}

	@Test
	public void rc4SecurityNeedsThePasswordToOpen() throws Exception {
		Page page = page();
		page.getElements().add(new Label("Secret diary text", 0, 0, 400, 20, Font.getHelvetica(), 12));
		Document document = document(page);
		// RC4 with a 128-bit key, with separate user and owner passwords.
		document.setSecurity(new RC4128Security("user", "owner"));
		byte[] bytes = document.draw();
		// Opening without a password must throw InvalidPasswordException. fail() throws an
		// AssertionError, which the catch block does not swallow.
		try (PDDocument pdf = Loader.loadPDF(bytes)) {
			fail("opened without a password");
		} catch (InvalidPasswordException expected) {
		}
		try (PDDocument pdf = Loader.loadPDF(bytes, "user")) {
			assertTrue(pdf.isEncrypted());
			// PDFBox reports the key length in bits.
			assertEquals(128, pdf.getEncryption().getLength());
			assertEquals("Secret diary text", firstLine(pdf, 1));
		}
	}

	@Test
	public void mergingTwoDrawnDocumentsKeepsAllTheirPagesInOrder() throws Exception {
		// The first document has two pages and the second has one, so the merge should give three
		// pages.
		Document one = document(page(), page()), two = document(page());
		String[] labels = { "First of one", "Second of one", "Only of two" };
		one.getPages().getPage(0).getElements().add(new Label(labels[0], 0, 0, 300, 20, Font.getHelvetica(), 12));
		one.getPages().getPage(1).getElements().add(new Label(labels[1], 0, 0, 300, 20, Font.getHelvetica(), 12));
		// Times Roman brings a font resource that the first document does not use.
		two.getPages().getPage(0).getElements().add(new Label(labels[2], 0, 0, 300, 20, Font.getTimesRoman(), 12));
		String first = new File(folder.getRoot(), "one.pdf").getPath();
		// The first document is merged from a file path and the second from in-memory bytes, so
		// both input routes are exercised.
		one.draw(first);
		MergeDocument merged = new MergeDocument(first);
		merged.append(new PdfDocument(two.draw()));
		try (PDDocument pdf = drawn(merged)) {
			assertEquals(3, pdf.getNumberOfPages());
			// The pages of the first document come first, followed by those of the appended
			// document.
			assertArrayEquals(labels, new String[] { firstLine(pdf, 1), firstLine(pdf, 2), firstLine(pdf, 3) });
		}
	}

	@Test
	public void textFieldsAndCheckBoxesBecomeFormFields() throws Exception {
		Page page = page();
		TextField name = new TextField("name", 0, 0, 200, 20);
		name.setDefaultValue("Anna");
		CheckBox agree = new CheckBox("agree", 0, 40, 15, 15);
		agree.setDefaultChecked(true);
		page.getElements().add(name);
		page.getElements().add(agree);
		try (PDDocument pdf = drawn(document(page))) {
			PDAcroForm form = pdf.getDocumentCatalog().getAcroForm();
			assertNotNull(form);
			assertEquals("Anna", ((PDTextField) form.getField("name")).getValue());
			assertTrue(((PDCheckBox) form.getField("agree")).isChecked());
			// Each field adds one widget annotation to the page, giving two in total.
			assertEquals(2, pdf.getPage(0).getAnnotations().size());
		}
	}

	@Test
	public void xmpMetadataIsWrittenAsAWellFormedPacket() throws Exception {
		Document document = document(page());
		XmpMetadata xmp = new XmpMetadata();
		// The angle brackets must be escaped in the XML; otherwise parsing below fails.
		xmp.getDublinCore().getCreators().add("Ann <ann@example.org>");
		document.setXmpMetadata(xmp);
		// The ampersand in the custom property value must likewise be escaped.
		document.getCustomProperties().add("Team", "R&D");
		try (PDDocument pdf = drawn(document)) {
			org.apache.pdfbox.pdmodel.common.PDMetadata metadata = pdf.getDocumentCatalog().getMetadata();
			// The parser throws on a malformed packet, which is what "well-formed" means here.
			org.w3c.dom.Document packet = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(metadata.exportXMPMetadata());
			String text = packet.getDocumentElement().getTextContent();
			// getTextContent joins all text nodes after unescaping, so the values appear as they
			// were given, next to the "application/pdf" format value.
			assertTrue(text, text.contains("Ann <ann@example.org>") && text.contains("application/pdf") && text.contains("R&D"));
		}
	}

	@Test
	public void taggedDocumentsCarryAStructureTreeOverTheirContent() throws Exception {
		Page page = page();
		page.getElements().add(new Label("Tagged words", 0, 0, 300, 20, Font.getHelvetica(), 12));
		page.getElements().add(new Rectangle(0, 40, 100, 50));
		Document document = document(page);
		// Setting TagOptions makes the drawn document tagged.
		document.setTag(new TagOptions());
		try (PDDocument pdf = drawn(document)) {
			assertTrue(pdf.getDocumentCatalog().getMarkInfo().isMarked());
			java.util.List<String> types = new java.util.ArrayList<String>();
			for (Object kid : pdf.getDocumentCatalog().getStructureTreeRoot().getKids())
				types.add(((org.apache.pdfbox.pdmodel.documentinterchange.logicalstructure.PDStructureElement) kid).getStructureType());
			// The label becomes a paragraph element and the rectangle a figure element, in the
			// order they were added.
			assertEquals(java.util.Arrays.asList("P", "Figure"), types);
			assertEquals("Tagged words", firstLine(pdf, 1));
		}
	}

	@Test
	public void aSignedDocumentCoversAllButItsSignatureWithTheSignersCertificate() throws Exception {
		File keys = new File(folder.getRoot(), "keys.p12");
		// Runs the keytool of the running JRE to create an RSA key pair and a self-signed
		// certificate under the alias "me" in a PKCS12 store.
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore",
				keys.getPath(), "-storetype", "PKCS12", "-storepass", "secret", "-alias", "me", "-keyalg", "RSA",
				"-dname", "CN=Diary Writer", "-validity", "30").redirectErrorStream(true).start();
		// Exit status 0 means the keystore file exists before it is used for signing.
		assertEquals(0, keytool.waitFor());
		Page page = page();
		page.getElements().add(new com.dravomex.dynamicpdf.pageelements.forms.Signature("sig1"));
		Document document = document(page);
		document.sign("sig1", new Certificate(keys.getPath(), "secret"));
		byte[] bytes = document.draw();
		java.security.KeyStore store = java.security.KeyStore.getInstance("PKCS12");
		try (java.io.FileInputStream in = new java.io.FileInputStream(keys)) {
			store.load(in, "secret".toCharArray());
		}
		byte[] certificate = store.getCertificate("me").getEncoded();
		try (PDDocument pdf = Loader.loadPDF(bytes)) {
			org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature signature = pdf.getSignatureDictionaries().get(0);
			// The byte range has the form [start1, length1, start2, length2]. It must start at 0
			// and end at the file's end, leaving only the gap from range[1] to range[2] unsigned.
			int[] range = signature.getByteRange();
			assertEquals(0, range[0]);
			assertEquals(bytes.length, range[2] + range[3]);
			String contents = new String(bytes, range[1], range[2] - range[1], "ISO-8859-1");
			// The gap is the hex /Contents string; 30 is the DER SEQUENCE tag that opens a CMS
			// structure.
			assertTrue(contents.startsWith("<30") && contents.endsWith(">"));
			byte[] cms = signature.getContents(bytes);
			// Reading both byte arrays as ISO-8859-1 turns a byte-for-byte search into a substring
			// search for the DER certificate inside the CMS data.
			assertTrue(new String(cms, "ISO-8859-1").contains(new String(certificate, "ISO-8859-1")));
		}
	}

	@Test
	public void mergedLayersKeepTheirReferencesInEveryListAndIndirectOutputIntentStringsAreRead() throws Exception {
		// Builds two identical files, each with three optional-content groups A, B and C.
		String[] files = new String[2];
		for (int f = 0; f < 2; f++) {
			PDDocument pdf = new PDDocument();
			pdf.addPage(new PDPage());
			PDOptionalContentProperties layers = new PDOptionalContentProperties();
			// A is the only entry in a; B and C form bc, which is the single radio-button group.
			// The same array a serves as /Locked, as /Order and as the OFF list of an alternative
			// config.
			COSArray a = new COSArray(), bc = new COSArray(), rbGroups = new COSArray(), configs = new COSArray();
			for (String name : new String[] { "A", "B", "C" }) {
				PDOptionalContentGroup layer = new PDOptionalContentGroup("Layer " + name);
				layers.addGroup(layer);
				(name.equals("A") ? a : bc).add(layer);
			}
			rbGroups.add(bc);
			COSDictionary view = layers.getCOSObject().getCOSDictionary(COSName.D), alternative = new COSDictionary();
			view.setItem(COSName.getPDFName("RBGroups"), rbGroups);
			view.setItem(COSName.getPDFName("Locked"), a);
			view.setItem(COSName.getPDFName("Order"), a);
			alternative.setItem(COSName.OFF, a);
			configs.add(alternative);
			layers.getCOSObject().setItem(COSName.getPDFName("Configs"), configs);
			pdf.getDocumentCatalog().setOCProperties(layers);
			PDOutputIntent intent = new PDOutputIntent(pdf, new ByteArrayInputStream(
					java.awt.color.ICC_Profile.getInstance(java.awt.color.ColorSpace.CS_sRGB).getData()));
			// Wrapping the strings in COSObject makes them indirect, so the reader must resolve
			// them to get their text.
			intent.getCOSObject().setItem(COSName.OUTPUT_CONDITION_IDENTIFIER, new COSObject(new COSString("CGATS TR 001")));
			intent.getCOSObject().setItem(COSName.INFO, new COSObject(new COSString("Coated offset paper, indirect")));
			pdf.getDocumentCatalog().addOutputIntent(intent);
			files[f] = new File(folder.getRoot(), f + ".pdf").getPath();
			pdf.save(files[f]);
			pdf.close();
		}
		// one keeps a single file and both appends the second file, so the checks run for one and
		// for two inputs.
		MergeDocument one = new MergeDocument(files[0], MergeOptions.getAll()), both = new MergeDocument(files[0], MergeOptions.getAll());
		both.append(new PdfDocument(files[1]), MergeOptions.getAll());
		for (MergeDocument merged : new MergeDocument[] { one, both }) {
			try (PDDocument pdf = drawn(merged)) {
				COSDictionary properties = pdf.getDocumentCatalog().getCOSObject().getCOSDictionary(COSName.OCPROPERTIES);
				COSDictionary view = properties.getCOSDictionary(COSName.D);
				COSArray groups = properties.getCOSArray(COSName.OCGS), configs = properties.getCOSArray(COSName.getPDFName("Configs"));
				// Each file adds three groups and one config, so there are groups.size() / 3
				// configs.
				assertEquals(groups.size() / 3, configs.size());
				// each file's A, B and C, in the lists as in /OCGs
				for (int f = 0; f < configs.size(); f++) {
					// File f's groups sit at 3f (A), 3f + 1 (B) and 3f + 2 (C) in /OCGs.
					// assertSame requires each list entry to be that very merged object, not a
					// copy.
					COSArray rbGroup = (COSArray) view.getCOSArray(COSName.getPDFName("RBGroups")).getObject(f);
					assertSame(groups.getObject(3 * f + 1), rbGroup.getObject(0));
					assertSame(groups.getObject(3 * f + 2), rbGroup.getObject(1));
					assertSame(groups.getObject(3 * f), view.getCOSArray(COSName.getPDFName("Locked")).getObject(f));
					assertSame(groups.getObject(3 * f), view.getCOSArray(COSName.getPDFName("Order")).getObject(f));
					assertSame(groups.getObject(3 * f), ((COSDictionary) configs.getObject(f)).getCOSArray(COSName.OFF).getObject(0));
				}
				// The strings must come back from the indirect objects set above, in both merged
				// documents.
				PDOutputIntent intent = pdf.getDocumentCatalog().getOutputIntents().get(0);
				assertEquals("CGATS TR 001", intent.getOutputConditionIdentifier());
				assertEquals("Coated offset paper, indirect", intent.getInfo());
			}
		}
	}
}
