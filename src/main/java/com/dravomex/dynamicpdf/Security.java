package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.EncryptionVariant;
import com.dravomex.dynamicpdf.io.Encrypter;

import java.io.UnsupportedEncodingException;

/**
 * Represents the base encryption approaches available in the document for
 * security purposes within PDF documents.
 */
public abstract class Security
{
	private static final String[] strings;
	static {
		// Decodes the class's string table
		String[] decoded = new String[2];
		int index = 0;
		int length = "".length();
		int end = -1;
		char chunk = '\u0018';
		while (length > 0) {
			int start = end + 1;
			String value = decodeString(148, prepareChars("".substring(start, start + chunk)));
			int next = index + 1;
			decoded[index] = value;
			end = chunk + start;
			if (end >= length)
				break;
			chunk = "".charAt(end);
			index = next;
		}
		strings = decoded;
	}
	private boolean encryptStrings = false;
	private boolean encryptStreams = true;
	private boolean encryptEmbedded = false;
	private boolean encryptFiles = true;
	private String ownerPassword = "";
	private String userPassword = "";
	private boolean allowPrint = true;
	private boolean allowEdit = true;
	private boolean allowCopy = true;
	private boolean allowUpdateAnnotsAndFields = true;

	private boolean encryptMetadata = false;
	private boolean useAes = false;
	
	// Padding appended to passwords shorter than 32 bytes
	private static byte[] filler = new byte[] { (byte) 0x28, (byte) 0xBF, (byte) 0x4E, (byte) 0x5E, (byte) 0x4E, (byte) 0x75,
			(byte) 0x8A, (byte) 0x41, (byte) 0x64, (byte) 0x00, (byte) 0x4E, (byte) 0x56, (byte) 0xFF, (byte) 0xFA, (byte) 0x01,
			(byte) 0x08, (byte) 0x2E, (byte) 0x2E, (byte) 0x00, (byte) 0xB6, (byte) 0xD0, (byte) 0x68, (byte) 0x3E, (byte) 0x80,
			(byte) 0x2F, (byte) 0x0C, (byte) 0xA9, (byte) 0xFE, (byte) 0x64, (byte) 0x53, (byte) 0x69, (byte) 0x7A };

	protected static byte[] text_Filter = new byte[] { 'F', 'i', 'l', 't', 'e', 'r' };

	protected static byte[] text_Standard = new byte[] { 'S', 't', 'a', 'n', 'd', 'a', 'r', 'd' };

	protected static byte[]text_Length = new byte[] { 'L', 'e', 'n', 'g', 't', 'h' };

	private boolean accessibilityAllowed = true;
	private boolean documentAssemblyAllowed = true;
	private boolean formFillingAllowed = true;
	private boolean highResolutionPrintingAllowed = true;
	private boolean cryptFilterUsed = false;
	private boolean encryptOnlyFileAttachments = false;

	protected boolean isAccessibilityAllowed() { return accessibilityAllowed; }
	protected void setAccessibilityAllowed(boolean value) { accessibilityAllowed = value; }
	protected boolean isDocumentAssemblyAllowed() { return documentAssemblyAllowed; }
	protected void setDocumentAssemblyAllowed(boolean value) { documentAssemblyAllowed = value; }
	protected boolean isFormFillingAllowed() { return formFillingAllowed; }
	protected void setFormFillingAllowed(boolean value) { formFillingAllowed = value; }
	protected boolean isHighResolutionPrintingAllowed() { return highResolutionPrintingAllowed; }
	protected void setHighResolutionPrintingAllowed(boolean value) { highResolutionPrintingAllowed = value; }
	public boolean isMetadataEncrypted() { return encryptMetadata; }
	protected void setMetadataEncrypted(boolean value) { encryptMetadata = value; }
	// only a handler with crypt filters (AES, or RC4 with them) can leave the metadata stream plain
	public boolean encryptsMetadata() { return encryptMetadata || !(cryptFilterUsed || getEncryptionVariant() == EncryptionVariant.AES); }
	protected boolean isCryptFilterUsed() { return cryptFilterUsed; }
	protected void setCryptFilterUsed(boolean value) { cryptFilterUsed = value; }
	public boolean usesCryptFilter() { return cryptFilterUsed; }
	protected void setEncryptOnlyFileAttachments(boolean value) { encryptOnlyFileAttachments = value; }
	public boolean isEncryptOnlyFileAttachments() { return encryptOnlyFileAttachments; }

