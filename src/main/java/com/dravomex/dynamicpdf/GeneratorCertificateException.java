/*
 * Unchecked exception for certificate problems; as a GeneratorException, it can be caught along
 * with the library's other generation failures.
 */
package com.dravomex.dynamicpdf;

/**
 * The exception thrown when a certificate cannot be read or used.
 */
public class GeneratorCertificateException extends GeneratorException
{
    /**
     * Creates a new <code>GeneratorCertificateException</code> with the given message.
     * 
     * @param message the detail message
     */
    public GeneratorCertificateException(String message)
    {
        super(message);
    }
}
