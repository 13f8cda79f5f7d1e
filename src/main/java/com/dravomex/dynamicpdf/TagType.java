package com.dravomex.dynamicpdf;

public abstract class TagType
{

	private static StandardTagType paragraph = null;
	private static StandardTagType heading = null;
	private static StandardTagType headingLevel1 = null;
	private static StandardTagType headingLevel2 = null;
	private static StandardTagType headingLevel3 = null;
	private static StandardTagType headingLevel4 = null;
	private static StandardTagType headingLevel5 = null;
	private static StandardTagType headingLevel6 = null;
	private static StandardTagType table = null;
	private static StandardTagType tableHeader = null;
	private static StandardTagType document = null;
	private static StandardTagType part = null;
	private static StandardTagType article = null;
	private static StandardTagType section = null;
	private static StandardTagType division = null;
	private static StandardTagType blockQuotation = null;
	private static StandardTagType caption = null;
	private static StandardTagType tableOfContent = null;
	private static StandardTagType tableOfContentItem = null;
	private static StandardTagType index = null;
	private static StandardTagType nonStructuralElement = null;
	private static StandardTagType privateElement = null;
	private static StandardTagType list = null;
	private static StandardTagType listItem = null;
	private static StandardTagType label = null;
	private static StandardTagType listBody = null;
	private static StandardTagType tableRow = null;
	private static StandardTagType tableDataCell = null;
	private static StandardTagType tableHeaderRowGroup = null;
	private static StandardTagType tableBodyRowGroup = null;
	private static StandardTagType tableFooterRowGroup = null;
	private static StandardTagType span = null;
	private static StandardTagType quotation = null;
	private static StandardTagType note = null;
	private static StandardTagType reference = null;
	private static StandardTagType bibliographyEntry = null;
	private static StandardTagType code = null;
	private static StandardTagType link = null;
	private static StandardTagType annotation = null;
	private static StandardTagType ruby = null;
	private static StandardTagType warichu = null;
	private static StandardTagType figure = null;
	private static StandardTagType formula = null;
	private static StandardTagType form = null;
	private static MarkedContentTagType markedContent = null;
	
	boolean isMarkedContent()
	{
		return false;
	}

	public static MarkedContentTagType getMarkedContent()
	{
		if( markedContent == null )
			markedContent = new MarkedContentTagType( tagNames[41] );
		return markedContent;
	}

	private static final String[] tagNames;

	// Each packed string holds length-prefixed segments; every segment is decoded into the next name.
	static
	{
		String[] names = { "Reference", "Figure", "Div", "Quote", "Table", "THead", "Link", "Code", "Warichu", "TR",
			"BibEntry", "TD", "NonStruct", "Note", "Ruby", "H2", "TOC", "H1", "Formula", "TOCI", "Index", "Annot", "H4",
			"LBody", "TBody", "Lbl", "H6", "TFoot", "Span", "H5", "Art", "LI", "TH", "Form", "Part", "Document", "Sect",
			"Private", "Caption", "BlockQuote", "H3", "Artifact" };
		int count = 0;

		String packed = "";
		int length = packed.length();
		char segment = '\t';
		int pos = -1;
		while( length > 0 )
		{
			int start = pos + 1;
			names[count++] = decode( 130, toChars( packed.substring( start, start + segment ) ) );
			pos = start + segment;
			if( pos >= length )
				break;
			segment = packed.charAt( pos );
		}

		String packed2 = "";
		int length2 = packed2.length();
		segment = '\u0002';
		pos = -1;
		while( length2 > 0 )
		{
			int start = pos + 1;
			names[count++] = decode( 68, toChars( packed2.substring( start, start + segment ) ) );
			pos = start + segment;
			if( pos >= length2 )
				break;
			segment = packed2.charAt( pos );
		}

		tagNames = names;
	}

