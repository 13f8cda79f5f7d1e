package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.BooleanRef;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.IntRef;
import java.util.ArrayList;

public class PdfPage
{
    private PageSource source;
    private PageData data;
    private int number;

    // Copies the bytes of the text operator at temp.value into operators and moves temp.value past it.
    private int parseTextOperator(String content, IntRef temp, ArrayList operators, BooleanRef foundOperator, byte[] contentBuffer) throws Exception {
        int[] logging = PdfDocument.getFlags();
        try {
            // Indexes into content are also used on contentBuffer, so the two must line up one
            // character per byte. At least three characters must follow temp.value, or charAt
            // throws, and this catch does not handle that.
            if (content.charAt(temp.value) == ' ' && content.charAt(temp.value + 1) == 'T' && (content.charAt(temp.value + 2) == 'j' || content.charAt(temp.value + 2) == 'J')) {
                // A byte above 0x7F becomes a negative Integer.
                operators.add(new Integer(contentBuffer[temp.value]));
                operators.add(new Integer(contentBuffer[temp.value + 1]));
                operators.add(new Integer(contentBuffer[temp.value + 2]));
                foundOperator.value = true;
                temp.value += 3;
                // When the flags are set, the following patterns are checked as well.
                if (logging == null) {
                    return temp.value;
                }
            }
            if (content.charAt(temp.value) == ' ' && content.charAt(temp.value + 1) == 'T') {
                char op = content.charAt(temp.value + 2);
                if (op == 'd' || op == 'f' || op == 'w' || op == 'm' || op == 'D' || op == 'c' || op == '*' || op == 's' || op == 'L') {
                    operators.add(new Integer(contentBuffer[temp.value]));
                    operators.add(new Integer(contentBuffer[temp.value + 1]));
                    operators.add(new Integer(contentBuffer[temp.value + 2]));
                    // Digits are the characters between '/' and ':'. In "/F1 12 Tf" the '2' just
                    // before the space matches. In "12\n Tf" the '2' two places back matches
                    // through the newline.
                    char previous = content.charAt(temp.value - 1);
                    // Only counted as found when the operator follows a number.
                    if ((previous > '/' && previous < ':')
                            || ((previous == ' ' || previous == '\n') && content.charAt(temp.value - 2) > '/' && content.charAt(temp.value - 2) < ':')) {
                        foundOperator.value = true;
                    }
                    temp.value += 3;
                    if (logging == null) {
                        return temp.value;
                    }
                }
            }
            if ((content.charAt(temp.value) == ']' && content.charAt(temp.value + 1) == 'T' && content.charAt(temp.value + 2) == 'J')
                    || (content.charAt(temp.value) == ')' && content.charAt(temp.value + 1) == 'T' && content.charAt(temp.value + 2) == 'j')) {
                operators.add(new Integer(contentBuffer[temp.value]));
                operators.add(new Integer(contentBuffer[temp.value + 1]));
                operators.add(new Integer(contentBuffer[temp.value + 2]));
                foundOperator.value = true;
                temp.value += 3;
                if (logging == null) {
                    return temp.value;
                }
            }
            if ((content.charAt(temp.value) == ' ' && content.charAt(temp.value + 1) == '\'' && content.charAt(temp.value + 2) == ' ')
                    || (content.charAt(temp.value) == ')' && content.charAt(temp.value + 1) == '\'')
                    || (content.charAt(temp.value) == 'T' && content.charAt(temp.value + 1) == '*')) {
                operators.add(new Integer(contentBuffer[temp.value]));
                operators.add(new Integer(contentBuffer[temp.value + 1]));
                foundOperator.value = true;
                temp.value += 3;
                if (logging == null) {
                    return temp.value;
                }
            }
            // Every call copies at least this byte and moves temp.value forward by at least one,
            // so a loop driven by temp.value always makes progress.
            operators.add(new Integer(contentBuffer[temp.value]));
            temp.value++;
        } catch (GeneratorException e) {
            throw wrapException(e);
        }
        return temp.value;
    }

}
