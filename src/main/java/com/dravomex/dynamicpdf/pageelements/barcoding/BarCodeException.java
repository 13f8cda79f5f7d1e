/*
 * Carries only a message describing a barcode failure, and reports it as a GeneratorException, so
 * callers that catch that type also catch this one.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.GeneratorException;

/**
 * Represents an exception for errors that occur while a barcode is encoded or drawn.
 */
public class BarCodeException extends GeneratorException {

   /**
    * Creates a new BarCodeException object
    * @param message Message describing the error that occurred.
    */
   public BarCodeException(String message) {
      super(message);
   }
}
