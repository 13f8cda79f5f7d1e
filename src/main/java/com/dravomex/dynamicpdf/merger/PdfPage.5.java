package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.BooleanRef;
import com.dravomex.dynamicpdf.InheritableBooleanRef;
import com.dravomex.dynamicpdf.pageelements.InheritableBoolean;
import java.util.ArrayList;

public class PdfPage {
    private static final String[] strings;
    private PageResources resources;
    private PdfAnnotationList annots;
    private int contentStreamRef = -1;
    private PageDimensionsBuilder contentStream;
    private int index;

    /**
     * Puts the operator in front of the operand depending on the operand's last two characters.
     * The trimmed operand needs at least two characters, or substring throws
     * StringIndexOutOfBoundsException.
     */
    private String appendOperand(String operator, String param) throws Exception {
        param = param.trim();
        int flags[] = PdfDocument.getFlags();
        String suffix = param.substring(param.length() - 2);
        // A trailing single quote narrows the suffix to that one character so it can match the
        // quote check below.
        if (param.charAt(param.length() - 1) == '\'') {
            suffix = "'";
        }
        if (suffix.equals(strings[23]) || suffix.equals(strings[0]) || suffix.equals(strings[19]) || suffix.equals(strings[5]) || suffix.equals(strings[25])) {
            // a separating blank is only added when neither side already has one
            if (operator.charAt(operator.length() - 1) != ' ' && param.charAt(0) != ' ') {
                param = operator + " " + param;
                if (flags == null) {
                    return param;
                }
            }
            param = operator + param;
            if (flags == null) {
                return param;
            }
        }
        if (suffix.equals(strings[12]) || suffix.equals("'") || suffix.equals("\"")) {
            // Operands that open with '<' or '(' come back without the operator.
            if (param.charAt(0) == '<') {
                return param;
            }
            if (param.charAt(0) == '(') {
                return param;
            }
            param = operator + param;
            if (flags == null) {
                return param;
            }
            operator = param;
        }
        if (suffix.equals(strings[21])) {
            // An operand already opening with '[' is returned as it is.
            if (param.charAt(0) != '[') {
                return operator + param;
            }
        }
        return param;
    }

    /**
     * Results go back through the arrays and refs passed in. Float.MIN_VALUE marks an unset
     * coordinate in offset, storedOffset and listOffset. Only a Tm operation returns a value;
     * every other path returns null.
     */
    private String adjustTextPosition(String operation, float offset[], BooleanRef lineBreak, BooleanRef shifted, InheritableBooleanRef newParagraph, String textMatrix, ArrayList positions, float storedOffset[], BooleanRef inTextObject) throws Exception {
        boolean fromList = false;
        float listOffset[] = new float[2];
        int flags[] = PdfDocument.getFlags();
        listOffset[0] = Float.MIN_VALUE;
        listOffset[1] = Float.MIN_VALUE;
        // previous is the same array as offset, not a copy. It is non-null only when offset was
        // already set on entry.
        float previous[] = (offset[0] != Float.MIN_VALUE) ? offset : null;
        // An operation of two characters or fewer, such as a bare operator, leaves all state
        // untouched.
        if (operation.length() > 2) {
            float parsed[] = parseOffsets(operation);
            offset[0] = parsed[0];
            offset[1] = parsed[1];
            // If the operand cannot be parsed, processing stops with offset marked unset.
            if (offset[0] == Float.MIN_VALUE)
                return null;
            if (positions != null) {
                listOffset = parseFloatPair(positions);
            }
            // A pair read from positions replaces storedOffset and is cleared again below if it is
            // zero.
            if (listOffset[0] != Float.MIN_VALUE) {
                fromList = true;
                storedOffset[0] = listOffset[0];
                storedOffset[1] = listOffset[1];
            }
            if (operation.charAt(operation.length() - 2) == 'T' && operation.charAt(operation.length() - 1) == 'm') {
                return applyOffset(operation, storedOffset, offset);
            }
            String matrixParts[] = null;
            if (textMatrix != null)
                matrixParts = textMatrix.split(" ");
            adjusted: {
                if (operation.charAt(operation.length() - 2) == 'T' && operation.charAt(operation.length() - 1) == 'd') {
                    if (previous != null) {
                        if (offset[0] == Float.MIN_VALUE)
                            offset[0] = 0.0F;
                        offset[0] += previous[0];
                        if (offset[1] == Float.MIN_VALUE)
                            offset[1] = 0.0F;
                        offset[1] += previous[1];
                    }
                    if (offset[1] != 0.0F) {
                        if (textMatrix != null)
                            if (Float.parseFloat(matrixParts[3]) > 1.0F) {
                                if (offset[1] == Float.MIN_VALUE)
                                    offset[1] = 0.0F;
                                offset[1] *= Float.parseFloat(matrixParts[3]);
                            }
                        if (!inTextObject.value) {
                            lineBreak.value = true;
                        }
                    }
                    if (!inTextObject.value)
                        break adjusted;
                    if (listOffset[0] == Float.MIN_VALUE && storedOffset[0] != Float.MIN_VALUE) {
                        if (offset[0] == Float.MIN_VALUE)
                            offset[0] = 0.0F;
                        if (offset[1] == Float.MIN_VALUE)
                            offset[1] = 0.0F;
                        offset[0] += storedOffset[0];
                        offset[1] += storedOffset[1];
                        if (flags == null)
                            break adjusted;
                    }
                    if (listOffset[0] != Float.MIN_VALUE) {
                        if (offset[0] == Float.MIN_VALUE)
                            offset[0] = 0.0F;
                        if (offset[1] == Float.MIN_VALUE)
                            offset[1] = 0.0F;
                        offset[0] += listOffset[0];
                        offset[1] += listOffset[1];
                        if (flags == null)
                            break adjusted;
                    }
                    // Marks a shift when the vertical offset lies strictly between -1.9 and -1.5,
                    // as -1.7 does, or when both components are negative.
                    if (!(offset[1] < -1.5F && offset[1] > -1.9F || offset[0] < 0.0F && offset[1] < 0.0F))
                        break adjusted;
                    shifted.value = true;
                    if (flags == null)
                        break adjusted;
                }
                if (textMatrix != null) {
                    if (Float.parseFloat(matrixParts[3]) > 1.0F) {
                        if (offset[1] == Float.MIN_VALUE)
                            offset[1] = 0.0F;
                        offset[1] *= Float.parseFloat(matrixParts[3]);
                        lineBreak.value = true;
                        if (flags == null)
                            break adjusted;
                    }
                    // A non-zero vertical move under a text matrix starts a new paragraph.
                    if (offset[1] == 0.0F)
                        break adjusted;
                    newParagraph.value = InheritableBoolean.TRUE;
                    shifted.value = true;
                    if (flags == null)
                        break adjusted;
                }
                if (!inTextObject.value) {
                    lineBreak.value = true;
                }
            }
            if (fromList) {
                // a zero offset taken from the list is reset to "unset"
                if (storedOffset[0] == 0.0F && storedOffset[1] == 0.0F) {
                    storedOffset[0] = Float.MIN_VALUE;
                    storedOffset[1] = Float.MIN_VALUE;
                    return null;
                }
                return null;
            }
        }
        return null;
    }
}
