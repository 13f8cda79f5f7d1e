/*
 * Keeps uncompressed content in a linked list of ByteChunk2 and compresses it into a ChunkWriter.
 * first and startPosition mark where the open segment begins, and base plus the current chunk's
 * count gives that segment's length. mark and markSpanned close the open segment as a slice and
 * begin a new one at the write position. flush compresses the open segment as one Deflater stream.
 * compressFrom compresses the open segment followed by an earlier marked slice, after which
 * writing resumes at that slice's start.
 */
package com.dravomex.dynamicpdf.io;

import java.util.zip.Deflater;

public class ContentBuffer {
	private ByteChunk2 first;
	private ByteChunk2 current;
	private int base = 0;
	private int startPosition = 0;
	private static final int CHUNK_SIZE = 512;
	private static final int DEFAULT_CHUNK_SIZE = 512;
	private int nextChunkSize = CHUNK_SIZE;
	private int level;

	public ContentBuffer(int level) {
		this.level = level;
		first = new ByteChunk2(DEFAULT_CHUNK_SIZE);
		current = first;
		nextChunkSize = 1 * CHUNK_SIZE + CHUNK_SIZE;
	}

	/**
	 * Feeds the slice's bytes after whatever the Deflater already holds and finishes the stream.
	 * It then rewinds writing to the slice's start, so later writes overwrite the slice, and
	 * returns all compressed output as one segment.
	 */
	private ChunkSlice compressSegments(Deflater deflater,
			EncodedChunkSlice input, ChunkWriter cw) {
		
		ByteChunk2 workingChunk = input.getHead();
		String[] flags = DocumentWriter.getModeFlags();
		int bytesRead = 0;

		bytesRead = workingChunk.getCount() - input.getOffset();
		
		int inputLength = input.getLength();
		
		// The slice fits in its head chunk when the bytes from its offset to the chunk's count
		// cover its length, e.g. count 300, offset 100 and length 150 give 200 >= 150.
		if (bytesRead >= inputLength) {
			deflater.setInput(workingChunk.getData(), input.getOffset(),
					inputLength);
			deflater.finish();
			cw.finishInto(deflater);

			resumeFrom(input);

			return cw.takeSegment();
		} else {
			deflater.setInput(workingChunk.getData(), input.getOffset(),
					bytesRead);
			cw.drain(deflater);

			workingChunk = workingChunk.getNext();
			boolean finished = false;

			do {				
				// Each further chunk supplies what is left of the slice, capped at that chunk's
				// count. The chunk that holds the remainder ends the loop.
				int lengthToCompress = inputLength - bytesRead;

				if (workingChunk.getCount() >= lengthToCompress) {
					finished = true;
				} else {
					lengthToCompress = workingChunk.getCount();
				}

				deflater.setInput(workingChunk.getData(), 0, lengthToCompress);

				if (finished) {
					deflater.finish();
					cw.finishInto(deflater);
					if (flags != null) {
					    cw.drain(deflater);
					}
				} else {
					cw.drain(deflater);
				}

				workingChunk = workingChunk.getNext();
				bytesRead += lengthToCompress;

			} while (!finished);

			resumeFrom(input);
			return cw.takeSegment();
		}

	}

	private void ensureCapacity(int capacity) {
		String[] flags = DocumentWriter.getModeFlags();
		// Room is needed when count plus capacity would pass the array's end, e.g. count 500 and
		// capacity 20 in a 512-byte chunk.
		if (current.getCount() + capacity > current.getData().length) {
			// An empty current chunk is grown in place when the request is larger than the next
			// planned chunk size.
			if (current.getCount() == 0 && capacity > nextChunkSize) {
				current.grow(capacity);
			} else {
				nextChunk: {
					if (current.getNext() == null) {
						// A request larger than nextChunkSize gets a chunk of exactly its size.
						// Otherwise the new chunk takes nextChunkSize, which starts at 1024 and
						// rises by 512 each time.
						if (capacity > nextChunkSize) {
							current.setNext(new ByteChunk2(capacity));
							if (flags == null)
								break nextChunk;
						}

						current.setNext(new ByteChunk2(nextChunkSize));
						nextChunkSize += CHUNK_SIZE;
						if (flags == null)
							break nextChunk;
					}
					 
					// An existing following chunk is reused, grown if too small, and its count is
					// cleared so its old bytes get overwritten.
					if (capacity > current.getNext().getData().length) {
						current.getNext().grow(capacity);
					}
					current.getNext().setCount(0);
				}
				if (current == first && current.getCount() == startPosition) {
					// nothing of the open segment lies in this chunk, so it starts in the next one
					first = current.getNext();
					startPosition = 0;
					base = 0;
					if (flags != null)
						base += current.getCount();
				} else {
					// account for the bytes held by the chunk being left
					base += current.getCount();
				}
				current = current.getNext();
			}
		}
	}

