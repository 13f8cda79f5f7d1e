/*
 * Builds one CMS SignerInfo as DER bytes. encode joins, in order, version 1, a SEQUENCE of the
 * certificate's issuer name and serial number, the SHA-256 digest AlgorithmIdentifier, the RSA
 * AlgorithmIdentifier and the signature as an OCTET STRING. When setExtra gave bytes, they follow
 * under context tag [1], and the whole is wrapped in a SEQUENCE. The SHA256withRSA signature over
 * signedContent is made on the first encode call and kept in signature, so a later call after
 * setExtra reuses that value instead of signing again.
 */
package com.dravomex.dynamicpdf;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.X509Certificate;

class SignatureBlock
{
	private byte[] extra;
	private byte[] signature;
	private byte[] signedContent;
	/**
	 * Holds the signer's own certificate from certificate.getCertificate(); its issuer and serial
	 * number identify the signer.
	 */
	private X509Certificate issuerCertificate;
	private Certificate certificate;
	PrivateKey privateKey;

	public SignatureBlock(Certificate certificate, byte[] signedContent)
	{
		issuerCertificate = certificate.getCertificate();
		this.signedContent = signedContent;
		this.certificate = certificate;
	}

	/**
	 * XORs each char with the key and with a mask that cycles through seven values by position,
	 * writes the result back into the given array, and returns it as an interned string.
	 */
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
					mask = 48;
					break;
				case 1:
					mask = 218;
					break;
				case 2:
					mask = 14;
					break;
				case 3:
					mask = 77;
					break;
				case 4:
					mask = 176;
					break;
				case 5:
					mask = 129;
					break;
				default:
					mask = 245;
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
			chars[0] ^= 0xf5;
		}
		return chars;
	}

	/**
	 * Appends a DER NULL (05 00) as the AlgorithmIdentifier parameters, so an 11-byte OID encoding
	 * becomes 13 bytes before the caller wraps it in a SEQUENCE.
	 */
	private byte[] appendNullParameters(byte[] b)
	{
		byte[] n = new byte[b.length + 2];

		System.arraycopy(b, 0, n, 0, b.length);

		n[n.length - 2] = 5;
		n[n.length - 1] = 0;

		return n;
	}

	/**
	 * Returns the issuer Name DER followed by the serial number as a DER INTEGER, with no wrapper;
	 * encode adds the enclosing SEQUENCE. BigInteger.toByteArray gives minimal two's-complement
	 * bytes, with a leading zero when the top bit is set, which is the form an INTEGER body needs.
	 */
	private byte[] getIssuerAndSerial()
	{
		byte[] rc = null;

		byte[] issuer = issuerCertificate.getIssuerX500Principal().getEncoded();
		byte[] serialNumber = issuerCertificate.getSerialNumber().toByteArray();

		DerInteger derInteger = new DerInteger();

		serialNumber = derInteger.encode(serialNumber);

		rc = new byte[issuer.length + serialNumber.length];

		System.arraycopy(issuer, 0, rc, 0, issuer.length);
		System.arraycopy(serialNumber, 0, rc, issuer.length, serialNumber.length);

		return rc;
	}

	private static final String[] strings;

	/**
	 * Splits each literal into chunks. The first chunk length is fixed, and the char right after
	 * each chunk gives the length of the next one; each chunk goes through toChars and unscramble
	 * into the next slot of decoded.
	 */
	static
	{
		String[] decoded = new String[6];
		int count = 0;
		int length = ""
				.length();
		char chunkLength = '\u0014';
		int pos = -1;
		while (length > 0)
		{
			int start = pos + 1;
			decoded[count++] = unscramble(228,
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
		int secondLength = ""
				.length();
		char secondChunkLength = '\u001d';
		int secondPos = -1;
		while (secondLength > 0)
		{
			int start = secondPos + 1;
			decoded[count++] = unscramble(107,
					toChars(""
					.substring(start, start + secondChunkLength)));
			secondPos = start + secondChunkLength;
			if (secondPos >= secondLength)
			{
				break;
			}
			secondChunkLength = ""
					.charAt(secondPos);
		}
		strings = decoded;
	}

	byte[] encode() throws InvalidKeyException
	{
		String digestAlgorithOid = "2.16.840.1.101.3.4.2.1";
		String[] s = TamperCheck.getStrings();
		String digestOid = "1.2.840.113549.1.1.1";
		DerInteger derInteger = new DerInteger();
		byte[] version = derInteger.encode(1);
		byte[] signerSerial = getIssuerAndSerial();
		DerSequence derSequence = new DerSequence();
		signerSerial = derSequence.encode(signerSerial);
		OidEncoder oidEncoder = new OidEncoder();
		byte[] digestAlgorithm = oidEncoder.encode(digestAlgorithOid);
		digestAlgorithm = derSequence.encode(appendNullParameters(digestAlgorithm));
		byte[] digest = oidEncoder.encode(digestOid);
		digest = derSequence.encode(appendNullParameters(digest));
		DerOctetString derOctetString = new DerOctetString();
		byte[] encryptedDigest = null;

		try
		{
			if (signature == null)
			{
				Signature sig = Signature.getInstance("SHA256withRSA");

				sig.initSign(certificate.getPrivateKey());

				sig.update(signedContent);

				signature = sig.sign();
			}

			encryptedDigest = derOctetString.encode(signature);
		}
		catch (InvalidKeyException e)
		{
			// Each checked signing failure becomes a GeneratorException whose message is a stored
			// text followed by the cause.
			throw new GeneratorException(strings[3] + e);
		}
		catch (SignatureException e)
		{
			throw new GeneratorException(strings[4] + e);
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new GeneratorException(strings[5] + e);
		}
		byte[] extraTLV = null;

		int totalSigBlockLength;
		// The extra bytes are wrapped with tag 0xA1 (161, context [1], constructed) and counted in
		// the total; without them the SignerInfo ends at the signature.
		if (extra != null)
		{
			LengthReader len = new LengthReader();

			extraTLV = len.encodeTlv((byte) 161, extra);

			totalSigBlockLength = version.length + signerSerial.length + digestAlgorithm.length + digest.length
					+ encryptedDigest.length + extraTLV.length;
		}
		else
		{
			totalSigBlockLength = version.length + signerSerial.length + digestAlgorithm.length + digest.length
					+ encryptedDigest.length;
		}

		byte[] sigSignerInfo = new byte[totalSigBlockLength];

		int offset = 0;

		// The copy order fixes the field order of the SignerInfo, and offset tracks the next free
		// byte.
		System.arraycopy(version, 0, sigSignerInfo, offset, version.length);
		offset += version.length;

		System.arraycopy(signerSerial, 0, sigSignerInfo, offset, signerSerial.length);
		offset += signerSerial.length;

		System.arraycopy(digestAlgorithm, 0, sigSignerInfo, offset, digestAlgorithm.length);
		offset += digestAlgorithm.length;

		System.arraycopy(digest, 0, sigSignerInfo, offset, digest.length);
		offset += digest.length;

		System.arraycopy(encryptedDigest, 0, sigSignerInfo, offset, encryptedDigest.length);
		offset += encryptedDigest.length;

		if (extra != null)
		{
			if (extraTLV != null)
				System.arraycopy(extraTLV, 0, sigSignerInfo, offset, extraTLV.length);
		}

		byte[] zrc = derSequence.encode(sigSignerInfo);

		if (s == null)
			Resource.setMode(Resource.getDefaultOffset() + 1);

		return zrc;
	}

	void setExtra(byte[] value)
	{
		extra = value;
	}

	byte[] getSignature()
	{
		return signature;
	}
}
