package com.dravomex.dynamicpdf;

public final class Edge extends Enums {

    public final static int VAR_TOP = 0;
    public final static int VAR_BOTTOM = 1;
    public final static int VAR_LEFT = 2;
    public final static int VAR_RIGHT = 3;
    private final static String[] labels;
    public final static Edge TOP;
    public final static Edge BOTTOM;
    public final static Edge LEFT;
    public final static Edge RIGHT;

    private Edge(int val) {
        super(val);
    }

private static String decodeString(int i, char ac[]) {
        int j = ac.length;
        for(int k = 0; j > k; k++) {
            char c = ac[k];
            int l;
            switch(k % 7) {
                case 0:
                    l = 250;
                    break;
                case 1:
                    l = 225;
                    break;
                case 2:
                    l = 31;
                    break;
                case 3:
                    l = 152;
                    break;
                case 4:
                    l = 133;
                    break;
                case 5:
                    l = 210;
                    break;
                default:
                    l = 201;
                    break;
            }
            ac[k] = (char)(l ^ i ^ (int)c);
        }
        return (new String(ac)).intern();
    }

private static char[] toXorChars(String s) {
        char ac[] = s.toCharArray();
        if(ac.length < 2)
            ac[0] = (char)(ac[0] ^ 201);
        return ac;
    }

    @Override
    public boolean equals(Object obj)
    {
        return obj instanceof Edge && ((Edge)obj).getValue() == getValue();
    }

    @Override
    public String getName()
    {
        String s;
        switch(getValue())
        {
        case 0:
            s = labels[3];
            break;

        case 1:
            s = labels[1];
            break;

        case 2:
            s = labels[0];
            break;

        case 3:
            s = labels[2];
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
        int length = "".length();
        char partLength = '\u0004';
        int pos = -1;
        int index = 0;
        int nextIndex = index;
        while (length > 0)
        {
            int start = pos + 1;
            String s = decodeString(23, toXorChars("".substring(start, start + partLength)));
            nextIndex = index + 1;
            as[index] = s;
            pos = partLength + start;
            if(pos >= length)
                break;
            partLength = "".charAt(pos);
            index = nextIndex;
        }

        int secondLength = "".length();
        char secondPartLength = '\u0005';
        while (secondLength > 0)
        {
            secondPos++;
            String s = decodeString(232, toXorChars("".substring(secondPos, secondPos + secondPartLength)));
            int followingIndex = nextIndex + 1;
            as[nextIndex] = s;
            secondPos += secondPartLength;
            if(secondPos >= secondLength)
                break;
            secondPartLength = "".charAt(secondPos);
            nextIndex = followingIndex;
        }

        labels = as;
        TOP = new Edge(0);
        BOTTOM = new Edge(1);
        LEFT = new Edge(2);
        RIGHT = new Edge(3);
    }
}
