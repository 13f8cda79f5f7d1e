/*
 * Builds a PDF image XObject from one TIFF directory. The constructor reads the fill order, the
 * strip offsets and byte counts, and an optional color map. It checks that every strip lies inside
 * the source, then joins the strips into one buffer. draw writes that buffer as an image stream
 * whose dictionary maps the photometric value to a PDF color space. When a color map exists, draw
 * writes it as a second stream. For photometric 3 the image requests two PDF objects, and draw
 * refers to the second as the Indexed lookup table.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.imaging.ImageParsingException;
import com.dravomex.dynamicpdf.imaging.TiffImageData;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class TiffImageXObject extends ImageStreamBase {

	public TiffImageXObject(TiffImageData imageData, TiffFileReader reader) {
		this.imageData = imageData;
		try {
			if (imageData.getPhotometric() == 3)
				imageData.setRequiredPdfObjects(2);
		} catch (ImageParsingException e) {
			throw wrapException(e);
		}
		boolean reversed = false;
		try {
			if (reader.moveTo(266)) {
				// Tag 266 value 2 means the bits in each byte are stored in reverse order, so the
				// data is bit-reversed after reading.
				reversed = reader.readShort() == 2;
			}
		} catch (ImageParsingException e1) {
			throw wrapException(e1);
		}
		int[] startByte = null;
		// Tag 273 gives the strip offsets and tag 279 gives their byte counts, as shorts or longs.
		if (reader.moveTo(273))
			startByte = reader.readIntArray();
		int[] byteCount = null;
		if (reader.moveTo(279))
			byteCount = reader.readIntArray();
		try {
			if (reader.moveTo(320)) {
				colorTable = reader.readInterleavedBytes();
			}
		} catch (ImageParsingException e) {
			throw wrapException(e);
		}
		// Every offset needs a matching byte count.
		if (startByte == null || byteCount == null || startByte.length > byteCount.length)
			throw new ImageParsingException("Invalid TIFF strip data.");
		long dataLength = reader.getDataLength();
		long totalBytes = 0;
		for (int i = 0; i < byteCount.length; i++) {
			if (byteCount[i] < 0)
				throw new ImageParsingException("Invalid TIFF strip data.");
			totalBytes += byteCount[i];
		}
		// The total is checked against the source length before allocation, which keeps the int
		// cast below in range.
		if (totalBytes > dataLength)
			throw new ImageParsingException("Invalid TIFF strip data.");
		for (int j = 0; j < startByte.length; j++) {
			// The long sum stops overflow. For example, an offset of 2,000,000,000 plus a count of
			// 500,000,000 is beyond int range and is caught here.
			if (startByte[j] < 0 || (long)startByte[j] + byteCount[j] > dataLength)
				throw new ImageParsingException("Invalid TIFF strip data.");
		}
		decodedData = new byte[(int)totalBytes];
		int i = 0;
		for (int j = 0; j < startByte.length; j++) {
			// Strips are appended in directory order, with i tracking the write position in
			// decodedData.
			reader.readBytes(startByte[j], decodedData, i, byteCount[j]);
			i += byteCount[j];
		}
		if (reversed)
			try {
				super.reverseBitOrder(decodedData);
			} catch (ImageParsingException e) {
				throw wrapException(e);
			}
	}

	@Override
	public byte[] getData() {
		return decodedData;
	}

	@Override
	public void draw(DocumentWriter writer) {
		writer.writeBeginObject();
		writer.writeDictionaryOpen();
		try {
			writer.writeName(text_Type);
			writer.writeName(text_XObject);
			writer.writeName(text_Subtype);
			writer.writeName(text_Image);
			if (imageData.getInterpolate()) {
				writer.writeName(text_Interpolate);
				writer.writeBoolean(true);
			}
			writer.writeName(text_Width);
			writer.writeNumber(imageData.getWidth());
			writer.writeName(text_Height);
			writer.writeNumber(imageData.getHeight());
			writer.writeName(text_BitsPerComponent);
			writer.writeNumber(imageData.getBitsPerSample()[0]);
			switch (imageData.getPhotometric()) {
				// Photometric 0 writes Decode [1 0] to invert the samples, then falls through to
				// the DeviceGray color space of case 1.
				case 0 :
					writer.writeName(text_Decode);
					writer.writeArrayOpen();
					writer.writeNumber1();
					writer.writeNumber0();
					writer.writeArrayClose();
				case 1 :
					writer.writeName(text_ColorSpace);
					writer.writeName(text_DeviceGray);
					break;
				case 2 :
					writer.writeName(text_ColorSpace);
					writer.writeName(text_DeviceRGB);
					break;
				case 3 :
					writer.writeName(text_ColorSpace);
					writer.writeArrayOpen();
					writer.writeName(text_Indexed);
					writer.writeName(text_DeviceRGB);;
					// The Indexed high value is the number of colors minus one, so a 768-byte
					// table gives 255.
					writer.writeNumber(colorTable.length / 3 - 1);
					// Points at the second object allotted to this image, which is the color table
					// stream written after the image.
					writer.writeReference(writer.getObjectNumber(1));
					writer.writeArrayClose();
					break;
				case 4 :
					throw new ImageParsingException(strings[1]);
				case 5 :
					writer.writeName(text_ColorSpace);
					writer.writeName(text_DeviceCMYK);
					break;
				case 6 :
					throw new ImageParsingException(strings[0]);
				case 8 :
					writer.writeName(text_ColorSpace);
					writer.writeName(text_Lab);
					break;
				default:
					throw new ImageParsingException(strings[2]);
			}
			// The filter name comes from the bytes in emptyFilter, and the stream bytes are
			// written exactly as read from the strips.
			writer.writeName(text_Filter);
			writer.writeArrayOpen();
			writer.writeName(emptyFilter);
			writer.writeArrayClose();
			writer.writeName(text_Length);
			writer.writeLength(decodedData.length);
			writer.writeDictionaryClose();
			writer.writeStream(decodedData, decodedData.length);
			writer.writeEndObject();
			// The color table goes out as its own object right after the image object, matching
			// the reference written for photometric 3.
			if (colorTable != null) {
				writer.writeBeginObject();
				writer.writeDictionaryOpen();
				writer.writeName(text_Length);
				writer.writeLength(colorTable.length);
				writer.writeDictionaryClose();
				writer.writeStream(colorTable, colorTable.length);
				writer.writeEndObject();
			}
		} catch (ImageParsingException e) {
			throw wrapException(e);
		}
	}

	/**
	 * Returns the exception unchanged.
	 */
	private static ImageParsingException wrapException(ImageParsingException wrappedException) {
		return wrappedException;
	}
	
	private TiffImageData imageData;
	private byte[] colorTable = null;
	private byte[] decodedData = null;
	private final static String[] strings;
	private static byte[] emptyFilter;

	static {
		// The encoded text holds the parts one after another, each preceded by its length.
		String[] decoded = new String[3];
		int index = 0;
		int length = ""
				.length();
		int end = -1;
		char partLength = '#';
		// Each part's length is the char that follows the previous part. The first length is the
		// initial value of partLength.
		while (length > 0) {
			int start = end + 1;
			String s = decodeString(197,
					decodeChars(""
					.substring(start, start + partLength)));
			decoded[index++] = s;
			end = partLength + start;
			if (end >= length)
				break;
			partLength = ""
					.charAt(end);
		}
		strings = decoded;
		emptyFilter = new byte[] { 'R', 'u', 'n', 'L', 'e', 'n', 'g', 't', 'h', 'D', 'e', 'c', 'o', 'd', 'e' };
	}

	private static char[] decodeChars(String chars) {
		char[] ret = chars.toCharArray();
		// A one-char array gets an extra XOR before decodeString runs.
		if (ret.length < 2)
			ret[0] = (char)((int)ret[0] ^ 0xe7);
		return ret;
	}

	private static String decodeString(int key, char[] chars) {
		for (int i = 0, length = chars.length; i < length; i++) {
			char ch = chars[i];
			int mask;
			// The mask repeats every 7 chars and is XORed with the key and the char, so applying
			// the same pass again restores the input.
			switch (i % 7) {
			case 0:
				mask = 0xd3;
				break;
			case 1:
				mask = 0xb2;
				break;
			case 2:
				mask = 0xbc;
				break;
			case 3:
				mask = 0xec;
				break;
			case 4:
				mask = 0xf;
				break;
			case 5:
				mask = 0x7f;
				break;
			default:
				mask = 0xe7;
				break;
			}
			chars[i] = (char)(mask ^ key ^ ch);
		}
		return new String(chars).intern();
	}
}
