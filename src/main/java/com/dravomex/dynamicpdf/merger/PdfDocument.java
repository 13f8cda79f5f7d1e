package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.License;
import com.dravomex.dynamicpdf.PdfVersion;
import com.dravomex.dynamicpdf.Trapped;
import com.dravomex.dynamicpdf.merger.forms.PdfForm;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Hashtable;

/** 
 * Represents a PDF document.
 */ 
public class PdfDocument {

	private PdfFileReader xref; //Document Reader
	private PdfPageList pages; //PdfPage wrapper
	private DocumentCatalog catalog;

	//Metadata fields
	private String title = ""; //Document Title
	private String author = ""; //Document Author
	private String subject = ""; //Document Subject
	private String keywords = ""; //Document Keywords
	private String creator = ""; //Creator Application
	private String producer = ""; //Producer Application
	private Trapped trapped = Trapped.UNKNOWN; //Trapped Status
	private boolean infoLoaded = false;

	//Security
	private EncryptionHandler security = null; //Document Security

	private int pdfVersion = 14; //PdfVersion Document version

	private PdfStringObject creationDate = null; //Document creation date.
	private PdfStringObject modificationDate = null; //Document modification date.

	//Acrobat Forms
	private PdfForm form = null; //Acroform fields
	private boolean formLoaded = false;

	//Bookmarks
	private BookmarkTree outlineRoot = null; //Bookmark tree root
	private boolean outlineRootLoaded = false;
	private PdfOutlineList outlineList = null; //Collection wrapper for node iteration

	private boolean tagged = false; //Whether the document is accessiblity tagged
	private boolean nameIndexLoaded = false;

	private Hashtable nameIndex = null; //Dictionary index of name tree
	private HashMap properties = null; //Custom user properties
	private KeyHolder source; //Source for document bytes
	private String path; //Document identifier

	private static final String[] strings;
  private static int[] flags;
	
	public PdfDocument(ByteArrayInputStream stream) throws Exception {
		this(new ByteStreamSource(stream), "");
	}

	public PdfDocument(ByteArrayInputStream stream, String docPath) throws Exception {
		this(new ByteStreamSource(stream), docPath);
	}

	public PdfDocument(byte[] arr) throws Exception {
		this(new ByteArraySource(arr), "");
	}

	public PdfDocument(byte[] arr, String docPath) throws Exception {
		this(new ByteArraySource(arr), docPath);
	}
	
	public PdfDocument(FileInputStream stream) throws Exception {
		this(new FileStreamSource(stream), "");
	}

	public PdfDocument(FileInputStream stream, String docPath) throws Exception {
		this(new FileStreamSource(stream), docPath);
	}

	public PdfDocument(String path) throws Exception {
		this(new FileSource(path), "");
	}

	public PdfDocument(String path, String docPath) throws Exception {
		this(new FileSource(path), docPath);
	}

	PdfDocument(KeyHolder src, String docPath) throws Exception {
		source = src;
		path = docPath;

		load();
	}

  // Decodes the obfuscated string table.
  static {
    int secondOffset = -1;
    String[] decoded = new String[5];
    int index = 0;
    int firstLength = ""
        .length();
    setFlags((int[]) null);
    char chunkLength = '\u0004';
    int offset = -1;
    int nextIndex = index;
    while (firstLength > 0) {
      int start = offset + 1;
      String value = decodeString(205,
          toCharBuffer(""
          .substring(start, start + chunkLength)));
      nextIndex = index + 1;
      decoded[index] = value;
      offset = chunkLength + start;
      if (offset >= firstLength) {
        break;
      }
      chunkLength = ""
          .charAt(offset);
      index = nextIndex;
    }
    int secondLength = ""
        .length();
    char secondChunkLength = '\u0005';
    while (secondLength > 0) {
      secondOffset++;
      String value = decodeString(24,
          toCharBuffer(""
          .substring(secondOffset, secondOffset + secondChunkLength)));
      int following = nextIndex + 1;
      decoded[nextIndex] = value;
      secondOffset += secondChunkLength;
      if (secondOffset >= secondLength) {
        break;
      }
      secondChunkLength = ""
          .charAt(secondOffset);
      nextIndex = following;
    }
    strings = decoded;
  }

