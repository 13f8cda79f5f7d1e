package com.dravomex.dynamicpdf;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class License {
    private static int state;
    private static final String strings[] = init();
    private static int licensedFlags;
    private static int enterpriseCount;
    private static int standardCount;
    private static int developerCount;
    private static int mergerCount;
    private static Calendar baseDate;
    private static byte[] header;
    private static byte[] key;
    
    static {
        state = 0;
        licensedFlags = 0;
        enterpriseCount = 0;
        standardCount = 0;
        developerCount = 0;
        mergerCount = 0;
        baseDate = new GregorianCalendar(2000, 0, 1, 0, 0, 0);
        header = new byte[3];
        key = new byte[] {};
        License.header[0] = (byte)((0x3F & Document.getProductMajorVersion()) | '@');
        License.header[1] = (byte)(0x3F & Document.getProductMinorVersion());
        License.header[2] = Document.getProductPatchVersion();
    }
    
    private License() {}
    
    private static boolean applyProductFlags(final String text) throws Exception {
        final String prefix = text.substring(0, 3);
        try {
            if (prefix.equals(License.strings[1])) {
                if (text.charAt(6) == 'P') {
                    License.licensedFlags |= 0x1;
                    return true;
                }
                if (text.charAt(6) == 'E') {
                    License.licensedFlags |= 0x3;
                    return true;
                }
            }
            else if (prefix.equals(License.strings[9])) {
                if (text.charAt(6) == 'S') {
                    License.licensedFlags |= 0x4;
                    return true;
                }
                if (text.charAt(6) == 'P') {
                    License.licensedFlags |= 0xD;
                    return true;
                }
                if (text.charAt(6) == 'E') {
                    License.licensedFlags |= 0x1F;
                    return true;
                }
            }
        }
        catch (GeneratorException ex) {
            throw unwrapException(ex);
        }
        return false;
    }
    
    // Bytes 8-13 hold hex digits of a packed day count: start offset (/ 457) and length (% 457)
    private static boolean checkExpiry(final byte[] array) throws Exception {
        int n = array[8] % 16;
        for (int i = 9; i <= 13; ++i) {
            n = (n << 4 | array[i] % 16);
        }
        License.baseDate.add(5, n / 457);
        final GregorianCalendar gregorianCalendar = (GregorianCalendar)License.baseDate.clone();
        License.baseDate.add(5, n % 457);
        final GregorianCalendar gregorianCalendar2 = new GregorianCalendar();
        try {
            return gregorianCalendar.before(gregorianCalendar2) && gregorianCalendar2.before(License.baseDate);
        }
        catch (GeneratorException ex) {
            throw unwrapException(ex);
        }
    }
    
    public static boolean addLicense(String substring) throws Exception {
        substring = substring.trim();
        try {
            if (substring.length() != 100) {
                throw new GeneratorException(License.strings[2]);
            }
        }
        catch (GeneratorException ex) {
            throw unwrapException(ex);
        }
        boolean b;
        if (substring.charAt(5) == 'J') {
            switch (substring.charAt(7)) {
                case 'M': {
                    ++License.mergerCount;
                    return validateDeveloper(substring);
                }
                case 'S': {
                    ++License.standardCount;
                    return validateStandard(substring);
                }
                case 'D': {
                    ++License.developerCount;
                    return validateDeveloper(substring);
                }
                case 'E': {
                    ++License.enterpriseCount;
                    return validateEnterprise(substring);
                }
                default: {
                    throw new GeneratorException(License.strings[2]);
                }
            }
        }
        else {
            b = false;
        }
        return b;
    }
    
    public static int getState() {
        return License.state;
    }
    
    private static Exception unwrapException(final Exception thrown) {
        return thrown;
    }
    
    public static void setState(final int state) {
        License.state = state;
    }
    
    private static boolean validateEnterprise(final String s) throws Exception {
        s.substring(0, 3);
        final byte[] bytes;
        final byte[] decode;
        try {
            if (Integer.valueOf(s.substring(3, 5)) / 10 < 8.0f) {
                return false;
            }
            bytes = s.substring(0, 14).getBytes(License.strings[3]);
            decode = Base64.decode(s.substring(14, 100) + License.strings[0]);
        }
        catch (Exception ex3) {
            throw new GeneratorException(License.strings[5]);
        }
        try {
            if (!SignatureVerifier.getPrimaryKey().verify(bytes, decode)) {
                return false;
            }
            if (!checkExpiry(bytes)) {
                return false;
            }
        }
        catch (Exception ex2) {
            try {
                throw unwrapException(ex2);
            }
            catch (Exception ex) {
                throw unwrapException(ex);
            }
        }
        try {
            if (!applyProductFlags(s)) {
                return false;
            }
            return true;
        }
        catch (Exception ex) {
            throw unwrapException(ex);
        }
    }
    
    public static int getLicenseCode() {
        return (getState() == 0) ? 110 : 0;
    }
    
    private static boolean validateStandard(final String s) throws Exception {
        s.substring(0, 3);
        final byte[] bytes;
        final byte[] decode;
        try {
            if (Integer.valueOf(s.substring(3, 5)) / 10 < 8.0f) {
                return false;
            }
            bytes = s.substring(0, 14).getBytes(License.strings[3]);
            decode = Base64.decode(s.substring(14, 100) + License.strings[0]);
        }
        catch (Exception ex2) {
            throw new GeneratorException(License.strings[12]);
        }
        try {
            if (!SignatureVerifier.getSecondaryKey().verify(bytes, decode)) {
                return false;
            }
            if (!applyProductFlags(s)) {
                return false;
            }
            return true;
        }
        catch (Exception ex) {
            throw unwrapException(ex);
        }
    }
    
    private static boolean validateDeveloper(final String s) throws Exception {
        s.substring(0, 3);
        final byte[] bytes;
        final byte[] decode;
        try {
            if (Integer.valueOf(s.substring(3, 5)) / 10 < 8.0f) {
                return false;
            }
            bytes = s.substring(0, 14).getBytes(License.strings[3]);
            decode = Base64.decode(s.substring(14, 100) + License.strings[0]);
        }
        catch (Exception ex2) {
            throw new GeneratorException(License.strings[4]);
        }
        try {
            if (!SignatureVerifier.getTertiaryKey().verify(bytes, decode)) {
                return false;
            }
            if (!applyProductFlags(s)) {
                return false;
            }
            return true;
        }
        catch (Exception ex) {
            throw unwrapException(ex);
        }
    }
    
    private static char[] toXorChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= 'L';
        }
        return charArray;
    }
    
    public static int getLincensedValue() {
        return License.licensedFlags;
    }
    
    public static String getWatermarkCodesText(final int n) {
        try {
            final StringBuffer sb = new StringBuffer();
            final int state = getState();
            sb.append("").append(n).append("").append(License.licensedFlags);
            try {
                if (License.enterpriseCount > 0) {
                    sb.append(License.strings[10]).append(License.enterpriseCount);
                }
            }
            catch (GeneratorException ex) {
                throw unwrapException(ex);
            }
            try {
                if (License.standardCount > 0) {
                    sb.append(License.strings[7]).append(License.standardCount);
                }
            }
            catch (GeneratorException ex2) {
                throw unwrapException(ex2);
            }
            try {
                if (License.developerCount > 0) {
                    sb.append(License.strings[6]).append(License.developerCount);
                }
            }
            catch (GeneratorException ex3) {
                throw unwrapException(ex3);
            }
            try {
                if (License.mergerCount > 0) {
                    sb.append(License.strings[11]).append(License.mergerCount);
                }
            }
            catch (GeneratorException ex4) {
                throw unwrapException(ex4);
            }
            try {
                sb.append(License.strings[8]).append(Document.getProductMajorVersion()).append("").append(Document.getProductMinorVersion());
                final String text = sb.append("").toString();
                if (Resource.getDefaultOffset() != 0) {
                    setState(state + 1);
                }
                return text;
            }
            catch (GeneratorException ex5) {
                throw unwrapException(ex5);
            }
        }
        catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }
    
    public static String getWatermarkData(final int value) {
        try {
            int n = 0;
            final int n2 = License.enterpriseCount + License.standardCount + License.developerCount + License.mergerCount;
            final int licenseCode = getLicenseCode();
            final byte[] dst = new byte[12];
            System.arraycopy(License.header, 0, dst, 0, License.header.length);
            if (n2 > 254) {
                try {
                    dst[3] = -1;
                }
                catch (GeneratorException ex) {
                    throw unwrapException(ex);
                }
                if (licenseCode == 0) {
                    Resource.setMode(Resource.getDefaultOffset() + 1);
                    dst[3] = (byte)n2;
                }
            }
            else {
                dst[3] = (byte)n2;
            }
            dst[4] = (byte)(License.licensedFlags >> 24 & 0xFF);
            dst[5] = (byte)(License.licensedFlags >> 16 & 0xFF);
            dst[6] = (byte)(License.licensedFlags >> 8 & 0xFF);
            dst[7] = (byte)(License.licensedFlags >> 0 & 0xFF);
            dst[8] = (byte)(value >> 24 & 0xFF);
            dst[9] = (byte)(value >> 16 & 0xFF);
            dst[10] = (byte)(value >> 8 & 0xFF);
            dst[11] = (byte)(value >> 0 & 0xFF);
            while (n < 12) {
                final int n3 = n;
                dst[n3] ^= License.key[n3];
                ++n;
                if (licenseCode == 0) {
                    break;
                }
            }
            return Base64.encode(dst).replace('+', '(').replace('/', ')');
        }
        catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }
    
    public static boolean isProductLicensed(final int n) throws Exception {
        try {
            if ((License.licensedFlags & n) != n) {
                return (License.licensedFlags & n) == n;
            }
        }
        catch (GeneratorException ex) {
            throw unwrapException(ex);
        }
        return true;
    }
    
    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
    
    private static String decrypt(final int n, final char[] array) {
        for (int i = array.length, j = 0; j < i; ++j) {
            int k;
            switch (j % 7) {
                case 0: {
                    k = 231;
                    break;
                }
                case 1: {
                    k = 250;
                    break;
                }
                case 2: {
                    k = 83;
                    break;
                }
                case 3: {
                    k = 134;
                    break;
                }
                case 4: {
                    k = 251;
                    break;
                }
                case 5: {
                    k = 242;
                    break;
                }
                default: {
                    k = 76;
                    break;
                }
            }
            array[j] = (char)(k ^ n ^ array[j]);
        }
        return new String(array).intern();
    }
    
    // Builds the string table from length-prefixed encoded segments
    private static String[] init() {
        final String[] array = new String[13];
        int n = 0;
        int i = -1;
        char char1 = '\u0002';
        while ("".length() > 0) {
            final int start = i + 1;
            final String substring = "".substring(start, start + char1);
            array[n] = decrypt(186, toXorChars(substring));
            ++n;
            i = start + char1;
            if (i >= "".length()) {
                break;
            }
            char1 = "".charAt(i);
        }
        int j = -1;
        char1 = '\u0002';
        while ("".length() > 0) {
            ++j;
            final String substring = "".substring(j, j + char1);
            array[n] = decrypt(44, toXorChars(substring));
            ++n;
            j += char1;
            if (j >= "".length()) {
                break;
            }
            char1 = "".charAt(j);
        }
        return array;
    }
}
