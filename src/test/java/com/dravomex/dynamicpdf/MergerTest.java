/*
 * Tests of reading existing PDF files with PdfDocument and of reusing them through MergeDocument
 * or imported pages. Source files are built with PDFBox (pdfbox, composite, line, tagged, form) or
 * written byte by byte (handMade); they are read back, often merged and drawn, and the result is
 * inspected with PDFBox. The cases cover outlines and named destinations, RC4 and AES encryption,
 * incremental updates, text from simple and composite fonts, damaged cross-references, page boxes
 * and rotation, attachments and XMP metadata, structure trees, form fields, article threads and
 * cross-reference streams with predictors. bytes saves and closes the PDFBox document it is given,
 * so that document can't be used after the call.
 */
package com.dravomex.dynamicpdf;

import static com.dravomex.dynamicpdf.LibraryJobsTest.*;
import static org.bouncycastle.util.Arrays.concatenate;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dravomex.dynamicpdf.cryptography.Aes128Security;
import com.dravomex.dynamicpdf.cryptography.Aes256Security;
import com.dravomex.dynamicpdf.cryptography.RC440Security;
import com.dravomex.dynamicpdf.merger.ImportedPage;
import com.dravomex.dynamicpdf.merger.ImportedPageArea;
import com.dravomex.dynamicpdf.merger.ImportedPageData;
import com.dravomex.dynamicpdf.merger.MergeDocument;
import com.dravomex.dynamicpdf.merger.MergeOptions;
import com.dravomex.dynamicpdf.merger.MergerException;
import com.dravomex.dynamicpdf.merger.PdfDocument;
import com.dravomex.dynamicpdf.merger.PdfOutlineList;
import com.dravomex.dynamicpdf.merger.forms.PdfTextField;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.pageelements.Label;
import com.dravomex.dynamicpdf.pageelements.Link;
import com.dravomex.dynamicpdf.pageelements.forms.TextField;
import com.dravomex.dynamicpdf.text.OpenTypeFont;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSString;
import org.apache.pdfbox.pdfwriter.compress.CompressParameters;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentNameDictionary;
import org.apache.pdfbox.pdmodel.PDEmbeddedFilesNameTreeNode;
import org.apache.pdfbox.pdmodel.PDJavascriptNameTreeNode;
import org.apache.pdfbox.pdmodel.PDDestinationNameTreeNode;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDMetadata;
import org.apache.pdfbox.pdmodel.common.PDNumberTreeNode;
import org.apache.pdfbox.pdmodel.common.PDStream;
import org.apache.pdfbox.pdmodel.common.filespecification.PDComplexFileSpecification;
import org.apache.pdfbox.pdmodel.common.filespecification.PDEmbeddedFile;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.common.COSObjectable;
import org.apache.pdfbox.pdmodel.documentinterchange.logicalstructure.PDObjectReference;
import org.apache.pdfbox.pdmodel.documentinterchange.logicalstructure.PDParentTreeValue;
import org.apache.pdfbox.pdmodel.documentinterchange.logicalstructure.PDStructureElement;
import org.apache.pdfbox.pdmodel.documentinterchange.logicalstructure.PDStructureTreeRoot;
import org.apache.pdfbox.pdmodel.documentinterchange.markedcontent.PDPropertyList;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.pdfbox.pdmodel.graphics.form.PDFormXObject;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDNamedDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionJavaScript;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceDictionary;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceStream;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDButton;
import org.apache.pdfbox.pdmodel.interactive.form.PDCheckBox;
import org.apache.pdfbox.pdmodel.interactive.form.PDPushButton;
import org.apache.pdfbox.pdmodel.interactive.form.PDRadioButton;
import org.apache.pdfbox.pdmodel.interactive.form.PDTextField;
import org.apache.pdfbox.pdmodel.interactive.pagenavigation.PDThreadBead;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;
import org.junit.Test;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.zip.DeflaterOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

public class MergerTest {