  private static char[] toCharBuffer(String str) {
    char[] _strChar = str.toCharArray();

    if (_strChar.length == 1) {
      _strChar[0] = (char) (_strChar[0] ^ 0xE6);
    }

    return _strChar;
  }

  private static String decodeString(int xor, char[] arr) {
    int length = arr.length;

    for (int i = 0; length > i; ++i) {
      char current = arr[i];
      int mask;
      switch (i % 7) {
        case 0:
          mask = 148;
          break;
        case 1:
          mask = 126;
          break;
        case 2:
          mask = 214;
          break;
        case 3:
          mask = 150;
          break;
        case 4:
          mask = 180;
          break;
        case 5:
          mask = 223;
          break;
        default:
          mask = 230;
          break;
      }
      arr[i] = (char) (mask ^ xor ^ current);
    }

    return new String(arr).intern();
  }

  /** 
   * Source the document is read from.
   */ 
  public KeyHolder getSource() {
    ensureInfoLoaded();
    return source;
  }

  /** 
   * PdfFileReader being used for decoding.
   */ 
  public PdfFileReader getXref() {
    return xref;
  }

  /** 
   * Table of the document's indirect objects (the same reader as {@link #getXref()}).
   */ 
  public PdfFileReader getObjectTable() {
    return xref;
  }

  /** 
   * Document path.
   */ 
  public String getPath() {
    return path;
  }

  /** 
   * Catalog containing document pages and flags.
   */ 
  DocumentCatalog getCatalog() {
    return catalog;
  }

  /** 
   * Bookmark tree root, loaded on first access.
   */ 
  BookmarkTree getBookmarkTree() {
    loadOutlineRoot();
    return outlineRoot;
  }

  /** 
   * PdfPageList representing the pages of the document.
   */ 
  public PdfPageList getPages() {
    return pages;
  }

  /** 
   * Page by one-based page number.
   */ 
  public PdfPage getPage(int pageNumber) {
    return pages.getPdfPage(pageNumber - 1);
  }

  /** 
   * PdfOutlineList representing the outlines (bookmarks) of the document.
   */ 
  public PdfOutlineList getOutlines() {
    if (outlineRoot == null)
      return null;
    if (outlineList == null)
      return outlineList = new PdfOutlineList(this, outlineRoot.getFirst());
    return outlineList;
  }

  /** 
   * Author of the document.
   */ 
  public String getAuthor() {
    ensureInfoLoaded();
    return author;
  }

  /** 
   * Subject of the document.
   */ 
  public String getSubject() {
    ensureInfoLoaded();
    return subject;
  }

  /** 
   * Title of the document.
   */ 
  public String getTitle() {
    ensureInfoLoaded();
    return title;
  }

  /** 
   * Keywords for the document.
   */ 
  public String getKeywords() {
    ensureInfoLoaded();
    return keywords;
  }

  /** 
   * Application, or device, that created the document.
   */ 
  public String getCreator() {
    ensureInfoLoaded();
    return creator;
  }

  /** 
   * Application, or device, that produced the PDF file.
   */ 
  public String getProducer() {
    ensureInfoLoaded();
    return producer;
  }

  /** 
   * PdfForm providing access to fields in an Acrobat form.
   */ 
  public PdfForm getForm() {
    return form;
  }

  /** 
   * True if the document containes tags and is therefore accessibility compliant.
   */ 
  public boolean getTagged() {
    return tagged;
  }

  /** 
   * Contains security information about the document.
   */ 
  public SecurityInfo getSecurityInfo() {
    return (security == null) ? SecurityInfo.None : security.getSecurityInfo();
  }

  /** 
   * Contains and defines encryption scheme used for the document.
   */ 
  public EncryptionHandler getSecurity() {
    return security;
  }

  /** 
   * Custom properties for the document.
   */ 
  public HashMap getProperties() {
    if (properties == null) {
      properties = new HashMap();
    }

    return properties;
  }

  /** 
   * Sets permissions for the document.
   * @param encrypt Handles encryption of the document.
   */ 
  public void setSecurity(EncryptionHandler encrypt) {
    security = encrypt;
  }

