package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.pageelements.InheritableBoolean;
import com.dravomex.dynamicpdf.text.Encoder;
import com.dravomex.dynamicpdf.text.GlyphEncoder;

class PdfFontEncoding extends BaseDecoder {
    static Class resourceClass;
    private static final String[] strings;
    private boolean identityEncoding = false;
    private boolean hasReferencedEncoding = false;
    private boolean hasSimpleEncodingMap = false;
    private boolean symbolicFlag = false;
    private String baseEncodingName = null;
    private Font font = null;
    private CharMap simpleEncodingMap = null;
    private CMapParser2 cmapTable = null;
    private CMapParser fallbackDecoder = null;
    private String differences = null;
    private Encoder encoder = null;

    // Decodes the string table.
    static {
        int pos2 = -1;
        String[] decoded = new String[6];
        int index = 0;
        int length = ""
                .length();
        char count = '\n';
        int pos = -1;
        int next = index;
        while (length > 0) {
            int start = pos + 1;
            String s = xorDecode(163,
                    toChars(""
                    .substring(start, start + count)));
            next = index + 1;
            decoded[index] = s;
            pos = count + start;
            if (pos >= length) {
                break;
            }
            count = ""
                    .charAt(pos);
            index = next;
        }
        int length2 = ""
                .length();
        char count2 = '\u000e';
        while (length2 > 0) {
            pos2++;
            String s = xorDecode(77,
                    toChars(""
                    .substring(pos2, pos2 + count2)));
            int following = next + 1;
            decoded[next] = s;
            pos2 += count2;
            if (pos2 >= length2) {
                break;
            }
            count2 = ""
                    .charAt(pos2);
            next = following;
        }
        strings = decoded;
    }

    private String readEntryValue(DictionaryEntry entry, ObjectResolver resolver)
            throws Exception {
        int[] af = PdfDocument.getFlags();
        PdfDictionary dictionary = null;
        String nameStr = null;
        if (entry.getValue().resolve(resolver).getType() == ObjectType.DICTIONARYOBJECT) {
            dictionary = (PdfDictionary)entry.getValue().resolve(resolver);
            nameStr = readNameEntry(dictionary,resolver);
        }
        else if (entry.getValue().resolve(resolver).getType() == ObjectType.ARRAYOBJECT) {
            PdfArray array = (PdfArray)entry.getValue().resolve(resolver);
            int num = 0;
            while (num < array.size()) {
                if (array.getItem(num) != null) {
                    dictionary = (PdfDictionary)array.getItem(num).resolve(resolver);
                    nameStr = readNameEntry(dictionary,resolver);
                }
                num++;
                if (af != null) {
                    break;
                }
            }
        }
        return nameStr;
    }

    private String readNameEntry(PdfDictionary dictionary,
                                 ObjectResolver resolver)
            throws Exception {
        boolean flag = false;
        int[] af = PdfDocument.getFlags();
        DictionaryEntry dictionaryEntry = dictionary.getEntries();
        String nameString0 = null;
        String nameString1 = null;
        while (dictionaryEntry != null) {
            switch (dictionaryEntry.getKey().getNumber()) {
                case 821360159: {
                    DictionaryEntry innerEntry = ((PdfDictionary)dictionaryEntry.getValue().resolve(resolver)).getEntries();
                    while (innerEntry != null) {
                        switch (innerEntry.getKey().getNumber()) {
                            case 264819413: {
                                nameString0 = ((PdfStringObject)innerEntry.getValue()).getText();
                                if (af == null) {
                                    break;
                                }
                            }
                            case 311768778: {
                                nameString1 = ((PdfStringObject)innerEntry.getValue()).getText();
                                if (af == null) {
                                    break;
                                }
                            }
                            case 912349080: {
                                ((PdfNumber)innerEntry.getValue()).getIntValue();
                                break;
                            }
                            default: {
                                break;
                            }
                        }
                        innerEntry = innerEntry.getNext();
                        if (af != null) {
                            break;
                        }
                    }
                    flag = true;
                    break;
                }
                default: {
                    break;
                }
            }
            if (flag) {
                String ret;
                try {
                    ret = nameString1 + "" + nameString0;
                }
                catch (MergerException err) {
                    throw wrapException(err);
                }
                return ret;
            }
            dictionaryEntry = dictionaryEntry.getNext();
            if (af != null) {
                break;
            }
        }
        return null;
    }

