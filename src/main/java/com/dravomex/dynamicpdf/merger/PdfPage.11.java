package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.License;
import com.dravomex.dynamicpdf.PageDimensions;

import java.io.UnsupportedEncodingException;

/**
 * Wraps one page dictionary. Most accessors call load() first, so the dictionary is read lazily on
 * first use and then served from fields.
 */
public class PdfPage {
	private static final String[] strings;
	private PageDimensionsBuilder contentStream2;
	private ResourceDictionary contentStream;
	private OperatorState contentParser;
	private PdfObject contentRef;
	private int lastIndex2 = -1;
	private boolean flag;
	private BeadList fontState;
	private String[] excludedNames;
	private String[] alternateTextLines;
	private ResourceDictionary cachedResources;
	private boolean parsed;
	private PdfDictionary cursor;
	private PdfAnnotationList fontInfo;
	private int lastIndex = -1;
	private int operandCount;
	private int pageIndex;
	private boolean finished;
	private PageContext context;
	int state;

	public PageDimensionsBuilder getPageInfo() {
		this.load();
		return this.contentStream2;
	}

	public PdfAnnotationList getFontSet() {
		this.load();
		return this.fontInfo;
	}

	ResourceDictionary getPageBox() {
		this.load();
		return this.contentStream;
	}

	PdfAnnotationList getFontMap() {
		this.load();
		return this.fontInfo;
	}

	/**
	 * The order matters: fonts are loaded before the content stream is processed, and resources
	 * are resolved last against the same contents. A GeneratorException from any step is rewrapped
	 * by wrapException.
	 */
	public void parse(ContentBuilder contentBuilder) throws Exception {
		try {
			if (this.getPageBox().getFonts() != null) {
				this.loadFonts(this.getPageBox().getFonts());
			}
		} catch (GeneratorException ex) {
			throw wrapException(ex);
		}

		final byte[] contents = this.getContents();
		if (contents != null) {
			try {
				this.processContent(contents, contentBuilder);
			} catch (GeneratorException ex) {
				throw wrapException(ex);
			}
		}

		final PdfDictionary resources = this.getPageBox().getResources();
		if (resources != null) {
			try {
				// Left unchanged when the page box has no resources, so getTextBox() then returns
				// null.
				this.cachedResources = this.findPageInStream(this.getContents(), resources, contentBuilder);
			} catch (GeneratorException ex) {
				throw wrapException(ex);
			}
		}
	}

	public void setIndex(final int n) {
		this.lastIndex = n;
	}

	void setIndexQuietly(final int n) {
		this.lastIndex = n;
	}

	public int getIndex() {
		return this.lastIndex;
	}

	int getIndexRaw() {
		return this.lastIndex;
	}

	public void setPageNumber(final int lastIndex2) {
		this.lastIndex2 = lastIndex2;
	}

	public int getPageNumber() {
		return this.lastIndex2;
	}

	public int getOrdinal() {
		return this.pageIndex;
	}

	int getOrdinalValue() {
		return this.pageIndex;
	}

	public PageContext getHeader() {
		return this.context;
	}

	String[] getTextLines() {
		return this.excludedNames;
	}

	String[] getAlternateTextLines() {
		return this.alternateTextLines;
	}

	ResourceDictionary getTextBox() {
		return this.cachedResources;
	}

	boolean isFlagged() {
		return this.flag;
	}

	public boolean isFinished() {
		return this.finished;
	}

	BeadList getTextInfo() {
		this.load();
		return this.fontState;
	}

	PdfObject getContentRef() {
		this.load();
		return this.contentRef;
	}

