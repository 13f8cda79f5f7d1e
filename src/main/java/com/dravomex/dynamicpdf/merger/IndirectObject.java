/*
 * Base for objects whose content is loaded on demand: a subclass supplies loadPdfObject, and each
 * accessor calls it only while state is null, then caches the result in an ObjectState wrapper.
 * Which wrapper is stored depends on the first use: a plain loaded object, a page, an annotation,
 * a form field holder, a bead or an appearance stream. getResource, write and drawReference fetch
 * their own resolver from the document source and release it after loading, while the other
 * methods use the resolver passed in. resolveIndirect counts nesting and throws a MergerException
 * past three levels.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.forms.PdfForm;
import com.dravomex.dynamicpdf.merger.forms.PdfFormField;

public abstract class IndirectObject {
    private int pageIndex;
    private PdfDocument document;
    /**
     * Null until first use; once set, most accessors reuse it instead of reading the source again.
     */
    private ObjectState state = null;
    private boolean pending=false;
    /**
     * Number of resolveIndirect calls currently active on this object; it is raised on entry and
     * lowered in a finally block.
     */
    private int depth=0;
    IndirectObject(int pageIndex, PdfDocument document) {
        this.pageIndex=pageIndex;
        this.document=document;
    }

    
    /**
     * Message of the MergerException thrown by resolveIndirect when nesting is too deep.
     */
    private static final String errorMessage = decode(146, toChars(""));

    // decodes an obfuscated string constant
    private static String decode(int key, char[] chars){
        int length=chars.length;
        for (int index=0; length>index; index++){
            char ch=chars[index];
            int mask;
            switch (index % 7){
                case 0:
                    mask=75;
                    break;
                case 1:
                    mask=159;
                    break;
                case 2:
                    mask=92;
                    break;
                case 3:
                    mask=254;
                    break;
                case 4:
                    mask=72;
                    break;
                case 5:
                    mask=89;
                    break;
                default:
                    mask=107;
                    break;
            }
            chars[index]=(char)(mask ^ key ^ ch);
        }
        return new String(chars).intern();
    }
    private static char[] toChars(String s){
        char[] chars=s.toCharArray();
        if (chars.length == 1){
            chars[0]^=0x6b;
        }
        return chars;
    }

    public Resource getResource(){
        // The resolver is released right after loading, because this method obtained it itself.
        if (this.state==null){
                    ObjectResolver resolver=this.document.getSource().getProvider();
                    this.state=new LazyResourceReference(this.loadPdfObject(resolver));
                    resolver.release();
            }
        return this.state.getResource();
    }
    /**
     * The state must already hold a dictionary, for example after getObject, because it is read
     * here without loading; the page then replaces it as the new state.
     */
    public PdfPage createPage(int pageNumber,PageContext pageContext){
        PdfDictionary documentPage=(PdfDictionary)this.state.getObject();
        PdfPage page=new PdfPage(documentPage,pageNumber,pageContext);
        this.state=new CreatedPageState(page);
        return page;
    }
    public abstract PdfObject loadPdfObject(ObjectResolver resolver);
    public PdfObjectEntry getContent(PdfAnnotationList annots, int index, ObjectResolver resolver,
            PdfPage page) {
        // A form field holder stored earlier takes priority, and its writable entry is returned
        // unchanged.
        if (this.state instanceof PdfFormFieldHolder){
                return this.state.asReferenceWritable();
            }else if (this.state==null){
                PdfObject objectValue=this.loadPdfObject(resolver);
                PdfDictionary annot=(PdfDictionary)objectValue;
                PdfAnnotation newAnnot=new PdfAnnotation(annots,index,annot,page);

                this.state= new AnnotationState (newAnnot);
            }else if(this.state.asReferenceWritable()==null){
                PdfObject objectValue=this.loadPdfObject(resolver);
                PdfDictionary annot=(PdfDictionary)objectValue;
                PdfAnnotation newAnnot=new PdfAnnotation(annots,index,annot,page);
                this.state= new AnnotationState (newAnnot);
            }
        
        
         return this.state.asReferenceWritable();
    }
    PdfStream getDictionary(ObjectResolver resolver){
        if (this.state==null){
            this.state=new LazyResourceReference(this.loadPdfObject(resolver));
        }
        return (PdfStream)this.state.getObject();
    }
    /**
     * Loads the field dictionary on every call, marks the kid's own indirect object as pending,
     * and builds the field under the given parent; the state keeps the field only when
     * requiresHolder() is true.
     */
    public PdfFormField createChildFormField(PdfReference kidReference, PdfForm acroForm,PdfFormField parent, ObjectResolver resolver) {
        PdfFormField formField=null;
        PdfObject objectValue=this.loadPdfObject(resolver);
        PdfDictionary field=(PdfDictionary) objectValue;
        
        PdfReference obj = kidReference;
            IndirectObject formIndirect= obj.getIndirectObject2();
            formIndirect.setPending(true);
            formField=PdfFormField.createField(resolver,acroForm,obj.getObjectNumber(),parent,field);
        if(formField.requiresHolder()){
             
        this.state = new PdfFormFieldHolder (formField);
        }

        return formField;
    }
    /**
     * Like createChildFormField but with no parent, and it never changes this object's state.
     */
    public PdfFormField createFormField(PdfReference indirectObject, PdfForm acroForm, ObjectResolver resolver) {
            PdfFormField formField=null;
            PdfObject objectValue=this.loadPdfObject(resolver);

            PdfDictionary field=(PdfDictionary) objectValue;        
            
            PdfReference objReference=indirectObject;
            IndirectObject formIndirect= objReference.getIndirectObject2();
            formIndirect.setPending(true);
            formField=PdfFormField.createField(resolver,acroForm,objReference.getObjectNumber(),null,field);

            return formField;
    }

    public void setPageIndex(int index) {
        this.pageIndex=index;
        
    }
    /**
     * Loads on first use so that an object never accessed before still gets written.
     */
    public void write(DocumentWriter writer) {
        if (this.state==null){
                ObjectResolver resolver=this.document.getSource().getProvider();
                this.state=new LazyResourceReference(this.loadPdfObject(resolver));
                resolver.release();
        }
        this.state.write(writer);
    }
    void setPending(boolean value){
        this.pending=value;
    }
    public ObjectState getState() {
        return this.state;
    }
    public PdfObject getObject(ObjectResolver resolver) {
        if (this.state==null){
            PdfObject objectValue = this.loadPdfObject(resolver);
            this.state= new LazyResourceReference(objectValue);
        }
        return this.state.getObject();
    }
    public PdfPage getPage() {
       return (this.state!=null)? this.state.getPage():null;
    }
    /**
     * Loads the object as a stream, wraps it in an appearance stream and caches it; the depth
     * check limits re-entrant calls on the same object.
     */
    public PdfAppearanceStream resolveIndirect(ObjectResolver resolver){
        int[] flags=PdfObject.getCheckFlags();
        // Depth runs 0 to 1, 1 to 2 and 2 to 3 for three nested calls; a fourth sees 3 and throws.
        if (this.depth>2){
            throw new MergerException(errorMessage);
        }else{
        this.depth+=1;
        try{
        if (this.state==null){
            PdfObject objectValue = this.loadPdfObject(resolver);
            // A missing object returns null without setting state, so a later call tries to load
            // it again.
            if (objectValue==null){
                return null;
            }
            PdfStream appearanceStream=(PdfStream)objectValue;
            PdfAppearanceStream pdfAppStream=new PdfAppearanceStream(appearanceStream);
            this.state=new UnsupportedObjectWriter(pdfAppStream);
            
            if(flags==null){return null;}
        }
        return this.state.getSource();
        }finally{
        this.depth-=1;
        }
        }
    }
    PdfDocument getDocument(){
        return this.document;
        
    }
    public void drawReference(DocumentWriter writer){
        int[] flags=PdfObject.getCheckFlags();
        if (this.state==null){
            ObjectResolver resolver=this.document.getSource().getProvider();
             this.state=new LazyResourceReference(this.loadPdfObject(resolver));
            resolver.release();
        }
        
       
        // An object that loaded as null is written as the PDF null keyword.
        if (this.state.getObject()==null){
            writer.writeNull();
           if (flags!=null){return;}
        }
        this.state.drawReference(writer);
    }
    public int getPageIndex(){
        return this.pageIndex;
    }
    public boolean getPending(){
        return this.pending;
    }
    /**
     * Loads the bead dictionary on every call and returns a new entry each time, but only the
     * first bead is kept as state.
     */
    public MergeResourceEntry getPdfBead(PdfReference beadReference,ObjectResolver resolver){
        PdfObject objectValue=this.loadPdfObject(resolver);
        PdfDictionary bead=(PdfDictionary) objectValue;
        MergeResourceEntry mergedBead=new MergeResourceEntry(resolver,bead,this);
        
         if (this.state==null){
            this.state=new BeadState(bead,mergedBead);
         }
         return mergedBead;
    }
}
