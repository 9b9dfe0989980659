/*
 * Checked exception that carries only a reason message for failures in the CSS code.
 */
package com.zalbenix.css;

public class CssException extends Exception {
	public CssException(String reason) {
		super(reason);
	}
}