	OperatorState getContentParser() {
		try {
			try {
				this.load();
				// Built once and cached. Later calls, including both getContents() calls in parse,
				// reuse the same OperatorState.
				if (this.contentParser == null) {
					this.contentParser = new OperatorState(this.contentRef, this.cursor.getContext().getDocument().getSource());
				}
			} catch (GeneratorException ex) {
				throw wrapException(ex);
			}
			return this.contentParser;
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	public byte[] getContents() throws Exception {
		try {
			return (this.getContentParser() != null) ? this.getContentParser().getContents() : null;
		} catch (GeneratorException ex) {
			throw wrapException(ex);
		}
	}

	public ObjectResolver getDocumentContext() {
		return this.cursor.getContext().getDocument().getSource().getResolver();
	}

	public PdfDictionary getResources() {
		return this.cursor;
	}

	public String getDictionaryValue(final String s) throws Exception {
		final int hash = PdfName.hash(s);
		final int[] flags = PdfDocument.getFlags();
		DictionaryEntry next = this.cursor.getEntries();
		while (next != null) {
			if (next.getKey().getNumber() == hash) {
				// The hash only narrows the search. The full name is compared too, so two keys
				// with the same hash are not confused.
				if (next.getKey().getName().equals(s)) {
					final PdfObject value = next.getValue();
					try {
						// Decodes the value's raw bytes between start and end with the charset
						// named in strings[1], then trims them. A key that is not found yields an
						// empty string.
						return new String(value.getData(), value.getStart(), value.getEnd() - value.getStart(), PdfPage.strings[1]).trim();
					} catch (UnsupportedEncodingException ex) {
						throw new GeneratorException(PdfPage.strings[6] + ex);
					}
				}
			}
			next = next.getNext();
			if (flags != null) {
				break;
			}
		}
		return new String();
	}

	public PageDimensions getDimensions() {
		this.load();
		return this.contentStream2.applyDefaultSize();
	}

	public int getRotate() {
		this.load();
		return this.operandCount;
	}

	public String getText() throws Throwable {
		final PageTextExtractor pageTextExtractor = new PageTextExtractor(1);
		final int[] flags = PdfDocument.getFlags();
		// The first init uses the page's own text lines and fonts. The alternate lines are read
		// only when a text box with fonts exists.
		this.initTextBlock(pageTextExtractor.getBlock(0));
		extract: {
			try {
				pageTextExtractor.init(this.excludedNames, this.getPageBox().getFonts(), this.getDocumentContext(), 0);
				if (this.getTextBox() == null) {
					break extract;
				}
				if (this.getTextBox().getFonts() == null) {
					break extract;
				}
				if (this.alternateTextLines != null) {
					pageTextExtractor.init(this.alternateTextLines, this.getTextBox().getFonts(), this.getDocumentContext(), 0);
					if (flags == null) {
						break extract;
					}
				}
				pageTextExtractor.init(this.alternateTextLines, this.getTextBox().getFonts(), this.getDocumentContext(), 0);
			} catch (GeneratorException ex2) {
				throw wrapException(ex2);
			}
		}
		final String s = pageTextExtractor.getText(0);
		try {
			if (!License.isProductLicensed(13)) {
				final StringBuffer sb = new StringBuffer();
				sb.append(PdfPage.strings[4]);
				// Text shorter than 256 characters is kept whole. Longer text is cut to at most
				// 280 characters, so a 300-character result keeps 280 and a 260-character one
				// keeps all 260.
				if (s.length() < 256) {
					sb.append(s);
					sb.append(PdfPage.strings[8]);
					return sb.toString();
				}
				sb.append(s.substring(0, Math.min(s.length(), 280)));
				sb.append(PdfPage.strings[14]);
				return sb.toString();
			} else {
				return s;
			}
		} catch (GeneratorException ex3) {
			throw wrapException(ex3);
		}
	}

	boolean isWhitespace(final byte b) {
		// Only LF, CR and space count here. Tab and form feed do not.
		return b == 10 || b == 13 || b == 32;
	}

	// Reads the page dictionary once, starting from the inherited attributes.
	private void load() {
		try {
			final int[] flags = PdfDocument.getFlags();
			if (!this.parsed) {
				final ObjectResolver resolver = this.cursor.getContext().getDocument().getSource().getResolver();
				try {
					// Inherited values are read first so the page's own entries below can
					// overwrite them. An empty builder stands in when no dimensions are inherited.
					this.contentStream = this.context.getInheritedResources(resolver);
					this.operandCount = this.context.getInheritedRotate(resolver);
					this.contentStream2 = this.context.getInheritedDimensions(resolver);
					if (this.contentStream2 == null) {
						this.contentStream2 = new PageDimensionsBuilder();
					}
				} catch (GeneratorException ex) {
					throw wrapException(ex);
				}
				DictionaryEntry entry = this.cursor.getEntries();
				while (entry != null) {
					try {
						// Entries are matched on the hash of their key name.
						switch (entry.getKey().getNumber()) {
							case 5479461:
								// Each recognised entry is marked not included once its value has
								// been taken into a field. The 5380275 case only sets the flag and
								// leaves its entry included.
								entry.setIncluded(false);
								if (flags == null) break;
							case 277293402:
								entry.setIncluded(false);
								if (flags == null) break;
							case 308085382:
								this.contentStream = new ResourceDictionary((PdfDictionary) entry.getValue().resolve(resolver), resolver);
								entry.setIncluded(false);
								if (flags == null) break;
							case 314525777:
								this.operandCount = ((PdfInteger) entry.getValue().resolve(resolver)).intValue();
								entry.setIncluded(false);
								if (flags == null) break;
							case 227959193:
								this.contentStream2.setMediaBox(new PageBox((PdfArray) entry.getValue().resolve(resolver)));
								entry.setIncluded(false);
								if (flags == null) break;
							case 63633402:
								this.contentStream2.setCropBox(new PageBox((PdfArray) entry.getValue().resolve(resolver)));
								entry.setIncluded(false);
								if (flags == null) break;
							case 45249180:
								this.contentStream2.setBleedBox(new PageBox((PdfArray) entry.getValue().resolve(resolver)));
								entry.setIncluded(false);
								if (flags == null) break;
							case 348819642:
								this.contentStream2.setTrimBox(new PageBox((PdfArray) entry.getValue().resolve(resolver)));
								entry.setIncluded(false);
								if (flags == null) break;
							case 30097559:
								this.contentStream2.setArtBox(new PageBox((PdfArray) entry.getValue().resolve(resolver)));
								entry.setIncluded(false);
								if (flags == null) break;
							case 735301909:
								this.contentStream2.setUserBox(new PageBox((PdfArray) entry.getValue()));
								entry.setIncluded(false);
								if (flags == null) break;
							case 29027271:
								if (entry.getValue().resolve(resolver).getType() == PdfObjectType.ARRAYOBJECT) {
									// fontInfo stays null unless the value resolves to an array,
									// but the entry is excluded either way.
									this.fontInfo = new PdfAnnotationList(this.cursor.getContext().getDocument().getParent(), (PdfArray) entry.getValue().resolve(resolver), resolver, this);
								}
								entry.setIncluded(false);
								if (flags == null) break;
							case 62652438:
								// The unresolved reference is kept unless it resolves to an array,
								// in which case the array replaces it.
								this.contentRef = entry.getValue();
								final PdfObject resolved = this.contentRef.resolve(resolver);
								if (resolved != null && resolved.getType() == PdfObjectType.ARRAYOBJECT) {
									this.contentRef = resolved;
								}
								entry.setIncluded(false);
								if (flags == null) break;
							case 664001781:
								this.finished = true;
								entry.setIncluded(false);
								if (flags == null) break;
							case 2:
								this.fontState = new BeadList((PdfArray) entry.getValue().resolve(resolver), resolver, this);
								entry.setIncluded(false);
								if (flags == null) break;
							case 5380275:
								this.flag = true;
								break;
							default:
								break;
						}
					} catch (GeneratorException ex) {
						throw wrapException(ex);
					}
					entry = entry.getNext();
					if (flags != null) {
						break;
					}
				}
				// complete() runs only after every box entry has been applied. parsed is set last,
				// so an exception partway through leaves the page unparsed and the next call reads
				// it again.
				this.contentStream2.complete();
				resolver.reset();
				this.parsed = true;
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	int getOptionFlags() {
		try {
			try {
				// Returns 4 when the document has no options and 31 otherwise.
				return this.cursor.getContext().getDocument().getOptions() == null ? 4 : 31;
			} catch (GeneratorException ex) {
				throw wrapException(ex);
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	// Rethrows any throwable without declaring it.
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is inferred as an unchecked type, so checked throwables pass without a throws clause.
		// The return type lets callers write "throw sneakyThrow(x)" so the compiler treats the
		// path as ending.
		throw (T) thrown;
	}
}
