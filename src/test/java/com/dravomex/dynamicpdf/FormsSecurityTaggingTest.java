/*
 * Checks form fields, encryption, tagged structure and embedded data. Each test draws a small
 * document, either through LibraryJobsTest's page, document and drawn helpers or, where a password
 * is needed, through Document.draw, and reopens the bytes with PDFBox. The assertions read the
 * AcroForm tree, widget actions, access permissions, the structure tree and its marked content,
 * content-stream bytes and the raw file text. Each test builds its own document, so none depends
 * on another's state or on test order.
 */
package com.dravomex.dynamicpdf;

import static com.dravomex.dynamicpdf.LibraryJobsTest.document;
import static com.dravomex.dynamicpdf.LibraryJobsTest.drawn;
import static com.dravomex.dynamicpdf.LibraryJobsTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dravomex.dynamicpdf.cryptography.Aes128Security;
import com.dravomex.dynamicpdf.cryptography.Aes256Security;
import com.dravomex.dynamicpdf.cryptography.EncryptDocumentComponents;
import com.dravomex.dynamicpdf.cryptography.RC4128Security;
import com.dravomex.dynamicpdf.cryptography.RC440Security;
import com.dravomex.dynamicpdf.forms.FormFieldOutput;
import com.dravomex.dynamicpdf.forms.FormOutput;
import com.dravomex.dynamicpdf.pageelements.forms.CheckBox;
import com.dravomex.dynamicpdf.pageelements.FormattedTextArea;
import com.dravomex.dynamicpdf.pageelements.FormattedTextAreaStyle;
import com.dravomex.dynamicpdf.pageelements.Label;
import com.dravomex.dynamicpdf.pageelements.Line;
import com.dravomex.dynamicpdf.pageelements.Link;
import com.dravomex.dynamicpdf.pageelements.Row;
import com.dravomex.dynamicpdf.pageelements.Table;
import com.dravomex.dynamicpdf.pageelements.forms.Button;
import com.dravomex.dynamicpdf.pageelements.forms.TextField;
import com.dravomex.dynamicpdf.xmp.XmpMetadata;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.filespecification.PDEmbeddedFile;
import org.apache.pdfbox.pdmodel.documentinterchange.logicalstructure.PDAttributeObject;
import org.apache.pdfbox.pdmodel.documentinterchange.logicalstructure.PDStructureElement;
import org.apache.pdfbox.pdmodel.documentinterchange.markedcontent.PDMarkedContent;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionGoTo;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitWidthDestination;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.apache.pdfbox.pdmodel.interactive.form.PDNonTerminalField;
import org.apache.pdfbox.pdmodel.interactive.form.PDVariableText;
import org.apache.pdfbox.text.PDFMarkedContentExtractor;
import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FormsSecurityTaggingTest {

	@Test
	public void aDottedFieldNameMakesAParentFieldWithAChild() throws Exception {
		Page page = page();
		// PDFBox must find a non-terminal field person whose only child has the partial name name
		// and keeps the default value.
		TextField name = new TextField("person.name", 0, 0, 200, 20);
		name.setDefaultValue("Anna");
		page.getElements().add(name);
		try (PDDocument pdf = drawn(document(page))) {
			PDAcroForm form = pdf.getDocumentCatalog().getAcroForm();
			PDNonTerminalField person = (PDNonTerminalField) form.getField("person");
			assertEquals(1, person.getChildren().size());
			PDField child = person.getChildren().get(0);
			assertEquals("name", child.getPartialName());
			assertEquals("person.name", child.getFullyQualifiedName());
			assertEquals("Anna", child.getValueAsString());
		}
	}

	@Test
	public void aPushButtonWithADestinationGoesToItsPage() throws Exception {
		Page first = page(), second = page();
		Button button = new Button("next", 0, 0, 100, 20);
		// XYDestination's page 2 must be the second page, PDFBox index 1; assertSame compares
		// dictionaries, so the action must reference that very page object.
		button.setAction(new XYDestination(2, 0, 0));
		first.getElements().add(button);
		try (PDDocument pdf = drawn(document(first, second))) {
			PDAnnotationWidget widget = (PDAnnotationWidget) pdf.getPage(0).getAnnotations().get(0);
			PDActionGoTo action = (PDActionGoTo) widget.getAction();
			assertSame(pdf.getPage(1).getCOSObject(),
					((PDPageDestination) action.getDestination()).getPage().getCOSObject());
		}
	}

	@Test
	public void theUserPasswordOpensRestrictedAndTheOwnerPasswordWithFullRights() throws Exception {
		// The four handler types share one pair of passwords, so one loop checks them all;
		// printing is withheld so the user's restricted rights show in canPrint.
		Security[] securities = { new RC440Security("userpw", "ownerpw"), new RC4128Security("userpw", "ownerpw"),
				new Aes128Security("userpw", "ownerpw"), new Aes256Security("userpw", "ownerpw") };
		for (Security security : securities) {
			String kind = security.getClass().getSimpleName();
			security.setAllowPrint(false);
			Document document = document(page());
			document.setSecurity(security);
			// draw returns the encrypted bytes once, so each password is tried on its own load of
			// the same file.
			byte[] bytes = document.draw();
			try (PDDocument pdf = Loader.loadPDF(bytes, "userpw")) {
				assertFalse(kind, pdf.getCurrentAccessPermission().isOwnerPermission());
				assertFalse(kind, pdf.getCurrentAccessPermission().canPrint());
			}
			try (PDDocument pdf = Loader.loadPDF(bytes, "ownerpw")) {
				assertTrue(kind, pdf.getCurrentAccessPermission().isOwnerPermission());
			}
			// A wrong password must make loadPDF throw InvalidPasswordException; reaching fail
			// means the file opened anyway.
			try (PDDocument pdf = Loader.loadPDF(bytes, "wrong")) {
				fail(kind + " opened with a wrong password");
			} catch (InvalidPasswordException expected) {
			}
		}
		// an owner password alone leaves the user password empty: the file opens restricted
		HighSecurity ownerOnly = new HighSecurity("ownerpw");
		// Printing is withheld here as well, so the restricted open shows in canPrint.
		ownerOnly.setAllowPrint(false);
		Document document = document(page());
		document.setSecurity(ownerOnly);
		try (PDDocument pdf = drawn(document)) {
			assertFalse(pdf.getCurrentAccessPermission().isOwnerPermission());
			assertFalse(pdf.getCurrentAccessPermission().canPrint());
		}
	}

	@Test
	public void aTaggedTableHasARowElementPerRowAndACellElementPerCell() throws Exception {
		// Two 150-point columns and two 20-point rows, one cell per text.
		Table table = new Table(0, 0, 300, 100, Font.getHelvetica(), 10);
		table.getColumns().add(150);
		table.getColumns().add(150);
		String[][] cells = { { "Ann", "Apples" }, { "Bob", "Pears" } };
		for (String[] texts : cells) {
			Row row = table.getRows().add(20);
			for (String text : texts)
				row.getCellList().add(text);
		}
		Page page = page();
		page.getElements().add(table);
		Document document = document(page);
		document.setTag(new TagOptions());
		try (PDDocument pdf = drawn(document)) {
			PDFMarkedContentExtractor extractor = new PDFMarkedContentExtractor();
			extractor.processPage(pdf.getPage(0));
			// Maps each MCID to its extracted text with everything but ASCII letters removed, so
			// spacing from extraction does not matter; marked content with a negative MCID is
			// skipped.
			Map<Integer, String> textByMcid = new HashMap<Integer, String>();
			for (PDMarkedContent content : extractor.getMarkedContents())
				if (content.getMCID() >= 0)
					textByMcid.put(content.getMCID(), content.getContents().toString().replaceAll("[^A-Za-z]", ""));
			List<Object> roots = pdf.getDocumentCatalog().getStructureTreeRoot().getKids();
			// The table must be the structure root's only kid.
			assertEquals(1, roots.size());
			PDStructureElement tableElement = (PDStructureElement) roots.get(0);
			assertEquals("Table", tableElement.getStructureType());
			List<String> found = new ArrayList<String>();
			// Each row must be TR and each cell TD holding exactly one marked-content reference,
			// whose MCID leads back to the cell's text.
			for (Object row : tableElement.getKids()) {
				assertEquals("TR", ((PDStructureElement) row).getStructureType());
				for (Object cell : ((PDStructureElement) row).getKids()) {
					assertEquals("TD", ((PDStructureElement) cell).getStructureType());
					List<Object> content = ((PDStructureElement) cell).getKids();
					assertEquals(1, content.size());
					found.add(textByMcid.get(((org.apache.pdfbox.pdmodel.documentinterchange.logicalstructure.PDMarkedContentReference) content.get(0)).getMCID()));
				}
			}
			// The order shows cells are linked row by row, left to right.
			assertEquals(java.util.Arrays.asList("Ann", "Apples", "Bob", "Pears"), found);
		}
	}

	@Test
	public void flattenedFieldsAreDrawnOntoThePageInsteadOfKept() throws Exception {
		// The first pass flattens the whole form, the second only the name field; different name
		// values let the text check tell the passes apart.
		for (boolean oneField : new boolean[] { false, true }) {
			Page page = page();
			TextField name = new TextField("name", 0, 0, 200, 20);
			name.setDefaultValue(oneField ? "Bruno" : "Alice");
			CheckBox agree = new CheckBox("agree", 0, 40, 20, 20);
			agree.setDefaultChecked(true);
			Button send = new Button("send", 0, 80, 100, 20);
			send.setLabel("Send");
			TextField city = new TextField("city", 0, 120, 200, 20);
			city.setDefaultValue("Lisbon");
			for (PageElement element : new PageElement[] { name, agree, send, city })
				page.getElements().add(element);
			Document document = document(page);
			// The per-field output is set after the document is built, so it must still take
			// effect when the document is drawn.
			if (oneField)
				name.setOutput(FormFieldOutput.FLATTEN);
			else
				document.getForm().setOutput(FormOutput.FLATTEN);
			try (PDDocument pdf = drawn(document)) {
				String text = LibraryJobsTest.text(pdf);
				PDAcroForm form = pdf.getDocumentCatalog().getAcroForm();
				if (oneField) {
					// Only the flattened name reaches the page text at the start; the other three
					// stay fields, each with one widget annotation.
					assertTrue(text, text.startsWith("Bruno "));
					assertEquals(null, form.getField("name"));
					assertEquals(3, form.getFields().size());
					assertEquals(3, pdf.getPage(0).getAnnotations().size());
				} else {
					// Whole-form flattening draws every field in order, the checked box as U+2714,
					// and leaves no widgets; the AcroForm may be dropped or left empty.
					assertTrue(text, text.startsWith("Alice \u2714 Send Lisbon "));
					assertTrue(form == null || form.getFields().isEmpty());
					assertTrue(pdf.getPage(0).getAnnotations().isEmpty());
				}
			}
		}
	}

	@Test
	public void courierFieldsDrawAndZoomButtonsGoToTheirPage() throws Exception {
		Page first = page();
		TextField code = new TextField("code", 0, 0, 200, 20);
		code.setDefaultValue("AB-1234");
		code.setFont(Font.getCourier());
		TextField ref = new TextField("ref", 0, 40, 200, 20);
		ref.setDefaultValue("ZX-99");
		ref.setFont(Font.getCourierBold());
		// Turning multi-line and password on and back off must leave no flag bits, which the OR of
		// both fields' flags checks as 0.
		code.setMultiLine(true);
		code.setMultiLine(false);
		ref.setPassword(true);
		ref.setPassword(false);
		Button fit = new Button("fit", 0, 80, 100, 20);
		fit.setAction(new ZoomDestination(2, PageZoom.FIT_PAGE));
		Button wide = new Button("wide", 0, 120, 100, 20);
		wide.setAction(new ZoomDestination(3, PageZoom.FIT_WIDTH));
		for (PageElement element : new PageElement[] { code, ref, fit, wide })
			first.getElements().add(element);
		try (PDDocument pdf = drawn(document(first, page(), page()))) {
			PDAcroForm form = pdf.getDocumentCatalog().getAcroForm();
			assertEquals("AB-1234", form.getField("code").getValueAsString());
			assertEquals("ZX-99", form.getField("ref").getValueAsString());
			assertEquals(0, form.getField("code").getFieldFlags() | form.getField("ref").getFieldFlags());
			PDVariableText courierBold = (PDVariableText) form.getField("ref");
			// The first token of /DA, minus its slash, is the font's resource name in the default
			// resources.
			String fontName = courierBold.getDefaultAppearance().split(" ")[0].substring(1);
			assertEquals("Courier-Bold", form.getDefaultResources().getFont(COSName.getPDFName(fontName)).getName());
			List<PDAnnotation> widgets = pdf.getPage(0).getAnnotations();
			// Widgets are read in the order the elements were added, so indexes 2 and 3 are the
			// fit and wide buttons.
			PDPageDestination toFit = (PDPageDestination) ((PDActionGoTo) ((PDAnnotationWidget) widgets.get(2)).getAction()).getDestination();
			PDPageDestination toWidth = (PDPageDestination) ((PDActionGoTo) ((PDAnnotationWidget) widgets.get(3)).getAction()).getDestination();
			assertTrue(toFit instanceof PDPageFitDestination);
			// Destination pages 2 and 3 are PDFBox indexes 1 and 2.
			assertEquals(1, pdf.getPages().indexOf(toFit.getPage()));
			assertTrue(toWidth instanceof PDPageFitWidthDestination);
			assertEquals(2, pdf.getPages().indexOf(toWidth.getPage()));
		}
	}

	@Test
	public void attributeClassesArtifactEdgesAndFormattedTextModesAreWritten() throws Exception {
		Page page = page();
		Label heading = new Label("Heading", 0, 0, 300, 20);
		StructureElement element = new StructureElement(TagType.getHeadingLevel1(), true);
		AttributeClass heavy = new AttributeClass("Heavy"), boxed = new AttributeClass("Boxed");
		// Each class holds one attribute object, whose owner is read back from the class map as
		// List and Table.
		heavy.getAttributeObjects().add(new AttributeObject(AttributeOwner.LIST));
		boxed.getAttributeObjects().add(new AttributeObject(AttributeOwner.TABLE));
		element.getClasses().add(heavy);
		element.getClasses().add(boxed);
		heading.setTag(element);
		page.getElements().add(heading);
		// The first Attached is given two edges; the content must list them as /Left/Top.
		Attached[] edges = { new Attached(Edge.TOP, Edge.LEFT), new Attached(Edge.BOTTOM), new Attached(Edge.RIGHT) };
		for (Attached attached : edges) {
			Line line = new Line(0, 30, 100, 30);
			line.setTag(new Artifact(ArtifactType.LAYOUT, attached, SubType.HEADER));
			page.getElements().add(line);
		}
		Label outlined = new Label("OUTLINED", 0, 60, 300, 40, Font.getHelvetica(), 30);
		// Both labels get no fill colour, the first with a red outline instead, and each is
		// followed by a formatted text area.
		outlined.setTextColor(null);
		outlined.setTextOutlineColor(LibraryJobsTest.RED);
		Label hidden = new Label("Hidden", 0, 160, 300, 40, Font.getHelvetica(), 30);
		hidden.setTextColor(null);
		page.getElements().add(outlined);
		page.getElements().add(new FormattedTextArea("Filled one", 0, 110, 300, 40,
				new FormattedTextAreaStyle(FontFamily.getHelvetica(), 30, false)));
		page.getElements().add(hidden);
		page.getElements().add(new FormattedTextArea("Filled two", 0, 210, 300, 40,
				new FormattedTextAreaStyle(FontFamily.getHelvetica(), 30, false)));
		Link artifactLink = new Link(0, 260, 100, 20, new XYDestination(1, 0, 0));
		artifactLink.setTag(new Artifact());
		page.getElements().add(artifactLink);
		Document document = document(page);
		document.setTag(new TagOptions());
		try (PDDocument pdf = drawn(document)) {
			Map<String, Object> classes = pdf.getDocumentCatalog().getStructureTreeRoot().getClassMap();
			assertEquals("List", ((PDAttributeObject) classes.get("Heavy")).getOwner());
			assertEquals("Table", ((PDAttributeObject) classes.get("Boxed")).getOwner());
			String content = new String(pdf.getPage(0).getContents().readAllBytes(), "ISO-8859-1");
			assertTrue(content, content.contains("/Attached [/Left/Top]") && content.contains("/Attached [/Bottom]")
					&& content.contains("/Attached [/Right]"));
			// one is the first "(Filled)", two the first one after "(Hidden)"; each slice between
			// a label and the next area must contain 0 Tr, so the render mode is set back to fill
			// before that area draws.
			int one = content.indexOf("(Filled)"), two = content.indexOf("(Filled)", content.indexOf("(Hidden)"));
			assertTrue(content, content.substring(content.indexOf("(OUTLINED)"), one).contains("0 Tr"));
			assertTrue(content, content.substring(content.indexOf("(Hidden)"), two).contains("0 Tr"));
			// a link tagged as an artifact keeps its annotation, outside the structure tree
			PDAnnotation link = pdf.getPage(0).getAnnotations().get(0);
			assertEquals("Link", link.getSubtype());
			// No /StructParent key means the link annotation has no entry in the structure tree.
			assertFalse(link.getCOSObject().containsKey(COSName.STRUCT_PARENT));
		}
	}

	@Test
	public void attachmentsMetadataAndProfilesReadBackUnderEachHandlerWithFormFillingWithheld() throws Exception {
		// Four handlers: HighSecurity, RC4 128 with a crypt filter, AES-128 on all components, and
		// AES-128 on file attachments only.
		RC4128Security filtered = new RC4128Security("userpw", "ownerpw");
		filtered.setUseCryptFilter(true);
		Aes128Security all = new Aes128Security("userpw", "ownerpw"), attachments = new Aes128Security("userpw", "ownerpw");
		all.setDocumentComponents(EncryptDocumentComponents.ALL);
		attachments.setDocumentComponents(EncryptDocumentComponents.ONLYFILEATTACHMENTS);
		// The JDK's built-in sRGB profile gives known bytes whose length is checked after
		// decryption.
		byte[] profile = java.awt.color.ICC_Profile.getInstance(java.awt.color.ColorSpace.CS_sRGB).getData();
		for (Security security : new Security[] { new HighSecurity("ownerpw", "userpw"), filtered, all, attachments }) {
			String kind = security.getClass().getSimpleName();
			security.setAllowFillForms(false);
			Page page = page();
			page.getElements().add(new Label("Secret note", 0, 0, 300, 20));
			Document document = document(page);
			document.setTitle("Diary");
			document.getEmbeddedFiles().add(new EmbeddedFile("hello world".getBytes("UTF-8"), "notes.txt", new Date()));
			document.setXmpMetadata(new XmpMetadata());
			document.getOutputIntents().add(new OutputIntent("sRGB", "sRGB", "", "", new IccProfile(profile)));
			document.setSecurity(security);
			byte[] bytes = document.draw();
			// ISO-8859-1 maps byte to char one for one, so string positions equal file offsets.
			String raw = new String(bytes, StandardCharsets.ISO_8859_1);
			// PDFBox reads past a wrong /Length: each direct one must end its stream's data
			Matcher length = Pattern.compile("/Length (\\d++)(?! \\d+ R)((?!/Length|endobj).)*?stream\n", Pattern.DOTALL).matcher(raw);
			// Each match is a direct /Length n (the lookahead skips an indirect n 0 R) followed by
			// its next "stream\n" without crossing another /Length or endobj; exactly n bytes past
			// the match "\nendstream" must follow, so /Length 11 needs 11 data bytes.
			while (length.find())
				assertTrue(kind, raw.startsWith("\nendstream", length.end() + Integer.parseInt(length.group(1))));
			// PDFBox also reads plain metadata, which only handlers with crypt filters may leave so
			assertEquals(kind, security == filtered || security == attachments, raw.contains("<?xpacket"));
			// PDFBox decrypts no stream when /StmF is Identity; pointed at the attachments' filter, it reads them
			byte[] asStmF = raw.replace("/StmF/Identity", "/StmF/StdCF   ").getBytes(StandardCharsets.ISO_8859_1);
			// The patched copy swaps "/StmF/Identity" for "/StmF/StdCF" padded with three spaces;
			// both are 14 bytes, so no later offset in the file shifts. It is opened only to read
			// the attachment.
			try (PDDocument pdf = Loader.loadPDF(bytes, "userpw");
					PDDocument files = Loader.loadPDF(asStmF, "userpw")) {
				// -260 is ~259, so every bit is set except those worth 1, 2 and 256; the last is
				// the form-filling bit that setAllowFillForms(false) clears.
				assertEquals(kind, -260, pdf.getEncryption().getPermissions());
				// "Secret note" is 11 characters, so the first 11 extracted characters must be
				// exactly the label.
				assertEquals(kind, "Secret note", LibraryJobsTest.text(pdf).substring(0, 11));
				assertEquals(kind, "Diary", pdf.getDocumentInformation().getTitle());
				// Parsing the exported XMP shows the metadata decrypts to well-formed XML.
				javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder()
						.parse(pdf.getDocumentCatalog().getMetadata().exportXMPMetadata());
				assertEquals(kind, profile.length,
						pdf.getDocumentCatalog().getOutputIntents().get(0).getDestOutputIntent().createInputStream().readAllBytes().length);
				// The attachment is read from the patched copy, where streams are decrypted
				// through the attachments' filter.
				PDEmbeddedFile file = files.getDocumentCatalog().getNames().getEmbeddedFiles().getNames().values()
						.iterator().next().getEmbeddedFile();
				assertEquals(kind, "hello world", new String(file.toByteArray(), "UTF-8"));
				assertEquals(kind, 11, file.getSize());
			}
		}
	}
}
