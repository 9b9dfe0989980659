/*
 * Single callback receiving a new enabled state as a boolean.
 */
package com.zalbenix.ui;

public interface ToggleListener {
	public void onToggle(boolean enabled);
}
