/*
 * Checks that a PDF layout library turns rotated elements and chart text, keeps a background
 * image's padding, and draws PNG, JPEG, GIF and TIFF images with their pixels intact, judged by
 * rendering or reading the output with PDFBox. Pages, documents and colours come from helpers
 * statically imported from LibraryJobsTest. Other helpers build seeded random images, write them
 * as TIFFs through ImageIO with extra directory fields, or patch single bytes to reach layouts
 * ImageIO cannot write. placed draws files on one page, images reads each one back, and
 * assertSamePixels compares them pixel by pixel. RANDOM is shared by every helper and test.
 */
package com.dravomex.dynamicpdf;

import static com.dravomex.dynamicpdf.LibraryJobsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dravomex.dynamicpdf.imaging.TiffFile;
import com.dravomex.dynamicpdf.pageelements.*;
import com.dravomex.dynamicpdf.pageelements.barcoding.Code39;
import com.dravomex.dynamicpdf.pageelements.charting.Chart;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericYAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxisLabelList;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.awt.Color;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.plugins.tiff.BaselineTIFFTagSet;
import javax.imageio.plugins.tiff.TIFFDirectory;
import javax.imageio.plugins.tiff.TIFFField;
import javax.imageio.plugins.tiff.TIFFTag;
import javax.imageio.stream.ImageOutputStream;

public class RotationAndImagesTest {

	/**
	 * JUnit gives each test a fresh folder and deletes it afterwards; only the file-name image
	 * test writes into it.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	// renders the whole page, so that a pixel is a point from the page's top left corner
	static BufferedImage render(PDDocument pdf) throws Exception {
		PDPage page = pdf.getPage(0);
		// PDFRenderer draws only the crop box, so a smaller crop box would shift or cut the
		// picture and break the pixel-to-point mapping.
		page.setCropBox(page.getMediaBox());
		return new PDFRenderer(pdf).renderImage(0, 1f);
	}

	/**
	 * Each spot is { x, y, Color }; near decides the match, and on failure the message shows the
	 * actual ARGB in hex.
	 */
	static void assertColors(BufferedImage image, Object[][] spots) {
		for (Object[] spot : spots) {
			int x = (Integer) spot[0], y = (Integer) spot[1];
			assertTrue("pixel at " + x + "," + y + " is " + Integer.toHexString(image.getRGB(x, y)),
					near(image.getRGB(x, y), (Color) spot[2]));
		}
	}

	@Test
	public void rotatedElementsAreDrawnTurnedAboutTheirCornerInsideTheirGroup() throws Exception {
		Page page = page();
		Rectangle rectangle = new Rectangle(100, 50, 80, 30, RgbColor.getBlack(), RED);
		rectangle.setAngle(90);
		page.getElements().add(rectangle);
		Image image = new Image(picture(40, 30, "png"), 250, 50, 1f);
		image.setAngle(90);
		page.getElements().add(image);
		Code39 barcode = new Code39("CODE39", 400, 50, 40);
		barcode.setAngle(90);
		page.getElements().add(barcode);
		// in an anchored group, the element after a turned one is still placed in the group
		AnchorGroup group = new AnchorGroup(200, 100, Align.LEFT, VAlign.BOTTOM);
		Rectangle turned = new Rectangle(50, 0, 60, 20, RgbColor.getBlack(), GREEN);
		turned.setAngle(30);
		group.add(turned);
		group.add(new Rectangle(100, 60, 60, 20, RgbColor.getBlack(), RED));
		page.getElements().add(group);
		try (PDDocument pdf = drawn(document(page))) {
			// Rendered with the page's own crop box, unlike render, so the coordinates below
			// assume it starts at the page's top left.
			BufferedImage rendered = new PDFRenderer(pdf).renderImage(0, 1f);
			// turned a quarter clockwise about x, y: the rectangle hangs down left of its corner
			assertColors(rendered, new Object[][] { { 85, 120, Color.RED }, { 140, 65, Color.WHITE },
					{ 235, 60, Color.RED }, { 235, 85, Color.BLUE }, { 270, 65, Color.WHITE },
					{ 130, 654, Color.RED }, { 71, 608, Color.GREEN }, { 80, 594, Color.WHITE } });
			// Counts changes between black and not black down column 380 from y 50 to 299; turned
			// a quarter, the bars lie across this column, so more than 40 changes shows the bars
			// were turned and not squeezed into one block.
			int edges = 0;
			for (int y = 51; y < 300; y++)
				if (near(rendered.getRGB(380, y), Color.BLACK) != near(rendered.getRGB(380, y - 1), Color.BLACK))
					edges++;
			assertTrue("bar edges down the turned barcode: " + edges, edges > 40);
		}
	}

