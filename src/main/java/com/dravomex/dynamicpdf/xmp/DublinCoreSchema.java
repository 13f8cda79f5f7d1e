package com.dravomex.dynamicpdf.xmp;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.XmlEscaper;

public class DublinCoreSchema extends XmpSchema {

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
	private final String prefix = strings[20];
	private boolean importKeywords = true;

	DublinCoreSchema() { }

    @Override
    protected void draw(XmpWriter writer)
    {
        int counter = XmpDataType.getCounter();
        writer.beginDescription(strings[21], strings[4], " ");
        if (contributors != null)
        {
            writer.draw(strings[9]);
            contributors.draw(writer);
            writer.draw(strings[18]);
        }

        if (coverage != null)
        {
            writer.draw("" + strings[11] + XmlEscaper.escapeXml(coverage) + strings[24]);
        }

        if (writer.getAuthor() != null && writer.getAuthor().length() != 0)
            getCreators().add(writer.getAuthor());

        if (creators != null)
        {
            writer.draw(strings[5]);
            creators.draw(writer);
            writer.draw(strings[27]);
        }

        if (date != null)
        {
            writer.draw(strings[28]);
            date.draw(writer);
            writer.draw(strings[12]);
        }

        if (description != null)
        {
            writer.draw(strings[16]);
            description.draw(writer);
            writer.draw(strings[26]);
        }

        writer.draw(strings[7]);
        if (identifier != null)
            writer.draw("" + strings[17] + XmlEscaper.escapeXml(identifier) + strings[14]);

        if (publisher != null)
        {
            writer.draw(strings[3]);
            publisher.draw(writer);
            writer.draw(strings[19]);
        }

        if (relation != null)
        {
            writer.draw(strings[23]);
            relation.draw(writer);
            writer.draw(strings[1]);
        }

        if (rights != null)
        {
            writer.draw(strings[2]);
            rights.draw(writer);
            writer.draw(strings[13]);
        }

        if (source != null)
            writer.draw("" + strings[6] + XmlEscaper.escapeXml(source) + strings[10]);

        if (importKeywords && writer.getKeywords() != null)
        {
            String[] keywords = writer.getKeywords().split("");
            if (subject != null)
            {
                for (int i = 0; i < keywords.length; i++)
                {
                    subject.add(keywords[i].trim());
                    if (counter != 0)
                        break;
                }
            }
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

        if (subject != null)
        {
            writer.draw(strings[29]);
            subject.draw(writer);
            writer.draw(strings[25]);
        }

        if (title != null)
        {
            writer.draw(strings[22]);
            title.draw(writer);
            writer.draw(strings[0]);
        }

        if (type != null)
        {
            writer.draw(strings[15]);
            type.draw(writer);
            writer.draw(strings[8]);
        }

        writer.endDescription();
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

	public void setCoverage(String value) {
		coverage = value;
	}

	public void setIdentifier(String value) {
		identifier = value;
	}

	public void setImportKeywords(boolean value) {
		importKeywords = value;
	}

	public void setSource(String value) {
		source = value;
	}

}
