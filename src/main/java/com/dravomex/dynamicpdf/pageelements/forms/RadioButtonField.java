/*
 * Turns a RadioButton page element into a PDF radio-button form field. It draws the button's look
 * into the page content and writes the field and widget dictionary, including the MK entries and
 * an appearance dictionary with an on state and an Off state. getOrCreateFormField lazily makes a
 * parent field with the same name, which holds this one as a child. Most form-level getters
 * delegate to the wrapped RadioButton, so changes to that button show up when the dictionaries are
 * written.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.RadioAppearanceWriter;
import com.dravomex.dynamicpdf.io.ContentBuffer;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;

public class RadioButtonField extends com.dravomex.dynamicpdf.forms.RadioButtonField
{
	/**
	 * Set once by the static initializer; while its first slot is null, writeAppearanceDictionary
	 * uses the on-state name unchanged.
	 */
	private static final String[] sarrEscape;
	/**
	 * Name of the off state, used as a key in the N and D appearance dictionaries and as AS when
	 * the button is not checked.
	 */
	private static byte[] barrEmpty = new byte[] { 'O', 'f', 'f' };
	/**
	 * Parent field, created by the first getOrCreateFormField call; null until then.
	 */
	private FormField widgetField  = null;
	private RadioButton radioButton;
	/**
	 * Size given to each RadioAppearanceWriter; both stay 0 when the two-argument constructor is
	 * used.
	 */
	private float width = 0;
	private float height = 0;
	/**
	 * Widget annotation rectangle, written in Rect order: left, bottom, right, top.
	 */
	private float rectTop, rectLeft, rectRight, rectBottom;
	/**
	 * Index of the page whose object becomes the widget's P entry.
	 */
	private int pageIndex;
	
	/**
	 * Builds a field with no geometry; getOrCreateFormField uses it for the parent, which gets a
	 * child at once and so skips the widget entries in drawDictionary.
	 */
	RadioButtonField(String rbGroupName, RadioButton radioButton)
	{
		// Flags come from the button; tooltip and mapping name replace the base values only when
		// they are non-null.
		super(rbGroupName,radioButton.computeFlags());
		
		
		if(radioButton.getToolTip() !=null) 
			super.setAlternateName(radioButton.getToolTip());
		
		if(radioButton.getMappingName() !=null) 
			super.setMappingName(radioButton.getMappingName());
		
		this.radioButton = radioButton;
	}
	/**
	 * The rectangle parameters arrive as bottom, left, right, top, which is not the order they are
	 * later written.
	 */
	RadioButtonField(String rbGroupName, RadioButton radioButton, float width, float height, float rectBottom, float rectLeft, float rectRight, float rectTop, int pageIndex )
	{
		super(rbGroupName,radioButton.computeFlags());
		
		if(radioButton.getToolTip() !=null) 
			super.setAlternateName(radioButton.getToolTip());
		
		if(radioButton.getMappingName() !=null) 
			super.setMappingName(radioButton.getMappingName());
		
		this.radioButton = radioButton;
		this.width = width;
		this.height = height;
		this.rectTop    = rectTop   ;
		this.rectLeft   = rectLeft  ;
		this.rectRight  = rectRight ;
		this.rectBottom = rectBottom;
		this.pageIndex = pageIndex;
	}
	
	/**
	 * drawContents must run before finish; the finished stream is added to the document resources
	 * and its reference is written at once, so the state name key must be written just before this
	 * call.
	 */
	private void writeAppearanceStream( RadioAppearanceWriter appearanceStream, DocumentWriter documentWriter )
	{
		appearanceStream.drawContents();
		appearanceStream.finish();
		
		documentWriter.writeReference( documentWriter.getResources().add( appearanceStream ) );
	}


	@Override
	public Symbol getSymbol()
	{
	    return this.radioButton.getSymbol();
	}
	
	/**
	 * Changes ca in place by XOR with n and with a mask picked by position modulo 7, then returns
	 * the interned string.
	 */
	private static String decodeString(int n, char[] ca)
	{
        	
        for(int i=0, max = ca.length; max > i; i++)
        	ca[i] ^= n ^ xorMask(i % 7);
        
        return new String(ca).intern();
	}
	
	// mask value for each position of the repeating 7-char cycle
	private static int xorMask(int position)
	{
		switch(position)
		{
			case 0: return 211;
			case 1: return 216;
			case 2: return 203;
			case 3: return 7;
			case 4: return 138;
			case 5: return 222;
			default: return 244;
		}
	}
	
	
	/**
	 * The symbol font is added to the form's fonts before the default resources are written, so DR
	 * can list it; DA then uses that font, the symbol offset as its size, and the text color.
	 */
	private void writeFormAppearance(DocumentWriter d)
	{
	    this.getForm().getFonts().add(this.radioButton.getSymbolFont());
	    
        this.getForm().writeDefaultResources(d); 
	    this.getForm().writeDefaultAppearance(d, this.radioButton.getSymbolFont(), this.radioButton.getSymbolOffset(), this.radioButton.getTextColor());
	}
	
	/**
	 * Writes the MK dictionary that viewers use to rebuild the widget's look.
	 */
	private void writeMkDictionary( DocumentWriter documentWriter )
	{
		documentWriter.writeName( text_MK );
		documentWriter.writeDictionaryOpen();
		
		// Rotation is reduced modulo 360 and written only when positive: 450 gives R 90, while -90
		// stays -90 and is left out.
		int rotation = this.radioButton.getRotate() % 360;
		
		if( rotation > 0 )
		{
			documentWriter.writeName( (byte) 'R' );
			documentWriter.writeNumber( rotation );
		}
		
		if( this.radioButton.getBorderColor() != null )
		{
			documentWriter.writeName( text_BC );
			this.radioButton.getBorderColor().drawArray( documentWriter );
		}
		
		if( this.radioButton.getBackgroundColor() != null )
		{
			documentWriter.writeName( text_BG );
			this.radioButton.getBackgroundColor().drawArray( documentWriter );
		}
		
		documentWriter.writeName( text_CA );
        // The caption is the symbol's value cast to one byte, so only its low 8 bits reach the
        // output.
        documentWriter.writeText( new byte[]{ (byte) this.radioButton.getSymbol().getValue() } );
		
		documentWriter.writeDictionaryClose();
	}
	
	
	/**
	 * Writes AP with N and D sub-dictionaries, each mapping the on-state name and Off to their own
	 * appearance stream, then writes AS.
	 */
	private void writeAppearanceDictionary(DocumentWriter documentWriter)
	{
		String exportValue = this.getOnStateName();
		boolean b1 = FormElement.getSeed() != 0;
		
		String appearanceValue = exportValue;
		// the escapes come from the packed strings; without them writeName escapes the name
		if(sarrEscape[0] != null)
		{
		appearanceValue = exportValue.replaceAll("", sarrEscape[0]).replaceAll(" ", sarrEscape[2]);
		appearanceValue = appearanceValue.replaceAll("", sarrEscape[4]);
		
		while(appearanceValue.indexOf("") >= 0)
		{
			appearanceValue = appearanceValue.substring(0, appearanceValue.indexOf("") - 1) + sarrEscape[3] + appearanceValue.substring(appearanceValue.indexOf("") + 1);
			if(!b1) break;
		}
		
		while(appearanceValue.indexOf("") >= 0)
		{
			appearanceValue = appearanceValue.substring(0, appearanceValue.indexOf("") - 1) + sarrEscape[1] + appearanceValue.substring(appearanceValue.indexOf("") + 1);
			if(!b1) break;
		}
		}
		
	    
	    documentWriter.writeName(super.text_AP);
	    documentWriter.writeDictionaryOpen();
	    
	    documentWriter.writeName((byte) 'N' );
	    documentWriter.writeDictionaryOpen();
	    documentWriter.writeName( appearanceValue );
	    // Mode 1 is the on look and mode 2 the off look, matching the modes addField picks for a
	    // checked and an unchecked button.
	    this.writeAppearanceStream( new RadioAppearanceWriter(this, this.width, this.height, 1, documentWriter, documentWriter.createContentBuffer()), documentWriter );
	    documentWriter.writeName(barrEmpty);
	    this.writeAppearanceStream( new RadioAppearanceWriter(this, this.width, this.height, 2, documentWriter, documentWriter.createContentBuffer()), documentWriter );
	    documentWriter.writeDictionaryClose();
	    
	    
	    documentWriter.writeName((byte) 'D');
        documentWriter.writeDictionaryOpen();
        documentWriter.writeName(appearanceValue);
        // Modes 3 and 4 give the down-state streams for on and Off, under the D key.
        this.writeAppearanceStream( new RadioAppearanceWriter(this, this.width, this.height, 3, documentWriter, documentWriter.createContentBuffer()), documentWriter );
        documentWriter.writeName(barrEmpty);
        this.writeAppearanceStream( new RadioAppearanceWriter(this, this.width, this.height, 4, documentWriter, documentWriter.createContentBuffer()), documentWriter );
	    documentWriter.writeDictionaryClose();
	    documentWriter.writeDictionaryClose();


	    // AS selects which of the states written above is shown; a checked button names its on
	    // state.
	    if(this.isChecked())
	    {
		  documentWriter.writeName(super.text_AS);
	      documentWriter.writeName(this.getOnStateName());
	      if(b1) return;
	    }
	    documentWriter.writeName(super.text_AS);
	    documentWriter.writeName(barrEmpty);
	}
	
	/**
	 * Returns the string's characters; when there is only one, it is XORed with 0xf4 first.
	 */
	private static char[] toDecodeChars(String s)
	{
		char[] cs = s.toCharArray();
		
		if(cs.length < 2)
		{
			cs[0] ^= 0xf4;
		}
		
		return cs;
	}
	
	/**
	 * Fills a five-slot array in two groups: each chunk starts 3 characters long, and every later
	 * length is read from the character that follows the previous chunk. The first group is
	 * decoded with key 17 and the second with key 16.
	 */
	static 
	{
		int index;
		String[] sarr = new String[5];
		
		int i = 0, k = "".length(), max;
        char ch = 3;
        
        
		for(index = -1; k > 0; i++)
		{
			String temp = "".substring(++index, index + ch);
			char[] ca = toDecodeChars(temp);
		    sarr[i] = decodeString(17, ca);
			
			if((index += ch) >= k) 
				break;
			
		    ch =  "".charAt(index);
		}
		// Leaves a slot empty between the two groups.
		i++;

		
	    max = "".length();
	    ch = 3;
		for(index = -1; max > 0; i++)
		{
			char[] cArr = toDecodeChars("".substring(++index, index + ch));
			sarr[i] = decodeString(16, cArr);
			
			if((index += ch) >= max) 
				break;
		    
		    ch = "".charAt(index);
		}
	    
	    sarrEscape = sarr;
		barrEmpty = new byte[] { 'O', 'f', 'f' };
	}
	
	/**
	 * Gets the name of the on state: the export value of the radio button, or the name the PDF
	 * specification recommends (Yes) when there is none.
	 */
	private String getOnStateName()
	{
		String exportValue = this.radioButton.getExportValue();
		return exportValue != null ? exportValue : "Yes";
	}
	
	/**
	 * For a child that inherits its name from a RadioButtonField parent, this returns true only
	 * when both on-state names match and the parent's button is default checked; e.g. parent "A"
	 * and child "B" gives false. Other fields use their own button's default.
	 */
	private boolean isChecked()
	{	
		boolean b = true; 
		
		if(this.getParent() instanceof RadioButtonField && this.inheritsName())
	    {
	    	b = ((RadioButtonField)this.getParent()).getOnStateName().equals(this.getOnStateName());
	    	
	    	if(b) b = b && ((RadioButtonField)this.getParent()).getRadioButton().isDefaultChecked();
	    	else  b = b && this.radioButton.isDefaultChecked();
	    }
	    else 
	    	b = this.radioButton.isDefaultChecked();
		
		return b;
	}
	
	/**
	 * On the first call, creates a parent with this field's name and button, adds the parent to
	 * the list and links this field as its child. Later calls return the same parent, so it is
	 * added only once.
	 */
	FormField getOrCreateFormField(FormFieldList document) 
	{
		if(this.widgetField == null)
		{
			this.widgetField = new RadioButtonField(this.getName(),this.radioButton);
			document.add(this.widgetField);
			markAsChild();
			this.widgetField.getChildFields().add(this);
		}
		return this.widgetField;
	}
	

	/**
	 * Draws the button straight into the page content; a button that is not visible draws nothing.
	 */
	@Override
	public void addField(PageWriter pageWriter) 
	{
		if(!this.radioButton.isVisible())
	    	return;
	    
	    ContentBuffer b = pageWriter.getDocumentWriter().createContentBuffer();
	    
	    // The on look (mode 1) is drawn for a default-checked button; otherwise the off look (mode
	    // 2) is drawn.
	    RadioAppearanceWriter ap = !this.radioButton.isDefaultChecked() 
		    		    	? new RadioAppearanceWriter(this, this.width,this.height,2,pageWriter.getDocumentWriter(), b)
		    				: new RadioAppearanceWriter(this, this.width,this.height,1,pageWriter.getDocumentWriter(), b); 
		
	    ap.drawContents();
	    ap.finish();
		
	    // q and Q enclose the cm translation so it does not affect later page content.
	    pageWriter.write_q_();
	    pageWriter.write_cm(1, 0, 0, 1, pageWriter.getDimensions().getPdfX(radioButton.getX()), pageWriter.getDimensions().getPdfY(radioButton.getY() + radioButton.getHeight()));
		int rotation = this.radioButton.getRotate() % 360;
		
		// For 90 or 270 degrees the form is shifted down by width minus height; e.g. width 20 and
		// height 12 give a shift of -8.
		if( rotation > 0  && ( rotation == 90 || rotation == 270 ) )
		{
			pageWriter.write_cm(1, 0, 0, 1, 0, -( this.radioButton.getWidth() - this.radioButton.getHeight() ) );
		}
		pageWriter.write_Do(ap);		 
	    pageWriter.write_Q();
	}
	
	
	
	void setRadioButton(RadioButton rb)
	{
		this.radioButton = rb;
	}
	
	void applyFlag(int flag)
	{
		super.setFlag(flag);
	}
	
	/**
	 * A null name is ignored, so any earlier alternate name is kept.
	 */
	void applyAlternateName(String alternateName)
	{
		if(alternateName !=null)
			super.setAlternateName(alternateName);
	}
	
	
	@Override
	protected void drawDictionary(DocumentWriter documentWriter) 
	{
		// The base entries are written first; V and DV follow, holding the on-state name, only for
		// a checked field that does not inherit its value.
		super.drawDictionary(documentWriter);
		
		if( !this.inheritsValue() && this.isChecked() )
		{
			documentWriter.writeName((byte) 'V');
			documentWriter.writeName(this.getOnStateName());
			documentWriter.writeName(super.text_DV);
			documentWriter.writeName(this.getOnStateName());
		}
		 
		
		// Widget entries are written only for fields without children; a parent made by
		// getOrCreateFormField has a child, so it skips them.
		if( !this.hasChildFields() )
		{
			documentWriter.writeName( text_Type );
			documentWriter.writeName( text_Annot );
			documentWriter.writeName( text_SubType );
			documentWriter.writeName( text_Widget );
			
			// F is left out when visibility is NONE.
			if(this.radioButton.getVisibility() != FormFieldFlags.NONE)
			{
				documentWriter.writeName((byte) 'F');
				documentWriter.writeNumber(this.radioButton.getVisibility().getValue());
			}
			
			documentWriter.writeName((byte) 'P');
			documentWriter.writeReferenceShallow(documentWriter.getPageObject(this.pageIndex));
			
			
			documentWriter.writeName( text_Rect );
			documentWriter.writeArrayOpen();
			documentWriter.writeNumber( this.rectLeft );
			documentWriter.writeNumber( this.rectBottom );
			documentWriter.writeNumber( this.rectRight );
			documentWriter.writeNumber( this.rectTop );
			documentWriter.writeArrayClose();
			
			// The border style is written only when a border color is set.
			if( this.radioButton.getBorderColor() != null )
				this.radioButton.getBorderStyle().draw(documentWriter);
				
			this.writeMkDictionary( documentWriter );
			this.writeFormAppearance( documentWriter );
			
			// When the form needs appearances, AP is left out and viewers build the look
			// themselves.
			if( !this.getForm().needsAppearances() )
				this.writeAppearanceDictionary( documentWriter );
		}
		
		// The structure reference is written only when the document is tagged, a tag index is set
		// and the button is visible.
		if( documentWriter.getDocument().getTag() != null) 
		if(getTagIndex() != -1)
		if(this.radioButton.isVisible())
			this.getTagElement().writeStructureReference(documentWriter, this.getTagIndex()); 
	}
	
	
	@Override
	public RgbColor getBackgroundColor() 
	{
		return this.radioButton.getBackgroundColor();
	}

	@Override
	public DeviceColor getBorderColor() 
	{
		return this.radioButton.getBorderColor();
	}

	@Override
	public BorderStyle getBorderStyle() 
	{
		return this.radioButton.getBorderStyle();
	}

	@Override
	public Font getFont() 
	{
		return this.radioButton.getSymbolFont();
	}
	
	
	/**
	 * Returns the symbol offset, the same value writeFormAppearance writes as the DA size.
	 */
	@Override
	public float getFontSize() 
	{
		return this.radioButton.getSymbolOffset();
	}

	public RadioButton getRadioButton() 
	{
		return this.radioButton;
	}

	
	@Override
	public int getRotate() 
	{
		return this.radioButton.getRotate();
	}

	
	@Override
	public DeviceColor getTextColor() 
	{
		return this.radioButton.getTextColor();
	}
}