	private static String decode( int k, char[] s )
	{
		int l = s.length;
		for( int i = 0; l > i; i++ )
		{
			int mask;
			switch( i % 7 )
			{
				case 0: mask = 217; break;
				case 1: mask = 59; break;
				case 2: mask = 172; break;
				case 3: mask = 150; break;
				case 4: mask = 110; break;
				case 5: mask = 208; break;
				default: mask = 16; break;
			}
			s[i] = ( char )( mask ^ k ^ s[i] );
		}
		return new String( s ).intern();
	}

	private static char[] toChars( String s )
	{
		char[] c = s.toCharArray();
		if( c.length < 2 )
			c[0] ^= 16;
		return c;
	}

	public static StandardTagType getAnnotation()
	{
		if( annotation == null )
			annotation = new StandardTagType( tagNames[21] );
		return annotation;
	}

	public static StandardTagType getArticle()
	{
		if( article == null )
			article = new StandardTagType( tagNames[30] );
		return article;
	}

	public static StandardTagType getBibliographyEntry()
	{
		if( bibliographyEntry == null )
			bibliographyEntry = new StandardTagType( tagNames[10] );
		return bibliographyEntry;
	}

	public static StandardTagType getBlockQuotation()
	{
		if( blockQuotation == null )
			blockQuotation = new StandardTagType( tagNames[39] );
		return blockQuotation;
	}

	public static StandardTagType getCaption()
	{
		if( caption == null )
			caption = new StandardTagType( tagNames[38] );
		return caption;
	}

	public static StandardTagType getCode()
	{
		if( code == null )
			code = new StandardTagType( tagNames[7] );
		return code;
	}

	public static StandardTagType getDivision()
	{
		if( division == null )
			division = new StandardTagType( tagNames[2] );
		return division;
	}

	public static StandardTagType getDocument()
	{
		if( document == null )
			document = new StandardTagType( tagNames[35] );
		return document;
	}

	public static StandardTagType getFigure()
	{
		if( figure == null )
			figure = new StandardTagType( tagNames[1] );
		return figure;
	}

	public static StandardTagType getForm()
	{
		if( form == null )
			form = new StandardTagType( tagNames[33] );
		return form;
	}

	public static StandardTagType getFormula()
	{
		if( formula == null )
			formula = new StandardTagType( tagNames[18] );
		return formula;
	}

	public static StandardTagType getHeading()
	{
		if( heading == null )
			heading = new StandardTagType( "H" );
		return heading;
	}

	public static StandardTagType getHeadingLevel1()
	{
		if( headingLevel1 == null )
			headingLevel1 = new StandardTagType( tagNames[17] );
		return headingLevel1;
	}

	public static StandardTagType getHeadingLevel2()
	{
		if( headingLevel2 == null )
			headingLevel2 = new StandardTagType( tagNames[15] );
		return headingLevel2;
	}

	public static StandardTagType getHeadingLevel3()
	{
		if( headingLevel3 == null )
			headingLevel3 = new StandardTagType( tagNames[40] );
		return headingLevel3;
	}

	public static StandardTagType getHeadingLevel4()
	{
		if( headingLevel4 == null )
			headingLevel4 = new StandardTagType( tagNames[22] );
		return headingLevel4;
	}

	public static StandardTagType getHeadingLevel5()
	{
		if( headingLevel5 == null )
			headingLevel5 = new StandardTagType( tagNames[29] );
		return headingLevel5;
	}

	public static StandardTagType getHeadingLevel6()
	{
		if( headingLevel6 == null )
			headingLevel6 = new StandardTagType( tagNames[26] );
		return headingLevel6;
	}

	public static StandardTagType getIndex()
	{
		if( index == null )
			index = new StandardTagType( tagNames[20] );
		return index;
	}

	public static StandardTagType getLabel()
	{
		if( label == null )
			label = new StandardTagType( tagNames[25] );
		return label;
	}

	public static StandardTagType getLink()
	{
		if( link == null )
			link = new StandardTagType( tagNames[6] );
		return link;
	}

