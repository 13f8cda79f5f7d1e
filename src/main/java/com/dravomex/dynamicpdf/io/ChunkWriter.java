/*
 * Collects Deflater output in a linked list of BufferChunks and hands it out as ChunkSlices. drain
 * and finishInto keep pulling output and use ensureSpace to move to another chunk whenever one
 * fills. length counts the bytes written since the last takeSegment. takeSegment returns
 * everything from startChunk/startOffset and starts the next segment at the current write
 * position. restore rewinds writing to a slice's head and offset.
 */
package com.dravomex.dynamicpdf.io;

import java.util.zip.Deflater;

public class ChunkWriter {
	private static final int CHUNK_SIZE = 512;
	private int length = 0;
	private int startOffset = 0;
	private BufferChunk startChunk;
	private BufferChunk current;
	private static final int DEFAULT_CHUNK_SIZE = 512;

	ChunkWriter() {
		startChunk = new BufferChunk(DEFAULT_CHUNK_SIZE);
		current = startChunk;
	}

	// moves on to the next chunk once the current one is full,
	// linking a larger chunk if none follows yet
	public void ensureSpace() {
		String[] flags = DocumentWriter.getModeFlags();
		if (current.getCount() >= current.getData().length) {
			if (current.getNext() == null) {
				// Each new chunk is 512 bytes larger than the one it follows, e.g. 512, 1024,
				// 1536.
				current.setNext(new BufferChunk(current.getData().length
						+ ChunkWriter.CHUNK_SIZE));
				if (flags != null)
					current.getNext().setCount(0);
			} else {
				current.getNext().setCount(0);
			}

			current = current.getNext();
		}
	}

	public void restore(ChunkSlice cs) {
		current = cs.getHead();
		current.setCount(cs.getOffset());
		startChunk = current;
		startOffset = cs.getOffset();
		length = 0;
	}

	public void drain(Deflater output) {
		do {
			ensureSpace();

			int len = current.deflateInto(output);
			length += len;
		} while (!output.needsInput());
	}

	public ChunkSlice takeSegment() {
		ChunkSlice newSlice = new ChunkSlice(startChunk, startOffset, length);

		startChunk = current;
		startOffset = current.getCount();
		length = 0;

		return newSlice;
	}

	public void finishInto(Deflater output) {
		do {
			ensureSpace();
			int len = current.deflateInto(output);
			length += len;
		} while (!output.finished());
	}
}