	/**
	 * Gets the PDF version the security implementation needs.
	 */
	public PdfVersion getRequiredPdfVersion() {
		return getPdfVersion();
	}

	public PdfVersion getMinimumPdfVersion() {
		return getRequiredPdfVersion();
	}

	/**
	 * Whether a password is set, so that the document is encrypted to be opened.
	 */
	public boolean isEncrypted() {
		return (userPassword != null && userPassword.length() > 0) || (ownerPassword != null && ownerPassword.length() > 0);
	}

	/**
	 * Whether any permission is withheld.
	 */
	public boolean hasPermissions() {
		return !(allowPrint && allowEdit && allowCopy && allowUpdateAnnotsAndFields
				&& accessibilityAllowed && documentAssemblyAllowed && formFillingAllowed && highResolutionPrintingAllowed);
	}

	public boolean isEncryptionEnabled() {
		return getEncryptionVariant() != EncryptionVariant.NONE;
	}

	/**
	 * Creates a new instance of the security object
	 */
	protected Security() {
	}

	/**
	 * Creates a new instance of the security object
	 * 
	 * @param ownerPassword
	 *            The password for the owner of the document
	 */
	protected Security(String ownerPassword) {
		this.ownerPassword = ownerPassword;
		this.userPassword = ownerPassword;
	}

	/**
	 * Creates a new instance of the security object
	 * 
	 * @param ownerPassword
	 *            The password for the owner of the document
	 * @param userPassword
	 *            The password for the users of the document
	 */
	protected Security(String ownerPassword, String userPassword) {
		this.ownerPassword = ownerPassword;
		this.userPassword = userPassword;
	}

	private static String decodeString(int head, char[] chars) {

	
		int mask;
		int gen= (chars).length;
		for (int i = (0); gen > i; ++i) {
			switch (i % 7) {
				default:
					mask = 151;
					break;
				case 5:
					mask = 125;
					break;
				case 6:
					mask = 151;
					break;
				case 0:
					mask = 242;
					break;
				case 1:
					mask = 171;
					break;
				case 2:
					mask = 84;
					break;
				case 3:
					mask = 41;
					break;
				case 4:
					mask = 172;
					break;
				
			}

			chars[i] = ((char) (head ^ mask ^ chars[i]));
		}

		return (new String((chars)).intern());

	}

	private static char[] prepareChars(String stringValue) {
		char[] ch = (stringValue).toCharArray();
		if (ch.length == 1)
			ch[0] ^= (char) 151;
		return ch;
	}

	protected static byte[] getFiller() {
		return filler;
	}

	protected byte[] binPassword(String password) {
		byte[] result = new byte[32];
		byte[] temp;
		try {
			temp = password.getBytes("ISO-8859-1");

		} catch (UnsupportedEncodingException ue) {
			throw new GeneratorException(strings[0] + ue);
		}
		int count = Math.min(temp.length, 32);
		System.arraycopy(temp, (0), result, (0), count);
		System
				.arraycopy(filler, (0), result, count, (32) - count);
		return result;
	}

	/* Setters */

	public void setAllowFillForms(boolean allowFillForms) {
		this.formFillingAllowed = allowFillForms;
	}

	public void setEncryptEmbedded(boolean encryptEmbedded) {

		this.encryptEmbedded = encryptEmbedded;
	}

	public void setEncryptFiles(boolean encryptFiles) {

		this.encryptFiles = encryptFiles;
	}

	public void setEncryptStreams(boolean encryptStreams) {

		this.encryptStreams = encryptStreams;
	}

	public void setEncryptStrings(boolean encryptStrings) {

		this.encryptStrings = encryptStrings;
	}
	
	

	/**
	 * Required method draws the security dictionary
	 * 
	 * @param pdf
	 *            The pdf document writer object
	 * @param encrypter
	 *            The encrypter object
	 */
	public abstract void draw(DocumentWriter pdf, Encrypter encrypter);

	/**
	 * Gets a value indicating whether the user can copy content from the
	 * document.
	 * 
	 * @return true if the user can copy content from the document; otherwise,
	 *         false. The default is true.
	 */
	public boolean getAllowCopy() {
		return this.allowCopy;
	}

