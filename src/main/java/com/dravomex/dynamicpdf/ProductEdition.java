/*
 * Edition codes as bit masks: each higher edition's value includes every bit of the lower editions
 * in its line, e.g. 13 contains 4.
 */
package com.dravomex.dynamicpdf;

public class ProductEdition
{
    public static final int GENERATOR_COMMUNITY = 0;
    public static final int GENERATOR_PROFESSIONAL = 1;
    public static final int GENERATOR_ENTERPRISE = 3;
    public static final int MERGER_PROFESSIONAL = 13;
    public static final int MERGER_STANDARD = 4;
    public static final int MERGER_ENTERPRISE = 31;
}