	// a PDFBox document with a line of text on each of its pages
	static PDDocument pdfbox(PDRectangle... sizes) throws Exception {
		PDDocument pdf = new PDDocument();
		for (int i = 0; i < sizes.length; i++) {
			PDPage page = new PDPage(sizes[i]);
			pdf.addPage(page);
			try (PDPageContentStream content = new PDPageContentStream(pdf, page)) {
				content.beginText();
				content.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 12);
				// Each page's text starts 50 points right of and 100 points above the lower-left
				// corner and reads "Page n", with n counting from 1; several tests look for those
				// words.
				content.newLineAtOffset(50, 100);
				content.showText("Page " + (i + 1));
				content.endText();
			}
		}
		return pdf;
	}

	/**
	 * This is a fixed system path, so the tests that load it need the font file installed there.
	 */
	static final String DEJAVU = "/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf";

	// a PDFBox page showing the words in DejaVu Sans as a composite (Type0, Identity-H) font
	static String composite(String words) throws Throwable {
		PDDocument pdf = new PDDocument();
		PDPage page = new PDPage();
		pdf.addPage(page);
		try (PDPageContentStream content = new PDPageContentStream(pdf, page)) {
			content.beginText();
			// Loading the font from a file embeds it as a Type0 font, so showText writes two-byte
			// glyph codes rather than character codes.
			content.setFont(PDType0Font.load(pdf, new File(DEJAVU)), 12);
			content.newLineAtOffset(50, 700);
			content.showText(words);
			content.endText();
		}
		// The saved bytes are read back by the library's own PdfDocument, so the result shows how
		// it decodes Identity-H codes, not how PDFBox does.
		return new PdfDocument(bytes(pdf)).getText();
	}

	/**
	 * Draws the words with the given font in a label on a fresh page, then extracts them again
	 * through PdfDocument.
	 */
	static String labelText(String words, Font font) throws Throwable {
		Page page = page();
		page.getElements().add(new Label(words, 0, 0, 400, 20, font, 12));
		return new PdfDocument(document(page).draw()).getText();
	}

	static byte[] bytes(PDDocument pdf) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		pdf.save(out);
		// The document is closed here, after saving, so callers pass only documents they no longer
		// need.
		pdf.close();
		return out.toByteArray();
	}

	@Test
	public void outlinesReadFromAPdfGiveTheirPages() throws Exception {
		PDDocument pdf = pdfbox(PDRectangle.LETTER, PDRectangle.LETTER, PDRectangle.LETTER);
		PDDocumentOutline outline = new PDDocumentOutline();
		pdf.getDocumentCatalog().setDocumentOutline(outline);
		// Items point at page indexes 0, 2 and 1 in that order, so the one-based page numbers read
		// back should be 1, 3 and 2.
		for (int page : new int[] { 0, 2, 1 }) {
			PDOutlineItem item = new PDOutlineItem();
			item.setTitle("To " + page + (page == 2 ? " ☀" : "")); // PDFBox writes this one as UTF-16
			item.setDestination(pdf.getPage(page));
			outline.addLast(item);
		}
		// the last outline goes to page 2 through a named destination
		PDPageFitDestination named = new PDPageFitDestination();
		named.setPage(pdf.getPage(1));
		PDDestinationNameTreeNode dests = new PDDestinationNameTreeNode();
		dests.setNames(Collections.singletonMap("second", named));
		PDDocumentNameDictionary names = new PDDocumentNameDictionary(pdf.getDocumentCatalog());
		names.setDests(dests);
		pdf.getDocumentCatalog().setNames(names);
		// The last item's destination becomes the name, which leads to the same page index 1. The
		// expected number 2 therefore holds only if the name is resolved through the Dests tree.
		outline.getLastChild().setDestination(new PDNamedDestination("second"));
		PdfOutlineList outlines = new PdfDocument(bytes(pdf)).getOutlines();
		assertEquals(3, outlines.size());
		// This title holds a character outside Latin-1, so reading it back checks UTF-16 text
		// strings.
		assertEquals("To 2 ☀", outlines.getPdfOutline(1).getText());
		assertArrayEquals(new int[] { 1, 3, 2 }, new int[] { outlines.getPdfOutline(0).getTargetPageNumber(),
				outlines.getPdfOutline(1).getTargetPageNumber(), outlines.getPdfOutline(2).getTargetPageNumber() });
	}

	// keyBits 128 is RC4 unless AES is asked for, 256 is AES-256; a compressed file keeps its Info
	// in an object stream and its trailer in a cross-reference stream, an uncompressed one not
	static void encryptedPdfReadsAndMerges(int keyBits, boolean aes, boolean compressed) throws Exception {
		PDDocument source = pdfbox(PDRectangle.LETTER, PDRectangle.LETTER);
		source.getDocumentInformation().setTitle("A year of diary pages");
		// The user password is empty, so the reader can open the file without being given any
		// password.
		StandardProtectionPolicy policy = new StandardProtectionPolicy("owner", "", new AccessPermission());
		policy.setEncryptionKeyLength(keyBits);
		policy.setPreferAES(aes);
		source.protect(policy);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The two save modes change where the encrypted Info and trailer sit, as the comment above
		// says, so both layouts get read.
		source.save(out, compressed ? CompressParameters.DEFAULT_COMPRESSION : CompressParameters.NO_COMPRESSION);
		source.close();
		PdfDocument read = new PdfDocument(out.toByteArray());
		// The title is stored as an encrypted string, so matching it shows that strings decrypt;
		// the page text checked below shows that content streams decrypt too.
		assertEquals("A year of diary pages", read.getTitle());
		try (PDDocument pdf = drawn(new MergeDocument(read))) {
			assertEquals(2, pdf.getNumberOfPages());
			assertArrayEquals(new String[] { "Page 1", "Page 2" }, new String[] { firstLine(pdf, 1), firstLine(pdf, 2) });
		}
	}

	@Test
	public void rc4AndAesEncryptedPdfsReadAndMergeWithTheirText() throws Exception {
		// Five combinations: RC4-128 compressed and uncompressed, AES-128 uncompressed, and
		// AES-256 compressed and uncompressed.
		encryptedPdfReadsAndMerges(128, false, true);
		encryptedPdfReadsAndMerges(128, false, false);
		encryptedPdfReadsAndMerges(128, true, false);
		encryptedPdfReadsAndMerges(256, true, true);
		encryptedPdfReadsAndMerges(256, true, false);
		// the Info object (3) given generation 10, its title encrypted with that generation's key
		PDDocument source = new PDDocument();
		source.addPage(new PDPage());
		source.getDocumentInformation().setTitle("Diary");
		StandardProtectionPolicy policy = new StandardProtectionPolicy("owner", "", new AccessPermission());
		policy.setEncryptionKeyLength(128);
		source.protect(policy);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		source.save(out, CompressParameters.NO_COMPRESSION);
		COSString title = new COSString("Diary");
		// encryptString works on the title in place, using the key for object 3 at generation 10,
		// which differs from the generation-0 key the save used.
		Loader.loadPDF(out.toByteArray()).getEncryption().getSecurityHandler().encryptString(title, 3, 10);
		// The object header is renamed to generation 10, and the saved title, hex or literal with
		// escapes, is swapped for the new hex string. The title reads back only if the key is
		// derived from the generation found in the file.
		String file = out.toString("ISO-8859-1").replace("3 0 obj\n", "3 10 obj").replaceFirst("/Title (<\\w+>|\\((\\\\.|[^\\\\)])*\\))", "/Title <" + title.toHexString() + ">");
		assertEquals("Diary", new PdfDocument(file.getBytes("ISO-8859-1")).getTitle());
		// a 40-bit RC4 key of revision 3 under V 2 (PDFBox writes V 1)
		source = new PDDocument();
		source.addPage(new PDPage());
		source.getDocumentInformation().setTitle("Diary");
		// The same policy object is reused, now with a 40-bit key.
		policy.setEncryptionKeyLength(40);
		source.protect(policy);
		out.reset();
		source.save(out, CompressParameters.NO_COMPRESSION);
		// Only the /V entry is changed; the rest of the encryption dictionary stays as PDFBox
		// wrote it.
		assertEquals("Diary", new PdfDocument(out.toString("ISO-8859-1").replace("/V 1", "/V 2").getBytes("ISO-8859-1")).getTitle());
	}

	// an incremental save appends the changed Info and page tree with a second cross-reference
	// section, whose trailer's /Prev points to the first
	@Test
	public void anIncrementallyUpdatedPdfReadsWithTheUpdatesObjects() throws Throwable {
		PDDocument source = pdfbox(PDRectangle.LETTER);
		source.getDocumentInformation().setTitle("Old title");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		source.save(out, CompressParameters.NO_COMPRESSION);
		PDDocument pdf = Loader.loadPDF(out.toByteArray());
		pdf.getDocumentInformation().setTitle("New title");
		// saveIncremental writes only objects marked as updated, so these flags put the new Info
		// and page tree into the appended section.
		pdf.getDocumentInformation().getCOSObject().setNeedToBeUpdated(true);
		// The imported page is the second page of a fresh document, so its text is "Page 2".
		pdf.importPage(pdfbox(PDRectangle.LETTER, PDRectangle.LETTER).getPage(1));
		pdf.getPages().getCOSObject().setNeedToBeUpdated(true);
		out.reset();
		pdf.saveIncremental(out);
		PdfDocument read = new PdfDocument(out.toByteArray());
		// Reading "New title" shows that objects in the later section take the place of their
		// earlier copies.
		assertEquals("New title", read.getTitle());
		String text = read.getText();
		assertTrue(text, text.replaceAll("\\s+", " ").contains("Page 1 Page 2"));
	}

	@Test
	public void aFieldOfAnRc4OrAesEncryptedFormIsFoundByItsNameAndFilled() throws Exception {
		// Each of the three securities is built with the same two passwords, one of them empty.
		for (Security security : new Security[] { new RC440Security("", "owner"), new Aes128Security("", "owner"), new Aes256Security("", "owner") }) {
			Page page = page();
			TextField city = new TextField("city", 0, 0, 200, 20);
			city.setDefaultValue("Bergen");
			page.getElements().add(city);
			Document document = document(page);
			document.setAuthor("Mira Rose");
			document.setSecurity(security);
			PdfDocument read = new PdfDocument(document.draw());
			// The author is read from the encrypted Info dictionary, so this checks string
			// decryption before any merging.
			assertEquals("Mira Rose", read.getAuthor());
			MergeDocument merged = new MergeDocument(read);
			// The field is looked up by name in the merged form; the value set here must reach the
			// AcroForm of the drawn output.
			merged.getForm().getFields().getFormField("city").setValue("Oslo");
			try (PDDocument pdf = drawn(merged)) {
				assertEquals("Oslo", pdf.getDocumentCatalog().getAcroForm().getField("city").getValueAsString());
			}
		}
		// a text field without a default value (/DV) reads an empty one
		for (Object field : new PdfDocument(form()).getForm().getFields())
			if (field instanceof PdfTextField)
				assertEquals("", ((PdfTextField) field).getDefaultValue());
	}

	@Test
	public void anAes256Revision5FileOpensWithItsEmptyOwnerPassword() throws Exception {
		// made by hand: user password "user", owner password empty, an 8-byte validation and key salt each
		byte[] fileKey = new byte[32], salts = "uValSaltuKeySaltoValSaltoKeySalt".getBytes("ISO-8859-1");
		Arrays.fill(fileKey, (byte) 7);
		MessageDigest sha = MessageDigest.getInstance("SHA-256");
		byte[] user = "user".getBytes("ISO-8859-1");
		// U is the SHA-256 of the password and the 8-byte user validation salt, followed by both
		// user salts: 32 + 16 = 48 bytes.
		byte[] u = concatenate(sha.digest(concatenate(user, Arrays.copyOfRange(salts, 0, 8))), Arrays.copyOfRange(salts, 0, 16));
		// O hashes the empty owner password, that is only the owner validation salt plus the
		// 48-byte U, then appends both owner salts.
		byte[] o = concatenate(sha.digest(concatenate(Arrays.copyOfRange(salts, 16, 24), u)), Arrays.copyOfRange(salts, 16, 32));
		Cipher aes = Cipher.getInstance("AES/CBC/NoPadding");
		// UE is the file key encrypted under the SHA-256 of password plus user key salt, in
		// AES-CBC with no padding; 32 bytes are exactly two AES blocks.
		aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(sha.digest(concatenate(user, Arrays.copyOfRange(salts, 8, 16))), "AES"), new IvParameterSpec(new byte[16]));
		byte[] ue = aes.doFinal(fileKey);
		// OE is made the same way, with the owner key salt and U in place of the user password and
		// salt.
		aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(sha.digest(concatenate(Arrays.copyOfRange(salts, 24, 32), u)), "AES"), new IvParameterSpec(new byte[16]));
		byte[] oe = aes.doFinal(fileKey);
		Cipher strings = Cipher.getInstance("AES/CBC/PKCS5Padding");
		strings.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(fileKey, "AES"), new IvParameterSpec(new byte[16]));
		// An encrypted string is its 16-byte IV followed by the AES-CBC ciphertext with PKCS#5
		// padding: 5 bytes of "Diary" pad to one 16-byte block, 32 bytes in all.
		byte[] title = concatenate(new byte[16], strings.doFinal("Diary".getBytes("ISO-8859-1")));
		HexFormat hex = HexFormat.of();
		// Objects are numbered in argument order: 1 Catalog, 2 Info, 3 Pages, 4 Page, 5 the
		// encryption dictionary. The first argument goes into the cross-reference stream's
		// dictionary, which serves as the trailer.
		byte[] file = handMade("/Filter /FlateDecode /Encrypt 5 0 R /ID [<00> <00>]", 1, "<< /Type /Catalog /Pages 3 0 R >>",
				"<< /Title <" + hex.formatHex(title) + "> >>", "<< /Type /Pages /Kids [4 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 3 0 R /MediaBox [0 0 612 792] >>",
				"<< /Filter /Standard /V 5 /R 5 /Length 256 /CF << /StdCF << /CFM /AESV3 /AuthEvent /DocOpen /Length 32 >> >>"
						+ " /StmF /StdCF /StrF /StdCF /P -4 /O <" + hex.formatHex(o) + "> /U <" + hex.formatHex(u) + "> /OE <"
						+ hex.formatHex(oe) + "> /UE <" + hex.formatHex(ue) + "> >>");
		// No user password is supplied and the user password isn't empty, so the title decrypts
		// only if the file key is recovered from O and OE with the empty owner password.
		assertEquals("Diary", new PdfDocument(file).getTitle());
		// without /StrF its strings are Identity, a mix the reader refuses, not read with the StrF of the file before
		try {
			// "/StrF /StdCF" is 5 + 1 + 6 = 12 characters, replaced by 12 spaces so that every
			// object offset in the cross-reference stream stays valid.
			new PdfDocument(new String(file, "ISO-8859-1").replace("/StrF /StdCF", "            ").getBytes("ISO-8859-1"));
			fail();
		} catch (MergerException expected) {
		}
	}

	@Test
	public void textOfALibraryDrawnPageComesBackInOrder() throws Throwable {
		Page page = page();
		page.getElements().add(new Label("Dear diary", 0, 0, 300, 20, Font.getHelvetica(), 12));
		page.getElements().add(new Label("it rained today", 0, 40, 300, 20, Font.getTimesRoman(), 12));
		// Page numbers in PdfDocument start at 1.
		String text = new PdfDocument(document(page).draw()).getPage(1).getText();
		assertTrue(text, text.replaceAll("\\s+", " ").contains("Dear diary it rained today"));
		// and a PDFBox document's pages, placed by Td, in page order
		text = new PdfDocument(bytes(pdfbox(PDRectangle.LETTER, PDRectangle.LETTER))).getText();
		assertTrue(text, text.replaceAll("\\s+", " ").contains("Page 1 Page 2"));
		// a second page with a form XObject in its resources and no content stream
		PDDocument two = pdfbox(PDRectangle.LETTER, PDRectangle.LETTER);
		// The second page loses its /Contents and gains an empty form XObject in its resources;
		// reading must still succeed and keep the first page's text.
		two.getPage(1).getCOSObject().removeItem(COSName.CONTENTS);
		two.getPage(1).getResources().add(new PDFormXObject(new PDStream(two)));
		assertTrue(new PdfDocument(bytes(two)).getText().contains("Page 1"));
		// a content stream that ends with its form XObject's Do, no white space after it
		PDDocument ends = pdfbox(PDRectangle.LETTER);
		COSName form = ends.getPage(0).getResources().add(new PDFormXObject(new PDStream(ends)));
		// The whole content stream is "/Name Do", so the parser reaches the end of the stream
		// right after the operator.
		ends.getPage(0).setContents(new PDStream(ends, new ByteArrayInputStream(("/" + form.getName() + " Do").getBytes())));
		new PdfDocument(bytes(ends)).getText(); // reads, as with white space after the Do
	}

	@Test
	public void textOfCompositeFontPagesComesBack() throws Throwable {
		String words = "Hello TrueType world, second words here";
		// The TrueType font at DEJAVU is embedded by the library itself, so extraction must map
		// its glyph codes back to characters.
		String text = labelText(words, new OpenTypeFont(DEJAVU));
		assertTrue(text, text.contains(words));
		words = "\u65e5\u672c\u8a9e\u306e\u6587\u7ae0\u3067\u3059";
		// Text outside Latin-1, drawn in a CJK font, which the reader decodes through that font's
		// encoding.
		text = labelText(words, Font.getHeiseiMinchoW3());
		assertTrue(text, text.contains(words));
		text = composite("Hello composite world");
		assertTrue(text, text.contains("Hello composite world"));
		// a font whose ToUnicode CMap has no codespacerange section
		String cmap = "begincmap 1 beginbfrange <20> <7E> <0020> endbfrange endcmap", content = "BT /F1 12 Tf 50 700 Td (No code space) Tj ET";
		// Objects are 1 Catalog, 2 Info, 3 Pages, 4 Page, 5 content, 6 font and 7 the CMap stream.
		text = new PdfDocument(handMade("/Filter /FlateDecode", 1, "<< /Type /Catalog /Pages 3 0 R >>", "<< >>", "<< /Type /Pages /Kids [4 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 3 0 R /MediaBox [0 0 612 792] /Contents 5 0 R /Resources << /Font << /F1 6 0 R >> >> >>",
				"<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
				"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /ToUnicode 7 0 R >>",
				"<< /Length " + cmap.length() + " >>\nstream\n" + cmap + "\nendstream")).getText();
		assertTrue(text, text.contains("No code space"));
	}

	// DejaVu's glyph for "y" is 005C, written as an escaped backslash in a literal string
	@Test
	public void compositeCodesWithABackslashByteComeBackWhole() throws Throwable {
		String text = composite("Hello Typo world");
		assertTrue(text, text.contains("Hello Typo world"));
		// The shortest string with the glyph, so the escaped backslash byte comes close to the end
		// of the literal.
		text = composite("Ty");
		assertTrue(text, text.contains("Ty"));
	}

	@Test
	public void literalStringEscapesAreResolved() throws Throwable {
		PDDocument pdf = new PDDocument();
		PDPage page = new PDPage();
		pdf.addPage(page);
		page.setResources(new PDResources());
		page.getResources().put(COSName.getPDFName("F1"), new PDType1Font(Standard14Fonts.FontName.HELVETICA));
		// The Java literal yields the PDF escapes \\, \( and \), and \101. Octal 101 is 64 + 1 =
		// 65, the code for "A".
		String content = "BT /F1 12 Tf 72 700 Td (back\\\\slash here and \\(paren\\) and octal \\101 end) Tj ET";
		page.setContents(new PDStream(pdf, new ByteArrayInputStream(content.getBytes("ISO-8859-1"))));
		String text = new PdfDocument(bytes(pdf)).getText();
		assertTrue(text, text.contains("back\\slash here and (paren) and octal A end"));
	}

	// a damaged file whose /Prev points back to the section it is in
	@Test(timeout = 20000)
	public void aTrailerWhosePreviousSectionIsItselfIsReadOnce() throws Throwable {
		Page page = page();
		page.getElements().add(new Label("Read once", 0, 0, 300, 20, Font.getHelvetica(), 12));
		String file = new String(document(page).draw(), "ISO-8859-1");
		// The number after the last startxref is the offset of the final cross-reference section;
		// inserting it as /Prev makes that section point back to itself. The timeout turns an
		// endless loop into a failure.
		String start = file.substring(file.lastIndexOf("startxref") + 9).trim().split("\\s")[0];
		file = file.replaceFirst("trailer\\s*<<", "trailer<</Prev " + start);
		String text = new PdfDocument(file.getBytes("ISO-8859-1")).getText();
		assertTrue(text, text.contains("Read once"));
	}

	@Test
	public void mergedPagesKeepTheirSizeAndRotation() throws Exception {
		PDDocument source = pdfbox(PDRectangle.A4, new PDRectangle(595, 420), PDRectangle.A5);
		source.getPage(2).setRotation(90);
		try (PDDocument pdf = drawn(new MergeDocument(new PdfDocument(bytes(source))))) {
			// A4 is about 595.28 by 841.89 points and A5 about 419.53 by 595.28. The rotated third
			// page keeps its portrait MediaBox, and its 90 degrees are kept as /Rotate.
			float[][] sizes = { { 595.28f, 841.89f }, { 595, 420 }, { 419.53f, 595.28f } };
			for (int i = 0; i < 3; i++) {
				PDRectangle box = pdf.getPage(i).getMediaBox();
				assertArrayEquals(sizes[i], new float[] { box.getWidth(), box.getHeight() }, 0.5f);
			}
			assertArrayEquals(new int[] { 0, 0, 90 }, new int[] { pdf.getPage(0).getRotation(),
					pdf.getPage(1).getRotation(), pdf.getPage(2).getRotation() });
		}
		// a page imported with a margin keeps its source page's size
		try (PDDocument pdf = drawn(document(new ImportedPage(new PdfDocument(bytes(pdfbox(PDRectangle.A5))).getPage(1), 20)))) {
			PDRectangle box = pdf.getPage(0).getMediaBox();
			assertArrayEquals(new float[] { 419.53f, 595.28f }, new float[] { box.getWidth(), box.getHeight() }, 0.5f);
		}
	}

	@Test
	public void aMergedFileKeepsItsAttachedFileAndItsXmpMetadataUnderNewSecurity() throws Exception {
		PDDocument source = pdfbox(PDRectangle.LETTER);
		PDComplexFileSpecification spec = new PDComplexFileSpecification();
		spec.setFileUnicode("readme.txt");
		spec.setEmbeddedFile(new PDEmbeddedFile(source, new ByteArrayInputStream("attached text\n".getBytes("UTF-8"))));
		PDEmbeddedFilesNameTreeNode files = new PDEmbeddedFilesNameTreeNode();
		files.setNames(Collections.singletonMap("readme.txt", spec));
		PDDocumentNameDictionary names = new PDDocumentNameDictionary(source.getDocumentCatalog());
		names.setEmbeddedFiles(files);
		// The dictionary names a JavaScript action but has no /JS entry; the assert below expects
		// that missing script to read as an empty string.
		COSDictionary action = new COSDictionary(); // a script action without its script
		action.setName(COSName.S, "JavaScript");
		PDJavascriptNameTreeNode scripts = new PDJavascriptNameTreeNode();
		scripts.setNames(Collections.singletonMap("empty", new PDActionJavaScript(action)));
		names.setJavascript(scripts);
		source.getDocumentCatalog().setNames(names);
		String xmp = "<x:xmpmeta xmlns:x='adobe:ns:meta/'><rdf:RDF xmlns:rdf='http://www.w3.org/1999/02/22-rdf-syntax-ns#'>"
				+ "<rdf:Description xmlns:dc='http://purl.org/dc/elements/1.1/' xmlns:xmp='http://ns.adobe.com/xap/1.0/'>"
				+ "<dc:title>Harbour report</dc:title><xmp:ModifyDate>2020-01-01T00:00:00Z</xmp:ModifyDate></rdf:Description></rdf:RDF></x:xmpmeta>";
		source.getDocumentCatalog().setMetadata(new PDMetadata(source, new ByteArrayInputStream(xmp.getBytes("UTF-8"))));
		// getAll is passed so that attachments and metadata are carried into the merge.
		MergeDocument document = new MergeDocument(new PdfDocument(bytes(source)), MergeOptions.getAll());
		document.setSecurity(new HighSecurity("owner", "")); // RC4 has no crypt filters: the metadata is encrypted too
		assertEquals("", document.getJavaScripts().getDocumentJavaScript(0).getJavaScript());
		try (PDDocument pdf = drawn(document)) {
			PDComplexFileSpecification merged = pdf.getDocumentCatalog().getNames().getEmbeddedFiles().getNames().values().iterator().next();
			assertEquals("attached text\n", new String(merged.getEmbeddedFile().toByteArray(), "UTF-8"));
			org.w3c.dom.Document metadata = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(pdf.getDocumentCatalog().getMetadata().createInputStream());
			assertEquals("Harbour report", metadata.getElementsByTagName("dc:title").item(0).getTextContent());
			// dc:title is kept from the source, but the modify date is rewritten, so it no longer
			// starts with the source's year.
			assertFalse(metadata.getElementsByTagName("xmp:ModifyDate").item(0).getTextContent().startsWith("2020"));
		}
		// metadata that is not well-formed XML is kept as it stands
		source = pdfbox(PDRectangle.LETTER);
		// Replacing "report" with "& Sons" leaves a bare ampersand, so the XML no longer parses;
		// the merge must copy these bytes unchanged.
		source.getDocumentCatalog().setMetadata(new PDMetadata(source, new ByteArrayInputStream(xmp.replace("report", "& Sons").getBytes("UTF-8"))));
		try (PDDocument pdf = drawn(new MergeDocument(new PdfDocument(bytes(source)), MergeOptions.getAll()))) {
			assertTrue(new String(pdf.getDocumentCatalog().getMetadata().toByteArray(), "UTF-8").contains("<dc:title>Harbour & Sons<"));
		}
	}

	// a two-page tagged file: Document with H1 (page 1) and P (page 2), each the page's marked content MCID 0
	static byte[] tagged() throws Exception {
		PDDocument source = new PDDocument();
		PDStructureTreeRoot root = new PDStructureTreeRoot();
		source.getDocumentCatalog().setStructureTreeRoot(root);
		PDStructureElement document = new PDStructureElement("Document", root);
		root.appendKid(document);
		Map<Integer, COSObjectable> parents = new HashMap<Integer, COSObjectable>();
		for (int i = 0; i < 2; i++) {
			PDPage page = new PDPage();
			source.addPage(page);
			// StructParents i is page i's key in the parent tree built below.
			page.setStructParents(i);
			PDStructureElement element = new PDStructureElement(i == 0 ? "H1" : "P", document);
			element.setPage(page);
			// appendKid(0) records MCID 0 as the element's content, matching the marked-content
			// sequence written to the page.
			element.appendKid(0);
			document.appendKid(element);
			try (PDPageContentStream content = new PDPageContentStream(source, page)) {
				COSDictionary mcid = new COSDictionary();
				mcid.setInt(COSName.MCID, 0);
				content.beginMarkedContent(COSName.getPDFName(element.getStructureType()), PDPropertyList.create(mcid));
				content.endMarkedContent();
			}
			// A page's parent-tree value is an array indexed by MCID, so the element sits at
			// position 0 for MCID 0.
			COSArray onPage = new COSArray(Collections.singletonList(element));
			parents.put(i, onPage);
		}
		PDNumberTreeNode parentTree = new PDNumberTreeNode(PDParentTreeValue.class);
		parentTree.setNumbers(parents);
		root.setParentTree(parentTree);
		return bytes(source);
	}

	@Test
	public void mergedTaggedFilesKeepTheirStructureTree() throws Exception {
		// The same tagged file is merged twice, so the tree must hold two Document elements, each
		// with its own pages.
		MergeDocument merged = new MergeDocument(new PdfDocument(tagged()), MergeOptions.getAll());
		merged.append(new PdfDocument(tagged()), MergeOptions.getAll());
		try (PDDocument pdf = drawn(merged)) {
			PDStructureTreeRoot root = pdf.getDocumentCatalog().getStructureTreeRoot();
			List<Object> documents = root.getKids();
			assertEquals(2, documents.size());
			// NUMS alternates keys and values, so a value sits at an odd position. Indexing by 2 ·
			// StructParents + 1 expects the merged keys to run 0, 1, 2, 3 in order; page 3, for
			// example, reads position 7.
			COSArray nums = root.getCOSObject().getCOSDictionary(COSName.PARENT_TREE).getCOSArray(COSName.NUMS);
			for (int page = 0; page < 4; page++) {
				// Pages 0 and 1 belong to the first Document and pages 2 and 3 to the second;
				// within each, page % 2 picks H1 or P.
				PDStructureElement document = (PDStructureElement) documents.get(page / 2);
				assertEquals("Document", document.getStructureType());
				PDStructureElement element = (PDStructureElement) document.getKids().get(page % 2);
				assertEquals(page % 2 == 0 ? "H1" : "P", element.getStructureType());
				assertEquals(pdf.getPage(page).getCOSObject(), element.getPage().getCOSObject());
				COSArray onPage = (COSArray) nums.getObject(2 * pdf.getPage(page).getStructParents() + 1);
				assertEquals(element.getCOSObject(), onPage.getObject(0));
			}
		}
		// an element given inline in its parent's kids array
		PDDocument source = Loader.loadPDF(tagged());
		PDStructureElement document = (PDStructureElement) source.getDocumentCatalog().getStructureTreeRoot().getKids().get(0);
		COSArray kids = document.getCOSObject().getCOSArray(COSName.K);
		// The P element is replaced in its parent's kids by a direct copy of its dictionary, so it
		// is no longer an indirect reference.
		kids.set(1, new COSDictionary((COSDictionary) kids.getObject(1)));
		kids.getObject(1).setDirect(true);
		try (PDDocument pdf = drawn(new MergeDocument(new PdfDocument(bytes(source)), MergeOptions.getAll()))) {
			document = (PDStructureElement) pdf.getDocumentCatalog().getStructureTreeRoot().getKids().get(0);
			assertEquals("P", ((PDStructureElement) document.getKids().get(1)).getStructureType());
		}
	}

	// a PDFBox form: radio group colour (Red, Green, Blue, each on state filled in its colour), check box agree,
	// push button go, all off, and text field name ("initial"); each button widget 20 x 20 at y 700
	static byte[] form() throws Exception {
		PDDocument pdf = new PDDocument();
		PDPage page = new PDPage();
		pdf.addPage(page);
		PDAcroForm form = new PDAcroForm(pdf);
		pdf.getDocumentCatalog().setAcroForm(form);
		form.setDefaultResources(new PDResources());
		form.getDefaultResources().put(COSName.getPDFName("Helv"), new PDType1Font(Standard14Fonts.FontName.HELVETICA));
		PDButton[] buttons = { new PDRadioButton(form), new PDCheckBox(form), new PDPushButton(form) };
		String[][] states = { { "Red", "Green", "Blue" }, { "Yes" }, { "Off" } };
		String[] names = { "colour", "agree", "go" }, colours = { "1 0 0", "0 1 0", "0 0 1" };
		// x grows by 40 before each widget is placed, so the radio widgets sit at x 90, 130 and
		// 170, the check box at 210 and the push button at 250.
		for (int b = 0, x = 50; b < 3; b++) {
			List<PDAnnotationWidget> widgets = new ArrayList<PDAnnotationWidget>();
			for (String state : states[b]) {
				PDAnnotationWidget widget = new PDAnnotationWidget();
				widget.setRectangle(new PDRectangle(x += 40, 700, 20, 20));
				COSDictionary normal = new COSDictionary();
				for (String name : new String[] { state, "Off" }) {
					PDAppearanceStream appearance = new PDAppearanceStream(pdf);
					appearance.setBBox(new PDRectangle(20, 20));
					try (OutputStream out = appearance.getStream().createOutputStream()) {
						// The on stream fills the 20 x 20 box with the colour at the widget's
						// index within its field: red, green and blue for the radio group, red for
						// the check box. The Off stream is empty.
						out.write(("Off".equals(name) ? "" : colours[widgets.size()] + " rg 0 0 20 20 re f").getBytes("ISO-8859-1"));
					}
					normal.setItem(name, appearance);
				}
				widget.setAppearance(new PDAppearanceDictionary());
				// The push button gets only the Off stream as /N, with no state dictionary and no
				// /AS; that is why its state reads null below.
				widget.getAppearance().getCOSObject().setItem(COSName.N, b == 2 ? normal.getItem("Off") : normal);
				if (b < 2)
					widget.setAppearanceState("Off");
				page.getAnnotations().add(widget);
				widgets.add(widget);
			}
			buttons[b].setPartialName(names[b]);
			buttons[b].setWidgets(widgets);
			if (b < 2)
				buttons[b].getCOSObject().setItem(COSName.V, COSName.Off);
		}
		PDTextField name = new PDTextField(form);
		name.setPartialName("name");
		name.getWidgets().get(0).setRectangle(new PDRectangle(50, 600, 200, 20));
		page.getAnnotations().add(name.getWidgets().get(0));
		form.getFields().addAll(Arrays.asList(buttons[0], buttons[1], buttons[2], name));
		// The default appearance is set before setValue, which needs it to build the text field's
		// appearance.
		name.setDefaultAppearance("/Helv 12 Tf 0 g");
		name.setValue("initial");
		return bytes(pdf);
	}

	// the /AS of each widget of the fields
	static List<String> states(PDAcroForm form, String... fields) {
		List<String> states = new ArrayList<String>();
		for (String field : fields)
			for (PDAnnotationWidget widget : form.getField(field).getWidgets())
				states.add(widget.getCOSObject().getNameAsString(COSName.AS));
		return states;
	}

	@Test
	public void mergedButtonsKeepTheirStatesAndARadioGroupFlattensAlone() throws Exception {
		byte[] form = form();
		try (PDDocument pdf = drawn(new MergeDocument(new PdfDocument(form)))) {
			// Five widgets: three radio, the check box and the push button, the last with no /AS.
			assertEquals(Arrays.asList("Off", "Off", "Off", "Off", null), states(pdf.getDocumentCatalog().getAcroForm(), "colour", "agree", "go"));
		}
		for (boolean flatten : new boolean[] { false, true }) {
			MergeDocument merged = new MergeDocument(new PdfDocument(form));
			FormFieldList fields = merged.getForm().getFields();
			// A dotted name that matches no field gives null rather than an exception.
			assertEquals(null, fields.getFormField("nosuch.name"));
			fields.getFormField("colour").setValue("Green");
			// With retained false only the radio group is flattened. Its three widgets leave the
			// page, so the 6 annotations drop to 3 and the group leaves the field list.
			fields.getFormField("colour").setRetained(!flatten);
			fields.getFormField("agree").setValue("Yes");
			fields.getFormField("name").setValue("Zed");
			try (PDDocument pdf = drawn(merged)) {
				PDAcroForm acro = pdf.getDocumentCatalog().getAcroForm();
				if (flatten) {
					assertEquals(Arrays.asList("agree", "go", "name"), acro.getFields().stream().map(field -> field.getPartialName()).collect(Collectors.toList()));
					assertEquals(3, pdf.getPage(0).getAnnotations().size());
					BufferedImage image = new PDFRenderer(pdf).renderImage(0);
					// At 72 dpi the Green widget covers x 130 to 150 and y 700 to 720, which is
					// image rows 72 to 92. Pixel (140, 82) is its centre and must be green, while
					// (100, 82), the centre of the Red widget, stays white.
					assertTrue(near(image.getRGB(140, 82), Color.GREEN) && near(image.getRGB(100, 82), Color.WHITE));
				} else {
					// Setting Green turns on only the second radio widget; the check box's single
					// widget becomes Yes.
					assertEquals(Arrays.asList("Off", "Green", "Off", "Yes"), states(acro, "colour", "agree"));
					assertEquals(Arrays.asList("Green", "Yes", "Zed"), Arrays.asList(acro.getField("colour").getValueAsString(),
							acro.getField("agree").getValueAsString(), acro.getField("name").getValueAsString()));
				}
			}
		}
		// a check box whose export values (/Opt) are kept in an object of their own is set by one of them
		PDDocument opt = Loader.loadPDF(form);
		COSArray exports = new COSArray();
		exports.add(new COSString("Agreed"));
		// setDirect(false) makes the /Opt array an object of its own, referenced from the field.
		exports.setDirect(false);
		opt.getDocumentCatalog().getAcroForm().getField("agree").getCOSObject().setItem(COSName.OPT, exports);
		MergeDocument merged = new MergeDocument(new PdfDocument(bytes(opt)));
		merged.getForm().getFields().getFormField("agree").setValue("Agreed");
		try (PDDocument pdf = drawn(merged)) {
			// The export value "Agreed" is at index 0, the same index as the widget whose on state
			// is Yes, so the field's value is written as Yes.
			assertEquals("Yes", pdf.getDocumentCatalog().getAcroForm().getField("agree").getValueAsString());
		}
	}

	@Test
	public void aPdfReadFromAStreamMergesWithItsArticleThread() throws Exception {
		PDDocument source = pdfbox(PDRectangle.LETTER, PDRectangle.LETTER);
		COSDictionary thread = new COSDictionary();
		COSDictionary[] beads = { new COSDictionary(), new COSDictionary() };
		thread.setItem(COSName.F, beads[0]);
		beads[0].setItem(COSName.T, thread);
		for (int i = 0; i < 2; i++) {
			beads[i].setName(COSName.TYPE, "Bead");
			// With only two beads, the next bead and the previous bead of each are the other one,
			// which closes the ring.
			beads[i].setItem(COSName.N, beads[1 - i]);
			beads[i].setItem(COSName.V, beads[1 - i]);
			beads[i].setItem(COSName.P, source.getPage(i));
			beads[i].setItem(COSName.R, new PDRectangle(50, 50, 100, 100).getCOSArray());
			// /B on each page lists the beads on that page, as the thread's page references
			// require.
			source.getPage(i).getCOSObject().setItem(COSName.B, new COSArray(Collections.singletonList(beads[i])));
		}
		source.getDocumentCatalog().getCOSObject().setItem(COSName.THREADS, new COSArray(Collections.singletonList(thread)));
		// The file is given as an input stream rather than a byte array.
		try (PDDocument pdf = drawn(new MergeDocument(new PdfDocument(new ByteArrayInputStream(bytes(source)))))) {
			String text = text(pdf);
			assertTrue(text, text.contains("Page 1") && text.contains("Page 2"));
			PDThreadBead first = pdf.getDocumentCatalog().getThreads().get(0).getFirstBead();
			for (PDThreadBead bead : new PDThreadBead[] { first, first.getNextBead() })
				assertEquals("Bead", bead.getCOSObject().getNameAsString(COSName.TYPE));
			// Each bead's page must be remapped to the corresponding page of the merged output.
			assertEquals(pdf.getPage(0).getCOSObject(), first.getPage().getCOSObject());
			assertEquals(pdf.getPage(1).getCOSObject(), first.getNextBead().getPage().getCOSObject());
		}
	}

	// a file written byte by byte: objects 1 to n, then a cross-reference stream (W [1 2 1]) with the given
	// filter entries, its rows Flate-compressed after a TIFF (2) or PNG Up (12) predictor, or none (1)
	static byte[] handMade(String filter, int predictor, String... objects) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream(), rows = new ByteArrayOutputStream();
		out.write("%PDF-1.5\n".getBytes("ISO-8859-1"));
		// Row 0 is the free-list head: type 0, field 2 zero and generation 255, in the W [1 2 1]
		// layout.
		rows.write(new byte[] { 0, 0, 0, (byte) 255 });
		for (int i = 0; i <= objects.length; i++) {
			// Each row is type 1 with a two-byte big-endian offset, so the file must stay under
			// 65536 bytes. The last row, written when i equals objects.length, holds the offset of
			// the cross-reference stream itself.
			rows.write(new byte[] { 1, (byte) (out.size() >> 8), (byte) out.size(), 0 });
			if (i < objects.length)
				out.write(((i + 1) + " 0 obj\n" + objects[i] + "\nendobj\n").getBytes("ISO-8859-1"));
		}
		// A PNG predictor adds one filter-type byte to each 4-byte row; the other encodings keep 4
		// bytes per row.
		byte[] raw = rows.toByteArray(), data = new byte[raw.length / 4 * (predictor == 12 ? 5 : 4)];
		for (int r = 0, d = 0; r < raw.length; r++) {
			if (predictor == 12 && r % 4 == 0)
				data[d++] = 2;
			// TIFF 2 subtracts the previous byte of the same row and leaves the first byte as it
			// is, so row 1 0 9 0 becomes 1 -1 9 -9. PNG Up, type byte 2, subtracts the byte one
			// row above, and the first row stays as it is.
			data[d++] = (byte) (raw[r] - (predictor == 2 && r % 4 > 0 ? raw[r - 1] : predictor == 12 && r >= 4 ? raw[r - 4] : 0));
		}
		ByteArrayOutputStream deflated = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(deflated)) {
			z.write(data);
		}
		// n is the stream's own object number. /Size n + 1 counts objects 0 to n, and /Root 1 and
		// /Info 2 need the Catalog first and the Info second.
		int xref = out.size(), n = objects.length + 1;
		out.write((n + " 0 obj\n<< /Type /XRef /Size " + (n + 1) + " /W [1 2 1] /Root 1 0 R /Info 2 0 R /Length "
				+ deflated.size() + " " + filter + " >>\nstream\n").getBytes("ISO-8859-1"));
		deflated.writeTo(out);
		out.write(("\nendstream\nendobj\nstartxref\n" + xref + "\n%%EOF\n").getBytes("ISO-8859-1"));
		return out.toByteArray();
	}

	@Test
	public void crossReferenceStreamsWithAPredictorOrAFilterArrayAndStringsOpeningWithACarriageReturnRead() throws Throwable {
		String content = "BT /F1 12 Tf 50 700 Td (Hello xref) Tj ET";
		// The title, outline title and annotation contents each begin with a carriage return,
		// which must not break how those strings are read.
		String[] objects = { "<< /Type /Catalog /Pages 3 0 R /Outlines 7 0 R >>", "<< /Title (\rDocTitle) >>",
				"<< /Type /Pages /Kids [4 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 3 0 R /MediaBox [0 0 612 792] /Contents 5 0 R /Resources << /Font << /F1 6 0 R >> >> /Annots [9 0 R] >>",
				"<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
				"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>", "<< /Type /Outlines /First 8 0 R /Last 8 0 R /Count 1 >>",
				"<< /Title (\rTitleLine) /Parent 7 0 R /Dest [4 0 R /Fit] >>",
				"<< /Type /Annot /Subtype /Text /Rect [50 600 70 620] /Contents (\rNoteLine) >>" };
		String[] filters = { "/Filter /FlateDecode /DecodeParms << /Predictor 2 /Columns 4 >>", "/Filter [/FlateDecode]",
				"/Filter [/FlateDecode] /DecodeParms [<< /Predictor 12 /Columns 4 >>]" };
		// Each predictor must match its filter's DecodeParms: 2 with /Predictor 2, 1 with none, 12
		// with /Predictor 12, all over 4 columns.
		int[] predictors = { 2, 1, 12 };
		for (int i = 0; i < 3; i++) {
			PdfDocument read = new PdfDocument(handMade(filters[i], predictors[i], objects));
			assertTrue(read.getText().contains("Hello xref"));
			assertEquals("DocTitle", read.getTitle().trim());
			try (PDDocument pdf = drawn(new MergeDocument(read))) {
				assertTrue(text(pdf).contains("Hello xref"));
				assertEquals("NoteLine", pdf.getPage(0).getAnnotations().get(0).getContents().trim());
				assertEquals("TitleLine", pdf.getDocumentCatalog().getDocumentOutline().getFirstChild().getTitle().trim());
				assertEquals("DocTitle", pdf.getDocumentInformation().getTitle().trim());
			}
		}
		// a text field's widget given directly in /Annots
		objects[3] = objects[3].replace("[9 0 R]", "[9 0 R << /Type /Annot /Subtype /Widget /FT /Tx /T (direct) /Rect [50 500 150 520] >>]");
		try (PDDocument pdf = drawn(new MergeDocument(new PdfDocument(handMade(filters[1], 1, objects))))) {
			assertEquals(2, pdf.getPage(0).getAnnotations().size());
		}
	}

	// the page an outline item's named destination (chap3) goes to, the name in a Dests tree of the given
	// depth whose leaf holds the value; object 9 is an indirect value
	static int namedTarget(int levels, String value, String object9) throws Exception {
		// Objects 1 to 5 are Catalog, Info, Pages, Outlines and the outline item; 6, 7 and 8 are
		// pages, 9 is object9, and tree nodes start at 10.
		List<String> objects = new ArrayList<String>(Arrays.asList("<< /Type /Catalog /Pages 3 0 R /Outlines 4 0 R /Names << /Dests 10 0 R >> >>",
				"<< >>", "<< /Type /Pages /Kids [6 0 R 7 0 R 8 0 R] /Count 3 >>", "<< /Type /Outlines /First 5 0 R /Last 5 0 R /Count 1 >>",
				"<< /Title (Chapter 3) /Parent 4 0 R /Dest (chap3) >>"));
		for (int i = 0; i < 3; i++)
			objects.add("<< /Type /Page /Parent 3 0 R /MediaBox [0 0 200 200] >>");
		objects.add(object9);
		// Node k is object 10 + k and every inner node points to the next. With levels 3, for
		// example, 10 links to 11, 11 to 12, and 12 holds the name. Only nodes below the root
		// carry /Limits.
		for (int node = 0; node < levels; node++)
			objects.add("<< " + (node > 0 ? "/Limits [(chap3) (chap3)] " : "")
					+ (node < levels - 1 ? "/Kids [" + (11 + node) + " 0 R]" : "/Names [(chap3) " + value + "]") + " >>");
		return new PdfDocument(handMade("/Filter /FlateDecode", 1, objects.toArray(new String[0]))).getOutlines().getPdfOutline(0)
				.getTargetPageNumber();
	}

	@Test
	public void taggedLinksMergeWithTheirAnnotationsAndNamedDestinationsAreFoundInNameTreesOfAnyDepth() throws Exception {
		// a PDFBox file: Document with P (MCID 0) and Link, whose kid is an OBJR with /Pg for the page's link annotation
		PDDocument source = pdfbox(PDRectangle.LETTER);
		PDStructureTreeRoot root = new PDStructureTreeRoot();
		source.getDocumentCatalog().setStructureTreeRoot(root);
		PDStructureElement document = new PDStructureElement("Document", root), p = new PDStructureElement("P", document),
				link = new PDStructureElement("Link", document);
		root.appendKid(document);
		PDPage page = source.getPage(0);
		// Key 0 of the parent tree serves the page's marked content and key 1 the annotation,
		// through its StructParent.
		page.setStructParents(0);
		p.setPage(page);
		p.appendKid(0);
		document.appendKid(p);
		document.appendKid(link);
		PDAnnotationLink annotation = new PDAnnotationLink();
		annotation.setRectangle(new PDRectangle(50, 600, 100, 20));
		annotation.setStructParent(1);
		page.getAnnotations().add(annotation);
		PDObjectReference reference = new PDObjectReference();
		reference.setReferencedObject(annotation);
		// /Pg is set on the object reference, which the library's own file leaves out.
		reference.getCOSObject().setItem(COSName.PG, page);
		link.appendKid(reference);
		Map<Integer, COSObjectable> parents = new HashMap<Integer, COSObjectable>();
		parents.put(0, new COSArray(Collections.singletonList(p)));
		parents.put(1, link);
		PDNumberTreeNode parentTree = new PDNumberTreeNode(PDParentTreeValue.class);
		parentTree.setNumbers(parents);
		root.setParentTree(parentTree);
		// the library's own: an OBJR without /Pg
		Document own = new Document();
		own.setTag(new TagOptions());
		Page first = page();
		first.getElements().add(new Label("Link here", 0, 0, 200, 20, Font.getHelvetica(), 12));
		// The link leads to page 2 and is tagged, so the library writes its own Link element with
		// an OBJR.
		first.getElements().add(new Link(0, 0, 200, 20, new XYDestination(2, 0, 0)));
		own.getPages().add(first);
		own.getPages().add(page());
		for (byte[] file : new byte[][] { bytes(source), own.draw() }) {
			try (PDDocument pdf = drawn(new MergeDocument(new PdfDocument(file)))) {
				COSDictionary merged = pdf.getPage(0).getAnnotations().get(0).getCOSObject(), element = null;
				COSArray nums = pdf.getDocumentCatalog().getStructureTreeRoot().getCOSObject().getCOSDictionary(COSName.PARENT_TREE)
						.getCOSArray(COSName.NUMS);
				// The NUMS array is searched for the key equal to the merged annotation's
				// StructParent, and the value after it is the element.
				for (int i = 0; i < nums.size(); i += 2)
					if (nums.getInt(i) == merged.getInt(COSName.STRUCT_PARENT))
						element = (COSDictionary) nums.getObject(i + 1);
				assertEquals("Link", element.getNameAsString(COSName.S));
				COSBase kid = element.getDictionaryObject(COSName.K);
				// /K may hold one kid directly or an array of kids; either way the first must be
				// the OBJR.
				COSDictionary objr = (COSDictionary) (kid instanceof COSArray ? ((COSArray) kid).getObject(0) : kid);
				assertEquals("OBJR", objr.getNameAsString(COSName.TYPE));
				assertEquals(merged, objr.getDictionaryObject(COSName.OBJ));
			}
		}
		// array and dictionary values, direct and indirect, under /Kids; deeper trees
		assertArrayEquals(new int[] { 3, 3, 3, 3, 3, 3 }, new int[] { namedTarget(2, "[8 0 R /Fit]", "null"),
				namedTarget(2, "<< /D [8 0 R /Fit] >>", "null"), namedTarget(2, "9 0 R", "[8 0 R /Fit]"),
				namedTarget(2, "9 0 R", "<< /D [8 0 R /Fit] >>"), namedTarget(3, "9 0 R", "[8 0 R /Fit]"),
				namedTarget(4, "[8 0 R /Fit]", "null") });
	}

	// a one-page PDFBox document of the given MediaBox with the words in Helvetica at (x, y)
	static PDDocument line(PDRectangle media, float x, float y, String words) throws Exception {
		PDDocument pdf = new PDDocument();
		pdf.addPage(new PDPage(media));
		try (PDPageContentStream content = new PDPageContentStream(pdf, pdf.getPage(0))) {
			content.beginText();
			content.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 12);
			content.newLineAtOffset(x, y);
			content.showText(words);
			content.endText();
		}
		return pdf;
	}

	// where the words land on the page (PDFBox's text positions)
	static float[] wordsAt(PDDocument pdf, String words) throws Exception {
		float[] at = new float[2];
		new PDFTextStripper() {
			@Override
			protected void writeString(String text, List<TextPosition> positions) {
				// The last string containing the words wins; X and Y are PDFBox's positions of its
				// first glyph.
				if (text.contains(words)) {
					at[0] = positions.get(0).getX();
					at[1] = positions.get(0).getY();
				}
			}
		}.getText(pdf);
		return at;
	}

	@Test
	public void type0TextWithoutToUnicodeImportedPagesOffTheOriginAnArtBoxAndAnInheritedIndirectRotateRead() throws Throwable {
		// "Hello CID" in an embedded Type0 font (Identity-H) whose /ToUnicode is removed
		PDDocument cid = line(PDRectangle.LETTER, 50, 700, "Plain line");
		try (PDPageContentStream content = new PDPageContentStream(cid, cid.getPage(0), PDPageContentStream.AppendMode.APPEND, false)) {
			content.beginText();
			content.setFont(PDType0Font.load(cid, new File(DEJAVU)), 12);
			content.newLineAtOffset(50, 650);
			content.showText("Hello CID");
			content.endText();
		}
		PDDocument saved = Loader.loadPDF(bytes(cid));
		PDResources resources = saved.getPage(0).getResources();
		for (COSName name : resources.getFontNames())
			resources.getFont(name).getCOSObject().removeItem(COSName.TO_UNICODE);
		assertTrue(new PdfDocument(bytes(saved)).getText().contains("Plain line"));
		// a page of MediaBox [100 50 400 250] imported where one of [0 0 300 200] is, the words at the same place in it
		for (float angle : new float[] { 0, 90 }) {
			float[][] at = new float[2][];
			for (int i = 0; i < 2; i++) {
				// With i = 0 the MediaBox is [0 0 300 200] and the words are at (50, 50); with i =
				// 1 it is [100 50 400 250] and they are at (150, 100). In both cases the words are
				// 50, 50 from the box's lower-left corner.
				ImportedPageData data = new ImportedPageData(new PdfDocument(bytes(line(new PDRectangle(100 * i, 50 * i, 300, 200),
						100 * i + 50, 50 * i + 50, "Boxed"))).getPage(1));
				data.setAngle(angle);
				Page page = page();
				page.getElements().add(data);
				try (PDDocument pdf = drawn(document(page))) {
					at[i] = wordsAt(pdf, "Boxed");
				}
			}
			// Both positions must agree to within half a point, once unrotated and once at 90
			// degrees.
			assertArrayEquals(at[0], at[1], 0.5f);
		}
		// an ArtBox without a CropBox: the MediaBox stays the crop box
		PDDocument art = line(PDRectangle.LETTER, 150, 150, "Inside");
		art.getPage(0).setArtBox(new PDRectangle(100, 100, 300, 300));
		PdfDocument read = new PdfDocument(bytes(art));
		// With no CropBox the page body is the full letter MediaBox, not the ArtBox.
		Dimensions body = read.getPage(1).getDimensions().getBody();
		assertArrayEquals(new float[] { 0, 0, 612, 792 }, new float[] { body.getLeft(), body.getTop(), body.getRight(), body.getBottom() }, 0);
		try (PDDocument pdf = drawn(new MergeDocument(read))) {
			assertArrayEquals(new float[] { 0, 0, 612, 792 }, pdf.getPage(0).getCropBox().getCOSArray().toFloatArray(), 0);
			assertArrayEquals(new float[] { 100, 100, 400, 400 }, pdf.getPage(0).getArtBox().getCOSArray().toFloatArray(), 0);
		}
		// /Rotate inherited from the page tree as an indirect object
		String content = "BT /F1 12 Tf 50 700 Td (Turned page) Tj ET";
		read = new PdfDocument(handMade("/Filter /FlateDecode", 1, "<< /Type /Catalog /Pages 3 0 R >>", "<< >>",
				"<< /Type /Pages /Kids [4 0 R] /Count 1 /Rotate 6 0 R >>",
				"<< /Type /Page /Parent 3 0 R /MediaBox [0 0 612 792] /Contents 5 0 R /Resources << /Font << /F1 7 0 R >> >> >>",
				"<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream", "90",
				"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"));
		assertEquals(90, read.getPage(1).getRotate());
		try (PDDocument pdf = drawn(new MergeDocument(read))) {
			assertEquals(90, pdf.getPage(0).getRotation());
			assertTrue(text(pdf).replace(" ", "").contains("Turnedpage")); // PDFBox breaks the turned line after its first letter
		}
		// an imported page area sized while the default locale writes a decimal comma
		Locale locale = Locale.getDefault();
		// Under the German locale, default number formatting writes 306.0 as 306,0; the tolerance
		// of 10 allows the size to come back inexact.
		Locale.setDefault(Locale.GERMANY);
		try {
			ImportedPageArea area = new ImportedPageArea(read.getPage(1), 0, 0);
			area.setWidth(306);
			area.setHeight(396);
			assertArrayEquals(new float[] { 306, 396 }, new float[] { area.getWidth(), area.getHeight() }, 10);
		} finally {
			Locale.setDefault(locale);
		}
		// intermediate page-tree nodes whose /Kids are indirect arrays, given after /Type and before it
		read = new PdfDocument(handMade("/Filter /FlateDecode", 1, "<< /Type /Catalog /Pages 3 0 R >>", "<< >>",
				"<< /Type /Pages /Kids [4 0 R] /Count 1 >>", "<< /Type /Pages /Parent 3 0 R /Kids 5 0 R /Count 1 >>", "[6 0 R]",
				"<< /Kids 7 0 R /Type /Pages /Parent 4 0 R /Count 1 >>", "[8 0 R]", "<< /Type /Page /Parent 6 0 R /MediaBox [0 0 300 200] >>"));
		// Page 1 is object 8, reached through both indirect arrays, so its width of 300 shows the
		// walk went all the way down.
		assertEquals(300, read.getPage(1).getDimensions().getWidth(), 0);
	}
}
