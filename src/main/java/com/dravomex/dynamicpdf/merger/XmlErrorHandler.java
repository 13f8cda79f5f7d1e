/*
 * Makes XML parsing strict: warnings are ignored, while both recoverable and fatal errors are
 * rethrown, so the parser stops at the first error.
 */
package com.dravomex.dynamicpdf.merger;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Lets warnings of the XML parser pass and stops it on errors.
 */
class XmlErrorHandler implements ErrorHandler {
	public void warning(SAXParseException exception) throws SAXException {
	}

	public void error(SAXParseException exception) throws SAXException {
		throw exception;
	}

	public void fatalError(SAXParseException exception) throws SAXException {
		throw exception;
	}
}