	@Test
	public void chartAxisLabelsAndTheYAxisTitleAreTurnedOnThePage() throws Exception {
		Chart chart = new Chart(0, 100, 400, 250);
		PlotArea plotArea = chart.getPrimaryPlotArea();
		NumericXAxis xAxis = new NumericXAxis();
		xAxis.setMinimum(0);
		xAxis.setMaximum(1000);
		((XAxisLabelList) xAxis.getLabels()).setAngle(45);
		NumericYAxis yAxis = new NumericYAxis();
		yAxis.setMinimum(0);
		yAxis.setMaximum(100);
		yAxis.getTitles().add("Amount");
		plotArea.addXAxis(xAxis);
		plotArea.addYAxis(yAxis);
		Page page = page();
		page.getElements().add(chart);
		try (PDDocument pdf = drawn(document(page))) {
			final List<TextPosition> seen = new ArrayList<TextPosition>();
			new PDFTextStripper() {
				@Override
				protected void processTextPosition(TextPosition text) {
					seen.add(text);
				}
			}.getText(pdf);
			// the title reads upwards, left of the plot area, on the page
			String upward = "";
			boolean labelTurned = false;
			for (int i = 0; i < seen.size(); i++) {
				TextPosition t = seen.get(i);
				// Dir 90 marks glyphs turned to read upwards; PDFTextStripper measures y down from
				// the top, so 100 to 350 is the chart's own height of 250 below y 100.
				if (t.getDir() == 90f && t.getX() > 0 && t.getX() < 100 && t.getY() > 100 && t.getY() < 350)
					upward += t.getUnicode();
				// the x-axis label "200" at 45 degrees: each digit further right and lower than the last
				if (t.getUnicode().equals("2") && i + 1 < seen.size() && seen.get(i + 1).getY() > t.getY() + 2
						&& seen.get(i + 1).getX() > t.getX())
					labelTurned = true;
			}
			assertEquals("Amount", upward);
			assertTrue(labelTurned);
		}
	}

	@Test
	public void backgroundImageKeepsItsTopAndBottomPadding() throws Exception {
		BackgroundImage background = new BackgroundImage(picture(40, 30, "png"));
		background.setLeftPadding(100);
		background.setRightPadding(50);
		background.setTopPadding(50);
		background.setBottomPadding(300);
		Page page = page();
		page.getElements().add(background);
		// Width is 612 - 100 - 50 = 462 and height 792 - 50 - 300 = 442; each check sits 5 points
		// inside or outside one edge.
		try (PDDocument pdf = drawn(document(page))) {
			// the picture spans x 100 to 562 and y 50 to 492 of the 612 x 792 page; its left half is red
			assertColors(render(pdf), new Object[][] { { 200, 45, Color.WHITE }, { 200, 55, Color.RED },
					{ 200, 487, Color.RED }, { 200, 497, Color.WHITE }, { 95, 300, Color.WHITE }, { 555, 300, Color.BLUE } });
		}
	}

