package com.dravomex.dynamicpdf.cryptography;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.Security;
import com.dravomex.dynamicpdf.io.Aes256Encrypter;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.Encrypter;
import com.dravomex.dynamicpdf.io.EncryptionVariant;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The <b>Aes256Security</b> class represents document encryption and permissions
 * using AES Encryption (256 bit key).
 */
public class Aes256Security extends Security {

    private Random random = new SecureRandom();
    private EncryptDocumentComponents documentComponents = EncryptDocumentComponents.ALL;

    private static byte[] stringKey;
    private static byte[] stdCryptFilterKey;
    private static byte[] embeddedFileKey;
    private static byte[] identityFilterName;
    private static byte[] emptyValue;
    private static byte[] ownerEntry;
    private static byte[] ownerValue;
    private static byte[] cryptFilterName;
    private static byte[] streamKey;
    private static byte[] embeddedFilesFilter;
    private static byte[] encryptMetadataKey;
    private static byte[] attachmentStreamFilter;
    private static final String[] decodedStrings;

    static {
        byte[] empty;
        empty = new byte[0];
        attachmentStreamFilter = new byte[] { 'E', 'F', 'O', 'p', 'e', 'n' };
        ownerValue = new byte[] { 'A', 'E', 'S', 'V', '3' };
        emptyValue = new byte[] { 'I', 'd', 'e', 'n', 't', 'i', 't', 'y' };
        stdCryptFilterKey = new byte[] { 'S', 't', 'd', 'C', 'F' };
        embeddedFileKey = new byte[] { 'A', 'u', 't', 'h', 'E', 'v', 'e', 'n', 't' };
        identityFilterName = new byte[] { 'D', 'o', 'c', 'O', 'p', 'e', 'n' };
        ownerEntry = new byte[] { 'C', 'F', 'M' };
        embeddedFilesFilter = new byte[]{69, 70, 70};
        cryptFilterName = new byte[]{67, 70};
        empty = new byte[0];
        streamKey = new byte[] { 'S', 't', 'm', 'F' };
        stringKey = new byte[] { 'S', 't', 'r', 'F' };
        encryptMetadataKey = new byte[] { 'E', 'n', 'c', 'r', 'y', 'p', 't', 'M', 'e', 't', 'a', 'd', 'a', 't', 'a' };

        String[] tbuf = new String[12];
        int atomCount = 0;

        // first block of encoded strings, each prefixed by its length
        int len = "".length();
        char bufferCount = '\u0011';
        int pos = -1;
        while (len > 0)
        {
            int start = pos + 1;
            tbuf[atomCount++] = decodeString(249, toCharArrayFixed(""
                    .substring(start, start + bufferCount)));
            pos = start + bufferCount;
            if (pos >= len)
                break;
            bufferCount = "".charAt(pos);
        }

        // second block of encoded strings
        len = "".length();
        bufferCount = '\u0007';
        pos = -1;
        while (len > 0)
        {
            pos++;
            tbuf[atomCount++] = decodeString(74, toCharArrayFixed(""
                    .substring(pos, pos + bufferCount)));
            pos += bufferCount;
            if (pos >= len)
                break;
            bufferCount = "".charAt(pos);
        }
        decodedStrings = tbuf;
    }

    /**
     * Creates a new instance of the <b>Aes256Security</b> class.
     */
    public Aes256Security() {
        super();
    }

    /**
     * Creates a new instance of the <b>Aes256Security</b> class specifying a
     * user password.
     * @param userPassword The user password.
     */
    public Aes256Security(String userPassword)
    {
        super(userPassword);
    }

    /**
     * Creates a new instance of the <b>Aes256Security</b> class specifying a
     * user password and an owner password.
     * @param userPassword The user password.
     * @param ownerPassword The owner password.
     */
    public Aes256Security(String userPassword, String ownerPassword)
    {
        super(ownerPassword, userPassword);
    }

