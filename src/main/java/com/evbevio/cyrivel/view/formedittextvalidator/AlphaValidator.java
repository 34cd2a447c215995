/*
 * Accepts ASCII letters, characters U+00C0 to U+00FF, spaces, dots, slashes and hyphens, including
 * empty text.
 */
package com.evbevio.cyrivel.view.formedittextvalidator;

public class AlphaValidator extends RegexpValidator {

	public AlphaValidator(String errMsg) {
		super(errMsg, "[A-Za-z\u00C0-\u00ff \\./-]*");
	}

}
