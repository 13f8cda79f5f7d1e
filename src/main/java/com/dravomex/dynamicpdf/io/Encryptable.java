/*
 * Lets an output segment learn, through the buffer and its object index, which encrypter applies
 * to its bytes.
 */
package com.dravomex.dynamicpdf.io;

/**
 * A segment whose bytes are encrypted once the encrypter of its object is known.
 */
public interface Encryptable
{
	void setEncrypter( OutputBuffer buffer, int objectIndex );
}
