/*
 * Signs one-page documents built with the library's Page, Signature and Document classes, then
 * reloads the drawn bytes with PDFBox and reads the CMS signature with Bouncy Castle to check
 * them. Each test calls Document.sign before draw, so the signature only exists in the bytes draw
 * returns. Keys come from a keytool-made PKCS12 file or from a self-signed certificate built in
 * code, both written to the per-test temporary folder. The two time-stamp tests start a local
 * authority, share assertTimeStamped for their checks, and stop the authority in finally so a
 * failed assertion doesn't leave it running.
 */
package com.dravomex.dynamicpdf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dravomex.dynamicpdf.forms.FormFieldOutput;
import com.dravomex.dynamicpdf.forms.FormOutput;
import com.dravomex.dynamicpdf.merger.MergeDocument;
import com.dravomex.dynamicpdf.merger.PdfDocument;
import com.dravomex.dynamicpdf.pageelements.forms.Signature;
import com.dravomex.dynamicpdf.pageelements.forms.TextField;
import com.dravomex.tsa.TimestampAuthorityStandIn;

import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.List;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSString;
import org.apache.pdfbox.pdfparser.PDFStreamParser;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceStream;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.apache.pdfbox.pdmodel.interactive.form.PDSignatureField;
import org.apache.pdfbox.text.PDFTextStripperByArea;
import org.bouncycastle.asn1.ASN1Boolean;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.tsp.TimeStampToken;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SigningTest {
	/**
	 * Gives each test a fresh directory that is deleted afterwards; every keystore written here
	 * lives only for one test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Runs the JDK's own keytool, found through java.home, to create an RSA key pair and a
	 * self-signed certificate valid for 30 days under alias "me"; the store password passed to
	 * keytool must be the one given to Certificate, or loading the store fails.
	 */
	private Certificate certificate() throws Exception {
		File keys = new File(folder.getRoot(), "keys.p12");
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore",
				keys.getPath(), "-storetype", "PKCS12", "-storepass", "secret", "-alias", "me", "-keyalg", "RSA",
				"-dname", "CN=Diary Writer, O=Obroro", "-validity", "30").redirectErrorStream(true).start();
		// A nonzero exit means no usable store was written, so the test stops here instead of
		// failing later inside Certificate.
		assertEquals(0, keytool.waitFor());
		return new Certificate(keys.getPath(), "secret");
	}

	@Test
	public void aVisibleSignatureCarriesItsDateReasonLocationAndShowsThemInItsAppearance() throws Exception {
		Page page = LibraryJobsTest.page();
		Signature field = new Signature("sig1", 50, 50, 200, 60);
		field.setReason("Approved");
		field.setLocation("Lisbon");
		page.getElements().add(field);
		Document document = LibraryJobsTest.document(page);
		document.sign("sig1", certificate());
		try (PDDocument pdf = Loader.loadPDF(document.draw())) {
			PDSignature signature = pdf.getSignatureDictionaries().get(0);
			assertEquals("Approved", signature.getReason());
			assertEquals("Lisbon", signature.getLocation());
			// The sign date only has to fall within 600000 ms (ten minutes) of now, which allows
			// for slow runs without pinning an exact time.
			assertTrue(Math.abs(signature.getSignDate().getTimeInMillis() - System.currentTimeMillis()) < 600000L);
			PDSignatureField widget = (PDSignatureField) pdf.getDocumentCatalog().getAcroForm().getField("sig1");
			// Every string operand of the widget's normal appearance stream is collected with a
			// space after it, so the certificate's common name, the reason and the location must
			// each appear whole inside one string operand to be found.
			PDFStreamParser parser = new PDFStreamParser(widget.getWidgets().get(0).getNormalAppearanceStream());
			StringBuilder shown = new StringBuilder();
			for (Object token : parser.parse()) {
				if (token instanceof COSString) {
					shown.append(((COSString) token).getString()).append(' ');
				}
			}
			assertTrue(shown.toString(), shown.indexOf("Diary Writer") >= 0 && shown.indexOf("Approved") >= 0
					&& shown.indexOf("Lisbon") >= 0);
		}
	}

	@Test
	public void aSignaturesLeftPanelImageAndFullPanelMessageAreDrawnAndItStaysValid() throws Exception {
		Page page = LibraryJobsTest.page();
		Signature field = new Signature("sig1", 50, 50, 200, 60);
		field.getLeftPanel().setImage(LibraryJobsTest.picture(40, 20, "png"));
		field.hideAllText();
		field.getFullPanel().setCustomMessage("FULLMSG");
		page.getElements().add(field);
		Document document = LibraryJobsTest.document(page);
		document.sign("sig1", certificate());
		// The same byte array feeds getSignedContent and getContents, which read the signed byte
		// ranges and the signature value out of the file bytes.
		byte[] bytes = document.draw();
		try (PDDocument pdf = Loader.loadPDF(bytes)) {
			PDSignature signature = pdf.getSignatureDictionaries().get(0);
			// The signed content is passed separately from the CMS structure, so verify below
			// checks the signature against exactly the bytes in the signature's byte ranges;
			// drawing the image and message must not change them after signing.
			CMSSignedData cms = new CMSSignedData(new CMSProcessableByteArray(signature.getSignedContent(bytes)),
					ContentInfo.getInstance(new ASN1InputStream(signature.getContents(bytes)).readObject()));
			SignerInformation signer = cms.getSignerInfos().getSigners().iterator().next();
			// The signer's certificate is looked up by its SID among the certificates carried in
			// the CMS; next() throws if none was embedded.
			X509CertificateHolder signedBy = (X509CertificateHolder) cms.getCertificates().getMatches(signer.getSID()).iterator().next();
			assertTrue(signer.verify(new JcaSimpleSignerInfoVerifierBuilder().build(signedBy)));
			PDSignatureField widget = (PDSignatureField) pdf.getDocumentCatalog().getAcroForm().getField("sig1");
			PDAppearanceStream appearance = widget.getWidgets().get(0).getNormalAppearanceStream();
			// The left-panel image must end up as XObject X0 in the appearance resources; the
			// token check below relies on PDFBox rendering the paint operator as "PDFOperator{Do}"
			// in the list's string form.
			assertTrue(appearance.getResources().getXObject(COSName.getPDFName("X0")) instanceof PDImageXObject);
			List<Object> tokens = new PDFStreamParser(appearance).parse();
			assertTrue(tokens.toString(), tokens.toString().contains("FULLMSG") && tokens.toString().contains("PDFOperator{Do}"));
		}
	}

	@Test
	public void aTimeStampedSignatureCarriesTheAuthoritysTokenOverItsSignature() throws Exception {
		TimestampAuthorityStandIn authority = TimestampAuthorityStandIn.start(0);
		try {
			Page page = LibraryJobsTest.page();
			page.getElements().add(new Signature("sig1"));
			Document document = LibraryJobsTest.document(page);
			// The authority's URL is given explicitly here; the next test must find it through the
			// certificate instead.
			document.sign("sig1", certificate(), new TimestampServer(authority.getUrl()));
			assertTimeStamped(document.draw(), authority);
		} finally {
			authority.stop();
		}
	}

	@Test
	public void signingWithTimeStampUsesTheServerNamedInTheCertificate() throws Exception {
		TimestampAuthorityStandIn authority = TimestampAuthorityStandIn.start(0);
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(2048);
			KeyPair keys = generator.generateKeyPair();
			X500Name name = new X500Name("CN=Diary Writer");
			// Start and end are a minute before and a day after now, so the certificate is already
			// valid when signing runs.
			JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(name, BigInteger.ONE,
					new Date(System.currentTimeMillis() - 60000L), new Date(System.currentTimeMillis() + 86400000L), name,
					keys.getPublic());
			// The non-critical extension holds a sequence of 1, the authority's URL as a URI
			// general name, and false; it is the only place this test names the server.
			builder.addExtension(new ASN1ObjectIdentifier("1.2.840.113583.1.1.9.1"), false, new DERSequence(new ASN1Encodable[] {
					new ASN1Integer(1), new GeneralName(GeneralName.uniformResourceIdentifier, authority.getUrl()), ASN1Boolean.FALSE }));
			X509Certificate cert = new JcaX509CertificateConverter().getCertificate(
					builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
			KeyStore store = KeyStore.getInstance("PKCS12");
			// Loading with nulls creates an empty store, which setKeyEntry needs before it can add
			// the entry.
			store.load(null, null);
			store.setKeyEntry("me", keys.getPrivate(), "secret".toCharArray(), new java.security.cert.Certificate[] { cert });
			File file = new File(folder.getRoot(), "tsa.p12");
			try (FileOutputStream out = new FileOutputStream(file)) {
				store.store(out, "secret".toCharArray());
			}
			Page page = LibraryJobsTest.page();
			page.getElements().add(new Signature("sig1"));
			Document document = LibraryJobsTest.document(page);
			// Passing true asks for a time stamp without naming a server, so the token can only
			// come from the URL in the certificate extension, and assertTimeStamped proves it did.
			document.sign("sig1", new Certificate(file.getPath(), "secret"), true);
			assertTimeStamped(document.draw(), authority);
		} finally {
			authority.stop();
		}
	}

	// a signed page with a city field, merged with the given form output and signature fields output
	private static PDDocument merged(byte[] signed, FormOutput output, FormFieldOutput signatures) throws Exception {
		// The signed bytes are read back as a PdfDocument so the merge's form settings apply;
		// ordinary fields follow output and signature fields follow signatures separately.
		MergeDocument merged = new MergeDocument(new PdfDocument(signed));
		merged.getFormSettings().setOutput(output);
		merged.getFormSettings().setSignatureFieldsOutput(signatures);
		return LibraryJobsTest.drawn(merged);
	}

	@Test
	public void aMergedSignedFormKeepsItsSignatureFieldOrDrawsItsAppearanceWhereItWas() throws Exception {
		Page page = LibraryJobsTest.page();
		Signature field = new Signature("sig1", 0, 200, 200, 60);
		field.setReason("Approved");
		field.setLocation("Lisbon");
		page.getElements().add(field);
		TextField city = new TextField("city", 0, 0, 200, 20);
		city.setDefaultValue("Porto");
		page.getElements().add(city);
		Document document = LibraryJobsTest.document(page);
		document.sign("sig1", certificate());
		byte[] signed = document.draw();
		// With form output RETAIN, both INHERIT and RETAIN for signatures must keep sig1 as a
		// signature field next to the city field.
		for (FormFieldOutput signatures : new FormFieldOutput[] { FormFieldOutput.INHERIT, FormFieldOutput.RETAIN }) {
			try (PDDocument pdf = merged(signed, FormOutput.RETAIN, signatures)) {
				assertTrue(pdf.getDocumentCatalog().getAcroForm().getField("sig1") instanceof PDSignatureField);
				assertNotNull(pdf.getDocumentCatalog().getAcroForm().getField("city"));
			}
		}
		// Flattening both removes every field, so the signature's appearance has to be drawn as
		// page content at the widget's rectangle, where the region stripper then finds its text.
		try (PDDocument pdf = merged(signed, FormOutput.FLATTEN, FormFieldOutput.FLATTEN)) {
			assertTrue(pdf.getDocumentCatalog().getAcroForm().getFields().isEmpty());
			PDFTextStripperByArea stripper = new PDFTextStripperByArea();
			stripper.addRegion("sig1", new Rectangle2D.Float(0, 200, 200, 60)); // the field's place in the crop box
			stripper.extractRegions(pdf.getPage(0));
			String shown = stripper.getTextForRegion("sig1");
			assertTrue(shown, shown.contains("Diary Writer") && shown.contains("Approved") && shown.contains("Lisbon"));
		}
		// REMOVE drops the signature without drawing it while city is still flattened, so "Porto"
		// stays visible and the reason text is gone.
		try (PDDocument pdf = merged(signed, FormOutput.FLATTEN, FormFieldOutput.REMOVE)) {
			assertTrue(pdf.getDocumentCatalog().getAcroForm().getFields().isEmpty());
			String text = LibraryJobsTest.text(pdf);
			assertTrue(text, text.contains("Porto") && !text.contains("Approved"));
		}
	}

	/**
	 * Parses only the Contents value, without the signed content, since it checks the time stamp
	 * and not the document signature; exactly one signer is required, and its unsigned
	 * signature-time-stamp-token attribute must validate against the authority's certificate.
	 */
	private static void assertTimeStamped(byte[] bytes, TimestampAuthorityStandIn authority) throws Exception {
		try (PDDocument pdf = Loader.loadPDF(bytes)) {
			byte[] contents = pdf.getSignatureDictionaries().get(0).getContents(bytes);
			CMSSignedData cms = new CMSSignedData(ContentInfo.getInstance(new ASN1InputStream(contents).readObject()));
			assertEquals(1, cms.getSignerInfos().size());
			SignerInformation signer = cms.getSignerInfos().getSigners().iterator().next();
			Attribute attribute = signer.getUnsignedAttributes().get(PKCSObjectIdentifiers.id_aa_signatureTimeStampToken);
			assertNotNull(attribute);
			TimeStampToken token = new TimeStampToken(ContentInfo.getInstance(attribute.getAttrValues().getObjectAt(0)));
			token.validate(new JcaSimpleSignerInfoVerifierBuilder().build(authority.getCertificate()));
			// The token's message imprint must equal SHA-256 of the signer's signature value,
			// which shows the time stamp covers this signature rather than the document bytes.
			assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(signer.getSignature()),
					token.getTimeStampInfo().getMessageImprintDigest());
		}
	}
}
