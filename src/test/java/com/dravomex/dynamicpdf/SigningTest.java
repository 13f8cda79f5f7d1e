package com.dravomex.dynamicpdf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dravomex.dynamicpdf.pageelements.forms.Signature;
import com.dravomex.tsa.TimestampAuthorityStandIn;

import java.io.File;
import java.security.MessageDigest;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSString;
import org.apache.pdfbox.pdfparser.PDFStreamParser;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.apache.pdfbox.pdmodel.interactive.form.PDSignatureField;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.tsp.TimeStampToken;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SigningTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Certificate certificate() throws Exception {
		File keys = new File(folder.getRoot(), "keys.p12");
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore",
				keys.getPath(), "-storetype", "PKCS12", "-storepass", "secret", "-alias", "me", "-keyalg", "RSA",
				"-dname", "CN=Diary Writer, O=Obroro", "-validity", "30").redirectErrorStream(true).start();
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
			assertTrue(Math.abs(signature.getSignDate().getTimeInMillis() - System.currentTimeMillis()) < 600000L);
			PDSignatureField widget = (PDSignatureField) pdf.getDocumentCatalog().getAcroForm().getField("sig1");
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
	public void aTimeStampedSignatureCarriesTheAuthoritysTokenOverItsSignature() throws Exception {
		TimestampAuthorityStandIn authority = TimestampAuthorityStandIn.start(0);
		try {
			Page page = LibraryJobsTest.page();
			page.getElements().add(new Signature("sig1"));
			Document document = LibraryJobsTest.document(page);
			document.sign("sig1", certificate(), new TimestampServer(authority.getUrl()));
			byte[] bytes = document.draw();
			try (PDDocument pdf = Loader.loadPDF(bytes)) {
				byte[] contents = pdf.getSignatureDictionaries().get(0).getContents(bytes);
				CMSSignedData cms = new CMSSignedData(ContentInfo.getInstance(new ASN1InputStream(contents).readObject()));
				assertEquals(1, cms.getSignerInfos().size());
				SignerInformation signer = cms.getSignerInfos().getSigners().iterator().next();
				Attribute attribute = signer.getUnsignedAttributes()
						.get(PKCSObjectIdentifiers.id_aa_signatureTimeStampToken);
				assertNotNull(attribute);
				TimeStampToken token = new TimeStampToken(ContentInfo.getInstance(attribute.getAttrValues().getObjectAt(0)));
				token.validate(new JcaSimpleSignerInfoVerifierBuilder().build(authority.getCertificate()));
				assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(signer.getSignature()),
						token.getTimeStampInfo().getMessageImprintDigest());
			}
		} finally {
			authority.stop();
		}
	}
}