	/**
	 * Rewinds writing to the slice's start, which discards the slice's bytes. base becomes -offset
	 * so the open length reads zero.
	 */
	private void resumeFrom(EncodedChunkSlice cs) {
		first = cs.getHead();
		current = first;
		startPosition = cs.getOffset();
		current.setCount(startPosition);
		base = -startPosition;
	}

	public ByteChunk2 allocate(int numBytes) {
		return reserve(numBytes);
	}

	/**
	 * Makes room through ensureCapacity and returns the chunk that writing continues in.
	 */
	public ByteChunk2 reserve(int numBytes) {
		ensureCapacity(numBytes);
		return current;
	}

	/**
	 * Compresses the open segment and then the given slice as one Deflater stream. When the open
	 * segment lies in one chunk, only that chunk's range from startPosition to count is fed first.
	 */
	ChunkSlice compressFrom(EncodedChunkSlice input, ChunkWriter cw) {
		String[] flags = DocumentWriter.getModeFlags();
		Deflater deflater = new Deflater(level);

		if (current == first) {
			deflater.setInput(first.getData(), startPosition, current.getCount()
					- startPosition);
			cw.drain(deflater);
			if (flags == null)
			    return compressSegments(deflater, input, cw);
		}

		// base counts the full chunks already left, minus startPosition. For example,
		// startPosition 100 in a filled 512-byte chunk gives base -100 + 512 = 412, and a current
		// count of 50 then gives 462.
		int lengthToRead = current.getCount() + base;
		int bytesRead = 0;

		ByteChunk2 workingChunk = first;
		bytesRead = first.getCount() - startPosition;

		deflater.setInput(workingChunk.getData(), startPosition, bytesRead);
		cw.drain(deflater);

		workingChunk = first.getNext();

		// Each following chunk adds what remains of the open length, capped at its count. The loop
		// stops at the list's end or once the whole length has been fed.
		do {
			int bytesToRead = lengthToRead - bytesRead;
			if (workingChunk.getCount() < bytesToRead) {
				bytesToRead = workingChunk.getCount();
			}

			deflater.setInput(workingChunk.getData(), 0, bytesToRead);
			cw.drain(deflater);
			bytesRead += bytesToRead;
			workingChunk = workingChunk.getNext();

		} while (workingChunk != null && bytesRead < lengthToRead);

		return compressSegments(deflater, input, cw);
	}

	/**
	 * Returns the open segment as a slice whose length is base plus the current count. It then
	 * opens an empty segment at the write position without moving any data.
	 */
	EncodedChunkSlice mark() {
		EncodedChunkSlice segment = new EncodedChunkSlice(first, startPosition,
				base + current.getCount());

		first = current;
		startPosition = current.getCount();
		base = -startPosition;

		return segment;

	}

	/**
	 * Compresses the whole open segment as one finished stream. resetData then drops those bytes
	 * so the next segment reuses the same space.
	 */
	public ChunkSlice flush(ChunkWriter cw) {
		String[] flags = DocumentWriter.getModeFlags();
		Deflater deflater = new Deflater(level);

		if (current == first) {
			deflater.setInput(first.getData(), startPosition, first.getCount()
					- startPosition);
			deflater.finish();
			cw.finishInto(deflater);

			resetData();
			return cw.takeSegment();
		} else {
			int lengthToRead = current.getCount() + base;
			int bytesRead = 0;

			ByteChunk2 workingChunk = first;
			bytesRead = first.getCount() - startPosition;

			deflater.setInput(workingChunk.getData(), startPosition, bytesRead);
			cw.drain(deflater);

			workingChunk = first.getNext();

			boolean finished = false;

			do {
				int bytesToRead = lengthToRead - bytesRead;
				// The chunk that holds the segment's last byte finishes the stream, while the
				// chunks before it contribute their full count.
				if (workingChunk.getCount() >= bytesToRead) {
					finished = true;
				} else {
					bytesToRead = workingChunk.getCount();
				}

				deflater.setInput(workingChunk.getData(), 0, bytesToRead);

				if (finished) {
					deflater.finish();
					cw.finishInto(deflater);
					if (flags != null)
						cw.drain(deflater);
				} else {
					cw.drain(deflater);
				}

				bytesRead += bytesToRead;
				workingChunk = workingChunk.getNext();

			} while (!finished);

			resetData();
			return cw.takeSegment();
		}
	}

	/**
	 * Works like mark, but the returned slice also keeps the given earlier slice.
	 */
	TrailingChunkSlice markSpanned(EncodedChunkSlice orphan) {
		TrailingChunkSlice segment = new TrailingChunkSlice(first,
				startPosition, base + current.getCount(), orphan);

		first = current;
		startPosition = current.getCount();
		base = -startPosition;

		return segment;
	}

	/**
	 * Discards the open segment's bytes by moving the write position back to where the segment
	 * began.
	 */
	public void resetData() {
		current = first;
		current.setCount(startPosition);
		base = -startPosition;
	}
}
