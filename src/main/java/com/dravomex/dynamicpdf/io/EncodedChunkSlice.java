/*
 * Writes a run of bytes that starts at an offset inside one ByteChunk2 and may continue through
 * the chunks linked after it, either straight to a stream or through an Encrypter. Every size here
 * comes from each chunk's getLength(), so only the filled part of a chunk's array is counted. Both
 * writes check whether the run fits in the head chunk. Otherwise they emit the head's remainder
 * and walk getNext(), taking the smaller of the bytes still owed and the chunk's length. The chain
 * must hold offset plus length filled bytes from the head onward.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.OutputStream;

public class EncodedChunkSlice extends PdfContent
{

    /**
     * Built once when the class loads, by running decode over the chars produced by toChars.
     */
    private static final String errorPrefix
            = decode(236, toChars(""));

    /**
     * First chunk of the run; later chunks are reached only through getNext().
     */
    private ByteChunk2 head ;

    private int offset ;

    /**
     * Total bytes across the chain, counted in filled bytes rather than array sizes.
     */
    private int length ;

    /**
     * EncodedChunkSlice Constructor
     * 
     * @param head The ByteChunk2 that contains the beginning of the contents
     *             to be written.
     * @param offset The offset of the first byte to be read from the contents
     *               of the first ByteChunk2 in the chain.
     * @param length The total number of contents to be written to the output stream.
     * 
     */
    EncodedChunkSlice( ByteChunk2 head, int offset, int length )
    {
        this.head = head;

        this.offset = offset;

        this.length = length;

    }

    /**
     * XORs each char in place with the key and with one of seven masks picked by index % 7, so the
     * mask pattern repeats every seven characters, then returns the interned string; the array
     * passed in is overwritten.
     */
    private static String decode( int key, char[] chars )
    {
        int count = chars.length;
        for( int index = 0; count > index; index++ )
        {
            char current = chars[index];
            int mask;
            switch( index % 7 )
            {
                case 0:
                    mask = 209;
                    break;
                case 1:
                    mask = 85;
                    break;
                case 2:
                    mask = 133;
                    break;
                case 3:
                    mask = 100;
                    break;
                case 4:
                    mask = 161;
                    break;
                case 5:
                    mask = 204;
                    break;
                default:
                    mask = 153;
                    break;
            }
            chars[index] = (char) (mask ^ key ^ current);
        }
        return new String(chars).intern();
    }

    private static char[] toChars( String text )
    {
        // Returns a fresh char array, and XORs the char with a fixed value only when the array has
        // exactly one char.
        char[] chars = text.toCharArray();
        if( chars.length == 1 )
        {
            chars[0] ^= 0x99;
        }
        return chars;
    }

    @Override
    public void write( OutputStream outputStream )
    {
        String [] flags = DocumentWriter.getFlags()  ;
        try
        {
            // The fit test uses the filled length, not the array size; with length 10, offset 3
            // and a run of 5, 10 - 3 = 7 covers it.
            if( this.head.getLength() - this.offset >= this.length )
            {
                outputStream.write( this.head.getData(), this.offset, this.length);

                if(flags==null)
                    return;

            }

            // Reached when the head holds fewer filled bytes after offset than the run needs; all
            // of those bytes are written first.
            int available = this.head.getLength() - this.offset;

            int written = available;

            outputStream.write( this.head.getData() , this.offset , written);

            ByteChunk2 chunk = this.head.getNext() ;

            int chunkOffset = 0;

            do
            {
                int count;
                // Clamps the last piece; with 4 bytes owed and a chunk of length 6, only 4 are
                // written and the loop ends.
                if(( this.length - written) < chunk.getLength())
                    count = (this.length - written );
                else
                    count = chunk.getLength();

                outputStream.write( chunk.getData(), chunkOffset, count);

                written += count;

                chunk = chunk.getNext();

            }
            while(written < this.length);

        }
        catch(Exception e)
        {
            // Any exception, not only IOException, is wrapped with the prefix and the original
            // message; the cause object itself is not passed on.
            throw new GeneratorException(errorPrefix + e.getMessage());
        }
    }

    @Override
    public void write(OutputStream outputStream, Encrypter encrypter)
    {
        String [] flags = DocumentWriter.getFlags()  ;

        if( this.head.getLength() - this.offset >= this.length )
        {
            encrypter.encrypt( outputStream, this.head.getData() ,
                    this.offset , this.length);    
        }
        else
        {
            // AES encrypters get the whole slice copied into one contiguous buffer
            if( encrypter instanceof AesEncrypter || encrypter instanceof Aes256Encrypter )
            {

                // One buffer the size of the run is filled from the head's remainder and then from
                // each chunk, so the encrypter gets a single call.
                byte[] buffer = new byte [this.length];

                int available = this.head.getLength() - this.offset;

                int written = available;

                System.arraycopy( this.head.getData() , this.offset , buffer , 0 , written );

                ByteChunk2 chunk = this.head.getNext() ;

                int chunkOffset = 0;

                do
                {
                    int count;
                    // The remaining space in the buffer plays the role of the bytes still owed.
                    if((buffer.length - written) < chunk.getLength())
                        count = (buffer.length - written) ;
                    else
                        count = chunk.getLength();

                    System.arraycopy(chunk.getData(), chunkOffset, buffer , written  , count);

                    written += count;

                    chunk = chunk.getNext();

                }
                while(written < buffer.length);

                encrypter.encrypt(outputStream, buffer, 0 , buffer.length);

                if( flags == null )return;

            }

            int available = this.head.getLength() - this.offset;

            int written = available;

            // Other encrypters get the pieces one call each, the head's remainder first.
            encrypter.encrypt(outputStream, this.head.getData(), this.offset , written);

            ByteChunk2 chunk = this.head.getNext();

            int chunkOffset  = 0;

            do
            {
                int count;
                if(( this.length - written) < chunk.getLength())
                    count = (this.length - written );
                else
                    count = chunk.getLength();

                // Each chunk's piece is passed in chain order, read from the chunk's start.
                encrypter.encrypt(outputStream, chunk.getData(), chunkOffset , count);

                written += count;

                chunk  = chunk.getNext();

            }
            while( written < this.length);

        }
    }


    @Override
    public boolean isDirect()
    {
        // Returns false, where the array-based ChunkSlice returns true.
        return false;
    }


    @Override
    public int getLength()
    {
        return this.length;
    }


    public ByteChunk2 getHead()
    {
        return this.head;
    }


    public int getOffset()
    {
        return this.offset;
    }
}
