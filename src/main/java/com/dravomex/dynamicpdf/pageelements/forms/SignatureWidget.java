/*
 * Writes a signature page element as a merged widget annotation and signature field. When the
 * document's signature map holds an entry under the element's name, it also writes that
 * signature's dictionary. In that case getRequiredPdfObjects reserves a second object,
 * drawDictionary points /V at it and, for a visible field, writes an appearance built from the
 * full, left and right panels, and draw then writes the dictionary itself. The recorded
 * placeholder offsets go into a SignatureInfo in the first free slot of the writer's
 * signature-field array. flatten draws only the background onto the page.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.Certificate;
import com.dravomex.dynamicpdf.CertifyingPermission;
import com.dravomex.dynamicpdf.DateUtil;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.SignatureEntry;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.forms.SignatureField;
import com.dravomex.dynamicpdf.imaging.ImageData;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.FieldAppearance;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.io.SignatureInfo;
import com.dravomex.dynamicpdf.text.TextLineList;
import java.util.Date;

/**
 * The signature field of a signature page element, merged with its widget
 * annotation. When the document is to be signed with this field, its value, a
 * signature dictionary, is written as the object after the field; its
 * /ByteRange and /Contents are placeholders that the document fills in when
 * it signs the output.
 */
public class SignatureWidget extends SignatureField
{
    /**
     * Raw bytes of the PDF names and keys written here. The single letters P and V each appear
     * twice because they serve both in the field dictionary and in the transform parameters.
     */
    private static final byte[] annotName = { 'A', 'n', 'n', 'o', 't' };
    private static final byte[] widgetName = { 'W', 'i', 'd', 'g', 'e', 't' };
    private static final byte[] rectKey = { 'R', 'e', 'c', 't' };
    private static final byte[] pageKey = { 'P' };
    private static final byte[] annotFlagsKey = { 'F' };
    private static final byte[] valueKey = { 'V' };
    private static final byte[] sigName = { 'S', 'i', 'g' };
    private static final byte[] filterName = { 'A', 'd', 'o', 'b', 'e', '.', 'P', 'P', 'K', 'L', 'i', 't', 'e' };
    private static final byte[] subFilterKey = { 'S', 'u', 'b', 'F', 'i', 'l', 't', 'e', 'r' };
    private static final byte[] subFilterName = { 'a', 'd', 'b', 'e', '.', 'p', 'k', 'c', 's', '7', '.', 'd', 'e', 't', 'a', 'c', 'h', 'e', 'd' };
    private static final byte[] byteRangeKey = { 'B', 'y', 't', 'e', 'R', 'a', 'n', 'g', 'e' };
    private static final byte[] contentsKey = { 'C', 'o', 'n', 't', 'e', 'n', 't', 's' };
    private static final byte[] referenceKey = { 'R', 'e', 'f', 'e', 'r', 'e', 'n', 'c', 'e' };
    private static final byte[] sigRefName = { 'S', 'i', 'g', 'R', 'e', 'f' };
    private static final byte[] transformMethodKey = { 'T', 'r', 'a', 'n', 's', 'f', 'o', 'r', 'm', 'M', 'e', 't', 'h', 'o', 'd' };
    private static final byte[] docMdpName = { 'D', 'o', 'c', 'M', 'D', 'P' };
    private static final byte[] transformParamsName = { 'T', 'r', 'a', 'n', 's', 'f', 'o', 'r', 'm', 'P', 'a', 'r', 'a', 'm', 's' };
    private static final byte[] permissionKey = { 'P' };
    private static final byte[] versionKey = { 'V' };
    private static final byte[] docMdpVersionName = { '1', '.', '2' };
    private static final byte[] signingDateKey = { 'M' };
    private static final byte[] reasonKey = { 'R', 'e', 'a', 's', 'o', 'n' };
    private static final byte[] locationKey = { 'L', 'o', 'c', 'a', 't', 'i', 'o', 'n' };
    // room for "[0 n n n]" with numbers of up to ten digits
    private static final int byteRangeSize = 36;

