package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

public class OutputIntent
{
    private IccProfile destOutputProfile = null;
    private String outputCondition = null;
    private String outputConditionIdentifier = null;
    private String registryName = null;
    private String info = null;
    private OutputIntentVersion version = OutputIntentVersion.PDF_X;
    static byte[] typeOutputIntent = new byte[]{'O', 'u', 't', 'p', 'u', 't', 'I', 'n', 't', 'e', 'n', 't'};
    static byte[] subtypePdfX = new byte[]{'G', 'T', 'S', '_', 'P', 'D', 'F', 'X'};
    static byte[] keyOutputCondition = new byte[]{'O', 'u', 't', 'p', 'u', 't', 'C', 'o', 'n', 'd', 'i', 't', 'i', 'o', 'n'};
    static byte[] keyOutputConditionIdentifier = new byte[]{'O', 'u', 't', 'p', 'u', 't', 'C', 'o', 'n', 'd', 'i', 't', 'i', 'o', 'n', 'I', 'd', 'e', 'n', 't', 'i', 'f', 'i', 'e', 'r'};
    static byte[] keyRegistryName = new byte[]{'R', 'e', 'g', 'i', 's', 't', 'r', 'y', 'N', 'a', 'm', 'e'};
    static byte[] keyInfo = new byte[]{'I', 'n', 'f', 'o'};
    static byte[] keyDestOutputProfile = new byte[]{'D', 'e', 's', 't', 'O', 'u', 't', 'p', 'u', 't', 'P', 'r', 'o', 'f', 'i', 'l', 'e'};
    static byte[] subtypePdfA = new byte[]{'G', 'T', 'S', '_', 'P', 'D', 'F', 'A', '1'};
    private static final String[] strings;

    // Decodes the table of predefined output intent strings from two length-prefixed chunk lists.
    static
    {
        int secondPosition = -1;
        String[] decoded = new String[22];
        int index = 0;
        int firstLength = "".length();
        char chunkLength = '\u0007';
        int position = -1;
        int nextIndex = index;
        while (firstLength > 0)
        {
            int start = position + 1;
            String value = decodeString(119, toDecodedChars("".substring(start, start + chunkLength)));
            nextIndex = index + 1;
            decoded[index] = value;
            position = chunkLength + start;
            if (position >= firstLength)
            {
                break;
            }
            chunkLength = "".charAt(position);
            index = nextIndex;
        }
        int secondLength = "".length();
        char secondChunkLength = '\u00c0';
        while (secondLength > 0)
        {
            secondPosition++;
            String value = decodeString(151, toDecodedChars("".substring(secondPosition, secondPosition + secondChunkLength)));
            int followingIndex = nextIndex + 1;
            decoded[nextIndex] = value;
            secondPosition += secondChunkLength;
            if (secondPosition >= secondLength)
            {
                break;
            }
            secondChunkLength = "".charAt(secondPosition);
            nextIndex = followingIndex;
        }
        strings = decoded;
    }

    OutputIntent()
    {
        outputCondition = null;
        outputConditionIdentifier = null;
        registryName = null;
        info = null;
        destOutputProfile = null;
    }

    public OutputIntent(String outputCondition, String outputConditionIdentifier, String registryName)
    {
        this(outputCondition, outputConditionIdentifier, registryName, "", null);
    }

    public OutputIntent(String outputCondition, String outputConditionIdentifier, String registryName, String info)
    {
        this(outputCondition, outputConditionIdentifier, registryName, info, null);
    }

    public OutputIntent(String outputCondition, String outputConditionIdentifier, String registryName, String info, IccProfile iccProfile)
    {
        this.outputCondition = outputCondition;
        this.outputConditionIdentifier = outputConditionIdentifier;
        this.registryName = registryName;
        this.info = info;
        destOutputProfile = iccProfile;
    }

    public static OutputIntent getIfraNewsPrint22()
    {
        String values[] = strings;
        return new OutputIntent(values[14], values[10], values[9], values[1]);
    }

    public static OutputIntent getIfraNewsPrint28()
    {
        String values[] = strings;
        return new OutputIntent(values[5], values[6], values[9], values[12]);
    }