	/**
	 * Gets a value indicating whether the user can edit the contents of the
	 * document.
	 * 
	 * @return true if the user can edit the contents of the document;
	 *         otherwise, false. The default is true.
	 */
	public boolean getAllowEdit() {
		return this.allowEdit;
	}

	/**
	 * Gets a value indicating whether the document can be printed.
	 * 
	 * @return true if the document can be printed; otherwise, false. The
	 *         default is true.
	 */
	public boolean getAllowPrint() {
		return this.allowPrint;
	}

	/**
	 * Gets a value indicating whether the ability to insert or change page
	 * annotations and the ability to fill in form fields are enabled.
	 * 
	 * @return true if the ability to insert or change page annotations and the
	 *         ability to fill in form fields are enabled; otherwise, false. The
	 *         default is true.
	 */
	public boolean getAllowUpdateAnnotsAndFields() {
		return this.allowUpdateAnnotsAndFields;
	}

	/**
	 * Gets the encrypter object
	 * 
	 * @param fileId
	 *            As file ID
	 * @return An Encrypter object
	 */
	public abstract Encrypter getEncrypter(byte[] fileId);

	/**
	 * Gets the password for the owner of the document.
	 * 
	 * @return The password for the owner of the document.
	 */
	public String getOwnerPassword() {
		return this.ownerPassword;
	}

	/**
	 * Gets the password for the users of the document.
	 * 
	 * @return The password for the users of the document.
	 */
	public String getUserPassword() {
		return this.userPassword;
	}

	/**
	 * Gets the PDF version value
	 * 
	 * @return The minimum PDF version required for the security implementation
	 */
	public PdfVersion getPdfVersion() {
		return PdfVersion.v1_5;
	}

	/**
	 * Gets the encryption variant for the security implementation
	 * 
	 * @return The encryption variant for the security implementation
	 */
	public EncryptionVariant getEncryptionVariant() {
		return EncryptionVariant.NONE;
	}

	/**
	 * Sets a value indicating whether the user can copy content from the
	 * document.
	 * 
	 * @param allowCopy The value indicating whether the user can copy content from
	 *                  the document.
	 */
	public void setAllowCopy(boolean allowCopy) {
		this.allowCopy = allowCopy;
	}

	/**
	 * Sets a value indicating whether the user can edit the contents of the
	 * document.
	 * 
	 * @param allowEdit The value indicating whether the user can edit the contents
	 *                  of the document.
	 */
	public void setAllowEdit(boolean allowEdit) {
		this.allowEdit = allowEdit;
	}

	/**
	 * Sets a value indicating whether the document can be printed.
	 * 
	 * @param allowPrint The value indicating whether the document can be printed.
	 */
	public void setAllowPrint(boolean allowPrint) {
		this.allowPrint = allowPrint;
	}

	/**
	 * Sets a value indicating whether the ability to insert or change page
	 * annotations and the ability to fill in form fields are enabled.
	 * 
	 * @param allowupdateannotsandfields The value indicating whether the ability to
	 *                                   insert or change page annotations and the
	 *                                   ability to fill in form fields are enabled.
	 */
	public void setAllowUpdateAnnotsAndFields(boolean allowupdateannotsandfields) {
		this.allowUpdateAnnotsAndFields = allowupdateannotsandfields;
	}

	/**
	 * Sets the password for the owner of the document.
	 * 
	 * @param ownerPassword The password for the owner of the document.
	 */
	public void setOwnerPassword(String ownerPassword) {
		this.ownerPassword = ownerPassword;
	}

	/**
	 * Sets the password for the users of the document.
	 * 
	 * @param userPassword The password for the users of the document.
	 */
	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}

	public void setEncryptMetadata(boolean encryptMetadata) {
		this.encryptMetadata = encryptMetadata;
	}

	public boolean isEncryptMetadata() {
		return this.encryptMetadata;
	}

	public boolean isEncryptStrings() {
		return this.encryptStrings;
	}

	public boolean isEncryptStreams() {
		return this.encryptStreams;
	}

	public boolean isEncryptEmbedded() {
		return this.encryptEmbedded;
	}

	public boolean isEncryptFiles() {
		return this.encryptFiles;
	}

	public boolean isAllowFillForms() {
		return this.formFillingAllowed;
	}

	public boolean isUseAes() {
		return this.useAes;
	}

	public void setUseAes(boolean useAes) {
		this.useAes = useAes;
	}

}
