/*
 * Checks the library's fonts, page numbering and web output end to end. Most tests build a
 * Document with the shared helpers page, document and drawn, then reopen the result with PDFBox to
 * inspect font resources, rendered pixels, extracted text, form dictionaries or raw content bytes.
 * The web test starts an embedded Jetty server whose servlet draws a one-page document for each
 * request, and then reads the HTTP headers back. The font-program tests parse DejaVu Sans directly
 * with FontBox and compare glyph outlines by glyph id against the embedded subset; table patches a
 * font file in memory, and shown reads a hand-built PDFBox page back through PdfDocument.
 */
package com.dravomex.dynamicpdf;

import static com.dravomex.dynamicpdf.LibraryJobsTest.*;
import static com.dravomex.dynamicpdf.MergerTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dravomex.dynamicpdf.forms.FormOutput;
import com.dravomex.dynamicpdf.merger.PdfDocument;
import com.dravomex.dynamicpdf.pageelements.*;
import com.dravomex.dynamicpdf.pageelements.forms.Button;
import com.dravomex.dynamicpdf.pageelements.forms.TextField;
import com.dravomex.dynamicpdf.text.Encoder;
import com.dravomex.dynamicpdf.text.Helvetica;
import com.dravomex.dynamicpdf.text.OpenTypeFont;
import com.dravomex.dynamicpdf.text.SingleByteEncoder;

