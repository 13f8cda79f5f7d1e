package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Enums;

public final class MsiBarcodeCheckDigitMode extends Enums
{

	// Fields
	private static final String[] names;


	static
	{
		// The packed table holds chunks, each followed by the length of the next one.
		String[] decoded = new String[5];
		int count = 0;
		int end = -1;
		char chunkLength = '\u0005';
		while ("".length() > 0)
		{
			int start = end + 1;
			decoded[count++] = decodeString(65, toDecodeChars("".substring(start, start + chunkLength)));
			end = start + chunkLength;
			if (end >= "".length())
				break;
			chunkLength = "".charAt(end);
		}
		end = -1;
		chunkLength = '\u0007';
		while ("".length() > 0)
		{
			int start = end + 1;
			decoded[count++] = decodeString(43, toDecodeChars("".substring(start, start + chunkLength)));
			end = start + chunkLength;
			if (end >= "".length())
				break;
			chunkLength = "".charAt(end);
		}
		names = decoded;

	}
	
	

	private MsiBarcodeCheckDigitMode(final int value)
	{
		super(value);

	} // MsiBarcodeCheckDigitMode.MSIBARCODECHECKDIGITMODE(INT)



	// Methods
	@Override
	public final boolean equals(final Object value)
	{
		return ((value instanceof MsiBarcodeCheckDigitMode) && (((MsiBarcodeCheckDigitMode)value)
				.getValue() == this.getValue()));

	} // MsiBarcodeCheckDigitMode.EQUALS(OBJECT)


	@Override
	public final String getName()
	{
		String result;
		switch (this.getValue())
		{
			case VAR_MOD10 :
			{
				result = MsiBarcodeCheckDigitMode.names[0];
				break;
			}
			case VAR_MOD11 :
			{
				result = MsiBarcodeCheckDigitMode.names[1];
				break;
			}
			case VAR_MOD1010 :
			{
				result = MsiBarcodeCheckDigitMode.names[3];
				break;
			}
			case VAR_MOD1110 :
			{
				result = MsiBarcodeCheckDigitMode.names[2];
				break;
			}
			case VAR_NONE :
			{
				result = MsiBarcodeCheckDigitMode.names[4];
				break;
			}
			default :
			{
				result = String.valueOf(this.getValue());
				break;
			}
		}
		return result;

	} // MsiBarcodeCheckDigitMode.GETNAME()


	@Override
	public final String toString()
	{
		return this.getName();

	} // MsiBarcodeCheckDigitMode.TOSTRING()



	// Static Fields
	public static final MsiBarcodeCheckDigitMode NONE;
	public static final MsiBarcodeCheckDigitMode MOD10;
	public static final MsiBarcodeCheckDigitMode MOD11;
	public static final MsiBarcodeCheckDigitMode MOD1010;
	public static final MsiBarcodeCheckDigitMode MOD1110;
	public static final int VAR_NONE = 0;
	public static final int VAR_MOD10 = 1;
	public static final int VAR_MOD11 = 2;
	public static final int VAR_MOD1010 = 3;
	public static final int VAR_MOD1110 = 4;
	static
	{		
		
		NONE = new MsiBarcodeCheckDigitMode(MsiBarcodeCheckDigitMode.VAR_NONE);

		MOD10 = new MsiBarcodeCheckDigitMode(MsiBarcodeCheckDigitMode.VAR_MOD10);

		MOD11 = new MsiBarcodeCheckDigitMode(MsiBarcodeCheckDigitMode.VAR_MOD11);

		MOD1010 = new MsiBarcodeCheckDigitMode(MsiBarcodeCheckDigitMode.VAR_MOD1010);

		MOD1110 = new MsiBarcodeCheckDigitMode(
				MsiBarcodeCheckDigitMode.VAR_MOD1110);

	} // MsiBarcodeCheckDigitMode

	/**
	 * XORs each character with a key that depends on its position and with the given salt.
	 */
	private static String decodeString(int s,char[] arr){
		int count = arr.length;
		for(int a=0;a<count;a++){
		switch (a%7){
		case 0:
			arr[a]=(char)(arr[a]^253^s);
			break;
		case 1:
			arr[a]=(char)(arr[a]^133^s);
			break;
		case 2:
			arr[a]=(char)(arr[a]^102^s);
			break;
		case 3:
			arr[a]=(char)(arr[a]^95^s);
			break;
		case 4:
			arr[a]=(char)(arr[a]^59^s);
			break;
		case 5:
			arr[a]=(char)(arr[a]^245^s);
			break;
		default:
			arr[a]=(char)(arr[a]^246^s);
			break;
		
		}
	}
		return new String(arr).intern();
	}
	

private static char[] toDecodeChars(String x){
	char[] ch = x.toCharArray();
	int length = ch.length;
	if(length<2)
		ch[0]=(char)(ch[0]^246);
	return ch;
}
}