    public static OutputIntent getIsoCoated()
    {
        String values[] = strings;
        return new OutputIntent(values[15], values[11], values[9], values[13]);
    }

    public static OutputIntent getIsoUncoated()
    {
        String values[] = strings;
        return new OutputIntent(values[4], values[3], values[9], values[8]);
    }

    public static OutputIntent getIsoUncoatedYellowish()
    {
        String values[] = strings;
        return new OutputIntent(values[20], values[21], values[9], values[19]);
    }

    public static OutputIntent getIsoWebCoated()
    {
        String values[] = strings;
        return new OutputIntent(values[16], values[0], values[9], values[2]);
    }

    public static OutputIntent getUSWebCoatedSwop()
    {
        String values[] = strings;
        return new OutputIntent(values[17], values[18], values[9], values[7]);
    }

    private static String decodeString(int key, char chars[])
    {
        int length = chars.length;
        int position = 0;
        while (length > position)
        {
            char c = chars[position];
            int mask;
            switch (position % 7)
            {
            case 0:
                mask = 41;
                break;

            case 1:
                mask = 38;
                break;

            case 2:
                mask = 8;
                break;

            case 3:
                mask = 82;
                break;

            case 4:
                mask = 100;
                break;

            case 5:
                mask = 61;
                break;

            default:
                mask = 12;
                break;
            }
            chars[position] = (char)(mask ^ key ^ c);
            position++;
        }
        return (new String(chars)).intern();
    }

    void writeDestOutputProfile(DocumentWriter documentWriter)
    {
        if (destOutputProfile != null)
        {
            documentWriter.writeName(keyDestOutputProfile);
            documentWriter.writeReference(destOutputProfile);
        }
    }

    public String getInfo()
    {
        return info;
    }

    public String getOutputCondition()
    {
        return outputCondition;
    }

    public String getOutputConditionIdentifier()
    {
        return outputConditionIdentifier;
    }

    public String getRegistryName()
    {
        return registryName;
    }

    public OutputIntentVersion getVersion()
    {
        return version;
    }

    public void setDestOutputProfile(IccProfile iccProfile)
    {
        destOutputProfile = iccProfile;
    }

    public void setInfo(String s)
    {
        info = s;
    }

    public void setOutputCondition(String s)
    {
        outputCondition = s;
    }

    public void setOutputConditionIdentifier(String s)
    {
        outputConditionIdentifier = s;
    }

    public void setRegistryName(String s)
    {
        registryName = s;
    }

    public void setVersion(OutputIntentVersion outputintentversion)
    {
        version = outputintentversion;
    }

    private static char[] toDecodedChars(String s)
    {
        char chars[] = s.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 0xc;
        }
        return chars;
    }

    void writeTo(DocumentWriter documentWriter)
    {
        documentWriter.writeDictionaryOpen();
        documentWriter.writeName(Resource.text_Type);
        int compatibilityFlag = Enums.getCompatibilityFlag();
        documentWriter.writeName(typeOutputIntent);
        documentWriter.writeName((byte) 83);
        if (version == OutputIntentVersion.PDF_A)
        {
            documentWriter.writeName(subtypePdfA);
            if (compatibilityFlag == 0)
            {
                documentWriter.writeName(subtypePdfX);
            }
        } else
        {
            documentWriter.writeName(subtypePdfX);
        }
        if (info != null && info.length() > 0)
        {
            documentWriter.writeName(keyInfo);
            documentWriter.writeText(info);
        }
        if (outputCondition != null && outputCondition.length() > 0)
        {
            documentWriter.writeName(keyOutputCondition);
            documentWriter.writeText(outputCondition);
        }
        documentWriter.writeName(keyOutputConditionIdentifier);
        documentWriter.writeText(outputConditionIdentifier);
        if (registryName.length() > 0)
        {
            documentWriter.writeName(keyRegistryName);
            documentWriter.writeText(registryName);
        }
        writeDestOutputProfile(documentWriter);
        documentWriter.writeDictionaryClose();
    }
}
