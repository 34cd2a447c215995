/*
 * Requires one or more Unicode letters, hyphens or spaces.
 */
package com.evbevio.cyrivel.view.formedittextvalidator;

public class PersonFullNameValidator extends RegexpValidator {

	public PersonFullNameValidator(String errMsg) {
		super(errMsg, "[\\p{L}- ]+");

	}
}
