package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.OptionalContentConfig;
import com.dravomex.dynamicpdf.PageLayout;
import com.dravomex.dynamicpdf.PageMode;
import com.dravomex.dynamicpdf.PdfVersion;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.StructureTree;

/**
 * {@code DocumentCatalog} reads the entries of a source document's catalog
 * dictionary and applies them to a merged {@link Document}.
 */
public class DocumentCatalog {
    private PdfDictionary pages = null;
    private PdfObject openAction = null;
    private PdfObject outlineRoot = null;
    private PdfDictionary viewerPrefs = null;
    private PdfDictionary annotations = null;
    private SectionMapper annotationSet = null;
    private PdfObject pageLayoutObj = null;
    private PdfObject pageModeObj = null;
    private PdfObject documentId = null;
    private PdfStringObject language = null;
    private PdfReference permissions = null;
    private PdfArray extraData = null;
    private PdfDictionary pageTree = null;
    private PdfDictionary javaScripts = null;
    private PdfDictionary embeddedFiles = null;
    private PdfDictionary namesDict = null;
    private PdfDictionary pageLayoutDict = null;
    private PdfArray embeddedRef = null;
    private PdfArray configRef = null;
    private PdfDictionary acroForm = null;
    private PdfDictionary catalogDict = null;
	/**
	 * Gets the flag read from the catalog dictionary by the viewer flags.
	 * 
	 * @return The flag value; False if it was not read.
	 */
	public boolean isFullScreen() {
		return fullScreen;
	}

	/**
	 * Gets the boolean catalog entry read by the constructor.
	 * 
	 * @return The entry value; False if it is absent.
	 */
	public boolean isHideWindowUi() {
		return hideWindowUi;
	}

	private boolean fullScreen = false;
    private boolean hideWindowUi;
    private int pdfVersion = -1;
	/**
	 * Resolves the catalog dictionary and reads its entries for use with the
	 * other methods of this class.
	 * 
	 * @param head
	 *            The resolver of the source document.
	 * @param cat
	 *            The reference to the catalog dictionary.
	 */
	public DocumentCatalog(ObjectResolver head, PdfReference cat) {
		int[] checks = PdfObject.getCheckFlags();
		catalog = (PdfDictionary) cat.resolve(head);
		DictionaryEntry entry = catalog.getEntries();
		while (entry != null) {
			switch (entry.getKey().getNumber()) {
			case 379004679: {
				entry.setIncluded(false);
				// reads a version name such as /1.7 as 17
				PdfName version = (PdfName) entry.getValue().resolve(head);
				byte[] data = version.getData();
				int index = version.getStart();
				if (data[index] != 47)
					index++;
				int tens = (data[index + 1] - 48) * 10;
				index += 3;
				pdfVersion = data[index] + tens - 48;
				if (checks != null)
					break;
			}
			case 5479461:
				entry.setIncluded(false);
				if (checks != null)
					break;
			case 277248371:
				pages = (PdfDictionary) entry.getValue().resolve(head);
				entry.setIncluded(false);
				if (checks != null)
					break;
			case 26072939:
				openAction = entry.getValue();
				entry.setIncluded(false);
				if (checks != null)
					break;
			case 265658970:
				outlineRoot = entry.getValue();
				entry.setIncluded(false);
				if (checks != null)
					break;
			case 19867219:
				viewerPrefs = (PdfDictionary) entry.getValue().resolve(head);
				entry.setIncluded(false);
				if (checks != null)
					break;
			case 822878847:
				annotations = (PdfDictionary) entry.getValue().resolve(head);
				entry.setIncluded(false);
				if (checks != null)
					break;
			case 828408888:
				pageLayoutObj = entry.getValue();
				entry.setIncluded(false);
				if (checks != null)
					break;
			case 277119080:
				pageModeObj = entry.getValue();
				entry.setIncluded(false);
				if (checks != null)
					break;
			case 739295343:
				documentId = entry.getValue();
				entry.setIncluded(false);
				if (checks != null)
					break;
			case 227890501:
				if (entry.getValue() instanceof PdfReference)
					permissions = (PdfReference) entry.getValue();
				entry.setIncluded(false);
				if (checks != null)
					break;
			case 1005800483:
				extraData = (PdfArray) entry.getValue().resolve(head);
				entry.setIncluded(false);
				if (checks != null)
					break;
			case 243718515:
				pageTree = (PdfDictionary) entry.getValue().resolve(head);
				readNamedEntries(pageTree, head);
				entry.setIncluded(false);
				if (checks != null)
					break;
			case 3283879:
				language = (PdfStringObject) entry.getValue().resolve(head);
				entry.setIncluded(false);
				if (checks != null)
					break;
			case 278342515:
				entry.setIncluded(false);
				if (checks != null)
					break;
			case 1067067637:
				namesDict = (PdfDictionary) entry.getValue().resolve(head);
				readViewerEntries(namesDict, head);
				entry.setIncluded(false);
				if (checks != null)
					break;
			case 667615218:
				if (entry.getValue().getType() != ObjectType.REFERENCEOBJECT)
					break;
				PdfObject obj = entry.getValue().resolve(head);
				if (obj != null
						&& obj.getType() == ObjectType.DICTIONARYOBJECT) {
					acroForm = (PdfDictionary) obj;
				}
				entry.setIncluded(false);
				if (checks != null)
					break;
			case 226870118:
				catalogDict = (PdfDictionary) entry.getValue().resolve(head);
				entry.setIncluded(false);
				if (checks != null)
					break;
			case 483011505:
				if (entry.getValue().getType() == ObjectType.BOOLEANOBJECT)
					hideWindowUi = ((PdfBoolean) entry.getValue()).getValue();
				break;
			default:
				break;
			}
			entry = entry.getNext();
			if (checks == null)
				break;
		}

		if (Resource.getDefaultW() != 0) {
			int[] testF = new int[4];
			PdfObject.setCheckFlags(testF);
		}
	}

