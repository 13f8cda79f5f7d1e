package com.dravomex.dynamicpdf;

/**
  Represents a PDF attribute.
  @see AttributeClass
  @see AttributeObject
*/
public class Attribute extends Enums{

	private static final String[] nameTable;

	static {
		String[] names = { "Desc", "BorderColor", "EndIndent", "RubyPosition", "ListNumbering", "RowSpan",
			"TextDecorationType", "BackgroundColor", "Width", "TextIndent", "Summary", "StartIndent", "SpaceAfter",
			"InlineAlign", "BaselineShift", "Placement", "LineHeight", "BorderStyle", "ColSpan", "WritingMode",
			"BlockAlign", "ColumnWidths", "ColumnCount", "TextDecorationThickness", "SpaceBefore", "Checked", "Color",
			"Height", "RubyAlign", "Padding", "ColumnGap", "Role", "BorderThickness", "GlyphOrientationVertical", "BBox",
			"TPadding", "TBorderStyle", "Headers", "Scope", "TextDecorationColor", "TextAlign" };
		int count = 0;
		// Packed name entries: each following entry is prefixed by its length.
		String packed = "";
		int packedLength = packed.length();
		char entryLength = '\u0004';
		int pos = -1;
		while (packedLength > 0) {
			int start = pos + 1;
			names[count++] = xorDecode(39, toXorChars(packed.substring(start, start + entryLength)));
			pos = start + entryLength;
			if (pos >= packedLength) {
				break;
			}
			entryLength = packed.charAt(pos);
		}
		packed = "";
		packedLength = packed.length();
		entryLength = '\u0013';
		pos = -1;
		while (packedLength > 0) {
			int start = pos + 1;
			names[count++] = xorDecode(32, toXorChars(packed.substring(start, start + entryLength)));
			pos = start + entryLength;
			if (pos >= packedLength) {
				break;
			}
			entryLength = packed.charAt(pos);
		}
		nameTable = names;
	}
	
	public static final int VAR_O = 0;
	public static final int VAR_WRITINGMODE = 101;
	public static final int VAR_BORDERCOLOR = 102;
	public static final int VAR_BORDERTHICKNESS = 103;
	public static final int VAR_COLOR = 104;
	public static final int VAR_STARTINDENT = 105;
	public static final int VAR_ENDINDENT = 106;
	public static final int VAR_TEXTINDENT = 107;
	public static final int VAR_TEXTALIGN = 108; 
	public static final int VAR_BLOCKALIGN = 109;
	public static final int VAR_INLINEALIGN = 110;
	public static final int VAR_TBORDERSTYLE = 111;
	public static final int VAR_TPADDING = 112;
	public static final int VAR_LINEHEIGHT = 113;
	public static final int VAR_TEXTDECORATIONCOLOR = 114;
	public static final int VAR_TEXTDECORATIONTHICKNESS = 115;
	public static final int VAR_GLYPHORIENTATIONVERTICAL = 116;
	public static final int VAR_RUBYALIGN = 117;
	public static final int VAR_RUBYPOSITION= 118;
	public static final int VAR_ROLE = 119;
	public static final int VAR_CHECKED = 120;
	public static final int VAR_DESC = 121;
	public static final int VAR_LISTNUMBERING = 122;
	public static final int VAR_ROWSPAN = 123;
	public static final int VAR_COLSPAN = 124;
	public static final int VAR_HEADERS = 125;
	public static final int VAR_SCOPE = 126;
	public static final int VAR_SUMMARY = 127;
	public static final int VAR_PLACEMENT = 201;
	public static final int VAR_BACKGROUNDCOLOR = 202;
	public static final int VAR_BORDERSTYLE = 203;
	public static final int VAR_PADDING = 204;
	public static final int VAR_SPACEBEFORE = 205;
	public static final int VAR_SPACEAFTER = 206;
	public static final int VAR_BBOX = 207;
	public static final int VAR_WIDTH = 208;
	public static final int VAR_HEIGHT = 209;
	public static final int VAR_BASELINESHIFT = 210;
	public static final int VAR_TEXTDECORATIONTYPE = 211;
	public static final int VAR_COLUMNCOUNT = 212;
	public static final int VAR_COLUMNWIDTHS = 213;
	public static final int VAR_COLUMNGAP = 214;
	public static final int VAR_VARIABLE_BBOX = 300;