    private void loadEncodingArray(PdfDictionary dictionary) throws Exception {
        int[] af = PdfDocument.getFlags();
        DictionaryEntry dictionaryEntry = dictionary.getEntries();

        while (dictionaryEntry != null) {
            try {
                switch (dictionaryEntry.getKey().getNumber()) {
                    case 738839499: {
                        try {
                            if (dictionaryEntry.getValue().getType() == ObjectType.NAMEOBJECT) {
                                baseEncodingName = ((PdfName)dictionaryEntry.getValue()).
                                        getName();
                                if (baseEncodingName.equals(getPrimaryName()) ||
                                    baseEncodingName.equals(getSecondaryName())) {
                                    identityEncoding = true;
                                }
                            }
                        }
                        catch (MergerException err) {
                            throw wrapException(err);
                        }
                        try {
                            if (dictionaryEntry.getValue()
                                .getType() ==
                                ObjectType.DICTIONARYOBJECT) {
                                dictionary = (PdfDictionary)dictionaryEntry.getValue();
                            }
                        } catch (MergerException err) {
                            throw wrapException(err);
                        }
                        break;
                    }
                    default:
                        break;
                }

            } catch (MergerException err) {
                throw wrapException(err);
            }
            dictionaryEntry = dictionaryEntry.getNext();
            if(af != null) {
                break;
            }
        }
        if (0 != 0) {
            try {
                simpleEncodingMap = new CharMap(null,
                        baseEncodingName);
            }
            catch (MergerException err) {
                throw wrapException(err);
            }
        }
    }

    private static Exception wrapException(Exception exception) {

        return exception;
    }

    private static String xorDecode(int i, char chars[]) {
        int j = chars.length;
        for (int k = 0; j > k; k++) {
            char ch = chars[k];
            int xor = 0;
            switch (k % 7) {
                case 0: {
                    xor = 96;
                    break;
                }
                case 1: {
                    xor = 67;
                    break;
                }
                case 2: {
                    xor = 15;
                    break;
                }
                case 3: {
                    xor = 204;
                    break;
                }
                case 4: {
                    xor = 247;
                    break;
                }
                case 5: {
                    xor = 122;
                    break;
                }
                default: xor = 196;
            }
            chars[k] = (char) (xor ^ i ^ ch);
        }
        return new String(chars).intern();
    }

    private boolean hasResource(String s)
            throws Throwable {
        boolean flag = false;
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(strings[1]);
        String s1 = stringBuffer.append(s).toString();
        Class resource;
        try {
            if (resourceClass == null && strings[5] != null) {
                resource = loadClass(strings[5]);
                resourceClass = resource;
            } else {
                resource = resourceClass;
            }
        } catch (MergerException err) {
            throw wrapException(err);
        }
        if(resource != null && resource.getResourceAsStream(s1) != null) {
            flag = true;
        }
        else if (s.equals("Identity-H") || s.equals("Identity-V")) {
            flag = true;
        }
        return flag;
    }

