/*
 * Compiles the regex string once, when the object is built, and hands it on; an invalid regex
 * throws from the constructor.
 */
package com.evbevio.cyrivel.view.formedittextvalidator;

import java.util.regex.Pattern;

public class RegexpValidator extends PatternValidator {

	public RegexpValidator(String errMsg, String regexp) {
		super(errMsg, Pattern.compile(regexp));
	}

}
