/*
 * Converts a TIFF image described by TiffImageData into a Flate-compressed PDF image XObject. The
 * constructor reads the strip layout and colour tags through TiffFileReader. It copies each
 * strip's bytes into one contiguous sample buffer, either splitting an extra alpha sample into a
 * separate soft-mask buffer or interleaving separate colour planes. It then swaps 16-bit byte
 * order for little-endian files and deflates the result. draw only serialises these stored fields:
 * the image dictionary and stream, followed by an optional soft-mask stream object and an optional
 * colour-table stream object, which the image dictionary references by object number.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.imaging.ImageParsingException;
import com.dravomex.dynamicpdf.imaging.TiffImageData;
import com.dravomex.dynamicpdf.io.ByteChunk;
import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.util.zip.Deflater;

public class TiffImageObject extends ImageStreamBase {

	/**
	 * Six slots of exception messages; the constructor and draw choose them by fixed index when
	 * throwing ImageParsingException.
	 */
	private static final String[] errorMessages;
	/**
	 * Name constants passed as raw bytes to DocumentWriter.writeName; decodeName, colorName and
	 * compressionName hold the same five bytes, so each photometric branch of the soft-mask
	 * dictionary writes the same key.
	 */
	private static byte[] predictorName;
	private static byte[] flateFilterName;
	private static byte[] decodeName;
	private static byte[] colorName;
	private static byte[] compressionName;
	private static byte[] smaskName;

	// Decodes the message table and sets up the name constants.
	static {
		// Each pass takes a run of partLength characters starting after position, decodes it, and
		// reads the next run's length from the character that follows the run; the loop ends once
		// position reaches the packed length.
		String[] messages = new String[6];
		int index = 0;
		int length = ""
				.length();
		char partLength = '<';
		int position = -1;
		int next = index;
		while (length > 0) {
			int start = position + 1;
			String s = decodeString(7,
					toCharsXored(""
					.substring(start, start + partLength)));
			next = index + 1;
			messages[index] = s;
			position = partLength + start;
			if (position >= length) {
				break;
			}
			partLength = ""
					.charAt(position);
			index = next;
		}
		// A second packed table continues filling messages at index next, with its own key and
		// first run length; here each run starts one character past its length character.
		int secondLength = ""
				.length();
		char secondPartLength = '\'';
		int secondPosition = -1;
		while (secondLength > 0) {
			secondPosition++;
			String s = decodeString(206,
					toCharsXored(""
					.substring(secondPosition, secondPosition + secondPartLength)));
			int after = next + 1;
			messages[next] = s;
			secondPosition += secondPartLength;
			if (secondPosition >= secondLength) {
				break;
			}
			secondPartLength = ""
					.charAt(secondPosition);
			next = after;
		}
		errorMessages = messages;
		predictorName = new byte[] { 'P', 'r', 'e', 'd', 'i', 'c', 't', 'o', 'r' };
		flateFilterName = new byte[] { 'F', 'l', 'a', 't', 'e', 'D', 'e', 'c', 'o', 'd', 'e' };
		decodeName = new byte[] { 'M', 'a', 't', 't', 'e' };
		colorName = new byte[] { 'M', 'a', 't', 't', 'e' };
		compressionName = new byte[] { 'M', 'a', 't', 't', 'e' };
		smaskName = new byte[] { 'S', 'M', 'a', 's', 'k' };
	}

	/**
	 * The bytes of the image stream.
	 */
	private byte[] imageData = null;
	/**
	 * The soft mask image data.
	 */
	private byte[] softMaskData = null;
	/**
	 * Set when the extra samples value read is 1; adds an entry to the soft mask dictionary.
	 */
	private boolean invertDecode = false;
	/**
	 * The color lookup table for indexed colorspaces.
	 */
	private byte[] colorTable = null;
	/** The file reader used to read the image data. */
	private TiffFileReader tiffReader;
	/** The tiff imagedata being consumed by the xobject. */
	private TiffImageData tiffImage;
	/** The number of rows per strip. */
	private int rowsPerStrip;
	/** True / false has predictor. */
	private boolean hasPredictor;
	/** The samples per pixel. */
	private int samplesPerPixel;

	/**
	 * Reads the tags and builds imageData, and also softMaskData when an alpha sample is kept. It
	 * throws ImageParsingException for 32-bit samples, unequal channel depths, photometric 4, 6 or
	 * unknown values, and alpha layouts it cannot split. StripOffsets must be present, because
	 * arrayOfStarts is used without a null check.
	 */
	public TiffImageObject(TiffImageData imageData,
			TiffFileReader tiffReader) {
		this.tiffReader = tiffReader;
		this.tiffImage = imageData;
		// Only the first channel's depth is tested against 32; the loop below then requires every
		// channel to match it, so {8,8,16} fails at index 2.
		if (imageData.getBitsPerSample()[0] == 32) {
			throw wrapError(new ImageParsingException(errorMessages[1]));
		}
		int bitsPerSample = imageData.getBitsPerSample()[0];
		for (int j = 1; j < imageData.getBitsPerSample().length; j++) {
			if (imageData.getBitsPerSample()[j] != bitsPerSample) {
				throw wrapError(new ImageParsingException(errorMessages[0]));
			}
		}
		boolean swapBytes = false;
		byte[][] blocks = null;
		// A palette image needs a second PDF object for the colour table that draw writes last.
		if (imageData.getPhotometric() == 3) {
			imageData.setRequiredPdfObjects(2);
		}
		// FillOrder
		if (tiffReader.moveTo(266)) {
			// FillOrder 2 means bits are stored least significant first, so each strip's bits are
			// reversed right after reading.
			swapBytes = tiffReader.readShort() == 2;
		}
		int[] arrayOfStarts = null;
		// StripOffsets
		if (tiffReader.moveTo(273)) {
			arrayOfStarts = tiffReader.readIntArray();
		}
		int[] lengths = null;
		// RowsPerStrip
		if (tiffReader.moveTo(278)) {
			// RowsPerStrip may be stored as SHORT or LONG, and readShortOrLong accepts either.
			this.rowsPerStrip = tiffReader.readShortOrLong();
		}
		// StripByteCounts
		if (tiffReader.moveTo(279)) {
			lengths = tiffReader.readIntArray();
		}
		int planar = 1;
		// PlanarConfiguration
		if (tiffReader.moveTo(284)) {
			planar = tiffReader.readShort();
		}
		// Predictor
		if (tiffReader.moveTo(317)) {
			this.hasPredictor = tiffReader.readShort() == 2;
		}
		// ColorMap
		if (tiffReader.moveTo(320)) {
			// draw treats this table as RGB triples: length / 3 - 1 becomes the highest palette
			// index.
			colorTable = tiffReader.readInterleavedBytes();
		}
		// A zero RowsPerStrip with a single strip, a negative value, or a value above the height
		// all mean one strip holds every row; e.g. height 100 with rowsPerStrip 0 and one offset
		// gives 100.
		if ((rowsPerStrip == 0 && arrayOfStarts.length == 1)
				|| rowsPerStrip < 0
				|| rowsPerStrip > this.tiffImage.getHeight()) {
			rowsPerStrip = this.tiffImage.getHeight();
		}
		// Planar 2 stores each colour component in its own strips, so each strip is kept in its
		// own block for interleaving later.
		if (planar == 2) {
			blocks = new byte[arrayOfStarts.length][];
		}
		// samplesPerPixel counts colour components only; a larger TIFF SamplesPerPixel means an
		// extra alpha sample, which is handled below.
		switch (imageData.getPhotometric()) {
		case 0:
			this.samplesPerPixel = 1;
			break;
		case 1:
			this.samplesPerPixel = 1;
			break;
		case 2:
			this.samplesPerPixel = 3;
			break;
		case 3:
			this.samplesPerPixel = 1;
			break;
		case 4:
			throw wrapError(new ImageParsingException(errorMessages[2]));
		case 5:
			this.samplesPerPixel = 4;
			break;
		case 6:
			throw wrapError(new ImageParsingException(errorMessages[5]));
		case 8:
			this.samplesPerPixel = 3;
			break;
		default:
			throw wrapError(new ImageParsingException(errorMessages[4]));
		}
		byte[] amalgamFrame8k = null;
		int writeIndex = 0;

		// The image carries one more sample than its colour components: an alpha channel.
		if (this.samplesPerPixel < imageData.getSamplesPerPixel()) {
			if (imageData.getPhotometric() != 2
					&& imageData.getPhotometric() != 5
					&& imageData.getPhotometric() != 1) {
				throw wrapError(new ImageParsingException(
						errorMessages[2]));
			}
			// Exactly one extra sample is supported; e.g. RGB with 5 samples per pixel fails here.
			if (this.tiffImage.getSamplesPerPixel() - this.samplesPerPixel != 1) {
				throw wrapError(new ImageParsingException(
						errorMessages[3]));
			}
			int extraSamples = 0;

			// ExtraSamples
			if (tiffReader.moveTo(338)) {
				extraSamples = tiffReader.readShort();
			}
			// ExtraSamples 1 marks associated (premultiplied) alpha, which draw signals with a
			// Matte entry in the mask dictionary.
			if (extraSamples == 1) {
				this.invertDecode = true;
			}
			byte[] sMaskFrame8k = null;

			// Buffers are sized from width times height: one mask sample per pixel and
			// samplesPerPixel colour samples, scaled for 16-bit. E.g. 10x10 RGB at 8 bits gives a
			// 100-byte mask and a 300-byte colour buffer. bufferSize rejects products outside int
			// range.
			if (this.tiffImage.getPhotometric() == 2
					&& this.tiffImage.getBitsPerSample()[0] == 16) {
				sMaskFrame8k = new byte[bufferSize((long) this.tiffImage.getWidth() * this.tiffImage
						.getHeight() * 2)];

				amalgamFrame8k = new byte[bufferSize((long) sMaskFrame8k.length * this.samplesPerPixel
						* 2)];
			} else if (this.tiffImage.getPhotometric() == 2
					&& this.tiffImage.getBitsPerSample()[0] == 8) {
				sMaskFrame8k = new byte[bufferSize((long) this.tiffImage.getWidth() * this.tiffImage
						.getHeight())];

				amalgamFrame8k = new byte[bufferSize((long) sMaskFrame8k.length * this.samplesPerPixel)];
			} else if (this.tiffImage.getPhotometric() == 1
					&& this.tiffImage.getBitsPerSample()[0] == 8) {
				sMaskFrame8k = new byte[bufferSize((long) this.tiffImage.getWidth() * this.tiffImage
						.getHeight())];

				amalgamFrame8k = new byte[bufferSize((long) sMaskFrame8k.length * 2)];
			} else if (this.tiffImage.getPhotometric() == 5
					&& this.tiffImage.getBitsPerSample()[0] == 16) {
				sMaskFrame8k = new byte[bufferSize((long) this.tiffImage.getWidth() * this.tiffImage
						.getHeight() * 2)];

				amalgamFrame8k = new byte[bufferSize((long) sMaskFrame8k.length * this.samplesPerPixel
						* 2)];
			} else if (this.tiffImage.getPhotometric() == 5
					&& this.tiffImage.getBitsPerSample()[0] == 8) {
				sMaskFrame8k = new byte[bufferSize((long) this.tiffImage.getWidth() * this.tiffImage
						.getHeight())];

				amalgamFrame8k = new byte[bufferSize((long) sMaskFrame8k.length * this.samplesPerPixel)];
			}

			int maskIndex = 0;

			for (int h = 0; h < arrayOfStarts.length; h++) {
				// Despite its name, stripBytes is the byte count of one pixel including alpha;
				// e.g. RGBA at 16 bits gives 4 * 2 = 8.
				int stripBytes = this.tiffImage.getSamplesPerPixel() * (bitsPerSample == 16 ? 2 : 1);
				byte[] sourceBytes = new byte[stripLength(arrayOfStarts,
						lengths, h)];
				this.tiffReader.readBytes(arrayOfStarts[h],
						sourceBytes, 0, sourceBytes.length);
				if (swapBytes) {
					super.reverseBitOrder(sourceBytes);
				}

				ByteChunk c2 = null;
				// The last strip of an image whose height is not a multiple of rowsPerStrip holds
				// only the leftover rows; e.g. height 10 with 4 rows per strip leaves 2 rows, so
				// the chunk length is width * 2 * stripBytes.
				if (h == arrayOfStarts.length - 1
						&& this.tiffImage.getHeight()
								% this.rowsPerStrip != 0) {
					c2 = new ByteChunk(sourceBytes,
							this.tiffImage.getWidth()
									* (this.tiffImage
											.getHeight()
											% this.rowsPerStrip)
									* stripBytes);

				} else {
					c2 = new ByteChunk(
							sourceBytes,
							stripBytes
									* (this.tiffImage.getWidth()
									* this.rowsPerStrip));
				}
				byte[] buffer = c2.getData();
				int bufferIndex = 0;
				// Each RGB pixel contributes 3 * size colour bytes, then size alpha bytes; the
				// loop stops when either the strip or the mask buffer is exhausted.
				if (this.tiffImage.getPhotometric() == 2) {
					// 8 or 16 bit samples
					int size = bitsPerSample == 16 ? 2 : 1;
					while (bufferIndex < buffer.length
							&& maskIndex < sMaskFrame8k.length) {
						for (int n = 0; n < 3 * size; n++) {
							amalgamFrame8k[writeIndex++] = buffer[bufferIndex++];
						}

						for (int n = 0; n < size; n++) {
							sMaskFrame8k[maskIndex++] = buffer[bufferIndex++];
						}
					}
				} else if (this.tiffImage.getPhotometric() == 1) {
					// For gray with alpha, the bytes alternate gray, alpha, one byte each.
					while (bufferIndex < buffer.length
							&& maskIndex < sMaskFrame8k.length) {
						amalgamFrame8k[writeIndex++] = buffer[bufferIndex++];
						sMaskFrame8k[maskIndex++] = buffer[bufferIndex++];
					}
				} else if (this.tiffImage.getPhotometric() == 5) {
					if (this.tiffImage.getBitsPerSample()[0] == 8) {
						// With ExtraSamples 0, the fifth byte of each CMYK pixel is skipped and no
						// mask data is kept; otherwise that byte goes to the mask.
						if (extraSamples == 0) {
							while (bufferIndex < buffer.length) {
								amalgamFrame8k[writeIndex++] = buffer[bufferIndex++];
								amalgamFrame8k[writeIndex++] = buffer[bufferIndex++];
								amalgamFrame8k[writeIndex++] = buffer[bufferIndex++];
								amalgamFrame8k[writeIndex++] = buffer[bufferIndex++];

								bufferIndex++;
							}
						} else {
							while (bufferIndex < buffer.length) {
								amalgamFrame8k[writeIndex++] = buffer[bufferIndex++];

								amalgamFrame8k[writeIndex++] = buffer[bufferIndex++];

								amalgamFrame8k[writeIndex++] = buffer[bufferIndex++];

								amalgamFrame8k[writeIndex++] = buffer[bufferIndex++];

								sMaskFrame8k[maskIndex++] = buffer[bufferIndex++];
							}
						}
					} else if (this.tiffImage.getBitsPerSample()[0] == 16) {
						// A 16-bit CMYK pixel with alpha spans 10 bytes: the eight colour bytes
						// are copied, and the two extra-sample bytes are either skipped or moved
						// to the mask.
						if (extraSamples == 0) {
							while (bufferIndex < buffer.length) {
								amalgamFrame8k[writeIndex++] = buffer[bufferIndex++];

								amalgamFrame8k[writeIndex++] = buffer[bufferIndex++];

								amalgamFrame8k[writeIndex++] = buffer[bufferIndex++];

								amalgamFrame8k[writeIndex++] = buffer[bufferIndex++];

								amalgamFrame8k[writeIndex++] = buffer[bufferIndex++];

								amalgamFrame8k[writeIndex++] = buffer[bufferIndex++];

								amalgamFrame8k[writeIndex++] = buffer[bufferIndex++];

								amalgamFrame8k[writeIndex++] = buffer[bufferIndex++];

								bufferIndex++;
								bufferIndex++;
							}
						} else {
							while (bufferIndex < buffer.length
									&& maskIndex < sMaskFrame8k.length) {
								amalgamFrame8k[writeIndex++] = buffer[bufferIndex++];

								amalgamFrame8k[writeIndex++] = buffer[bufferIndex++];

								amalgamFrame8k[writeIndex++] = buffer[bufferIndex++];

								amalgamFrame8k[writeIndex++] = buffer[bufferIndex++];

								amalgamFrame8k[writeIndex++] = buffer[bufferIndex++];

								amalgamFrame8k[writeIndex++] = buffer[bufferIndex++];

								amalgamFrame8k[writeIndex++] = buffer[bufferIndex++];

								amalgamFrame8k[writeIndex++] = buffer[bufferIndex++];

								sMaskFrame8k[maskIndex++] = buffer[bufferIndex++];

								sMaskFrame8k[maskIndex++] = buffer[bufferIndex++];
							}
						}
					}
				}
			}
			// Little-endian 16-bit alpha samples are swapped in place into the big-endian order
			// PDF reads; e.g. bytes 0x34 0x12 become 0x12 0x34.
			if (imageData.isLittleEndian() && bitsPerSample == 16) {
				// swap the bytes of each 16 bit alpha sample
				for (int i = 0; i + 1 < sMaskFrame8k.length; i += 2) {
					byte low = sMaskFrame8k[i];
					sMaskFrame8k[i] = sMaskFrame8k[i + 1];
					sMaskFrame8k[i + 1] = low;
				}
			}
			// The mask is kept only when ExtraSamples is nonzero; with 0, softMaskData stays null
			// and draw writes no SMask.
			if (extraSamples != 0) {
				imageData.setRequiredPdfObjects(2);
				this.softMaskData = compress(sMaskFrame8k, 0,
						sMaskFrame8k.length);
			}
		} else {
			// rowIndex holds the bytes per packed row for depths under 4 bits and stays 0 for
			// other depths.
			int rowIndex = 0;
			if (imageData.getBitsPerSample()[0] == 8) {
				amalgamFrame8k = new byte[bufferSize((long) imageData.getWidth()
						* imageData.getHeight() * this.samplesPerPixel)];
			} else if (imageData.getBitsPerSample()[0] == 16) {
				amalgamFrame8k = new byte[bufferSize((long) imageData.getWidth()
						* imageData.getHeight() * this.samplesPerPixel * 2)];
			} else if (imageData.getBitsPerSample()[0] < 4) {
				// Rows of samples under 4 bits are padded to whole bytes; e.g. width 10 at 1 bit
				// gives (10 + 7) / 8 = 2 bytes.
				rowIndex = (imageData.getWidth() * imageData.getBitsPerSample()[0] + 7) / 8;
				amalgamFrame8k = new byte[bufferSize((long) imageData.getHeight() * rowIndex)];
			} else if (imageData.getBitsPerSample()[0] == 4) {
				// 4-bit rows hold two samples per byte, with an odd width rounded up; width 5
				// gives 3 bytes.
				amalgamFrame8k = new byte[bufferSize((long) (imageData.getWidth() + 1) / 2
						* imageData.getHeight() * this.samplesPerPixel)];
			}

			for (int i = 0; i < arrayOfStarts.length; i++) {
				byte[] sourceBytes = new byte[stripLength(arrayOfStarts,
						lengths, i)];
				this.tiffReader.readBytes(arrayOfStarts[i],
						sourceBytes, 0, sourceBytes.length);
				if (swapBytes) {
					super.reverseBitOrder(sourceBytes);
				}
				ByteChunk c1 = null;
				// As in the alpha path, a short final strip takes only the leftover rows, and its
				// length per row depends on the depth in the same way as the buffer sizing above.
				if (i == arrayOfStarts.length - 1
						&& imageData.getHeight() % this.rowsPerStrip != 0) {
					if (imageData.getBitsPerSample()[0] == 8) {
						c1 = new ByteChunk(
								sourceBytes,
								imageData.getWidth()
										* (imageData.getHeight() % this.rowsPerStrip)
										* this.samplesPerPixel);
					} else if (imageData.getBitsPerSample()[0] == 16) {
						c1 = new ByteChunk(
								sourceBytes,
								imageData.getWidth()
										* (imageData.getHeight() % this.rowsPerStrip)
										* this.samplesPerPixel * 2);
					} else if (imageData.getBitsPerSample()[0] < 4) {
						c1 = new ByteChunk(sourceBytes, (imageData.getHeight() % this.rowsPerStrip) * rowIndex);
					} else if (imageData.getBitsPerSample()[0] == 4) {
						c1 = new ByteChunk(
								sourceBytes,
								(imageData.getWidth() + 1) / 2
										* (imageData.getHeight() % this.rowsPerStrip)
										* this.samplesPerPixel);
					}

				} else if (imageData.getBitsPerSample()[0] == 8) {
					c1 = new ByteChunk(sourceBytes, imageData
							.getWidth()
							* this.rowsPerStrip
							* this.samplesPerPixel);
				} else if (imageData.getBitsPerSample()[0] == 16) {
					c1 = new ByteChunk(sourceBytes, imageData
							.getWidth()
							* this.rowsPerStrip
							* this.samplesPerPixel * 2);
				} else if (imageData.getBitsPerSample()[0] < 4) {
					c1 = new ByteChunk(sourceBytes, this.rowsPerStrip * rowIndex);
				} else if (imageData.getBitsPerSample()[0] == 4) {
					c1 = new ByteChunk(sourceBytes, (imageData
							.getWidth() + 1)
							/ 2
							* this.rowsPerStrip
							* this.samplesPerPixel);
				}

				// writeIndex is never advanced on the planar path, so each copy starts at offset 0
				// of its block, and amalgamFrame8k is filled only by the interleaving loop below.
				if (planar == 2
						&& imageData.getPhotometric() == 2) {
					blocks[i] = new byte[c1.getLength()];
					System.arraycopy(c1.getData(), 0, blocks[i],
							writeIndex, c1.getLength());
				} else {
					// Chunky strips are appended one after another; writeIndex ends as the byte
					// count that compress later reads.
					System.arraycopy(c1.getData(), 0, amalgamFrame8k,
							writeIndex, c1.getLength());
					writeIndex += c1.getLength();
				}
			}
			// Interleave the separate red, green and blue planes.
			int segmentHeight;
			if (planar == 2
					&& imageData.getPhotometric() == 2) {
				// Strips are taken as all red, then all green, then all blue, a third of
				// arrayOfStarts each, and strip k of each plane is merged byte by byte into R, G,
				// B order; e.g. with 6 strips, k = 0 merges blocks 0, 2 and 4.
				for (int k = 0; k < arrayOfStarts.length / 3; k++) {
					segmentHeight = 0;
					for (int i1 = 0; i1 < blocks[0].length; i1++) {
						amalgamFrame8k[writeIndex++] = blocks[k][segmentHeight];

						amalgamFrame8k[writeIndex++] = blocks[arrayOfStarts.length / 3
								+ k][segmentHeight];
						amalgamFrame8k[writeIndex++] = blocks[arrayOfStarts.length / 3
								* 2 + k][segmentHeight];
						segmentHeight++;
					}
				}
			}
		}
		// The byte swap runs on a copy. writeIndex still bounds what is compressed, so only the
		// filled part of the buffer is deflated.
		if (imageData.isLittleEndian() && bitsPerSample == 16) {
			int srcIndex = 0;
			byte[] swapBytesEnabled = new byte[amalgamFrame8k.length];
			while (srcIndex < amalgamFrame8k.length) {
				swapBytesEnabled[srcIndex] = amalgamFrame8k[(srcIndex + 1)];
				swapBytesEnabled[(srcIndex + 1)] = amalgamFrame8k[srcIndex];
				srcIndex += 2;
			}
			this.imageData = compress(swapBytesEnabled, 0,
					writeIndex);
		} else {
			this.imageData = compress(amalgamFrame8k, 0,
					writeIndex);
		}
	}

	/**
	 * XORs each character in place with key combined with one of seven constants chosen by
	 * position modulo 7, then interns the result.
	 */
	private static String decodeString(int key, char[] chars) {
		int len = chars.length;
		for (int i = 0; len > i; i++) {
			int k = key;
			switch (i % 7) {
			case 0:
				k ^= 0x1F;
				break;
			case 1:
				k ^= 0xBD;
				break;
			case 2:
				k ^= 0x70;
				break;
			case 3:
				k ^= 0xDE;
				break;
			case 4:
				k ^= 0x98;
				break;
			case 5:
				k ^= 0x19;
				break;
			default:
				k ^= 0x41;
			}
			chars[i] ^= k;
		}

		return new String(chars).intern();
	}

	/**
	 * Guards the long products used as array lengths: a negative value or one above
	 * Integer.MAX_VALUE raises ImageParsingException rather than reaching an allocation; e.g.
	 * 50000 x 50000 x 3 = 7.5e9 is rejected.
	 */
	private static int bufferSize(long size) {
		if (size < 0 || size > Integer.MAX_VALUE) {
			throw wrapError(new ImageParsingException(
					"Image dimensions are out of range."));
		}
		return (int) size;
	}

	/**
	 * Returns how many bytes to read for a strip: its StripByteCounts entry capped at the bytes
	 * left after the offset, or every remaining byte when no counts were read. An offset past the
	 * data, a missing entry or a negative count throws; e.g. data length 1000, offset 900 and
	 * count 200 give 100.
	 */
	private int stripLength(int[] starts, int[] lengths, int index) {
		int fileLength = this.tiffReader.getDataLength();
		int start = starts[index];
		if (start < 0 || start > fileLength
				|| (lengths != null && (index >= lengths.length || lengths[index] < 0))) {
			throw wrapError(new ImageParsingException(
					"Strip offset or byte count is out of range."));
		}
		if (lengths == null) {
			return fileLength - start;
		}
		return Math.min(lengths[index], fileLength - start);
	}

	/**
	 * Calls finish before deflate so the whole stream is produced in one call. The output buffer
	 * is 12 + 1.002 * count bytes (count 1000 gives 1014) and is then trimmed to the size actually
	 * produced.
	 */
	private byte[] compress(byte[] data, int offset, int count) {
		Deflater deflater = new Deflater();
		deflater.setInput(data, offset, count);
		deflater.finish();
		byte[] encodedData = new byte[(int) (12.0F + 1.002F * count)];
		int size = deflater.deflate(encodedData);
		byte[] result = new byte[size];
		System.arraycopy(encodedData, 0, result, 0, size);
		return result;
	}

	/**
	 * A one-character string has its char XORed with 65 before decoding; longer strings pass
	 * through unchanged.
	 */
	private static char[] toCharsXored(String str) {
		char[] result = str.toCharArray();
		if (result.length < 2) {
			int[] arrayOfInt = { 65 };
			result[0] = (char) (result[0] ^ arrayOfInt[0]);
		}
		return result;
	}

	/**
	 * Returns its argument unchanged, so that callers can write throw wrapError(...).
	 */
	private static ImageParsingException wrapError(ImageParsingException ex) {
		return ex;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public byte[] getData() {
		// These are the deflated colour samples built by the constructor; the soft mask is held
		// separately.
		return this.imageData;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void draw(DocumentWriter writer) {
		// Writes the image XObject, then the soft-mask object if one was kept, then the
		// colour-table object if one was read. Both the palette reference and the SMask reference
		// use writer.getObjectNumber(1).
		writer.writeBeginObject();
		writer.writeDictionaryOpen();
		writer.writeName(text_Type);
		writer.writeName(text_XObject);
		writer.writeName(text_Subtype);
		writer.writeName(text_Image);
		if (tiffImage.getInterpolate()) {
			writer.writeName(text_Interpolate);
			writer.writeBoolean(true);
		}
		writer.writeName(text_Width);
		writer.writeNumber(tiffImage.getWidth());
		writer.writeName(text_Height);
		writer.writeNumber(tiffImage.getHeight());
		writer.writeName(text_BitsPerComponent);
		writer.writeNumber(tiffImage.getBitsPerSample()[0]);
		// Each colour space gets a DecodeParms dictionary carrying Columns; Predictor 2 is written
		// only when the TIFF Predictor tag was 2.
		switch (tiffImage.getPhotometric()) {
		case 3:
			writer.writeName(text_ColorSpace);
			writer.writeArrayOpen();
			writer.writeName(text_Indexed);
			writer.writeName(text_DeviceRGB);
			// The Indexed array's highest index is the last palette entry: a 768-byte table gives
			// 256 entries, so 255 is written.
			writer.writeNumber((colorTable.length / 3) - 1);
			writer.writeReference(writer.getObjectNumber(1));
			writer.writeArrayClose();

			writer.writeName(text_DecodeParms);
			writer.writeArrayOpen();
			writer.writeDictionaryOpen();
			if (hasPredictor) {
				writer.writeName(predictorName);
				writer.writeNumber(2);
			}
			writer.writeName(text_Columns);
			writer.writeNumber(tiffImage.getWidth());
			writer.writeDictionaryClose();
			writer.writeArrayClose();
			break;
		case 5:
			writer.writeName(text_ColorSpace);
			writer.writeName(text_DeviceCMYK);

			writer.writeName(text_DecodeParms);
			writer.writeArrayOpen();
			writer.writeDictionaryOpen();
			if (hasPredictor) {
				writer.writeName(predictorName);
				writer.writeNumber(2);
				writer.writeName(text_BitsPerComponent);
				writer.writeNumber(tiffImage.getBitsPerSample()[0]);
			}
			writer.writeName(text_Colors);
			writer.writeNumber(4);
			writer.writeName(text_Columns);
			writer.writeNumber(tiffImage.getWidth());
			writer.writeDictionaryClose();
			writer.writeArrayClose();
			break;
		case 8:
			writer.writeName(text_ColorSpace);
			writer.writeName(text_Lab);
			writer.writeName(text_DecodeParms);
			writer.writeArrayOpen();
			writer.writeDictionaryOpen();
			if (hasPredictor) {
				writer.writeName(predictorName);
				writer.writeNumber(2);
			}
			writer.writeName(text_Colors);
			writer.writeNumber(3);
			writer.writeName(text_Columns);
			writer.writeNumber(tiffImage.getWidth());
			writer.writeDictionaryClose();
			writer.writeArrayClose();
			break;
		case 2:
			writer.writeName(text_ColorSpace);
			writer.writeName(text_DeviceRGB);
			writer.writeName(text_DecodeParms);
			writer.writeArrayOpen();
			writer.writeDictionaryOpen();
			if (hasPredictor) {
				writer.writeName(predictorName);
				writer.writeNumber(2);
				writer.writeName(text_BitsPerComponent);
				writer.writeNumber(tiffImage.getBitsPerSample()[0]);
			}
			writer.writeName(text_Colors);
			writer.writeNumber(3);
			writer.writeName(text_Columns);
			writer.writeNumber(tiffImage.getWidth());
			writer.writeDictionaryClose();
			writer.writeArrayClose();
			break;
		case 1:
			writer.writeName(text_ColorSpace);
			writer.writeName(text_DeviceGray);

			writer.writeName(text_DecodeParms);
			writer.writeArrayOpen();
			writer.writeDictionaryOpen();
			if (hasPredictor) {
				writer.writeName(predictorName);
				writer.writeNumber(2);
				writer.writeName(text_BitsPerComponent);
				writer.writeNumber(tiffImage.getBitsPerSample()[0]);
			}
			writer.writeName(text_Columns);
			writer.writeNumber(tiffImage.getWidth());
			writer.writeDictionaryClose();
			writer.writeArrayClose();
			break;
		case 0:
			// Zero is white: invert the gray values.
			writer.writeName(text_Decode);
			writer.writeArrayOpen();
			writer.writeNumber1();
			writer.writeNumber0();
			writer.writeArrayClose();

			writer.writeName(text_ColorSpace);
			writer.writeName(text_DeviceGray);

			writer.writeName(text_DecodeParms);
			writer.writeArrayOpen();
			writer.writeDictionaryOpen();
			if (hasPredictor) {
				writer.writeName(predictorName);
				writer.writeNumber(2);
				writer.writeName(text_BitsPerComponent);
				writer.writeNumber(tiffImage.getBitsPerSample()[0]);
			}
			writer.writeName(text_Columns);
			writer.writeNumber(tiffImage.getWidth());
			writer.writeDictionaryClose();
			writer.writeArrayClose();
			break;
		default:
			throw wrapError(new ImageParsingException(errorMessages[4]));
		}

		// SMask is written only when the constructor compressed alpha data.
		if (this.softMaskData != null) {
			writer.writeName(smaskName);
			writer.writeReference(writer.getObjectNumber(1));
		}
		// FlateDecode matches the compress step in the constructor, which deflated these bytes.
		writer.writeName(text_Filter);
		writer.writeArrayOpen();
		writer.writeName(flateFilterName);
		writer.writeArrayClose();
		writer.writeName(text_Length);
		writer.writeLength(this.imageData.length);
		writer.writeDictionaryClose();
		writer.writeStream(this.imageData, this.imageData.length);
		writer.writeEndObject();
		if (this.softMaskData != null) {
			writer.writeBeginObject();
			writer.writeDictionaryOpen();
			// The soft mask is a DeviceGray image with the same width, height and depth, one
			// sample per pixel.
			writer.writeName(text_Type);
			writer.writeName(text_XObject);
			writer.writeName(ImageStreamBase.text_Subtype);
			writer.writeName(text_Image);
			writer.writeName(text_Width);
			writer.writeNumber(tiffImage.getWidth());
			writer.writeName(text_Height);
			writer.writeNumber(tiffImage.getHeight());
			writer.writeName(text_BitsPerComponent);
			writer.writeNumber(tiffImage.getBitsPerSample()[0]);
			writer.writeName(text_ColorSpace);
			writer.writeName(text_DeviceGray);
			if (hasPredictor) {
				writer.writeName(text_DecodeParms);
				writer.writeArrayOpen();
				writer.writeDictionaryOpen();
				writer.writeName(predictorName);
				writer.writeNumber(2);
				writer.writeName(text_BitsPerComponent);
				writer.writeNumber(tiffImage.getBitsPerSample()[0]);
				writer.writeName(text_Columns);
				writer.writeNumber(tiffImage.getWidth());
				writer.writeDictionaryClose();
				writer.writeArrayClose();
			}
			// For associated alpha, the mask carries one zero per colour component, e.g. three
			// zeros for RGB and four for CMYK.
			if (this.invertDecode) {
				switch (tiffImage.getPhotometric()) {
				case 0:
					writer.writeName(decodeName);
					break;
				case 1:
					writer.writeName(decodeName);
					break;
				case 3:
					writer.writeName(colorName);
					break;
				case 2:
					writer.writeName(colorName);
					break;
				case 5:
					writer.writeName(compressionName);
					break;
				case 8:
					writer.writeName(colorName);
				}
				// the value of Matte: a colour of the parent image
				writer.writeArrayOpen();
				for (int i = 0; i < this.samplesPerPixel; i++) {
					writer.writeNumber0();
				}
				writer.writeArrayClose();
			}
			writer.writeName(text_Filter);
			writer.writeArrayOpen();
			writer.writeName(flateFilterName);
			writer.writeArrayClose();
			writer.writeName(text_Length);
			writer.writeLength(this.softMaskData.length);
			writer.writeDictionaryClose();
			writer.writeStream(this.softMaskData, this.softMaskData.length);
			writer.writeEndObject();
		}

		// The palette is written uncompressed as the last object, for the reference written in the
		// Indexed array.
		if (this.colorTable != null) {
			writer.writeBeginObject();
			writer.writeDictionaryOpen();
			writer.writeName(text_Length);
			writer.writeLength(this.colorTable.length);
			writer.writeDictionaryClose();
			writer.writeStream(this.colorTable, this.colorTable.length);
			writer.writeEndObject();
		}
	}
}