    private static int unsignedByte(byte b)
    {
        return b < 0 ? 256 + b : b;
    }

    private void fillUserOwnerEntries(MessageDigest md256, byte[] u, byte[] ue, byte[] where, byte[] oe, byte[] fileKey)
    {
        MessageDigest md384;
        try
        {
            md384 = MessageDigest.getInstance("SHA-384");
        }
        catch (NoSuchAlgorithmException ex)
        {
            throw new GeneratorException(decodedStrings[5] + ex);
        }
        MessageDigest md512;
        try
        {
            md512 = MessageDigest.getInstance("SHA-512");
        }
        catch (NoSuchAlgorithmException ex)
        {
            throw new GeneratorException(decodedStrings[6] + ex);
        }

        byte[] vs = new byte[16];
        random.nextBytes(vs);
        byte[] buInputBytes = toPasswordBytes(getUserPassword());
        byte[] buKeyInput = new byte[buInputBytes.length + 8];
        System.arraycopy(buInputBytes, 0, buKeyInput, 0, buInputBytes.length);
        System.arraycopy(vs, 0, buKeyInput, buInputBytes.length, 8);

        byte[] buKeyHash = hashIterate(md256, md384, md512, buInputBytes, buKeyInput);

        System.arraycopy(buKeyHash, 0, u, 0, 32);
        System.arraycopy(vs, 0, u, 32, 16);

        System.arraycopy(vs, 8, buKeyInput, buInputBytes.length, 8);

        byte[] buFinalKey = hashIterate(md256, md384, md512, buInputBytes, buKeyInput);
        byte[] newUe = aesEncryptByMode(fileKey, buFinalKey, "CBC");
        System.arraycopy(newUe, 0, ue, 0, 32);

        byte[] ouInputBytes = getUserPassword().equals(getOwnerPassword()) ? buInputBytes : toPasswordBytes(getOwnerPassword());

        byte[] ouKeyInput = new byte[ouInputBytes.length + 8 + 48];
        random.nextBytes(vs);
        System.arraycopy(ouInputBytes, 0, ouKeyInput, 0, ouInputBytes.length);
        System.arraycopy(vs, 0, ouKeyInput, ouInputBytes.length, 8);
        System.arraycopy(u, 0, ouKeyInput, ouInputBytes.length + 8, 48);

        byte[] ouKeyHash = hashIterateWithU(md256, md384, md512, ouInputBytes, ouKeyInput, u);

        System.arraycopy(ouKeyHash, 0, where, 0, 32);
        System.arraycopy(vs, 0, where, 32, 16);

        System.arraycopy(vs, 8, ouKeyInput, ouInputBytes.length, 8);
        System.arraycopy(u, 0, ouKeyInput, ouInputBytes.length + 8, 48);
        byte[] oukFinalKey = hashIterateWithU(md256, md384, md512, ouInputBytes, ouKeyInput, u);
        byte[] newOe = aesEncryptByMode(fileKey, oukFinalKey, "CBC");
        System.arraycopy(newOe, 0, oe, 0, 32);
    }

    private byte[] toPermissionBytes(int permissionValue)
    {
        byte[] permissionsBytes = new byte[4];
        Resource[] validationHash_res = EncryptDocumentComponents.getResources();
        for (int i = 3, j = 24; i >= 0; i--, j -= 8)
        {
            permissionsBytes[i] = (byte)(permissionValue >> j & 0xFF);
            if (validationHash_res == null)
                break;
        }
        return permissionsBytes;
    }

