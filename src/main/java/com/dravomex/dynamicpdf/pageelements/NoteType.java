package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Enums;

/// <summary>
/// Represents an enumeration of the various types of <see cref="Note" />
/// objects.
/// </summary>
public final class NoteType extends Enums {

	public static final int VAR_COMMENT = 0;
	public static final int VAR_HELP = 1;
	public static final int VAR_INSERT = 2;
	public static final int VAR_KEY = 3;
	public static final int VAR_NEW_PARAGRAPH = 4;
	public static final int VAR_NOTE = 5;
	public static final int VAR_PARAGRAPH = 6;

	/// <summary>
	/// Represents a <see cref="Note" /> with the style of a comment note.
	/// </summary>
	public static final NoteType COMMENT = new NoteType(VAR_COMMENT);

	/// <summary>
	/// Represents a <see cref="Note" /> with the style of an help note.
	/// </summary>
	public static final NoteType HELP = new NoteType(VAR_HELP);

	/// <summary>
	/// Represents a <see cref="Note" /> with the style of an insert note.
	/// </summary>
	public static final NoteType INSERT = new NoteType(VAR_INSERT);
	
	/// <summary>
	/// Represents a <see cref="Note" /> with the style of a key note.
	/// </summary>
	public static final NoteType KEY = new NoteType(VAR_KEY);
	
	/// <summary>
	/// Represents a <see cref="Note" /> with the style of a new paragraph note.
	/// </summary>
	public static final NoteType NEW_PARAGRAPH = new NoteType(VAR_NEW_PARAGRAPH);

	/// <summary>
	/// Represents a <see cref="Note" /> with the style of a note.
	/// </summary>
	public static final NoteType NOTE = new NoteType(VAR_NOTE);

	/// <summary>
	/// Represents a <see cref="Note" /> with the style of a paragraph.
	/// </summary>
	public static final NoteType PARAGRAPH = new NoteType(VAR_PARAGRAPH);

	private static final String[] names;

	static {
		String[] decoded = new String[7];
		int count = 0;
		// The char following each chunk holds the length of the next chunk.
		int firstLength = "".length();
		char chunkLength = '\u0007';
		int position = -1;
		while (firstLength > 0) {
			int start = position + 1;
			decoded[count++] = decodeChars(156, toCharArray(""
					.substring(start, start + chunkLength)));
			position = start + chunkLength;
			if (position >= firstLength) {
				break;
			}
			chunkLength = "".charAt(position);
		}
		int secondLength = "".length();
		chunkLength = '\u0003';
		position = -1;
		while (secondLength > 0) {
			position++;
			decoded[count++] = decodeChars(57, toCharArray("".substring(position, position + chunkLength)));
			position += chunkLength;
			if (position >= secondLength) {
				break;
			}
			chunkLength = "".charAt(position);
		}
		names = decoded;
	}

	private NoteType(int value) {
		super(value);
	}
	
	/// <summary>
	/// Decodes an encoded string.
	/// </summary>
	private static String decodeChars(int key,char[] chars) {
		int length = chars.length;
		for (int i = 0; length > i; i++) {
			char c = chars[i];
			switch (i % 7) {
			case 0: {
				c ^= 0x30;
				break;
			}
			case 1: {
				c ^= 0xa6;
				break;
			}
			case 2: {
				c ^= 0xcd;
				break;
			}
			case 3: {
				c ^= 0x65;
				break;
			}
			case 4: {
				c ^= 0x96;
				break;
			}
			case 5: {
				c ^= 0x45;
				break;
			}
			default: {
				c ^= 0xe6;
				break;
			}
			}
			chars[i] = (char) (c ^ key);
		}
		String result = new String(chars);
		return result.intern();
	}
	
	private static char[] toCharArray(String s) {
		char[] result = s.toCharArray();
		if (result.length < 2) {
			result[0] = (char) (result[0] ^ 0xe6);
		}
		return result;
	}

	/// <summary>
	/// Indicates whether the value specified in <paramref name="obj" /> is
	/// equal to the current <see cref="NoteType" /> member.
	/// 
	/// </summary>
	/// <param name="obj">
	/// An object to compare with this instance of <see cref="NoteType" />.
	/// </param>
	/// <returns>
	/// <strong>true</strong> if <paramref name="obj" /> is equal to the current
	/// <see cref="NoteType" /> member; otherwise, <strong>false</strong>.
	/// </returns>
	@Override
	public boolean equals(Object obj) {
		if(obj instanceof NoteType){
			return ((NoteType)obj).getValue() == getValue();
		}else{
			return false;
		}
	}

	/// <summary>
	/// Gets the name of the <see cref="NoteType" /> member.
	/// </summary>
	/// <value>
	/// The name of the <see cref="NoteType" /> member.
	/// </value>
	@Override
	public String getName() {
		String result = null;
		switch(getValue()){
			case VAR_COMMENT:
				result = names[VAR_COMMENT];
				break;
			case VAR_HELP:
				result = names[VAR_PARAGRAPH];
				break;
			case VAR_INSERT:
				result = names[VAR_INSERT];
				break; 
			case VAR_KEY:
				result = names[VAR_NOTE];
				break;
			case VAR_NEW_PARAGRAPH:
				result = names[3];
				break; 
			case VAR_NOTE:
				result = names[4];
				break;
			case VAR_PARAGRAPH:
				result = names[VAR_HELP];
				break;
			default:
				result = String.valueOf(getValue());
				break;
		}
		return result;
	}

	/// <summary>
	/// Converts the value of the current <see cref="NoteType" /> member to its
	/// equivalent <see cref="String" /> representation.
	/// 
	/// </summary>
	/// <returns>
	/// The <see cref="String" /> representation of the value of the current
	/// <see cref="NoteType" /> member.
	/// </returns>
	@Override
	public String toString() {
		return getName();
	}
}
