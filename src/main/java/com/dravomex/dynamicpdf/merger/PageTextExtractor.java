package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.pageelements.InheritableBoolean;

import java.util.Hashtable;

class PageTextExtractor {

    private ContentBuilder[] blocks = null;
    private String[] names = null;
    private Hashtable fontHandlers = new Hashtable();
    private Hashtable fontKeys = new Hashtable();
    private static final String[] handlerNames;
    private int pageIndex = 0;

    // decodes the packed constant strings, each chunk prefixed by its length
    static {
        int pos = -1;
        String[] decoded = new String[5];
        int count = 0;
        int length = "".length();
        char chunkLength = '\u0005';
        int start = -1;
        int next = count;
        while (length > 0) {
            int from = start + 1;
            String value = decodeChars(229, toCharsPadded("".substring(from,
                    from + chunkLength)));
            next = count + 1;
            decoded[count] = value;
            start = chunkLength + from;
            if (start >= length) {
                break;
            }
            chunkLength = "".charAt(start);
            count = next;
        }
        int secondLength = "".length();
        char secondChunkLength = '\u0007';
        while (secondLength > 0) {
            pos++;
            String value = decodeChars(83, toCharsPadded("".substring(pos,
                    pos + secondChunkLength)));
            int after = next + 1;
            decoded[next] = value;
            pos += secondChunkLength;
            if (pos >= secondLength) {
                break;
            }
            secondChunkLength = "".charAt(pos);
            next = after;
        }
        handlerNames = decoded;
    }

    private static String decodeChars(int seed, char[] chars) {
        for (int i = 0, length = chars.length; length > i; i++) {
            int b;
            switch (i % 7) {
                case 0:
                    b = 147;
                    break;
                case 1:
                    b = 240;
                    break;
                case 2:
                    b = 4;
                    break;
                case 3:
                    b = 136;
                    break;
                case 4:
                    b = 161;
                    break;
                case 5:
                    b = 113;
                    break;
                default:
                    b = 3;
                    break;
            }
            chars[i] = (char) (b ^ seed ^ chars[i]);
        }
        return new String(chars).intern();
    }

    private static char[] toCharsPadded(String s) {
        char[] b = s.toCharArray();
        // a single-character string gets an extra XOR with 3
        if (b.length < 2) {
            b[0] ^= 3;
        }
        return b;
    }

    PageTextExtractor(int pageCount) {

        blocks = new ContentBuilder[pageCount];
        for (int i = 0; i < pageCount; i++) {
            blocks[i] = new ContentBuilder();
        }
    }

    private float adjustLeading(float tracker, float prevAdvance,
            float leadingLimit, PdfString pdfText) {
        float location;
        if (pdfText.isBreakAfter()) {
            if (pdfText.getSpacing() != Float.MIN_VALUE) {
                if (tracker > 0
                        && pdfText.getSpacing() == -1.0F) {
                    if (tracker != Float.MIN_VALUE) {
                        tracker -= leadingLimit;
                    } else {
                        return tracker;
                    }
                } else if (tracker != Float.MIN_VALUE) {
                    tracker -= pdfText.getSpacing();
                } else {
                    return tracker;
                }
            } else if (tracker < 0 && tracker != Float.MIN_VALUE) {
                tracker -= leadingLimit;
            } else if (tracker != Float.MIN_VALUE) {
                tracker += leadingLimit;
            } else {
                return tracker;
            }
        }

        if (pdfText.isBreakBefore()) {
            if (pdfText.getOffsetY() != Float.MIN_VALUE) {
                location = prevAdvance + tracker;
            } else {
                location = prevAdvance;
            }
        } else {
            location = tracker;
        }

        return location;
    }

    private void appendSeparator(float prevAdvance, String decodedText,
            float prevWidth, float prevHeight, float prevDescent,
            PdfString currPdfText, String resourceName, StringBuffer sb) {
        float currHeight = 12.0F;
        if (currPdfText.getFontSize() > 1)
            currHeight = currPdfText.getFontSize();
        float currAdvance = prevAdvance;
        float currWidth = ((BaseDecoder) fontHandlers.get(fontKeys
                .get(resourceName))).getFont().getAscender(currHeight);
        float currDescent = ((BaseDecoder) fontHandlers.get(fontKeys
                .get(resourceName))).getFont().getDescender(currHeight);
        float currLeading = prevAdvance + 0.45f * currWidth;

        if (sb.length() == 0) {
            return;
        } else if (currAdvance == 0 || (int) currAdvance == (int) prevWidth) {
            if (sb.charAt(sb.length() - 1) != ' ') {
                sb.append(' ');
            } else {
                return;
            }
        } else if (currWidth > prevHeight
                && (int) (prevWidth + currDescent) <= Math.round(currLeading)
                && currLeading - (prevWidth + currDescent) <= currWidth) {
            if (sb.charAt(sb.length() - 1) != ' ') {
                sb.append(' ');
            } else {
                return;
            }
        } else if (prevWidth < currAdvance
                && (int) (prevWidth + prevHeight) >= (int) currAdvance
                && (int) (currDescent + currAdvance) <= (int) (prevWidth + prevHeight)) {
            if (sb.charAt(sb.length() - 1) != ' ') {
                sb.append(' ');
            } else {
                return;
            }
        } else if (prevWidth > currAdvance) {
            if ((int) (prevDescent / 2 + prevWidth) <= (int) currAdvance
                    || (int) (currWidth / 2 + currAdvance) >= (int) prevWidth) {
                if (sb.charAt(sb.length() - 1) != ' ') {
                    sb.append(' ');
                } else {
                    return;
                }
            }
        }

        if (!decodedText.equals("")
                || decodedText.equals(" ")
                && currPdfText.getLine() != null)

            sb.append("\n");
    }

