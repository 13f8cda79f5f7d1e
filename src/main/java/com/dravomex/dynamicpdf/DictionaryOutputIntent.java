package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.DictionaryEntry;
import com.dravomex.dynamicpdf.merger.ObjectResolver;
import com.dravomex.dynamicpdf.merger.PdfDictionary;
import com.dravomex.dynamicpdf.merger.PdfObject;
import com.dravomex.dynamicpdf.merger.PdfStringObject;

/**
 * Contains information about the output intent of a PDF.
 */
public class DictionaryOutputIntent extends OutputIntent {
    private PdfStringObject outputCondition2;
    private PdfStringObject outputConditionIdentifier2;
    private PdfStringObject registryName2;
    private PdfStringObject info2;
    private PdfObject destOutputProfile2;
    private PdfDictionary dictionary;

    /**
     * Parsed strings are resolved first, as in OptionalContentConfig, so any of them may be indirect.
     */
    DictionaryOutputIntent(PdfDictionary dictionary, ObjectResolver resolver) {
        outputCondition2 = null;
        outputConditionIdentifier2 = null;
        registryName2 = null;
        info2 = null;
        destOutputProfile2 = null;
        this.dictionary = dictionary;
		DictionaryEntry walker;
        walker = dictionary.getEntries();
        while (walker != null) {
            switch(walker.getKey().getNumber()) {
            case /*OutputCondition*/302722175: 
                outputCondition2 = (PdfStringObject)walker.getValue().resolve(resolver);
                // Each handled key is excluded from drawEntries so that writeTo writes it exactly
                // once, from the field or from the base class.
                walker.setIncluded(false);
                break;

            case /*OutputConditionIdentifier*/839118521: 
                outputConditionIdentifier2 = (PdfStringObject)walker.getValue().resolve(resolver);
                walker.setIncluded(false);
                break;

            case /*RegistryName*/643687095: 
                registryName2 = (PdfStringObject)walker.getValue().resolve(resolver);
                walker.setIncluded(false);
                break;

            case /*Info*/2550191: 
                info2 = (PdfStringObject)walker.getValue().resolve(resolver);
                walker.setIncluded(false);
                break;

            case /*DestOutputProfile*/563004151: 
                destOutputProfile2 = walker.getValue();
                walker.setIncluded(false);
                break;
            }

            // The walker advances before the flag check, so breaking here still leaves the current
            // entry fully handled.
            walker = walker.getNext();
            if(Enums.getBreakFlag() != 0) break;
        }
    }

    /**
     * Writes the object.
     */
    @Override
    void writeTo(DocumentWriter writer) {
        writer.writeDictionaryOpen();
        // This draws only the entries that are still included, meaning every key the constructor
        // did not recognize.
        dictionary.drawEntries(writer);
        // A value parsed from the dictionary wins over the value held by the base class. The
        // setters clear the parsed value so that the base value is used instead.
        if (info2 != null) {
            writer.writeName(keyInfo);
            info2.draw(writer);
        }
        else {
            // A null or empty base string writes no key at all, so the key is omitted rather than
            // written as an empty string.
            if (super.getInfo() != null && super.getInfo().length() > 0) {
                writer.writeName(keyInfo);
                writer.writeText(super.getInfo());
            }
        }

        if (outputCondition2 != null) {
            writer.writeName(keyOutputCondition);
            outputCondition2.draw(writer);
        }
        else {
            if (super.getOutputCondition() != null && super.getOutputCondition().length() > 0) {
                writer.writeName(keyOutputCondition);
                writer.writeText(super.getOutputCondition());
            }
        }
        if (outputConditionIdentifier2 != null) {
            writer.writeName(keyOutputConditionIdentifier);
            outputConditionIdentifier2.draw(writer);
        }
        else {
            if (super.getOutputConditionIdentifier() != null && super.getOutputConditionIdentifier().length() > 0) {
                writer.writeName(keyOutputConditionIdentifier);
                writer.writeText(super.getOutputConditionIdentifier());
            }
        }
        if (registryName2 != null) {
            writer.writeName(keyRegistryName);
            registryName2.draw(writer);
        }
        else {
            if (super.getRegistryName() != null && super.getRegistryName().length() > 0) {
                writer.writeName(keyRegistryName);
                writer.writeText(super.getRegistryName());
            }
        }
        if (destOutputProfile2 != null) {
            writer.writeName(keyDestOutputProfile);
            destOutputProfile2.draw(writer);
        }
        else
            super.writeDestOutputProfile(writer);
        writer.writeDictionaryClose();
    }

    /**
     * The information on the output intent as a string, if defined
     */
    @Override
    public String getInfo() {
        // The getters follow the same precedence as writeTo: the parsed value first, then the base
        // value.
        return info2 != null ? info2.getText() : super.getInfo();
    }

    /**
     * Gets the output condition, if defined
     */
    @Override
    public String getOutputCondition() {
        return outputCondition2 != null ? outputCondition2.getText() : super.getOutputCondition();
    }

    /**
     * Gets the output condition identifier, if defined
     */
    @Override
    public String getOutputConditionIdentifier() {
        return outputConditionIdentifier2 != null ? outputConditionIdentifier2.getText() : super.getOutputConditionIdentifier();
    }

    /**
     * Gets a string that represents the identifier of the registry in which the characterized 
     * color specified in the dest OutputProfile is defined, if defined
     */
    @Override
    public String getRegistryName() {
        return registryName2 != null ? registryName2.getText() : super.getRegistryName();
    }

    /**
     * Sets the destination output profile
     */
    @Override
    public void setDestOutputProfile(IccProfile destinationOutputProfile) {
        // Clearing the parsed profile makes writeTo fall back to the profile just set on the base
        // class.
        destOutputProfile2 = null;
        super.setDestOutputProfile(destinationOutputProfile);
    }

    /**
     * Sets the information on the output intent as a string
     */
    @Override
    public void setInfo(String info) {
        super.setInfo(info);
        info2 = null;
    }

    /**
     * Sets the output condition
     */
    @Override
    public void setOutputCondition(String outputCondition) {
        super.setOutputCondition(outputCondition);
        outputCondition2 = null;
    }

    /**
     * Sets the output condition identifier
     */
    @Override
    public void setOutputConditionIdentifier(String outputConditionIdentifier) {
        super.setOutputConditionIdentifier(outputConditionIdentifier);
        outputConditionIdentifier2 = null;
    }

    /**
     * Sets a string that represents the identifier of the registry in which the characterized 
     * color specified in the dest OutputProfile is defined
     */
    @Override
    public void setRegistryName(String registryName) {
        super.setRegistryName(registryName);
        registryName2 = null;
    }
}
