package com.dravomex.dynamicpdf;

public class Duplex extends Enums {

    public final static int VAR_NONE = 1;
    public final static int VAR_SIMPLEX = 2;
    public final static int VAR_DUPLEXFLIPSHORTEDGE = 3;
    public final static int VAR_DUPLEXFLIPLONGEDGE = 4;
    private final static String[] labels;
    public final static Duplex NONE;
    public final static Duplex SIMPLEX;
    public final static Duplex DUPLEXFLIPSHORTEDGE;
    public final static Duplex DUPLEXFLIPLONGEDGE;

    private Duplex(int val) {
        super(val);
    }

private static String decodeString(int i, char ac[]) {
        int j = ac.length;
        for(int k = 0; j > k; k++) {
            char c = ac[k];
            int l;
            switch(k % 7) {
                case 0:
                    l = 147;
                    break;
                case 1:
                    l = 6;
                    break;
                case 2:
                    l = 232;
                    break;
                case 3:
                    l = 155;
                    break;
                case 4:
                    l = 213;
                    break;
                case 5:
                    l = 34;
                    break;
                default:
                    l = 198;
                    break;
            }
            ac[k] = (char)(l ^ i ^ (int)c);
        }
        return (new String(ac)).intern();
    }

private static char[] toXorChars(String s) {
        char ac[] = s.toCharArray();
        if(ac.length < 2)
            ac[0] = (char)(ac[0] ^ 198);
        return ac;
    }

    @Override
    public boolean equals(Object obj)
    {
        return obj instanceof Duplex && ((Duplex)obj).getValue() == getValue();
    }

    @Override
    public String getName()
    {
        String s;
        switch(getValue())
        {
        case 1:
            s = labels[1];
            break;

        case 2:
            s = labels[2];
            break;

        case 3:
            s = labels[3];
            break;

        case 4:
            s = labels[0];
            break;

        default:
            s = String.valueOf(getValue());
            break;
        }
        return s;
    }

    @Override
    public String toString()
    {
        return getName();
    }

    static 
    {
        int secondPos = -1;
        String as[] = new String[4];
        int index = 0;
        int length = "".length();
        char partLength = '\u0012';
        int pos = -1;
        int nextIndex = index;
        while (length > 0)
        {
            int start = pos + 1;
            String s = decodeString(235, toXorChars("".substring(start, start + partLength)));
            nextIndex = index + 1;
            as[index] = s;
            pos = partLength + start;
            if(pos >= length)
                break;
            partLength = "".charAt(pos);
            index = nextIndex;
        }

        int secondLength = "".length();
        char secondPartLength = '\u0007';
        while (secondLength > 0)
        {
            secondPos++;
            String s = decodeString(133, toXorChars("".substring(secondPos, secondPos + secondPartLength)));
            int followingIndex = nextIndex + 1;
            as[nextIndex] = s;
            secondPos += secondPartLength;
            if(secondPos >= secondLength)
                break;
            secondPartLength = "".charAt(secondPos);
            nextIndex = followingIndex;
        }

        labels = as;
        NONE = new Duplex(1);
        SIMPLEX = new Duplex(2);
        DUPLEXFLIPSHORTEDGE = new Duplex(3);
        DUPLEXFLIPLONGEDGE = new Duplex(4);
    }
}