	private void applyViewerFlags(Document doc) {
		int[] checks = PdfObject.getCheckFlags();
		DictionaryEntry de = null;
		if (catalogDict != null) {
			DictionaryEntry entry = catalogDict.getEntries();
			while (entry != null) {
				switch (entry.getKey().getNumber()) {
				case 665046161:
					if (!((PdfBoolean) entry.getValue()).getValue()
							|| doc.getTagWriter() == null)
						break;
					doc.getTagWriter().setSuspects(true);
					if (checks != null)
						break;
				case 226962113:
					fullScreen = ((PdfBoolean) entry.getValue())
							.getValue();
					if (!fullScreen)
						doc.setMarked(false);
					de = entry;
					if (checks != null)
						break;
				case 332726550:
					if (((PdfBoolean) entry.getValue()).getValue())
						doc.setUserProperties(true);
					break;
				default:
					break;
				}
				entry = entry.getNext();
				if (checks == null)
					break;
			}
			doc.setMarkInfoPresent(true);
		}
		if (de == null)
			doc.setMarked(false);
	}

    private void readViewerEntries(PdfDictionary dict, ObjectResolver ob) {
		int[] checks = PdfObject.getCheckFlags();
		DictionaryEntry entry = dict.getEntries();
		while (entry != null) {
			switch (entry.getKey().getNumber()) {
			case 4:
				pageLayoutDict = (PdfDictionary) entry.getValue().resolve(ob);
				entry.setIncluded(false);
				if (checks != null)
					break;
			case 3944947:
                embeddedRef = (PdfArray) entry.getValue().resolve(ob);
                entry.setIncluded(false);
				if (checks != null)
					break;
            case 62840922:
                configRef = (PdfArray) entry.getValue().resolve(ob);
                entry.setIncluded(false);
                break;
			default:
				break;
			}
			entry = entry.getNext();
			if (checks == null)
				break;
		}

	}

	private void readNamedEntries(PdfDictionary dict, ObjectResolver resolver) {
		int[] checks = PdfObject.getCheckFlags();
		DictionaryEntry entry = dict.getEntries();
		while (entry != null) {
			if (entry.getKey().getNumber() == 692974695) {
				javaScripts = (PdfDictionary) entry.getValue().resolve(
						resolver);
				entry.setIncluded(false);
			}
			if (entry.getKey().getNumber() == 555917758) {
				embeddedFiles = (PdfDictionary) entry.getValue()
						.resolve(resolver);
				entry.setIncluded(false);
			}

			entry = entry.getNext();
			if (checks == null)
				break;
		}

	}

