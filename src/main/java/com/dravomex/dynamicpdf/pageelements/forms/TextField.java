/*
 * Builds a PDF text form field from a page element. Draw and addField both split the element's
 * name into parts, find or build the parent field list, then either add a new widget or merge it
 * under an existing widget of the same name. createWidget converts page coordinates to PDF space,
 * swapping width and height for quarter-turn rotations. getFlags packs the boolean options into
 * the PDF field-flag integer and caches it. The messages array, filled by the static block,
 * supplies the exception texts and the name separator.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.Align;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.PdfVersion;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldAlign;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.text.CffFontData;
import com.dravomex.dynamicpdf.text.OpenTypeFont;

public class TextField extends FormElement {
  /**
   * Filled once by the static block; index 0 is the max-length error, 1 the name separator, 2 the
   * name-clash error and 3 the font/version error.
   */
  private static final String[]  messages;
  private Font                   font         = null;
  private float                  fontSize     = 0;
  private String                 defaultValue = null;

  private boolean                comb         = false;
  private boolean                multiLine    = false;
  private boolean                password     = false;
  private boolean                required     = false;
  private boolean                noExport     = false;

  private int                    maxLength    = 0;

  private Align                  align        = Align.LEFT;

  /**
   * Cache for getFlags; 0 means not computed yet.
   */
  private int                    flags        = 0;

  public TextField(String name, float x, float y, float width, float height) {
    super(name, x, y, width, height);
  }

  /**
   * Returns a widget sized and placed in PDF units; it is not yet attached to any field list or
   * page.
   */
  private FormFieldWidget createWidget(String name, PageWriter pageWriter) {
    float pdfY = pageWriter.getDimensions().getPdfY(getY());
    float pdfX = pageWriter.getDimensions().getPdfX(getX());

    float edgeX, edgeY;
    float pdfHeight, pdfWidth;
    // At 90 or 270 degrees the box is turned on its side, so height spans x and width spans y. For
    // rotate 450, width 100, height 20, x 10: 450 % 360 is 90, so edgeX comes from x 30, not 110.
    // A negative rotate such as -90 gives -90 here and takes the unrotated branch.
    if (getRotate() % 360 == 90 || getRotate() % 360 == 270) {
      edgeX = pageWriter.getDimensions().getPdfX(getX() + getHeight());
      edgeY = pageWriter.getDimensions().getPdfY(getY() + getWidth());
      pdfWidth = this.getWidth() * pageWriter.getDimensions().getVerticalScale();
      pdfHeight = this.getHeight() * pageWriter.getDimensions().getHorizontalScale();
    } else {
      edgeX = pageWriter.getDimensions().getPdfX(getX() + getWidth());
      edgeY = pageWriter.getDimensions().getPdfY(getY() + getHeight());
      pdfWidth = this.getWidth() * pageWriter.getDimensions().getHorizontalScale();
      pdfHeight = this.getHeight() * pageWriter.getDimensions().getVerticalScale();
    }

    FormFieldWidget formFieldWidget = new FormFieldWidget(name, this, pdfWidth, pdfHeight, pdfY, pdfX, edgeX, edgeY,
        pageWriter.getPageNumber());
    return formFieldWidget;
  }

  /**
   * XORs each char with the key and a mask that cycles every seven positions, writing back into
   * the given array, and returns the interned result.
   */
  private static String decode(int key, char[] chars) {
    int length = chars.length;
    for (int index = 0; length > index; index++) {
      char current = chars[index];
      int mask;
      switch (index % 7) {
      case 0:
        mask = 53;
        break;
      case 1:
        mask = 162;
        break;
      case 2:
        mask = 12;
        break;
      case 3:
        mask = 50;
        break;
      case 4:
        mask = 224;
        break;
      case 5:
        mask = 127;
        break;
      default:
        mask = 232;
        break;
      }
      chars[index] = (char) (mask ^ key ^ current);
    }
    return new String(chars).intern();
  }

  /**
   * A one-char string gets an extra XOR with 0xe8 before decode.
   */
  private static char[] toChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0xe8;
    }
    return chars;
  }

  @Override
  public void addField(PageWriter pageWriter) {
    // An OpenType font with CFF outlines is refused when the document targets PDF 1.3, 1.4 or 1.5.
    if (font instanceof OpenTypeFont && ((OpenTypeFont)font).getFontData() instanceof CffFontData) {
      if (pageWriter.getDocument().getPdfVersion() == PdfVersion.v1_3
          || pageWriter.getDocument().getPdfVersion() == PdfVersion.v1_4
          || pageWriter.getDocument().getPdfVersion() == PdfVersion.v1_5) {
        throw new GeneratorException(TextField.messages[3]);
      }
    }
    String[] parts = splitName(this.getName(), TextField.messages[1]);

    // The last part is this field's own name; the earlier parts are passed to buildFormFields,
    // which returns the list it is looked up in.
    String fieldName = parts[parts.length - 1];
    FormFieldList fieldNames = pageWriter.getDocument().buildFormFields(parts, parts.length - 1);
    FormFieldWidget formFieldWidget = createWidget(fieldName, pageWriter);
    FormField field = fieldNames.getFormField(fieldName);
    if (field != null) {
      // A same-named widget without children is replaced in the list by a parent field made from
      // it; this element merges into that parent and the new widget, renamed empty, is registered
      // as a nameless kid.
      if (field instanceof FormFieldWidget && !field.hasChildFields()) {
        fieldNames.remove(field);
        FormField newField = ((FormFieldWidget)field).createParentField(fieldNames);
        ((FormFieldWidget)newField).mergeElement(this);
        formFieldWidget.setName("");
        formFieldWidget.registerField(pageWriter);
      } else if (field instanceof FormFieldWidget) {
        ((FormFieldWidget)field).mergeElement(this);
        formFieldWidget.setName("");
        formFieldWidget.registerField(pageWriter);
      } else {
        // A same-named field that is not a widget cannot take this element, so the build stops.
        throw new GeneratorException(TextField.messages[2]);
      }
    } else {
      // A fresh name is registered under its own name.
      formFieldWidget.registerField(pageWriter);
    }
  }

  /**
   * Repeats addField's checks and lookup, but puts the widget into the field tree as a child or
   * list entry, then adds it to the page annotations and applies the element's properties and tag.
   */
  @Override
  public void draw(PageWriter pageWriter) {
    if (font instanceof OpenTypeFont && ((OpenTypeFont)font).getFontData() instanceof CffFontData) {
      if (pageWriter.getDocument().getPdfVersion() == PdfVersion.v1_3
          || pageWriter.getDocument().getPdfVersion() == PdfVersion.v1_4
          || pageWriter.getDocument().getPdfVersion() == PdfVersion.v1_5) {
        throw new GeneratorException(TextField.messages[3]);
      }
    }
    String[] parts = splitName(this.getName(), TextField.messages[1]);
    String fieldName = parts[parts.length - 1];
    FormFieldList fieldNames = pageWriter.getDocument().buildFormFields(parts, parts.length - 1);
    FormFieldWidget formFieldWidget = createWidget(fieldName, pageWriter);
    FormField field = fieldNames.getFormField(fieldName);
    if (field != null) {
      if (field instanceof FormFieldWidget && !field.hasChildFields()) {
        fieldNames.remove(field);
        FormField newField = ((FormFieldWidget)field).createParentField(fieldNames);
        ((FormFieldWidget)newField).mergeElement(this);
        formFieldWidget.setName("");
        newField.getChildFields().add(formFieldWidget);
      } else if (field instanceof FormFieldWidget) {
        ((FormFieldWidget)field).mergeElement(this);
        formFieldWidget.setName("");
        field.getChildFields().add(formFieldWidget);
      } else {
        throw new GeneratorException(TextField.messages[2]);
      }
    } else {
      fieldNames.add(formFieldWidget);
    }

    formFieldWidget.setFieldOutput(this.getFieldOutput());
    pageWriter.getAnnotations().add(formFieldWidget);
    this.applyFieldProperties(pageWriter, formFieldWidget);
    formFieldWidget.setStructureElement((StructureElement) getTag());
  }

  public FormFieldAlign getAlign() {
    // Align value 1 maps to center and 2 to right; any other value, including the default LEFT,
    // maps to left.
    switch (align.getValue())
    {
    case 1:
      return FormFieldAlign.CENTER;
    case 2:
      return FormFieldAlign.RIGHT;
    default:
      return FormFieldAlign.LEFT;
    }
  }

  public String getDefaultValue() {
    // Truncates and stores the shortened text, so it stays short afterwards. With maxLength 5,
    // "abcdefgh" becomes "abcde"; maxLength 0 leaves it whole.
    if (defaultValue != null && maxLength > 0 && defaultValue.length() > maxLength)
      defaultValue = defaultValue.substring(0, maxLength);
    return defaultValue;
  }

  public Font getFont() {
    return font;
  }

  public float getFontSize() {
    return fontSize;
  }

  public int getMaxLength() {
    return maxLength;
  }

  public boolean isMultiLine() {
    return multiLine;
  }

  public boolean isNoExport() {
    return noExport;
  }

  public boolean isPassword() {
    return password;
  }

  public boolean isRequired() {
    return required;
  }

  /**
   * A nonzero result is kept, so setter calls after the first nonzero result are not reflected.
   * Multiline alone with required gives 0x1000 ^ 2 = 0x1002.
   */
  int getFlags() {
    // computed once and cached
    if (flags == 0) {
      if (multiLine) {
        flags = flags ^ 0x1000;
      }

      if (password) {
        // Password sets the PDF password bit 0x2000 together with 0x400000.
        flags = flags ^ 0x402000;
      }

      if (comb) {
        flags = flags ^ 0x1c00000;
      }

      if (this.isReadOnly()) {
        // Bits 1, 2 and 4 are the PDF ReadOnly, Required and NoExport field flags.
        flags = flags ^ 1;
      }
      if (required) {
        flags = flags ^ 2;
      }
      if (noExport) {
        flags = flags ^ 4;
      }
    }
    return flags;
  }

  public void setAlign(Align align) {
    this.align = align;
  }

  public void setDefaultValue(String defaultValue) {
    this.defaultValue = defaultValue;
  }

  public void setFont(Font font) {
    this.font = font;
  }

  public void setFontSize(float fontSize) {
    this.fontSize = fontSize;
  }

  public void setMaxLength(int maxLength) {
    // Only 1 to 1000000000 is accepted, so once set, the limit cannot be returned to 0.
    if (maxLength < 1 || maxLength > 1000000000)
      throw new GeneratorException(TextField.messages[0]);
    this.maxLength = maxLength;
  }

  public void setMultiLine(boolean multiLine) {
    this.multiLine = multiLine;
    // Multiline and password exclude each other; whichever setter runs last with true wins.
    if (multiLine) {
      password = false;
    }
  }

  public void setNoExport(boolean noExport) {
    this.noExport = noExport;
  }

  public void setPassword(boolean password) {
    this.password = password;
    if (password) {
      multiLine = false;
    }
  }

  public void setRequired(boolean required) {
    this.required = required;
  }

  static {
    int secondPos = -1;
    String[] decoded = new String[4];
    int count = 0;
    int length = ""
        .length();
    // Each chunk's length is the char that follows the previous chunk; the first run starts with
    // length 43.
    char chunkLength = '+';
    int pos = -1;
    int next = count;
    while (length > 0) {
      int start = pos + 1;
      String s = decode(141,
          toChars(""
              .substring(start, start + chunkLength)));
      next = count + 1;
      decoded[count] = s;
      pos = chunkLength + start;
      if (pos >= length) {
        break;
      }
      chunkLength = ""
          .charAt(pos);
      count = next;
    }
    // The second run continues filling the array from where the first stopped, using key 25 and a
    // first chunk length of 44.
    int secondLength = ""
        .length();
    char secondChunkLength = ',';
    while (secondLength > 0) {
      secondPos++;
      String s = decode(25,
          toChars(""
              .substring(secondPos, secondPos + secondChunkLength)));
      int following = next + 1;
      decoded[next] = s;
      secondPos += secondChunkLength;
      if (secondPos >= secondLength) {
        break;
      }
      secondChunkLength = ""
          .charAt(secondPos);
      next = following;
    }
    messages = decoded;
  }

}
