/*
 * Represents a signature form field on a page and turns it into a SignatureWidget when the page is
 * written. Both draw and addField split the element name into a field path, and look up or build
 * the matching FormFieldList through the document. Both then call createField to measure the
 * widget in PDF coordinates from the page dimensions and rotation. draw registers a new field and
 * may add it to the page annotations, while addField also handles an existing name and flattens
 * the widget when the element, the form's signature setting or the form output asks for it. The
 * shared FormElement counter changes how rotation and early returns behave, and draw advances it
 * when Resource mode is zero.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.forms.FormFieldOutput;
import com.dravomex.dynamicpdf.forms.FormOutput;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.ContentArea;
import com.dravomex.dynamicpdf.pageelements.ContentLayout;
import com.dravomex.dynamicpdf.text.TextFont;

public class Signature
    extends FormElement
  {
      /**
       * Filled once by the static initializer: index 0 is the GeneratorException message used when
       * a field name already exists, and index 1 is the separator passed to splitName.
       */
      private static final String[] strings;
  
  
      /**
       * setFont ignores null, so this field keeps its previous value in that case.
       */
      private Font font = Font.getHelvetica();
      private String reason = null;
      private String location = null;
      private SignaturePanelLayout panelLayout = SignaturePanelLayout.AUTO;
      /**
       * The three panels start with different flag sets, and hideAllText changes all three
       * together.
       */
      private SignaturePanel leftPanel = new SignaturePanel(false, true, false, false, false, false);
      private SignaturePanel rightPanel = new SignaturePanel(true, false, true, true, true, true);
      private SignaturePanel fullPanel = new SignaturePanel(false, false, false, false, false, false);
  
      /**
       * Builds a zero-size, hidden signature, so createField reports zero width, height and right
       * edge for it.
       */
      public Signature(String name)
      {
          super(name, 0.0F, 0.0F, 0.0F, 0.0F);
          super.setBackgroundColor(RgbColor.getWhite());
          super.setVisible((false));
      }
  
      /**
       * Unlike the name-only constructor, this one makes the signature visible with the given
       * rectangle.
       */
      public Signature(String name, float rectangleLeft, float rectangleTop, float rectangleWidth, float rectangleHeight)
      {
          super(name, rectangleLeft, rectangleTop, rectangleWidth, rectangleHeight);
          super.setBackgroundColor(RgbColor.getWhite());
          super.setVisible((true));
      }
  
      /**
       * Reads the counter itself, so the value draw reads first is the one used here, before draw
       * increments it.
       */
      public SignatureWidget createField(String fieldName, PageWriter pageWriter)
      {
          float bottom = 0.0F;
          int pageNumber = pageWriter.getPageNumber();
          float top = getY();
          int x = FormElement.getCounter();
          float left = getX();
          float right;
          float width;
          float height;
  
          // Hidden fields keep the raw getX and getY values, and bottom stays zero.
          if (super.isVisible())
          {
              top = pageWriter.getPage().getDimensions().getPdfY(getY());
              left = pageWriter.getPage().getDimensions().getPdfX(getX());
  
              computed:
              {
                  // A rotation of 450 gives 450 % 360 = 90 and takes this branch, where width and
                  // height are swapped against the two scales. With a nonzero counter the break
                  // keeps these values, and with a zero counter the block below recomputes them
                  // without rotation.
                  if (getRotate() % 360 == 90 || getRotate() % 360 == 270)
                  {
                      right = pageWriter.getDimensions().convertX(getX() + getHeight());
                      bottom = pageWriter.getDimensions().getPdfY(getY() + getWidth());
                      width = getWidth() * pageWriter.getDimensions().getVerticalScale();
                      height = getHeight() * pageWriter.getDimensions().getHorizontalScale();
  
                      // the rotated values are only kept while the counter is set
                      if (x != 0)
                      {
                          break computed;
                      }
                  }
  
                  right = pageWriter.getDimensions().convertX(getX() + getWidth());
                  bottom = pageWriter.getDimensions().convertY(getY() + getHeight());
                  width = getWidth() * pageWriter.getDimensions().getHorizontalScale();
                  height = getHeight() * pageWriter.getDimensions().getVerticalScale();
              }
          }
          else
          {
              right = 0.0F;
              height = 0.0F;
              width = 0.0F;
          }
  
          return new SignatureWidget(fieldName, this, width, height, top, left, right, bottom, pageNumber, pageWriter.getDocumentWriter());
      }
  
      @Override
      public void layoutContent(float constraintHeight, ContentArea contentArea, ContentLayout parentContent)
      {
      }
  
      @Override
      public void addField(PageWriter pageWriter)
  	  {
  		// The last name part is the field's own name, and the earlier parts name its parent
  		// fields, which buildFormFields resolves.
  		String[] el = FormElement.splitName(getName(), strings[1]);
  		int x = FormElement.getCounter();
  		String fieldName = el[el.length - 1];
  		FormFieldList fieldList = pageWriter.getDocument().buildFormFields(el, el.length - 1);
  		SignatureWidget widget = this.createField(fieldName, pageWriter);
  		FormField fd = fieldList.getFormField(fieldName);
  		
  		// An existing SignatureWidget is left alone unless signature fields are flattened, and
  		// then it is flattened. A field of any other type always ends in the exception.
  		if (fd != null)
  		{
  			
  				if (fd instanceof SignatureWidget)
  				{
  					if (pageWriter.getDocument().getForm().getSignatureFieldsOutput() != FormFieldOutput.FLATTEN)
  					{
  						return;
  					}
  
  					widget.flatten(pageWriter);
  						
  					if(x != 0) {
  						return;
  					}
  				}
  
  				throw new GeneratorException(strings[0]);
  
  			
  		}
  		
  			// A new field is retained when the element inherits and the form retains signature
  			// fields. With a nonzero counter that ends the call, otherwise the flatten test below
  			// still runs.
  			if (getFieldOutput() == FormFieldOutput.INHERIT 
  				&& pageWriter.getDocument().getForm().getSignatureFieldsOutput()
  				== FormFieldOutput.RETAIN)
  			{
  				fieldList.add(widget);
  				pageWriter.getAnnotations().add(widget);
  				
  				if(x != 0) {
  					return;
  				}
  			}
  			
  
  			// Flattening follows the element's own FLATTEN setting, the form's signature setting,
  			// or the form's general output when the signature setting inherits.
  			if (getFieldOutput() == FormFieldOutput.FLATTEN
  				|| pageWriter.getDocument().getForm().getSignatureFieldsOutput() == FormFieldOutput.FLATTEN
  				|| (pageWriter.getDocument().getForm().getSignatureFieldsOutput()
  				== FormFieldOutput.INHERIT
  				&& pageWriter.getDocument().getForm().getOutput()
  				== FormOutput.FLATTEN)) 
  			{
  				widget.flatten(pageWriter);
  			}
  		
  }
  
      @Override
      public void draw(PageWriter pageWriter)
  	{
  		// Unlike addField, this rejects any existing field with the same name, whatever its type.
  		String[] el = FormElement.splitName(this.getName(), strings[1]);
  		String fieldName = el[el.length - 1];
  		int x = FormElement.getCounter();
  		FormFieldList fieldList = pageWriter.getDocument().buildFormFields(el, el.length - 1);
  		SignatureWidget widget = this.createField(fieldName, pageWriter);
  		FormField fd = fieldList.getFormField(fieldName);
  
  
  			if (fd != null)
  			{
  				throw new GeneratorException(strings[0]);
  			}
  
  			
  	  		// This test matches the one before the annotation is added, so a retained widget is
  	  		// both listed in the form and placed on the page. For example, an element set to
  	  		// INHERIT with the form's signature setting at RETAIN passes both tests.
  	  		if (getFieldOutput() == FormFieldOutput.RETAIN || 
  	  			(getFieldOutput() == FormFieldOutput.INHERIT &&
  	  			pageWriter.getDocument().getForm().getSignatureFieldsOutput()
  	  			== FormFieldOutput.RETAIN) ||
  	  			(pageWriter.getDocument().getForm().getSignatureFieldsOutput()
  	  			== FormFieldOutput.INHERIT && 
  	  			pageWriter.getDocument().getForm().getOutput()
  	  			== FormOutput.RETAIN))
  			{
  				fieldList.add(widget);
  			}

  			// The widget gets the element's own setting, even when it was not added above.
  			widget.setFieldOutput(getFieldOutput());
  			
  			if (getFieldOutput() == FormFieldOutput.RETAIN ||
  				(getFieldOutput() == FormFieldOutput.INHERIT &&
  				pageWriter.getDocument().getForm().getSignatureFieldsOutput()
  				== FormFieldOutput.RETAIN) ||
  				(pageWriter.getDocument().getForm().getSignatureFieldsOutput()
  				== FormFieldOutput.INHERIT &&
  				pageWriter.getDocument().getForm().getOutput()
  				== FormOutput.RETAIN))
  			{
  				pageWriter.getAnnotations().add(widget);
  			}

  			this.applyFieldProperties(pageWriter, widget);
  			widget.setStructureElement((StructureElement) this.getTag());
  			// Both this method and createField read the counter earlier, so the increment affects
  			// only later elements.
  			if(Resource.getMode() == 0) {
  				FormElement.setCounter(x + 1);
  			}
  		
  	}
  
      public Font getFont()
      {
          return font;
      }
  
      public SignaturePanel getFullPanel()
      {
          return fullPanel;
      }
  
      public SignaturePanel getLeftPanel()
      {
          return leftPanel;
      }
  
      public String getLocation()
      {
          return location;
      }
  
      public SignaturePanelLayout getPanelLayout()
      {
          return panelLayout;
      }
  
      public String getReason()
      {
          return reason;
      }
  
      public SignaturePanel getRightPanel()
      {
          return rightPanel;
      }
  
      public void hideAllText()
      {
          leftPanel.hideAllText();
          rightPanel.hideAllText();
          fullPanel.hideAllText();
      }
  
      /**
       * Returns 1 when the field is read-only and 0 otherwise.
       */
      int readOnlyFlag()
  	{
  		int msg = 0;
  		if(isReadOnly())
  		{
  			msg = 1;
  		}
  
  		return msg;
  	}
  
      /**
       * A TextFont is accepted and stored in the Font field, while a null argument leaves the
       * current font unchanged.
       */
      public void setFont(TextFont font)
  	{
  		
  			if (font != null)
  			{
  				this.font = font;
  			}
  		
  	}
  
      public void setLocation(String location)
  	{
  		this.location = location;
  	}
  
      public void setPanelLayout(SignaturePanelLayout vpanelLayout)
  	{
  		this.panelLayout = vpanelLayout;
  	}
  
      public void setReason(String reason)
  	{
  		this.reason = reason;
  	}
  
  	
      /**
       * A one-character string gets an extra XOR with 114 before decode, and longer strings are
       * returned unchanged as a char array.
       */
      private static char[] toChars(String suffix)
  		{
  			char[] arr = suffix.toCharArray();
  			if (arr.length < 2)
  			{
  				arr[0] = (char)(arr[0] ^ 114);
  			}
  
  			return arr;
  		}
  	
  	/**
  	 * Each char is XORed with k and with a key chosen by position modulo 7, so position 7 reuses
  	 * the key of position 0. The result is interned.
  	 */
  	private static String decode(int k, char[] arr)
  	{
  		int length = arr.length;
  
  		for(int i = 0; length > i; ++i) {
  			int value = arr[i];
  			
  			char key;
  			
  			switch(i % 7) {
  			case 0:
  				key = 232;
  				break;
  			case 1:
  				key = 108;
  				break;
  			case 2:
  				key = 183;
  				break;
  			case 3:
  				key = 65;
  				break;
  			case 4:
  				key = 249;
  				break;
  			case 5:
  				key = 67;
  				break;
  			default:
  				key = 114;
  			}
  
  			int keyValue = key;
  			arr[i] = (char)(value ^ k ^ keyValue);
  		}
  
  		return (new String(arr)).intern();
  	}
  
      // decodes the string table; each part is preceded by its length
      static 
  	{
  		// Parts are read back to back: partLength starts as the first length, and the char just
  		// after each part gives the next length. The loop stops once a part ends at or past the
  		// end of the text, and arr holds at most two parts.
  		String[] arr = new String[2];	
  		int index = 0;
  		String encoded = "";
  
  		int length = encoded.length();
  		int end = -1;
  
  		char partLength = ',';
  		while (length > 0) {
  			int start = end + 1;
  			String part = decode(227, toChars(encoded.substring(start, start + partLength)));
  			int next = index + 1;
  			arr[index] = part;
  			end = partLength + start;
  
  			if (end >= length) {
  				break;
  			}
  
  			partLength = encoded.charAt(end);
  			index = next;
  		}
  
  		strings = arr;
  	}            
  
  }
