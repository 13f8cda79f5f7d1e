/*
 * Writes a run of bytes that starts at an offset inside one BufferChunk and may continue through
 * the chunks linked after it. The run goes either straight to a stream or through an Encrypter.
 * Each write first checks whether the run fits in the head chunk's array. If it does not, the
 * write emits the head's tail and then walks getNext(), taking from each chunk the smaller of what
 * is still owed and that chunk's array size. The chain must hold at least offset plus length bytes
 * from the head onward.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.IOException;
import java.io.OutputStream;

public class ChunkSlice extends PdfContent
{

    
    /**
     * First chunk of the run; its whole data array counts as content, since every size here is
     * taken from getData().length.
     */
    private BufferChunk head ;

    /**
     * Index in the head's array of the first byte to emit.
     */
    private int offset ;

    /**
     * Total bytes to emit across the chain, which may be more than the head holds after offset.
     */
    private int length ;
  
  


    ChunkSlice ( BufferChunk head , int offset , int length )
    {
        this.head =  head ;

        this.offset = offset ;

        this.length = length ;

    }

    @Override
    public void write (OutputStream outputStream )
    {
        String [] flags = DocumentWriter.getFlags()  ;

        try
        {
            // Fast path: with an array of 10, offset 6 and length 4, 10 - 6 = 4 covers the run, so
            // one write suffices.
            if ( head.getData().length - this.offset >= this.length )
            {

                outputStream.write( head.getData ()
                        , this.offset , this.length  );

                if(flags==null)return;

            }

            // This branch is reached when the head's remainder after offset is shorter than
            // length, so all of that remainder is written first.
            int available =  head.getData().length - this.offset ;

            int written = available ;

            outputStream.write( head.getData (), this.offset
                    , written);

            BufferChunk chunk = head.getNext() ;

            // Each following chunk is read from its start, so this stays 0.
            int chunkOffset = 0;

            do
            {

                // Takes the smaller of the bytes still owed and the chunk's array size; with array
                // 10, offset 6 and length 9 the head gives 4, then an 8-byte next chunk gives
                // min(5, 8) = 5 and written reaches 9.
                int count = (this.length - written)
                        < chunk.getData().length ?
                        (this.length - written): chunk.getData().length ;

                outputStream.write( chunk.getData(), chunkOffset ,
                        count );

                written += count;

                chunk = chunk.getNext();

            }
            while( written  < this.length);

        }
        catch(IOException e)
        {
            // The checked IOException is rethrown unchecked as GeneratorException carrying the
            // exception's toString text.
            throw new GeneratorException(e.toString());
        }

    }

    @Override
    public void write (OutputStream outputStream ,
                       Encrypter encrypter )
    {
        String [] flags = DocumentWriter.getFlags()  ;
        // Same fit test as the plain write; a run that lies inside the head is encrypted in one
        // call.
        if ( head.getData().length - this.offset >= this.length )
        {

            encrypter.encrypt( outputStream, head.getData() ,this.offset,this.length);

        }
        else
        {
            // AES encrypters get the whole slice copied into one contiguous buffer
            if( encrypter instanceof AesEncrypter || encrypter instanceof Aes256Encrypter )
            {

                // Sized to the whole run so the head's tail and every following piece land
                // contiguously before a single encrypt call.
                byte[] buffer = new byte [ this.length ];

                int available = this.head.getData().length - this.offset ;

                int written = available ;

                System.arraycopy( this.head.getData() , this.offset , buffer
                        , 0 , written );

                BufferChunk chunk = this.head.getNext() ;

                int chunkOffset = 0;

                do
                {

                    // Same min rule as the plain write, measured against the part of the buffer
                    // still unfilled.
                    int count = (buffer.length - written)
                            < chunk.getData().length ?
                            (buffer.length - written) :
                            chunk.getData().length ;

                    System.arraycopy(chunk.getData() , chunkOffset , buffer , written ,
                            count);

                    written  += count ;

                    chunk =  chunk.getNext();

                }
                while (  written  < buffer.length);

                encrypter.encrypt(outputStream, buffer , 0 , buffer.length);

                if( flags == null )return;

            }

            int available = this.head.getData().length - this.offset ;

            int written = available ;

            // Other encrypters get each piece in its own call, the head's tail first and then each
            // chunk in chain order.
            encrypter.encrypt(outputStream , this.head.getData(), this.offset
                    , written);

            BufferChunk chunk = this.head.getNext() ;

            int chunkOffset = 0;

            do
            {
                int count = (this.length -  written )
                        < chunk.getData().length ?
                        (this.length - written) :
                        chunk.getData().length ;

                encrypter.encrypt( outputStream, chunk.getData() , chunkOffset ,
                        count);

                written += count;

                chunk = chunk.getNext();

            }
            while( written  < this.length );

        }
    }


    @Override
    public boolean isDirect ()
    {
        return true;
    }


    @Override
    public int getLength ()
    {
        return this.length;
    }


    public BufferChunk getHead ()
    {
        // Returns the chain start itself, so callers share the same chunks.
        return this.head;
    }


    public int getOffset ()
    {
        return this.offset;
    }
}