    private byte[] buildPermsBlock(int permissions, byte[] fileKey)
    {
        byte[] perms = new byte[16];
        Resource[] validationHash_res = EncryptDocumentComponents.getResources();

        byte[] permB = toPermissionBytes(permissions);
        System.arraycopy(permB, 0, perms, 0, permB.length);
        for (int i = 4; i < 8; i++)
        {
            perms[i] = (byte)0xFF;
            if (validationHash_res == null)
                break;
        }
        if (getDocumentComponents() == EncryptDocumentComponents.ALLEXCEPTMETADATA)
        {
            perms[8] = 70;
        }
        else
        {
            perms[8] = 84;
        }
        perms[9] = 97;
        perms[10] = 100;
        perms[11] = 98;
        perms[12] = 1;
        perms[13] = 2;
        perms[14] = 3;
        perms[15] = 4;
        byte[] encPerm = aesEncryptByMode(perms, fileKey, "ECB");
        return encPerm;
    }

    private byte[] toPasswordBytes(String password)
    {
        byte[] inputBytes;
        try
        {
            inputBytes = password.getBytes("UTF-8");
        }
        catch (Exception ex)
        {
            throw new GeneratorException(ex.getMessage());
        }
        int len = inputBytes.length;
        byte[] pwdBytes = new byte[len <= 127 ? inputBytes.length : 127];
        System.arraycopy(inputBytes, 0, pwdBytes, 0, pwdBytes.length);

        return pwdBytes;
    }

    private byte[] hashIterate(MessageDigest md256, MessageDigest md384, MessageDigest md512, byte[] inputBytes, byte[] hash)
    {
        md256.update(hash);
        byte[] k, e;
        k = md256.digest();
        Resource[] validationHash_res = EncryptDocumentComponents.getResources();
        int round = 0;
        while (true)
        {
            round++;
            byte[] k1 = new byte[inputBytes.length + k.length];
            System.arraycopy(inputBytes, 0, k1, 0, inputBytes.length);
            System.arraycopy(k, 0, k1, inputBytes.length, k.length);
            byte[] k1Temp = new byte[k1.length * 64];
            for (int i = 0; i < 64; i++)
            {
                System.arraycopy(k1, 0, k1Temp, k1.length * i, k1.length);
                if (validationHash_res == null)
                {
                    break;
                }
            }
            e = aesEncryptCbc(k1Temp, k);
            byte[] einputBytes = new byte[16];
            System.arraycopy(e, 0, einputBytes, 0, 16);
            BigInteger subHash = new BigInteger(1, einputBytes).remainder(new BigInteger("3"));
            switch (subHash.intValue())
            {
                case 0:
                    md256.update(e);
                    k = md256.digest();
                    if (validationHash_res != null)
                        break;
                    // falls through
                case 1:
                    md384.update(e);
                    k = md384.digest();
                    if (validationHash_res != null)
                        break;
                    // falls through
                case 2:
                    md512.update(e);
                    k = md512.digest();
                    break;
            }
            if (round >= 64)
            {
                int i;
                try
                {
                    i = unsignedByte(e[e.length - 1]);
                }
                catch (GeneratorException ex) { throw (GeneratorException) passException(ex); }
                if (i > round - 32)
                    continue;
                break;
            }
            if (validationHash_res == null)
            {
                break;
            }
        }
        byte[] k2 = new byte[32];
        System.arraycopy(k, 0, k2, 0, 32);

        return k2;
    }