	public static StandardTagType getList()
	{
		if( list == null )
			list = new StandardTagType( "L" );
		return list;
	}

	public static StandardTagType getListBody()
	{
		if( listBody == null )
			listBody = new StandardTagType( tagNames[23] );
		return listBody;
	}

	public static StandardTagType getListItem()
	{
		if( listItem == null )
			listItem = new StandardTagType( tagNames[31] );
		return listItem;
	}

	public static StandardTagType getNonStructuralElement()
	{
		if( nonStructuralElement == null )
			nonStructuralElement = new StandardTagType( tagNames[12] );
		return nonStructuralElement;
	}

	public static StandardTagType getNote()
	{
		if( note == null )
			note = new StandardTagType( tagNames[13] );
		return note;
	}

	public static StandardTagType getParagraph()
	{
		if( paragraph == null )
			paragraph = new StandardTagType( "P" );
		return paragraph;
	}

	public static StandardTagType getPart()
	{
		if( part == null )
			part = new StandardTagType( tagNames[34] );
		return part;
	}

	public static StandardTagType getPrivate()
	{
		if( privateElement == null )
			privateElement = new StandardTagType( tagNames[37] );
		return privateElement;
	}

	public static StandardTagType getQuotation()
	{
		if( quotation == null )
			quotation = new StandardTagType( tagNames[3] );
		return quotation;
	}

	public static StandardTagType getReference()
	{
		if( reference == null )
			reference = new StandardTagType( tagNames[0] );
		return reference;
	}

	public static StandardTagType getRuby()
	{
		if( ruby == null )
			ruby = new StandardTagType( tagNames[14] );
		return ruby;
	}

	public static StandardTagType getSection()
	{
		if( section == null )
			section = new StandardTagType( tagNames[36] );
		return section;
	}

	public static StandardTagType getSpan()
	{
		if( span == null )
			span = new StandardTagType( tagNames[28] );
		return span;
	}

	public static StandardTagType getTable()
	{
		if( table == null )
			table = new StandardTagType( tagNames[4] );
		return table;
	}

	public static StandardTagType getTableBodyRowGroup()
	{
		if( tableBodyRowGroup == null )
			tableBodyRowGroup = new StandardTagType( tagNames[24] );
		return tableBodyRowGroup;
	}

	public static StandardTagType getTableDataCell()
	{
		if( tableDataCell == null )
			tableDataCell = new StandardTagType( tagNames[11] );
		return tableDataCell;
	}

	public static StandardTagType getTableFooterRowGroup()
	{
		if( tableFooterRowGroup == null )
			tableFooterRowGroup = new StandardTagType( tagNames[27] );
		return tableFooterRowGroup;
	}

	public static StandardTagType getTableHeader()
	{
		if( tableHeader == null )
			tableHeader = new StandardTagType( tagNames[32] );
		return tableHeader;
	}

	public static StandardTagType getTableHeaderRowGroup()
	{
		if( tableHeaderRowGroup == null )
			tableHeaderRowGroup = new StandardTagType( tagNames[5] );
		return tableHeaderRowGroup;
	}

	public static StandardTagType getTableOfContent()
	{
		if( tableOfContent == null )
			tableOfContent = new StandardTagType( tagNames[16] );
		return tableOfContent;
	}

	public static StandardTagType getTableOfContentItem()
	{
		if( tableOfContentItem == null )
			tableOfContentItem = new StandardTagType( tagNames[19] );
		return tableOfContentItem;
	}

	public static StandardTagType getTableRow()
	{
		if( tableRow == null )
			tableRow = new StandardTagType( tagNames[9] );
		return tableRow;
	}

	public static StandardTagType getWarichu()
	{
		if( warichu == null )
			warichu = new StandardTagType( tagNames[8] );
		return warichu;
	}