    /**
     * Typed as FormElement but cast to Signature whenever an appearance or signature dictionary is
     * written, so those paths require a Signature element.
     */
    private FormElement signature;
    private float width, height, top, left, right, bottom;
    private int pageNumber;
    private DocumentWriter documentWriter;
    private StructureElement structureElement;

    SignatureWidget(String name, FormElement signature, float width, float height, float top, float left,
            float right, float bottom, int pageNumber, DocumentWriter documentWriter)
    {
        super(name, signature.isReadOnly() ? 1 : 0);
        this.signature = signature;
        this.width = width;
        this.height = height;
        this.top = top;
        this.left = left;
        this.right = right;
        this.bottom = bottom;
        this.pageNumber = pageNumber;
        this.documentWriter = documentWriter;
    }

    /**
     * Gets the signature page element of the field.
     */
    public FormElement getSignature()
    {
        return signature;
    }

    /**
     * Gets the object number of the signature dictionary, the object after the field.
     */
    public int getSignatureReference()
    {
        // Adds this field to the writer's resources to get its object number and returns the next
        // one. For example, field object 41 gives 42, the object into which draw writes the
        // signature dictionary.
        return documentWriter.getResources().add(this) + 1;
    }

    public void setStructureElement(StructureElement structureElement)
    {
        this.structureElement = structureElement;
    }

    public StructureElement getStructureElement()
    {
        return structureElement;
    }

    private boolean isSigned()
    {
        // A document with no signature map counts as unsigned. The lookup key is the element's
        // name, so the map entry must use exactly that name.
        return documentWriter.getDocument().getSignatures() != null
                && documentWriter.getDocument().getSignatures().containsKey(signature.getName());
    }

    @Override
    public int getRequiredPdfObjects()
    {
        // Two objects when signed (the field and its signature dictionary); this count must match
        // what draw writes.
        return isSigned() ? 2 : 1;
    }

    /**
     * Draws the field onto the page instead of into the form: its background.
     */
    public void flatten(PageWriter pageWriter)
    {
        // Only the background rectangle is painted, in the element's own coordinates; no panels or
        // text are drawn. A hidden element or one without a background draws nothing.
        if (signature.isVisible() && signature.getBackgroundColor() != null)
        {
            pageWriter.setFillColor(signature.getBackgroundColor());
            pageWriter.write_re(signature.getX(), signature.getY(), signature.getWidth(), signature.getHeight());
            pageWriter.write_f();
        }
    }

    @Override
    protected void drawDictionary(DocumentWriter writer)
    {
        // /Type /Annot and /Subtype /Widget precede the field entries from SignatureField, making
        // the one dictionary both field and annotation.
        writer.writeName(text_Type);
        writer.writeName(annotName);
        writer.writeName(text_SubType);
        writer.writeName(widgetName);
        super.drawDictionary(writer);
        writer.writeName(rectKey);
        writer.writeArrayOpen();
        writer.writeNumber(left);
        writer.writeNumber(bottom);
        writer.writeNumber(right);
        writer.writeNumber(top);
        writer.writeArrayClose();
        writer.writeName(pageKey);
        writer.writeReference(writer.getPageObject(pageNumber));
        writer.writeName(annotFlagsKey);
        // In PDF annotation flags, 4 is Print and 2 is Hidden, so a printable hidden field writes
        // 6 and a printable visible one writes 4.
        writer.writeNumber((signature.isPrintable() ? 4 : 0) | (signature.isVisible() ? 0 : 2));
        // Unsigned fields get no appearance stream, and neither do hidden signed ones.
        if (isSigned() && signature.isVisible())
        {
            writeAppearance(writer);
        }
        if (isSigned())
        {
            writer.writeName(valueKey);
            // Refers to the extra object reserved by getRequiredPdfObjects, which draw writes
            // right after this dictionary.
            writer.writeReference(writer.getObjectNumber(1));
        }
    }

