/*
 * Gives fonts read from font files two shared services. It writes the PDF font descriptor from the
 * subclass's metrics, and it reads a whole file or stream into a byte array, rethrowing I/O
 * failures as GeneratorException.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A font read from a font file (OpenType/TrueType or Type 1).
 */
public abstract class TextFont extends Font {

	protected TextFont(Encoder encoder) {
		super(encoder);
	}

	/**
	 * Writes the font descriptor object of the font: its name, flags, bounding box and metrics,
	 * and under fontFileKey a reference to the font program, the object after it.
	 */
	void drawFontDescriptor(DocumentWriter writer, int flags, float italicAngle, short capHeight, byte[] fontFileKey) {
		// Ascent, descent and the bounding box come from the subclass getters, and StemV is always
		// written as 0. The font file reference uses getObjectNumber(1), so the font program must
		// be the next object written.
		writer.writeBeginObject();
		writer.writeDictionaryOpen();
		writer.writeName(text_Type);
		writer.writeName(text_FontDescriptor);
		writer.writeName(text_FontName);
		writer.writeName(getName());
		writer.writeName(text_Flags);
		writer.writeNumber(flags);
		writer.writeName(text_FontBBox);
		writer.writeArrayOpen();
		writer.writeNumber(getBoundingBoxLeft());
		writer.writeNumber(getBoundingBoxBottom());
		writer.writeNumber(getBoundingBoxRight());
		writer.writeNumber(getBoundingBoxTop());
		writer.writeArrayClose();
		writer.writeName(text_ItalicAngle);
		writer.writeNumber(italicAngle);
		writer.writeName(text_Ascent);
		writer.writeNumber(getAscender());
		writer.writeName(text_Descent);
		writer.writeNumber(getDescender());
		writer.writeName(text_CapHeight);
		writer.writeNumber(capHeight);
		writer.writeName(text_StemV);
		writer.writeNumber0();
		writer.writeName(fontFileKey);
		writer.writeReference(writer.getObjectNumber(1));
		writer.writeDictionaryClose();
		writer.writeEndObject();
	}

	static byte[] readFile(String filePath) {
		try {
			FileInputStream stream = new FileInputStream(filePath);
			try {
				return readStream(stream);
			} finally {
				// The file is closed even when reading fails.
				stream.close();
			}
		} catch (IOException e) {
			throw new GeneratorException(e.toString());
		}
	}

	static byte[] readStream(InputStream stream) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int count;
			// Reads until read returns 0 or -1, and leaves the stream open for the caller.
			while ((count = stream.read(buffer)) > 0) {
				out.write(buffer, 0, count);
			}
			return out.toByteArray();
		} catch (IOException e) {
			throw new GeneratorException(e.toString());
		}
	}
}
