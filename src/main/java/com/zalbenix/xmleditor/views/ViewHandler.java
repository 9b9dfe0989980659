/*
 * Contract for switching view tracking on and off and filtering accepted views.
 */
package com.zalbenix.xmleditor.views;

import javax.swing.text.View;

public interface ViewHandler {
	void startTracking();
	void stopTracking();
	boolean accepts(View view);
}
