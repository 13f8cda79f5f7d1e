/*
 * Copies a dictionary read from an existing PDF into the output as one indirect object. draw
 * chooses its path from two tests: whether the source dictionary's context carries encryption, and
 * whether the output document uses AES security with encryption enabled. Unencrypted input going
 * to non-AES output is copied whole. Enabled input encryption or AES output instead rewrites the
 * dictionary entry by entry, re-emitting referenced dictionaries under key number 326 through
 * EncryptDictionaryResource. The branches depend on Enums.getMode(), which the Enums static
 * initializer makes non-zero unless setMode(0) is called afterwards.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.EncryptionVariant;
import com.dravomex.dynamicpdf.merger.DictionaryEntry;
import com.dravomex.dynamicpdf.merger.EncryptDictionaryResource;
import com.dravomex.dynamicpdf.merger.IndirectObject;
import com.dravomex.dynamicpdf.merger.ObjectType;
import com.dravomex.dynamicpdf.merger.PdfDictionary;
import com.dravomex.dynamicpdf.merger.PdfObject;
import com.dravomex.dynamicpdf.merger.PdfReference;

/**
 * Represents a dictionary that was read from an existing PDF document
 */
class MergedDictionaryResource extends Resource {
    private PdfDictionary dictionary;

    /**
     * Creates a new instance of the class.
     * 
     * @param dictionary
     *            Dictionary of the existing PDF file
     */
    MergedDictionaryResource(PdfDictionary dictionary) {
        this.dictionary = dictionary;
    }

    @Override
    public void draw(DocumentWriter writer) {
        // The mode is read once so every branch sees the same value; when it is non-zero, each
        // finished path returns, so only one path writes the object.
        int mode = Enums.getMode();
        DictionaryEntry de;

        // Takes the plain copy when the source has no encryption object and the output is not
        // AES-encrypted with encryption enabled.
        if (dictionary.getContext().getEncryption() == null && (writer.getDocument().getSecurity() == null || writer.getDocument().getSecurity().getEncryptionVariant() != EncryptionVariant.AES || !writer.getDocument().getSecurity().isEncryptionEnabled())) {
            writer.writeBeginObject();
            dictionary.draw(writer);
            writer.writeEndObject();
            if (mode != 0) {
                return;
            }
        }
        // Worked case: a source whose encryption object exists but is disabled, written to a
        // non-AES output, fails both this test and the one above, so it reaches the plain copy at
        // the end.
        if (dictionary.getContext().getEncryption() != null && dictionary.getContext().getEncryption().isEnabled() || writer.getDocument().getSecurity() != null && writer.getDocument().getSecurity().getEncryptionVariant() == EncryptionVariant.AES && writer.getDocument().getSecurity().isEncryptionEnabled()) {
            writer.writeBeginObject();
            writer.writeDictionaryOpen();

            for (de = dictionary.getEntries(); de != null; de = de.getNext()) {
                switch (de.getKey().getNumber()) {
                    case 326:
                        if (de.getValue().getType() == ObjectType.DICTIONARYOBJECT) {
                            de.getKey().draw(writer);
                            writer.writeDictionaryOpen();

                            for (DictionaryEntry ide = ((PdfDictionary) (de.getValue())).getEntries(); ide != null; ide = ide.getNext()) {
                                if (ide.getKey().getName().equals("")) {
                                    ide.getKey().draw(writer);
                                    if (ide.getValue().getType() == ObjectType.REFERENCEOBJECT) {
                                        // Resolves the reference against the source document's
                                        // object table, then loads the object through that
                                        // document's source provider.
                                        IndirectObject io = ((PdfReference) (ide.getValue())).getDocument().getObjectTable().getIndirectObject(((PdfReference) (ide.getValue())).getObjectNumber());

                                        if (io != null) {
                                            PdfObject po = io.getObject(((PdfReference) (ide.getValue())).getDocument().getSource().getProvider());

                                            if (po.getType() == ObjectType.DICTIONARYOBJECT) {
                                                // Only dictionary targets are re-emitted;
                                                // writeReferenceUnique writes a reference to the
                                                // wrapper resource as the value of this key.
                                                EncryptDictionaryResource edr = new EncryptDictionaryResource((PdfDictionary) po, writer);
                                                writer.writeReferenceUnique(edr);
                                            }
                                        }
                                        if (mode == 0) {
                                            ide.draw(writer);
                                        }
                                    }
                                } else {
                                    ide.draw(writer);
                                }
                                if (mode == 0) {
                                    break;
                                }
                            }
                            writer.writeDictionaryClose();
                            if (mode == 0) {
                                de.draw(writer);
                            }
                        } else {
                            de.draw(writer);
                        }
                        break;
                    // Entries with any key number other than 326, and 326 entries whose value is
                    // not a dictionary, are copied unchanged.
                    default:
                        de.draw(writer);
                        break;
                }
                if (mode == 0) {
                    break;
                }
            }
            writer.writeDictionaryClose();
            writer.writeEndObject();
            if (mode != 0) {
                return;
            }
        }

        // Fallback plain copy for input that neither test above accepted.
        writer.writeBeginObject();
        dictionary.draw(writer);
        writer.writeEndObject();
    }
}
