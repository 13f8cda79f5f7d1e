/*
 * Collects a document's output intents and writes them as an OutputIntents array. The list is
 * either built empty or loaded from an array read from an existing document, resolving each item
 * to a dictionary. The backing list is created only when needed, and adding a PDF_A intent sets
 * the flags to 3.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.ObjectResolver;
import com.dravomex.dynamicpdf.merger.PdfArray;
import com.dravomex.dynamicpdf.merger.PdfDictionary;

import java.util.ArrayList;

public class OutputIntentList {

   private static byte[] outputIntentsKey = new byte[]{'O', 'u', 't', 'p', 'u', 't', 'I', 'n', 't', 'e', 'n', 't', 's'};
   private ArrayList intents;
   private boolean hasPdfA;

   OutputIntentList() {
      intents = null;
      this.hasPdfA = false;
   }

   /**
    * Each array item is resolved and cast to PdfDictionary; an item that resolves to anything else
    * throws ClassCastException. An empty array leaves intents null, so nothing is written.
    */
   OutputIntentList(ObjectResolver resolver, PdfArray array) {
      int breakFlag = Enums.getBreakFlag();
      this.intents = null;
      this.hasPdfA = false;
      if(array.size() > 0) {
         this.intents = new ArrayList();
         int i = 0;

         do {
            if(i >= array.size()) {
               return;
            }

            this.intents.add(new DictionaryOutputIntent((PdfDictionary)array.getItem(i).resolve(resolver), resolver));
            ++i;
         } while(breakFlag == 0);
      }

   }

   /**
    * Returns 3 only if a PDF_A intent was added through add; intents loaded from an array do not
    * set it.
    */
   int getFlags() {
      return this.hasPdfA?3:0;
   }

   /**
    * Writes nothing at all, not even the key, when no intent exists.
    */
   void writeTo(DocumentWriter writer) {
      int breakFlag = Enums.getBreakFlag();
      if(this.intents != null) {
         writer.writeName(outputIntentsKey);
         writer.writeArrayOpen();

         for(int i = 0; i < this.intents.size(); ) {
            this.getOutputIntent(i).writeTo(writer);
            ++i;
            if(breakFlag != 0) {
               break;
            }
         }

         writer.writeArrayClose();
      }

   }

   public void add(OutputIntent intent) {
      if(intent.getVersion() == OutputIntentVersion.PDF_A) {
         this.hasPdfA = true;
      }

      if(this.intents == null) {
         this.intents = new ArrayList();
      }

      this.intents.add(intent);
   }

   public OutputIntent getOutputIntent(int index) {
      return (OutputIntent)this.intents.get(index);
   }

   /**
    * Reports 0 before the backing list exists.
    */
   public int size() {
      return this.intents == null?0:this.intents.size();
   }
}
