/*
 * Keeps a line's words in order and trims trailing chunks, starting from the last word.
 */
package com.dravomex.dynamicpdf.pageelements;

import java.util.ArrayList;
import java.util.Iterator;

class WordList
{

    private ArrayList words;
    private final FormattedTextArea textArea;

    private WordList(FormattedTextArea textArea)
    {
        this.textArea = textArea;
        words = new ArrayList();
    }

    WordList(FormattedTextArea textArea, AccessToken token)
    {
        this(textArea);
    }

    public Word getWord(int i)
    {
        return (Word) words.get(i);
    }

    public Iterator iterator()
    {
        return words.iterator();
    }

    public void addWord(Word word)
    {
        words.add(word);
    }

    /**
     * Asks words from the last backward to trim their trailing chunks, and stops at the first word
     * whose chunk list reports true. A zero alternate control flag stops after the last word. An
     * empty list is left unchanged.
     */
    public void removeTrailingBlanks()
    {
    	int f = TaggablePageElement.getAlternateControlFlag();
        if(words.size() > 0)
        {
            int i;
            for(i = words.size() - 1; i >= 0; i--)
            {
                if(((Word) words.get(i)).getChunks().trimTrailingChunks())
                {
                	break;
                }
                if (f==0){
                	return;
            	}
            }
        }
    }

    public int wordCount()
    {
        return words.size();
    }

}