	// Gets PageMode from the page mode name
	private PageMode readPageMode() {
		if (pageModeObj == null)
			return PageMode.SHOW_NONE;

		switch (((PdfName) pageModeObj).getNumber()) {
		case 365843395:
			return PageMode.SHOW_OPTIONALCONTENT;
		case 622629501:
			return PageMode.FULLSCREEN;
		case 353930651:
			return PageMode.SHOW_THUMBNAILS;
		case 561825891:
			return PageMode.SHOW_OUTLINES;
		case 568231786:
			return PageMode.SHOW_ATTACHMENTS;
		case 365844490:
			return PageMode.SHOW_NONE;
		default:
			return PageMode.SHOW_NONE;
		}
	}

	// Gets PageLayout from the page layout name
	private PageLayout readPageLayout() {
		if (pageLayoutObj == null)
			return PageLayout.SINGLE_PAGE;

		switch (((PdfName) pageLayoutObj).getNumber()) {
		case 920973321:
			return PageLayout.SINGLE_PAGE;
		case 860503411:
			return PageLayout.TWO_PAGE_LEFT;
		case 860607602:
			return PageLayout.TWO_PAGE_RIGHT;
		case 940208855:
			return PageLayout.TWO_COLUMN_LEFT;
		case 950948169:
			return PageLayout.TWO_COLUMN_RIGHT;
		case 252251009:
			return PageLayout.ONE_COLUMN;
		default:
			return PageLayout.SINGLE_PAGE;
		}
	}

	/**
	 * Gets the AcroForm for this Document Catalog
	 * 
	 * @return AcroForm resource or null if no AcroForm is defined.
	 */
	public PdfDictionary getAcroForm() {
		return acroForm;
	}

	/**
	 * Gets the dictionary whose flags are applied by the viewer flags.
	 * 
	 * @return The dictionary or null if the catalog has none.
	 */
	public PdfDictionary getCatalogDict() {
		return catalogDict;
	}

	/**
	 * Merges this Document's AcroForm and applies the viewer flags.
	 * 
	 * @param currentDocument
	 *            The current document to apply the AcroForm to.
	 */
	public void mergeAcroForm(Document currentDocument, ObjectResolver head,
			int start, int end) {
		int[] checks = PdfObject.getCheckFlags();
		if (acroForm != null) {
			if (currentDocument.getTagWriter() == null) {
				currentDocument.setTagWriter(new StructureTree());
			}
			applyViewerFlags(currentDocument);
			currentDocument.getTagWriter().merge(currentDocument, acroForm,
					head, start, end);
			if (checks != null)
				return;
		}
		applyViewerFlags(currentDocument);
	}

	/**
	 * Apply the Catalog entries.
	 * 
	 * @param document
	 */
	public void applyCatalogEntries(MergeDocument document) {
		document.setRootEntries(catalog);
		document.setOptionalContent(pageTree);
		if (language != null) {
			document.setLanguage(language.getText());
		}
	}

	/**
	 * Apply the document level names.
	 * 
	 * @param document
	 *            The document to apply the names to.
	 * @param caller
	 */
	public void applyDocumentNames(MergeDocument document, ObjectResolver caller)
			throws Exception {
		if (pageLayoutDict != null) {
			document.getDocumentState().getOptions()
					.parseDictionary(pageLayoutDict, caller);
		}
		if (embeddedRef != null) {
			document.getDocumentState().getInfo()
					.addItems(embeddedRef, caller);
		}

		if (configRef != null) {
			OptionalContentConfig opt = new OptionalContentConfig();
			opt.setDefaultConfig(document, configRef);
			document.getDocumentState().addConfig(opt);
		}

	}

	/**
	 * Apply pages from this catalog.
	 * 
	 * @param document
	 * @param head
	 * @param placeholder
	 * @param twoPageFlipEffect
	 * @throws Exception
	 */
	public void applyPages(MergeDocument document, ObjectResolver head,
			PdfStringObject placeholder, PdfStringObject twoPageFlipEffect)
			throws Exception {
		document.setOutputIntents(head, placeholder, twoPageFlipEffect, extraData);
	}

	/**
	 * Apply annotations.
	 * 
	 * @param document
	 * @param head
	 * @param i
	 * @param pageCount
	 */
	public void applyAnnotations(MergeDocument document, ObjectResolver head,
			int i, int pageCount) {
		if (annotations != null) {
			if (annotationSet == null) {
				annotationSet = new SectionMapper(annotations, head);
			}
			annotationSet.mergeInto(document, i, pageCount);
		}
	}

