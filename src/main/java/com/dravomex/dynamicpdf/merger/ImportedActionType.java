package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Enums;

/**
 * Specifies the special types of document action which cause the corresponding value for the destination page to be imported.
 */
public final class ImportedActionType extends Enums
{
    /* Named enum values specified by value index. */
    private static final String[] labels;

    static
    {
        int index = -1;
        String[] decoded = new String[18];
        int encodedLength = ""
                .length();
        int count = 0;
        char chunkLength = '\n';
        int position = -1;
        int next = count;
        while (encodedLength > 0)
        {
            int start = position + 1;
            String s = decodeString(192,
                    toDecodeChars(""
                    .substring(start, start + chunkLength)));
            next = count + 1;
            decoded[count] = s;
            position = chunkLength + start;
            if(position >= encodedLength)
                break;
            chunkLength = ""
                    .charAt(position);
            count = next;
        }
        int secondLength = "".length();
        char secondChunkLength = '\n';
        while (secondLength > 0)
        {
            index++;
            String s = decodeString(53, toDecodeChars("".substring(index, index + secondChunkLength)));
            int following = next + 1;
            decoded[next] = s;
            index += secondChunkLength;
            if(index >= secondLength)
                break;
            secondChunkLength = "".charAt(index);
            next = following;
        }
        labels = decoded;
    }

    /* The types are hardcoded by value index */
	public static final int VAR_GO_TO = 0;
	public static final int VAR_GO_TO_REMOTE = 1;
	public static final int VAR_GO_TO_EMBEDDED = 2;
	public static final int VAR_LAUNCH = 3;
	public static final int VAR_THREAD = 4;
	public static final int VAR_URI = 5;
	public static final int VAR_SOUND = 6;
	public static final int VAR_MOVIE = 7;
	public static final int VAR_HIDE = 8;
	public static final int VAR_NAMED = 9;
	public static final int VAR_SUBMIT_FORM = 10;
	public static final int VAR_RESET_FORM = 11;
	public static final int VAR_IMPORT_DATA = 12;
	public static final int VAR_JAVA_SCRIPT = 13;
	public static final int VAR_SET_OCG_STATE = 14;
	public static final int VAR_RENDITION = 15;
	public static final int VAR_TRANSITION = 16;
	public static final int VAR_GO_TO_3DVIEW = 17;
	/**
	 * Defines a go-to action to a destination within the current document.
	 */
	public static final ImportedActionType GO_TO = new ImportedActionType( VAR_GO_TO );
	/**
	 * Defines a go-to action to a destination within another document.
	 */
	public static final ImportedActionType GO_TO_REMOTE = new ImportedActionType( VAR_GO_TO_REMOTE );
	/**
	 * Defines a go-to action to a destination in an embedded file.
	 */
	public static final ImportedActionType GO_TO_EMBEDDED = new ImportedActionType( VAR_GO_TO_EMBEDDED );
	/**
	 * Imports the browser-launching of a file as specified by the source page.
	 */
	public static final ImportedActionType LAUNCH = new ImportedActionType( VAR_LAUNCH );
	/**
	 * Defines a thread action that begins reading an article thread.
	 */
	public static final ImportedActionType THREAD = new ImportedActionType( VAR_THREAD );
	/**
	 * Specifies a Universal Resource Identifier (URI) for a destination that is external to the current document.
	 */
	public static final ImportedActionType URI = new ImportedActionType( VAR_URI );
	/**
	 * Defines a sound action that plays a sound file.
	 */
	public static final ImportedActionType SOUND = new ImportedActionType( VAR_SOUND );
	/**
	 * Defines a movie action that plays a video clip.
	 */
	public static final ImportedActionType MOVIE = new ImportedActionType( VAR_MOVIE );
	/**
	 * Defines a set and hide action for making the specified form objects visible or hidden.
	 */
	public static final ImportedActionType HIDE = new ImportedActionType( VAR_HIDE );
	/**
	 * Defines a named action that executes a named menu item.
	 */
	public static final ImportedActionType NAMED = new ImportedActionType( VAR_NAMED );
	/**
	 * Defines a submit action that sends data to a specified Uniform Resource Locator (URL) address.
	 */
	public static final ImportedActionType SUBMIT_FORM = new ImportedActionType( VAR_SUBMIT_FORM );
	/**
	 * Defines a reset action that resets selected form fields to their default values.
	 */
	public static final ImportedActionType RESET_FORM = new ImportedActionType( VAR_RESET_FORM );
	/**
	 * Defines an import data action that imports form data from a file.
	 */
	public static final ImportedActionType IMPORT_DATA = new ImportedActionType( VAR_IMPORT_DATA );
	/**
	 * Defines a javascript action that executes the scripting statements for the source page.
	 */
	public static final ImportedActionType JAVA_SCRIPT = new ImportedActionType( VAR_JAVA_SCRIPT );
	/**
	 * Defines a set state action that sets the state of optional content groups.
	 */
	public static final ImportedActionType SET_OCG_STATE = new ImportedActionType( VAR_SET_OCG_STATE );
	/**
	 * Defines a rendition action that controls playing a multimedia rendition.
	 */
	public static final ImportedActionType RENDITION = new ImportedActionType( VAR_RENDITION );
	/**
	 * Defines a transition action that sets the transition style for a page.
	 */
	public static final ImportedActionType TRANSITION = new ImportedActionType( VAR_TRANSITION );
	/**
	 * Defines a 3-D view action to a destination within a 3-D view.
	 */
	public static final ImportedActionType GO_TO_3DVIEW = new ImportedActionType( VAR_GO_TO_3DVIEW );
	
