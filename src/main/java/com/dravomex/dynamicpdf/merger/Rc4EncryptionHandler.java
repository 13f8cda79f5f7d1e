package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Rc4EncryptionHandler extends EncryptionHandler
{
    // Encrypt metadata in RC4 mode. Default is true
    boolean encryptMetadata = true;

    private byte[] key;
    private int keyLength;
    private static Rc4Cipher cipher = new Rc4Cipher();

    /**
     * Overridden to return SecurityInfo.RC4128.
     * 
     * @return Returns a SecurityInfo.
     */
    @Override
    SecurityInfo getSecurityInfo()
    {
        return SecurityInfo.RC4128;
    }

    /**
     * Computes the decryption key.
     * 
     * @param EncryptEntry
     *            The encrypt entry in the PdfDocument's trailer object.
     * @param IdEntry
     *            The id entry in the PdfDocument's trailer object.
     * @param openPassword
     *            The password to open the document with.
     */
    Rc4EncryptionHandler(PdfDictionary EncryptEntry, String openPassword,
            PdfStringObject IdEntry) throws Exception
    {
        int[] flags = PdfDocument.getFlags();

        PdfNumber PEntry = null;
        PdfNumber LengthEntry = null, REntry = null;
        PdfStringObject OEntry = null, UEntry = null;

        for (DictionaryEntry de = EncryptEntry.getEntries(); de != null; de = de
                .getNext())
        {
            // entries fall through to the following ones while the document
            // flags are set
            switch (de.getKey().getNumber())
            {
            case 211216860: // Length
                LengthEntry = (PdfNumber) de.getValue();
                if (flags == null)
                    break;
            case 18: // R
                REntry = (PdfNumber) de.getValue();
                if (flags == null)
                    break;
            case 15: // O
                OEntry = (PdfStringObject) de.getValue();
                if (flags == null)
                    break;
            case 21: // U
                UEntry = (PdfStringObject) de.getValue();
                if (flags == null)
                    break;
            case 16: // P
                PEntry = (PdfNumber) de.getValue();
                if (flags == null)
                    break;
            case 351860972: // EncryptMetadata
                encryptMetadata = ((PdfBoolean) de.getValue()).getValue();
                break;
            }
            if (flags != null)
                break;
        }

        try
        {
            int rEntry = REntry.getIntValue();

            if (rEntry == 3 || REntry.getIntValue() == 4)
            {
                if (REntry.getIntValue() == 3)
                {
                    encryptMetadata = true;
                }
            }
            else
            {
                throw new MergerException(messages[2]);
            }

            // key length in bytes
            keyLength = LengthEntry.getIntValue() / 8;
            if (keyLength < 5 || keyLength > 16)
            {
                throw new MergerException(messages[2]);
            }

            MessageDigest md5 = null;
            try
            {
                md5 = MessageDigest.getInstance("MD5");
            }
            catch (NoSuchAlgorithmException e)
            {
                throw new GeneratorException(messages[1] + e);
            }

            key = computeFileKey(md5, padPassword(openPassword), IdEntry
                    .getRawBytes(), OEntry.getRawBytes(), PEntry.getIntValue());
            boolean verified = verifyUserKey(UEntry.getRawBytes(),
                    computeUserKey(md5, IdEntry.getRawBytes(), this.key));

            if (!verified)
            {
                // recover the padded user password from the O entry
                byte[] userPassword = computeOwnerKey(md5, padPassword(openPassword),
                        OEntry.getRawBytes());
                key = computeFileKey(md5, userPassword, IdEntry.getRawBytes(),
                        OEntry.getRawBytes(), PEntry.getIntValue());
                verified = verifyUserKey(UEntry.getRawBytes(),
                        computeUserKey(md5, IdEntry.getRawBytes(), this.key));
            }

            if (!verified)
                throw new MergerException(messages[3]);

            if (Resource.getMode() == 0)
                PdfDocument.setFlags(new int[5]);
        }
        catch (Exception e)
        {
            throw unwrapException(e);
        }
    }

    private byte[] intToBytes(int input)
    {
        byte[] bytes = new byte[4];
        int ind = 3;
        int[] flags = PdfDocument.getFlags();
        int bits = 24;
        while (ind >= 0)
        {
            bytes[ind] = (byte) ((input >> bits) & 0xff);
            ind--;
            bits -= 8;
            if (flags != null)
                break;
        }

        return bytes;
    }

    /**
     * This method decrypts the O entry with the owner password and returns
     * the padded user password.
     */
    private byte[] computeOwnerKey(MessageDigest md5, byte[] padOwnerPassword,
            byte[] OEntry)
    {
        while (true)
        {
            // 1 - create byte array of the regular or padded owner password
            // 2 - create an MD5 has of the byte array from step 1.
            md5.update(padOwnerPassword);
            int[] flags = PdfDocument.getFlags();
            byte[] digest = md5.digest();
            // 3 - re-create 50 more hashes from the byte array.
            int fiftyTimes = 0;
            while (true)
            {
                digest = md5.digest(digest);
                fiftyTimes++;
                if (flags == null)
                {
                    if (fiftyTimes < 50)
                        continue;
                }
                break;
            }
            // create byte array of the length of the key length. copy the key
            // into this byte array above starting at 0.
            byte[] out1 = new byte[keyLength];
            System.arraycopy(digest, 0, out1, 0, keyLength);

            // copy the O entry to a new byte array
            byte[] O = new byte[32];
            System.arraycopy(OEntry, 0, O, 0, OEntry.length);

            int out2Number = 19;
            while (true)
            {
                // xor the input data against each byte of the out2 value
                byte[] out2 = xorWithByte(out1, (byte) out2Number);
                // decrypt the data with the xored key. After the final
                // iteration, this is the result - the padded user password
                cipher.decryptInPlace(O, out2);
                out2Number--;
                if (flags == null)
                {
                    if (out2Number >= 0)
                        continue;
                }
                break;
            }
            return O;
        }
    }

    /**
     * This method computes the file decryption key. Returns a byte array
     * containing the decryption key.
     */
    private byte[] computeFileKey(MessageDigest md5, byte[] padUserPassword,
            byte[] IdBytes, byte[] OEntry, int permEntry)
            throws Exception
    {
        int[] flags = PdfDocument.getFlags();
        byte[] out5 = new byte[keyLength];
        
        byte[] hashParts;

        if (!encryptMetadata)
        {
            // room for the trailing 0xFFFFFFFF
            hashParts = new byte[72 + IdBytes.length];
            if (flags != null)
                hashParts = new byte[68 + IdBytes.length];
        }
        else
        {
            hashParts = new byte[68 + IdBytes.length];
        }

        try
        {
            System.arraycopy(padUserPassword, 0, hashParts, 0, 32);
            System.arraycopy(OEntry, 0, hashParts, 32, 32);
            System.arraycopy(intToBytes(permEntry), 0, hashParts, 64, 4);
            System.arraycopy(IdBytes, 0, hashParts, 68, IdBytes.length);
            if (!encryptMetadata)
            {
                System.arraycopy(
                        new byte[] { (byte) 255, (byte) 255, (byte) 255, (byte) 255 },
                        0, hashParts, 68 + IdBytes.length, 4);
            }
        }
        catch (MergerException e)
        {
            throw unwrapException(e);
        }

        // pass the input to MD5.
        md5.update(hashParts);

        byte[] D = md5.digest();

        int out2Number = 0;
        while (true)
        {
            // each pass hashes the first key-length bytes of the last
            md5.update(D, 0, keyLength);
            D = md5.digest();
            out2Number++;
            if (flags == null)
            {
                if (out2Number < 50)
                    continue;
            }
            break;
        }

        System.arraycopy(D, 0, out5, 0, out5.length);

        return out5;
    }

    /**
     * This method XORs data with a byte and returns the result.
     */
    private byte[] xorWithByte(byte[] data, byte b)
    {
        byte[] output = new byte[data.length];
        int[] flags = PdfDocument.getFlags();
        // Copy the input data
        System.arraycopy(data, 0, output, 0, data.length);
        // Perform the actual XOR
        for (int index = 0; index < data.length; index++)
        {
            output[index] = (byte) (output[index] ^ b);
            if (flags != null)
                break;
        }
        return output;
    }

    private static Exception unwrapException(Exception e)
    {
        return e;
    }

    private static String rc4decrypt(int key, char[] chars)
    {
        for (int index = 0; index < chars.length; index++)
        {
            int mask;
            switch (index % 7)
            {
            case 0:
                mask = 23;
                break;
            case 1:
                mask = 136;
                break;
            case 2:
                mask = 193;
                break;
            case 3:
                mask = 220;
                break;
            case 4:
                mask = 77;
                break;
            case 5:
                mask = 146;
                break;
            default:
                mask = 159;
                break;
            }
            chars[index] = (char) (mask ^ key ^ chars[index]);
        }
        return new String(chars).intern();
    }

    /**
     * This method computes the user key. Returns the user key as an array of
     * bytes.
     */
    private byte[] computeUserKey(MessageDigest md5,
        byte[] IdBytes, byte[] key)
    {
        byte[] U = new byte[32];
        // - combine the passed in byte array with the padded bytes and
        // update the MD5 hash.
        byte[] input = new byte[32 + IdBytes.length];
        System.arraycopy(getPaddingBytes(), 0, input, 0, getPaddingBytes().length);
        System.arraycopy(IdBytes, 0, input, 32, IdBytes.length);
        md5.update(input);
        byte[] digest = md5.digest();
        int[] flags = PdfDocument.getFlags();
        // - encrypt the MD5 hash with the passed in key.
        cipher.decryptInPlace(digest, key);
        // - Keep encrypting the previous iteration of the byte array
        // using RC4 with the key XORed against each byte:
        // w/ successive values from 1 to 19 (inclusive). This result
        // is the user key

        int transformNumber = 1;
        while (true)
        {
            byte[] transform = xorWithByte(key, (byte) transformNumber);
            cipher.decryptInPlace(digest, transform);
            transformNumber++;
            if (flags == null)
            {
                if (transformNumber < 20)
                    continue;
            }
            break;
        }
        System.arraycopy(digest, 0, U, 0, 16);

        System.arraycopy(getPaddingBytes(), 0, U, 16, 16);
        return U;
    }

    private static char[] toXoredChars(String s)
    {
        char[] result = s.toCharArray();

        if (result.length == 1)
            result[0] ^= (char) 0x9f;

        return result;
    }

    private static final String[] messages;
    static
    {
        // The strings are stored as chunks, each one followed by the length
        // of the next chunk.
        String[] decoded = new String[4];
        int count = 0;

        String packed = "";
        int chunkLength = 3;
        int pos = 0;
        while (packed.length() > 0)
        {
            decoded[count++] = rc4decrypt(114,
                    toXoredChars(packed.substring(pos, pos + chunkLength)));
            pos += chunkLength;
            if (pos >= packed.length())
                break;
            chunkLength = packed.charAt(pos);
            pos++;
        }

        packed = "";
        chunkLength = 48;
        pos = 0;
        while (packed.length() > 0)
        {
            decoded[count++] = rc4decrypt(37,
                    toXoredChars(packed.substring(pos, pos + chunkLength)));
            pos += chunkLength;
            if (pos >= packed.length())
                break;
            chunkLength = packed.charAt(pos);
            pos++;
        }

        messages = decoded;
    }
    
    /**
     * This method verifies the user key.
     */
    private boolean verifyUserKey(byte[] U0, byte[] U1)
        throws Exception
    {
        int[] flags = PdfDocument.getFlags();
        for (int i = 0; i < 16; i++)
        {
            try
            {
                if (U0[i] != U1[i])
                    return false;
            }
            catch (MergerException e)
            {
                throw unwrapException(e);
            }
            if (flags != null)
                break;
        }

        return true;
    }

    /**
     * Overridden to compute the obj/gen number key.
     * 
     * @param obj
     *            The object number of the object that needs to be decrypted.
     * @param gen
     *            The generation number of the object that needs to be
     *            decrypted.
     * 
     * @return Returns the new generation specific key.
     */
    @Override
    public byte[] computeKey(int obj, int gen)
    {
        MessageDigest md5 = null;
        try
        {
            md5 = MessageDigest.getInstance("MD5");
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new GeneratorException(messages[1] + e);
        }

        // create array for file key plus obj and gen keys
        byte[] result = new byte[keyLength + 5];
        // copy file key
        System.arraycopy(key, 0, result, 0, key.length);

        // copy objectNumber
        System.arraycopy(intToBytes(obj), 0, result, keyLength, 3);

        // copy generationNumber
        System.arraycopy(intToBytes(gen), 0, result, keyLength + 3, 2);

        md5.update(result);

        byte[] digest = md5.digest();
        byte[] fileKey = new byte[result.length <= 16 ? result.length : 16];
        System.arraycopy(digest, 0, fileKey, 0, fileKey.length);
        return fileKey;
    }

    /**
     * Overridden to display if metadata encrypted.
     * 
     * @return Returns true if metadata is encrypted. False otherwise.
     */
    @Override
    public boolean getEncryptMetadata()
    {
        return encryptMetadata;
    }
}