    private byte[] hashIterateWithU(MessageDigest md256, MessageDigest md384, MessageDigest md512, byte[] inputBytes, byte[] hash, byte[] u)
    {
        md256.update(hash);
        Resource[] validationHash_res = EncryptDocumentComponents.getResources();
        byte[] k, e;
        k = md256.digest();
        int round = 0;
        while (true)
        {
            round++;

            byte[] k1 = new byte[inputBytes.length + k.length + 48];
            System.arraycopy(inputBytes, 0, k1, 0, inputBytes.length);
            System.arraycopy(k, 0, k1, inputBytes.length, k.length);
            System.arraycopy(u, 0, k1, inputBytes.length + k.length, 48);
            byte[] k1Temp = new byte[k1.length * 64];
            for (int i = 0; i < 64; i++)
            {
                System.arraycopy(k1, 0, k1Temp, k1.length * i, k1.length);
                if (validationHash_res == null)
                {
                    break;
                }
            }
            e = aesEncryptCbc(k1Temp, k);
            byte[] einputBytes = new byte[16];
            System.arraycopy(e, 0, einputBytes, 0, 16);

            BigInteger subHash = new BigInteger(1, einputBytes).remainder(new BigInteger("3"));

            switch (subHash.intValue())
            {
                case 0:
                    md256.update(e);
                    k = md256.digest();
                    if (validationHash_res != null)
                        break;
                    // falls through
                case 1:
                    md384.update(e);
                    k = md384.digest();
                    if (validationHash_res != null)
                        break;
                    // falls through
                case 2:
                    md512.update(e);
                    k = md512.digest();
                    break;
            }

            if (round >= 64)
            {
                int i;
                try
                {
                    i = unsignedByte(e[e.length - 1]);
                }
                catch (GeneratorException ex) { throw (GeneratorException) passException(ex); }
                if (i > round - 32)
                    continue;
                break;
            }

            if (validationHash_res == null)
            {
                break;
            }
        }
        byte[] k2 = new byte[32];
        System.arraycopy(k, 0, k2, 0, 32);
        return k2;
    }

    private byte[] aesEncryptCbc(byte[] noEncData, byte[] keyData)
    {
        byte[] encData = new byte[noEncData.length];
        byte[] zerosIv = new byte[16];
        byte[] key = new byte[16];
        System.arraycopy(keyData, 0, key, 0, 16);
        System.arraycopy(keyData, 16, zerosIv, 0, 16);

        Cipher aes;
        try
        {
            aes = Cipher.getInstance("AES/CBC/NoPadding");
            aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(zerosIv));
            encData = aes.doFinal(noEncData);
        }
        catch (Exception ex)
        {
            throw new GeneratorException(ex.getMessage());
        }

