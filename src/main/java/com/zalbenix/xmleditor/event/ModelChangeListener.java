package com.zalbenix.xmleditor.event;

/**
 * Callback interface for clients that wish to receive notification from the
 * model :<br>
 * 1. on selection change <br>
 * 2. when a node is added <br>
 * 3. when a node is deleted <br>
 * 4. when a node is replaced<br>
 */
public interface ModelChangeListener {
  // notification of request from model < document
  void onEditRequest(EditRequestEvent request);
}