	@Test
	public void imagesPlacedByFileNameMatchThoseFromBytes() throws Exception {
		String[] formats = { "png", "jpg", "gif", "tif" };
		Page page = page();
		// Row i sits at y = i * 50, the file copy at x 0 and the byte copy at x 100, both at scale
		// 1, so a 40 x 30 picture fills 40 x 30 points.
		for (int i = 0; i < formats.length; i++) {
			byte[] bytes = picture(40, 30, formats[i]);
			File file = folder.newFile("photo." + formats[i]);
			Files.write(file.toPath(), bytes);
			page.getElements().add(new Image(file.getPath(), 0, i * 50, 1f));
			page.getElements().add(new Image(bytes, 100, i * 50, 1f));
		}
		try (PDDocument pdf = drawn(document(page))) {
			BufferedImage image = new PDFRenderer(pdf).renderImage(0, 1f);
			// 40 x 30 points, left half red, right half blue, from the file as from the bytes
			for (int i = 0; i < formats.length; i++)
				for (int x : new int[] { 0, 100 })
					assertColors(image, new Object[][] { { x + 5, i * 50 + 15, Color.RED }, { x + 35, i * 50 + 15, Color.BLUE },
							{ x + 45, i * 50 + 15, Color.WHITE }, { x + 5, i * 50 + 35, Color.WHITE } });
		}
	}

	/**
	 * The fixed seed makes every generated image repeat from run to run, as long as the helpers
	 * draw from it in the same order.
	 */
	static final Random RANDOM = new Random(46);

	static BufferedImage random(BufferedImage image) {
		// Each sample of each band gets a value below 2 to the power of its bit size, so a 16-bit
		// band takes 0 to 65535 and a 1-bit band 0 or 1; the image is filled in place and
		// returned.
		WritableRaster raster = image.getRaster();
		for (int y = 0; y < raster.getHeight(); y++)
			for (int x = 0; x < raster.getWidth(); x++)
				for (int b = 0; b < raster.getNumBands(); b++)
					raster.setSample(x, y, b, RANDOM.nextInt(1 << raster.getSampleModel().getSampleSize(b)));
		return image;
	}

	static BufferedImage palette(int bits, int width, int height) {
		// 3 << bits is three bytes, red, green and blue, for each of the 2^bits entries, such as
		// 48 bytes for 4 bits; the table has no alpha.
		byte[] rgb = new byte[3 << bits];
		RANDOM.nextBytes(rgb);
		IndexColorModel colors = new IndexColorModel(bits, 1 << bits, rgb, 0, false);
		// TYPE_BYTE_BINARY packs 1, 2 or 4 bit indices into bytes, while 8 bits need
		// TYPE_BYTE_INDEXED; the indices are then random.
		return random(new BufferedImage(width, height, bits == 8 ? BufferedImage.TYPE_BYTE_INDEXED
				: BufferedImage.TYPE_BYTE_BINARY, colors));
	}

