/*
 * Checks a password against an encryption dictionary and derives a 5-byte RC4 key, then hands out
 * per-object keys. The constructor routes dictionary entries by key number into locals and
 * requires one of them to equal 2. It then hashes the padded password with the owner bytes, a
 * length and the pdfDocumentIdObject bytes, and checks the result against the user bytes. If that
 * check fails it retries with key material recovered from the owner bytes, and it throws when both
 * attempts fail. computeKey later extends the stored m_key with object and generation numbers, and
 * one static Rc4Cipher and messages array serve every instance.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.GeneratorException;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PageContext2 extends EncryptionHandler
{
    private String m_password;
    /**
     * Holds the first five bytes of an MD5 digest, set by the constructor and read by computeKey,
     * so computeKey relies on construction having succeeded.
     */
    byte[] m_key;
    /**
     * Created once in the static block and shared by every instance.
     */
    private static Rc4Cipher cipher;

    private static final String [] messages;

    PageContext2(PdfDictionary pdfEncryptionDictionary,
                            String password,
                            PdfStringObject pdfDocumentIdObject)
            throws NoSuchAlgorithmException
    {
        m_password = password;

        int[] controlFlags = PdfDocument.getFlags();

        DictionaryEntry entry = null;
        PdfNumber unusedNumber = null;
        PdfNumber number = null;
        PdfNumber pdfLengthNumber = null;

        PdfStringObject pdfOwnerObject = null;
        PdfStringObject pdfUserObject = null;

        // Each entry goes by its key's number into a typed local. A value of another type makes
        // its cast throw, and a key that never appears leaves its local null.
        for (entry = pdfEncryptionDictionary.getEntries(); entry != null; )
        {
            // while control flags are set, each case falls through to the next
            switch (entry.getKey().getNumber())
            {
                case 211216860:
                    unusedNumber = (PdfNumber) entry.getValue();

                    if (controlFlags == null)
                    {
                        break;
                    }

                case 18:
                    number = (PdfNumber) entry.getValue();

                    if (controlFlags == null)
                    {
                        break;
                    }

                case 15:
                    pdfOwnerObject = (PdfStringObject) entry.getValue();

                    if (controlFlags == null)
                    {
                        break;
                    }

                case 21:
                    pdfUserObject = (PdfStringObject) entry.getValue();

                    if (controlFlags == null)
                    {
                        break;
                    }

                case 16:
                    pdfLengthNumber = (PdfNumber) entry.getValue();

                    break;
            }

            entry = entry.getNext();

            if (controlFlags != null)
            {
                break;
            }
        }

        // This number must be exactly 2; any other value aborts construction with messages[2].
        if (number.getIntValue() != 2)
        {
            throw new MergerException(messages[2]);
        }

        MessageDigest messageDigest = null;

        try
        {
            messageDigest =
                    MessageDigest.getInstance("MD5");
        }
        catch (NoSuchAlgorithmException nsae)
        {
            // A missing MD5 provider is reported as a GeneratorException whose text is messages[0]
            // followed by the original exception.
            throw new GeneratorException(messages[0] + nsae);
        }

        // the key from the password as the user's, else from the user's recovered from O by the owner's
        m_key = hashForObject(messageDigest,
                      padPassword(password),
                      pdfDocumentIdObject.getRawBytes(),
                      pdfOwnerObject.getRawBytes(),
                      pdfLengthNumber.getIntValue());

        // The user bytes must equal the padding run through the cipher under the candidate key; a
        // mismatch sends control to the fallback below.
        if (!equalBytes(pdfUserObject.getRawBytes(), padPassword(m_key)))
        {
            // In the fallback, bytes recovered from the owner entry replace the padded password as
            // the first hash input; the ID, owner bytes and length stay the same.
            byte[] userKey = deriveKey(messageDigest,
                                      padPassword(password),
                                      pdfOwnerObject.getRawBytes());

            m_key = hashForObject(messageDigest,
                                  userKey,
                                  pdfDocumentIdObject.getRawBytes(),
                                  pdfOwnerObject.getRawBytes(),
                                  pdfLengthNumber.getIntValue());
        }
        // Checked after either path; construction throws with messages[3] only if the key still
        // fails against the user bytes.
        if (!equalBytes(pdfUserObject.getRawBytes(), padPassword(m_key)))
        {
            throw new MergerException(messages[3]);
        }
    }

    /**
     * For example, v = 0x01020304 gives {0x04, 0x03, 0x02, 0x01}, because index 3 takes bits 24 to
     * 31 and index 0 takes bits 0 to 7. With non-null flags only index 3 is written.
     */
    private byte[] intToBytes(int v)
    {
        byte[] barray = new byte[4];
        int[] controlFlags = PdfDocument.getFlags();

        // lowest byte first
        for (int i = 3, s = 24; i >= 0; i--, s -= 8)
        {
            barray[i] = (byte) (v >> s & 0xFF);

            if (controlFlags != null)
            {
                break;
            }
        }

        return barray;
    }

    /**
     * Hashes the padded password and keeps the first five digest bytes as a cipher key. It returns
     * the owner bytes run through the cipher under that key, at the same length as the owner
     * bytes.
     */
    private byte[] deriveKey(MessageDigest messageDigest,
                                    byte[] paddedPassword,
                                    byte[] oBytes)
    {
        byte[] intermediaryKey = new byte[5];
        messageDigest.update(paddedPassword);

        System.arraycopy(messageDigest.digest(), 0, intermediaryKey, 0, 5);

        // run the cipher over a copy of the O bytes
        byte[] userKey = new byte[oBytes.length];
        System.arraycopy(oBytes, 0, userKey, 0, oBytes.length);
        cipher.decryptInPlace(userKey, intermediaryKey);

        return userKey;
    }

    /**
     * Builds the 84-byte MD5 input as 32 + 32 + 4 + 16: key material, owner bytes, the length as
     * four bytes, then the ID. The inputs must be at least 32, 32 and 16 bytes long or arraycopy
     * throws. Only the first 5 digest bytes are returned.
     */
    private byte[] hashForObject(MessageDigest messageDigest,
                                        byte[] intermediaryKey,
                                        byte[] docIdBytes,
                                        byte[] oBytes,
                                        int length)
    {
        byte[] hashedKey = new byte[5];

        byte[] buffer = new byte[84];

        System.arraycopy(intermediaryKey, 0, buffer, 0, 32);

        System.arraycopy(oBytes, 0, buffer, 32, 32);

        System.arraycopy(intToBytes(length), 0, buffer, 64, 4);

        System.arraycopy(docIdBytes, 0, buffer, 68, 16);

        messageDigest.update(buffer);

        System.arraycopy(messageDigest.digest(), 0, hashedKey, 0, 5);

        return hashedKey;
    }

    /**
     * Fills a 32-byte buffer with the padding bytes and runs the cipher over it, keyed by the
     * given bytes. The constructor also passes m_key here to build the value compared with the
     * user bytes.
     */
    private byte[] padPassword(byte[] password)
    {
        byte [] paddedPassword = new byte [32];
        System.arraycopy(getPaddingBytes(), 0, paddedPassword, 0, getPaddingBytes().length);
        cipher.decryptInPlace(paddedPassword, password);

        return paddedPassword;
    }

    /**
     * XORs each char with a mask chosen by its position modulo 7 and with the caller's key, then
     * interns the result; chars is changed in place.
     */
    private static String decodeString12( int key, char[] chars )
    {
        for ( int i = 0, n = chars.length; i<n; i++ )
        {
            int mask;
            switch (i % 7)
            {
                case 0:
                    mask = 64;
                    break;
                case 1:
                    mask = 155;
                    break;
                case 2:
                    mask = 29;
                    break;
                case 3:
                    mask = 195;
                    break;
                case 4:
                    mask = 24;
                    break;
                case 5:
                    mask = 13;
                    break;
                default:
                    mask = 100;
                    break;
            }
            chars[i] = (char) (mask ^ key ^ chars[i]);
        }
        return new String(chars).intern();
    }

    static {
        // Fills decoded in two passes, each reading a sequence of length-prefixed chunks with its
        // own XOR key. The second pass writes from the slot after the first pass's last one.
        int secondPosition = -1;
        String[] decoded = new String[4];
        int index = 0;
        int length = "".length();
        char chunkLength = '!';
        int position = -1;
        int nextIndex = index;

        // each chunk is prefixed by its length
        while (length > 0)
        {
            // start skips the length character so only the chunk body is decoded; position then
            // lands on the next length character.
            int start = position + 1;
            String value = decodeString12( 160, toDecodedChars(""
                    .substring(start, start + chunkLength)) );
            nextIndex = index + 1;
            decoded[index] = value;
            position = chunkLength + start;
            if (position >= length)
            {
                break;
            }
            chunkLength = ""
                    .charAt(position);
            index = nextIndex;
        }

        int secondLength = "".length();
        char secondChunkLength = '0';
        while (secondLength > 0)
        {
            secondPosition++;
            String value = decodeString12( 194, toDecodedChars(""
                    .substring(secondPosition, secondPosition + secondChunkLength)) );
            int followingIndex = nextIndex + 1;
            decoded[nextIndex] = value;
            secondPosition += secondChunkLength;
            if (secondPosition >= secondLength)
            {
                break;
            }
            secondChunkLength = ""
                    .charAt(secondPosition);
            nextIndex = followingIndex;
        }

		messages = decoded;
		cipher = new Rc4Cipher();
    }

    @Override
    SecurityInfo getSecurityInfo()
    {
        return SecurityInfo.RC440;
    }

    /**
     * Strings shorter than two characters have their first char XORed with 100; longer ones pass
     * through unchanged as chars.
     */
    private static char[] toDecodedChars(String string) {
    	char[] chars = string.toCharArray();
    	if ( chars.length < 2 )
    		chars[0] ^= 100;
    	return chars;
    }
    
    /**
     * Gets a fresh MessageDigest for each call. Bytes 0 to 4 hold m_key, 5 to 7 the low three
     * bytes of the object number, and 8 to 9 the low two bytes of the generation. For example,
     * object 7 and generation 0 give 07 00 00, then 00 00. The first ten digest bytes overwrite
     * the array, which is returned.
     */
    @Override
    public byte[] computeKey(int a_objectNumber, int a_generation)
    {
        MessageDigest messageDigest = null;

        try
        {
            messageDigest = MessageDigest.getInstance("MD5");
        }
        catch (NoSuchAlgorithmException nsae)
        {
            throw new GeneratorException(messages[0] +
                                               nsae);
        }

        byte[] keyExtended = new byte[10];

        // pad object number and generation at the end of the key
        System.arraycopy(m_key, 0, keyExtended, 0, m_key.length);

        byte[] bytes = intToBytes(a_objectNumber);
        System.arraycopy(bytes, 0, keyExtended, 5, 3);

        bytes = intToBytes(a_generation);
        System.arraycopy(bytes, 0, keyExtended, 8, 2);

        messageDigest.update(keyExtended);

        System.arraycopy(messageDigest.digest(), 0, keyExtended, 0, 10);

        return keyExtended;
    }
}
