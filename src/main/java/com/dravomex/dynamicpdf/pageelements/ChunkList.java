/*
 * Keeps an ordered list of TextChunk objects for a FormattedTextArea; trimTrailingChunks marks
 * chunks from the end as trimmed so they leave out their trailing extras.
 */
package com.dravomex.dynamicpdf.pageelements;

import java.util.ArrayList;
import java.util.Iterator;

class ChunkList
{
    
    private ArrayList chunks;    
    private final FormattedTextArea textArea;

    private ChunkList(FormattedTextArea textArea)
    {
        this.textArea = textArea;
        chunks = new ArrayList();
    }

    ChunkList(FormattedTextArea textArea, AccessToken token)
    {
        this(textArea);
    }

    public TextChunk getChunk(int i)
    {
        return (TextChunk)chunks.get(i);
    }

    public Iterator iterator()
    {
        return chunks.iterator();
    }

    public void addChunk(TextChunk textChunk)
    {
        chunks.add(textChunk);
    }

    /**
     * Works from the last chunk backward, marking each one trimmed, and returns true right after
     * trimming a chunk whose character start is above zero. A nonzero control flag stops the walk
     * after the last chunk. An empty list, or a walk that finds no such chunk, returns false.
     */
    public boolean trimTrailingChunks()
    {
    	int f = TaggablePageElement.getControlFlag();
        if(chunks.size() > 0)
        {
            for(int i = chunks.size() - 1; i >= 0; i--)
            {
                ((TextChunk)chunks.get(i)).setTrimmed(true);                
                if(((TextChunk)chunks.get(i)).getCharStart() > 0)
                {
                	return true;
                }
                if (f!=0){
                	break;
            	}

            }

        }
        return false;
    }

    public int chunkCount()
    {
        return chunks.size();
    }

}
