/*
 * Has no state and no constructor callable outside this class.
 */
package com.dravomex.dynamicpdf.pageelements;

/**
 * Marks the package-internal constructors of the word and chunk lists of a
 * {@link FormattedTextArea}.
 */
final class AccessToken {
   private AccessToken() {
   }
}
