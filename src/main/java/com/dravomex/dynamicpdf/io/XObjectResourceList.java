package com.dravomex.dynamicpdf.io;

public class XObjectResourceList
{
}
