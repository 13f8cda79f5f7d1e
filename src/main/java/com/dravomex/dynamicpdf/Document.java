package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.cryptography.RC4128Security;
import com.dravomex.dynamicpdf.forms.Form;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.forms.FormFieldOutput;
import com.dravomex.dynamicpdf.forms.FormOutput;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.FormFlatteningOptions;
import com.dravomex.dynamicpdf.merger.ObjectResolver;
import com.dravomex.dynamicpdf.merger.PdfArray;
import com.dravomex.dynamicpdf.merger.PdfStringObject;
import com.dravomex.dynamicpdf.xmp.PdfAStandard;
import com.dravomex.dynamicpdf.xmp.XmpMetadata;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class Document {
	private PageList pages;
	private ViewerPreferences viewerPreferences;
	private Template template;
	private Template stampTemplate;
	private OutlineList outlines;
	private PageZoom initialPageZoom;
	private PageMode initialPageMode;
	private PageLayout initialPageLayout;
	private boolean sectionsEnabled;
	protected static byte[] text_Metadata;
	private TagOptions tag;
	private Security security;
	private Form form;
	private int initialPage;
	private String author;
	private String producer;
	private String creator;
	private String keywords;
	private String subject;
	private String title;
	private String language;
	private Date creationDate;
	private int compressionLevel;
	private int requiredLicenseFlags;
	private PdfVersion pdfVersion;
	private boolean compressed;
	private PdfFormat pdfFormat;
	private DocumentJavaScriptList javaScripts;
	private com.dravomex.dynamicpdf.merger.PdfDictionary optionalContent;
	private PdfDictionary ocProperties;
	private EmbeddedFileList embeddedFiles;
	private boolean pageLabelsEnabled;
	private XmpMetadata xmpMetadata;
	private PdfXVersion pdfXVersion;
	private Trapped trapped;
	private OutputIntentList outputIntents;
	private PdfStringObject primaryOutputIntent;
	private PdfStringObject secondaryOutputIntent;
	private OptimizationDictionary optimization;
	private boolean tagged;
	private CertifyingPermission certifyingPermission;
	private FormFlatteningOptions formFlattening;
	private boolean outlinesVisible;
	private DocumentOptimization optimizationOptions;
	private StructureTree tagWriter;
	private CustomPropertyList customProperties;
	private SectionList sections;
	private Hashtable signatures;
	private int signatureIndex;
	private static String producerString;
	private static byte producerMajor;
	private static byte producerMinor;
	private static byte producerPatch;
	private static int productBuildNumber;
	private static byte[] producerBytes = new byte[0];
	private static char[] producerChars;
	static byte[] pageZoomKey;
	private static PdfVersion defaultPdfVersion;
	private static PdfFormat defaultPdfFormat;
	private static byte[] authorKey;
	private static byte[] creatorKey;
	private static byte[] keywordsKey;
	private static byte[] subjectKey;
	private static byte[] titleKey;
	private static byte[] producerKey;
	private static byte[] creationDateKey;
	private static byte[] pageLayoutKey;
	private static byte[] oneColumnName;
	private static byte[] singlePageName;
	private static byte[] twoColumnLeftName;
	private static byte[] twoColumnRightName;
	private static byte[] twoPageLeftName;
	private static byte[] twoPageRightName;
	private static byte[] pageModeKey;
	private static byte[] useThumbsName;
	private static byte[] useFullScreenName;
	private static byte[] useOutlinesName;
	private static byte[] useOcName;
	private static byte[] useAttachmentsName;
	private static byte[] acroFormKey;
	private static byte[] initialPageZoomName;
	private static byte[] fitName;
	private static byte[] fitHorizontalName;
	private static byte[] fitVerticalName;
	private static byte[] fitRectangleName;
	private static byte[] typeKey;
	private static byte[] catalogName;
	private static byte[] pagesKey;
	private static byte[] outlinesKey;
	private static byte[] namesKey;
	private static byte[] useNoneName;
	private static byte[] permsKey;
	private static byte[] ur3Key;
	private static byte[] docMdpKey;
	private static byte[] signatureFieldKey;
	private static byte[] structTreeRootKey;
	private static byte[] modDateKey;
	private static byte[] languageKey;
	private static byte[] afKey;
	private static int flags;
	private static byte[] outputIntentKey;
	private static byte[] secondaryOutputIntentKey;
	private static byte[] subtypeNone;
	private static byte[] subtypePdfX1;
	private static byte[] subtypePdfX1aRegistry;
	private static byte[] subtypePdfX3;
	private static byte[] subtypePdfX2;
	private static byte[] subtypePdfX1a;
	private static byte[] subtypeDefault;
	private static byte[] trappedKey;
	private static byte[] trueName;
	private static byte[] falseName;
	private static byte[] signatureRefKey;
	private static byte[] certifiedPermsKey;
	static Class documentClass;

	public Document() {
		this.pages = new PageList();
		this.viewerPreferences = new ViewerPreferences();
		this.template = null;
		this.stampTemplate = null;
		this.outlines = new OutlineList(null);
		this.initialPageZoom = PageZoom.RETAIN;
		this.initialPageMode = PageMode.AUTO;
		this.initialPageLayout = PageLayout.SINGLE_PAGE;
		int state = Enums.getState();
		this.security = null;
		this.form = null;
		this.initialPage = 1;
		this.author = "";
		this.producer = null;
		this.creator = "";
		this.keywords = "";
		this.subject = "";
		this.title = "";
		this.language = null;
		this.compressionLevel = 6;
		this.requiredLicenseFlags = 0;
		this.pdfVersion = defaultPdfVersion;
		this.pdfFormat = defaultPdfFormat;
		this.javaScripts = null;
		this.optionalContent = null;
		this.embeddedFiles = null;
		this.pdfXVersion = PdfXVersion.NONE;
		this.trapped = Trapped.UNKNOWN;
		this.outputIntents = null;
		this.primaryOutputIntent = null;
		this.secondaryOutputIntent = null;
		this.creationDate = new Date();
		this.optimization = null;
		this.sectionsEnabled = true;
		this.signatures = null;
		this.tag = null;
		this.signatureIndex = 0;
		this.compressed = true;
		this.pageLabelsEnabled = false;
		this.tagged = false;
		this.formFlattening = null;
		this.outlinesVisible = true;
		this.optimizationOptions = null;
		this.customProperties = null;
		this.sections = new SectionList(this);
		if (state != 0) {
			Resource.setDefaultOffset(Resource.getDefaultOffset() + 1);
		}

	}

	private void drawWeb(HttpServletRequest request, HttpServletResponse response, OutputStream stream, boolean fallinline, String fileName, boolean useFallback) {
		try {
			int branchState = Enums.getBranchState();
			if (this.tag != null && this.tagWriter == null) {
				this.requireLicense(3);
				this.tagWriter = new StructureTree();
			}

			response.setContentType("application/pdf");
			if (!fallinline) {
				if (strings[39] != null)
					response.setHeader(strings[39], strings[14]);
				Date date = Calendar.getInstance().getTime();
				date.setTime(date.getTime() + 10000L);
				SimpleDateFormat myformat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", java.util.Locale.US);
				myformat.setTimeZone(TimeZone.getTimeZone("GMT"));
				response.setHeader("Expires", myformat.format(date));
				boolean secure = request.isSecure();
				if (!secure && strings[21] != null) {
					response.setHeader(strings[21], strings[16]);
					response.setHeader(strings[39], strings[7]);
					response.setHeader(strings[39], strings[9]);
				}

				if ((secure || branchState == 0) && strings[21] != null) {
					response.setHeader(strings[39], strings[2]);
					response.setHeader(strings[21], strings[8]);
				}
			}

			if (useFallback) {
				response.setHeader("Content-Disposition", "attachment" + (fileName == null ? "" : "; filename=\"" + fileName + "\""));
			}

			if (!useFallback || branchState == 0) {
				response.setHeader("Content-Disposition", "inline" + (fileName == null ? "" : "; filename=\"" + fileName + "\""));
			}

			if (this.signatures == null || this.signatures.size() == 0) {
				ByteArrayOutputStream memStream = new ByteArrayOutputStream();
				DocumentWriter writer = DocumentWriter.createWriter(memStream, this, this.pdfFormat);
				writer.draw();
				response.setContentLength(memStream.size());
				memStream.writeTo(stream);
				stream.flush();
				if (branchState != 0) {
					return;
				}
			}

			byte[] documentContent = this.drawDocumentBody();
			response.setContentLength(documentContent.length);
			stream.write(documentContent);
			stream.flush();
		} catch (IOException e) {
			throw new GeneratorException(e.getMessage());
		} catch (Exception e) {
			throw sneakyThrow(e);
		}
	}

	private byte[] drawDocumentBody() throws Exception {
		ByteArrayOutputStream stream01 = new ByteArrayOutputStream();
		int state = Enums.getState();
		DocumentWriter writer01 = DocumentWriter.createWriter(stream01, this, this.pdfFormat);
		int signatureIndex = 0;
		writer01.setSignatureCount(this.signatures.size());
		if (this.pdfVersion.equals(PdfVersion.v1_3) || this.pdfVersion.equals(PdfVersion.v1_4)) {
			this.pdfVersion = PdfVersion.v1_5;
		}

		writer01.draw();
		byte[] buffer = stream01.toByteArray();
		Iterator iterator = this.signatures.values().iterator();

		while(signatureIndex < this.signatures.size()) {
			if (writer01.getSignatureFields()[signatureIndex].getCertificate() != null) {
				// Fill in the /ByteRange array: [0 contentsStart contentsEnd remainingLength]
				int offset = writer01.getSignatureFields()[signatureIndex].getByteRangeOffset();
				buffer[offset++] = 91;
				buffer[offset++] = 48;
				buffer[offset++] = 32;
				byte[] bytes = (new Integer(writer01.getSignatureFields()[signatureIndex].getContentOffset())).toString().getBytes();
				System.arraycopy(bytes, 0, buffer, offset, bytes.length);
				offset += bytes.length;
				buffer[offset++] = 32;
				bytes = (new Integer(writer01.getSignatureFields()[signatureIndex].getContentOffset() + writer01.getSignatureFields()[signatureIndex].getContentLength())).toString().getBytes();
				System.arraycopy(bytes, 0, buffer, offset, bytes.length);
				offset += bytes.length;
				buffer[offset++] = 32;
				bytes = (new Integer(buffer.length - (writer01.getSignatureFields()[signatureIndex].getContentOffset() + writer01.getSignatureFields()[signatureIndex].getContentLength()))).toString().getBytes();
				System.arraycopy(bytes, 0, buffer, offset, bytes.length);
				offset += bytes.length;
				buffer[offset++] = 93;
				// Everything except the /Contents placeholder is what gets signed
				byte[] bufferToCheck = new byte[buffer.length - writer01.getSignatureFields()[signatureIndex].getContentLength()];
				System.arraycopy(buffer, 0, bufferToCheck, 0, writer01.getSignatureFields()[signatureIndex].getContentOffset());
				System.arraycopy(buffer, writer01.getSignatureFields()[signatureIndex].getContentOffset() + writer01.getSignatureFields()[signatureIndex].getContentLength(), bufferToCheck, writer01.getSignatureFields()[signatureIndex].getContentOffset(), buffer.length - (writer01.getSignatureFields()[signatureIndex].getContentOffset() + writer01.getSignatureFields()[signatureIndex].getContentLength()));
				Certificate cert = ((SignatureEntry)iterator.next()).getCertificate();
				TamperCheck tamper = new TamperCheck(cert, bufferToCheck);
				byte[] newBuffer = tamper.build();
				if (writer01.getSignatureFields()[signatureIndex].getTimestampServer() != null && !writer01.getSignatureFields()[signatureIndex].getTimestampServer().getUrl().equals("")) {
					byte[] data = tamper.getPayload();
					byte[] hashValue = null;

					try {
						MessageDigest digest = MessageDigest.getInstance("SHA-256");
						digest.update(data);
						hashValue = digest.digest();
					} catch (NoSuchAlgorithmException e) {
					}

					if (hashValue != null) {
						TimestampClient signatureBuilder = new TimestampClient();
						byte[] timeStamp = signatureBuilder.requestTimestamp(hashValue, "2.16.840.1.101.3.4.2.1", writer01.getSignatureFields()[signatureIndex].getTimestampServer());
						tamper.setData((new NamedValue("1.2.840.113549.1.9.16.2.14", timeStamp)).encode());
						newBuffer = tamper.build();
					}
				}

				// Write the signature as a hex string into the /Contents placeholder, padded with '0'
				int position = writer01.getSignatureFields()[signatureIndex].getContentOffset();
				buffer[position++] = 60;
				byte[] signatureBytes = HexEncoder.encode(newBuffer);
				System.arraycopy(signatureBytes, 0, buffer, position, signatureBytes.length);
				position += signatureBytes.length;
				int padding = writer01.getSignatureFields()[signatureIndex].getContentOffset() + writer01.getSignatureFields()[signatureIndex].getContentLength() - position - 1;

				for(int fillCounter = 0; fillCounter < padding; ++fillCounter) {
					buffer[position++] = 48;
					if (state != 0) {
						break;
					}
				}

				buffer[position++] = 62;
			}

			++signatureIndex;
			if (state != 0) {
				break;
			}
		}

		return buffer;
	}

	public static boolean addLicense(String plainLicense) throws Exception {
		return License.addLicense(plainLicense);
	}

	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			NoClassDefFoundError error = new NoClassDefFoundError();
			error.initCause(e);
			throw error;
		}
	}

	private void drawPageLayout(DocumentWriter writer) throws Exception {
		int branchState = Enums.getBranchState();
		switch (this.initialPageLayout.getValue()) {
		case 0:
			writer.writeName(pageLayoutKey);
			writer.writeName(singlePageName);
			if (branchState != 0) {
				break;
			}
		case 1:
			writer.writeName(pageLayoutKey);
			writer.writeName(oneColumnName);
			if (branchState != 0) {
				break;
			}
		case 2:
			writer.writeName(pageLayoutKey);
			writer.writeName(twoColumnLeftName);
			if (branchState != 0) {
				break;
			}
		case 3:
			writer.writeName(pageLayoutKey);
			writer.writeName(twoColumnRightName);
			if (branchState != 0) {
				break;
			}
		case 4:
			writer.writeName(pageLayoutKey);
			writer.writeName(twoPageLeftName);
			if (branchState != 0) {
				break;
			}
		case 5:
			writer.writeName(pageLayoutKey);
			writer.writeName(twoPageRightName);
		}

	}

	private void drawPageMode(DocumentWriter writer) throws Exception {
		int branchState = Enums.getBranchState();
		switch (this.initialPageMode.getValue()) {
		case 0:
			// Automatic mode only shows outlines when there are any
			if (this.outlines.size() <= 0) {
				break;
			}
			writer.writeName(pageModeKey);
			writer.writeName(useOutlinesName);
			if (branchState != 0) {
				break;
			}
		case 1:
			writer.writeName(pageModeKey);
			writer.writeName(useThumbsName);
			if (branchState != 0) {
				break;
			}
		case 6:
			writer.writeName(pageModeKey);
			writer.writeName(useFullScreenName);
			if (branchState != 0) {
				break;
			}
		case 2:
			writer.writeName(pageModeKey);
			writer.writeName(useOutlinesName);
			if (branchState != 0) {
				break;
			}
		case 3:
			writer.writeName(pageModeKey);
			writer.writeName(useOcName);
			if (branchState != 0) {
				break;
			}
		case 4:
			writer.writeName(pageModeKey);
			writer.writeName(useAttachmentsName);
			if (branchState != 0) {
				break;
			}
		case 5:
			writer.writeName(pageModeKey);
			writer.writeName(useNoneName);
		}

	}

	public static PdfFormat getDefaultPdfFormat() {
		return defaultPdfFormat;
	}

	public static PdfVersion getDefaultPdfVersion() {
		return defaultPdfVersion;
	}

	public static int getProductBuildNumber() {
		return productBuildNumber;
	}

	public static String getProductVersion() {
		return producerMajor + "" + producerMinor + "" + producerPatch;
	}

	public static byte getProductMajorVersion() {
		return producerMajor;
	}

	public static byte getProductMinorVersion() {
		return producerMinor;
	}

	public static byte getProductPatchVersion() {
		return producerPatch;
	}

	public static int getProductBuildNumberValue() {
		return productBuildNumber;
	}

	public static char[] getProducerChars() {
		return producerChars;
	}

	public static void setDefaultPdfFormat(PdfFormat format) {
		defaultPdfFormat = format;
	}

	public static void setDefaultPdfVersion(PdfVersion version) {
		defaultPdfVersion = version;
	}

	public FormFieldList getFormFields(String fullyQualifiedName) {
		FormFieldList fields;
		if (fullyQualifiedName != null && fullyQualifiedName.length() != 0) {
			String[] tree = fullyQualifiedName.split("\\.");
			fields = this.buildFormFields(tree, tree.length);
		} else {
			fields = this.getFormFieldList();
		}

		return fields;
	}

	public FormFieldList buildFormFields(String[] tree, int treeDepth) {
		FormFieldList fields = this.getFormFieldList();
		int state = Enums.getState();

		for(int index = 0; index < treeDepth; ++index) {
			FormField field = fields.getFormField(tree[index]);
			if (field == null) {
				field = new FormField(tree[index]);
				fields.add(field);
			}

			fields = field.getChildFields();
			if (state != 0) {
				break;
			}
		}

		return fields;
	}

	public void setSignatureIndex(int imageIndex) {
		this.signatureIndex = imageIndex;
	}

	public void setTagWriter(StructureTree writer) {
		this.tagWriter = writer;
	}

	public void drawInfo(DocumentWriter writer) {
		int state = Enums.getState();
		if (this.outlines.size() > 0 && this.outlines.hasItems()) {
			this.requireLicense(1);
		}

		if (this.javaScripts != null) {
			this.requireLicense(this.javaScripts.getChangeFlags());
		}

		if (this.form != null && this.form.getFields().size() > 0 && this.form.hasAdvancedFields()) {
			this.requireLicense(13);
		}

		if (this.xmpMetadata != null) {
			this.requireLicense(3);
		}

		if (this.embeddedFiles != null) {
			this.requireLicense(this.embeddedFiles.getRequiredLicense());
		}

		if (this.outputIntents != null) {
			this.requireLicense(this.outputIntents.getFlags());
		}

		writer.writeBeginObject();
		writer.writeDictionaryOpen();
		if (this.author.length() > 0) {
			writer.writeName(authorKey);
			writer.writeText(this.author);
		}

		if (this.creator.length() > 0) {
			writer.writeName(creatorKey);
			writer.writeText(this.creator);
		}

		if (this.keywords.length() > 0) {
			writer.writeName(keywordsKey);
			writer.writeText(this.keywords);
		}

		if (this.subject.length() > 0) {
			writer.writeName(subjectKey);
			writer.writeText(this.subject);
		}

		if (this.title.length() > 0) {
			writer.writeName(titleKey);
			writer.writeText(this.title);
		}

		writer.writeName(producerKey);
		if (this.producer != null) {
			writer.writeText(this.producer);
		}

		if (this.producer == null || state != 0) {
			writer.writeText(producerBytes);
		}

		writer.writeName(creationDateKey);
		writer.writeText(DateUtil.pdfDate(this.creationDate));
		if (this.customProperties != null) {
			this.requireLicense(1);
			HashMap properties = this.customProperties.getProperties();
			Iterator names = properties.keySet().iterator();

			while(names.hasNext()) {
				String propertyName = (String)names.next();
				String propertyValue = (String)properties.get(propertyName);
				writer.writeName(propertyName);
				writer.writeText(propertyValue);
				if (state != 0) {
					break;
				}
			}
		}

		try {
			this.drawInfoExtras(writer);
		} catch (Exception e) {
			throw sneakyThrow(e);
		}
		writer.writeDictionaryClose();
		writer.writeEndObject();
	}

	public void setOutputIntents(ObjectResolver resolver, PdfStringObject primary, PdfStringObject secondary, PdfArray arr) throws Exception {
		this.pdfXVersion = PdfXVersion.NONE;
		this.primaryOutputIntent = primary;
		this.secondaryOutputIntent = secondary;
		this.outputIntents = null;
		if (arr != null) {
			this.outputIntents = new OutputIntentList(resolver, arr);
		}

	}

	public void setOptionalContent(com.dravomex.dynamicpdf.merger.PdfDictionary oc) {
		this.optionalContent = oc;
	}

	public void setSubjectWriter(boolean enabled) {
		this.outlinesVisible = enabled;
	}

	public Date getCreationDate() {
		return this.creationDate;
	}

	public void drawTrailer(DocumentWriter writer) {
		writer.writeBeginObject();
		writer.writeDictionaryOpen();
		writer.writeName(typeKey);
		writer.writeName(catalogName);
		this.drawRootEntries(writer);
		writer.writeDictionaryClose();
		writer.writeEndObject();
	}

	public void setCompressed(boolean enabled) {
		this.compressed = enabled;
	}

	public int getCompressionLevelValue() {
		return this.requiredLicenseFlags;
	}

	public void setPageLabelsEnabled(boolean enabled) {
		this.pageLabelsEnabled = enabled;
	}

	public void certify(String signatureNewName, Certificate certificate, CertifyingPermission permission) throws Exception {
		this.sign(signatureNewName, certificate);
		this.certifyingPermission = permission;
	}

	public void certify(String fileName, Certificate certificate, TimestampServer serverUrl, CertifyingPermission permission) throws Exception {
		this.sign(fileName, certificate, serverUrl);
		this.certifyingPermission = permission;
	}

	public void certify(String fieldName, Certificate certificate, boolean useTimestamp, CertifyingPermission permission) throws Exception {
		this.sign(fieldName, certificate, useTimestamp);
		this.certifyingPermission = permission;
	}

	public Form getForm2() {
		if (this.form == null) {
			this.form = new Form();
		}

		return this.form;
	}

	public void setTagged(boolean enabled) {
		this.tagged = enabled;
	}

	public void draw(OutputStream outputStream) throws Exception {
		int state = Enums.getState();
		if (this.pages.isDirty()) {
			this.tag = null;
		}

		if (this.tag != null && this.tagWriter == null) {
			this.requireLicense(3);
			this.tagWriter = new StructureTree();
		}

		Security tmp = this.getSecurity();
		if (tmp != null && this.getPdfVersion().getValue() < this.getSecurity().getMinimumPdfVersion().getValue()) {
			this.setPdfVersion(this.getSecurity().getMinimumPdfVersion());
		}

		if (this.security instanceof RC4128Security) {
			boolean isEncrypted = this.getSecurity().isEncrypted();
			if (!isEncrypted && !this.getSecurity().hasPermissions()) {
				throw new GeneratorException(strings[26]);
			}
		}

		if (this.signatures == null || this.signatures.size() == 0) {
			try {
				DocumentWriter writer = DocumentWriter.createWriter(outputStream, this, this.pdfFormat);
				writer.draw();
				outputStream.flush();
			} catch (IOException e) {
				throw new GeneratorException(e.getMessage());
			}

			if (state == 0) {
				return;
			}
		}

		try {
			outputStream.write(this.drawDocumentBody());
		} catch (IOException e) {
			throw new GeneratorException(e.getMessage());
		}

	}

	public void draw(String fileName) throws Exception {
		FileOutputStream fos = null;
		boolean operationComplete = false;

		try {
			try {
				fos = new FileOutputStream(fileName);
				this.draw(fos);
				operationComplete = true;
				fos.close();
			} catch (IOException e) {
				throw new GeneratorException(e.getMessage());
			}
		} catch (Throwable e) {
			// Remove a partially written file
			if (!operationComplete) {
				try {
					fos.close();
					(new File(fileName)).delete();
				} catch (Exception ignored) {
				}
			}

			throw e;
		}
	}

	public byte[] draw() throws Exception {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		this.draw(outputStream);
		byte[] result = outputStream.toByteArray();

		try {
			outputStream.close();
			return result;
		} catch (IOException e) {
			throw new GeneratorException(strings[25] + e);
		}
	}

	protected void drawRootEntries(DocumentWriter writer) {
		try {
			writer.writeName(pagesKey);
			int branchState = Enums.getBranchState();
			writer.writeReference(writer.getPagesObject());
			if (this.outlines.size() > 0) {
				writer.writeName(outlinesKey);
				OutlineTree factory = new OutlineTree(this.outlines, writer.getResources().getCurrentObjectNumber());
				writer.setOutlinesObject(writer.getResources().addUnique(factory));
				writer.writeReference(writer.getOutlinesObject());
			}

			this.drawMetadataEntry(writer);
			if (this.sectionsEnabled) {
				this.drawPageLayout(writer);
			}

			this.drawPageMode(writer);
			this.viewerPreferences.draw(writer);
			this.sections.draw(writer);
			this.drawEmbeddedFiles(writer);
			if (this.ocProperties != null) {
				this.ocProperties.write(writer);
			}
			if (this.form != null && this.form.getFields().size() > 0 || this.form != null && this.form.hasContent()) {
				this.form.prepare();
				writer.writeName(acroFormKey);
				writer.writeReference(this.form);
			}

			if (this.certifyingPermission != null && this.certifyingPermission.getValue() != 0) {
				ArrayList list = writer.getResources().getResources();

				for(int index = 0; index < list.size(); ++index) {
					if (list.get(index) instanceof com.dravomex.dynamicpdf.pageelements.forms.SignatureWidget) {
						com.dravomex.dynamicpdf.pageelements.forms.SignatureWidget widget = (com.dravomex.dynamicpdf.pageelements.forms.SignatureWidget)list.get(index);
						if (this.getSignatures() != null && this.getSignatures().containsKey(widget.getSignature().getName())) {
							writer.writeName(certifiedPermsKey);
							writer.writeDictionaryOpen();
							writer.writeName(signatureRefKey);
							writer.writeReference(widget.getSignatureReference());
							if (branchState != 0) {
								break;
							}
						}
					}

					if (branchState == 0) {
						break;
					}
				}

				writer.writeDictionaryClose();
			}

			this.drawOpenActionEntry(writer);

			if (this.outputIntents != null) {
				this.outputIntents.writeTo(writer);
			}

			if (this.language != null && !this.language.equals("")) {
				writer.writeName(languageKey);
				writer.writeText(this.language);
			}

			if (this.optimization != null) {
				this.optimization.write(writer);
			}

			if (this.getTag() != null || this.tagWriter != null || this.isTagged()) {
				boolean isModified = false;
				if (this.compressed || this.tagWriter != null && this.tagWriter.isActive() || this.pageLabelsEnabled) {
					writer.writeName(permsKey);
					writer.writeDictionaryOpen();
					isModified = true;
				}

				if (this.compressed) {
					writer.writeName(ur3Key);
					writer.writeByte((byte)32);
					writer.writeDefaultValue();
				}

				if (this.tagWriter != null && this.tagWriter.isActive()) {
					writer.writeName(docMdpKey);
					writer.writeByte((byte)32);
					writer.writeDefaultValue();
				}

				if (this.pageLabelsEnabled) {
					writer.writeName(signatureFieldKey);
					writer.writeByte((byte)32);
					writer.writeDefaultValue();
				}

				if (isModified) {
					writer.writeDictionaryClose();
				}
			}

			if (this.embeddedFiles != null) {
				PdfAStandard mode = this.getXmpStandard();
				if (mode != null && (mode == PdfAStandard.PDFA3A || mode == PdfAStandard.PDFA3B || mode == PdfAStandard.PDFA3U)) {
					writer.setAssociatedFiles(true);
					writer.writeName(afKey);
					writer.writeArrayOpen();

					for(int index = 0; index < this.embeddedFiles.size(); ++index) {
						writer.writeReference(this.embeddedFiles.getEmbeddedFiles(index).getResource());
						if (branchState == 0) {
							break;
						}
					}

					writer.writeArrayClose();
				}
			}

			if (this.tagWriter != null) {
				writer.writeName(structTreeRootKey);
				writer.writeReference(writer.getResources().add(this.tagWriter));
			}
		} catch (Exception e) {
			throw sneakyThrow(e);
		}

	}

	public void drawToWeb(HttpServletRequest request, HttpServletResponse response, OutputStream outputStream) {
		this.drawWeb(request, response, outputStream, false, strings[27], false);
	}

	public void drawToWeb(HttpServletRequest request, HttpServletResponse response, OutputStream outputStream, String fileName) {
		this.drawWeb(request, response, outputStream, false, fileName, false);
	}

	public void drawToWeb(HttpServletRequest request, HttpServletResponse response, OutputStream outputStream, String fileName, boolean fallinline) {
		this.drawWeb(request, response, outputStream, false, fileName, fallinline);
	}

	public void drawToWeb(HttpServletRequest request, HttpServletResponse response, OutputStream outputStream, boolean fallinline) {
		this.drawWeb(request, response, outputStream, fallinline, strings[27], false);
	}

	protected void drawMetadata(DocumentWriter writer) {
		if (this.xmpMetadata != null) {
			this.xmpMetadata.setCustomProperties(this.customProperties);
			writer.writeName(text_Metadata);
			writer.writeReference(this.xmpMetadata);
		}

	}

	protected void drawMetadataEntry(DocumentWriter writer) {
		this.drawMetadata(writer);
	}

	protected void drawOpenActionEntry(DocumentWriter writer) {
		if (this.initialPageZoom != PageZoom.NONE) {
			writer.writeName(pageZoomKey);
			this.drawInitialPageZoom(writer);
		}
	}

	public void setSectionsEnabled(boolean enabled) {
		this.sectionsEnabled = enabled;
	}

	public boolean isUnlicensed() {
		try {
			return !License.isProductLicensed(this.requiredLicenseFlags);
		} catch (Exception e) {
			throw sneakyThrow(e);
		}
	}

	int getFlags() {
		return flags;
	}

	void drawEmbeddedFiles(DocumentWriter writer) throws Exception {
		if (this.javaScripts != null || this.optionalContent != null || this.embeddedFiles != null) {
			writer.writeName(namesKey);
			writer.writeReferenceUnique(new DocumentNames(this.javaScripts, this.optionalContent, this.embeddedFiles));
		}

	}

	public int getRequiredLicenseFlags() {
		return this.requiredLicenseFlags;
	}

	protected void drawInitialPageZoom(DocumentWriter writer) {
		int branchState = Enums.getBranchState();
		switch (this.initialPageZoom.getValue()) {
		case 0:
			writer.writeArrayOpen();
			writer.writeReference(writer.getPageObject(this.initialPage));
			writer.writeName(initialPageZoomName);
			writer.writeNull();
			writer.writeNull();
			writer.writeNull();
			writer.writeArrayClose();
			if (branchState != 0) {
				break;
			}
		case 1:
			writer.writeArrayOpen();
			writer.writeReference(writer.getPageObject(this.initialPage));
			writer.writeName(fitName);
			writer.writeArrayClose();
			if (branchState != 0) {
				break;
			}
		case 2:
			writer.writeArrayOpen();
			writer.writeReference(writer.getPageObject(this.initialPage));
			writer.writeName(fitHorizontalName);
			writer.writeArrayClose();
			if (branchState != 0) {
				break;
			}
		case 3:
			writer.writeArrayOpen();
			writer.writeReference(writer.getPageObject(this.initialPage));
			writer.writeName(fitVerticalName);
			writer.writeArrayClose();
			if (branchState != 0) {
				break;
			}
		case 4:
			writer.writeArrayOpen();
			writer.writeReference(writer.getPageObject(this.initialPage));
			writer.writeName(fitRectangleName);
			writer.writeArrayClose();
		}

	}

	public String getAuthor() {
		return this.author;
	}

	public int getCompressionLevel() {
		return this.compressionLevel;
	}

	public String getCreator() {
		return this.creator;
	}

	public CustomPropertyList getCustomProperties() throws Exception {
		if (this.customProperties == null) {
			this.customProperties = new CustomPropertyList();
		}

		return this.customProperties;
	}

	public EmbeddedFileList getEmbeddedFiles() throws Exception {
		if (this.embeddedFiles == null) {
			this.embeddedFiles = new EmbeddedFileList();
		}

		return this.embeddedFiles;
	}

	public Form getForm() {
		if (this.form == null) {
			this.form = new Form();
			this.requireLicense(1);
		}

		return this.form;
	}

	public FormFlatteningOptions getFormFlattening() {
		return this.formFlattening;
	}

	public int getInitialPage() {
		return this.initialPage;
	}

	public PageLayout getInitialPageLayout() {
		return this.initialPageLayout;
	}

	public PageMode getInitialPageMode() {
		return this.initialPageMode;
	}

	public PageZoom getInitialPageZoom() {
		return this.initialPageZoom;
	}

	public DocumentJavaScriptList getJavaScripts() throws Exception {
		if (this.javaScripts == null) {
			this.javaScripts = new DocumentJavaScriptList();
		}

		return this.javaScripts;
	}

	public String getKeywords() {
		return this.keywords;
	}

	public String getLanguage() {
		return this.language;
	}

	public DocumentOptimization getOptimization() {
		return this.optimizationOptions;
	}

	public OutlineList getOutlines() {
		return this.outlines;
	}

	public OutputIntentList getOutputIntents() throws Exception {
		if (this.outputIntents == null) {
			this.outputIntents = new OutputIntentList();
		}

		return this.outputIntents;
	}

	public PageList getPages() {
		return this.pages;
	}

	public PdfFormat getPdfFormat() {
		return this.pdfFormat;
	}

	public PdfVersion getPdfVersion() {
		return this.pdfVersion;
	}

	public PdfXVersion getPdfXVersion() throws Exception {
		if (this.primaryOutputIntent == null) {
			return this.pdfXVersion;
		} else {
			String subType = this.primaryOutputIntent.getText();
			if (subType.equals(strings[22])) {
				return PdfXVersion.PDF_X_3_2003;
			} else if (subType.equals(strings[13])) {
				return PdfXVersion.PDF_X_3_2002;
			} else if (subType.equals(strings[12])) {
				return PdfXVersion.PDF_X_2_2003;
			} else if (subType.equals(strings[12])) {
				if (this.secondaryOutputIntent != null) {
					if (this.secondaryOutputIntent.getText().equals(strings[4])) {
						return PdfXVersion.PDF_X_1a_2001;
					} else {
						return this.secondaryOutputIntent.getText().equals(strings[37]) ? PdfXVersion.PDF_X_1a_2003 : PdfXVersion.PDF_X_1_2001;
					}
				} else {
					return PdfXVersion.PDF_X_1_2001;
				}
			} else if (subType.equals(strings[4])) {
				return PdfXVersion.PDF_X_1a_2001;
			} else if (subType.equals(strings[37])) {
				return PdfXVersion.PDF_X_1a_2003;
			} else {
				return subType.equals(strings[32]) ? PdfXVersion.PDF_X_1_1999 : PdfXVersion.NONE;
			}
		}
	}

	public String getProducer() {
		return this.producer == null ? producerString : this.producer;
	}

	public SectionList getSections() {
		return this.sections;
	}

	public Security getSecurity() {
		return this.security;
	}

	public Template getStampTemplate() {
		return this.stampTemplate;
	}

	public String getSubject() {
		return this.subject;
	}

	public TagOptions getTag() {
		return this.tag;
	}

	public Template getTemplate() {
		return this.template;
	}

	public String getTitle() {
		return this.title;
	}

	public Trapped getTrapped() {
		return this.trapped;
	}

	public ViewerPreferences getViewerPreferences() {
		return this.viewerPreferences;
	}

	public XmpMetadata getXmpMetadata() {
		return this.xmpMetadata;
	}

	void drawInfoExtras(DocumentWriter writer) throws Exception {
		writer.writeName(modDateKey);
		int branchState = Enums.getBranchState();
		writer.writeText(DateUtil.pdfDate(this.creationDate));
		if (this.outputIntents == null) {
			return;
		}

		if (this.trapped != Trapped.UNKNOWN) {
			writer.writeName(trappedKey);
			if (this.trapped == Trapped.TRUE) {
				writer.writeName(trueName);
			}

			if (this.trapped != Trapped.TRUE || branchState == 0) {
				writer.writeName(falseName);
			}
		}

		if (this.primaryOutputIntent == null) {
			switch (this.pdfXVersion.getValue()) {
			case 3:
				writer.writeName(outputIntentKey);
				writer.writeText(subtypeNone);
				if (branchState != 0) {
					break;
				}
			case 2:
				writer.writeName(outputIntentKey);
				writer.writeText(subtypePdfX1);
				writer.writeName(secondaryOutputIntentKey);
				writer.writeText(subtypePdfX1aRegistry);
				if (branchState != 0) {
					break;
				}
			case 6:
				writer.writeName(outputIntentKey);
				writer.writeText(subtypePdfX3);
				if (branchState != 0) {
					break;
				}
			case 5:
				writer.writeName(outputIntentKey);
				writer.writeText(subtypePdfX2);
				if (branchState != 0) {
					break;
				}
			case 4:
				writer.writeName(outputIntentKey);
				writer.writeText(subtypePdfX1a);
				if (branchState != 0) {
					break;
				}
			case 0:
				writer.writeName(outputIntentKey);
				writer.writeText(subtypeDefault);
				if (branchState != 0) {
					break;
				}
			case 1:
				writer.writeName(outputIntentKey);
				writer.writeText(subtypePdfX1);
			}

			if (branchState != 0) {
				return;
			}
		}

		writer.writeName(outputIntentKey);
		this.primaryOutputIntent.draw(writer);
		if (this.secondaryOutputIntent == null) {
			return;
		}

		writer.writeName(secondaryOutputIntentKey);
		this.secondaryOutputIntent.draw(writer);
	}

	public OptimizationDictionary getOptimizationOptions() throws Exception {
		if (this.optimization == null) {
			this.optimization = new OptimizationDictionary();
		}

		return this.optimization;
	}

	FormFieldList getFormFieldList() {
		if (this.form == null) {
			this.form = new Form();
		}

		return this.form.getFields();
	}

	public PdfAStandard getXmpStandard() {
		return this.xmpMetadata != null ? this.xmpMetadata.getPdfAStandard() : null;
	}

	public CertifyingPermission getCertifyingPermission() {
		return this.certifyingPermission;
	}

	// The optional content properties that a merged document carries over
	public PdfDictionary getDocumentState() {
		if (this.ocProperties == null) {
			this.ocProperties = new PdfDictionary();
		}
		return this.ocProperties;
	}

	public Hashtable getSignatures() {
		return this.signatures;
	}

	public StructureTree getTagWriter() {
		return this.tagWriter;
	}

	public void requireLicense() {
		this.requireLicense(1);
	}

	public void requireLicense(int features) {
		this.requiredLicenseFlags |= features;
	}

	public int getSignatureIndex() {
		return this.signatureIndex;
	}

	public void setAuthor(String newAuthor) {
		this.author = newAuthor;
	}

	public void setCompressionLevel(int newCompressionLevel) throws Exception {
		if (newCompressionLevel <= 9 && newCompressionLevel >= 0) {
			this.compressionLevel = newCompressionLevel;
		} else {
			throw new IllegalArgumentException(strings[3]);
		}
	}

	public void setCreator(String newCreator) {
		this.creator = newCreator;
	}

	public void setFormFlattening(FormFlatteningOptions options) throws Exception {
		int state = Enums.getState();
		if (options != null) {
			this.formFlattening = options;
			this.getForm2().setOutput(FormOutput.FLATTEN);
			switch (options.getDigitalSignatures().getValue()) {
			case 0:
				this.getForm2().setSignatureFieldsOutput(FormFieldOutput.FLATTEN);
				if (state == 0) {
					return;
				}
			case 1:
				this.getForm2().setSignatureFieldsOutput(FormFieldOutput.REMOVE);
				if (state == 0) {
					return;
				}
			case 2:
				this.getForm2().setSignatureFieldsOutput(FormFieldOutput.RETAIN);
			default:
			}
		}
	}

	public void setInitialPage(int newInitialPage) {
		this.initialPage = newInitialPage;
	}

	public void setInitialPageLayout(PageLayout newInitialPageLayout) {
		this.sectionsEnabled = true;
		this.initialPageLayout = newInitialPageLayout;
	}

	public void setInitialPageMode(PageMode newInitialPageMode) {
		this.initialPageMode = newInitialPageMode;
	}

	public void setInitialPageZoom(PageZoom newInitialPageZoom) {
		this.initialPageZoom = newInitialPageZoom;
	}

	public void setKeywords(String newKeywords) {
		this.keywords = newKeywords;
	}

	public void setLanguage(String newLanguage) {
		this.language = newLanguage;
	}

	public void setOptimization(DocumentOptimization newOptimizationOptions) {
		this.optimizationOptions = newOptimizationOptions;
	}

	public void setPdfFormat(PdfFormat newPdfFormat) {
		this.pdfFormat = newPdfFormat;
	}

	public void setPdfVersion(PdfVersion newPdfVersion) {
		this.pdfVersion = newPdfVersion;
	}

	public void setPdfXVersion(PdfXVersion newPdfXVersion) {
		this.primaryOutputIntent = null;
		this.secondaryOutputIntent = null;
		this.pdfXVersion = newPdfXVersion;
	}

	public void setProducer(String newProducer) {
		this.producer = newProducer;
	}

	public void setSecurity(Security newSecurity) {
		this.security = newSecurity;
	}

	public void setStampTemplate(Template newStampTemplate) {
		this.stampTemplate = newStampTemplate;
	}

	public void setSubject(String newSubject) {
		this.subject = newSubject;
	}

	public void setTag(TagOptions newTag) {
		this.tag = newTag;
	}

	public void setTemplate(Template newTemplate) {
		this.template = newTemplate;
	}

	public void setTitle(String newTitle) {
		this.title = newTitle;
	}

	public void setTrapped(Trapped newTrapped) {
		this.trapped = newTrapped;
	}

	public void setXmpMetadata(XmpMetadata newXmpMetadata) {
		this.xmpMetadata = newXmpMetadata;
	}

	public void sign(String signatureNewName, Certificate certificate) throws Exception {
		this.sign(signatureNewName, certificate, null);
	}

	public void sign(String fileName, Certificate certificate, TimestampServer tsa) throws Exception {
		int state = Enums.getState();
		// Only one signature per document is supported
		if (this.signatures == null) {
			this.signatures = new Hashtable();
			if (state == 0) {
				SignatureEntry signatureEntry = new SignatureEntry(certificate, tsa);
				this.signatures.put(fileName, signatureEntry);
				return;
			}
		}

		throw new GeneratorException(strings[10]);
	}

	public void sign(String signatureNewName, Certificate certificate, boolean useTimestamp) throws Exception {
		TimestampServer server = null;
		if (useTimestamp && certificate.getTimestampServerUrl() != null && !certificate.getTimestampServerUrl().equals("")) {
			server = new TimestampServer(certificate.getTimestampServerUrl());
		}

		this.sign(signatureNewName, certificate, server);
	}

	public boolean isTagged() {
		return this.tagged;
	}

	public boolean isSectionsEnabled() {
		return this.sectionsEnabled;
	}

	// The names below are the ones other classes use for members above.

	public void setMarked(boolean enabled) {
		this.setCompressed(enabled);
	}

	public void setUserProperties(boolean enabled) {
		this.setPageLabelsEnabled(enabled);
	}

	public void setMarkInfoPresent(boolean enabled) {
		this.setTagged(enabled);
	}

	public StructureTree getStructureTree() {
		return this.getTagWriter();
	}

	public StructureTree getStructTreeRoot() {
		return this.getTagWriter();
	}

	public StructureTree getStructureTreeRoot() {
		return this.getTagWriter();
	}

	public void setStructureTree(StructureTree tree) {
		this.setTagWriter(tree);
	}

	public Form getFormSettings() {
		return this.getForm2();
	}

	public Form getDocumentForm() {
		return this.getForm2();
	}

	public Form getFormOptions() {
		return this.getForm2();
	}

	public FormFieldList getFieldList(String[] tree, int treeDepth) {
		return this.buildFormFields(tree, treeDepth);
	}

	public boolean hasWatermark() {
		return this.isUnlicensed();
	}

	public boolean hasWatermarks() {
		return this.isUnlicensed();
	}

	public Date getEffectiveDate() {
		return this.creationDate;
	}

	// Struct parent numbers are handed out to the pages in the order they are drawn.
	private int nextStructParent;

	public int nextStructParent() {
		return this.nextStructParent++;
	}

	public int getNextStructParent() {
		return this.nextStructParent;
	}

	public void setNextStructParent(int value) {
		this.nextStructParent = value;
	}

	public int getStructParentsCount() {
		return this.nextStructParent;
	}

	public void setStructParentsCount(int value) {
		this.nextStructParent = value;
	}

	// Inline resources are numbered in the order the writer assigns them.
	private int fieldCounter;

	public int getFieldCounter() {
		return this.fieldCounter;
	}

	public void setFieldCounter(int value) {
		this.fieldCounter = value;
	}

	// Rethrows a checked exception without declaring it.
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	private static char[] toChars(String source) {
		char[] buffer = source.toCharArray();
		if (buffer.length < 2) {
			buffer[0] ^= 0xc2;
		}

		return buffer;
	}

	private static String decode(int key, char[] chars) {
		int length = chars.length;

		for(int index = 0; length > index; ++index) {
			char current = chars[index];
			int mask;
			switch(index % 7) {
			case 0:
				mask = 249;
				break;
			case 1:
				mask = 109;
				break;
			case 2:
				mask = 74;
				break;
			case 3:
				mask = 85;
				break;
			case 4:
				mask = 58;
				break;
			case 5:
				mask = 57;
				break;
			default:
				mask = 194;
			}

			chars[index] = (char)(mask ^ key ^ current);
		}

		return (new String(chars)).intern();
	}

	private static final String[] strings;

	static {
		String[] decoded = new String[42];
		int count = 0;
		int length = "".length();
		int position = -1;
		char chunkLength = '\u0002';
		int next = count;

		while (length > 0) {
			int start = position + 1;
			String value = decode(107, toChars("".substring(start, start + chunkLength)));
			next = count + 1;
			decoded[count] = value;
			position = chunkLength + start;
			if (position >= length) {
				break;
			}

			chunkLength = "".charAt(position);
			count = next;
		}

		length = "".length();
		position = -1;
		chunkLength = '\u0012';

		while (length > 0) {
			int start = position + 1;
			String value = decode(127, toChars("".substring(start, start + chunkLength)));
			int following = next + 1;
			decoded[next] = value;
			position = chunkLength + start;
			if (position >= length) {
				break;
			}

			chunkLength = "".charAt(position);
			next = following;
		}

		strings = decoded;
		text_Metadata = new byte[]{'M', 'e', 't', 'a', 'd', 'a', 't', 'a'};
		pageZoomKey = new byte[]{'O', 'p', 'e', 'n', 'A', 'c', 't', 'i', 'o', 'n'};
		defaultPdfVersion = PdfVersion.v1_4;
		defaultPdfFormat = PdfFormat.SINGLEPASS;
		authorKey = new byte[]{'A', 'u', 't', 'h', 'o', 'r'};
		creatorKey = new byte[]{'C', 'r', 'e', 'a', 't', 'o', 'r'};
		keywordsKey = new byte[]{'K', 'e', 'y', 'w', 'o', 'r', 'd', 's'};
		subjectKey = new byte[]{'S', 'u', 'b', 'j', 'e', 'c', 't'};
		titleKey = new byte[]{'T', 'i', 't', 'l', 'e'};
		producerKey = new byte[]{'P', 'r', 'o', 'd', 'u', 'c', 'e', 'r'};
		creationDateKey = new byte[]{'C', 'r', 'e', 'a', 't', 'i', 'o', 'n', 'D', 'a', 't', 'e'};
		pageLayoutKey = new byte[]{'P', 'a', 'g', 'e', 'L', 'a', 'y', 'o', 'u', 't'};
		oneColumnName = new byte[]{'O', 'n', 'e', 'C', 'o', 'l', 'u', 'm', 'n'};
		singlePageName = new byte[]{'S', 'i', 'n', 'g', 'l', 'e', 'P', 'a', 'g', 'e'};
		twoColumnLeftName = new byte[]{'T', 'w', 'o', 'C', 'o', 'l', 'u', 'm', 'n', 'L', 'e', 'f', 't'};
		twoColumnRightName = new byte[]{'T', 'w', 'o', 'C', 'o', 'l', 'u', 'm', 'n', 'R', 'i', 'g', 'h', 't'};
		twoPageLeftName = new byte[]{'T', 'w', 'o', 'P', 'a', 'g', 'e', 'L', 'e', 'f', 't'};
		twoPageRightName = new byte[]{'T', 'w', 'o', 'P', 'a', 'g', 'e', 'R', 'i', 'g', 'h', 't'};
		pageModeKey = new byte[]{'P', 'a', 'g', 'e', 'M', 'o', 'd', 'e'};
		useThumbsName = new byte[]{'U', 's', 'e', 'N', 'o', 'n', 'e'};
		useFullScreenName = new byte[]{'F', 'u', 'l', 'l', 'S', 'c', 'r', 'e', 'e', 'n'};
		useOutlinesName = new byte[]{'U', 's', 'e', 'O', 'u', 't', 'l', 'i', 'n', 'e', 's'};
		useOcName = new byte[]{'U', 's', 'e', 'T', 'h', 'u', 'm', 'b', 's'};
		useAttachmentsName = new byte[]{'U', 's', 'e', 'O', 'C'};
		acroFormKey = new byte[]{'A', 'c', 'r', 'o', 'F', 'o', 'r', 'm'};
		initialPageZoomName = new byte[]{88, 89, 90};
		fitName = new byte[]{'F', 'i', 't'};
		fitHorizontalName = new byte[]{'F', 'i', 't', 'H'};
		fitVerticalName = new byte[]{'F', 'i', 't', 'V'};
		fitRectangleName = new byte[]{'F', 'i', 't', 'B'};
		typeKey = new byte[]{'T', 'y', 'p', 'e'};
		catalogName = new byte[]{'C', 'a', 't', 'a', 'l', 'o', 'g'};
		outlinesKey = new byte[]{'O', 'u', 't', 'l', 'i', 'n', 'e', 's'};
		pagesKey = new byte[]{'P', 'a', 'g', 'e', 's'};
		namesKey = new byte[]{'N', 'a', 'm', 'e', 's'};
		useNoneName = new byte[]{'U', 's', 'e', 'A', 't', 't', 'a', 'c', 'h', 'm', 'e', 'n', 't', 's'};
		permsKey = new byte[]{'M', 'a', 'r', 'k', 'I', 'n', 'f', 'o'};
		ur3Key = new byte[]{'M', 'a', 'r', 'k', 'e', 'd'};
		signatureFieldKey = new byte[]{'U', 's', 'e', 'r', 'P', 'r', 'o', 'p', 'e', 'r', 't', 'i', 'e', 's'};
		docMdpKey = new byte[]{'S', 'u', 's', 'p', 'e', 'c', 't', 's'};
		structTreeRootKey = new byte[]{'S', 't', 'r', 'u', 'c', 't', 'T', 'r', 'e', 'e', 'R', 'o', 'o', 't'};
		modDateKey = new byte[]{'M', 'o', 'd', 'D', 'a', 't', 'e'};
		languageKey = new byte[]{'L', 'a', 'n', 'g'};
		afKey = new byte[]{65, 70};
		flags = 0;
		outputIntentKey = new byte[]{'G', 'T', 'S', '_', 'P', 'D', 'F', 'X', 'V', 'e', 'r', 's', 'i', 'o', 'n'};
		secondaryOutputIntentKey = new byte[]{'G', 'T', 'S', '_', 'P', 'D', 'F', 'X', 'C', 'o', 'n', 'f', 'o', 'r', 'm', 'a', 'n', 'c', 'e'};
		trappedKey = new byte[]{'T', 'r', 'a', 'p', 'p', 'e', 'd'};
		trueName = new byte[]{'T', 'r', 'u', 'e'};
		falseName = new byte[]{'F', 'a', 'l', 's', 'e'};
		subtypeNone = new byte[]{'P', 'D', 'F', '/', 'X', '-', '1', 'a', ':', '2', '0', '0', '3'};
		subtypePdfX1 = new byte[]{'P', 'D', 'F', '/', 'X', '-', '1', ':', '2', '0', '0', '1'};
		subtypePdfX1aRegistry = new byte[]{'P', 'D', 'F', '/', 'X', '-', '1', 'a', ':', '2', '0', '0', '1'};
		subtypePdfX3 = new byte[]{'P', 'D', 'F', '/', 'X', '-', '3', ':', '2', '0', '0', '3'};
		subtypePdfX2 = new byte[]{'P', 'D', 'F', '/', 'X', '-', '3', ':', '2', '0', '0', '2'};
		subtypePdfX1a = new byte[]{'P', 'D', 'F', '/', 'X', '-', '2', ':', '2', '0', '0', '3'};
		subtypeDefault = new byte[]{'P', 'D', 'F', '/', 'X', '-', '1', ':', '1', '9', '9', '9'};
		signatureRefKey = new byte[]{'D', 'o', 'c', 'M', 'D', 'P'};
		certifiedPermsKey = new byte[]{'P', 'e', 'r', 'm', 's'};

		if (strings[35] != null) try {
			Properties props = new Properties();
			if (documentClass == null) {
				documentClass = loadClass(strings[35]);
			}

			props.load(documentClass.getResourceAsStream(strings[36]));
			if (props != null) {
				producerString = props.getProperty(strings[34]).trim() + strings[0] + props.getProperty(strings[24]).trim();
				String[] versionParts = props.getProperty(strings[24]).trim().split(strings[18]);
				producerMajor = (byte)Integer.parseInt(versionParts[0]);
				producerMinor = (byte)Integer.parseInt(versionParts[1]);
				producerPatch = (byte)Integer.parseInt(versionParts[2]);
				productBuildNumber = Integer.parseInt(props.getProperty(strings[30]));
			}

			if (productBuildNumber > 0) {
				producerString = producerString + strings[5] + productBuildNumber + "";
			}

			producerBytes = producerString.getBytes(strings[41]);
			producerChars = producerString.toCharArray();
		} catch (UnsupportedEncodingException e) {
			throw new GeneratorException(strings[20] + e);
		} catch (Exception e) {
			throw new GeneratorException(strings[23] + e);
		}
	}
}