  /** 
   * Sets the output PDF version from the source document's header version,
   * then applies the catalog's viewer settings.
   */ 
  void applyVersion(MergeDocument output, ObjectResolver res) {
    int[] _flags = getFlags();

    versionSet: {
      if (pdfVersion < 14) {
        output.setPdfVersion(PdfVersion.v1_3);
        if (_flags == null)
          break versionSet;
      }

      if (pdfVersion > 16) {
        output.setPdfVersion(PdfVersion.v1_7);
        if (_flags == null)
          break versionSet;
      }

      switch (pdfVersion) {
        case 13:
          output.setPdfVersion(PdfVersion.v1_3);
          if (_flags == null)
            break versionSet;
        case 14:
          output.setPdfVersion(PdfVersion.v1_4);
          if (_flags == null)
            break versionSet;
        case 15:
          output.setPdfVersion(PdfVersion.v1_5);
          if (_flags == null)
            break versionSet;
        case 16:
          output.setPdfVersion(PdfVersion.v1_6);
          if (_flags == null)
            break versionSet;
        case 17:
          output.setPdfVersion(PdfVersion.v1_7);
          break;
        default:
          break;
      }
    }

    catalog.applyViewerPreferences(output, res);
  }

  /** 
   * Sets some basic document settings onto the output document.
   */ 
  void applyDocumentSettings(MergeDocument output, ObjectResolver res) throws Exception {
    output.setTrapped(trapped);

    catalog.applyPages(output, res, creationDate, modificationDate);
  }

  void load() throws Exception {
    ObjectResolver res = source.getProvider();

    readVersion(res.getReader());
    xref = new PdfFileReader(this);
    int[] _flags = getFlags();
    xref.parse(res);
    if (xref.getEncrypt() != null)
      security = EncryptionHandler.createHandlerFromDictionary((PdfDictionary) xref.getEncrypt().resolve(res), "", (PdfStringObject) ((PdfArray) xref.getId().resolve(res)).getItem(0), res);

    // Shift object numbers down by the reader's offset
    if (((xref.getObjectCount()) - 1 > xref.getMaxObjectNumber()) && (xref.getSectionCount() == 1)) {
      int offset = xref.getFirstObjectNumber();

      for (int i = 0; i < (xref.getObjectCount()); ++i) {
        if (xref.getIndirectObject(i) != null) {
          (xref.getIndirectObject(i)).setPageIndex((xref.getIndirectObject(i)).getPageIndex() - offset);

          xref.setIndirectObject((xref.getIndirectObject(i)).getPageIndex(), xref.getIndirectObject(i));
        }

        if (_flags != null)
          break;
      }
    }

    catalog = new DocumentCatalog(res, xref.getRoot());

    PdfDictionary catalogDict = catalog.getCatalogDict();
    for (DictionaryEntry entry = (catalogDict != null) ? catalogDict.getEntries() : null; entry != null; entry = entry.getNext()) {
      switch (entry.getKey().getNumber()) {
        case 226962113:
          if (((PdfBoolean) entry.getValue()).getValue()) {
            if (catalog.getAcroForm() != null) {
              tagged = true;
            }

          }
          break;
        default:
          break;
      }

      if (_flags != null)
        break;
    }

    pages = new PdfPageList(this, res);

    loadInfo(res);
    loadOutlineRoot();
    loadForm(res);

    if (res != null) {
      res.close();
    }
  }

  /**
   * Determines the PDF version of the document.
   */
  private void readVersion(RandomAccessSource rdr) {
    byte[] b = new byte[8];
    rdr.read(b, 0, 8);
    if ((b[0] == 37 /*'%'*/) && (b[1] == 80 /*'P'*/) && (b[2] == 68 /*'D'*/) && (b[3] == 70 /*'F'*/) && (b[4] == 45 /*'-'*/) && (b[6] == 46 /*'.'*/)) {
      pdfVersion = (((b[5]) - 48) * 10) + (b[7]) - 48;
    }

  }

