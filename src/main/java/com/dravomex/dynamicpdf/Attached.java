/*
 * Records which of the four edges, left, top, right and bottom, an artifact is attached to, and
 * writes them as the Attached entry of a marked-content property dictionary. Every constructor and
 * setEdge go through attachEdge, and edges accumulate, because nothing in this class resets a flag
 * to false once it is set.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.PageWriter;

public class Attached {
    /**
     * Leaves all four flags false, so writeAttached writes nothing.
     */
    Attached() {
    }

    public Attached(Edge edge) {
        // All flags are cleared before the edges are applied; passing the same edge twice just
        // sets it again.
        hasLeft = false;
        hasTop = false;
        hasRight = false;
        hasBottom = false;
        attachEdge(edge);
    }

    public Attached(Edge edge, Edge edge1) {
        hasLeft = false;
        hasTop = false;
        hasRight = false;
        hasBottom = false;
        attachEdge(edge);
        attachEdge(edge1);
    }

    public Attached(Edge edge, Edge edge2, Edge edge3) {
        hasLeft = false;
        hasTop = false;
        hasRight = false;
        hasBottom = false;
        attachEdge(edge);
        attachEdge(edge2);
        attachEdge(edge3);
    }

    public Attached(Edge edge, Edge edge2, Edge edge3, Edge edge4) {
        hasLeft = false;
        hasTop = false;
        hasRight = false;
        hasBottom = false;
        attachEdge(edge);
        attachEdge(edge2);
        attachEdge(edge3);
        attachEdge(edge4);
    }

    private void attachEdge(Edge edge) {
        int flag = Enums.branchFlag();
        // Each case sets its own edge; the following edges are only set when the flag is set.
        rightEdge: {
            // With the flag clear, each edge sets only its own field. With it set, LEFT also sets
            // top, right and bottom, TOP also sets right and bottom, and RIGHT also sets bottom.
            // BOTTOM sets only bottom either way, and unknown values change nothing.
            switch (edge.getValue()) {
                case Edge.VAR_LEFT:
                    hasLeft = true;
                    if (flag != 0) {
                        break;
                    }
                    return;
                case Edge.VAR_TOP:
                    break;
                case Edge.VAR_RIGHT:
                    break rightEdge;
                case Edge.VAR_BOTTOM:
                    hasBottom = true;
                    return;
                default:
                    return;
            }
            hasTop = true;
            if (flag == 0) {
                return;
            }
        }
        hasRight = true;
        if (flag == 0) {
            return;
        }
        hasBottom = true;
    }

    public void writeAttached(PageWriter psWriter) {
        // Skipped entirely when no edge is set, so no empty Attached array is written.
        if (hasLeft || hasTop || hasRight || hasBottom)
        {
            psWriter.writeName(attachedKey);
            psWriter.openNameArray();
            // Names go out in the fixed order Left, Top, Right, Bottom, whatever order the edges
            // were attached in; e.g. attaching bottom and then left writes /Left /Bottom.
            if (hasLeft)
            {
                psWriter.write(leftKey);
            }
            if (hasTop)
            {
                psWriter.write(topKey);
            }
            if (hasRight)
            {
                psWriter.write(rightKey);
            }
            if (hasBottom)
            {
                psWriter.write(bottomKey);
            }
            psWriter.closeNameArray();
        }
    }

    public boolean isHasLeft() {
        return hasLeft;
    }

    public boolean isHasTop() {
        return hasTop;
    }

    public boolean isHasBottom() {
        return hasBottom;
    }

    public boolean isHasRight() {
        return hasRight;
    }

    public void setEdge(Edge value) {
        attachEdge(value);
    }

    private static byte[] attachedKey = new byte[]{'A', 't', 't', 'a', 'c', 'h', 'e', 'd'};
    /**
     * These keys carry their own leading slash because they are written raw with write, while
     * attachedKey goes through writeName.
     */
    private static byte[] leftKey = new byte[]{'/', 'L', 'e', 'f', 't'};
    private static byte[] topKey = new byte[]{'/', 'T', 'o', 'p'};
    private static byte[] rightKey = new byte[]{'/', 'R', 'i', 'g', 'h', 't'};
    private static byte[] bottomKey = new byte[]{'/', 'B', 'o', 't', 't', 'o', 'm'};
    private boolean hasLeft;
    private boolean hasTop;
    private boolean hasRight;
    private boolean hasBottom;
}
