/*
 * Builds the optional-content properties entry of a PDF document. write emits the header name and
 * then a dictionary holding a name key with the default configuration dictionary, the OCGs array
 * filled from the reference list, and a Configs array only when extra configurations were added.
 * The reference list and the default configuration are created on first request, and write
 * tolerates either being absent by writing an empty dictionary or array in its place.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.util.ArrayList;

public class PdfDictionary {
    /**
     * Name written just before the outer dictionary opens.
     */
    private static byte[] headerKey = new byte[]{'O', 'C', 'P', 'r', 'o', 'p', 'e', 'r', 't', 'i', 'e', 's'};
    private static byte[] typeKey = new byte[]{68};
    private static byte[] arrayKey = new byte[]{'O', 'C', 'G', 's'};
    private static byte[] configsKey = new byte[]{'C', 'o', 'n', 'f', 'i', 'g', 's'};
    private OcgReferenceList info = null;
    private OptionalContentConfig options = null;
    /**
     * Untyped list of OptionalContentConfig entries; write casts each one back.
     */
    private ArrayList configs = new ArrayList();

    /**
     * Creates the list on the first call, so callers can always add to what they get back.
     */
    public OcgReferenceList getInfo() {
        if (this.info == null) {
            this.info = new OcgReferenceList();
        }

        return this.info;
    }

    void setOptions(OptionalContentConfig options) {
        this.options = options;
    }

    PdfDictionary() {
    }

    /**
     * Writes, in order: the header name, an outer dictionary, a one-byte name key with the options
     * dictionary (empty when no options exist), the OCGs array (empty when no list exists), and
     * Configs if there are any. It finishes by closing the outer dictionary. The config count is
     * read at the start, so it reflects the list as it stood when the call began.
     */
    void write(DocumentWriter writer) {
        int configCount = this.configs.size();
        writer.writeName(headerKey);
        writer.writeDictionaryOpen();
        int loopFlag = Enums.getLoopFlag();
        writer.writeName(typeKey);
        writer.writeDictionaryOpen();
        if (this.options != null) {
            this.options.write(writer);
        }

        writer.writeDictionaryClose();
        writer.writeName(arrayKey);
        writer.writeArrayOpen();
        if (this.info != null) {
            this.info.write(writer);
        }

        writer.writeArrayClose();
        // The Configs key is left out entirely when no configs were added, rather than being
        // written with an empty array.
        if (configCount > 0) {
            writer.writeName(configsKey);
            writer.writeArrayOpen();
            int pos = 0;

            while (pos < configCount) {
                OptionalContentConfig config = (OptionalContentConfig) this.configs.get(pos);
                config.write(writer);
                ++pos;
                if (loopFlag != 0) {
                    break;
                }
            }
            writer.writeArrayClose();
        }

        writer.writeDictionaryClose();
    }

    public void addConfig(OptionalContentConfig config) {
        this.configs.add(config);
    }

    /**
     * Creates the default configuration on first use; write emits it inside the inner dictionary.
     */
    public OptionalContentConfig getOptions() {
        if (this.options == null) {
            this.options = new OptionalContentConfig();
        }

        return this.options;
    }
}