	public static final Attribute O = new Attribute(VAR_O);
	public static final Attribute WRITINGMODE = new Attribute(VAR_WRITINGMODE);
	public static final Attribute BORDERCOLOR = new Attribute(VAR_BORDERCOLOR);
	public static final Attribute BORDERTHICKNESS = new Attribute(VAR_BORDERTHICKNESS);
	public static final Attribute COLOR = new Attribute(VAR_COLOR);
	public static final Attribute STARTINDENT = new Attribute(VAR_STARTINDENT);
	public static final Attribute ENDINDENT = new Attribute(VAR_ENDINDENT);
	public static final Attribute TEXTINDENT = new Attribute(VAR_TEXTINDENT);
	public static final Attribute TEXTALIGN = new Attribute(VAR_TEXTALIGN);
	public static final Attribute BLOCKALIGN = new Attribute(VAR_BLOCKALIGN);
	public static final Attribute INLINEALIGN = new Attribute(VAR_INLINEALIGN);
	public static final Attribute TBORDERSTYLE = new Attribute(VAR_TBORDERSTYLE);
	public static final Attribute TPADDING = new Attribute(VAR_TPADDING);
	public static final Attribute LINEHEIGHT = new Attribute(VAR_LINEHEIGHT);
	public static final Attribute TEXTDECORATIONCOLOR = new Attribute(VAR_TEXTDECORATIONCOLOR);
	public static final Attribute TEXTDECORATIONTHICKNESS = new Attribute(VAR_TEXTDECORATIONTHICKNESS);
	public static final Attribute GLYPHORIENTATIONVERTICAL = new Attribute(VAR_GLYPHORIENTATIONVERTICAL);
	public static final Attribute RUBYALIGN = new Attribute(VAR_RUBYALIGN);
	public static final Attribute RUBYPOSITION = new Attribute(VAR_RUBYPOSITION);
	public static final Attribute ROLE = new Attribute(VAR_ROLE);
	public static final Attribute CHECKED = new Attribute(VAR_CHECKED);
	public static final Attribute DESC = new Attribute(VAR_DESC);
	public static final Attribute LISTNUMBERING = new Attribute(VAR_LISTNUMBERING);
	public static final Attribute ROWSPAN = new Attribute(VAR_ROWSPAN);
	public static final Attribute COLSPAN = new Attribute(VAR_COLSPAN);
	public static final Attribute HEADERS = new Attribute(VAR_HEADERS);
	public static final Attribute SCOPE = new Attribute(VAR_SCOPE);
	public static final Attribute SUMMARY = new Attribute(VAR_SUMMARY);
	public static final Attribute PLACEMENT = new Attribute(VAR_PLACEMENT);
	public static final Attribute BACKGROUNDCOLOR = new Attribute(VAR_BACKGROUNDCOLOR);
	public static final Attribute BORDERSTYLE = new Attribute(VAR_BORDERSTYLE);
	public static final Attribute PADDING = new Attribute(VAR_PADDING);
	public static final Attribute SPACEBEFORE = new Attribute(VAR_SPACEBEFORE);
	public static final Attribute SPACEAFTER = new Attribute(VAR_SPACEAFTER);
	public static final Attribute BBOX = new Attribute(VAR_BBOX);
	public static final Attribute WIDTH = new Attribute(VAR_WIDTH);
	public static final Attribute HEIGHT = new Attribute(VAR_HEIGHT);
	public static final Attribute BASELINESHIFT = new Attribute(VAR_BASELINESHIFT);
	public static final Attribute TEXTDECORATIONTYPE = new Attribute(VAR_TEXTDECORATIONTYPE);
	public static final Attribute COLUMNCOUNT = new Attribute(VAR_COLUMNCOUNT);
	public static final Attribute COLUMNWIDTHS = new Attribute(VAR_COLUMNWIDTHS);
	public static final Attribute COLUMNGAP = new Attribute(VAR_COLUMNGAP);
	public static final Attribute VARIABLE_BBOX = new Attribute(VAR_VARIABLE_BBOX);

