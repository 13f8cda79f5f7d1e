/*
 * Holds Dublin Core metadata for a PDF and writes it as one XMP description block with the dc
 * prefix. Callers fill the multi-valued properties through getters that create each list on first
 * use, and set the single-text properties through setters. draw then emits one element for each
 * property that is non-null, in a fixed order. While drawing, it also merges in the author and the
 * comma-separated keywords held by the writer. A counter read from XmpDataType at the start of
 * draw decides how many keywords are imported, and it is advanced at the end when
 * Resource.getFlag() returns zero.
 */
package com.dravomex.dynamicpdf.xmp;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.XmlEscaper;

public class DublinCoreSchema extends XmpSchema {

	/**
	 * The list-valued fields stay null until their getter is called, and draw leaves out any
	 * element whose field is null. So merely calling a getter causes that element to be written,
	 * even if it holds no entries.
	 */
	private XmpArray contributors;
	private String coverage;
	private XmpArray creators;
	private XmpArray date;
	private XmpLangAltList description;
	private String identifier;
	private XmpArray publisher;
	private XmpArray relation;
	private XmpLangAltList rights;
	private String source;
	private XmpArray subject;
	private XmpLangAltList title;
	private XmpArray type;
	private final String prefix = "dc";
	private boolean importKeywords = true;

	/**
	 * Package-private, so instances can only be created from within this package.
	 */
	DublinCoreSchema() { }

    @Override
    protected void draw(XmpWriter writer)
    {
        // Read before anything is written; a non-zero value limits keyword import to the first
        // keyword further down.
        int counter = XmpDataType.getCounter();
        writer.beginDescription("http://purl.org/dc/elements/1.1/", "dc", " ");
        if (contributors != null)
        {
            writer.draw("<dc:contributor>");
            contributors.draw(writer);
            writer.draw("</dc:contributor>");
        }

        if (coverage != null)
        {
            writer.draw("" + "<dc:coverage>" + XmlEscaper.escapeXml(coverage) + "</dc:coverage>");
        }

        // A non-empty author from the writer is appended to the creators list through its getter,
        // which creates the list if needed, so the author appears under dc:creator.
        if (writer.getAuthor() != null && writer.getAuthor().length() != 0)
            getCreators().add(writer.getAuthor());

        if (creators != null)
        {
            writer.draw("<dc:creator>");
            creators.draw(writer);
            writer.draw("</dc:creator>");
        }

        if (date != null)
        {
            writer.draw("<dc:date>");
            date.draw(writer);
            writer.draw("</dc:date>");
        }

        if (description != null)
        {
            writer.draw("<dc:description>");
            description.draw(writer);
            writer.draw("</dc:description>");
        }

        // dc:format is written unconditionally with the PDF media type, between description and
        // identifier.
        writer.draw("<dc:format>application/pdf</dc:format>");
        if (identifier != null)
            writer.draw("" + "<dc:identifier>" + XmlEscaper.escapeXml(identifier) + "</dc:identifier>");

        if (publisher != null)
        {
            writer.draw("<dc:publisher>");
            publisher.draw(writer);
            writer.draw("</dc:publisher>");
        }

        if (relation != null)
        {
            writer.draw("<dc:relation>");
            relation.draw(writer);
            writer.draw("</dc:relation>");
        }

        if (rights != null)
        {
            writer.draw("<dc:rights>");
            rights.draw(writer);
            writer.draw("</dc:rights>");
        }

        if (source != null)
            writer.draw("" + "<dc:source>" + XmlEscaper.escapeXml(source) + "</dc:source>");

        if (importKeywords && writer.getKeywords() != null)
        {
            // Keywords are split on commas and each piece is trimmed, so "a, b ,c" gives a, b and
            // c.
            String[] keywords = writer.getKeywords().split(",");
            // With a zero counter, every keyword is appended to an existing subject list. With a
            // non-zero counter, only the first keyword is added before the loop stops.
            if (subject != null)
            {
                for (int i = 0; i < keywords.length; i++)
                {
                    subject.add(keywords[i].trim());
                    if (counter != 0)
                        break;
                }
            }
            // A new subject list is built when none exists or when the counter is non-zero. In the
            // latter case it replaces the list from the previous step and holds only the first
            // keyword, e.g. just a for the example above.
            if (subject == null || counter != 0)
            {
                subject = new XmpArray(XmpMode.NONE_INSTANCE);
                for (int i = 0; i < keywords.length; i++)
                {
                    subject.add(keywords[i].trim());
                    if (counter != 0)
                        break;
                }
            }
        }

        // Subject is written after the keyword merge so that imported keywords are included.
        if (subject != null)
        {
            writer.draw("<dc:subject>");
            subject.draw(writer);
            writer.draw("</dc:subject>");
        }

        if (title != null)
        {
            writer.draw("<dc:title>");
            title.draw(writer);
            writer.draw("</dc:title>");
        }

        if (type != null)
        {
            writer.draw("<dc:type>");
            type.draw(writer);
            writer.draw("</dc:type>");
        }

        writer.endDescription();
        // The counter is advanced only when Resource.getFlag() is zero, so the next draw reads
        // counter + 1 and imports one keyword at most.
        if (Resource.getFlag() == 0)
            XmpDataType.setCounter(counter + 1);
    }

