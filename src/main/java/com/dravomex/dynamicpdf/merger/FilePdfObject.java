/*
 * Reads one indirect object straight from the source file, using a stored byte offset and a length
 * derived later through setEndOffset. Both getDictionary and loadPdfObject seek into the reader,
 * copy the object's bytes into a buffer, skip the header up to the first 'j' plus any whitespace
 * and comments, and hand the rest to the PDF parser. When the document has security, the read
 * starts at offset+2 with four spare bytes, and the number written before the first 'o' is parsed
 * and passed into a PageReference context instead of a plain DocumentContext. Dictionaries flagged
 * as streams come back wrapped in PdfStream.
 */
package com.dravomex.dynamicpdf.merger;

class FilePdfObject extends IndirectObject {
    private int offset;
    /**
     * Stays -1 until setEndOffset runs; both loaders treat a length of zero or less as nothing to
     * read and return null.
     */
    private int length=-1;
    FilePdfObject (int pageIndex, PdfDocument document,int offset){
        super(pageIndex,document);
        this.offset=offset;
    }
    /**
     * Java bytes are signed, so bytes 0x80 to 0xFF arrive negative; adding 256 maps them to
     * 128..255 (-1 becomes 255), which keeps the unsigned comparisons against 32 and 48 below
     * correct.
     */
    private int toUnsigned(byte arg){
        int ret=arg;
        if (ret < 0){
            ret += 256;
        }
        return ret;
    }
    /**
     * Scans forward from the second byte to the first 'o', which in a header such as "12 0 obj" is
     * the start of the keyword.
     */
    private int findObjKeyword(byte[] fileBuffer){
        int index = 1;
        int[] flags=PdfObject.getCheckFlags();
        while (fileBuffer[index]!=(byte)'o'){
            index +=1 ;
            if(flags==null){break;}
        }
        return index;
    }
    /**
     * Walks backward from just before index past bytes below '0', then reads digits right to left
     * with a growing place value; for "...17 obj" it adds 7*1 and then 1*10 to return 17.
     */
    private int parseNumberBefore(byte[] fileBuffer,int index ){
            index -=1;
            int[] flags=PdfObject.getCheckFlags();
            while (this.toUnsigned(fileBuffer[index])<48){
                index -=1 ;
                if(flags==null){break;}
            }
            // A lone '0' at the buffer start or after whitespace is returned directly as 0 without
            // entering the digit loop.
            if (fileBuffer[index]==48 && (index==0 || this.toUnsigned(fileBuffer[index-1])<=32)){
                return 0;
            }else{
                int totalObjects=0;
                int pos =1;

                while (index>=0 && this.toUnsigned(fileBuffer[index])>=48){
                    totalObjects = totalObjects+ ((this.toUnsigned(fileBuffer[index])-48)*pos);
                    index -=1;
                    pos = pos * 10;
                    if(flags==null){break;}
                }
                return  totalObjects;
            }
    }
    /**
     * Moves past the first 'j', the end of the "obj" keyword, and returns the index of the first
     * byte of the object body.
     */
    private int skipObjHeader(byte[] fileBuffer){
        
        int[] flags=PdfObject.getCheckFlags();
        int index=0;
        
        while ((fileBuffer[index]!=(byte)'j')){
            index+=1;
            if (flags==null){
                break;
            }
        }
        index+=1;
        return this.skipWhitespaceAndComments(fileBuffer,index);
    }
    /**
     * Returns the first index whose byte is above 32 and is not part of a comment, so the parser
     * starts on a real token.
     */
    private int skipWhitespaceAndComments(byte[] fileBuffer,int index){
        // PDF whitespace: NUL (0), TAB (9), LF (10), FF (12), CR (13), SPACE (32)
        int[] flags=PdfObject.getCheckFlags();
        while (this.toUnsigned(fileBuffer[index])<=32){index+=1;if (flags==null)break;} //0x20 = space
        
        
        // A '%' starts a comment that runs to LF or CR; the call recurses from the line break so
        // that several comment lines in a row, and whitespace between them, are all skipped.
        if (fileBuffer[index]==(byte)'%'){
            //skip till newline
            int j=index+1;
            while (fileBuffer[j]!=10 && fileBuffer[j]!=13){
                j+=1;
                if (flags==null)break;
            } //10 = lf , 13 = cr
            int next=j;
            return this.skipWhitespaceAndComments(fileBuffer,next);
        }
        return index;
    }
    /**
     * Same as skipObjHeader, but starts the search for 'j' at a given index, here the 'o' of the
     * keyword.
     */
    private int findObjectBody(byte[] fileBuffer,int index){
        int[] flags=PdfObject.getCheckFlags();
        while (fileBuffer[index]!=(byte)'j'){index+=1;if (flags==null)break;};
        index+=1;
        return this.skipWhitespaceAndComments(fileBuffer,index);
    }
    /**
     * Reads the object's dictionary as a stream when no state is loaded yet.
     * @param resolver resolver supplying the reader.
     * @return The stream read.
     */
    @Override
    PdfStream getDictionary(ObjectResolver resolver){
        RandomAccessSource reader = resolver.getReader();
        // The base class loads and caches the state and casts it to PdfStream; the file is read
        // directly below only when that yields null.
        PdfStream returnStream=super.getDictionary(resolver);
        if (returnStream==null){
                if (this.getDocument().getSecurity()==null){
                    reader.seek(this.offset+6);
                    // With no length set, returnStream stays null and is returned as such.
                    if (this.length>0){
                        byte[] fileBuffer = new byte[this.length];
                        reader.read(fileBuffer,0,this.length);
                        DocumentContext rootContext=new DocumentContext(this.getDocument());
                        PdfDictionary dict=new PdfDictionary(rootContext,fileBuffer,this.skipObjHeader(fileBuffer));
                        returnStream= new PdfStream(dict,resolver);
                    }
                }else{
                    // The secured layout reads from offset+2 into a buffer four bytes larger than
                    // length, so the header number before "obj" can be parsed for the
                    // PageReference.
                    reader.seek(this.offset+2);
                    byte[] fileBuffer = new byte[this.length+4];
                    reader.read(fileBuffer,0,this.length);
                    int keywordIndex=this.findObjKeyword(fileBuffer);
                    
                    int nextObject=this.parseNumberBefore(fileBuffer,keywordIndex);
                    PageReference pageContext=new PageReference(this.getDocument(),this.getPageIndex(),nextObject );
                    PdfDictionary dict=new PdfDictionary(pageContext,fileBuffer,this.skipObjHeader(fileBuffer));
                    returnStream=new PdfStream(dict,resolver);
                }
        }
        
        return returnStream;
    }
    /**
     * Converts an end position into a byte count: offset 100 and end 160 give a length of 55.
     */
    void setEndOffset(int lOffset){
        this.length=lOffset-this.offset-5;
    }
    void setOffset(int lOffset){
        this.offset=lOffset;
    }
    int getOffset(){
        return this.offset;
    }
    int getLength(){
        return this.length;
    }
    @Override
    public PdfObject loadPdfObject(ObjectResolver resolver){
        RandomAccessSource reader = resolver.getReader();
        PdfObject objectValue=null;
        if (this.getDocument().getSecurity()==null){
                // An offset of 0 also counts as "no object" here, whereas the secured branch
                // checks only the length.
                if (this.offset==0 || this.length<=0){
                    return objectValue;
                }
                reader.seek(this.offset+6);
                byte[] fileBuffer = new byte[this.length];
                reader.read(fileBuffer,0,this.length);
                objectValue=PdfObject.parseObject(new DocumentContext(this.getDocument()),fileBuffer,this.skipObjHeader(fileBuffer));
                // Only dictionaries whose isStream() is true are rewrapped; any other object type
                // is returned as parsed.
                if (objectValue.getType()==ObjectType.DICTIONARYOBJECT){
                    if (((PdfDictionary)objectValue).isStream()){
                    objectValue= new PdfStream((PdfDictionary)(objectValue),resolver);
                    }
                }
        }else{
            if (this.length <=0){
                return objectValue;
            }
            reader.seek(this.offset+2);
            byte[] fileBuffer = new byte[this.length+4];
            reader.read(fileBuffer,0,fileBuffer.length);
            int keywordIndex=this.findObjKeyword(fileBuffer);
            int nextObject=this.parseNumberBefore(fileBuffer,keywordIndex);

            PageReference context = new PageReference(this.getDocument(),this.getPageIndex(),nextObject );
            // Parsing starts after the keyword found above rather than at the first 'j' in the
            // whole buffer.
            objectValue=PdfObject.parseObject(context,fileBuffer,this.findObjectBody(fileBuffer,keywordIndex));
            if (objectValue.getType()==ObjectType.DICTIONARYOBJECT){
                if (((PdfDictionary)objectValue).isStream()){
                objectValue= new PdfStream((PdfDictionary)(objectValue),resolver);
                }
            }    
        }
        return objectValue;
    }
    
}
