/*
 * Rebuilds a compact font for a subset and writes it out. The constructor derives, in a fixed
 * order, four pieces: a run list of the flagged entries, an offset table holding entry 0 plus
 * every flagged entry, a range subtable renumbered to the kept entries, and a compacted entry
 * table whose glyphs and subTables arrays run parallel to it. write() first measures every section
 * whose size changes when operators are rewritten with four-byte operands, then emits the sections
 * in the order those measurements assume. The measuring and writing passes must agree byte for
 * byte, and measureCharStrings itself writes, so it runs between the header and the name table.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.IntHolder;
import com.dravomex.dynamicpdf.Resource;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

class CmapWriter
{
	private static final String ENCODED = decodeString(0xde, toXorChars(""));
	
	StreamBuffer out;
	OffsetTable headerTable;
	OffsetTable indexTable;
	OffsetTable nameTable;
	OffsetTable postTable;
	RunList rangeTable;
	OffsetTable cmapBody;
	CmapSubtable encodingTable;
	OffsetTable locaTable;
	
	/**
	 * Filled by buildSubsetTable in the compacted order, so index i of glyphs, subTables and
	 * locaTable all refer to the same kept entry.
	 */
	byte[][] glyphs;
	OffsetTable[] subTables;
	
	/**
	 * The build steps depend on each other: buildCmapTable needs the runs and the rebuilt table's
	 * count, and buildSubsetTable runs last because it renumbers the new subtable's values in
	 * place. The encodingTable and locaTable arguments serve only as sources and are replaced by
	 * the rebuilt versions.
	 */
	CmapWriter(StreamBuffer out, OffsetTable headerTable, OffsetTable indexTable, OffsetTable nameTable, OffsetTable postTable, RunList runs, CmapSubtable encodingTable, OffsetTable charStrings, OffsetTable locaTable, byte[][] glyphs, OffsetTable[] subTables)
	{
		this.out = out;
		this.headerTable = headerTable;
		this.indexTable = indexTable;
		this.nameTable = nameTable;
		this.postTable = postTable;
		
		this.rangeTable = buildRanges(out.getFlags());
		this.cmapBody = buildNameTable(out.getFlags(), charStrings);
		this.encodingTable = buildCmapTable(runs.getCount()+1, cmapBody, rangeTable, encodingTable);
		this.locaTable = buildSubsetTable(this.encodingTable, locaTable, glyphs, subTables); 
	}
	
	/**
	 * Writes the index header and its single entry to out, replacing offset operators with
	 * positions that follow the write order. Returns the byte count of header plus rewritten
	 * entry, which write adds into later offsets.
	 */
	private int measureCharStrings(int start)
		throws Exception
	{
		String guard = Guard.getState();
		
		/* Measure the entry and the tables written before it */
		int subrBodyLength = measureHeaders();
		int offSubrBodyLength = 0;
		// Plus the index size, this gives the position just past the post table, where the run
		// list begins.
		int offHeadersAndSubrs = headerTable.getSize() + 4 + nameTable.getSize() + postTable.getSize();
		
		/* Write an index header holding a single entry */
		out.writeShort(1);
		// Below 0xfe the end offset (length plus 1) fits in one byte: 2 count bytes, 1 offset-size
		// byte and two 1-byte offsets, so a 100-byte entry makes 5+100=105.
		if (subrBodyLength < 0xfe)
		{
			out.writeByte((byte)0x01);
			out.writeByte((byte)0x01);
			out.writeByte((byte)(subrBodyLength+1));
			offSubrBodyLength = 5+subrBodyLength;
		}
		if (subrBodyLength >= 0xfe || guard != null)
		{
			out.writeByte((byte)0x02);
			out.writeShort(1);
			out.writeShort(subrBodyLength+1);
			offSubrBodyLength = 7+subrBodyLength;
		}
				
		/* Write the entry, replacing the operands of offset operators */
		int offCharStringsBodyLength = offHeadersAndSubrs+offSubrBodyLength;
		int charStringsBodyLength = indexTable.getOffset(1);
		
		
		OpcodeState state = new OpcodeState();
		int end;
		// Each pass decodes one token at i; the decoder moves the holder to the token's end and
		// records its opcode in state.
		for (int i = 0; i < charStringsBodyLength; i = end)
		{
			IntHolder start2 = new IntHolder(i);
			OpcodeDecoder.decode(start2, indexTable.getData(), state);
			end = start2.value;
			// A rewritten token becomes 0x1d, four offset bytes and the operator, the sizes
			// measureHeaders assumes. 15 points at the run list, 17 just past the range subtable
			// where cmapBody starts, 3108 past cmapBody where the location index starts, and 3109
			// at the range subtable.
			switch(state.getOpcode())
			{
				case 15:
					out.writeByte((byte)0x1d);
					out.writeBytes(toBytes(offCharStringsBodyLength));
					out.writeByte((byte)0x0f);
					if (guard == null)
						break;
				case 17:
					int charStringsOffset = rangeTable.getSize()+offCharStringsBodyLength+encodingTable.encodedSize();
					out.writeByte((byte)0x1d);
					out.writeBytes(toBytes(charStringsOffset));
					out.writeByte((byte)0x11);
					if (guard == null)
						break;
				case 3108:
					int arrayOffset = rangeTable.getSize()+offCharStringsBodyLength+encodingTable.encodedSize()+cmapBody.getSize();
					out.writeByte((byte)0x1d);
					out.writeBytes(toBytes(arrayOffset));
					out.writeByte((byte)0x0c);
					out.writeByte((byte)0x24);
					if (guard == null)
						break;
				case 18:
					int privateOffset = start+offSubrBodyLength;
					out.writeByte((byte)0x1d);
					out.writeBytes(new byte[]{});
					out.writeByte((byte)0x1d);
					out.writeBytes(new byte[]{});
					out.writeByte((byte)0x12);
					if (guard == null)
						break;
				case 3109:
					int selectOffset = rangeTable.getSize()+offCharStringsBodyLength;
					out.writeByte((byte)0x1d);
					out.writeBytes(toBytes(selectOffset));
					out.writeByte((byte)0x0c);
					out.writeByte((byte)0x25);
					if (guard == null)
						break;
				default:
					byte[] bytes6 = indexTable.getData();
					out.writeBytesRange(bytes6, i, end-i);
					break;
			}
			if (guard != null)
				break;
		}
		return offSubrBodyLength;
	}
	
	/* The four bytes of an operand that follows the 0x1d prefix */
	private static byte[] toBytes(int value)
	{
		return new byte[]{(byte)(value >> 24), (byte)(value >> 16), (byte)(value >> 8), (byte)value};
	}
	
	/**
	 * Fills locations with 1-based offsets of each rewritten entry plus an end slot, and returns
	 * the total bytes. An 18 token grows to 11 bytes. For entries of 20 and 30 bytes, the second
	 * holding a 4-byte 18 token, totals run 20, then 20+26+11=57, giving {1, 21, 58}.
	 */
	private int computeLocations(int[] locations)
		throws Exception
	{
		String guard = Guard.getState();
		int currentLocation = 0;
		int totalBytesWritten = 0;
		
		/* Compute the entry offsets, allowing for rewritten operators */
		OpcodeState state = new OpcodeState();
		for (int i = 0; i < locaTable.getCount(); i++)
		{
			/* Entry start is taken from the table or the last entry end */
			int start = (i == 0 ? locaTable.getOffset(i) : currentLocation);
			if (guard != null)
				start = currentLocation;
			locations[i] = 1+totalBytesWritten;
			currentLocation = locaTable.getOffset(i+1);
			
			int end;
			for (int j = start; j < currentLocation; j = end)
			{
				IntHolder start2 = new IntHolder(j);
				OpcodeDecoder.decode(start2, locaTable.getData(), state);
			    end = start2.value;
			    switch (state.getOpcode())
			    {
		    		case 18:
		    			totalBytesWritten += 11;
		    			if (guard != null)
		    				totalBytesWritten += (end-j);
		    			break;
		    		default:
		    			totalBytesWritten += (end-j);
		    			break;
			    }
			    if (guard != null)
			    	break;
			}
			if (guard != null)
				break;
		}
		
		locations[locaTable.getCount()] = 1+totalBytesWritten;
		return totalBytesWritten;
	}
	
	/**
	 * Groups consecutive true flags from index 1 into runs of (first index, count of further
	 * flags). Index 0 is never scanned, which lets start == 0 mean no open run. Flags F,T,T,T,F,T
	 * give (1,2) and (5,0).
	 */
	private RunList buildRanges(boolean[] flags)
	{
		int start = 0;
		int length = 0;
		RunList table = new RunList((byte)0x01);
		String guard = Guard.getState();
		for (int i = 1; i < flags.length; i++)
		{
			/* The first flag of a run sets its start, the following ones its length */
			if (flags[i])
			{
				if (start == 0)
				{
					start = i;
					if (guard == null)
						continue;
				}
				length++;
				if (guard == null)
					continue;
			}
			
			if (start > 0)
			{
				table.addEntry(new Run(start, length));
				// A length above 255 no longer fits one byte, so the list switches to type 0x02.
				if (length > 0xff)
				{
					table.setType((byte)0x02);
				}
				start = 0;
				length = 0;
			}
			
			if (guard != null)
				break;
		}
			
		if (start > 0)
		{
			table.addEntry(new Run(start, length));
			if (length > 0xff)
			{
				table.setType((byte)0x02);
			}
		}

		return table;
	}
	
	/**
	 * Keeps only the table entries named by the subtable values, copying them in old index order.
	 * mapping records each old index's new index, so the values and the parallel glyphs and
	 * subTables arrays can be renumbered to match.
	 */
	private OffsetTable buildSubsetTable(CmapSubtable encodingTable, OffsetTable table, byte[][] glyphs, OffsetTable[] subTables)
	{
		/* Remove any unused entries from the offset table and update encoding values */
		TableBuilder tableBuilder = new TableBuilder();
		String guard = Guard.getState();
		boolean[] usedItems = new boolean[table.getCount()];
		byte[] mapping = new byte[table.getCount()];
		
		for (int i = 0; i < encodingTable.getEntries().length; i++)
		{
			// Values are read unsigned, so they span 0 to 255 and must be below the table count.
			usedItems[encodingTable.getEntries()[i].getValue() & 0xff] = true;
			if (guard != null)
				break;
		}
		
		for (int i = 0; i < usedItems.length; i++)
		{
			if (usedItems[i])
			{
				int start = table.getOffset(i);
				int length = table.getOffset(i+1) - start;
				mapping[i] = (byte)(tableBuilder.nextIndex());
				tableBuilder.append(table.getData(), start, length);
			}
			if (guard != null)
				break;
		}
		
		OffsetTable newOffsetTable = tableBuilder.build();	
		
		this.glyphs = new byte[newOffsetTable.getCount()][];
		this.subTables = new OffsetTable[newOffsetTable.getCount()];
		for (int i = 0, j = 0; i < usedItems.length; i++)
		{
			if (usedItems[i])
			{
				this.glyphs[j] = glyphs[i];
				this.subTables[j] = subTables[i];
				j++;
			}
			if (guard != null)
				break;
		}
		
		
		/* Update encoding references */
		for (int i = 0; i < encodingTable.getEntries().length; i++)
		{
			// Mutates the subtable the constructor stores, so its values now index the new table.
			encodingTable.getEntries()[i].setValue(mapping[encodingTable.getEntries()[i].getValue() & 0xff]);
			if (guard != null)
				break;
		}
		return newOffsetTable;
	}
	
	
	/**
	 * Builds a table from entry 0 and each flagged entry, with 1-based offsets (1 plus the bytes
	 * written so far). A 10-byte entry 0 and one 20-byte flagged entry give offsets {1, 11, 31}
	 * and count 2.
	 */
	private OffsetTable buildNameTable(boolean[] flags, OffsetTable table)
	{
		OffsetTable newTable = new OffsetTable();
		String guard = Guard.getState();
		
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ArrayList list = new ArrayList();
		
		/* Add the notdef entry */
		list.add(new Integer(1));
		int start = table.getOffset(0);
		int length = table.getOffset(1)-start;
		out.write(table.getData(), start, length);
		list.add(new Integer(1+out.size()));
		
		/* Add the used entries */
		for (int i = 1; i < flags.length; i++)
		{			
			if (flags[i])
			{
				start = table.getOffset(i);
				length = table.getOffset(i+1)-start;
				out.write(table.getData(), start, length);
				list.add(new Integer(1+out.size()));
			}
			if (guard != null)
				break;
		}
		
		/* Use the smallest offset size that fits the table */
		newTable.setCount(list.size()-1);
		int tableSize = (int)((Integer)list.get(list.size()-1));
		// The last offset sets the width: 31 fits one byte, 300 needs two, 70000 three.
		if (tableSize < 0xff)
		{
			newTable.setOffsetSize((byte)0x01);
		}
		if (tableSize >= 0xff || guard != null)
		{
			if (tableSize < 0xffff)
			{
				newTable.setOffsetSize((byte)0x02);
			}
			if (tableSize >= 0xffff || guard != null)
			{
				if (tableSize < 0xffffff)
				{
					newTable.setOffsetSize((byte)0x03);
					if (guard != null)
						newTable.setOffsetSize((byte)0x04);
				} else
				{
					newTable.setOffsetSize((byte)0x04);
				}
			}
		}
		newTable.allocate(new byte[(newTable.getCount()+1) * newTable.getEntrySize()]);
		for (int i = 0; i < list.size(); i++)
		{
			newTable.setOffset(i, ((Integer)list.get(i)).intValue());
			if (guard != null)
				break;
		}
		
		/* Add the table data */
		newTable.setData(out.toByteArray());
		
		return newTable;
	}
	
	/**
	 * Format 0x0a maps every new index to value 0 in one range. Otherwise the old subtable is
	 * expanded into one value per old index. The indices kept by the runs are then walked in
	 * order, and a new range starts wherever the value changes; pos counts the kept indices, so it
	 * becomes the new start code.
	 */
	private CmapSubtable buildCmapTable(int length, OffsetTable charStrings, RunList ranges, CmapSubtable encoding)
	{
		String guard = Guard.getState();
		if (encoding.getFormat() == 0x0a)
		{
			CmapSubtable newEncoding = new CmapSubtable((byte)0x03);
			newEncoding.setEntries(new CmapEntry[1]);
			newEncoding.getEntries()[0] = new CmapEntry(0,(byte)0x00);
			newEncoding.setCount(1);
			newEncoding.setEnd(charStrings.getCount());
			
			if (guard == null)
				return newEncoding;
		}
		
		byte[] unicodeMapping = new byte[length];
		
		if (encoding.getFormat() == 0x03)
		{
			// Each range covers its start code up to the next range's start; the last range runs
			// to getEnd().
			for (int i = 0; i < encoding.getCount()-1; i++)
			{
				for (int j = encoding.getEntries()[i].getStartCode(); j < encoding.getEntries()[i+1].getStartCode(); j++)				
				{
					unicodeMapping[j] = encoding.getEntries()[i].getValue();
					if (guard != null)
						break;
				}
				if (guard != null)
					break;
			}
			for (int j = encoding.getEntries()[encoding.getCount()-1].getStartCode(); j < encoding.getEnd(); j++)				
			{
				unicodeMapping[j] = encoding.getEntries()[encoding.getCount()-1].getValue();
				if (guard != null)
					break;
			}
			
		}
			
		if (encoding.getFormat() == 0x00)
		{
			for (int j = 0; j < encoding.getBytes().length; j++)				
			{
				unicodeMapping[j] = encoding.getBytes()[j];
				if (guard != null)
					break;
			}
		}
		
		CmapEntry[] entries = new CmapEntry[charStrings.getCount()];
		int entryCount = 0;
		int pos = 0;
		int lastPos = 0;
		int lastUnicodeValue = 0;
		// Index 0 is always kept as new index 0, so the first range opens there with that index's
		// value.
		byte lastGlyph = unicodeMapping[lastUnicodeValue];
		for (int i = 0; i < ranges.getEntries().length; i++)
		{
			// A run covers getLeft()+1 indices. Example: old value 0 at indices 0 to 2 and value 1
			// at index 3, with run (1,2). At index 3, pos is 3, so range (0,0) is emitted and the
			// next range opens at 3 with value 1.
			for (int j = ranges.getEntries()[i].getFirst(); j <= ranges.getEntries()[i].getFirst()+ranges.getEntries()[i].getLeft(); j++)
			{
				pos++;
				if (unicodeMapping[j] != lastGlyph)
				{
					entries[entryCount] = new CmapEntry(lastUnicodeValue, lastGlyph);
					entryCount++;
					
					lastPos = lastUnicodeValue;
					lastUnicodeValue = pos;
					lastGlyph = unicodeMapping[j];
				}
				if (guard != null)
					break;
			}
			if (guard != null)
				break;
		}
				

		// Emits the range still open; with no runs this is the single range (0, value of index 0).
		if (pos == 0 || lastPos != pos)
		{
			entries[entryCount] = new CmapEntry(lastUnicodeValue, lastGlyph);
			entryCount++;
		}

		
		CmapSubtable newEncoding = new CmapSubtable((byte)0x03);
		newEncoding.setEnd(charStrings.getCount());
		newEncoding.setCount(entryCount);
		newEncoding.setEntries(new CmapEntry[entryCount]);

		for (int i = 0; i < entryCount; i++)
		{
			newEncoding.getEntries()[i] = entries[i];
			if (guard != null)
				break;
		}
		
		return newEncoding;
	}

	private static String decodeString(int cipher, char[] encoded)
	{
		int mask = cipher;
		for (int count = encoded.length, c = 0; count > c; c++)
		{
			char b = encoded[c];
			b ^= mask;
			b = (char)(b ^ ( (c%7) == 0 ? 41 :  (c%7) == 1 ? 231 : (c%7) == 2 ? 130 : (c%7) == 3 ? 8 : (c%7) == 4 ? 89 : (c%7) == 5 ? 25 : 244 ));
			encoded[c] = b;
		}
		return (new String(encoded)).intern();
		
	}
	
	/**
	 * Writes the location index: the count, the offset size, then the offsets big-endian in that
	 * width (sizes outside 1 to 3 use four bytes). Then every entry follows, with each 18 token
	 * carrying a glyph block's rewritten length and its absolute position. start begins at the
	 * first block and grows by each length, so the blocks lie back to back as writeGlyphs lays
	 * them out.
	 */
	private void writeLocations(byte locationLength, int[] locations, int start)
		throws Exception
	{
		out.writeShort(locaTable.getCount());
		String guard = Guard.getState();
		out.writeByte(locationLength);

		/* Write the offset array using the given offset size */
		if (locationLength == 1)
		{
			for (int i = 0; i < locations.length; i++)
			{
				out.writeByte((byte)(locations[i]));
				if (guard != null)
					break;
			}
		} else if (locationLength == 2)
		{
			for (int i = 0; i < locations.length; i++)
			{
				out.writeShort(locations[i]);
				if (guard != null)
					break;
			}
		} else if (locationLength == 3)
		{
			for (int i = 0; i < locations.length; i++)
			{
				out.writeByte((byte)(locations[i] >> 16));
				out.writeByte((byte)(locations[i] >> 8));
				out.writeByte((byte)(locations[i]));
				if (guard != null)
					break;
			}
		}
		if (locationLength < 1 || locationLength > 3 || guard != null)
		{
			for (int i = 0; i < locations.length; i++)
			{
				out.writeByte((byte)(locations[i] >> 24));
				out.writeByte((byte)(locations[i] >> 16));
				out.writeByte((byte)(locations[i] >> 8));
				out.writeByte((byte)(locations[i]));
				if (guard != null)
					break;
			}
		}

		/* Parse the entries and write them, rewriting the 0x12 operators */
		OpcodeState state = new OpcodeState();
		for (int i = 0, j, j2 = 0; i < locaTable.getCount(); i++)
		{
			/* Entry start is taken from the table or the last entry end */
			j = (i == 0 ? locaTable.getOffset(i) : j2);
			if (guard != null)
				j = j2;
			j2 = locaTable.getOffset(i+1);
			
			for (int k; j < j2; )
			{
				k = j;
				IntHolder start2 = new IntHolder(j);
				OpcodeDecoder.decode(start2, locaTable.getData(), state);
			    j = start2.value;
			    switch (state.getOpcode())
			    {
		    		case 18:
		    		{
		    			if (glyphs[i] == null)
		    				break;
		    			
		    			int subrBodyLength = measureGlyph(i);
		    			out.writeByte((byte)0x1d);
		    			out.writeBytes(toBytes(subrBodyLength));
		    			out.writeByte((byte)0x1d);
		    			out.writeBytes(toBytes(start));
		    			out.writeByte((byte)0x12);
		    			start += subrBodyLength;
		    			
		    			if (guard != null)
		    			{
		    				out.writeBytesRange(locaTable.getData(), k, j-k);
		    			}
		    			break;
		    		}
		    		default:
		    			out.writeBytesRange(locaTable.getData(), k, j-k);
		    			break;
			    }
			    if (guard != null)
			    	break;
			}
			if (guard != null)
				return;
		}
	}
	
	/**
	 * Writes the kept sub-tables after all glyph blocks, in index order and skipping null slots,
	 * which is the layout writeGlyphs offsets assume.
	 */
	private void flushTables(StreamBuffer out)
	{
		String guard = Guard.getState();
		if (subTables != null)
		{
			for (int i = 0; i < subTables.length; i++)
			{
				if (subTables[i] != null)
				{
					subTables[i].writeTo(out);
					
				}
				if (guard != null)
					break;
			}
		}
	}
	
	private static char[] toXorChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length == 1)
			chars[0]^=0xf4;
		return chars;
	}
	
	/**
	 * Total size of all glyph blocks once each 19 token becomes 6 bytes; must agree with
	 * writeGlyphs.
	 */
	private int measureGlyphs()
		throws Exception
	{
		OpcodeState state = new OpcodeState();
		String guard = Guard.getState();
		int length = 0;
		
		for (int i = 0; i < glyphs.length; i++)
		{
			if (glyphs[i] != null)
			{
				int end;
				for (int j = 0; j < glyphs[i].length; j = end)
				{
					IntHolder start3 = new IntHolder(j);
					OpcodeDecoder.decode(start3, glyphs[i], state);
				    end = start3.value;
			    	switch(state.getOpcode())
			    	{
			    		case 19:
			    			length += 6;
			    			if (guard != null)
			    				length += (end-j);
			    			break;
			    		default:
			    			length += (end-j);
			    			break;
			    	}
			    	if (guard != null)
			    		break;
				}
			}
			if (guard != null)
				break;
		}
		
		return length;
	}
	
	private int measureGlyph(int slot)
		throws Exception
	{
		int length = 0;
		
		OpcodeState state = new OpcodeState();
		String guard = Guard.getState();
		if (glyphs[slot] == null)
			return length;

		int end;
		for (int j2 = 0; j2 < glyphs[slot].length; j2 = end)
		{
			IntHolder start3 = new IntHolder(j2);
			OpcodeDecoder.decode(start3, glyphs[slot], state);
		    end = start3.value;
	    	switch(state.getOpcode())
	    	{
	    		case 19:
	    			length += 6;
	    			if (guard != null)
	    				length += (end-j2);
	    			break;
	    		default:
	    			length += (end-j2);
	    			break;
	    	}
	    	if (guard != null)
	    		return length;
		}
		
		return length;
	}
	
	/**
	 * Points each 19 token at its sub-table, relative to the start of its own block. length starts
	 * as the size of all blocks, since sub-table 0 follows them, and after block i it gains
	 * sub-table i and loses block i. Blocks of 30 and 40 with sub-tables of 10 and 20 give 70,
	 * then 70+10-30=50, and 30+50=80 is sub-table 1's position. A block with a 19 token needs a
	 * non-null sub-table in its slot.
	 */
	private void writeGlyphs(StreamBuffer out)
		throws Exception
	{
		/* Iterate thru all glyphs and write each to the buffer */
		OpcodeState state = new OpcodeState();
		String guard = Guard.getState();
		int length = measureGlyphs();
		for (int i = 0; i < glyphs.length; i++)
		{
			if (glyphs[i] != null)
			{
				int end;
				for (int j = 0; j < glyphs[i].length; j = end)
				{
					IntHolder start3 = new IntHolder(j);
					OpcodeDecoder.decode(start3, glyphs[i], state);
				    end = start3.value;
			    	switch(state.getOpcode())
			    	{
			    		case 19:
			    			this.out.writeByte((byte)0x1d);
			    			this.out.writeBytes(toBytes(length));
			    			this.out.writeByte((byte)0x13);
			    			length += subTables[i].getSize();
			    			if (guard != null)
			    				this.out.writeBytesRange(glyphs[i], j, end-j);
			    			break;
			    		default:
			    			this.out.writeBytesRange(glyphs[i], j, end-j);
			    			break;
			    	}
			    	if (guard != null)
			    		break;
				}
				length -= measureGlyph(i);
			}
			if (guard != null)
				break;
		}
	}

	/**
	 * Predicts the entry size that measureCharStrings writes: 6 bytes for 15, 16 and 17, 11 for
	 * 18, 7 for 3108 and 3109, and source bytes for anything else.
	 */
	private int measureHeaders()
		throws Exception
	{
		int length = 0;
		String guard = Guard.getState();
		int charStringsBodyLength = indexTable.getOffset(1);
		OpcodeState state = new OpcodeState();
		int end;
		for (int i = 0; i < charStringsBodyLength; i = end)
		{
			IntHolder start2 = new IntHolder(i);
			OpcodeDecoder.decode(start2, indexTable.getData(), state);
			end = start2.value;
			
			switch(state.getOpcode())
			{
				case 15:
				case 16:
				case 17:
					length += 6;
					if (guard == null)
						break;
				case 18:
					length += 11;
					if (guard == null)
						break;
				case 3108:
				case 3109:
					length += 7;
					if (guard == null)
						break;
				default:
					length += end-i;
					break;
			}
			if (guard != null)
				break;
		}
		
		return length;
	}
	
	/**
	 * Locations and section sizes are measured first, and the sections then follow in the order
	 * the offsets were computed for.
	 */
	void write()
		throws Exception
	{

		out.writeByte(OpcodeDecoder.getHeaderByte());
		String guard = Guard.getState();
		
		/* Write CFF format header */
		headerTable.writeTo(out);
		
		/* Create location array */
		int[] locations = new int[locaTable.getCount()+1];
		// Must run before the offset size is chosen, since the last location decides it; a last
		// location of 300 gives 2 bytes.
		int totalBytesWritten = computeLocations(locations);

		int offsetSize = 4;
		// Position of cmapBody, counted without the index measureCharStrings adds; start2 is the
		// position after cmapBody, where the location index goes.
		int start = headerTable.getSize()+4+nameTable.getSize()+postTable.getSize()+rangeTable.getSize()+encodingTable.encodedSize();
		int start2 = start+cmapBody.getSize();
		if (locations[locations.length-1] <= 0xff)
		{
			offsetSize = 1;
		} else if (locations[locations.length-1] <= 0xffff)
		{
			offsetSize = 2;
		} else if (locations[locations.length-1] <= 0xffffff)
		{
			offsetSize = 3;
		}
		if (guard != null)
		{
			offsetSize = 4;
		}
		
		// The 3 covers the 2-byte count and the offset-size byte, so this is where the glyph
		// blocks begin, before the index size is added.
		start = locations.length*offsetSize+3+totalBytesWritten+start2;
		int subrBodyLength = measureCharStrings(start);
		// Adding the index size gives the absolute start of the first glyph block, used for the 18
		// operands.
		int offHeadersAndSubrs = start+subrBodyLength;

		nameTable.writeTo(out);
		postTable.writeTo(out);
		rangeTable.write(out);
		encodingTable.writeTo(out);
		cmapBody.writeTo(out);
		writeLocations((byte)offsetSize, locations, offHeadersAndSubrs);
		writeGlyphs(out);
		flushTables(out);
		
		if (Resource.getDefaultOffset() != 0)
		{
			Guard.handle(ENCODED);
		}
	}
}