    private static String decode(int key, char[] chars) {
		for (int i = 0, len = chars.length; i < len; i++)
			chars[i] ^= key ^ (i % 7 == 0 ? 3 : i % 7 == 1 ? 67 + 1 : i % 7 == 2 ? 219 + 1 : i % 7 == 3 ? 231 + 1 : i % 7 == 4 ? 65 + 1 : i % 7 == 5 ? 130 + 1 : 184 + 1);
		return new String(chars).intern();
	}

	private static char[] toCharBuffer(String s) {
		char[] c = s.toCharArray();

		if (c.length == 1)
			c[0] = (char) (c[0] ^ 185);

		return c;
	}

	private static final String[] strings;

	// Builds the string table from two length-prefixed encoded blocks.
	static {
		int count = 0;

		String[] interim = new String[30];
		{
			int l = "".length();
			char len = 14;
			int pos = -1;
			while (l > 0) {
				int start = pos + 1;
				interim[count++] = decode(250, toCharBuffer("".substring(start, start + len)));
				pos = start + len;
				if (pos >= l)
					break;
				len = "".charAt(pos);
			}
		}
		{
			int l = "".length();
			char len = 12;
			int pos = -1;
			while (l > 0) {
				pos++;
				interim[count++] = decode(225, toCharBuffer("".substring(pos, pos + len)));
				pos += len;
				if (pos >= l)
					break;
				len = "".charAt(pos);
			}
		}
		strings = interim;
	}

	public XmpArray getContributors() {
		return contributors == null ? contributors = new XmpArray(XmpMode.NONE_INSTANCE) : contributors;
	}

	public String getCoverage() {
		return coverage;
	}

	/**
	 * Creators and date are created in SINGLE_INSTANCE mode, while the other arrays use
	 * NONE_INSTANCE.
	 */
	public XmpArray getCreators() {
		return creators == null ? creators = new XmpArray(XmpMode.SINGLE_INSTANCE) : creators;
	}

	public XmpArray getDate() {
		return date == null ? date = new XmpArray(XmpMode.SINGLE_INSTANCE) : date;
	}

	public XmpLangAltList getDescription() {
		return description == null ? description = new XmpLangAltList() : description;
	}

	public String getIdentifier() {
		return identifier;
	}

	public boolean getImportKeywords() {
		return importKeywords;
	}

	public XmpArray getPublisher() {
		return publisher == null ? publisher = new XmpArray(XmpMode.NONE_INSTANCE) : publisher;
	}

	public XmpArray getRelation() {
		return relation == null ? relation = new XmpArray(XmpMode.NONE_INSTANCE) : relation;
	}

	public XmpLangAltList getRights() {
		return rights == null ? rights = new XmpLangAltList() : rights;
	}

	public String getSource() {
		return source;
	}

	public XmpArray getSubject() {
		return subject == null ? subject = new XmpArray(XmpMode.NONE_INSTANCE) : subject;
	}

	public XmpLangAltList getTitle() {
		return title == null ? title = new XmpLangAltList() : title;
	}

	public XmpArray getType() {
		return type == null ? type = new XmpArray(XmpMode.NONE_INSTANCE) : type;
	}

	/**
	 * Coverage, identifier and source are escaped for XML only when drawn; a null value omits the
	 * element.
	 */
	public void setCoverage(String value) {
		coverage = value;
	}

	public void setIdentifier(String value) {
		identifier = value;
	}

	/**
	 * Turning this off stops draw from merging the writer's keywords into dc:subject; subject
	 * entries added through getSubject are still written.
	 */
	public void setImportKeywords(boolean value) {
		importKeywords = value;
	}

	public void setSource(String value) {
		source = value;
	}

}