	// the pages as one TIFF by ImageIO, each directory with the fields given (tag, value, ...)
	static byte[] tiff(String compression, boolean littleEndian, int[] fields, BufferedImage... pages) throws Exception {
		// The first TIFF writer found is used. A null compression keeps the writer's default, and
		// without the ByteOrder node the writer keeps its default big-endian order.
		ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ImageOutputStream out = ImageIO.createImageOutputStream(bytes)) {
			writer.setOutput(out);
			ImageWriteParam param = writer.getDefaultWriteParam();
			if (compression != null) {
				param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
				param.setCompressionType(compression);
			}
			IIOMetadata stream = writer.getDefaultStreamMetadata(param);
			if (littleEndian) {
				IIOMetadataNode root = new IIOMetadataNode("javax_imageio_tiff_stream_1.0"), order = new IIOMetadataNode("ByteOrder");
				order.setAttribute("value", "LITTLE_ENDIAN");
				root.appendChild(order);
				stream.mergeTree("javax_imageio_tiff_stream_1.0", root);
			}
			writer.prepareWriteSequence(stream);
			for (BufferedImage page : pages) {
				TIFFDirectory directory = TIFFDirectory.createFromMetadata(writer.getDefaultImageMetadata(
						new ImageTypeSpecifier(page), param));
				// fields holds tag and value pairs from the baseline tag set; tags that accept
				// SHORT use the plain int constructor, the rest get an explicit one-value LONG
				// field.
				for (int i = 0; i < fields.length; i += 2) {
					TIFFTag tag = BaselineTIFFTagSet.getInstance().getTag(fields[i]);
					directory.addTIFFField(tag.isDataTypeOK(TIFFTag.TIFF_SHORT) ? new TIFFField(tag, fields[i + 1])
							: new TIFFField(tag, TIFFTag.TIFF_LONG, 1, new long[] { fields[i + 1] }));
				}
				// Every page goes into one sequence, so the file holds one directory per page in
				// the order given.
				writer.writeToSequence(new IIOImage(page, null, directory.getAsMetadata()), param);
			}
			writer.endWriteSequence();
		}
		return bytes.toByteArray();
	}

	// the offset of a field's entry in a TIFF's first directory
	static int entry(ByteBuffer tiff, int tag) {
		// The first byte, 'I' or 'M', gives the byte order, and setting it on the buffer also
		// makes the caller's later reads and writes follow it.
		tiff.order(tiff.get(0) == 'I' ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN);
		// Byte 4 holds the offset of the first directory; 2 skips its entry count. Each entry is
		// 12 bytes: tag 2, type 2, count 4, value 4. The tag must be in that directory, since the
		// scan has no other end.
		int entry = tiff.getInt(4) + 2;
		while (tiff.getShort(entry) != tag)
			entry += 12;
		return entry;
	}

	// 16-bit grey in LZW with Predictor 2: ImageIO differences only 8-bit samples, so the samples are differenced here
	static byte[] predicted(BufferedImage grey, boolean littleEndian) throws Exception {
		// Each sample becomes itself minus its left neighbour, the first column kept as is;
		// subtraction binds tighter than &, so the mask wraps the difference, 40 after 100 giving
		// 65476.
		BufferedImage differences = new BufferedImage(grey.getWidth(), grey.getHeight(), BufferedImage.TYPE_USHORT_GRAY);
		for (int y = 0; y < grey.getHeight(); y++)
			for (int x = 0; x < grey.getWidth(); x++)
				differences.getRaster().setSample(x, y, 0, grey.getRaster().getSample(x, y, 0)
						- (x == 0 ? 0 : grey.getRaster().getSample(x - 1, y, 0)) & 0xFFFF);
		byte[] file = tiff("LZW", littleEndian, new int[] { 317, 2 }, differences);
		ByteBuffer fields = ByteBuffer.wrap(file);
		// Offset 8 of the entry is its value field; with the byte order entry set, the short lands
		// in the right bytes, so the file declares Predictor 2 whatever value the writer stored.
		fields.putShort(entry(fields, 317) + 8, (short) 2);
		return file;
	}

	// the images of a page as PDFBox reads them, their masks applied
	static List<BufferedImage> images(PDDocument pdf, int page) throws Exception {
		// The tests index this list in placement order, so they rely on the XObject names coming
		// back in the order the images were added.
		List<BufferedImage> images = new ArrayList<BufferedImage>();
		PDResources resources = pdf.getPage(page).getResources();
		for (COSName name : resources.getXObjectNames())
			images.add(((PDImageXObject) resources.getXObject(name)).getImage());
		return images;
	}

	static List<BufferedImage> placed(byte[]... files) throws Exception {
		Page page = page();
		for (int i = 0; i < files.length; i++)
			page.getElements().add(new Image(files[i], 0, i * 50, 0.5f));
		// The images are decoded before the document closes, so they stay usable after the try
		// block; the 0.5 scale changes the placement, not the pixels read back.
		try (PDDocument pdf = drawn(document(page))) {
			return images(pdf, 0);
		}
	}

	// a pixel as ARGB; grey samples (8 or 16 bits) taken as they are, without a colour conversion
	static int argb(BufferedImage image, int x, int y) {
		// Any other colour space goes through getRGB as usual.
		if (image.getColorModel().getColorSpace().getType() != ColorSpace.TYPE_GRAY)
			return image.getRGB(x, y);
		Raster raster = image.getRaster();
		// Shifting by the sample size minus 8 keeps the top byte, so a 16-bit 0xABCD gives 0xAB;
		// multiplying by 0x010101 copies that grey into red, green and blue.
		int grey = raster.getSample(x, y, 0) >> (raster.getSampleModel().getSampleSize(0) - 8);
		return (raster.getNumBands() > 1 ? raster.getSample(x, y, 1) : 255) << 24 | grey * 0x010101;
	}

	static void assertSamePixels(BufferedImage source, BufferedImage drawn) {
		// Sizes are compared as one "WxH" string, so the message shows both dimensions.
		assertEquals(source.getWidth() + "x" + source.getHeight(), drawn.getWidth() + "x" + drawn.getHeight());
		int wrong = 0;
		for (int y = 0; y < source.getHeight(); y++)
			for (int x = 0; x < source.getWidth(); x++)
				for (int shift = 0, a = argb(source, x, y), b = drawn.getRGB(x, y); shift < 32; shift += 8)
					if (Math.abs((a >>> shift & 255) - (b >>> shift & 255)) > 2) {
						wrong++;
						break;
					}
		assertEquals("wrong pixels", 0, wrong);
	}

	@Test
	public void tiffPagesAndLzwImagesKeepTheirPixels() throws Exception {
		// the second page of a little-endian file keeps the file's byte order
		for (String compression : new String[] { null, "LZW" }) {
			BufferedImage second = random(new BufferedImage(61, 43, BufferedImage.TYPE_USHORT_GRAY));
			byte[] file = tiff(compression, true, new int[0], random(new BufferedImage(61, 43, BufferedImage.TYPE_USHORT_GRAY)), second);
			// TiffFile builds its own document from the whole file; page index 1 holds the second
			// page, which is compared alone.
			try (PDDocument pdf = Loader.loadPDF(new TiffFile(file).getDocument().draw())) {
				assertSamePixels(second, images(pdf, 1).get(0));
			}
		}
		ComponentColorModel greyAlpha = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_GRAY), true, false,
				Transparency.TRANSLUCENT, DataBuffer.TYPE_BYTE);
		BufferedImage[] sources = { random(new BufferedImage(40, 30, BufferedImage.TYPE_4BYTE_ABGR)), palette(8, 45, 31),
				random(new BufferedImage(20, 20, BufferedImage.TYPE_3BYTE_BGR)),
				random(new BufferedImage(greyAlpha, greyAlpha.createCompatibleWritableRaster(40, 30), false, null)),
				random(new BufferedImage(40, 30, BufferedImage.TYPE_4BYTE_ABGR)),
				random(new BufferedImage(61, 43, BufferedImage.TYPE_USHORT_GRAY)),
				random(new BufferedImage(61, 43, BufferedImage.TYPE_USHORT_GRAY)), palette(4, 57, 41), palette(2, 45, 31) };
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(sources[1], "png", png);
		// Tag 317 is Predictor; for these 8-bit RGBA samples ImageIO applies the differencing
		// itself.
		int[] none = {}, predictor = { 317, 2 };
		// RGBA (its soft mask a second object), a palette PNG and RGB after it; grey and alpha; RGBA and
		// 16-bit grey of both byte orders with Predictor 2; 4-bit palette of odd width in strips; 2-bit palette
		List<BufferedImage> drawn = placed(tiff("LZW", false, none, sources[0]), png.toByteArray(),
				tiff("LZW", false, none, sources[2]), tiff("LZW", false, none, sources[3]),
				tiff("LZW", false, predictor, sources[4]), predicted(sources[5], false), predicted(sources[6], true),
				tiff("LZW", false, new int[] { 278, 16 }, sources[7]), tiff("LZW", false, none, sources[8]));
		// One image per file shows that the RGBA image's soft mask hangs off its image and is not
		// a separate XObject in the page resources.
		assertEquals(sources.length, drawn.size());
		for (int i = 0; i < sources.length; i++)
			assertSamePixels(sources[i], drawn.get(i));
		// 16-bit RGBA, plain and LZW, of both byte orders; a 1-bit palette whose last strip is padded to a full
		// strip (4 rows made 3); a bilevel TIFF without BitsPerSample and SamplesPerPixel (both default to 1);
		// an RGBA PNG with a suggested palette
		ComponentColorModel rgba16 = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_sRGB), true, false,
				Transparency.TRANSLUCENT, DataBuffer.TYPE_USHORT);
		BufferedImage deep = random(new BufferedImage(rgba16, rgba16.createCompatibleWritableRaster(40, 30), false, null)),
				binary = palette(1, 30, 4), bilevel = new BufferedImage(8, 2, BufferedImage.TYPE_BYTE_BINARY);
		byte[] padded = tiff("LZW", false, new int[] { 278, 2 }, binary);
		// Two rows per strip give two strips for the 4 rows; setting the length (257) to 3 leaves
		// the last strip with one row too many, which must be dropped.
		ByteBuffer.wrap(padded).putShort(entry(ByteBuffer.wrap(padded), 257) + 8, (short) 3);
		// A hand-built big-endian TIFF: "MM", 42, first directory at 8, 7 entries. Each entry is a
		// SHORT with count 1, shifted 16 bits so it fills the first two bytes of the value field.
		// 8 + 2 + 7 * 12 + 4 = 98 puts the pixels at offset 98, filling the 100 bytes.
		ByteBuffer plain = ByteBuffer.allocate(100).put(new byte[] { 'M', 'M', 0, 42, 0, 0, 0, 8, 0, 7 });
		for (int[] field : new int[][] { { 256, 8 }, { 257, 2 }, { 259, 1 }, { 262, 1 }, { 273, 98 }, { 278, 2 }, { 279, 2 } })
			plain.putShort((short) field[0]).putShort((short) 3).putInt(1).putInt(field[1] << 16);
		// With photometric 1 a set bit is white, so 0xF0 whitens the first four pixels of row 0
		// and 0x0F the last four of row 1, matching bilevel.
		plain.putInt(0).put((byte) 0xF0).put((byte) 0x0F);
		for (int x = 0; x < 8; x++)
			bilevel.setRGB(x, x < 4 ? 0 : 1, -1);
		png.reset();
		ImageIO.write(sources[0], "png", png);
		// The signature (8 bytes) and IHDR (4 + 4 + 13 + 4) take 33 bytes, so the new chunk goes
		// straight after IHDR.
		byte[] rgba = png.toByteArray(), palette = { 'P', 'L', 'T', 'E', 0, 0, 0 };
		CRC32 crc = new CRC32();
		crc.update(palette);
		// The inserted chunk adds 15 bytes: length 3, type, one black entry and a CRC over type
		// and data; for an RGBA PNG it is only a suggestion, so sources[0] is still expected.
		byte[] suggested = ByteBuffer.allocate(rgba.length + 15).put(rgba, 0, 33).putInt(3).put(palette)
				.putInt((int) crc.getValue()).put(rgba, 33, rgba.length - 33).array();
		BufferedImage[] expected = { deep, deep, deep, deep, binary.getSubimage(0, 0, 30, 3), bilevel, sources[0] };
		drawn = placed(tiff(null, false, none, deep), tiff("LZW", false, none, deep), tiff(null, true, none, deep),
				tiff("LZW", true, none, deep), padded, plain.array(), suggested);
		for (int i = 0; i < expected.length; i++)
			assertSamePixels(expected[i], drawn.get(i));
	}

	@Test
	public void faxT4InStripsOrWithoutRowsPerStripShowsEveryRow() throws Exception {
		BufferedImage fax = new BufferedImage(203, 157, BufferedImage.TYPE_BYTE_BINARY);
		for (int y = 0; y < 157; y++)
			for (int x = 0; x < 203; x++)
				fax.setRGB(x, y, (x / 7 + y / 5) % 3 == 0 || RANDOM.nextInt(10) == 0 ? 0 : 0xFFFFFF);
		// two-dimensional, 16 rows a strip: every strip ends with an RTC
		byte[] strips = tiff("CCITT T.4", false, new int[] { 292, 1, 278, 16 }, fax);
		// one-dimensional in one strip, RowsPerStrip 2^32 - 1, then without RowsPerStrip
		byte[] whole = tiff("CCITT T.4", false, new int[] { 292, 0 }, fax), noRows = whole.clone();
		ByteBuffer directory = ByteBuffer.wrap(whole);
		int entry = entry(directory, 278), start = directory.getInt(4), count = directory.getShort(start);
		// The entry becomes type 4 (LONG), count 1, value -1, which reads as 2^32 - 1 rows per
		// strip.
		directory.putShort(entry + 2, (short) 4).putInt(entry + 4, 1).putInt(entry + 8, -1);
		// The directory ends at start + 2 + count * 12 plus a 4-byte next offset, so this moves
		// the later entries and that offset 12 bytes down over RowsPerStrip; strip data outside
		// the directory does not move.
		System.arraycopy(whole, entry + 12, noRows, entry, start + 6 + count * 12 - entry - 12);
		// The lowered count leaves the now repeated last 12 bytes outside the directory.
		ByteBuffer.wrap(noRows).putShort(start, (short) (count - 1));
		for (BufferedImage drawn : placed(strips, whole, noRows))
			assertSamePixels(fax, drawn);
	}

	// an indexed PNG with the alpha values of its entries (tRNS); pixel x, y is entry (x + y) % entries
	static byte[] png(int bits, int entries, int... alpha) throws Exception {
		ByteArrayOutputStream rows = new ByteArrayOutputStream(), bytes = new ByteArrayOutputStream();
		try (DeflaterOutputStream out = new DeflaterOutputStream(rows)) {
			for (int y = 0; y < 7; y++) {
				// One filter byte of 0 (none), then 13 pixels of the given bit depth rounded up to
				// whole bytes.
				byte[] row = new byte[1 + (13 * bits + 7) / 8];
				for (int x = 0; x < 13; x++)
					row[1 + x * bits / 8] |= (x + y) % entries << 8 - bits - x * bits % 8;
				out.write(row);
			}
		}
		// Width 13, height 7, bit depth, colour type 3 (indexed); the zeroed last three bytes
		// select the standard compression, filter and no interlace.
		byte[] header = ByteBuffer.allocate(13).putInt(13).putInt(7).put((byte) bits).put((byte) 3).array();
		byte[] colors = new byte[entries * 3], transparency = new byte[alpha.length];
		for (int i = 0; i < colors.length; i++)
			colors[i] = (byte) (i * 40);
		for (int i = 0; i < alpha.length; i++)
			transparency[i] = (byte) alpha[i];
		DataOutputStream out = new DataOutputStream(bytes);
		out.write(new byte[] { (byte) 137, 'P', 'N', 'G', 13, 10, 26, 10 });
		String[] types = { "IHDR", "PLTE", "tRNS", "IDAT", "IEND" };
		byte[][] chunks = { header, colors, transparency, rows.toByteArray(), {} };
		for (int i = 0; i < types.length; i++) {
			CRC32 crc = new CRC32();
			crc.update(types[i].getBytes("US-ASCII"));
			crc.update(chunks[i]);
			out.writeInt(chunks[i].length);
			out.writeBytes(types[i]);
			out.write(chunks[i]);
			out.writeInt((int) crc.getValue());
		}
		return bytes.toByteArray();
	}

	@Test
	public void palettePngsHideOnlyTheEntriesTheirAlphaMakesTransparent() throws Exception {
		int[][] alphas = { { 0, 255 }, { 255, 0, 255 }, { 0, 0, 255 }, { 0, 255, 0 }, { 0, 255 }, { 255, 0, 255 },
				{ 0, 0, 255 }, { 0, 255, 0 }, { 128 }, { 255, 100, 0, 255 } };
		int[] bits = { 8, 8, 8, 8, 2, 2, 2, 2, 1, 2 };
		for (int i = 0; i < alphas.length; i++) {
			// 8-bit and 2-bit cases use 4 entries, 1-bit cases 2; case { 128 } makes entry 0 half
			// transparent and entry 1 opaque.
			int entries = 1 << Math.min(bits[i], 2);
			BufferedImage drawn = placed(png(bits[i], entries, alphas[i])).get(0);
			for (int y = 0; y < 7; y++)
				for (int x = 0; x < 13; x++) {
					int entry = (x + y) % entries, alpha = entry < alphas[i].length ? alphas[i][entry] : 255;
					// Alpha must match within 1; red is checked within 2 only for pixels that are
					// not fully hidden, since a transparent pixel's colour is free.
					assertEquals("alpha of entry " + entry + " of case " + i, alpha, drawn.getRGB(x, y) >>> 24, 1f);
					if (alpha > 0)
						assertEquals(entry * 120 % 256, drawn.getRGB(x, y) >> 16 & 255, 2f);
				}
		}
	}
}
