package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldOutput;
import com.dravomex.dynamicpdf.forms.FormOutput;
import com.dravomex.dynamicpdf.merger.DictionaryEntry;
import com.dravomex.dynamicpdf.merger.IndirectObject;
import com.dravomex.dynamicpdf.merger.ObjectType;
import com.dravomex.dynamicpdf.merger.PdfAppearanceStream;
import com.dravomex.dynamicpdf.merger.PdfDictionary;
import com.dravomex.dynamicpdf.merger.PdfReference;
import com.dravomex.dynamicpdf.merger.forms.PdfFontReference;
import com.dravomex.dynamicpdf.pageelements.forms.BorderStyle;
import com.dravomex.dynamicpdf.text.IFontSubsettable;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class FieldAppearance extends OperatorWriter {

	private static boolean ready;

	private static final String[] stringTable;

	private static byte[] resourcesKey;

	private static byte[] procSetKey;

	private static byte[] procSetName;

	private static byte[] fontsKey;

	private static byte[] bboxKey;

	private static byte[] matrixKey;

	private static byte[] rotationKey;

	private static byte[] extraProcSetKey;

	private Font[] fonts;

	private XObjectResourceList referencedObjects;

	private PageXObjectList xObjectList;

	private boolean hasFonts;

	private float borderWidth;

	private Font currentFont = null;

	protected float width = 0.0F;

	protected float height = 0.0F;

	private FormField formField;

	static {
		String[] decoded = new String[3];
		int index = 0;
		setReady(true);
		int length = "".length();
		int position = -1;
		char chunkLength = '\u0005';
		// the string table is stored as encoded chunks, each followed by the length of the next one
		while (length > 0) {
			int start = position + 1;
			String value = decode(184, decodeChars("".substring(start, start + chunkLength)));
			decoded[index] = value;
			position = chunkLength + start;
			if (position >= length) {
				break;
			}
			chunkLength = "".charAt(position);
			index++;
		}
		stringTable = decoded;
		resourcesKey = new byte[] {'R', 'e', 's', 'o', 'u', 'r', 'c', 'e', 's'};
		procSetKey = new byte[] {'P', 'r', 'o', 'c', 'S', 'e', 't'};
		procSetName = new byte[] {'P', 'D', 'F'};
		fontsKey = new byte[] {'T', 'e', 'x', 't'};
		bboxKey = new byte[] {'B', 'B', 'o', 'x'};
		matrixKey = new byte[] {'F', 'o', 'r', 'm', 'T', 'y', 'p', 'e'};
		rotationKey = new byte[] {'M', 'a', 't', 'r', 'i', 'x'};
		extraProcSetKey = new byte[] {'I', 'm', 'a', 'g', 'e', 'C'};
	}

	public FieldAppearance(FormField ff, float w, float h, DocumentWriter writer, ContentBuffer buffer) {
		super(writer, buffer, new SimpleArea(w, h));
		formField = ff;
		width = w;
		height = h;
	}

	public static boolean isReady() {
		return ready;
	}

	public static boolean isNotReady() {
		return !isReady();
	}

	private static String decode(int key, char[] text) {
		int length = text.length;
		for (int i = 0; length > i; i++) {
			char c = text[i];
			int mask;
			switch (i % 7) {
				case 0:
					mask = 216;
					break;
				case 1:
					mask = 80;
					break;
				case 2:
					mask = 99;
					break;
				case 3:
					mask = 164;
					break;
				case 4:
					mask = 15;
					break;
				case 5:
					mask = 233;
					break;
				default:
					mask = 214;
					break;
			}
			text[i] = (char) (mask ^ key ^ c);
		}
		return new String(text).intern();
	}

	private void drawBorderFrame(float w, float h) throws Exception {
		float bss = this.getFormField().getBorderStyle().getBorderWidth();
		boolean fR = isReady();

		this.write_m_(bss, h - bss);
		this.write_l_(bss, bss);
		this.write_l_(w - bss, bss);
		this.write_l_(w - 2F * bss, 2F * bss);
		this.write_l_(2F * bss, 2F * bss);
		this.write_l_(2F * bss, h - 2F * bss);
		this.write_f();

		// the second bevel is shaded from the background color, or gray without one
		if (this.formField.getBackgroundColor() != null) {
			float red = (this.formField.getBackgroundColor().getR() - .25f);
			float green = (this.formField.getBackgroundColor().getG() - .25f);
			float blue = (this.formField.getBackgroundColor().getB() - .25f);
			this.setFillColor(red, green, blue);
			if (!fR) {
				this.write_g_(new Grayscale(0.75293f));
			}
		} else {
			this.write_g_(new Grayscale(0.75293f));
		}

		this.write_m_(w - bss, bss);
		this.write_l_(w - bss, h - bss);
		this.write_l_(bss, h - bss);
		this.write_l_(2F * bss, h - 2F * bss);
		this.write_l_(w - 2F * bss, h - 2F * bss);
		this.write_l_(w - 2F * bss, 2F * bss);
		this.write_f();
		float innerOffset = (bss + 2f);
	}

	private void writeMatrix(DocumentWriter docWriter) throws Exception {
		docWriter.writeName(rotationKey);
		boolean fR = isNotReady();
		docWriter.writeArrayOpen();
		// the cases only fall through while the ready flag is cleared
		switch ((formField.getRotate()) % 360) {
			case 90:
				docWriter.writeNumber0();
				docWriter.writeNumber1();
				docWriter.writeNumberNeg1();
				docWriter.writeNumber0();
				docWriter.writeNumber(height);
				docWriter.writeNumber0();
				if (!fR) {
					break;
				}
			case 180:
				docWriter.writeNumberNeg1();
				docWriter.writeNumber0();
				docWriter.writeNumber0();
				docWriter.writeNumberNeg1();
				docWriter.writeNumber(width);
				docWriter.writeNumber(height);
				if (!fR) {
					break;
				}
			case 270:
				docWriter.writeNumber0();
				docWriter.writeNumberNeg1();
				docWriter.writeNumber1();
				docWriter.writeNumber0();
				docWriter.writeNumber0();
				docWriter.writeNumber(width);
				if (!fR) {
					break;
				}
			default:
				docWriter.writeNumber1();
				docWriter.writeNumber0();
				docWriter.writeNumber0();
				docWriter.writeNumber1();
				docWriter.writeNumber0();
				docWriter.writeNumber0();
		}
		docWriter.writeArrayClose();
	}

	private boolean containsReference(String reference, byte[] data) throws Exception {
		String refString = ("" + reference + " ");
		String dataString;
		try {
			dataString = new String(data, "ISO-8859-1");

		} catch (UnsupportedEncodingException e) {
			throw new GeneratorException(stringTable[1] + e);
		}

		return dataString.indexOf(refString) == -1 ? false : true;
	}

	private static char[] decodeChars(String s) {
		char[] c = s.toCharArray();
		if (c.length == 1) {
			c[0] ^= 214;
		}
		return c;
	}

	private void drawDivider(float w, float h) {
		float halfMark = ((float) 0.5);

		write_m_(
				0f,
				h - halfMark);

		write_l_(
				w,
				h - halfMark);
	}

	// the fonts taken over from the appearance streams of a merged document, by name and object number
	private static final java.util.Map fontCaches = new java.util.WeakHashMap();

	private static java.util.Map getFontCache(Object context) {
		java.util.Map cache = (java.util.Map) fontCaches.get(context);
		if (cache == null) {
			cache = new java.util.HashMap();
			fontCaches.put(context, cache);
		}
		return cache;
	}

	/** The draw flag: true on the normal path. */
	static boolean getDrawFlag() {
		return isReady();
	}

	/** The layout flag: false on the normal path (its loops run on, its fall-throughs are not taken). */
	static boolean getLayoutFlag() {
		return isNotReady();
	}

	/**
	 * Gets the field the appearance is drawn for.
	 */
	public FormField getField() {
		return this.formField;
	}

	/**
	 * Gets the width of the border drawn (0 before a border style is drawn).
	 */
	float getBorderWidth() {
		return getBorderWidth2();
	}

	/**
	 * Gets the fonts the appearance uses: the field's own font and the one that stands for it.
	 */
	Font[] getFontPair() {
		return this.fonts;
	}

	void setFontPair(Font[] fonts) {
		this.fonts = fonts;
		this.hasFonts = fonts != null;
	}

	/**
	 * Draws the appearance's contents; each kind of field draws its own.
	 */
	public void drawContents() {
	}

	public static void setReady(boolean ready) {
		FieldAppearance.ready = ready;
	}

	FormField getFormField() {
		return this.formField;
	}

	float getBorderWidth2() {
		return this.borderWidth;
	}

	Font[] getFonts() {
		return this.fonts;
	}

	public void setCurrentFont(Font font) {
		currentFont = font;
	}

	public void loadFormFonts(PdfAppearanceStream pdfAppStream) {
		try {
			var fR = isReady();

			if (pdfAppStream != null) {

				ArrayList fontList = new ArrayList();

				PdfDictionary pdfAppearanceDict = pdfAppStream.getDictionary(308085382);

				if (pdfAppearanceDict == null) {
					PdfReference dictionaryRef = pdfAppStream.getReference(308085382);
					if (dictionaryRef != null) {
						pdfAppearanceDict = (PdfDictionary) dictionaryRef.resolve(null);
					}
				}

				if (pdfAppearanceDict != null) {

					PdfDictionary appearanceResourcesDict = pdfAppearanceDict.getDictionary(1768372);

					if (appearanceResourcesDict == null) {
						PdfReference appearanceResourcesRef = pdfAppearanceDict.getReference(1768372);
						if (appearanceResourcesRef != null) {
							appearanceResourcesDict = (PdfDictionary) appearanceResourcesRef.resolve(null);
						}
					}

					DictionaryEntry start;
					if (appearanceResourcesDict != null) {
						start = appearanceResourcesDict.getEntries();
					} else {
						start = null;
					}

					do {
						if (start == null) {
							break;
						}
						if (start.getValue().getType() == ObjectType.REFERENCEOBJECT) {

							String refName = start.getKey().getName();

							// only fonts that the appearance stream actually uses are taken over
							if (containsReference(refName, pdfAppStream.getStreamData())) {

								String cacheKey = refName + ((PdfReference) start.getValue()).getObjectNumber();
								PdfFontReference fontRef;
								java.util.Map cache = getFontCache(pdfAppearanceDict.getContext());
								if (cache.get(cacheKey) == null) {
									fontRef = new PdfFontReference(start.getValue(), null);

									fontRef.setReferenceName(refName);

									cache.put(cacheKey, fontRef);
								} else {
									fontRef = (PdfFontReference) cache.get(cacheKey);
								}
								fontList.add(fontRef);
							}
						}
						start = start.getNext();
					} while (fR);
				}

				if (fontList.size() != 0) {
					Font[] fonts = new Font[fontList.size()];
					for (int i = 0; i < fontList.size(); i++) {
						fonts[i] = (Font) fontList.get(i);
						if (!fR) {
							break;
						}
					}
					hasFonts = true;
					setFonts(fonts);
				}

				if (fR) {
					return;
				}
			}

			Font[] selectedFonts = new Font[1];

			selectFont: {
				if (this.getFonts() != null) {
					Font font;
					if (this.getFonts()[1] != null) {
						font = this.getFonts()[1];
					} else if (this.getFonts()[0] != null) {
						font = this.getFonts()[0];
					} else {
						font = this.formField.getFont();
					}
					selectedFonts[0] = font;
					if (fR) {
						break selectFont;
					}
				}

				if (this.formField.getFont() != null) {
					selectedFonts[0] = this.formField.getFont();
					if (fR) {
						break selectFont;
					}
				}

				selectedFonts[0] = this.getDocument().getForm().getSubstituteFont();
			}

			selectedFonts[0].setAlternateName(
					selectedFonts[0].getDisplayName());

			this.setHasFonts(true);

			this.setFonts(selectedFonts);
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	public void setHasFonts(boolean hasFonts) {
		this.hasFonts = hasFonts;
	}

	void setFonts(Font[] fonts) {
		this.fonts = fonts;
	}

	public void loadReferences(PdfAppearanceStream pdfAppStream) {
		try {
			ArrayList indirectObjectList = new ArrayList();

			var fR = isNotReady();

			ArrayList<String> resourceRefNames = new ArrayList<String>();

			PdfDictionary resourceDict = pdfAppStream.getDictionary(308085382);

			if (resourceDict != null) {
				DictionaryEntry start;
				PdfDictionary xObjectsDict = resourceDict.getDictionary(406725201);

				if (xObjectsDict != null) {
					start = xObjectsDict.getEntries();
				} else {
					start = null;
				}
				do {
					if (start != null) {
						if (start.getValue().getType() == ObjectType.REFERENCEOBJECT) {
							IndirectObject indObj = ((PdfReference) start.getValue()).getIndirectObject2();

							if (indObj != null) {

								indirectObjectList.add(indObj);
								resourceRefNames.add(start.getKey().getName());

							}
						}
						start = start.getNext();

					} else {
						break;
					}
				} while (!fR);
			}

			if (indirectObjectList.size() != 0) {

				referencedObjects = new XObjectResourceList(indirectObjectList, resourceRefNames);

			}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	@Override
	public void draw(DocumentWriter doc) {
		try {
			doc.writeBeginObject();

			boolean fR = isNotReady();

			doc.writeDictionaryOpen();

			doc.writeName(text_SubType);
			doc.writeName(text_Form);
			writeMatrix(doc);
			doc.writeName(resourcesKey);

			doc.writeDictionaryOpen();

			if (xObjectList != null) {
				xObjectList.draw(doc);
			}

			// imported XObjects are left out only while the field stays an interactive form field
			if (doc.getDocument().getForm().getOutput() != FormOutput.RETAIN
					|| getFormField().getFieldOutput() == FormFieldOutput.FLATTEN) {
				if (referencedObjects != null) {
					referencedObjects.draw(doc);
				}
			}

			doc.writeName(procSetKey);

			doc.writeArrayOpen();

			doc.writeName(procSetName);

			if (xObjectList != null || referencedObjects != null) {
				doc.writeName(extraProcSetKey);
			}

			if (hasFonts) {

				doc.writeName(fontsKey);
				doc.writeArrayClose();
				doc.writeName(text_Font);
				doc.writeDictionaryOpen();

				var f = fonts;

				writeFonts: {
					if (f == null) {
						doc.writeName(currentFont.getDisplayName());

						currentFont.writeTo(doc);

						if (!fR) {
							break writeFonts;
						}
					}

					if (doc.getDocument().getForm().getOutput() == FormOutput.RETAIN
							&& getFormField().getFieldOutput() != FormFieldOutput.FLATTEN) {

						for (int i = 0; i < fonts.length; i++) {
							if (fonts[i] != null) {
								doc.writeName(fonts[i].getDisplayName());

								fonts[i].writeTo(doc);
							}

							if (fR) {
								break;
							}
						}

						if (!fR) {
							break writeFonts;
						}
					}

					for (int i = 0; i < fonts.length; i++) {
						if (fonts[i] != null) {
							doc.writeName(fonts[i].getDisplayName());

							fonts[i].writeTo(doc);
						}

						if (fR) {
							break;
						}
					}
				}

				doc.writeDictionaryClose();

				doc.writeDictionaryClose();

				if (fR) {
					doc.writeArrayClose();

					doc.writeDictionaryClose();
				}
			} else {
				doc.writeArrayClose();

				doc.writeDictionaryClose();
			}

			doc.writeName(text_Type);
			doc.writeName(text_XObject);
			doc.writeName(bboxKey);
			doc.writeArrayOpen();
			doc.writeNumber0();
			doc.writeNumber0();
			doc.writeNumber(width);
			doc.writeNumber(height);
			doc.writeArrayClose();
			doc.writeName(matrixKey);
			doc.writeNumber1();

			if (getContentStream().isCompressed()) {
				doc.writeName(text_Filter);
				doc.writeName(text_FlateDecode);
			}

			doc.writeName(text_Length);
			doc.writeInteger(getContentStream().getLength());
			doc.writeDictionaryClose();
			doc.writeStream(getContentStream());
			doc.writeEndObject();
			setContentBuffer((ContentBuffer) null);

			if (Resource.getMode() == 0) {
				setReady(!fR ? true : false);
			}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	protected void drawBorderStyle(BorderStyle bs) {
		try {
			boolean fR = isReady();
			float width, height;

			borderWidth = bs.getBorderWidth();

			if (bs.getBorderWidth() > 1) {
				write_w_(bs.getBorderWidth());
			}
			width = this.width;
			height = this.height;

			// style codes 'B', 'D', 'I' and 'U'; the cases only fall through while the ready flag is cleared
			switch (bs.getType()) {
				case 66:
					write_g_(new Grayscale(1.0F));
					drawBorderFrame(width, height);
					if (fR) {
						break;
					}
				case 68:
					write_d(3, 0);
					if (fR) {
						break;
					}
				case 73:
					write_g_(new Grayscale(0.501953F));
					drawBorderFrame(width, height);
					if (fR) {
						break;
					}
				case 85:
					drawDivider(width, height);
					break;
				default:
					break;
			}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	public void write_BMC() {
		ByteChunk2 chunk = this.getBuffer().allocate(8);
		chunk.appendByte((byte) '/');
		chunk.appendByte((byte) 'T');
		chunk.appendByte((byte) 'x');
		chunk.appendByte((byte) ' ');
		chunk.appendByte((byte) 'B');
		chunk.appendByte((byte) 'M');
		chunk.appendByte((byte) 'C');
		chunk.appendByte((byte) '\n');
	}

	@Override
	public void write_Do(Resource r) {
		try {
			if (xObjectList == null) {
				xObjectList = new PageXObjectList();
			}

			ByteChunk2 chunk = this.getBuffer().allocate(17);

			xObjectList.add(r, this);

			chunk.appendByte((byte) ' ');
			chunk.appendByte((byte) 'D');
			chunk.appendByte((byte) 'o');
			chunk.appendByte((byte) '\n');
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	public void write_EMC() {
		ByteChunk2 chunk = this.getBuffer().allocate(4);
		chunk.appendByte((byte) 'E');
		chunk.appendByte((byte) 'M');
		chunk.appendByte((byte) 'C');
		chunk.appendByte((byte) '\n');
	}

	@Override
	public void write_Tf(Font font, float size) {
		try {
			if (font instanceof IFontSubsettable) {
				this.getDocumentWriter()
						.setFontSubsetter(
								(IFontSubsettable) font);
			}

			String s = "/" + font.getDisplayName();

			byte[] displayNameBytes = new byte[s.length()];

			ByteChunk2 chunk = this.getBuffer().allocate(displayNameBytes.length + 15);

			byte[] b;
			try {
				// the charset name comes from the packed strings; names are ASCII without it
				b = s.getBytes("ISO-8859-1");
			} catch (UnsupportedEncodingException e) {
				throw new GeneratorException(stringTable[2] + e);
			}

			chunk.appendBytes(b);
			chunk.appendByte((byte) ' ');
			chunk.appendNumber(size);
			chunk.appendByte((byte) ' ');
			chunk.appendByte((byte) 'T');
			chunk.appendByte((byte) 'f');
			chunk.appendByte((byte) '\n');

			getTextState().font = font;
			getTextState().fontSize = size;
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	// rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