import org.apache.fontbox.ttf.TTFParser;
import org.apache.fontbox.ttf.TrueTypeFont;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSInteger;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.io.RandomAccessReadBufferedFile;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDStream;
import org.apache.pdfbox.pdmodel.font.PDCIDFontType2;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDTrueTypeFont;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.font.encoding.WinAnsiEncoding;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.Test;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FontsNumberingWebTest {

	@Test
	public void eachCjkFontDrawsAndItsTextExtracts() throws Exception {
		// fonts and texts pair index by index, so the two arrays must keep the same order and
		// length; the name list checked at the end is matched by membership only.
		Font[] fonts = { Font.getHeiseiMinchoW3(), Font.getHeiseiKakuGothicW5(), Font.getHanyangSystemsGothicMedium(),
				Font.getHanyangSystemsShinMyeongJoMedium(), Font.getMonotypeHeiMedium(), Font.getMonotypeSungLight(),
				Font.getSinoTypeSongLight() };
		String[] texts = { "日本語", "日本語", "한국어", "한국어", "中文", "中文", "中文" };
		Page page = page();
		// Appending the index makes each label's text unique, so one font drawing nothing cannot
		// be hidden by another label in the same script; rows sit 30 points apart.
		for (int i = 0; i < fonts.length; i++)
			page.getElements().add(new Label(texts[i] + i, 0, i * 30, 400, 20, fonts[i], 14));
		PDDocument pdf = drawn(document(page));
		PDResources resources = pdf.getPage(0).getResources();
		List<String> names = new ArrayList<>();
		// PDFont.getName gives each resource's base font name, which is what the expected names
		// are compared against.
		for (COSName name : resources.getFontNames())
			names.add(resources.getFont(name).getName());
		String text = text(pdf);
		for (int i = 0; i < fonts.length; i++)
			assertTrue(text, text.contains(texts[i] + i));
		for (String name : new String[] { "HeiseiMin-W3", "HeiseiKakuGo-W5", "HYGoThic-Medium", "HYSMyeongJo-Medium",
				"MHei-Medium", "MSung-Light", "STSong-Light" })
			assertTrue(names.toString(), names.contains(name));
	}

	@Test
	public void bulletGlyphsAreDistinctSolidShapes() throws Exception {
		Page page = page();
		page.getElements().add(new Label("abcd", 0, 0, 400, 120, Font.getCeTeBullets(), 100));
		// Renders page 0 at scale 2 so the four 100-point glyphs give large solid areas to sample.
		BufferedImage image = new PDFRenderer(drawn(document(page))).renderImage(0, 2);
		List<int[]> runs = new ArrayList<>(); // the glyphs' column runs: first and last column
		// A column counts as dark if any of its top 400 pixel rows is near black.
		for (int x = 0; x < image.getWidth(); x++) {
			boolean dark = false;
			for (int y = 0; y < 400; y++)
				dark |= near(image.getRGB(x, y), Color.BLACK);
			// A dark column opens a new run when there is none yet or the last run ended before x
			// - 1, that is after at least one light column; otherwise it stretches the last run,
			// so four separated glyphs give four runs.
			if (dark && (runs.isEmpty() || runs.get(runs.size() - 1)[1] < x - 1))
				runs.add(new int[] { x, x });
			else if (dark)
				runs.get(runs.size() - 1)[1] = x;
		}
		assertEquals(4, runs.size());
		// at the centre, at 0.6 of the way to a corner and near the corner: ring, disc, diamond, square
		String[] expected = { "-#-", "##-", "#--", "###" };
		for (int i = 0; i < 4; i++) {
			// half is half the run's width, and top is found by walking down the middle column to
			// its first near-black pixel; the centre is taken to be half a width below that, as
			// for a shape as tall as it is wide. A run from 100 to 199 gives half 49 and cx 149.
			int left = runs.get(i)[0], half = (runs.get(i)[1] - left) / 2, top = 0;
			while (!near(image.getRGB(left + half, top), Color.BLACK))
				top++;
			int cx = left + half, cy = top + half;
			String shape = "";
			// Samples step down and right along the diagonal from the centre: with half 49 the
			// offsets are 0, 29 and 46 pixels, each adding # when near black.
			for (float f : new float[] { 0f, 0.6f, 0.95f })
				shape += near(image.getRGB(cx + (int) (f * half), cy + (int) (f * half)), Color.BLACK) ? "#" : "-";
			assertEquals("glyph " + (char) ('a' + i), expected[i], shape);
		}
	}

	@Test
	public void sectionPrefixesPagesAndTotalsPrintOnEachPage() throws Exception {
		Document document = new Document();
		Template template = new Template();
		// As the expected strings show, %%PR%% is the section prefix, %%SP%% the page within the
		// section in that section's style, %%ST%% the section's page count, and %%CP%% and %%TP%%
		// the page and page count of the whole document.
		template.getElements().add(new PageNumberingLabel("%%PR%%%%SP%% of %%ST%% (%%CP%%/%%TP%%)", 0, 0, 300, 20, Font.getHelvetica(), 10));
		// The first section numbers its two pages a and b, so its second page reads "A-b of b
		// (2/5)"; the second section restarts at 1 in numeric style while %%CP%% keeps counting to
		// 5.
		document.getSections().begin(NumberingStyle.ALPHABETIC_LOWERCASE, "A-", template);
		document.getPages().add(page());
		document.getPages().add(page());
		document.getSections().begin(NumberingStyle.NUMERIC, "B-", template);
		for (int i = 0; i < 3; i++)
			document.getPages().add(page());
		PDDocument pdf = drawn(document);
		String[] expected = { "A-a of b (1/5)", "A-b of b (2/5)", "B-1 of 3 (3/5)", "B-2 of 3 (4/5)", "B-3 of 3 (5/5)" };
		for (int i = 0; i < expected.length; i++)
			assertEquals(expected[i], firstLine(pdf, i + 1));
	}

	@Test
	public void eachDrawToWebOverloadServesThePdfWithItsHeaders() throws Exception {
		HttpServlet servlet = new HttpServlet() {
			@Override
			protected void doGet(HttpServletRequest request, HttpServletResponse response) throws java.io.IOException {
				Document document = document(page());
				// The form query parameter picks one of the four drawToWeb overloads; any value
				// other than 0, 1 or 2 takes the boolean-only overload.
				switch (request.getParameter("form")) {
				case "0": document.drawToWeb(request, response, response.getOutputStream()); break;
				case "1": document.drawToWeb(request, response, response.getOutputStream(), "notes.pdf"); break;
				case "2": document.drawToWeb(request, response, response.getOutputStream(), "notes.pdf", true); break;
				default: document.drawToWeb(request, response, response.getOutputStream(), true);
				}
			}
		};
		// Port 0 lets the system pick a free port, which is read back from the first connector
		// once the server has started.
		Server server = new Server(new InetSocketAddress("localhost", 0));
		ServletContextHandler context = new ServletContextHandler();
		context.addServlet(new ServletHolder(servlet), "/pdf");
		server.setHandler(context);
		server.start();
		try {
			int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
			// Expected Content-Disposition per form: the two forms without a file name answer
			// plain inline, a given name is quoted into the header, and only the overload taking
			// both a name and true answers attachment.
			String[] dispositions = { "inline", "inline; filename=\"notes.pdf\"", "attachment; filename=\"notes.pdf\"", "inline" };
			for (int form = 0; form < 4; form++) {
				HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + port + "/pdf?form=" + form).openConnection();
				assertEquals(200, connection.getResponseCode());
				assertEquals("application/pdf", connection.getContentType());
				assertEquals(dispositions[form], connection.getHeaderField("Content-Disposition"));
				// Forms 0 to 2 must send an Expires header in HTTP date form ending in GMT; the
				// overload given only the boolean must send none.
				if (form < 3)
					assertTrue(connection.getHeaderField("Expires").endsWith(" GMT"));
				else
					assertNull(connection.getHeaderField("Expires"));
				try (InputStream in = connection.getInputStream()) {
					// The body must parse as a PDF of exactly one page, the single page drawn in
					// doGet.
					assertEquals(1, Loader.loadPDF(in.readAllBytes()).getNumberOfPages());
				}
			}
		} finally {
			// Stopping in finally frees the port even when an assertion fails midway.
			server.stop();
		}
	}

	@Test
	public void libraryFontsTextReadsBackThroughTheMerger() throws Throwable {
		// The first string mixes Polish and Czech letters for the Latin-2 encoder and for DejaVu;
		// the second holds typographic quotes, ligatures, a dagger, a dash and an ellipsis for the
		// standard encoder.
		String polish = "Zażółć gęślą jaźń Łódź Příliš žluťoučký kůň", quoted = "‘quote’ “dq” Łł Øø Œœ – † …";
		String[] texts = { labelText(polish, new Helvetica(Encoder.getLatin2())),
				labelText(quoted, new Helvetica((SingleByteEncoder) Encoder.getStandard())), labelText(polish, new OpenTypeFont(DEJAVU)) };
		String[] expected = { polish, quoted, polish };
		// contains rather than equals, so text extracted around the label does not fail the check.
		for (int i = 0; i < texts.length; i++)
			assertTrue(texts[i], texts[i].contains(expected[i]));
	}

	@Test
	public void formFontsOfFieldsAndButtonsNameEachFontOnceAndHoldTheirGlyphs() throws Exception {
		// a label's page before the fields' one; three fields in one OpenTypeFont and a button
		OpenTypeFont dejavu = new OpenTypeFont(DEJAVU);
		Page first = page(), second = page();
		first.getElements().add(new Label("Label text first", 0, 0, 300, 20, dejavu, 12));
		for (int i = 0; i < 3; i++)
			second.getElements().add(field("field" + i, dejavu, "Hello Ärger €5 “quoted” – ™"));
		Button button = new Button("button", 0, 120, 200, 30);
		button.setFont(dejavu);
		button.setLabel("Button QKJ");
		second.getElements().add(button);
		PDDocument pdf = drawn(document(first, second));
		PDResources dr = pdf.getDocumentCatalog().getAcroForm(null).getDefaultResources();
		List<PDFont> fonts = new ArrayList<>(), copies = new ArrayList<>();
		// Splits the AcroForm default resources into PDTrueTypeFont entries and all others;
		// exactly one of each is expected, so three fields and a button on one font must not add a
		// resource per element.
		for (COSName name : dr.getFontNames())
			(dr.getFont(name) instanceof PDTrueTypeFont ? copies : fonts).add(dr.getFont(name));
		assertEquals(1, fonts.size());
		assertEquals(1, copies.size());
		// Counts TrueType font dictionaries across the whole file, so a second copy made for the
		// earlier page label would also fail.
		assertEquals(1, pdf.getDocument().getObjectsByType(COSName.FONT).stream()
				.filter(font -> COSName.TRUE_TYPE.equals(((COSDictionary) font.getObject()).getCOSName(COSName.SUBTYPE))).count());
		// /Length1 equal to the DejaVu file's size shows the form's TrueType copy embeds the whole
		// font program rather than a subset.
		assertEquals(new File(DEJAVU).length(), copies.get(0).getFontDescriptor().getFontFile2().getCOSObject().getInt(COSName.LENGTH1));
		// Each code in codes must report the width at the same index in advances, in the
		// thousandths of an em that PDFBox returns.
		int[] codes = { 0x80, 0x84, 0x85, 0x93, 0x96, 0x97, 0x99 }, advances = { 636, 518, 1000, 518, 500, 1000, 1000 };
		for (int i = 0; i < codes.length; i++)
			assertEquals(advances[i], (int) copies.get(0).getWidth(codes[i]));
		// PDFBox flattens from the widgets' appearance streams, so the extracted text shows those
		// appearances hold the field value and the button label.
		pdf.getDocumentCatalog().getAcroForm(null).flatten();
		String text = text(pdf);
		assertTrue(text, text.contains("Hello Ärger €5 “quoted” – ™") && text.contains("Button QKJ"));
		// flattened: fields in an OpenTypeFont and in Helvetica
		Page page = page();
		page.getElements().add(field("dejavu", dejavu, "Flat Ärger 5"));
		TextField helvetica = field("helvetica", Font.getHelvetica(), "Flat Ärger 5");
		helvetica.setY(40);
		page.getElements().add(helvetica);
		Document document = document(page);
		// With form-wide FLATTEN the library draws both fields into the page itself: both values
		// end up on one text line and no AcroForm is written.
		document.getForm().setOutput(FormOutput.FLATTEN);
		pdf = drawn(document);
		assertTrue(text(pdf).contains("Flat Ärger 5 Flat Ärger 5"));
		assertNull(pdf.getDocumentCatalog().getAcroForm(null));
		// the CJK fonts: named by their /BaseFont in /DA, /DR and the appearance
		Font[] cjk = { Font.getHeiseiMinchoW3(), Font.getHeiseiKakuGothicW5(), Font.getHanyangSystemsGothicMedium(),
				Font.getHanyangSystemsShinMyeongJoMedium(), Font.getMonotypeHeiMedium(), Font.getMonotypeSungLight(),
				Font.getSinoTypeSongLight() };
		String[] names = { "HeiseiMin-W3", "HeiseiKakuGo-W5", "HYGoThic-Medium", "HYSMyeongJo-Medium", "MHei-Medium", "MSung-Light",
				"STSong-Light" };
		for (int i = 0; i < cjk.length; i++) {
			page = page();
			page.getElements().add(field("field", cjk[i], "abc"));
			button = new Button("button", 0, 40, 200, 30);
			button.setFont(cjk[i]);
			button.setLabel("abc");
			page.getElements().add(button);
			pdf = drawn(document(page));
			for (PDAnnotation widget : pdf.getPage(0).getAnnotations()) {
				// Each widget's /DA must start with the base font name used as the resource name,
				// followed by a space, and its appearance stream's first font resource must carry
				// the same name.
				assertTrue(widget.getCOSObject().getString(COSName.DA).startsWith("/" + names[i] + " "));
				assertEquals(names[i], widget.getNormalAppearanceStream().getResources().getFontNames().iterator().next().getName());
			}
			// The AcroForm default resources must list the font under that same name.
			assertEquals(names[i], pdf.getDocumentCatalog().getAcroForm(null).getDefaultResources().getFontNames().iterator().next().getName());
		}
	}

	/**
	 * Builds a 320 by 30 text field at the origin with a 12-point font and the given default
	 * value; callers move it with setY when placing more than one.
	 */
	static TextField field(String name, Font font, String value) {
		TextField field = new TextField(name, 0, 0, 320, 30);
		field.setFont(font);
		field.setFontSize(12);
		field.setDefaultValue(value);
		return field;
	}

	@Test
	public void trueTypeSubsetsKeepTheComponentsOfCompositeGlyphsAfterEmptyGlyphs() throws Exception {
		// U+2801 is a composite glyph right after the empty glyph of U+2800 (at the same 'glyf' offset); Ä after a drawn one
		Page page = page();
		page.getElements().add(new Label("\u2801 Ärger", 0, 0, 400, 20, new OpenTypeFont(DEJAVU), 12));
		PDResources resources = drawn(document(page)).getPage(0).getResources();
		// The unmodified font parsed by FontBox is the reference for every outline comparison.
		TrueTypeFont original = new TTFParser().parse(new RandomAccessReadBufferedFile(DEJAVU));
		// Only the Type 0 font holds the embedded subset; any other font resource is skipped.
		for (COSName name : resources.getFontNames())
			if (resources.getFont(name) instanceof PDType0Font) {
				TrueTypeFont subset = ((PDCIDFontType2) ((PDType0Font) resources.getFont(name)).getDescendantFont()).getTrueTypeFont();
				for (char c : "\u2801Ä".toCharArray()) {
					// Glyph ids from the original cmap are looked up unchanged in the subset, so
					// the subset must keep the original glyph numbering; equal bounding boxes show
					// the composite's component outlines survived.
					int glyph = original.getUnicodeCmapLookup().getGlyphId(c);
					assertEquals(original.getGlyph().getGlyph(glyph).getPath().getBounds2D(),
							subset.getGlyph().getGlyph(glyph).getPath().getBounds2D());
				}
			}
	}

	@Test
	public void courierObliqueUnderlinesLikeCourier() throws Exception {
		Page page = page();
		for (Font font : new Font[] { Font.getCourier(), Font.getCourierOblique() }) {
			// Each label's x is 200 times the number of elements already on the page, putting
			// Courier at 0 and Courier-Oblique at 200.
			Label label = new Label("Under", page.getElements().size() * 200, 0, 200, 20, font, 12);
			label.setUnderline(true);
			page.getElements().add(label);
		}
		// ISO-8859-1 maps each content byte to one char, so the regex sees the stream byte for
		// byte.
		String content = new String(drawn(document(page)).getPage(0).getContents().readAllBytes(), "ISO-8859-1");
		// one line width and one height for both underlines
		Set<String> metrics = new HashSet<>();
		// Captures the last operand before each w (line width) and m (moveto, its y value), tagged
		// by operator; a set of exactly two entries means both underlines share one width and one
		// height.
		for (Matcher operator = Pattern.compile("\\s([\\d.]+) ([wm])\\s").matcher(content); operator.find();)
			metrics.add(operator.group(2) + operator.group(1));
		assertEquals(content, 2, metrics.size());
	}

	@Test
	public void fontsReadTheirFixedValuesAndTheDeltaOfRangeOffsetSegments() throws Exception {
		// DejaVu Sans with an italic angle of -11.5, and its cmap segment from U+2701 given a delta of 1 and glyph ids one less
		ByteBuffer font = ByteBuffer.wrap(Files.readAllBytes(Paths.get(DEJAVU)));
		// Edits a copy of the file's bytes, leaving the file itself as the reference. post keeps
		// italicAngle as 16.16 fixed point at offset 4: -11 * 65536 - 32768 = -753664, which is
		// -11.5 once divided by 65536.
		font.putInt(table(font, "post") + 4, -11 * 65536 - 32768);
		int cmap = table(font, "cmap"), subtable = 0;
		// The cmap header holds its record count at offset 2, then 8-byte records of platform id,
		// encoding id and subtable offset; 0x30001 matches platform 3, encoding 1, and the offset
		// is relative to the cmap start.
		for (int i = 0; i < font.getShort(cmap + 2); i++)
			if (font.getInt(cmap + 4 + i * 8) == 0x30001)
				subtable = cmap + font.getInt(cmap + 8 + i * 8);
		// In a format 4 subtable segCountX2 sits at offset 6 and endCode starts at 14; after a
		// 2-byte pad, startCode starts at 16 + segX2, with idDelta and idRangeOffset following at
		// steps of segX2.
		int segX2 = font.getShort(subtable + 6), starts = subtable + 16 + segX2, seg = starts;
		// Walks the startCode entries until the segment that starts at U+2701; the font must hold
		// such a segment.
		while (font.getChar(seg) != 0x2701)
			seg += 2;
		// seg + segX2 addresses this segment's idDelta; setting it to 1 makes every glyph id the
		// segment yields come out one higher.
		font.putShort(seg + segX2, (short) 1);
		// The glyph-id entry for a segment's start code lies at the idRangeOffset entry's own
		// address plus its value; lowering the next nine ids by one, never below 0, lets the delta
		// restore the original ids for U+2701 through U+2709, U+2708 included.
		for (int i = 0, glyph = seg + 2 * segX2 + font.getChar(seg + 2 * segX2); i < 9; i++, glyph += 2)
			font.putChar(glyph, (char) Math.max(0, font.getChar(glyph) - 1));
		Page page = page();
		// OpenTypeFont takes the patched bytes directly.
		page.getElements().add(new Label("\u2701\u2708", 0, 0, 400, 20, new OpenTypeFont(font.array()), 12));
		PDResources resources = drawn(document(page)).getPage(0).getResources();
		PDCIDFontType2 subset = (PDCIDFontType2) ((PDType0Font) resources.getFont(resources.getFontNames().iterator().next())).getDescendantFont();
		// The descriptor must show -11.5 exactly, so the library has to read both halves of the
		// fixed value.
		assertEquals(-11.5f, subset.getFontDescriptor().getItalicAngle(), 0);
		TrueTypeFont original = new TTFParser().parse(new RandomAccessReadBufferedFile(DEJAVU));
		// Outlines compared by glyph id against the unpatched font show the delta was applied to
		// ids read through idRangeOffset.
		for (char c : "\u2701\u2708".toCharArray()) {
			int glyph = original.getUnicodeCmapLookup().getGlyphId(c);
			assertEquals(original.getGlyph().getGlyph(glyph).getPath().getBounds2D(),
					subset.getTrueTypeFont().getGlyph().getGlyph(glyph).getPath().getBounds2D());
		}
	}

	// the offset of a table in a font file
	static int table(ByteBuffer font, String tag) {
		// The table directory follows the 12-byte offset table as 16-byte records of tag,
		// checksum, offset and length; the tag's four bytes are compared as one int and the
		// record's offset is returned. The tag must be present, as the loop has no bound of its
		// own.
		int entry = 12;
		while (font.getInt(entry) != ByteBuffer.wrap(tag.getBytes()).getInt())
			entry += 16;
		return font.getInt(entry + 8);
	}

	// a PDFBox page whose content shows the strings in the font, read back through the library
	static String shown(PDDocument pdf, PDFont font, String strings) throws Throwable {
		// Adds a page to the given document with the font as resource F1 and content that sets F1
		// at 12 points and shows strings, which must be a literal or hex string operand; the whole
		// document is then serialised and its text extracted by PdfDocument.
		PDPage page = new PDPage();
		pdf.addPage(page);
		page.setResources(new PDResources());
		page.getResources().put(COSName.getPDFName("F1"), font);
		// ISO-8859-1 turns each char of the content into one byte, keeping octal escapes and hex
		// digits as written.
		page.setContents(new PDStream(pdf, new ByteArrayInputStream(("BT /F1 12 Tf 50 700 Td " + strings + " Tj ET").getBytes("ISO-8859-1"))));
		return new PdfDocument(bytes(pdf)).getText();
	}

	@Test
	public void outsideFontsTextReadsBackThroughTheMerger() throws Throwable {
		COSDictionary differences = new COSDictionary();
		// Differences maps code 65 to Aogonek and the next code, 66, to Lslash, then restarts at
		// 200 for zcaron; in "(ABC\310)" A and B become Ą and Ł, C is left alone and octal 310,
		// which is 200, becomes ž.
		differences.setItem(COSName.DIFFERENCES, new COSArray(Arrays.asList(COSInteger.get(65), COSName.getPDFName("Aogonek"),
				COSName.getPDFName("Lslash"), COSInteger.get(200), COSName.getPDFName("zcaron"))));
		// The encodings pair by index with strings and expected; the two MacRoman cases cover a
		// literal string with octal escapes and a hex string.
		COSBase[] encodings = { differences, COSName.WIN_ANSI_ENCODING, COSName.MAC_ROMAN_ENCODING, COSName.MAC_ROMAN_ENCODING };
		String[] strings = { "(ABC\\310)", "<50726963652080352093636166E994>", "(caf\\216 na\\225ve)", "<6361668E>" };
		String[] expected = { "ĄŁCž", "Price €5 “café”", "café naïve", "café" };
		for (int i = 0; i < strings.length; i++) {
			// Each case gets its own font object and document, with /Encoding written straight
			// into the font dictionary.
			PDType1Font helvetica = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
			helvetica.getCOSObject().setItem(COSName.ENCODING, encodings[i]);
			String text = shown(new PDDocument(), helvetica, strings[i]);
			assertTrue(text, text.contains(expected[i]));
		}
		PDDocument pdf = new PDDocument();
		// A simple TrueType font loaded from DejaVu with WinAnsi encoding checks hex codes read
		// through a TrueType font.
		String text = shown(pdf, PDTrueTypeFont.load(pdf, new File(DEJAVU), WinAnsiEncoding.INSTANCE), "<48656C6C6F20636166E9>");
		assertTrue(text, text.contains("Hello café"));
		text = composite("Żółw ĄŁ");
		assertTrue(text, text.contains("Żółw ĄŁ"));
		// a ToUnicode map read before the font's /Encoding, é not in it; a map of three-byte codes, the string's last
		// code cut short; an empty string first, the next words a fraction of a point higher
		String map = "begincmap\n1 begincodespacerange\n<00> <FF>\nendcodespacerange\n2 beginbfchar\n<41> <0041>\n<42> <0042>\nendbfchar\nendcmap";
		// Each case holds the font dictionary's remaining keys, the map stream, the string operand
		// and the expected text. The map covers only A and B in a one-byte codespace. In the
		// fourth case replaceAll widens every two-digit code to six digits, so <41> becomes
		// <000041>, and the string holds two whole three-byte codes and one trailing byte. The
		// last font has no /ToUnicode key, and its string starts with an empty Tj.
		String[][] cases = { { "TrueType /BaseFont /Arial /ToUnicode 7 0 R /Encoding /WinAnsiEncoding", map, "(A caf\\351)", "A café" },
				{ "Type1 /BaseFont /Helvetica /ToUnicode 7 0 R /Encoding /WinAnsiEncoding", map, "(A caf\\351)", "A café" },
				{ "Type3 /ToUnicode 7 0 R", map, "(A caf\\351)", "A café" },
				{ "Type1 /BaseFont /Helvetica /ToUnicode 7 0 R", map.replaceAll("<(\\w\\w)>", "<0000$1>"), "(\\000\\000A\\000\\000B\\000)", "AB" },
				{ "Type1 /BaseFont /Helvetica", map, "() Tj 0 0.5 Td (Dear)", "Dear" } };
		for (String[] c : cases) {
			// The operand may carry further operators, as in the last case, where it closes one Tj
			// and moves 0.5 up before showing "Dear".
			String content = "BT /F1 12 Tf 50 700 Td " + c[2] + " Tj ET";
			// The bodies follow the order their references count them: catalog, an empty
			// dictionary, the page tree (3 0 R), the page (4 0 R), the content (5 0 R), the font
			// (6 0 R) and the map (7 0 R); /Length uses content.length(), which equals the byte
			// count because the content is ASCII.
			text = new PdfDocument(handMade("/Filter /FlateDecode", 1, "<< /Type /Catalog /Pages 3 0 R >>", "<< >>", "<< /Type /Pages /Kids [4 0 R] /Count 1 >>",
					"<< /Type /Page /Parent 3 0 R /MediaBox [0 0 612 792] /Contents 5 0 R /Resources << /Font << /F1 6 0 R >> >> >>",
					"<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream", "<< /Type /Font /Subtype /" + c[0] + " >>",
					"<< /Length " + c[1].length() + " >>\nstream\n" + c[1] + "\nendstream")).getText();
			assertTrue(text, text.contains(c[3]));
		}
	}
}