    /**
     * Writes the normal appearance: the full panel over the whole area, then the left and right panels, side by
     * side or one above the other.
     */
    private void writeAppearance(DocumentWriter writer)
    {
        Signature element = (Signature) signature;
        // The entry is looked up again by name; this method runs only after isSigned has found it.
        Certificate certificate = ((SignatureEntry) writer.getDocument().getSignatures().get(signature.getName())).getCertificate();
        FieldAppearance appearance = new FieldAppearance(this, width, height, writer, writer.newContentBuffer());
        // The background is filled first so the panels paint over it.
        if (signature.getBackgroundColor() != null)
        {
            appearance.setFillColor(signature.getBackgroundColor());
            appearance.write_re(0F, 0F, width, height);
            appearance.write_f();
        }
        appearance.setCurrentFont(element.getFont());
        appearance.setHasFonts(true);
        // Panels stack when the layout asks for top and bottom, or under AUTO when the area is
        // taller than it is wide. For example, 200 by 100 under AUTO gives two 100 by 100 panels
        // side by side, with the right one at x = 100.
        boolean stacked = element.getPanelLayout().equals(SignaturePanelLayout.TOPANDBOTTOM)
                || (element.getPanelLayout().equals(SignaturePanelLayout.AUTO) && height > width);
        float panelWidth = stacked ? width : width / 2F;
        float panelHeight = stacked ? height / 2F : height;
        // The full panel spans the whole area and is drawn first, so the left and right panels
        // land on top of it.
        drawPanel(appearance, element.getFullPanel(), certificate, element, 0F, 0F, width, height);
        drawPanel(appearance, element.getLeftPanel(), certificate, element, 0F, 0F, panelWidth, panelHeight);
        drawPanel(appearance, element.getRightPanel(), certificate, element, stacked ? 0F : panelWidth,
                stacked ? panelHeight : 0F, panelWidth, panelHeight);
        appearance.finish();
        writer.writeName(text_AP);
        writer.writeDictionaryOpen();
        writer.writeName((byte) 'N');
        writer.writeReference(writer.getResources().add(appearance));
        writer.writeDictionaryClose();
    }

    /**
     * Draws a panel's image centred in its area, fitted to it (keeping its proportions or not) or at its own size,
     * then its composed text in lines that fit its area; a font size of 0 takes the largest that fits.
     */
    private void drawPanel(FieldAppearance appearance, SignaturePanel panel, Certificate certificate, Signature element,
            float x, float y, float panelWidth, float panelHeight)
    {
        ImageData image = panel.getImageData();
        if (image != null)
        {
            // This scale fits the image inside the panel on both axes. For example, a 200 by 50
            // point image in a 100 by 50 panel gives min(0.5, 1) = 0.5.
            float scale = Math.min(panelWidth / image.getPointWidth(), panelHeight / image.getPointHeight());
            boolean stretch = panel.getFitImage() && !panel.getKeepImageProportional();
            // Stretching fills the panel exactly, and proportional fit applies the scale (100 by
            // 25 in the example). Without fit the image keeps its point size, which may exceed the
            // panel.
            float imageWidth = stretch ? panelWidth : image.getPointWidth() * (panel.getFitImage() ? scale : 1F);
            float imageHeight = stretch ? panelHeight : image.getPointHeight() * (panel.getFitImage() ? scale : 1F);
            // Centres the image: x gets half the spare width, and y is the image's lower edge
            // measured down from the area's top, (50 + 25) / 2 = 37.5 in the example. getPdfX and
            // getPdfY convert both to PDF space.
            image.draw(appearance, appearance.getDimensions().getPdfX(x + (panelWidth - imageWidth) / 2F),
                    appearance.getDimensions().getPdfY(y + (panelHeight + imageHeight) / 2F), imageWidth, imageHeight);
        }
        char[] text = panel.composeText(certificate, element);
        // A panel with no composed text stops after its image.
        if (text.length == 0)
        {
            return;
        }
        Font font = element.getFont();
        float padding = 2F;
        // An automatic size starts at the panel height, the largest a single line could use.
        float fontSize = panel.getFontSize() > 0 ? panel.getFontSize() : panelHeight;
        TextLineList lines = font.breakTextLines(text, panelWidth - padding * 2F, panelHeight - padding * 2F, fontSize, 0F);
        // Shrinks by half a point until the lines fit or the size is no longer above 1, so a
        // 50-high panel tries 50, 49.5, 49 and so on. A fixed size is drawn even if it overflows.
        while (panel.getFontSize() <= 0 && lines.hasOverflow() && fontSize > 1F)
        {
            fontSize -= 0.5F;
            lines = font.breakTextLines(text, panelWidth - padding * 2F, panelHeight - padding * 2F, fontSize, 0F);
        }
        lines.draw(appearance, x + padding, y + padding, panel.getTextAlign(), panel.getTextColor(), null, 0F, false,
                panel.getTextRightToLeft(), false);
    }

