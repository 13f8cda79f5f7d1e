/*
 * Builds a CMS SignedData body whose content is detached, and parses one from a stream. encode
 * joins version 1, a SET holding the SHA-256 AlgorithmIdentifier, a content info that carries only
 * the data OID, the certificate under context tag [0] and a SET of SignerInfos from
 * SignatureBlock, then wraps them in a SEQUENCE. parse walks the outer SEQUENCE and hands the
 * first [0] element inside it to AttributeSet, which getAttributes then returns. setExtra must be
 * called before encode for its bytes to reach the SignerInfo.
 */
package com.dravomex.dynamicpdf;

import java.io.IOException;
import java.io.InputStream;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

class SignatureDictionary
{
	private byte[] extra = null;
	private byte[] encodedCertificate;

	private Certificate certificate;
	private SignatureBlock signer;
	private X509Certificate x509Certificate;
	private AttributeSet attributes = null;
	private byte[] content;

	SignatureDictionary()
	{
	}

	/**
	 * The SignatureBlock is built here with the same certificate and content, so encode works on
	 * this one signer.
	 */
	public SignatureDictionary(Certificate certificate, byte[] content)
	{
		this.certificate = certificate;
		this.content = content;
		this.x509Certificate = certificate.getCertificate();
		signer = new SignatureBlock(this.certificate, content);
	}

	private static String unscramble(int key, char[] chars)
	{
		int length = chars.length;
		for (int index = 0; index < length; index++)
		{
			char ch = chars[index];
			int mask;
			switch (index % 7)
			{
				case 0:
					mask = 123;
					break;
				case 1:
					mask = 136;
					break;
				case 2:
					mask = 135;
					break;
				case 3:
					mask = 6;
					break;
				case 4:
					mask = 77;
					break;
				case 5:
					mask = 195;
					break;
				default:
					mask = 30;
					break;
			}
			chars[index] = (char) (mask ^ key ^ ch);
		}
		return new String(chars).intern();
	}

	private static char[] toChars(String text)
	{
		char[] chars = text.toCharArray();
		if (chars.length < 2)
		{
			chars[0] ^= 0x1e;
		}
		return chars;
	}

	private static Exception passThrough(Exception e)
	{
		return e;
	}

