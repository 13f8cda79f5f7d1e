/*
 * Tracks a Document's page-numbering sections and writes them as a PDF PageLabels dictionary whose
 * Nums array holds each Section's own output. The list is created lazily on the first begin or
 * addSection call. If the document already has pages at that point, a no-argument Section is
 * inserted first. Starting a new section closes the current one by fixing its page count, so each
 * new section's start page also ends the previous one.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.util.ArrayList;

public class SectionList {
  private static final String errorPrefix;
  private static byte[] sectionDictName;
  private static byte[] sectionArrayName;
  /**
   * Null until the first section is begun; getSectionCount and draw treat null as no sections.
   */
  private ArrayList sections;
  private Section curSection;
  private Document document;

  SectionList(Document document) {
    this.document = document;
  }
  public Section getCurrentSection() {
    return curSection;
  }
  public Section getSection(int i) {
    try {
      return (Section)sections.get(i);
    } catch (IndexOutOfBoundsException e) {
      // Bad indexes surface as GeneratorException rather than the raw list exception.
      throw new GeneratorException(errorPrefix + e);
    }
  }
  /**
   * endPage only closes the current section; the new section keeps whatever start index it was
   * built with.
   */
  public void addSection(int endPage, Section section) {
    if (sections == null) {
      sections = new ArrayList();
      if (document.getPages().size() > 0) {
        curSection = new Section();
        sections.add(curSection);
      }
    }
    if (curSection != null)
      closeSection(endPage);
    curSection = section;
    sections.add(curSection);
  }
  public Section getLast() {
    return (sections == null || sections.size() == 0) ? null : (Section)sections.get(sections.size() - 1);
  }
  /** The section holding the page of the given zero based index, or null. */
  public Section getPageSection(int pageIndex) {
    // Scans from the newest section back, so a later section that also contains the page wins.
    for (int i = getSectionCount() - 1; i >= 0; i--)
      if (getSection(i).contains(pageIndex))
        return getSection(i);
    return null;
  }
  public void add(int pageIndex, Section section) {
    addSection(pageIndex, section);
  }
  public int getSectionCount() {
    return (sections == null ? 0 : sections.size());
  }
  public void closeSection(int endPage) {
    // Requires a non-null curSection, which both callers check; e.g. a section starting at page
    // index 3 closed at endPage 10 gets 7 pages.
    curSection.setTotalPages(endPage - curSection.getPageIndex());
  }
  public Section begin() {
    return begin(NumberingStyle.NUMERIC, "", null);
  }
  public Section begin(NumberingStyle style) {
    return begin(style, "", null);
  }
  public Section begin(NumberingStyle style, Template footer) {
    return begin(style, "", footer);
  }
  public Section begin(NumberingStyle style, String prefix) {
    return begin(style, prefix, null);
  }
  public Section begin(NumberingStyle style, String prefix, Template footer) {
    if (sections == null) {
      sections = new ArrayList();
      if (document.getPages().size() > 0) {
        curSection = new Section();
        sections.add(curSection);
      }
    }
    if (curSection != null)
      closeSection(document.getPages().size());
    // The new section starts at the current page count, the same index that just closed the
    // previous one.
    curSection = new Section(document.getPages().size(), style, prefix, footer);
    sections.add(curSection);
    return curSection;
  }
  public Section begin(Template footer) {
    return begin(NumberingStyle.NUMERIC, "", footer);
  }
  public Section begin(String prefix) {
    return begin(NumberingStyle.NUMERIC, prefix, null);
  }
  public Section begin(String prefix, Template footer) {
    return begin(NumberingStyle.NUMERIC, prefix, footer);
  }
  public void draw(DocumentWriter writer) {
    int indexpart = Enums.loopFlag();

    // With no section ever begun, nothing at all is written, not even an empty dictionary.
    if (sections != null) {
      writer.writeName(sectionDictName);
      writer.writeDictionaryOpen();
      writer.writeName(sectionArrayName);
      writer.writeArrayOpen();
      for (int i = 0; i < sections.size(); i++) {
        ((Section)sections.get(i)).draw(writer);
        if (indexpart != 0)
          break;
      }
      writer.writeArrayClose();
      writer.writeDictionaryClose();
    }
  }
  static {
    errorPrefix = decode(162, toChars(""));
    sectionDictName = new byte[] {'P', 'a', 'g', 'e', 'L', 'a', 'b', 'e', 'l', 's'};
    sectionArrayName = new byte[] {'N', 'u', 'm', 's'};
  }
  /**
   * Each char is XORed with n and a key that cycles every 7 positions, then interned.
   */
  private static String decode(int n, char[] cs) {
    for (int i = 0, l = cs.length; l > i; i++)
      cs[i] ^= n ^ (i % 7 == 0 ? 'F' : i % 7 == 1 ? '\300' : i %
        7 == 2 ? '\376' : i % 7 == 3 ? '\326' : i % 7 == 4 ? '\251' :
        i % 7 == 5 ? '\013' : '\321');
    return (new String(cs)).intern();
  }
  private static char[] toChars(String s) {
    char[] cs;

    cs = s.toCharArray();
    if (cs.length == 1)
      cs[0] ^= '\321';
    return cs;
  }
}