	static StandardTagType fromName( String name )
	{
		StandardTagType tag = null;
		switch( name.charAt( 0 ) )
		{
			case 'R':
				if( tagNames[0].equals( name ) )
					tag = getReference();
				else if( tagNames[14].equals( name ) )
					tag = getRuby();
				break;
			case 'F':
				if( tagNames[1].equals( name ) )
					tag = getFigure();
				else if( tagNames[33].equals( name ) )
					tag = getForm();
				else if( tagNames[18].equals( name ) )
					tag = getFormula();
				break;
			case 'D':
				if( tagNames[2].equals( name ) )
					tag = getDivision();
				else if( tagNames[35].equals( name ) )
					tag = getDocument();
				break;
			case 'Q':
				if( tagNames[3].equals( name ) )
					tag = getQuotation();
				break;
			case 'T':
				if( tagNames[4].equals( name ) )
					tag = getTable();
				else if( tagNames[24].equals( name ) )
					tag = getTableBodyRowGroup();
				else if( tagNames[11].equals( name ) )
					tag = getTableDataCell();
				else if( tagNames[27].equals( name ) )
					tag = getTableFooterRowGroup();
				else if( tagNames[32].equals( name ) )
					tag = getTableHeader();
				else if( tagNames[5].equals( name ) )
					tag = getTableHeaderRowGroup();
				else if( tagNames[9].equals( name ) )
					tag = getTableRow();
				else if( tagNames[16].equals( name ) )
					tag = getTableOfContent();
				else if( tagNames[19].equals( name ) )
					tag = getTableOfContentItem();
				break;
			case 'W':
				if( tagNames[8].equals( name ) )
					tag = getWarichu();
				break;
			case 'C':
				if( tagNames[38].equals( name ) )
					tag = getCaption();
				else if( tagNames[7].equals( name ) )
					tag = getCode();
				break;
			case 'L':
				if( tagNames[25].equals( name ) )
					tag = getLabel();
				else if( tagNames[6].equals( name ) )
					tag = getLink();
				else if( "L".equals( name ) )
					tag = getList();
				else if( tagNames[23].equals( name ) )
					tag = getListBody();
				else if( tagNames[31].equals( name ) )
					tag = getListItem();
				break;
			case 'N':
				if( tagNames[12].equals( name ) )
					tag = getNonStructuralElement();
				else if( tagNames[13].equals( name ) )
					tag = getNote();
				break;
			case 'I':
				if( tagNames[20].equals( name ) )
					tag = getIndex();
				break;
			case 'P':
				if( "P".equals( name ) )
					tag = getParagraph();
				else if( tagNames[34].equals( name ) )
					tag = getPart();
				else if( tagNames[37].equals( name ) )
					tag = getPrivate();
				break;
			case 'S':
				if( tagNames[36].equals( name ) )
					tag = getSection();
				else if( tagNames[28].equals( name ) )
					tag = getSpan();
				break;
			case 'H':
				if( "H".equals( name ) )
					tag = getHeading();
				else if( tagNames[17].equals( name ) )
					tag = getHeadingLevel1();
				else if( tagNames[15].equals( name ) )
					tag = getHeadingLevel2();
				else if( tagNames[40].equals( name ) )
					tag = getHeadingLevel3();
				else if( tagNames[22].equals( name ) )
					tag = getHeadingLevel4();
				else if( tagNames[29].equals( name ) )
					tag = getHeadingLevel5();
				else if( tagNames[26].equals( name ) )
					tag = getHeadingLevel6();
				break;
			case 'A':
				if( tagNames[21].equals( name ) )
					tag = getAnnotation();
				else if( tagNames[30].equals( name ) )
					tag = getArticle();
				break;
			case 'B':
				if( tagNames[10].equals( name ) )
					tag = getBibliographyEntry();
				else if( tagNames[39].equals( name ) )
					tag = getBlockQuotation();
				break;
			default:
				break;
		}
		if( tag == null )
			tag = new StandardTagType( name );
		return tag;
	}

}
