/*
 * Checks the text against Patterns.WEB_URL; before Froyo it falls back to a permissive ".*"
 * pattern, because Patterns is missing there.
 */
package com.evbevio.cyrivel.view.formedittextvalidator;

import android.os.Build;
import android.util.Patterns;

import java.util.regex.Pattern;

public class WebUrlValidator extends PatternValidator {

	public WebUrlValidator(String errMsg) {
		super(errMsg, Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO
				? Patterns.WEB_URL : Pattern.compile(".*"));
	}

}
