/*
 * An immutable pair, one entry of a language-alternative value, holding the language tag and its
 * text exactly as given.
 */
package com.dravomex.dynamicpdf.xmp;

/**
 * One language alternative: a language and the text in it.
 */
class LangAltItem {
    private String lang;
    private String text;

    LangAltItem(String lang, String text) {
        this.lang = lang;
        this.text = text;
    }

    String getLang() {
        return lang;
    }

    String getText() {
        return text;
    }
}
