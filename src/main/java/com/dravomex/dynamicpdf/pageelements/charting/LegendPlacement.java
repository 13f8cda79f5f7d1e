package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Enums;

/** Contains values for legend placements in a chart. */
public class LegendPlacement extends Enums
{
		public static final int VAR_TOP_CENTER=
			0;
		public static final int VAR_TOP_RIGHT=
			1;
		public static final int VAR_TOP_LEFT=
			2;
		public static final int VAR_LEFT_CENTER=
			3;
		public static final int VAR_RIGHT_CENTER=
			4;
		public static final int VAR_BOTTOM_CENTER=
			5;
		public static final int VAR_BOTTOM_LEFT=
			6;
		public static final int VAR_BOTTOM_RIGHT=
			7;

		private static final String[] names;

		static
		{
			// Element names are decoded from two packed strings; each part is preceded by its length.
			String[] decoded = new String[8];
			int firstLength = "".length();
			char partLength = '\n';
			int position = -1;
			int index = 0;
			int nextIndex = index;
			while (firstLength > 0)
			{
				int start = position + 1;
				String name = decodeName(250,
					toKeyChars("".substring(start, start + partLength)));
				nextIndex = index + 1;
				decoded[index] = name;
				position = partLength + start;
				if (position >= firstLength)
				{
					break;
				}
				partLength = "".charAt(position);
				index = nextIndex;
			}
			int secondLength = "".length();
			char secondPartLength = '\t';
			int secondPosition = -1;
			while (secondLength > 0)
			{
				secondPosition++;
				String name = decodeName(27,
					toKeyChars("".substring(secondPosition, secondPosition + secondPartLength)));
				int followingIndex = nextIndex + 1;
				decoded[nextIndex] = name;
				secondPosition += secondPartLength;
				if (secondPosition >= secondLength)
				{
					break;
				}
				secondPartLength = "".charAt(secondPosition);
				nextIndex = followingIndex;
			}
			names = decoded;
		}

		/** Locates the legend at the top center of the chart. */
		public static final LegendPlacement TOP_CENTER=
			new LegendPlacement(
				VAR_TOP_CENTER);

		/** Locates the legend at the top right of the chart. */
		public static final LegendPlacement TOP_RIGHT=
			new LegendPlacement(
				VAR_TOP_RIGHT);

		/** Locates the legend at the top left of the chart. */
		public static final LegendPlacement TOP_LEFT=
			new LegendPlacement(
				VAR_TOP_LEFT);

		/** Locates the legend at the left-center of the chart. */
		public static final LegendPlacement LEFT_CENTER=
			new LegendPlacement(
				VAR_LEFT_CENTER);

		/** Locates the legend at the right-center of the chart. */
		public static final LegendPlacement RIGHT_CENTER=
			new LegendPlacement(
				VAR_RIGHT_CENTER);

		/** Locates the legend at the bottom center of the chart. */
		public static final LegendPlacement BOTTOM_CENTER=
			new LegendPlacement(
				VAR_BOTTOM_CENTER);

		/** Locates the legend at the bottom left of the chart. */
		public static final LegendPlacement BOTTOM_LEFT=
			new LegendPlacement(
				VAR_BOTTOM_LEFT);

		/** Locates the legend at the bottom right of the chart. */
		public static final LegendPlacement BOTTOM_RIGHT=
			new LegendPlacement(
				VAR_BOTTOM_RIGHT);

		/** Initializes a new instance of the class.
		    @param value The value of the new instance. */
		private LegendPlacement(int value)
		{
			super(value);
		}

		/** Returns a name for the enumeration element.
		    @return A name for the element. */
		public String getName()
		{
			String loWho=
				Integer
					.toString(
						getValue());
			switch ( getValue() )
			{
				case VAR_TOP_CENTER:
				{
					loWho=names[6];
					break;
				}
				case VAR_TOP_RIGHT:
				{
					loWho=names[1];
					break;
				}
				case VAR_TOP_LEFT:
				{
					loWho=names[7];
					break;
				}
				case VAR_LEFT_CENTER:
				{
					loWho=names[4];
					break;
				}
				case VAR_RIGHT_CENTER:
				{
					loWho=names[3];
					break;
				}
				case VAR_BOTTOM_CENTER:
				{
					loWho=names[5];
					break;
				}
				case VAR_BOTTOM_LEFT:
				{
					loWho=names[0];
					break;
				}
				case VAR_BOTTOM_RIGHT:
				{
					loWho=names[2];
					break;
				}
			}
			return loWho;
		}

		/** Indicates whether the obj parameter is a LegendPlacement object.
		    Overrides the default equals behavior for the class.
		    @param obj The object to compare to the current element.
		    @return true if the obj parameter is a LegendPlacement with the same value as the current object. */
		public boolean equals(Object obj)
		{
			return ( obj instanceof LegendPlacement &&
						 ( ((LegendPlacement)obj).getValue() == getValue() ) );
		}


		/** Returns a <see cref="String"/> that represents the current <see cref="Object"/>.
		    Overrides the default toString behavior for the class.
		    @return A <see cref="String"/> that represents the current <see cref="Object"/>. */
		public String toString()
		{
			return getName();
		}


		private static String decodeName ( int offset, char[] buffer )
		{
			for(int i=0, l=buffer.length; i < l; i++)
			{
				int key=0;
				    switch (i%7)
				    { 
				      case 0: key=107; break;
				      case 1: key=73; break;
				      case 2: key=244; break;
				      case 3: key=56; break;
				      case 4: key=241; break;
				      case 5: key=241; break;
				      default: key=90; break;
				    }

				buffer[i]= ( (char)( offset ^ buffer[i] ^ key ) );
			}
			return (new String(buffer)).intern();
		}

		private static char[] toKeyChars ( String s )
		{
			char[] lvResult =
				s.toCharArray();
			if ( lvResult.length < 2 )
				lvResult[ 0 ] ^= 0x5a;

			return lvResult;
		}
}
