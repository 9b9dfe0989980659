/*
 * A dialog behind a button cell: it is shown, then asked whether it was accepted and for its
 * value.
 */
package com.zalbenix.xmleditor.dialogs.attributedialog;

public interface EditorDialogHandler {
  String getValue();

  boolean isAccepted();

  void show();
}