    private void registerFonts(PdfDictionary pageDict,
            ObjectResolver resolver, String[] pageFonts) throws Throwable {

        DictionaryEntry dictEntry = pageDict.getEntries();
        String fontKey = null;
        int fontIndex = 0;
        while (dictEntry != null) {
            PdfDictionary fontDict = null;
            if (dictEntry.getValue().getType() == ObjectType.REFERENCEOBJECT) {
                fontDict = (PdfDictionary) dictEntry.getValue().resolve(resolver);
                fontKey = pageFonts[fontIndex];
                fontIndex++;
            }

            if (fontDict != null) {
                if (!fontHandlers.containsKey(fontKey)) {
                    DictionaryEntry fontEntry = fontDict.getEntries();
                    String fontSubtype = null;
                    while (fontEntry != null) {
                        // entries are matched by the hash of their key
                        switch (fontEntry.getKey().getNumber()) {
                            case 332800284:
                                fontSubtype = ((PdfName) fontEntry.getValue())
                                        .getName();
                                break;
                            default:
                                break;
                        }
                        if (fontSubtype != null) {
                            break;
                        }
                        fontEntry = fontEntry.getNext();
                    }
                    if (fontSubtype.equals("Type1")
                            || fontSubtype.equals("MMType1")) {
                        FontTextDecoder tempHandler = new FontTextDecoder();
                        tempHandler.readFontEntries(resolver, dictEntry);
                        fontHandlers.put(fontKey, tempHandler);
                    } else if (fontSubtype.equals("Type0")) {
                        PdfFontEncoding tempEncoding = new PdfFontEncoding();
                        tempEncoding.parseFontEncoding(resolver, dictEntry);
                        fontHandlers.put(fontKey, tempEncoding);
                    } else if (fontSubtype.equals("Type3")) {
                        FontEncodingDecoder tempHandler = new FontEncodingDecoder();
                        tempHandler.loadFont(resolver, dictEntry);
                        fontHandlers.put(fontKey, tempHandler);
                    } else if (fontSubtype.equals("TrueType")) {
                        PdfFontDecoder tempHandler = new PdfFontDecoder();
                        tempHandler.scanFontResources(resolver, dictEntry);
                        fontHandlers.put(fontKey, tempHandler);
                    }
                }

                if (!fontKeys.containsKey(dictEntry.getKey().getName()
                        + "" + String.valueOf(pageIndex)))
                    fontKeys.put(dictEntry.getKey().getName() + ""
                            + String.valueOf(pageIndex), fontKey);
            }
            dictEntry = dictEntry.getNext();
        }
    }

    String getText(int blockIndex) throws Exception {
        float prevTrueAdvance = 0;
        float prevHeight = 0;
        float prevDescent = 0;
        StringBuffer sb = new StringBuffer();
        String decodedText = null;
        for (int i = 0; i < blocks[blockIndex].getItems().size(); i++) {
            PdfString currPdfText = (PdfString) blocks[blockIndex].getItems().get(i);
            float currTrueAdvance = currPdfText.getOffsetY();
            float currHeight = 0;
            float currDescent = 0;
            float currLeading = 0;

            String fontKey = currPdfText.getFontName() + ""
                    + String.valueOf(blockIndex);
            if (fontKeys.get(fontKey) != null) {
                float fontSize = 12.0F;
                if (currPdfText.getFontSize() > 1) {
                    fontSize = currPdfText.getFontSize();
                }
                if (fontHandlers.get(fontKeys.get(fontKey)) != null) {
                    Font currFont = ((BaseDecoder) fontHandlers.get(fontKeys
                            .get(fontKey))).getFont();
                    currHeight = currFont.getAscender(fontSize);
                    currDescent = currFont.getDescender(fontSize);
                    currLeading = currFont.getDefaultLeading(fontSize);
                    decodedText = ((BaseDecoder) fontHandlers.get(fontKeys
                            .get(fontKey))).decodeString(currPdfText);
                }
            }

            float currAdvance = adjustLeading(currTrueAdvance,
                    prevTrueAdvance, currLeading, currPdfText);

            if (currPdfText.getLineBreak() != InheritableBoolean.INHERIT) {
                if (currPdfText.getLineBreak() == InheritableBoolean.TRUE) {
                    currAdvance = prevTrueAdvance - currLeading;
                    sb.append("\n");
                } else {
                    sb.append(' ');
                }
            } else {
                if (i > 0) {
                    if (currAdvance == Float.MIN_VALUE
                            || prevTrueAdvance == currAdvance) {
                        sb.append(' ');
                    } else if (fontKeys.get(fontKey) != null
                            && fontHandlers.get(fontKeys.get(fontKey)) != null) {
                        appendSeparator(currAdvance, decodedText,
                                prevTrueAdvance, prevHeight, prevDescent,
                                currPdfText, fontKey, sb);
                    }
                }
            }

            if (fontKeys.get(fontKey) != null
                    && fontHandlers.get(fontKeys.get(fontKey)) != null) {
                sb.append(decodedText);
                if (!decodedText.equals("")) {
                    if (currAdvance != Float.MIN_VALUE && currAdvance != 0)
                        prevTrueAdvance = currAdvance;
                    prevHeight = currHeight;
                    prevDescent = currDescent;
                }
            }
        }

        return sb.toString();
    }

    void init(String[] pageFonts, PdfDictionary pageDict,
            ObjectResolver resolver, int index) throws Throwable {
        if (pageDict != null) {
            pageIndex = index;
            registerFonts(pageDict, resolver, pageFonts);
        }
        names = pageFonts;
    }

    ContentBuilder getBlock(int blockIndex) {
        return blocks[blockIndex];
    }
}
