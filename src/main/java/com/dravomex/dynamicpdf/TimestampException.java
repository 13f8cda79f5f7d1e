/*
 * Signals that signing could not get a time stamp from its time stamping server; it carries only a
 * message.
 */
package com.dravomex.dynamicpdf;

/**
 * The exception thrown when a time stamp cannot be obtained from a time stamping server.
 */
public class TimestampException extends GeneratorException
{
    public TimestampException(String message)
    {
        super(message);
    }
}
