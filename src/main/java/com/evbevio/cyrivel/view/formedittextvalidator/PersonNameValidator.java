/*
 * Requires one or more Unicode letters or hyphens, with no spaces.
 */
package com.evbevio.cyrivel.view.formedittextvalidator;

public class PersonNameValidator extends RegexpValidator {

	public PersonNameValidator(String errMsg) {
		super(errMsg, "[\\p{L}-]+");
	}

}