	/**
	 * Apply document Id info.
	 * 
	 * @param document
	 */
	public void applyDocumentId(MergeDocument document) {
		document.setEntryDrawer(documentId);
	}

	/**
	 * Apply JavaScript info.
	 * 
	 * @param document
	 */
	public void applyJavaScripts(MergeDocument document, ObjectResolver head)
			throws Exception {
		if (javaScripts != null) {
			document.getJavaScripts().read(javaScripts, head);
		}
	}

	/**
	 * @param document
	 *            The resulting document.
	 * @param head
	 */
	public void applyEmbeddedFiles(MergeDocument document, ObjectResolver head)
			throws Exception {
		if (embeddedFiles != null) {
			document.getEmbeddedFiles().read(embeddedFiles, head);
		}
	}

	/**
	 * Gets the dictionary from which the JavaScript and embedded files entries
	 * are read.
	 * 
	 * @return The pageTree value
	 */
	public PdfDictionary getPageTree() {
		return pageTree;
	}

	/**
	 * Apply the viewer preferences to the current document.
	 * 
	 * @param document
	 *            The current document.
	 * @param caller
	 *            The resolver of the source document.
	 */
	public void applyViewerPreferences(MergeDocument document,
			ObjectResolver caller) {
		int[] checks = PdfObject.getCheckFlags();
		if (pageLayoutObj != null) {
			document.setInitialPageLayout(readPageLayout());
			if (checks == null)
				document.setSectionsEnabled(false);
		} else {
			document.setSectionsEnabled(false);
		}
		document.setInitialPageMode(readPageMode());
		if (viewerPrefs != null) {
			document.getViewerPreferences().read(viewerPrefs, caller);
		}

		// apply the pdf version
		if (pdfVersion == -1 || document.getPdfVersion().getValue() >= this.pdfVersion)
			return;

		switch (pdfVersion) {
		case 13:
			document.setPdfVersion(PdfVersion.v1_3);
			if (checks != null)
				break;
		case 14:
			document.setPdfVersion(PdfVersion.v1_4);
			if (checks != null)
				break;
		case 15:
			document.setPdfVersion(PdfVersion.v1_5);
			if (checks != null)
				break;
		case 16:
			document.setPdfVersion(PdfVersion.v1_6);
			if (checks != null)
				break;
		case 17:
			document.setPdfVersion(PdfVersion.v1_7);
		}
	}

	/**
	 * Apply permissions.
	 * 
	 * @param document
	 *            The resulting document.
	 * @param head
	 */
	public void applyPermissions(final MergeDocument document, ObjectResolver head) {
		int[] checks = PdfObject.getCheckFlags();
		if (permissions == null)
			return;
		DictionaryEntry tmp = ((PdfDictionary) permissions.resolve(head))
				.getEntries();
		int permissions = 0;
		while (tmp != null) {
			switch (tmp.getKey().getNumber()) {
			case 211216860:
				permissions = ((PdfNumber) tmp.getValue()
						.resolve(head)).getIntValue();
			}
			tmp = tmp.getNext();
			if (checks == null)
				break;
		}
		if (permissions != 0)
			document.setMetadataSource(this.permissions);
	}
	
	/**
	 * Gets the pages dictionary from this {@code DocumentCatalog}.
	 * 
	 * @return The resolved {@link PdfDictionary}.
	 */
	public PdfDictionary getPages() {
		return pages;
	}

	/**
	 * Gets the document outline (bookmarks).
	 * 
	 * @return {@link PdfObject} containing the outline root.
	 */
	public boolean hasStructureTree() {
		return acroForm != null;
	}

	/**
	 * Gets the document outline (bookmarks).
	 * 
	 * @return {@link PdfObject} containing the outline root.
	 */
	public PdfObject getOutlineRoot() {
		return outlineRoot;
	}

	/**
	 * Gets the open action.
	 * 
	 * @return The unresolved {@link PdfObject}.
	 */
	public PdfObject getOpenAction() {
		return openAction;
	}

	/**
	 * Gets the viewer prefs setting for this document.
	 * 
	 * @return A {@link PdfObject} with user preferences.
	 */
	PdfObject getViewerPrefs() {
		return viewerPrefs;
	}

	private PdfDictionary catalog;

}
