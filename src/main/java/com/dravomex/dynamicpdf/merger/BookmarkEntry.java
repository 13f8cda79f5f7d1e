package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Outline;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class BookmarkEntry extends Outline {
    private boolean textSet = false, colorSet = false;
    private BookmarkData data;

    /**
    / Constructs a new <b>BookmarkEntry</b> based on data provided.
    / 
    */
    public BookmarkEntry(BookmarkData data) {
        super(data.isOpen(), data.getStyle(), data.getAction());
        this.data = data;
    }

    /**
    / Writes the color entry of the bookmark, followed by the remaining entries of its data.
    / 
    */
    @Override
    protected void drawColor(DocumentWriter writer) {
        {
            if (colorSet) {
                super.drawColor(writer);
                data.draw(writer);
            } else {
                if (data.getColorArray() != null) {
                    writer.writeName((byte) 67);
                    data.getColorArray().draw(writer);
                }
                data.draw(writer);
            }
        }
    }

    /**
    / Writes the title entry of the bookmark.
    / 
    */
    @Override
    protected void drawTitle(DocumentWriter writer) {
        {
            if (textSet) {
                super.drawTitle(writer);
            } else {
                if (data.getTitle() != null) {
                    writer.writeName(text_Title);
                    data.getTitle().draw(writer);
                }
            }
        }
    }

    /**
    / Retrieves the color of the text appearing in the bookmark.
    / 
    */
    @Override
    public RgbColor getColor() {
        if (!colorSet) {
            colorSet = true;
            super.setColor(data.getColor());
        }
        return super.getColor();
    }

    /**
    / Retrieves the text appearing in the bookmark.
    / 
    */
    @Override
    public String getText() {
        return textSet ? super.getText() : data.getTitle().getText();
    }

    /**
    / Sets the color of the text appearing in the bookmark.
    / 
    */
    @Override
    public void setColor(RgbColor value) {
        colorSet = true;
        super.setColor(value);
    }

    /**
    / Sets the text appearing in the bookmark.
    / 
    */
    @Override
    public void setText(String text) {
        textSet = true;
        super.setText(text);
    }
}