        return encData;
    }

    private byte[] aesEncryptByMode(byte[] noEncData, byte[] keyData, String cipherMode)
    {
        byte[] encData = new byte[noEncData.length];
        byte[] zerosIv = new byte[16];
        Cipher aes = null;
        try
        {
            if (cipherMode.equals("CBC"))
            {
                aes = Cipher.getInstance("AES/CBC/NoPadding");
                aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyData, "AES"), new IvParameterSpec(zerosIv));
                encData = aes.doFinal(noEncData);
            }
            if (cipherMode.equals("ECB"))
            {
                aes = Cipher.getInstance("AES/ECB/NoPadding");
                aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyData, "AES"));
                encData = aes.doFinal(noEncData);
            }
        }
        catch (Exception ex)
        {
            throw new GeneratorException(ex.getMessage());
        }

        return encData;
    }

    private static Exception passException(Exception _ex)
    {
        return _ex;
    }

    private static String decodeString(int seed, char[] charBuffer)
    {
        int i = 0;
        for (int l = charBuffer.length; l > i; i++)
        {
            char ch = charBuffer[i];
            int mask;
            switch (i % 7)
            {
              case 0: mask = 133; break;
              case 1: mask = 193; break;
              case 2: mask = 149; break;
              case 3: mask = 73;  break;
              case 4: mask = 84;  break;
              case 5: mask = 80;  break;
              default:mask = 114; break;
            }
            charBuffer[i] = (char)(ch ^ mask ^ seed);
        }
        return (new String(charBuffer)).intern();
    }

    private static char[] toCharArrayFixed(String _val)
    {
        char[] ca = _val.toCharArray();
        if (ca.length == 1)
        {
            ca[0] = (char)(ca[0] ^ 'r');
        }
        return ca;
    }

    private int computePermissions()
    {
        int perms = 0xFFFFFFFC;
        if (!getAllowPrint())
            perms = 0xFFFFFFF8;
        if (!getAllowEdit())
            perms &= ~0x08;
        if (!getAllowCopy())
            perms &= ~0x10;
        if (!getAllowUpdateAnnotsAndFields())
            perms &= ~0x20;
        if (!getAllowFormFilling())
            perms &= ~0x100;
        if (!getAllowAccessibility())
            perms &= ~0x200;
        if (!getAllowDocumentAssembly())
            perms &= ~0x400;
        if (!getAllowHighResolutionPrinting())
            perms &= ~0x800;
        return perms;
    }

    /**
     * Gets a value indicating whether accessibility tools can access text in
     * the document.
     */
    public boolean getAllowAccessibility()
    {
        return super.isAccessibilityAllowed();
    }

    /**
     * Gets a value indicating whether document assembly is allowed.
     */
    public boolean getAllowDocumentAssembly()
    {
        return super.isDocumentAssemblyAllowed();
    }

    /**
     * Gets a value indicating whether the user can fill in form fields in
     * the document.
     */
    public boolean getAllowFormFilling()
    {
        return super.isFormFillingAllowed();
    }

    /**
     * Gets a value indicating whether high resolution printing is permitted.
     */
    public boolean getAllowHighResolutionPrinting()
    {
        return super.isHighResolutionPrintingAllowed();
    }

    /**
     * Gets the <c>EncryptDocumentComponents</c> for this <c>Aes256Security</c>
     * object.
     */
    public EncryptDocumentComponents getDocumentComponents()
    {
        return this.documentComponents;
    }

    /**
     * Gets an implementation of the <c>Encrypter</c> class that can be
     * used to write encryption information to a PDF document.
     * @param fileID The file identifier.
     */
    @Override
    public Encrypter getEncrypter(byte[] fileID)
    {
        MessageDigest md256;
        try
        {
            md256 = MessageDigest.getInstance("SHA-256");
        }
        catch (NoSuchAlgorithmException ex)
        {
            throw new GeneratorException(decodedStrings[11] + ex);
        }

        byte[] oKey = new byte[48];
        byte[] oe = new byte[32];
        byte[] uKey = new byte[48];
        byte[] ke = new byte[32];
        byte[] fileKey = new byte[32];

        int permissions = computePermissions();

        random.nextBytes(fileKey);

        fillUserOwnerEntries(md256, uKey, ke, oKey, oe, fileKey);

        byte[] perms = buildPermsBlock(permissions, fileKey);

        return new Aes256Encrypter(oKey, uKey, fileKey, permissions, ke, oe, perms);
    }

    /**
     * Gets the algorithm to use when the document is encrypted.
     * @return An <c>EncryptionVariant</c> value indicating the algorithm
     * to use when the document is encrypted.
     */
    @Override
    public EncryptionVariant getEncryptionVariant()
    {
        return EncryptionVariant.AES;
    }

    /**
     * Sets a value indicating whether accessibility tools can access text in
     * the document.
     * @param value A boolean value indicating whether accessibility tools can
     * access text in the document.
     */
    public void setAllowAccessibility(boolean value)
    {
        super.setAccessibilityAllowed(value);
    }

    /**
     * Sets a value indicating whether document assembly is allowed.
     * @param value A boolean value indicating whether document assembly is
     * allowed.
     */
    public void setAllowDocumentAssembly(boolean value)
    {
        super.setDocumentAssemblyAllowed(value);
    }

    /**
     * Sets a value indicating whether the user can fill in form fields in
     * the document.
     * @param value A boolean value indicating whether form fields can be
     * completed.
     */
    public void setAllowFormFilling(boolean value)
    {
        super.setFormFillingAllowed(value);
    }

    /**
     * Sets a value indicating whether high resolution printing is permitted.
     * @param value A <b>boolean</b> value indicating whether high resolution
     * printing is permitted.
     */
    public void setAllowHighResolutionPrinting(boolean value)
    {
        super.setHighResolutionPrintingAllowed(value);
    }

    /**
     * Sets the components of this <c>Aes256Security</c> object that
     * will be encrypted.
     * @param components The components to encrypt. Default is All.
     */
    public void setDocumentComponents(EncryptDocumentComponents components) throws Exception
    {
        Resource[] validationHash_res = EncryptDocumentComponents.getResources();
        try
        {
            documentComponents = components;
            if (components == EncryptDocumentComponents.ALLEXCEPTMETADATA)
            {
                super.setEncryptMetadata(false);
                super.setEncryptOnlyFileAttachments(false);
                if (validationHash_res != null)
                    return;
            }

            if (components == EncryptDocumentComponents.ONLYFILEATTACHMENTS)
            {
                super.setEncryptOnlyFileAttachments(true);
                super.setEncryptMetadata(true);
                if (validationHash_res != null)
                    return;
            }
            if (components == EncryptDocumentComponents.ALL)
            {
                super.setEncryptMetadata(true);
                super.setEncryptOnlyFileAttachments(false);
            }
        }
        catch (GeneratorException _ex) { throw passException(_ex); }
    }

    /**
     * The <b>Draw</b> method draws the encryption dictionary to a
     * <b>DocumentWriter</b> object.
     * @param writer The <b>DocumentWriter</b> object.
     * @param encrypter The <b>Encrypter</b> object.
     */
    @Override
    public void draw(DocumentWriter writer, Encrypter encrypter) {
        writer.writeDictionaryOpen();
        Resource[] validationHash_res = EncryptDocumentComponents.getResources();

        writer.writeName(text_Filter);
        writer.writeName(text_Standard);
        writer.writeName(cryptFilterName);
        writer.writeDictionaryOpen();
        writer.writeName(stdCryptFilterKey);
        writer.writeDictionaryOpen();
        writer.writeName(text_Length);
        writer.writeNumber(32);
        writer.writeName(embeddedFileKey);
        if (getDocumentComponents() == EncryptDocumentComponents.ONLYFILEATTACHMENTS)
        {
            writer.writeName(attachmentStreamFilter);
            //Checking resources exist
            if (validationHash_res == null)
            {
                Resource.setMode(Resource.getDefaultOffset() + 1);
                writer.writeName(identityFilterName);
            }
        }
        else
        {
            writer.writeName(identityFilterName);
        }
        try
        {
            writer.writeName(ownerEntry);
            {
                writer.writeName(ownerValue);
            }
            writer.writeDictionaryClose();
            writer.writeDictionaryClose();
            writer.writeName((byte)0x52);
            writer.writeNumber(6);
            writer.writeName((byte)0x56);
            writer.writeNumber(5);
            writer.writeName(text_Length);
            writer.writeNumber(256);
            if (getDocumentComponents() == EncryptDocumentComponents.ALLEXCEPTMETADATA)
            {
                writer.writeName(encryptMetadataKey);
                writer.writeBoolean(false);
            }
        }
        catch (GeneratorException _ex) { throw (GeneratorException) passException(_ex); }
        try
        {
            boolean onlyAttachments = getDocumentComponents() == EncryptDocumentComponents.ONLYFILEATTACHMENTS;
            if (onlyAttachments)
            {
                writer.writeName(embeddedFilesFilter);
                writer.writeName(stdCryptFilterKey);
                writer.writeName(streamKey);
                writer.writeName(emptyValue);
                writer.writeName(stringKey);
                writer.writeName(emptyValue);
            }
            if (!onlyAttachments || validationHash_res == null)
            {
                writer.writeName(streamKey);
                writer.writeName(stdCryptFilterKey);
                writer.writeName(stringKey);
                writer.writeName(stdCryptFilterKey);
            }
        }
        catch (GeneratorException _ex) { throw (GeneratorException) passException(_ex); }
        encrypter.draw(writer);

        writer.writeDictionaryClose();
    }
}