    static Class loadClass(String name) throws Throwable {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError().initCause(e);
        }
    }

    private void initEncoder() throws Exception {
       try {
           if (font != null) {
               encoder = font.getEncoder();
           }
       }
       catch (MergerException err) {
           throw wrapException(err);
       }
   }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xc4;
        }
        return chars;
    }

    @Override
    char decodeByte(byte _byte) {
        try {
            try {
                if(hasSimpleEncodingMap) {
                    return simpleEncodingMap.map(_byte);
                }
            }
            catch (MergerException err) {
                throw wrapException(err);
            }
            try {
                return identityEncoding ? (char) _byte : ' ';
            }
            catch (MergerException err) {
                throw wrapException(err);
            }
        } catch (Throwable err) {
            throw rethrow(err);
        }
    }

    @Override
    char decodeHexCode(String key) {
        try {
            char result = (char)32;
            try {
                if(hasReferencedEncoding) {
                    if (symbolicFlag) {
                        try {
                            if ( fallbackDecoder.lookupChar(key) != (char)32) {
                                return fallbackDecoder.lookupChar(key);
                            }
                        }
                        catch (MergerException err) {
                            throw wrapException(err);
                        }
                        if(encoder != null)
                            result = ((GlyphEncoder) encoder).getUnicodeValue(Integer.
                                valueOf(key, 16));
                        return result;
                    }
                    if(hasSimpleEncodingMap)
                        result = simpleEncodingMap.map((byte)Integer.parseInt(key, 16));
                    return result;
                }
                if(symbolicFlag && hasSimpleEncodingMap)
                    result = simpleEncodingMap.map((byte)Integer.parseInt(key, 16));
            }
            catch (MergerException err) {
                throw wrapException(err);
            }

            return result;
        } catch (Throwable err) {
            throw rethrow(err);
        }
   }

    @Override
    String decodeString(PdfString pdfStr) {
        try {
            int i = 0;
            byte bytes[] = toBytes(pdfStr.getBytes());
            if(pdfStr.isHex()) {
                bytes = decodeHex(bytes);
            } else {
                i = 1;
            }
            try {
                if(!identityEncoding || hasReferencedEncoding) {
                    try {
                        if(!hasReferencedEncoding || symbolicFlag) {
                            try {
                                if(symbolicFlag) {
                                    pdfStr.setBytes(bytes);
                                    if(hasReferencedEncoding && (this.baseEncodingName.equals("Identity-H") || this.baseEncodingName.equals("Identity-V")))
                                        return cmapTable.decodeString(pdfStr , this);
                                    return this.fallbackDecoder.toUnicode(pdfStr);
                                }
                            }
                            catch (Exception err) {
                                throw wrapException(err);
                            }
                            try {
                                return new String(bytes , "UTF-16BE");
                            }
                            catch (Exception err) {
                                throw new MergerException(strings[4]);
                            }
                        }
                    }
                    catch (Exception err) {
                        throw wrapException(err);
                    }
                    try {
                        pdfStr.setBytes(bytes);
                    }
                    catch (Exception err) {
                        throw wrapException(err);
                    }
                    return cmapTable.decodeString(pdfStr , this);
                }
            }
            catch (Exception err) {
                throw wrapException(err);
            }
            try {
                switch (i) {
                    default:
                        try {
                            if(hasSimpleEncodingMap)
                                return simpleEncodingMap.decode(pdfStr.getRawBytes());
                        }
                        catch (Exception err) {
                            throw wrapException(err);
                        }
                        try {
                            if(this.baseEncodingName.equals(getSecondaryName()))
                                return decodeAlternate(pdfStr.getRawBytes());
                        }
                        catch (Exception err) {
                            throw wrapException(err);
                        }
                        return decodeLatin(pdfStr.getRawBytes());
                    case 0:
                        {
                            try {
                                if(hasSimpleEncodingMap)
                                    return simpleEncodingMap.decode(bytes);
                            }
                            catch (Exception err) {
                                throw wrapException(err);
                            }
                            try {
                                if(this.baseEncodingName.equals(getSecondaryName()))
                                    return decodeAlternate(bytes);
                            }
                            catch (Exception err) {
                                throw wrapException(err);
                            }
                            try {
                                return new String(bytes , "UTF-16BE");
                            }
                            catch (Exception err) {
                                throw new MergerException(strings[4]);
                            }
                        }

                }
            } catch (Exception err) {
                throw wrapException(err);
            }
        } catch (Throwable err) {
            throw rethrow(err);
        }
    }

    void parseFontEncoding(ObjectResolver resolver,
                             DictionaryEntry entry)
            throws Throwable {
        PdfStream stream = null;
        int af[] = PdfDocument.getFlags();
        DictionaryEntry dictionaryEntry = ((PdfDictionary)entry.getValue().resolve(resolver)).getEntries();
        InheritableBoolean inheritable = InheritableBoolean.INHERIT;
        while(dictionaryEntry != null) {
            try {
                switch (dictionaryEntry.getKey().getNumber()) {
                    case 42320626: {
                        if (dictionaryEntry.getValue()
                                .getType() !=
                                ObjectType.NAMEOBJECT) {
                            break;
                        }
                        ((PdfName)dictionaryEntry.getValue()).getName();
                        font = super.getFont();
                        if (af == null) {
                            break;
                        }
                    }
                    case 95985731: {
                        if (dictionaryEntry.getValue()
                                .getType() ==
                                ObjectType.
                                NAMEOBJECT) {
                            baseEncodingName = ((PdfName)dictionaryEntry.
                                    getValue()).getName();
                            if (!baseEncodingName.equals(
                                    getPrimaryName()) &&
                                !baseEncodingName.equals(getSecondaryName())) {
                                break;
                            }
                            identityEncoding = true;
                            inheritable = InheritableBoolean.
                                    TRUE;
                            if (af == null) {
                                break;
                            }
                        }
                        if (dictionaryEntry.getValue() instanceof PdfStream) {
                            stream = (PdfStream)dictionaryEntry.getValue();
                            if (af == null) {
                                break;
                            }
                        }
                        PdfDictionary dictionary = (PdfDictionary)dictionaryEntry.
                                getValue().resolve(resolver);
                        if (dictionary == null) {
                            break;
                        }
                        loadEncodingArray(dictionary);
                        if (af == null) {
                            break;
                        }
                    }
                    case 598973023: {
                        PdfDictionary dictionary = (PdfDictionary)dictionaryEntry.
                                getValue().resolve(resolver);
                        if (dictionary == null) {
                            break;
                        }
                        loadEncodingArray(dictionary);
                        if (af == null) {
                            break;
                        }
                    }
                    case 750505570: {
                        differences = readEntryValue(dictionaryEntry, resolver);
                        if (af == null) {
                            break;
                        }
                    }
                    case 338928268: {
                        if(dictionaryEntry.getValue().getType() == ObjectType.REFERENCEOBJECT) {
                            PdfDictionary pdict = (PdfDictionary)dictionaryEntry.getValue().resolve(resolver);
                            this.hasReferencedEncoding = true;
                            this.identityEncoding = false;
                            cmapTable = new CMapParser2(((PdfStream)pdict).getStreamData());
                        }
                        break;
                    }
                    default:
                        break;
                }

            } catch (MergerException err) {
                throw wrapException(err);
            }
            int tval;
            try {
                tval = inheritable.getValue();
            } catch (MergerException err) {
                throw wrapException(err);
            }
            if (tval == 1)
                break;

            dictionaryEntry = dictionaryEntry.getNext();
            if (af != null)
                break;
        }
        try {
            if (stream == null) {
                if (this.baseEncodingName == null || !hasResource(baseEncodingName)) {
                    return;
                }
                if (differences.indexOf('-') == differences.length() - 1) {
                    return;
                }
            }
            if (hasReferencedEncoding || "Identity-H".equals(this.baseEncodingName) ||
                    "Identity-V".equals(this.baseEncodingName)) {
                return;
            }

            symbolicFlag = true;
            fallbackDecoder = new CMapParser(this.baseEncodingName,
                    differences, stream);
        } catch (MergerException err) {
            throw wrapException(err);
        }
    }

    @Override
    boolean hasEncoding() {
            return identityEncoding;
  }

    @Override
    boolean isHandled() {
            return hasReferencedEncoding;
  }

    @Override
    Font getFont() {
        try {
            try {
                if(font != null) {
                    return this.font;
                }
            }
            catch (MergerException err) {
                throw wrapException(err);
            }
            return super.getFont();
        } catch (Throwable err) {
            throw rethrow(err);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
