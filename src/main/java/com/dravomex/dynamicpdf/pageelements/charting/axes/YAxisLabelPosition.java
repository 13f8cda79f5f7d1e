package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Enums;

/**
 * Enumerates Y axis label position values.
 * 
 */
public class YAxisLabelPosition extends Enums
{
	/**
	 * Label is position to the left of the plot area.
	 * 
	 */
	public static final int VAR_LEFT_OF_PLOTAREA = 0;
	/**
	 * Label is position to the right of the plot area.
	 * 
	 */
	public static final int VAR_RIGHT_OF_PLOTAREA = 1;
	/**
	 * Label is position to the left of the Y axis.
	 * 
	 */
	public static final int VAR_LEFT_OF_YAXIS = 2;
	/**
	 * Label is position to the right of the Y axis.
	 * 
	 */
	public static final int VAR_RIGHT_OF_YAXIS = 3;
	/**
	 * Label position is automatically determined.
	 * 
	 */
	public static final int VAR_AUTOMATIC = 4;
	
	private static final String[] names;
	
	/**
	 * Label is position to the left of the plot area.
	 * 
	 */
	public static final YAxisLabelPosition LEFT_OF_PLOTAREA;
	/**
	 * Label is position to the right of the plot area.
	 * 
	 */
	public static final YAxisLabelPosition RIGHT_OF_PLOTAREA;
	/**
	 * Label is position to the left of the Y axis.
	 * 
	 */
	public static final YAxisLabelPosition LEFT_OF_YAXIS;
	/**
	 * Label is position to the right of the Y axis.
	 * 
	 */
	public static final YAxisLabelPosition RIGHT_OF_YAXIS;
	/**
	 * Label position is automatically determined.
	 * 
	 */
	public static final YAxisLabelPosition AUTOMATIC;
	
	
	private YAxisLabelPosition(int value)
	{
		super(value);
	}
	
	static 
	{
		int d = 154;
		names = new String[5];
		char[] ca;
		
		// Each entry is preceded by its length; the first length is fixed.
		String st = "";
		int length = st.length();
		int i = -1;
		int k = 14;
		int m = 0;
		while (length > 0)
		{
			int obj = i + 1;
			
			ca = st.substring(obj, obj + k).toCharArray();
			if (ca.length == 1)
			{
				ca[0] ^= 0x2e;
			}
		    
			for (int v = 0, csLen = ca.length; csLen > v; v++)
			{
				int b = 0;
			
				switch (v % 7)
				{
				case 0:
					b = 0x2a;
					break;
					
				case 1:
					b = 0xf3;
					break;
					
				case 2:
					b = 0xa2;
					break;
					
				case 3:
					b = 0xf9;
					break;
					
				case 4:
					b = 0x31;
					break;
					
				case 5:
					b = 0xd3;
					break;
					
				default:
					b = 0x2e;
					break;
				}
			
				ca[v] = (char) (b ^ d ^ ca[v]);
			}
			String sn = (new String(ca)).intern();
			
			names[m++] = sn;

			i = obj + k;
			if (i >= length) break;
			k = st.charAt(i);
		}
		int d1 = 163;
		char[] ca0;
		
		String st0 = "";
		int length0 = st0.length();
		int i0 = -1;
		int k0 = 9;
		while (length0 > 0)
		{
			int obj0 = i0 + 1;
			
			ca0 = st0.substring(obj0, obj0 + k0).toCharArray();
			if (ca0.length == 1)
			{
				ca0[0] ^= 0x2e;
			}
		    
			for (int v0 = 0, csLen0 = ca0.length; csLen0 > v0; v0++)
			{
				int b0 = 0;
			
				switch (v0 % 7)
				{
				case 0:
					b0 = 0x2a;
					break;
					
				case 1:
					b0 = 0xf3;
					break;
					
				case 2:
					b0 = 0xa2;
					break;
					
				case 3:
					b0 = 0xf9;
					break;
					
				case 4:
					b0 = 0x31;
					break;
					
				case 5:
					b0 = 0xd3;
					break;
					
				default:
					b0 = 0x2e;
					break;
				}
			
				ca0[v0] = (char) (b0 ^ d1 ^ ca0[v0]);
			}
			String sn0 = (new String(ca0)).intern();
			
			names[m++] = sn0;

			i0 = obj0 + k0;
			if (i0 >= length0) break;
			k0 = st0.charAt(i0);
		}
		
		LEFT_OF_PLOTAREA = new YAxisLabelPosition(VAR_LEFT_OF_PLOTAREA);
		RIGHT_OF_PLOTAREA = new YAxisLabelPosition(VAR_RIGHT_OF_PLOTAREA);
		LEFT_OF_YAXIS = new YAxisLabelPosition(VAR_LEFT_OF_YAXIS);
		RIGHT_OF_YAXIS = new YAxisLabelPosition(VAR_RIGHT_OF_YAXIS);
		AUTOMATIC = new YAxisLabelPosition(VAR_AUTOMATIC);
	}

	public boolean equals(Object obj)
	{
		return (obj instanceof YAxisLabelPosition) && ((YAxisLabelPosition)obj).getValue() == getValue();
	}

	public String getName()
	{
		switch (getValue())
		{
		case VAR_LEFT_OF_PLOTAREA: return names[0];
		
		case VAR_RIGHT_OF_PLOTAREA: return names[1];
		
		case VAR_LEFT_OF_YAXIS: return names[2];
		
		case VAR_RIGHT_OF_YAXIS: return names[4];
		
		case VAR_AUTOMATIC: return names[3];
		
		default: return String.valueOf(getValue());
		}
	}
	
	public String toString()
	{
		return getName();
	}
}
