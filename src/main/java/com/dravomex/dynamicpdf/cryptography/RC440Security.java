/*
 * Builds 40-bit RC4 password protection for a PDF. getEncrypter computes the permission value,
 * uses a single MD5 and RC4 pass to derive the owner entry, derives a 5-byte file key from it,
 * then encrypts the filler with that key to form the user entry. All four results go to an
 * Encrypter. draw writes a fixed dictionary with a 40-bit length and lets the Encrypter add its
 * entries.
 */
package com.dravomex.dynamicpdf.cryptography;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.PdfVersion;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.Security;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.Encrypter;
import com.dravomex.dynamicpdf.io.EncryptionVariant;
import com.dravomex.dynamicpdf.io.Rc4Cipher;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Represents security settings using 40 bit RC4 encryption.
 */
public class RC440Security extends Security {
    private static final String[] strings;

    static {
        // Decodes the string table; each chunk is prefixed by its length.
        String[] decoded = new String[2];
        int index = 0;
        int length = ""
                .length();
        int start = -1;
        char chunkLength = '!';
        while (length > 0) {
            int offset = start + 1;
            String value = decodeString(214,
                    decodeChars(""
                    .substring(offset, offset + chunkLength)));
            int nextIndex = index + 1;
            decoded[index] = value;
            start = chunkLength + offset;
            if (start >= length) {
                break;
            }
            chunkLength = ""
                    .charAt(start);
            index = nextIndex;
        }
        strings = decoded;
    }

    /**
     * One RC4 instance shared by every object of this class; the results are read back from the
     * array passed first to crypt.
     */
    private static Rc4Cipher cipher;

    static {
        {
            cipher = new Rc4Cipher();
        }
    }

    public RC440Security() {
    }

    public RC440Security(String userPassword) {
        super(userPassword);
    }

    public RC440Security(String userPassword, String ownerPassword) {
        super(ownerPassword, userPassword);
    }

    /**
     * Splits val into four bytes, least significant first, for the permission field of the key
     * input.
     */
    private byte[] intToBytes(int val) {
        byte[] byteRay = new byte[4];
        int byteNum = 3;
        Resource[] resourceRay = EncryptDocumentComponents.getResources();
        for (int bitPos = 24; byteNum >= 0; bitPos -= 8) {
            byteRay[byteNum] = (byte) (val >> bitPos & 255);
            --byteNum;
            if (resourceRay == null) {
                break;
            }
        }

        return byteRay;
    }

    /**
     * Takes the first 5 bytes of one MD5 digest of the padded owner password as an RC4 key,
     * encrypts the padded user password with it once and returns that array.
     */
    private byte[] computeOwnerKey(MessageDigest AlgObj) {
        byte[] bufferK = new byte[5];
        AlgObj.update(binPassword(super.getOwnerPassword()));
        byte[] out = AlgObj.digest();
        System.arraycopy(out, 0, bufferK, 0, bufferK.length);
        byte[] uPassBIN = binPassword(super.getUserPassword());

        this.cipher.crypt(uPassBIN, bufferK);
        return uPassBIN;
    }

    /**
     * Hashes the same 84-byte layout as the 128-bit variant: user password block, owner entry,
     * permission bytes and 16-byte document ID. It keeps the first 5 bytes of the digest, giving
     * the 40-bit key.
     */
    private byte[] computeEncryptionKey(MessageDigest AlgObj, byte[] idArray, byte[] keyO, int pValue) {
        byte[] bufferK = new byte[5];
        byte[] buffer = new byte[84];
        System.arraycopy(binPassword(this.getUserPassword()), 0, buffer, 0, 32);
        System.arraycopy(keyO, 0, buffer, 32, 32);
        System.arraycopy(this.intToBytes(pValue), 0, buffer, 64, 4);
        System.arraycopy(idArray, 0, buffer, 68, 16);
        byte[] out = AlgObj.digest(buffer);
        System.arraycopy(out, 0, bufferK, 0, bufferK.length);
        return bufferK;
    }

    /**
     * Encrypts the filler with the file key; the filler is copied into a 32-byte array, so it must
     * not be longer than 32 bytes.
     */
    private byte[] computeUserKey(byte[] keyValue) {
        byte[] bufferU = new byte[32];
        System.arraycopy(this.getFiller(), 0, bufferU, 0, this.getFiller().length);
        this.cipher.crypt(bufferU, keyValue);
        return bufferU;
    }

    private static String decodeString(int key, char[] array) {
        int k = array.length;
        for (int i = 0; k > i; ++i) {
            char ch = array[i];
            ch = (char) (ch ^ key);
            switch (i % 7) {
                case 0: {
                    ch = (char) (ch ^ 20);
                }
                break;
                case 1: {
                    ch = (char) (ch ^ 45);
                }
                break;
                default: {
                    ch = (char) (ch ^ 49);
                }
                break;
                case 2: {
                    ch = (char) (ch ^ 172);
                }
                break;
                case 3: {
                    ch = (char) (ch ^ 172);
                }
                break;
                case 4: {
                    ch = (char) (ch ^ 226);
                }
                break;
                case 5: {
                    ch = (char) (ch ^ 158);
                }
            }

            array[i] = ch;
        }

        return new String(array).intern();
    }

    private static char[] decodeChars(String str) {
        char[] chArray = str.toCharArray();
        if (chArray.length == 1) chArray[0] = (char) (chArray[0] ^ 49);
        return chArray;
    }

    /**
     * Only four rights affect the value here: clearing bits 4, 8, 16 and 32 from -4. For example,
     * denying edit alone gives -4 & -9 = -12.
     */
    private int computePermissions() {
        int pValue = -4;
        if (!this.getAllowPrint()) {
            pValue = -8;
        }

        if (!this.getAllowEdit()) {
            pValue &= -9;
        }

        if (!this.getAllowCopy()) {
            pValue &= -17;
        }

        return !this.getAllowUpdateAnnotsAndFields() ? pValue & -33 : pValue;
    }

    /**
     * Writes fixed numbers 2 and 1 and a 40-bit length, matching the 5-byte key.
     */
    @Override
    public void draw(DocumentWriter writer, Encrypter encrypter) {
        writer.writeDictionaryOpen();
        writer.writeName(text_Filter);
        writer.writeName(text_Standard);
        writer.writeName((byte) 82);
        writer.writeNumber(2);
        writer.writeName((byte) 86);
        writer.writeNumber1();
        writer.writeName(text_Length);
        writer.writeNumber(40);
        encrypter.draw(writer);
        writer.writeDictionaryClose();
    }

    /**
     * Permissions, owner entry, file key and user entry are computed in that order, because each
     * later step needs the earlier results.
     */
    @Override
    public Encrypter getEncrypter(byte[] idArray) {
        MessageDigest AlgObj;
        try {
            AlgObj = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException ex) {
            throw new GeneratorException(strings[0] + ex);
        }

        int pValue = this.computePermissions();
        byte[] keyO = this.computeOwnerKey(AlgObj);
        byte[] keyK = this.computeEncryptionKey(AlgObj, idArray, keyO, pValue);
        byte[] keyU = this.computeUserKey(keyK);
        return new Encrypter(keyO, keyU, keyK, pValue);
    }

    @Override
    public PdfVersion getRequiredPdfVersion() {
        return PdfVersion.v1_4;
    }

    @Override
    public EncryptionVariant getEncryptionVariant() {
        return EncryptionVariant.RC4;
    }
}
