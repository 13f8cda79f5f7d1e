/*
 * Tests of ordered and unordered lists, built with the statically imported helpers page, document,
 * drawn and text. Each test puts one or more lists on pages, draws the document and reads it back
 * with PDFBox. It then checks the bullet shapes in a rendered image, the order of the extracted
 * text, glyph positions, the structure tags, or how overflow lists carry unfitted items onto later
 * pages. The two static helpers support these checks: words maps each written string to the
 * position of its first glyph, and shape classifies the dark pixels inside a box of a rendered
 * page.
 */
package com.dravomex.dynamicpdf;

import static com.dravomex.dynamicpdf.LibraryJobsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dravomex.dynamicpdf.pageelements.*;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.documentinterchange.logicalstructure.PDStructureElement;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;
import org.junit.Test;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ListsTest {

	// the first glyph of each word of a page, by the word's text
	static Map<String, TextPosition> words(PDDocument pdf) throws Exception {
		// The map is final so the anonymous stripper can fill it; a string written twice keeps
		// only its last occurrence, because put replaces the earlier entry.
		final Map<String, TextPosition> found = new HashMap<String, TextPosition>();
		new PDFTextStripper() {
			@Override
			protected void writeString(String text, List<TextPosition> glyphs) {
				// getText calls writeString once per run of text, and only the first glyph is
				// kept, since the tests compare where words start.
				found.put(text, glyphs.get(0));
			}
		}.getText(pdf);
		return found;
	}

	// what is drawn in a box of the page image: none, or a disc, ring or square
	static String shape(BufferedImage image, int left, int top, int width, int height) {
		// The minimums start past the box's far edge and the maximums at -1, so the first dark
		// pixel sets all four; x1 still at -1 afterwards means nothing dark was found.
		int x0 = left + width, y0 = top + height, x1 = -1, y1 = -1;
		// Only the low byte of the ARGB value, the blue channel, is tested: below 128 counts as
		// ink, which is enough for black drawing on a white page.
		for (int x = left; x < left + width; x++)
			for (int y = top; y < top + height; y++)
				if ((image.getRGB(x, y) & 0xFF) < 128) {
					x0 = Math.min(x0, x); y0 = Math.min(y0, y); x1 = Math.max(x1, x); y1 = Math.max(y1, y);
				}
		if (x1 < 0)
			return "none";
		// A filled disc is dark at the centre of its bounding box and a ring is not; only a square
		// is dark at the box's top-left corner, so corner is checked first. For example, a square
		// filling (5,5) to (14,14) is dark at (5,5) and gives "square".
		boolean centre = (image.getRGB((x0 + x1) / 2, (y0 + y1) / 2) & 0xFF) < 128;
		boolean corner = (image.getRGB(x0, y0) & 0xFF) < 128;
		return corner ? "square" : centre ? "disc" : "ring";
	}

	@Test
	public void unorderedListsDrawTheBulletOfTheirStyleLeftOfEachItem() throws Exception {
		// Each style is paired with what the bullet area should hold: a shape name for drawn
		// bullets, a one-character string for text bullets, and "none" for NONE.
		Object[][] styles = { { UnorderedListStyle.DISC, "disc" }, { UnorderedListStyle.CIRCLE, "ring" },
				{ UnorderedListStyle.SQUARE, "square" }, { UnorderedListStyle.DASH, "-" }, { UnorderedListStyle.ASTERISK, "*" },
				{ new UnorderedListStyle("\u00bb", Font.getHelvetica()), "\u00bb" }, { UnorderedListStyle.NONE, "none" } };
		Page page = page();
		for (int i = 0; i < styles.length; i++) {
			// Lists go two to a row, 250 points apart, with a new row every 150 points: list i
			// sits at x = (i % 2) · 250 and y = (i / 2) · 150, so list 5 is at (250, 300).
			UnorderedList list = new UnorderedList(i % 2 * 250, i / 2 * 150, 240, 150, Font.getHelvetica(), 36,
					(UnorderedListStyle) styles[i][0]);
			for (String item : new String[] { "Apples", "Pears", "Plums" })
				list.getItems().add(item);
			page.getElements().add(list);
		}
		try (PDDocument pdf = drawn(document(page))) {
			BufferedImage image = RotationAndImagesTest.render(pdf);
			String text = text(pdf);
			float leading = Font.getHelvetica().getDefaultLeading(36);
			for (int i = 0; i < styles.length; i++) {
				String bullet = (String) styles[i][1];
				for (int item = 0; item < 3; item++) {
					// the bullet area: the first 36 points of the item's first line, left of its text at 72
					String drawn = shape(image, 54 + i % 2 * 250, 54 + i / 2 * 150 + (int) (item * leading), 36, (int) leading);
					// Expected values longer than one character are shape names and must match
					// exactly; one-character bullets are glyphs, so only some ink is required
					// here, and their text is checked below.
					assertTrue("list " + i + " item " + item + ": " + drawn, bullet.length() > 1 ? drawn.equals(bullet) : !drawn.equals("none"));
				}
				if (bullet.length() == 1)
					assertTrue(text, text.contains(bullet + " Apples " + bullet + " Pears " + bullet + " Plums"));
			}
			// NONE draws no bullet text, so the last list contributes its three items bare, right
			// after the » list's last item.
			assertTrue(text, text.contains("\u00bb Plums Apples Pears Plums"));
		}
	}

	@Test
	public void listsNestedInAnItemAreDrawnIndentedUnderItAndTaggedInsideIt() throws Exception {
		OrderedList list = new OrderedList(0, 0, 300, 300, Font.getHelvetica(), 12);
		ListItemList fruit = list.getItems().add("Fruit").getSubLists().add(UnorderedListStyle.DISC);
		fruit.add("Apples");
		fruit.add("Pears");
		ListItemList vegetables = list.getItems().add("Vegetables").getSubLists().add(NumberingStyle.ALPHABETIC_LOWERCASE);
		vegetables.add("Leeks");
		vegetables.add("Beans");
		list.getItems().add("Bread");
		// Seven lines: three top items plus two sub-items under each of the first two, each one
		// default leading high, so nesting adds no extra height.
		assertEquals(7 * Font.getHelvetica().getDefaultLeading(12), list.getRequiredHeight(), 0.01f);
		Page page = page();
		page.getElements().add(list);
		Document document = document(page);
		// Tagging is turned on so the structure tree read below exists.
		document.setTag(new TagOptions());
		try (PDDocument pdf = drawn(document)) {
			Map<String, TextPosition> at = words(pdf);
			String[] below = { "Fruit", "Apples", "Pears", "Vegetables", "Leeks", "Beans", "Bread" };
			for (int i = 1; i < below.length; i++)
				assertTrue(below[i], at.get(below[i]).getYDirAdj() > at.get(below[i - 1]).getYDirAdj());
			for (String sub : new String[] { "Apples", "Pears", "Leeks", "Beans" })
				assertTrue(sub, at.get(sub).getXDirAdj() > at.get("Fruit").getXDirAdj() + 12);
			// Numbering goes on at 2 after Fruit's sub-list, and the nested list uses lower-case
			// letters.
			assertTrue(text(pdf), text(pdf).contains("2. Vegetables a. Leeks b. Beans 3. Bread"));

			// The first kid of the structure root is taken as the list and its first kid as the
			// Fruit item; the nested list must appear as an L among that LI's kids.
			PDStructureElement top = (PDStructureElement) pdf.getDocumentCatalog().getStructureTreeRoot().getKids().get(0);
			PDStructureElement item = (PDStructureElement) top.getKids().get(0);
			assertEquals("LI", item.getStructureType());
			List<String> kinds = new ArrayList<String>();
			for (Object kid : item.getKids())
				kinds.add(((PDStructureElement) kid).getStructureType());
			assertTrue(kinds.toString(), kinds.contains("L"));
		}
	}

	@Test
	public void theOverflowListDrawsTheItemsThatDidNotFitOnTheNextPages() throws Exception {
		UnorderedList list = new UnorderedList(0, 0, 300, 200);
		for (int i = 1; i <= 60; i++)
			list.getItems().add("Item " + i);
		Document document = document();
		// Each list in the overflow chain gets a page of its own, until getOverFlowList returns
		// null.
		for (UnorderedList part = list; part != null; part = part.getOverFlowList()) {
			Page page = page();
			page.getElements().add(part);
			document.getPages().add(page);
		}
		try (PDDocument pdf = drawn(document)) {
			assertTrue(pdf.getNumberOfPages() > 1);
			Matcher items = Pattern.compile("Item (\\d+)").matcher(text(pdf));
			int count = 0;
			// Item numbers must come back as 1, 2, 3 and so on with no gap or repeat across pages;
			// the final count then confirms that all 60 arrived.
			while (items.find())
				assertEquals(++count, Integer.parseInt(items.group(1)));
			assertEquals(60, count);
		}
		// a box lower than a line: each one-line item is drawn on a page of its own, and the overflow lists end
		OrderedList low = new OrderedList(0, 0, 300, 8, Font.getHelvetica(), 12);
		low.getItems().add("One");
		low.getItems().add("Two");
		int pages = 0;
		// The cap of 5 makes an overflow chain that never ends fail the assert instead of looping.
		// Two parts means One stays in low, Two goes to its overflow list, and that list has none.
		for (OrderedList part = low; part != null && pages < 5; part = part.getOverFlowList())
			pages++;
		assertEquals(2, pages);
	}

	@Test
	public void aNestedListTallerThanTheBoxGoesOnInTheOverflowListsWhereItStopped() throws Exception {
		OrderedList list = new OrderedList(30, 30, 300, 60, Font.getHelvetica(), 12);
		list.getItems().add("Before");
		ListItemList sub = list.getItems().add("Big").getSubLists().add(UnorderedListStyle.DISC);
		String expected = "Before Big ";
		for (int i = 1; i <= 10; i++) {
			// Sub5 gets a six-item list of its own, so the nesting is two deep where the list
			// breaks across pages.
			ListItem item = sub.add("Sub" + i);
			expected += "Sub" + i + " ";
			if (i == 5) {
				ListItemList deep = item.getSubLists().add(UnorderedListStyle.DASH);
				for (int j = 1; j <= 6; j++) {
					deep.add("Deep" + j);
					expected += "Deep" + j + " ";
				}
			}
		}
		list.getItems().add("After");
		Document document = document();
		OrderedList part = list;
		// The cap of 20 pages stops a chain that never ends; part is null after the loop only if
		// the chain ended by itself.
		for (int pages = 0; part != null && pages < 20; part = part.getOverFlowList(), pages++) {
			Page page = page();
			page.getElements().add(part);
			document.getPages().add(page);
		}
		assertTrue("the overflow lists end", part == null);
		try (PDDocument pdf = drawn(document)) {
			Matcher words = Pattern.compile("Before|Big|Sub\\d+|Deep\\d+|After").matcher(text(pdf));
			String found = "";
			// Only the list's own words are collected, in reading order, so the numbers and
			// bullets don't affect the comparison.
			while (words.find())
				found += words.group() + " ";
			// The words must come out in document order, so a sub-list split between pages has to
			// resume with its next item, neither restarting nor skipping.
			assertEquals(expected + "After ", found);
			// 19 lines, four to a page: no page left blank
			assertEquals(5, pdf.getNumberOfPages());
		}
	}
}