  /**
   * Establishes the document title, author, etc.
   */
  private void loadInfo(ObjectResolver res) {
    int[] _flags = PdfDocument.getFlags();
    if (xref.getInfo() != null) {
      PdfDictionary docData = (PdfDictionary) xref.getInfo().resolve(res);
      if (docData != null) {
        for (DictionaryEntry entry = docData.getEntries(); entry != null; entry = entry.getNext()) {
          PdfObject object = null;
          switch (entry.getKey().getNumber()) {
            case 346508069:
              object = entry.getValue().resolve(res);
              if (object == null)
                break;

              if (object.getType() == ObjectType.STRINGOBJECT) {
                title = ((PdfStringObject) object).getText();
                if (_flags == null)
                  break;
              }

              if (object.getType() != ObjectType.NAMEOBJECT)
                break;

              title = ((PdfName) object).getName();
              if (_flags == null)
                break;
            case 30886429:
              object = entry.getValue().resolve(res);
              if ((object == null) || (object.getType() != ObjectType.STRINGOBJECT))
                break;

              author = ((PdfStringObject) object).getText();
              if (_flags == null)
                break;
            case 332800593:
              object = entry.getValue().resolve(res);
              if ((object == null) || (object.getType() != ObjectType.STRINGOBJECT))
                break;

              subject = ((PdfStringObject) object).getText();
              if (_flags == null)
                break;
            case 194295004:
              object = entry.getValue().resolve(res);
              if ((object == null) || (object.getType() != ObjectType.STRINGOBJECT))
                break;

              keywords = ((PdfStringObject) object).getText();
              if (_flags == null)
                break;
            case 63591302:
              object = entry.getValue().resolve(res);
              if ((object == null) || (object.getType() != ObjectType.STRINGOBJECT))
                break;

              creator = ((PdfStringObject) object).getText();
              if (_flags == null)
                break;
            case 281591879:
              object = entry.getValue().resolve(res);
              if ((object == null) || (object.getType() != ObjectType.STRINGOBJECT))
                break;

              producer = ((PdfStringObject) object).getText();
              if (_flags == null)
                break;
            case 348788052:
              trapped = parseTrapped(entry.getValue().resolve(res));
              if (_flags == null)
                break;
            case 830876059:
              creationDate = (PdfStringObject) entry.getValue().resolve(res);
              if (_flags == null)
                break;
            case 760521591:
              modificationDate = (PdfStringObject) entry.getValue().resolve(res);
              break;
            default:
              break;
          }

          if (_flags != null)
            break;
        }

      }

      infoLoaded = true;
    }
  }

  /**
   * Determines the Trapped enumeration from the information dictionary.
   */
  private Trapped parseTrapped(PdfObject object) {
    Trapped trapped = Trapped.UNKNOWN;
    if (object.getType() == ObjectType.NAMEOBJECT) {
      switch (((PdfName) object).getNumber()) {
        case 109497573:
          trapped = Trapped.FALSE;
          break;
        case 5451109:
          trapped = Trapped.TRUE;
          break;
      }

    } else if (object.getType() == ObjectType.STRINGOBJECT) {
      String str = ((PdfStringObject) object).getText().toLowerCase();
      if (str.equals(strings[3])) {
        trapped = Trapped.FALSE;
      } else if (str.equals(strings[0])) {
        trapped = Trapped.TRUE;
      }

    }

    return trapped;
  }

  /**
   * Ensures that the document has its info loaded.
   */
  private void ensureInfoLoaded() {
    if (!infoLoaded) {
      ObjectResolver res = source.getProvider();
      loadInfo(res);
      res.close();
    }
  }

  /**
   * Loads the root bookmark node.
   */
  private void loadOutlineRoot() {
    if (!outlineRootLoaded) {
      if (catalog.getOutlineRoot() != null) {
        ObjectResolver res = source.getProvider();
        outlineRoot = new BookmarkTree(res, (PdfDictionary) catalog.getOutlineRoot().resolve(res));
        res.close();
      }

      outlineRootLoaded = true;
    }
  }

  /**
   * Loads the Acrobat form.
   */
  private void loadForm(ObjectResolver res) {
    if (!formLoaded) {
      if (catalog.getOpenAction() != null) {
        PdfObject node = catalog.getOpenAction().resolve(res);
        if ((node != null) && (node.getType() != ObjectType.NULLOBJECT))
          form = new PdfForm(res, (PdfDictionary) node);
      }

      formLoaded = true;
    }
  }

