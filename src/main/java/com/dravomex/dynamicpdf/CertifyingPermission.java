/*
 * Defines the three certifying-permission constants, each an Enums value holding 1, 2 or 3, with
 * matching int codes for switching. Their display names come from a packed character table that
 * the static initializer splits and decodes once, when the class loads. getName maps each known
 * value to one slot of that table, and toString returns the same text.
 */
package com.dravomex.dynamicpdf;

public final class CertifyingPermission extends Enums {
    public static final CertifyingPermission NOCHANGESALLOWED = new CertifyingPermission(1);
    public static final CertifyingPermission ALLOWFORMFILLING = new CertifyingPermission(2);
    public static final CertifyingPermission ALLOWFORMFILLINGANDANNOTATION = new CertifyingPermission(3);

    public static final int VAR_NOCHANGESALLOWED = 1;
    public static final int VAR_ALLOWFORMFILLING = 2;
    public static final int VAR_ALLOWFORMFILLINGANDANNOTATION = 3;

    /**
     * Holds the decoded names in table order, which differs from the order of the values (see
     * getName).
     */
    private static final String[] permissionNames;

    // Splits the packed table into its length-prefixed parts and decodes each one.
    static {
        String[] names = new String[3];
        int count = 0;
        int length = ""
                .length();
        int offset = -1;
        // Each part is a length char followed by that many chars; only the first part's length is
        // given here, as 16.
        char partLength = '\u0010';
        while (length > 0) {
            // Starting offset at -1 makes the first part begin at index 0.
            int start = offset + 1;
            String name = decode(52,
                    prepareChars(""
                    .substring(start, start + partLength)));
            int next = count + 1;
            names[count] = name;
            // The offset now points at the next part's length char: a 16-char part at 0..15 puts
            // the next length at 16 and its text at 17.
            offset = partLength + start;
            if (offset >= length) {
                break;
            }
            partLength = ""
                    .charAt(offset);
            count = next;
        }
        permissionNames = names;
    }

    public CertifyingPermission(int var) {
        super(var);
    }

    /**
     * Undoes the table encoding in place by XOR-ing each char with a key picked by its position
     * and with var, then interns the result so equal names share one instance.
     */
    private static String decode(int var, char[] dataArray)
    {
        int dataLength = dataArray.length;
        for (int index = 0; dataLength > index; index++)
        {
            char data = dataArray[index];
            int key;
            // The key repeats every 7 chars: index 0 uses 230, index 7 uses 230 again, index 1
            // uses 151.
            switch(index % 7)
            {
                case 1:
                    key = 151;
                    break;
                case 3:
                    key = 167;
                    break;
                case 0:
                    key = 230;
                    break;
                case 4:
                    key = 226;
                    break;
                case 2:
                    key = 252;
                    break;
                case 5:
                    key = 12;
                    break;
                default:
                    key = 135;
                    break;
            }
            char result = (char)(data ^ key ^ var);
            dataArray[index] = result;
        }
        return new String(dataArray).intern();
    }

    /**
     * A part of exactly one char also has that char XOR-ed with 0x87 before decode runs.
     */
    private static char[] prepareChars(String str)
    {
        char[] chars = str.toCharArray();
        if (chars.length < 2)
        {
            char i0 = chars[0];
            i0 = (char)(i0 ^ 0x87);
            chars[0] = i0;
        }
        return chars;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality depends only on the stored value, so a new CertifyingPermission(2) equals
        // ALLOWFORMFILLING.
        return (obj instanceof CertifyingPermission) && (((CertifyingPermission)obj).getValue() == getValue());
    }

    @Override
    public String getName() {
        String name;
        // Value 1 reads slot 0, value 3 reads slot 1 and value 2 reads slot 2.
        switch (getValue()) {
            case VAR_ALLOWFORMFILLING:
                name = permissionNames[2];
                break;
            case VAR_ALLOWFORMFILLINGANDANNOTATION:
                name = permissionNames[1];
                break;
            case VAR_NOCHANGESALLOWED:
                name = permissionNames[0];
                break;
            default:
                // A value outside 1 to 3 is returned as its decimal text, such as "7".
                name = String.valueOf(getValue());
        }
        return name;
    }

    @Override
    public String toString() {
        return getName();
    }
}
