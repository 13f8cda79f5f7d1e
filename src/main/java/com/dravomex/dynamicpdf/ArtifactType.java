package com.dravomex.dynamicpdf;

public final class ArtifactType extends Enums {
    private ArtifactType(int value) {
        super(value);
    }

    private static String decode(int key, char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            char ch = chars[i];
            switch (i % 7) {
                case 0:
                    ch ^= 235;
                    break;
                case 1:
                    ch ^= 1;
                    break;
                case 2:
                    ch ^= 242;
                    break;
                case 3:
                    ch ^= 146;
                    break;
                case 4:
                    ch ^= 26;
                    break;
                case 5:
                    ch ^= 230;
                    break;
                default:
                    ch ^= 22;
                    break;
            }
            ch = (char) (ch ^ key);
            chars[i] = ch;
        }
        return new String(chars).intern();
    }

    private static char[] toChars(String text) {
        char[] array = text.toCharArray();
        if (array.length < 2) {
            array[0] = (char) (array[0] ^ 0x16);
        }
        return array;
    }

    @Override
    public boolean equals(Object obj) {
        boolean isArtifactType = obj instanceof ArtifactType;
        if (isArtifactType) {
            ArtifactType artifactType = (ArtifactType) obj;
            return artifactType.getValue() == getValue();
        }
        return false;
    }

    @Override
    public String getName() {
        String text;
        switch (getValue()) {
            case 0:
                text = ArtifactType.names[3];
                break;
            case 1:
                text = ArtifactType.names[1];
                break;
            case 2:
                text = ArtifactType.names[0];
                break;
            case 3:
                text = ArtifactType.names[4];
                break;
            case 4:
                text = ArtifactType.names[2];
                break;
            default:
                text = String.valueOf(getValue());
                break;
        }
        return text;
    }

    @Override
    public String toString() {
        return getName();
    }

    public static final int VAR_PAGINATION = 0;
    public static final int VAR_LAYOUT = 1;
    public static final int VAR_PAGE = 2;

    public static final int VAR_BACKGROUND = 3;
    public static final int VAR_NONE = 4;
    private static final String[] names;

    static {
        // Decodes the name table from two encoded sources; each chunk is preceded by its length.
        int secondPosition = -1;
        String[] array = new String[5];
        int length = "".length();
        int index = 0;
        char partLength = '\u0004';
        int position = -1;
        for (; length > 0;) {
            int start = position + 1;
            String text = ArtifactType.decode(226, ArtifactType.toChars("".substring(start, start + partLength)));
            array[index++] = text;
            position = partLength + start;
            if (position >= length) {
                break;
            }
            partLength = "".charAt(position);
        }
        int length2 = ""
                .length();
        char secondPartLength = '\n';
        for (; length2 > 0;) {
            secondPosition++;
            String text = ArtifactType.decode(137,
                    ArtifactType.toChars(""
                    .substring(secondPosition, secondPosition + secondPartLength)));
            array[index++] = text;
            secondPosition += secondPartLength;
            if (secondPosition >= length2) {
                break;
            }
            secondPartLength = ""
                    .charAt(secondPosition);
        }
        names = array;
        PAGINATION = new ArtifactType(0);
        LAYOUT = new ArtifactType(1);
        PAGE = new ArtifactType(2);
        BACKGROUND = new ArtifactType(3);
        NONE = new ArtifactType(4);
    }

    public static final ArtifactType PAGINATION;
    public static final ArtifactType LAYOUT;
    public static final ArtifactType PAGE;
    public static final ArtifactType BACKGROUND;
    public static final ArtifactType NONE;
}