  /**
   * Loads the catalog name index.
   */
  private void loadNameIndex() {
    if (!nameIndexLoaded) {
      PdfDictionary pg = catalog.getPageTree();
      if (pg != null) {
        ObjectResolver res = source.getProvider();
        PdfDictionary names = null;
        for (DictionaryEntry entry = pg.getEntries(); entry != null; entry = entry.getNext()) {
          if (entry.getKey().getNumber() == 77020467) {
            names = (PdfDictionary) entry.getValue().resolve(res);
            break;
          }
        }

        if (names != null) {
          NameTreeIndexer indexer = new NameTreeIndexer(res, names);
          nameIndex = indexer.buildIndex(this);
        }

        res.close();
      }

      nameIndexLoaded = true;
    }
  }

  /**
   * Converts a named destination to a page number.
   */
  int getNameIndex(PdfStringObject name) {
    if (!nameIndexLoaded)
      loadNameIndex();

    String key = name.getText();
    if (nameIndex != null && nameIndex.containsKey(key)) {
      return Integer.parseInt(nameIndex.get(key).toString());
    }

    return -1;
  }

  /**
   * Extracts the text from the document to a string.
   */
  public String getText() throws Throwable {
    StringBuffer writer = new StringBuffer();
    int[] _flags = PdfDocument.getFlags();
    PageTextExtractor extractor = new PageTextExtractor(pages.size());
    int pageIndex = 0;

    while (pageIndex < pages.size()) {
      pages.getPdfPage(pageIndex).parse(extractor.getBlock(pageIndex));
      String[] oldText = pages.getPdfPage(pageIndex).getTextLines();

      extractor.init(oldText, pages.getPdfPage(pageIndex).getPageBox().getFonts(), pages.getPdfPage(pageIndex).getDocumentContext(), pageIndex);

      if ((pages.getPdfPage(pageIndex).getTextBox() != null) && (pages.getPdfPage(pageIndex).getTextBox().getFonts() != null)) {
        if (pages.getPdfPage(pageIndex).getAlternateTextLines() != null) {
          extractor.init(pages.getPdfPage(pageIndex).getAlternateTextLines(), pages.getPdfPage(pageIndex).getTextBox().getFonts(), pages.getPdfPage(pageIndex).getDocumentContext(), pageIndex);

          if (_flags != null)
            extractor.init(oldText, pages.getPdfPage(pageIndex).getTextBox().getFonts(), pages.getPdfPage(pageIndex).getDocumentContext(), pageIndex);

        } else {
          extractor.init(oldText, pages.getPdfPage(pageIndex).getTextBox().getFonts(), pages.getPdfPage(pageIndex).getDocumentContext(), pageIndex);
        }
      }

      pageIndex++;
      if (_flags != null)
        break;
    }

    for (pageIndex = 0; ; ) {
      if (pageIndex >= pages.size())
        break;
      writer.append(extractor.getText(pageIndex));
      writer.append("\n");
      pageIndex = pageIndex + 1;
      if (_flags != null)
        break;
    }

    String result = null;
    if (License.isProductLicensed(13)) {
      result = writer.toString();
    } else {
      StringBuffer output = new StringBuffer();
      output.append(strings[4]);
      if (writer.length() < 256) {
        output.append(writer);
        output.append(strings[2]);
        result = output.toString();
      } else {
        output.append(writer.substring(0, Math.min(280, writer.length())));
        output.append(strings[1]);
        result = output.toString();
      }

    }

    return result;
  }

  /**
   * Passes pre-loaded information to the SDK document.
   */
  public void setDocumentInfo(Document input) {
    ensureInfoLoaded();

    input.setTitle(title);
    input.setAuthor(author);
    input.setSubject(subject);
    input.setKeywords(keywords);
    input.setCreator(creator);
  }

  public static int[] getFlags() {
    return flags;
  }

  public static void setFlags(int[] flags) {
    PdfDocument.flags = flags;
  }
}
