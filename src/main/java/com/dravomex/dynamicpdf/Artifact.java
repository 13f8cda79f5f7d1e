/*
 * Tags page content as a PDF artifact rather than structured content. It holds an artifact type, a
 * subtype, the attached edges and an optional bounding box, and writes the marked-content opening
 * for elements, table cells and list items onto a page stream. With every setting at its default,
 * only the plain artifact marker is written. Otherwise a property dictionary with Type, bounding
 * box, Attached and Subtype entries comes before the marked-content operator. Draw adds nothing at
 * document level, and copy builds a new artifact that shares the type, subtype and Attached
 * objects.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.Cell;
import com.dravomex.dynamicpdf.pageelements.Cell2;
import com.dravomex.dynamicpdf.pageelements.ListItem;
import com.dravomex.dynamicpdf.pageelements.Row;
import com.dravomex.dynamicpdf.pageelements.Row2;
import com.dravomex.dynamicpdf.pageelements.Table2Context;
import com.dravomex.dynamicpdf.pageelements.TableContext;
import com.dravomex.dynamicpdf.pageelements.TaggablePageElement;

public class Artifact extends Tag {
    /**
     * Starts with type NONE, subtype NONE, an empty Attached and no bounding box, which makes
     * writeTableElement emit only the plain marker.
     */
    public Artifact() {
    }

    public Artifact(ArtifactType type, Attached attached) {
        this.type = type;
        this.attached = attached;
    }

    /**
     * Keeps the default type, subtype and attachments; the bounding box alone is enough to force
     * the property-dictionary form.
     */
    public Artifact(BoundingBox bounds) {
        boundingBox = bounds;
    }

    public Artifact(ArtifactType type, SubType subType) {
        this.type = type;
        this.subType = subType;
    }

    public Artifact(ArtifactType type, Attached attached, SubType subType) {
        this.type = type;
        this.attached = attached;
        this.subType = subType;
    }

    public Artifact(ArtifactType type, BoundingBox bounds, Attached attached, SubType subType) {
        this.type = type;
        boundingBox = bounds;
        this.attached = attached;
        this.subType = subType;
    }

    @Override
    public TagType getTagType() {
        return TagType.getMarkedContent();
    }

    @Override
    public boolean isStructured() {
        return false;
    }

    /**
     * Writes the Artifact name, a space and the plain marked-content operator, with no property
     * dictionary.
     */
    public static void beginArtifact(PageWriter psWriter) {
        psWriter.writeName(artifactKey);
        psWriter.writeSpace();
        psWriter.beginMarkedContent();
    }

    @Override
    public void writeListItem(PageWriter destination, ListItem listItem, float calcElementHeight, float listItemMargins) {
        // The list item, its height and its margins are ignored; this method always writes the
        // plain marker.
        Artifact.beginArtifact(destination);
    }

    @Override
    public void draw(DocumentWriter out) {
    }

    @Override
    public void writeElement(PageWriter psWriter, TaggablePageElement tagElement) {
        // Delegates with null row, cell and table context, which are handed on unchanged to the
        // bounding box when one is set.
        writeTableElement(psWriter, tagElement, null, null, null);
    }

    public void writeTableElement(PageWriter psWriter, TaggablePageElement tagElement, Row row, Cell cell,
            TableContext iPageElement) {
        // This value decides whether the type and subtype switches below fall through to later
        // names, and whether the plain marker is also written after the property form.
        int flag = Enums.branchFlag();
        // 4 is ArtifactType.VAR_NONE, and subtype value 3 is the one for which no Subtype entry is
        // written below; with both, no attached edge and no bounding box, only the plain marker is
        // written.
        if (boundingBox != null || type.getValue() != 4 || subType.getValue() != 3 || attached.isHasLeft()
                || attached.isHasRight() || attached.isHasBottom() || attached.isHasTop()) {
            psWriter.writeName(artifactKey);
            psWriter.openPropertyDictionary();
            // Each case writes its own name; the following names are only written when the flag is set.
            typeDone: {
                if (type.getValue() != 4) {
                    psWriter.writeName(text_Type);
                    writePagination: {
                        writeLayout: {
                            // With the flag clear, 0 writes Pagination, 1 Layout, 2 Page and 3
                            // Background. With it set, 1 writes Layout and Pagination, 2 writes
                            // Page, Layout and Pagination, and 3 goes from Background through all
                            // three. Any other value leaves the Type key with no name after it.
                            switch (type.getValue()) {
                                case 0:
                                    break writePagination;
                                case 1:
                                    break writeLayout;
                                case 2:
                                    break;
                                case 3:
                                    psWriter.writeName(backgroundName);
                                    if (flag != 0) {
                                        break;
                                    }
                                    break typeDone;
                                default:
                                    break typeDone;
                            }
                            psWriter.writeName(pageName);
                            if (flag == 0) {
                                break typeDone;
                            }
                        }
                        psWriter.writeName(layoutName);
                        if (flag == 0) {
                            break typeDone;
                        }
                    }
                    psWriter.writeName(paginationName);
                }
            }
            if (boundingBox != null) {
                boundingBox.writeBoundingBox(psWriter, tagElement, row, cell, iPageElement);
            }
            // Always called; it writes nothing when no edge is attached, so the dictionary gains
            // Attached only when an edge was set.
            attached.writeAttached(psWriter);
            subTypeDone: {
                if (subType.getValue() != 3) {
                    psWriter.writeName(subTypeKey);
                    writeWatermark: {
                        // With the flag clear, 0 writes Header, 1 Footer and 2 Watermark. With it
                        // set, 0 writes Header, Footer and Watermark, and 1 writes Footer and
                        // Watermark. Other values leave Subtype with no name after it.
                        switch (subType.getValue()) {
                            case 0:
                                psWriter.writeName(headerName);
                                if (flag != 0) {
                                    break;
                                }
                                break subTypeDone;
                            case 1:
                                break;
                            case 2:
                                break writeWatermark;
                            default:
                                break subTypeDone;
                        }
                        psWriter.writeName(footerName);
                        if (flag == 0) {
                            break subTypeDone;
                        }
                    }
                    psWriter.writeName(watermarkName);
                }
            }
            psWriter.closePropertyDictionary();
            // Ends the property form with the operator that takes the dictionary; when the flag is
            // set, execution goes on and the plain marker below is written as well.
            psWriter.beginMarkedContentWithProperties();
            if (flag == 0) {
                return;
            }
        }
        Artifact.beginArtifact(psWriter);
    }

    /**
     * Produces the same output as writeTableElement for the second table model, but its guard
     * compares type and subtype with the NONE constants using != on the objects, not on their
     * values.
     */
    public void writeTableCell(PageWriter psWriter, TaggablePageElement tagElement, Row2 row, Cell2 cell,
            Table2Context iPageElement, boolean oddOrEven) {
        int flag = Enums.branchFlag();
        if (boundingBox != null || type != ArtifactType.NONE || subType != SubType.NONE || attached.isHasLeft()
                || attached.isHasRight() || attached.isHasBottom() || attached.isHasTop()) {
            psWriter.writeName(artifactKey);
            psWriter.openPropertyDictionary();
            // Each case writes its own name; the following names are only written when the flag is set.
            typeDone: {
                if (type.getValue() != 4) {
                    psWriter.writeName(text_Type);
                    writePagination: {
                        writeLayout: {
                            switch (type.getValue()) {
                                case 0:
                                    break writePagination;
                                case 1:
                                    break writeLayout;
                                case 2:
                                    break;
                                case 3:
                                    psWriter.writeName(backgroundName);
                                    if (flag != 0) {
                                        break;
                                    }
                                    break typeDone;
                                default:
                                    break typeDone;
                            }
                            psWriter.writeName(pageName);
                            if (flag == 0) {
                                break typeDone;
                            }
                        }
                        psWriter.writeName(layoutName);
                        if (flag == 0) {
                            break typeDone;
                        }
                    }
                    psWriter.writeName(paginationName);
                }
            }
            if (boundingBox != null) {
                boundingBox.writeBoundingBox(psWriter, tagElement, row, cell, iPageElement);
            }
            attached.writeAttached(psWriter);
            subTypeDone: {
                if (subType.getValue() != 3) {
                    psWriter.writeName(subTypeKey);
                    writeWatermark: {
                        switch (subType.getValue()) {
                            case 0:
                                psWriter.writeName(headerName);
                                if (flag != 0) {
                                    break;
                                }
                                break subTypeDone;
                            case 1:
                                break;
                            case 2:
                                break writeWatermark;
                            default:
                                break subTypeDone;
                        }
                        psWriter.writeName(footerName);
                        if (flag == 0) {
                            break subTypeDone;
                        }
                    }
                    psWriter.writeName(watermarkName);
                }
            }
            psWriter.closePropertyDictionary();
            psWriter.beginMarkedContentWithProperties();
            if (flag == 0) {
                return;
            }
        }
        Artifact.beginArtifact(psWriter);
    }

    public void setBoundingBox(BoundingBox value) {
        boundingBox = value;
    }

    public void setAttached(Attached value) {
        attached = value;
    }

    public void setType(ArtifactType value) {
        type = value;
    }

    public void setSubType(SubType value) {
        subType = value;
    }

    public void setBoundingBox() {
        boundingBox = new BoundingBox();
    }

    @Override
    public Tag copy() {
        Artifact artifact = new Artifact();
        // When the source has a bounding box, the copy gets a new box holding the same bounds if
        // the flag is clear, and no box if it is set.
        int flag = Enums.branchFlag();
        // These are reference assignments, so the copy and the original share one Attached; an
        // edge added through setEdge on either shows up in both.
        artifact.attached = attached;
        artifact.subType = subType;
        artifact.type = type;
        BoundingBox boundingBox = new BoundingBox();
        if (this.boundingBox != null) {
            boundingBox.setBounds(this.boundingBox.getBounds());
            if (flag != 0) {
                boundingBox = null;
            }
        } else {
            boundingBox = null;
        }
        artifact.boundingBox = boundingBox;
        return artifact;
    }

    private static byte[] artifactKey = new byte[]{'A', 'r', 't', 'i', 'f', 'a', 'c', 't'};
    private static byte[] subTypeKey = new byte[]{'S', 'u', 'b', 't', 'y', 'p', 'e'};
    private static byte[] paginationName = new byte[]{'P', 'a', 'g', 'i', 'n', 'a', 't', 'i', 'o', 'n'};
    private static byte[] layoutName = new byte[]{'L', 'a', 'y', 'o', 'u', 't'};
    private static byte[] pageName = new byte[]{'P', 'a', 'g', 'e'};
    private static byte[] backgroundName = new byte[]{'B', 'a', 'c', 'k', 'g', 'r', 'o', 'u', 'n', 'd'};
    private static byte[] headerName = new byte[]{'H', 'e', 'a', 'd', 'e', 'r'};
    private static byte[] footerName = new byte[]{'F', 'o', 'o', 't', 'e', 'r'};
    private static byte[] watermarkName = new byte[]{'W', 'a', 't', 'e', 'r', 'm', 'a', 'r', 'k'};
    /**
     * Defaults under which an unconfigured artifact writes only the plain marker.
     */
    private ArtifactType type = ArtifactType.NONE;
    private BoundingBox boundingBox = null;
    private Attached attached = new Attached();
    private SubType subType = SubType.NONE;
}
