package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Annotation;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.forms.FormFieldFlags;

/// <summary>
/// Represents a note annotation on a PDF page.
/// </summary>
public class Note extends TaggablePageElement implements IAnnotation, IArea,
    ICoordinate {
	
	private static final String errorMessage = decodeChars(225, toCharArray(""));
  private static byte[] typeKey = { 'S', 'u', 'b', 't', 'y', 'p', 'e' };

  private static byte[] subtypeKey = { 'T', 'e', 'x', 't' };

  private static byte[] textKey = { 'C', 'o', 'n', 't', 'e', 'n', 't', 's' };

  private static byte[] valueKey = { 'N', 'a', 'm', 'e' };

  private static byte[] commentKey = { 'C', 'o', 'm', 'm', 'e', 'n', 't' };

  private static byte[] helpKey = { 'H', 'e', 'l', 'p' };

  private static byte[] insertKey = { 'I', 'n', 's', 'e', 'r', 't' };

  private static byte[] keyKey = { 'K', 'e', 'y' };

  private static byte[] newParagraphKey = { 'N', 'e', 'w', 'P', 'a', 'r', 'a', 'g', 'r', 'a', 'p', 'h' };

  private static byte[] paragraphKey = { 'P', 'a', 'r', 'a', 'g', 'r', 'a', 'p', 'h' };

  private static byte[] borderKey = { 'B', 'o', 'r', 'd', 'e', 'r' };

  private static byte[] openKey = { 'O', 'p', 'e', 'n' };

  private float x;

  private float y;

  private float width;

  private float height;

  private String text;
  
  private NoteType noteType;
  
  private boolean isOpen = false;
  
  private RgbColor color = null;

  /// <summary>
  /// Creates a new instance of a Note class.
  /// 
  /// </summary>
  /// <param name="text">The text to display in the note window.</param>
  /// <param name="x">The x location of the annotation.</param>
  /// <param name="y">The y location of the annotation.</param>
  /// <param name="width">The width of the annotation.</param>
  /// <param name="height">The height of the annotation.</param>
  public Note(String text, float x, float y, float width, float height){
		this(text, x, y, width, height, NoteType.NOTE, false);
  }
  
  /// <summary>
  /// Creates a new instance of a Note class.
  /// 
  /// </summary>
  /// <param name="text">The text to display in the note window.</param>
  /// <param name="x">The x location of the annotation.</param>
  /// <param name="y">The y location of the annotation.</param>
  /// <param name="width">The width of the annotation.</param>
  /// <param name="height">The height of the annotation.</param>
  /// <param name="noteType">A member of the <see cref="NoteType" /> enum that
  /// specifies the type of note.</param>
  public Note(String text, float x, float y, float width, float height,
      NoteType noteType) {
    this(text, x, y, width, height, noteType, false);
  }


  /// <summary>
  /// Creates a new instance of a Note class.
  /// 
  /// </summary>
  /// <param name="text">The text to display in the note window.</param>
  /// <param name="x">The x location of the annotation.</param>
  /// <param name="y">The y location of the annotation.</param>
  /// <param name="width">The width of the annotation.</param>
  /// <param name="height">The height of the annotation.</param>
  /// <param name="_isOpen">A boolean value indicating whether this note is
  /// open.</param>
  public Note(String text, float x, float y, float width, float height,
    boolean _isOpen) {
    this(text, x, y, width, height, NoteType.NOTE, _isOpen);
  }  
  
  /// <summary>
  /// Creates a new instance of a Note class.
  /// 
  /// </summary>
  /// <param name="text">The text to display in the note window.</param>
  /// <param name="x">The x location of the annotation.</param>
  /// <param name="y">The y location of the annotation.</param>
  /// <param name="width">The width of the annotation.</param>
  /// <param name="height">The height of the annotation.</param>
  /// <param name="noteType">A member of the <see cref="NoteType" /> enum that
  /// specifies the type of note.</param>
  /// <param name="_isOpen">A boolean value indicating whether this note is
  /// open.</param>
  public Note(String text, float x, float y, float width, float height, 
    NoteType noteType,
    boolean _isOpen) {
    this.text = text;
    this.noteType = noteType;
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
    this.isOpen = _isOpen;
  }

  /// <summary>
  /// Decodes an encoded string.
  /// </summary>
  private static String decodeChars(int key, char[] chars) {
    int length = chars.length;
    for (int i = 0; length > i; i++) {
      char c = chars[i];
      switch (i % 7) {
      case 0: {
        c ^= 130;
        break;
      }
      case 1: {
        c ^= 173;
        break;
      }
      case 2: {
        c ^= 237;
        break;
      }
      case 3: {
        c ^= 20;
        break;
      }
      case 4: {
        c ^= 144;
        break;
      }
      case 5: {
        c ^= 101;
        break;
      }
      default: {
        c ^= 227;
        break;
      }
      }
      chars[i] = (char) (c ^ key);
    }
    String result = new String(chars);
    return result.intern();
  }

  private static char[] toCharArray(String s) {
    char[] result = s.toCharArray();
    if (result.length == 1) {
      result[0] = (char) (result[0] ^ 227);
    }
    return result;
  }

  private static GeneratorException rethrow(GeneratorException e) {
    return e;
  }

  /// <summary>
  /// Gets the type of the PDF element.
  /// 
  /// 
  /// </summary>
  @Override
  public byte getType() {
    return 52;
  }

  /// <summary>
  /// Used to set reference in inheriting classes.
  /// 
  /// </summary>
  /// <param name="value">The value of the reference.</param>
  @Override
  protected void setReference(long value) {
  }

  /// <summary>
  /// Draws the markup annotation.
  /// 
  /// </summary>
  /// <param name="pageHandler">a PageWriter object</param>
  @Override
  public void draw(PageWriter pageHandler) {
    super.draw(pageHandler);
    float y = pageHandler.getPage().getDimensions().getPdfY(this.y);
    float x = pageHandler.getPage().getDimensions().getPdfX(this.x);
    float right = x + width;
    float bottom = y - height;
    Annotation annotation = new Annotation(x, bottom, right, y, this);
    pageHandler.getAnnotations().add(annotation);
    if (pageHandler.getDocument().getTag() != null) {
      if (getTag() == null) {
        setTag(new StructureElement(TagType.getNote(), true));
        ((StructureElement) getTag()).setOrder(getTagOrder());
      }
      annotation.setTag(getTag());
      if (getTag().isStructureElement())
        ((StructureElement) getTag()).addAnnotation(
            pageHandler, this, annotation);
    }
  }

  /// <summary>
  /// Draws the annotation.
  /// 
  /// </summary>
  /// <param name="documentHandler">The writer the annotation is written
  /// to.</param>
  public void drawAnnotation(DocumentWriter documentHandler) {
    documentHandler.writeName(typeKey);
    documentHandler.writeName(subtypeKey);
    documentHandler.writeName(textKey);
    documentHandler.writeText(text);
    switch(noteType.getValue()){
      case NoteType.VAR_COMMENT:
    	  documentHandler.writeName(valueKey);
    	  documentHandler.writeName(commentKey);
        break;
      case NoteType.VAR_HELP:
    	  documentHandler.writeName(valueKey);
    	  documentHandler.writeName(helpKey);
        break;
      case NoteType.VAR_INSERT:
    	  documentHandler.writeName(valueKey);
    	  documentHandler.writeName(insertKey);
        break;
      case NoteType.VAR_KEY:
    	  documentHandler.writeName(valueKey);
    	  documentHandler.writeName(keyKey);
        break;
      case NoteType.VAR_NEW_PARAGRAPH:
    	  documentHandler.writeName(valueKey);
    	  documentHandler.writeName(newParagraphKey);
        break;
      case NoteType.VAR_PARAGRAPH:
    	  documentHandler.writeName(valueKey);
    	  documentHandler.writeName(paragraphKey);
        break;
    }
    documentHandler.writeName(borderKey);
    documentHandler.writeArrayOpen();
    documentHandler.writeNumber1();
    documentHandler.writeNumber0();
    documentHandler.writeNumber0();
    documentHandler.writeArrayClose();
    if (color != null) {
      documentHandler.writeName((byte) 67);
      color.drawArray(documentHandler);
    }
    if (isOpen) {
    	documentHandler.writeName(openKey);
      documentHandler.writeBoolean(true);
    }
    documentHandler.writeName(FormField.getFlagsKey());
    documentHandler.writeNumber(FormFieldFlags.PRINT
        .getValue());
  }

  /// <summary>
  /// Gets the color of the annotation.
  /// 
  /// 
  /// </summary>
  public RgbColor getColor() {
    return color;
  }

  /// <summary>
  /// Gets or sets the height of the <see cref="Note" />.
  /// 
  /// 
  /// </summary>
  @Override
  public float getHeight() {
    return height;
  }

  /// <summary>
  /// Gets or sets whether the note is open or closed.
  /// 
  /// </summary>
  /// <value>
  /// Set to true to open the note.
  /// </value>
  public boolean getIsOpen() {
    return isOpen;
  }

  /// <summary>
  /// Gets or sets the type of the note.
  /// 
  /// </summary>
  /// <value>
  /// A <see cref="NoteType" /> member.
  /// </value>
  public NoteType getNoteType() {
    return noteType;
  }

  /// <summary>
  /// Gets or sets the text to be displayed on the <see cref="Note" />.
  /// 
  /// 
  /// </summary>
  public String getText() {
    return text;
  }

  /// <summary>
  /// Gets or sets the width of the <see cref="Note" />.
  /// 
  /// 
  /// </summary>
  @Override
  public float getWidth() {
    return width;
  }

  /// <summary>
  /// Gets or sets the x location of the <see cref="Note" /> on the PDF page.
  /// 
  /// 
  /// </summary>
  @Override
  public float getX() {
    return x;
  }

  /// <summary>
  /// Gets or sets the y location of the <see cref="Note" /> on the PDF page.
  /// 
  /// 
  /// </summary>
  @Override
  public float getY() {
    return y;
  }

  /// <summary>
  /// Sets the color of the annotation.
  /// 
  /// 
  /// </summary>
  public void setColor(RgbColor color) {
    this.color = color;
  }

  /// <summary>
  /// Gets or sets the height of the <see cref="Note" />.
  /// 
  /// 
  /// </summary>
  @Override
  public void setHeight(float height) {
    this.height = height;
  }

  /// <summary>
  /// Gets or sets whether the note is open or closed.
  /// 
  /// </summary>
  /// <value>
  /// Set to true to open the note.
  /// </value>
  public void setIsOpen(boolean isOpen) {
    this.isOpen = isOpen;
  }

  /// <summary>
  /// Gets or sets the type of the note.
  /// 
  /// </summary>
  /// <value>
  /// A <see cref="NoteType" /> member.
  /// </value>
  public void setNoteType(NoteType noteType) {
    this.noteType = noteType;
  }

  /// <summary>
  /// Gets or sets the tag associated with this object if PDF tagging is
  /// enabled.  Default is null.
  /// 
  /// 
  /// </summary>
  @Override
  public void setTag(Tag value) {
    if(value != null){
      if(value.getTagType() == TagType.getMarkedContent()){
        throw rethrow(new GeneratorException(errorMessage));
      }
      super.setTag(value);
    }else{
      super.setTag(value);
    }
  }

  /// <summary>
  /// Gets or sets the text to be displayed on the <see cref="Note" />.
  /// 
  /// 
  /// </summary>
  public void setText(String text) {
    this.text = text;
  }

  /// <summary>
  /// Gets or sets the width of the <see cref="Note" />.
  /// 
  /// 
  /// </summary>
  @Override
  public void setWidth(float width) {
    this.width = width;
  }

  /// <summary>
  /// Gets or sets the x location of the <see cref="Note" /> on the PDF page.
  /// 
  /// 
  /// </summary>
  @Override
  public void setX(float x) {
    this.x = x;
  }

  /// <summary>
  /// Gets or sets the y location of the <see cref="Note" /> on the PDF page.
  /// 
  /// 
  /// </summary>
  @Override
  public void setY(float y) {
    this.y = y;
  }
}
