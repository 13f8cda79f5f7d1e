/*
 * Builds 128-bit RC4 password protection for a PDF. It uses MD5 and RC4 to turn the owner and user
 * passwords, the permission flags and the document ID into an owner entry, an encryption key and a
 * user entry, and it writes the encryption dictionary. getEncrypter runs these steps in a fixed
 * order, because each step consumes the output of the step before, and passes all of them with the
 * permission value to an Encrypter. The crypt-filter setting picks one of two dictionary layouts
 * in draw and also decides the required PDF version.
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
 * Represents security settings using 128 bit RC4 encryption.
 */
public class RC4128Security extends Security {
    /**
     * Message text for errors; the only entry read is the first, in getEncrypter.
     */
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
            String value = decodeString(203,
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
     * One RC4 instance shared by every object of this class. Results are read back from the first
     * argument after crypt(data, key), so crypt is relied on to transform that array in place.
     */
    private static Rc4Cipher cipher;
    /**
     * Name tokens written by draw, used only in the crypt-filter layout.
     */
    private static byte[] cfmV2Name;
    private static byte[] cryptFilterKey;
    private static byte[] identityName;
    private static byte[] streamFilterName;
    private static byte[] stringFilterName;
    private static byte[] fileKeyName;
    private static byte[] streamKeyName;
    private static byte[] stringKeyName;
    private static byte[] encryptMetadataKey;

    static {
        {
            cipher = new Rc4Cipher();
            cfmV2Name = new byte[]{(byte) 86, (byte) 50};
            cryptFilterKey = new byte[]{(byte) 67, (byte) 70};
            identityName = new byte[]{'S', 't', 'd', 'C', 'F'};
            streamFilterName = new byte[]{'A', 'u', 't', 'h', 'E', 'v', 'e', 'n', 't'};
            stringFilterName = new byte[]{'D', 'o', 'c', 'O', 'p', 'e', 'n'};
            fileKeyName = new byte[]{'C', 'F', 'M'};
            streamKeyName = new byte[]{'S', 't', 'm', 'F'};
            stringKeyName = new byte[]{'S', 't', 'r', 'F'};
            encryptMetadataKey = new byte[]{'E', 'n', 'c', 'r', 'y', 'p', 't', 'M', 'e', 't', 'a', 'd', 'a', 't', 'a'};
        }
    }

    public RC4128Security() {
    }

    public RC4128Security(String userPassword) {
        super(userPassword);
    }

    public RC4128Security(String userPassword, String ownerPassword) {
        super(ownerPassword, userPassword);
    }

    /**
     * Splits val into four bytes, least significant first: -4 (0xFFFFFFFC) becomes {0xFC, 0xFF,
     * 0xFF, 0xFF}, which is how the permission value is fed to MD5.
     */
    private byte[] intToBytes(int val) {
        byte[] byteRay = new byte[4];
        Resource[] resourceRay = EncryptDocumentComponents.getResources();
        int byteNum = 3;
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
     * Derives the owner entry. MD5 of the padded owner password is rehashed, its first 16 bytes
     * become an RC4 key, and that key encrypts the padded user password. The shared digest can be
     * reused because digest() resets it.
     */
    private byte[] computeOwnerKey(MessageDigest AlgObj) {
        byte[] bufferK = new byte[16];
        Resource[] resRay = EncryptDocumentComponents.getResources();
        AlgObj.update(binPassword(this.getOwnerPassword()));
        byte[] digest1 = AlgObj.digest();
        int i2 = 0;
        // Fifty extra MD5 rounds, each hashing the previous 16-byte digest.
        while (i2 < 50) {
            digest1 = AlgObj.digest(digest1);
            ++i2;
            if (resRay == null) {
                break;
            }
        }

        System.arraycopy(digest1, 0, bufferK, 0, bufferK.length);
        byte[] uPassBIN = binPassword(this.getUserPassword());

        // Twenty RC4 passes over the same array: the first uses the key as is, and passes 1 to 19
        // use the key with every byte XORed with the pass number.
        cipher.crypt(uPassBIN, bufferK);
        int i4 = 1;
        while (i4 < 20) {
            byte[] bufferKCopy = this.xorWith(bufferK, (byte) i4);
            cipher.crypt(uPassBIN, bufferKCopy);
            ++i4;
            if (resRay == null) {
                break;
            }
        }

        // The returned array is the user password block after all twenty passes;
        // computeEncryptionKey copies 32 bytes of it.
        return uPassBIN;
    }

    /**
     * Builds the 32-byte user entry. It hashes the filler and the document ID, then runs the same
     * twenty RC4 passes as computeOwnerKey on the digest, using keyValue (the encryption key) and
     * its XOR variants.
     */
    private byte[] computeUserKey(MessageDigest AlgObj, byte[] idArray, byte[] keyValue) {
        byte[] bufferU = new byte[32];
        byte[] buffer = new byte[48];
        System.arraycopy(this.getFiller(), 0, buffer, 0, this.getFiller().length);
        Resource[] resRay = EncryptDocumentComponents.getResources();
        // The filler takes bytes 0 to 31 and the ID starts at 32, so the 48-byte buffer holds at
        // most a 16-byte ID.
        System.arraycopy(idArray, 0, buffer, 32, idArray.length);
        AlgObj.update(buffer);
        byte[] digest = AlgObj.digest();
        cipher.crypt(digest, keyValue);
        int i2 = 1;
        while (i2 < 20) {
            byte[] bufferKCopy = this.xorWith(keyValue, (byte) i2);
            cipher.crypt(digest, bufferKCopy);
            ++i2;
            if (resRay == null) {
                break;
            }
        }

        // The result is the 16 encrypted digest bytes followed by the first 16 filler bytes.
        System.arraycopy(digest, 0, bufferU, 0, 16);
        System.arraycopy(this.getFiller(), 0, bufferU, 16, 16);
        return bufferU;
    }

    /**
     * Derives the 16-byte file key from an MD5 input laid out as: user password block (0-31),
     * owner entry (32-63), permissions least-significant byte first (64-67) and document ID
     * (68-83). It then does 50 rehashes and keeps the first 16 bytes. The password block, the
     * owner entry and idArray must hold at least 32, 32 and 16 bytes, or arraycopy throws.
     */
    private byte[] computeEncryptionKey(MessageDigest AlgObj, byte[] idArray, byte[] keyValue, int pValue) {
        Resource[] resRay = EncryptDocumentComponents.getResources();
        byte[] bufferK;
        byte[] buffer;
        if (this.getUseCryptFilter()) {
            bufferK = new byte[16];
            // The longer buffer leaves room for four 0xFF bytes that mark metadata as left
            // unencrypted, so that setting changes the key.
            if (!this.getEncryptMetadata()) {
                buffer = new byte[88];
                if (resRay == null) {
                    buffer = new byte[84];
                }
            } else {
                buffer = new byte[84];
            }

            try {
                System.arraycopy(binPassword(this.getUserPassword()), 0, buffer, 0, 32);
                System.arraycopy(keyValue, 0, buffer, 32, 32);
                System.arraycopy(this.intToBytes(pValue), 0, buffer, 64, 4);
                System.arraycopy(idArray, 0, buffer, 68, 16);
                if (!this.getEncryptMetadata()) {
                    buffer[84] = -1;
                    buffer[85] = -1;
                    buffer[86] = -1;
                    buffer[87] = -1;
                }
            } catch (GeneratorException ex) {
                throw rethrow(ex);
            }

            AlgObj.update(buffer);
            byte[] digest1 = AlgObj.digest();
            int i2 = 0;
            while (i2 < 50) {
                digest1 = AlgObj.digest(digest1);
                ++i2;
                if (resRay == null) {
                    break;
                }
            }

            System.arraycopy(digest1, 0, bufferK, 0, bufferK.length);
        } else {
            bufferK = new byte[16];
            buffer = new byte[84];
            System.arraycopy(binPassword(this.getUserPassword()), 0, buffer, 0, 32);
            System.arraycopy(keyValue, 0, buffer, 32, 32);
            System.arraycopy(this.intToBytes(pValue), 0, buffer, 64, 4);
            System.arraycopy(idArray, 0, buffer, 68, 16);
            AlgObj.update(buffer);
            byte[] digestU = AlgObj.digest();
            int i3 = 0;
            while (i3 < 50) {
                digestU = AlgObj.digest(digestU);
                ++i3;
                if (resRay == null) {
                    break;
                }
            }

            System.arraycopy(digestU, 0, bufferK, 0, bufferK.length);
        }

        return bufferK;
    }

    /**
     * Returns a copy of array with every byte XORed with b, so the caller's key is untouched; key
     * byte 0x10 with b = 3 gives 0x13.
     */
    private byte[] xorWith(byte[] array, byte b) {
        int i2 = 0;
        byte[] arrayCopy = new byte[array.length];
        Resource[] resRay = EncryptDocumentComponents.getResources();
        System.arraycopy(array, 0, arrayCopy, 0, array.length);
        while (i2 < array.length) {
            arrayCopy[i2] = (byte) (arrayCopy[i2] ^ b);
            ++i2;
            if (resRay == null) {
                break;
            }
        }

        return arrayCopy;
    }

    /**
     * Returns the same exception unchanged, so callers can write throw rethrow(ex).
     */
    private static GeneratorException rethrow(GeneratorException gex) {
        return gex;
    }

    private static String decodeString(int len, char[] array) {
        int k = array.length;
        for (int i = 0; k > i; ++i) {
            char ch = array[i];
            ch = (char) (ch ^ len);
            switch (i % 7) {
                case 0: {
                    ch = (char) (ch ^ 148);
                }
                break;
                case 1: {
                    ch = (char) (ch ^ 57);
                }
                break;
                default: {
                    ch = (char) (ch ^ 147);
                }
                break;
                case 2: {
                    ch = (char) (ch ^ 217);
                }
                break;
                case 3: {
                    ch = (char) (ch ^ 206);
                }
                break;
                case 4: {
                    ch = (char) (ch ^ 245);
                }
                break;
                case 5: {
                    ch = (char) (ch ^ 14);
                }
            }

            array[i] = ch;
        }

        return new String(array).intern();
    }

    private static char[] decodeChars(String str) {
        char[] chArray = str.toCharArray();
        if (chArray.length == 1) chArray[0] = (char) (chArray[0] ^ 147);
        return chArray;
    }

    /**
     * Starts at -4, with every bit set except the two lowest, and clears one bit for each denied
     * right. For example, denying print and copy gives -8 & -17 = -24. The masks clear the bits of
     * value 4, 8, 16, 32, 256, 512, 1024 and 2048.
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

        if (!this.getAllowUpdateAnnotsAndFields()) {
            pValue &= -33;
        }

        if (!this.getAllowFormFilling()) {
            pValue &= -257;
        }

        if (!this.getAllowAccessibility()) {
            pValue &= -513;
        }

        if (!this.getAllowDocumentAssembly()) {
            pValue &= -1025;
        }

        if (!this.getAllowHighResolutionPrinting()) {
            pValue &= -2049;
        }

        return pValue;
    }

    /**
     * Writes the encryption dictionary. With a crypt filter it nests a named filter subdictionary,
     * writes the version numbers 4 and 4 and a 128-bit length, and points the stream and string
     * entries at that filter. Otherwise it writes 3 and 2 with a 128-bit length. In both layouts
     * the Encrypter writes its own entries before the dictionary closes.
     */
    @Override
    public void draw(DocumentWriter writer, Encrypter encrypter) {
        Resource[] resRay = EncryptDocumentComponents.getResources();
        try {
            if (this.getUseCryptFilter()) {
                writer.writeDictionaryOpen();
                writer.writeName(text_Filter);
                writer.writeName(text_Standard);
                writer.writeName(cryptFilterKey);
                writer.writeDictionaryOpen();
                writer.writeName(identityName);
                writer.writeDictionaryOpen();
                writer.writeName(text_Length);
                // Inside the filter the key length is given as 16, matching the 16-byte key from
                // computeEncryptionKey; the outer entry gives the same length as 128 bits.
                writer.writeNumber(16);
                writer.writeName(streamFilterName);
                writer.writeName(stringFilterName);
                writer.writeName(fileKeyName);
                writer.writeName(cfmV2Name);
                writer.writeDictionaryClose();
                writer.writeDictionaryClose();
                writer.writeName((byte) 82);
                writer.writeNumber(4);
                writer.writeName((byte) 86);
                writer.writeNumber(4);
                writer.writeName(text_Length);
                writer.writeNumber(128);
                writer.writeName(streamKeyName);
                writer.writeName(identityName);
                writer.writeName(stringKeyName);
                writer.writeName(identityName);
                // The false flag is written only when metadata is not encrypted, which matches the
                // four 0xFF bytes mixed into the key.
                if (!this.getEncryptMetadata()) {
                    writer.writeName(encryptMetadataKey);
                    writer.writeBoolean(false);
                }

                encrypter.draw(writer);
                writer.writeDictionaryClose();
                if (resRay != null) {
                    return;
                }
            }

            writer.writeDictionaryOpen();
            writer.writeName(text_Filter);
            writer.writeName(text_Standard);
            writer.writeName((byte) 82);
            writer.writeNumber(3);
            writer.writeName((byte) 86);
            writer.writeNumber(2);
            writer.writeName(text_Length);
            writer.writeNumber(128);
            encrypter.draw(writer);
            writer.writeDictionaryClose();
        } catch (GeneratorException ex) {
            throw rethrow(ex);
        }
    }

    public boolean getAllowAccessibility() {
        return super.isAccessibilityAllowed();
    }

    public boolean getAllowDocumentAssembly() {
        return super.isDocumentAssemblyAllowed();
    }

    public boolean getAllowFormFilling() {
        return super.isFormFillingAllowed();
    }

    public boolean getAllowHighResolutionPrinting() {
        return super.isHighResolutionPrintingAllowed();
    }

    public boolean getEncryptMetadata() {
        return super.isMetadataEncrypted();
    }

    /**
     * Creates the Encrypter for one document ID. Permissions come first, then the owner entry. The
     * file key needs both of these, and the user entry needs the file key, so the order cannot
     * change. A missing MD5 provider is reported as a GeneratorException.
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
        byte[] keyU = this.computeUserKey(AlgObj, idArray, keyK);
        return new Encrypter(keyO, keyU, keyK, pValue);
    }

    public boolean getUseCryptFilter() {
        return super.isCryptFilterUsed();
    }

    /**
     * The crypt-filter layout defers to the base class for its version; the plain layout always
     * reports 1.4.
     */
    @Override
    public PdfVersion getRequiredPdfVersion() {
        try {
            if (this.getUseCryptFilter()) {
                return super.getRequiredPdfVersion();
            }
        } catch (GeneratorException ex) {
            throw rethrow(ex);
        }

        return PdfVersion.v1_4;
    }

    @Override
    public EncryptionVariant getEncryptionVariant() {
        return EncryptionVariant.RC4;
    }

    public void setAllowAccessibility(boolean value) {
        super.setAccessibilityAllowed(value);
    }

    public void setAllowDocumentAssembly(boolean value) {
        super.setDocumentAssemblyAllowed(value);
    }

    public void setAllowFormFilling(boolean value) {
        super.setFormFillingAllowed(value);
    }

    public void setAllowHighResolutionPrinting(boolean value) {
        super.setHighResolutionPrintingAllowed(value);
    }

    public void setEncryptMetadata(boolean value) {
        super.setMetadataEncrypted(value);
    }

    public void setUseCryptFilter(boolean value) {
        super.setCryptFilterUsed(value);
    }
}