	void parse(InputStream in) throws Exception
	{
		String[] s = TamperCheck.getStrings();

		try
		{
			outer: while (true)
			{
				int tag = in.read();

				// A tag of 0, or -1 at end of stream, ends parsing; for any other tag LengthReader
				// reads the length that follows.
				if (tag > 0)
				{
					int len = LengthReader.readLength(in);

					if (tag == 48)
					{
						// Inside a SEQUENCE the elements are read one by one. An inner tag of 0 or
						// -1 goes back to the outer loop, whose next read then decides whether to
						// stop.
						while (true)
						{
							tag = in.read();

							if (tag > 0)
							{
								int innerLen = LengthReader.readLength(in);

								try
								{
									// the first [0] is the time-stamp info; a later one holds the certificates
									if (tag == 160 && attributes == null)
									{
										attributes = new AttributeSet();

										attributes.read(in);

										if (s != null)
											continue;
									}

									// Elements other than the first [0] are skipped by reading
									// their value into a throwaway buffer.
									in.read(new byte[innerLen], 0, innerLen);
								}
								catch (IOException e)
								{
									throw passThrough(e);
								}

								if (s == null)
									break;
							}
							else
							{
								continue outer;
							}
						}
					}

					in.read(new byte[len], 0, len);

					if (s == null)
						return;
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

	private byte[] appendNullParameters(byte[] b)
	{
		byte[] r = new byte[b.length + 2];

		System.arraycopy(b, 0, r, 0, b.length);

		r[r.length - 2] = 5;
		r[r.length - 1] = 0;

		return r;
	}

	private static final String[] strings;

	static
	{
		String[] decoded = new String[2];
		int count = 0;
		int length = ""
				.length();
		int pos = -1;
		char chunkLength = '\u0014';
		while (length > 0)
		{
			int start = pos + 1;
			decoded[count++] = unscramble(117,
					toChars(""
					.substring(start, start + chunkLength)));
			pos = chunkLength + start;
			if (pos >= length)
			{
				break;
			}
			chunkLength = ""
					.charAt(pos);
		}
		strings = decoded;
	}

	byte[] encode() throws Exception
	{
		String digestAlgorithOid = "2.16.840.1.101.3.4.2.1";

		// This is the id-data OID. The content info holds only this OID, so the signed bytes are
		// not embedded.
		String digestOid = "1.2.840.113549.1.7.1";

		DerSet derSet = new DerSet();
		DerInteger derInteger = new DerInteger();

		TamperCheck.getStrings();

		byte[] version = derInteger.encode(1);

		try
		{
			encodedCertificate = x509Certificate.getEncoded();
		}
		catch (CertificateEncodingException e)
		{
			e.printStackTrace();
		}

		LengthReader tlv = new LengthReader();
		OidEncoder oid = new OidEncoder();

		DerSequence derSequence = new DerSequence();

		byte[] digestAlgorithm = oid.encode(digestAlgorithOid);

		digestAlgorithm = derSequence.encode(appendNullParameters(digestAlgorithm));

		// digestAlgorithms must be a SET even with one entry, so the SEQUENCE is wrapped once
		// more.
		digestAlgorithm = derSet.encode(digestAlgorithm);

		byte[] digest = oid.encode(digestOid);

		digest = derSequence.encode(digest);
		// Tag 0xA0 (160) is context [0], constructed: the certificates field, holding the raw
		// X.509 encoding.
		byte[] certificateTLV = tlv.encodeTlv((byte) 160, encodedCertificate);
		// This first encode call also computes and caches the signature in SignatureBlock, so the
		// second call below reuses it.
		byte[] signerInfo = signer.encode();
		byte[] extraSignerInfo = null;

		if (extra != null)
		{
			signer.setExtra(extra);

			extraSignerInfo = signer.encode();
			// the signer info with the time stamp takes the place of the one without it
			signerInfo = new byte[0];
		}

		byte[] signerInfoSet = null;

		if (extra != null)
		{
			// With extra set, signerInfo is empty, so the SET holds only the SignerInfo that
			// carries the extra bytes.
			signerInfoSet = new byte[signerInfo.length + extraSignerInfo.length];
		}
		else
		{
			signerInfoSet = new byte[signerInfo.length];
		}

		System.arraycopy(signerInfo, 0, signerInfoSet, 0, signerInfo.length);

		if (extra != null)
			System.arraycopy(extraSignerInfo, 0, signerInfoSet, signerInfo.length, extraSignerInfo.length);

		byte[] sigSignerInfoSetArr = derSet.encode(signerInfoSet);
		// The buffer is sized from the five parts, which are copied in SignedData order.
		byte[] signatureDictionary = new byte[version.length + digestAlgorithm.length + digest.length
				+ certificateTLV.length + sigSignerInfoSetArr.length];
		System.arraycopy(version, 0, signatureDictionary, 0, version.length);
		int offset = 0 + version.length;

		System.arraycopy(digestAlgorithm, 0, signatureDictionary, offset, digestAlgorithm.length);
		offset += digestAlgorithm.length;

		System.arraycopy(digest, 0, signatureDictionary, offset, digest.length);
		offset += digest.length;

		System.arraycopy(certificateTLV, 0, signatureDictionary, offset, certificateTLV.length);
		offset += certificateTLV.length;

		System.arraycopy(sigSignerInfoSetArr, 0, signatureDictionary, offset, sigSignerInfoSetArr.length);

		signatureDictionary = derSequence.encode(signatureDictionary);

		if (Resource.getDefaultOffset() != 0)
			TamperCheck.setStrings(new String[5]);

		return signatureDictionary;
	}

	SignatureBlock getSigner()
	{
		return signer;
	}

	void setExtra(byte[] value)
	{
		extra = value;
	}

	AttributeSet getAttributes()
	{
		return attributes;
	}
}
