/*
 * Checks the text against the platform's Patterns.DOMAIN_NAME; before Froyo, where Patterns is
 * missing, it falls back to a permissive ".*" pattern.
 */
package com.evbevio.cyrivel.view.formedittextvalidator;

import android.os.Build;
import android.util.Patterns;

import java.util.regex.Pattern;

public class DomainValidator extends PatternValidator {

	public DomainValidator(String errMsg) {
		super(errMsg, Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO
				? Patterns.DOMAIN_NAME : Pattern.compile(".*"));
	}

}
