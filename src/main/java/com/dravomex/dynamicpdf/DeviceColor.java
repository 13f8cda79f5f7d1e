/*
 * Serves as the base for colours defined directly in a device colour space, declaring how to write
 * their component array and report their component count. appendDecimal formats one component in
 * the 0 to 1 range as compact decimal text into a buffer, and the PageWriter fill and stroke calls
 * are passed on to the OperatorWriter overloads.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.OperatorWriter;
import com.dravomex.dynamicpdf.io.PageWriter;

public abstract class DeviceColor extends Color {
    public abstract void drawArray(DocumentWriter documentWriter);

    public abstract int getComponents();

    void appendDecimal(StringBuffer buffer, float number) {
        // The mode code decides whether the clamping cases return early and whether all digits are
        // written or only the first.
        int modeCode = Enums.modeCode();
        byte digitValue = 0;
        byte flag = 0;

        int tensMultiplier = 1000;

        // The value is truncated to four decimal places: 0.12345 becomes 1234.
        int rounded = (int)(number * 10000);


        if (rounded <= 0)
        {
            buffer.append('0');
            if (modeCode == 0)
                return;
        }
        if (rounded >= 10000)
        {
            buffer.append('1');
            if (modeCode == 0)
                return;
        }
        buffer.append('.');

        // With mode 0 this writes digits until the remainder is zero, so 0.05 (500) gives ".05"
        // and trailing zeros are dropped.
        while (rounded > 0)
        {
            digitValue = (byte) (rounded / tensMultiplier);
            buffer.append((char) (48 + digitValue));
            flag = 1;
            rounded -= (int) digitValue * tensMultiplier;
            tensMultiplier /= 10;
            if (modeCode != 0)
                break;
        }

        // If no digit was written, the last char is overwritten with '0'.
        if (flag == 0)
        {
            buffer.setCharAt(buffer.length() - 1, '0');
        }
    }

    public abstract void toStringBuffer(StringBuffer buffer);

    @Override
    public void drawFill(PageWriter writer) {
        // The cast throws ClassCastException if the writer is not an OperatorWriter.
        this.drawFill((OperatorWriter)writer);
    }

    @Override
    public void drawStroke(PageWriter writer) {
        this.drawStroke((OperatorWriter) writer);
    }
}
