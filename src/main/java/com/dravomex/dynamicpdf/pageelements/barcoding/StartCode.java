/*
 * Defines a closed set of three constants carrying the integer values 103, 104 and 105, each
 * reached through its own static field and passed to the Enums base constructor. Instances compare
 * equal by value, and getName and toString give a fixed name for each of the three values.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Enums;

final class StartCode extends Enums {
    public static final int CODE_A_VALUE = 103;
    public static final int CODE_B_VALUE = 104;
    public static final int CODE_C_VALUE = 105;
    public static final StartCode CODE_A;
    public static final StartCode CODE_B;
    public static final StartCode CODE_C;

    static {
        CODE_A = new StartCode(103);
        CODE_B = new StartCode(104);
        CODE_C = new StartCode(105);
    }

    /**
     * Private, so the three static fields are the only instances this class creates.
     */
    private StartCode(int n) {
        super(n);
    }

    @Override
    public boolean equals(Object object) {
        // Equality rests on the numeric value alone, so any two instances holding 104 compare
        // equal.
        return object instanceof StartCode && ((StartCode) object).getValue() == this.getValue();
    }

    @Override
    public String getName() {
        String string;
        switch (this.getValue()) {
        case 103:
            string = "";
            break;
        case 104:
            string = "";
            break;
        case 105:
            string = "";
            break;
        default:
            // No constant defined here reaches this branch; any other value would print as its
            // decimal digits.
            string = String.valueOf(this.getValue());
        }
        return string;
    }

    @Override
    public String toString() {
        return this.getName();
    }
}
