/*
 * A package-private holder whose write method emits nothing, so calling it leaves the writer's
 * output unchanged.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * The optimization options of a document, written with the catalog entries.
 */
public class OptimizationDictionary
{
    OptimizationDictionary()
    {
    }

    void write(DocumentWriter writer)
    {
    }
}