	 /**
      Creates an attribute with the given value.
	  @param value
	*/
	private Attribute(int value) {		
		super(value);
	}
	
	
	 /*
    * 		Turns an encoded string into chars; a single char is additionally XORed.
    */
    private static char[] toXorChars(String xorCoded)
	{
		char[] t = xorCoded.toCharArray();	
		if ( t.length < 2 ) {
			t[0] = (char) (0xCF ^ t[0]);
		}
		return t;
	}
	
   /**
    * Decodes the chars with a repeating XOR key combined with the given value.
    * @param multiplier
	* @param c
    * @return the decoded, interned string
    */
   	private static String xorDecode(int multiplier, char[] c)
	{		
		for(int i = 0, e = c.length; i < e; i++){
			char t = c[i];
			int userdata1;
	   
			switch(i % 7){
				case 0: userdata1 = 0x45;break;
				case 1: userdata1 = 0x10;break;
				case 2: userdata1 = 0xbf;break;
				case 3: userdata1 = 0x4f;break;
				case 4: userdata1 = 0x05;break;
				case 5: userdata1 = 0x3b;break;
				default: 
						userdata1 = 0xCF; 
						break;
						
			}
			c[i] = (char)( multiplier ^ t ^ userdata1 );			
		}
		String source = new String(c);		
		return source.intern();
	}

	public boolean equals(Object o) {
		return o instanceof Attribute && ((Attribute) o).getValue() == getValue();
	}

	/**
	 * Returns the name of the attribute.
	 * @return the name of the attribute
	 * @see Enums#getName()
	 */
	@Override
	public String getName() {
		
		switch (getValue()){
		case VAR_CHECKED:
			return nameTable[25];
		case VAR_COLSPAN:
			return nameTable[18];
		case VAR_COLUMNCOUNT:
			return nameTable[22];
		case VAR_COLUMNGAP:
			return nameTable[30];
		case VAR_COLUMNWIDTHS:
			return nameTable[21];
		case VAR_BACKGROUNDCOLOR:
			return nameTable[7];
		case VAR_BASELINESHIFT:
			return nameTable[14];
		case VAR_BBOX:
			return nameTable[34];
		case VAR_BLOCKALIGN:
			return nameTable[20];
		case VAR_BORDERCOLOR:
			return nameTable[1];
		case VAR_BORDERSTYLE:
			return nameTable[17];
		case VAR_BORDERTHICKNESS:
			return nameTable[32];
		case VAR_COLOR:
			return nameTable[26];
		case VAR_DESC:
			return nameTable[0];
		case VAR_ENDINDENT:
			return nameTable[2];
		case VAR_GLYPHORIENTATIONVERTICAL:
			return nameTable[33];
		case VAR_INLINEALIGN:
			return nameTable[13];
		case VAR_LINEHEIGHT:
			return nameTable[16];
		case VAR_LISTNUMBERING:
			return nameTable[4];
		case VAR_O:
			return "";
		case VAR_PADDING:
			return nameTable[29];
		case VAR_PLACEMENT:
			return nameTable[15];
		case VAR_ROLE:
			return nameTable[31];
		case VAR_ROWSPAN:
			return nameTable[5];
		case VAR_RUBYALIGN:
			return nameTable[28];
		case VAR_RUBYPOSITION:
			return nameTable[3];
		case VAR_SPACEAFTER:
			return nameTable[12];
		case VAR_SPACEBEFORE:
			return nameTable[24];
		case VAR_STARTINDENT:
			return nameTable[11];
		case VAR_TBORDERSTYLE:
			return nameTable[36];
		case VAR_TEXTDECORATIONCOLOR:
			return nameTable[39];
		case VAR_TEXTDECORATIONTHICKNESS:
			return nameTable[23];
		case VAR_TEXTDECORATIONTYPE:
			return nameTable[6];
		case VAR_TEXTINDENT:
			return nameTable[9];
		case VAR_TPADDING:
			return nameTable[35];
		case VAR_WIDTH:
			return nameTable[8];
		case VAR_HEIGHT:
			return nameTable[27];
		case VAR_WRITINGMODE:
			return nameTable[19];
		case VAR_SCOPE:
			return nameTable[38];
		case VAR_HEADERS:
			return nameTable[37];
		case VAR_TEXTALIGN:
			return nameTable[40];
		case VAR_SUMMARY:
			return nameTable[10];
		}
		
		return String.valueOf(getValue());
	}

	public String toString() {
		return getName();
	}
 }