	private static String decodeString(int keySeed, char[] buffer)
	{
		int length = buffer.length;
		for(int i = 0; length > i; i++)
		{
			char c = buffer[i];
			int keyChar;
			switch(i % 7)
			{
			case 0:
				keyChar = 223;
				break;
			case 1:
				keyChar = 14;
				break;
			case 2:
				keyChar = 2;
				break;
			case 3:
				keyChar = 19;
				break;
			case 4:
				keyChar = 58;
				break;
			case 5:
				keyChar = 149;
				break;
			default:
				keyChar = 130;
				break;
			}
			buffer[i] = ((char)(keyChar ^ keySeed ^ c));
		}
		return new String(buffer).intern();
	}
	
	private static char[] toDecodeChars(String encodedString)
	{
		char[] chars = encodedString.toCharArray();
		if(chars.length == 1)
			chars[0] ^= 0x82;
		return chars;
	}
	
	private ImportedActionType(int value)
	{
		super(value);
	}

	/**
	 * <p>Checks the equality of the state of two objects.</p>
	 * @param obj An object to be compared to this one.
	 * 
	 * @return A value of <b>true</b> if the objects are the same, <b>false</b> otherwise.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if(obj instanceof ImportedActionType)
			return ((ImportedActionType)obj).getValue() == getValue();
		return false;
	}
	/**
	 * <p>Gets the name associated with the object.</p>
	 * 
	 * @return The name associated with the object.
	 */
	@Override
	public String getName()
	{
		String returnName;
		switch(getValue())
		{
		case VAR_GO_TO:
			returnName = labels[8];
			break;
		case VAR_GO_TO_REMOTE:
			returnName = labels[16];
			break;
		case VAR_GO_TO_EMBEDDED:
			returnName = labels[11];
			break;
		case VAR_LAUNCH:
			returnName = labels[9];
			break;
		case VAR_THREAD:
			returnName = labels[7];
			break;
		case VAR_URI:
			returnName = labels[17];
			break;
		case VAR_SOUND:
			returnName = labels[10];
			break;
		case VAR_MOVIE:
			returnName = labels[15];
			break;
		case VAR_HIDE:
			returnName = labels[4];
			break;
		case VAR_NAMED:
			returnName = labels[6];
			break;
		case VAR_SUBMIT_FORM:
			returnName = labels[0];
			break;
		case VAR_RESET_FORM:
			returnName = labels[1];
			break;
		case VAR_IMPORT_DATA:
			returnName = labels[13];
			break;
		case VAR_JAVA_SCRIPT:
			returnName = labels[2];
			break;
		case VAR_SET_OCG_STATE:
			returnName = labels[5];
			break;
		case VAR_RENDITION:
			returnName = labels[12];
			break;
		case VAR_TRANSITION:
			returnName = labels[3];
			break;
		case VAR_GO_TO_3DVIEW:
			returnName = labels[14];
			break;
		default:
			returnName = String.valueOf(getValue());
		}
		return returnName;
	}
	/**
	 * <p>Returns a string representation of the object.</p>
	 * 
	 * @return A string representation of the object.
	 */
	@Override
	public String toString()
	{
		return getName();
	}
}
