/*
 * Writes a run of bytes from a ByteChunk2 chain and then the EncodedChunkSlice held in next, so
 * that getLength reports the two runs as one. The plain write emits this run chunk by chunk, each
 * piece being the smaller of what is still owed and the chunk's filled length, and then calls
 * next.write. With an AES encrypter, both runs are copied into one buffer and encrypted in a
 * single call. Other encrypters get this run piece by piece and then next.write with the same
 * encrypter. Failures in the plain write come out as GeneratorException with a prefix built by
 * decode.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.OutputStream;

class TrailingChunkSlice extends PdfContent
{
    /**
     * Built once at class load by decode over the toChars output, with its own key and mask table.
     */
    private static final String errorPrefix
            = decode(178, toChars(""));

    private ByteChunk2 head ;

    private int offset ;

    private int length ;

    /**
     * The run written straight after this one; both writes and getLength dereference it, so it
     * must be non-null.
     */
    private EncodedChunkSlice next ;

    TrailingChunkSlice(ByteChunk2 head , int offset , int length ,
                       EncodedChunkSlice next )
    {
        this.head =  head ;

        this.offset = offset ;

        this.length = length ;

        this.next = next ;

    }

    /**
     * XORs each char in place with the key and a mask chosen by index % 7, then returns the
     * interned string; the passed array is overwritten.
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
                    mask = 254;
                    break;
                case 1:
                    mask = 191;
                    break;
                case 2:
                    mask = 199;
                    break;
                case 3:
                    mask = 169;
                    break;
                case 4:
                    mask = 244;
                    break;
                case 5:
                    mask = 37;
                    break;
                default:
                    mask = 64;
                    break;
            }
            chars[index] = (char) (mask ^ key ^ current);
        }
        return new String(chars).intern();
    }

    private static char[] toChars( String text )
    {
        // Returns a fresh copy of the text; a single-char array has its char XORed with a fixed
        // value first.
        char[] chars = text.toCharArray();
        if( chars.length == 1 )
        {
            chars[0] ^= 0x40;
        }
        return chars;
    }


    @Override
    public void write( OutputStream outputStream )
    {
        String [] flags = DocumentWriter.getFlags()  ;

        try
        {
            // The fit test uses the head's filled length; when the run lies inside the head, one
            // write covers it.
            if ( this.head.getLength () - this.offset >= this.length)
            {
                outputStream.write(head.getData(), this.offset , this.length);

                if(flags==null)
                {
                    // The following run goes to the same stream right after this one.
                    this.next.write(outputStream);
                    return;
                }

            }

            int available = this.head.getLength () - this.offset ;

            int written = available ;

            outputStream.write( this.head.getData() , this.offset , written);

            ByteChunk2 chunk = this.head.getNext() ;

            int chunkOffset = 0;

            do
            {
                int count;

                // Each piece is the smaller of the bytes still owed and the chunk's filled length.
                if(( this.length - written ) < chunk.getLength())
                    count = ( this.length - written );
                else
                    count = chunk.getLength();

                outputStream.write( chunk.getData() , chunkOffset , count);

                written += count;

                chunk = chunk.getNext();

            }
            while( written < this.length );
            // next is written only after the loop has emitted all of this run.
            this.next.write(outputStream);

        }
        catch(Exception e)
        {
            // Any exception is wrapped with the prefix and its message; the cause object is not
            // passed on.
            throw new GeneratorException(errorPrefix + e.getMessage());
        }
    }


    @Override
    public void write(OutputStream outputStream, Encrypter encrypter )
    {
        String [] flags = DocumentWriter.getFlags()  ;

        // AES encrypters get this slice and the following one copied into one buffer
        if( encrypter instanceof AesEncrypter || encrypter instanceof Aes256Encrypter )
        {
            // Sized for both runs so they sit back to back; the next run starts at index
            // this.length.
            byte[] buffer= new byte[ this.next.getLength() + this.length];

            int available = this.head.getLength() - this.offset ;

            // Clamped to the run, unlike the other slices, so the loop below is skipped when the
            // head alone holds it.
            int count
                    =  (available > this.length)
                    ? this.length : available;

            int written = count ;

            System.arraycopy(this.head.getData() , this.offset  , buffer, 0 , written);

            ByteChunk2 chunk = this.head.getNext() ;

            int chunkOffset = 0;

            while(written < this.length)
            {
                int chunkCount;
                if(( this.length - written) < chunk.getLength())
                    chunkCount = (this.length - written);
                else
                    chunkCount = chunk.getLength();

                System.arraycopy(chunk.getData(), chunkOffset, buffer, written, chunkCount);

                written += chunkCount;

                chunk = chunk.getNext();
                if(flags != null)
                    break;

            }

            // The next slice's head remainder is read through its getters and placed right after
            // this run.
            available = this.next.getHead().getLength() - this.next.getOffset() ;

            count = ( available > this.next.getLength() ) ? this.next.getLength() :
                    available ;

            System.arraycopy(this.next.getHead().getData(), this.next.getOffset() ,
                    buffer, written , count);

            written += count ;

            chunk  = this.next.getHead().getNext() ;

            chunkOffset = 0;

            // With length 5 and a next run of 7, the buffer is 12; a next head of length 4 at
            // offset 1 adds 3 to reach 8, then a 10-byte chunk gives min(12 - 8, 10) = 4, ending
            // at 12.
            while(written < ( this.next.getLength() + this.length ))
            {
                int nextCount;
                if( ( this.next.getLength() + this.length - written) < chunk.getLength()  )
                    nextCount = ( this.next.getLength() + this.length - written);
                else
                    nextCount = chunk.getLength();

                System.arraycopy(chunk.getData(), chunkOffset, buffer, written , nextCount);

                written  += nextCount;

                chunk = chunk.getNext();

                if(flags != null)
                    break;

            }

            // One encrypt call covers the bytes of both runs.
            encrypter.encrypt(outputStream, buffer, 0 , buffer.length);

            if(flags==null)
                return;

        }

        int available = this.head.getLength() - this.offset ;
        {

            // Same clamp as in the AES path, so a run inside the head is encrypted in one call and
            // the loop is skipped.
            int count = (available > this.length) ? this.length : available;

            int written = count  ;

            encrypter.encrypt(outputStream, this.head.getData(), this.offset , written);

            ByteChunk2 chunk = this.head.getNext() ;

            int chunkOffset = 0;

            // Each following chunk's piece is encrypted in its own call, in chain order.
            while(written < this.length)
            {
                int chunkCount;
                if(( this.length - written) < chunk.getLength())
                    chunkCount = (this.length - written );
                else
                    chunkCount = chunk.getLength();

                encrypter.encrypt(outputStream, chunk.getData(), chunkOffset, chunkCount);

                written += chunkCount;

                chunk = chunk.getNext();

            }

            // The following run goes through the same encrypter, after all of this run has been
            // passed to it.
            this.next.write(outputStream, encrypter);

        }

    }


    @Override
    public boolean isDirect()
    {
        return false;
    }


    @Override
    public int getLength()
    {
        // Counts both runs, matching the bytes the writes emit: this run followed by next.
        return this.length + this.next.getLength();
    }


    public ByteChunk2 getHead()
    {
        return this.head ;
    }


    public int getOffset()
    {
        return this.offset;
    }
}
