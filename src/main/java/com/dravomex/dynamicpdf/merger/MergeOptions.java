/*
 * Says which parts of a source document a merge carries over. The private constructor sets six
 * document-level flags from one argument: info, properties, open action, XMP metadata, output
 * intent and other catalog data. The page- and content-level flags, from JavaScript through page
 * labels, start true either way. Instances come only from getAll or getAppend and the class has no
 * setters, so the two presets differ only in those six flags. The root outline and root form field
 * stay null.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Outline;

/**
 * Says which parts of a PDF document are taken over when its pages are merged into a
 * <code>MergeDocument</code>.
 */
public class MergeOptions {
	private boolean documentInfo;
	private boolean documentProperties;
	private boolean openAction;
	private boolean xmpMetadata;
	private boolean outputIntent;
	private boolean allOtherData;
	/**
	 * True for both presets; only the six flags set in the constructor depend on its argument.
	 */
	private boolean documentJavaScript = true;
	private boolean embeddedFiles = true;
	private boolean formFields = true;
	private boolean formsXfaData = true;
	private boolean logicalStructure = true;
	private boolean optionalContentInfo = true;
	private boolean outlines = true;
	private boolean pageAnnotations = true;
	private boolean pageLabelsAndSections = true;
	/**
	 * Null means the outlines go at the top level.
	 */
	private Outline rootOutline = null;
	private String rootFormField = null;

	/**
	 * Private, so every instance is one of the two presets.
	 */
	private MergeOptions(boolean documentLevel) {
		this.documentInfo = documentLevel;
		this.documentProperties = documentLevel;
		this.openAction = documentLevel;
		this.xmpMetadata = documentLevel;
		this.outputIntent = documentLevel;
		this.allOtherData = documentLevel;
	}

	/**
	 * Options that take over everything, for the first document of a merge.
	 */
	public static MergeOptions getAll() {
		// Each call returns a new instance, so callers never share options.
		return new MergeOptions(true);
	}

	/**
	 * Options for a document appended to another: the settings of the whole document (info,
	 * properties, open action, XMP metadata, output intent and other catalog data) are left out.
	 */
	public static MergeOptions getAppend() {
		return new MergeOptions(false);
	}

	public boolean getDocumentInfo() {
		return documentInfo;
	}

	public boolean getDocumentProperties() {
		return documentProperties;
	}

	public boolean getOpenAction() {
		return openAction;
	}

	public boolean getXmpMetadata() {
		return xmpMetadata;
	}

	public boolean getOutputIntent() {
		return outputIntent;
	}

	public boolean getAllOtherData() {
		return allOtherData;
	}

	public boolean getDocumentJavaScript() {
		return documentJavaScript;
	}

	public boolean getEmbeddedFiles() {
		return embeddedFiles;
	}

	public boolean getFormFields() {
		return formFields;
	}

	public boolean getFormsXfaData() {
		return formsXfaData;
	}

	public boolean getLogicalStructure() {
		return logicalStructure;
	}

	public boolean getOptionalContentInfo() {
		return optionalContentInfo;
	}

	public boolean getOutlines() {
		return outlines;
	}

	public boolean getPageAnnotations() {
		return pageAnnotations;
	}

	public boolean getPageLabelsAndSections() {
		return pageLabelsAndSections;
	}

	/**
	 * The outline under which the document's outlines are put, or null for the top level.
	 */
	public Outline getRootOutline() {
		return rootOutline;
	}

	/**
	 * The name of the field under which the document's form fields are put, or null.
	 */
	public String getRootFormField() {
		return rootFormField;
	}
}