    @Override
    public void draw(DocumentWriter writer)
    {
        super.draw(writer);
        if (isSigned())
        {
            drawSignatureDictionary(writer);
        }
    }

    private void drawSignatureDictionary(DocumentWriter writer)
    {
        // Collects the placeholder positions that the signing step needs; the certificate and
        // timestamp server come from the document's entry for this field's name.
        SignatureInfo info = new SignatureInfo();
        info.setEnabled(true);
        SignatureEntry entry = (SignatureEntry) writer.getDocument().getSignatures().get(signature.getName());
        info.setCertificate(entry.getCertificate().getCertificate());
        info.setTimestampServer(entry.getTimestampServer());
        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        writer.writeName(text_Type);
        writer.writeName(sigName);
        writer.writeName(text_Filter);
        writer.writeName(filterName);
        writer.writeName(subFilterKey);
        writer.writeName(subFilterName);
        writer.writeName(signingDateKey);
        // /M holds the time at which this object is written.
        writer.writeText(DateUtil.pdfDate(new Date()));
        Signature element = (Signature) signature;
        if (element.getReason() != null)
        {
            writer.writeName(reasonKey);
            writer.writeText(element.getReason());
        }
        if (element.getLocation() != null)
        {
            writer.writeName(locationKey);
            writer.writeText(element.getLocation());
        }
        // a certifying signature carries the DocMDP transform with the permission the catalog's /Perms names
        CertifyingPermission permission = writer.getDocument().getCertifyingPermission();
        if (permission != null && permission.getValue() != 0)
        {
            writer.writeName(referenceKey);
            writer.writeArrayOpen();
            writer.writeDictionaryOpen();
            writer.writeName(text_Type);
            writer.writeName(sigRefName);
            writer.writeName(transformMethodKey);
            writer.writeName(docMdpName);
            writer.writeName(transformParamsName);
            writer.writeDictionaryOpen();
            writer.writeName(text_Type);
            writer.writeName(transformParamsName);
            writer.writeName(permissionKey);
            writer.writeNumber(permission.getValue());
            writer.writeName(versionKey);
            writer.writeName(docMdpVersionName);
            writer.writeDictionaryClose();
            writer.writeDictionaryClose();
            writer.writeArrayClose();
        }
        writer.writeName(byteRangeKey);
        writer.writeByte((byte) ' ');
        // The offset is taken after the separating space, so it points at the first of the 36
        // reserved spaces that the byte range array later overwrites.
        info.setByteRangeOffset(writer.getPosition());
        for (int i = 0; i < byteRangeSize; i++)
        {
            writer.writeByte((byte) ' ');
        }
        writer.writeName(contentsKey);
        writer.writeByte((byte) ' ');
        // Each reserved byte takes two hex digits, plus two for the angle brackets. For example, a
        // reserved size of 100 gives 202 bytes, 200 of them zeros.
        int contentLength = info.getReservedSize() * 2 + 2;
        // The content offset points at the opening '<', and the recorded length covers both
        // brackets.
        info.setContentOffset(writer.getPosition());
        info.setContentLength(contentLength);
        writer.writeByte((byte) '<');
        for (int i = 0; i < contentLength - 2; i++)
        {
            writer.writeByte((byte) '0');
        }
        writer.writeByte((byte) '>');
        writer.writeDictionaryClose();
        writer.writeEndObject();
        // The info goes into the first empty slot; if every slot is already filled, it is not
        // recorded.
        SignatureInfo[] fields = writer.getSignatureFields();
        for (int i = 0; i < fields.length; i++)
        {
            if (fields[i] == null)
            {
                fields[i] = info;
                break;
            }
        }
    }
}
