package com.dravomex.dynamicpdf.io;

public class RadioAppearanceWriter
{
}
