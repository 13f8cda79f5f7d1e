/*
 * Reads and writes a named byte payload in DER form. readEntries walks tag-length-value items from
 * a stream, keeping an OCTET STRING (tag 4) as data and decoding a SEQUENCE (tag 48) through
 * EncodedName as the name. encode writes the name's encoding, then the data as an OCTET STRING,
 * and wraps both in one SEQUENCE.
 */
package com.dravomex.dynamicpdf;

import java.io.IOException;
import java.io.InputStream;

class EncodedEntry
{

	EncodedEntry()
	{
	}

	EncodedEntry(String name, byte[] data)
	{
		this.name = name;
		this.data = data;
	}

	private String name;

	private byte[] data;

	private static IOException passThrough(IOException e)
	{
		return e;
	}

	void readEntries(InputStream in, int count)
	{
		String[] s = TamperCheck.getStrings();

		try
		{
			while (count > 0)
			{
				int tag = in.read();

				// A tag of 0, or -1 at end of stream, stops reading.
				if (tag > 0)
				{
					int len = LengthReader.readLength(in);

					// count drops by the value length plus one tag byte and one length byte.
					count -= len + 2;

					if (tag == 4)
					{
						try
						{
							data = new byte[len];
							in.read(data, 0, len);
						}
						catch (IOException oe)
						{
							throw passThrough(oe);
						}

						if (s != null)
							continue;
					}

					if (tag == 48)
					{
						EncodedName r = new EncodedName();

						r.read(in);

						name = r.getName();

						if (s == null)
							return;
					}
				}
				else
				{
					return;
				}
			}
		}

		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	byte[] encode()
	{
		byte[] r = (new EncodedName(name)).encode();

		byte[] s = (new DerOctetString()).encode(data);

		byte[] d = new byte[r.length + s.length];

		System.arraycopy(r, 0, d, 0, r.length);
		System.arraycopy(s, 0, d, r.length, s.length);

		return DerSequence.encode(d);
	}

	byte[] getData()
	{
		return data;
	}

	String getName()
	{
		return name;
	}
}
