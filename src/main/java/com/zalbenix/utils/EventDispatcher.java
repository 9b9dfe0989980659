package com.zalbenix.utils;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Dispatches start and update events to registered listeners.
 * If an owner is set, updates are only fired when the owner
 * is given as the source.
 */
public class EventDispatcher {

  public static interface StartListener {
    public void onStart();
  }

  public static interface UpdateListener {
    public void onUpdate();
  }

  /**
   * Written by start() without locking, but read under the instance lock in isStarted().
   */
  boolean started;
  Vector startListeners = new Vector();
  Vector updateListeners = new Vector();
  Object owner;
  static final boolean DEBUG = false;


  public EventDispatcher() {
    started = false;
  }

  public void addUpdateListener(UpdateListener listener) {
    updateListeners.addElement(listener);
  }

  public void addStartListener(StartListener listener) {
    startListeners.addElement(listener);
  }

 /**
  * Clears both listener lists and drops the owner. After this, start() throws because
  * startListeners is null.
  */
 public void finalize() {
    startListeners.removeAllElements();
    updateListeners.removeAllElements();
    startListeners = null;
    owner = null;
  }

  /**
   * Fire update to all listeners if source is owner or no owner is set
   * @param source The object that fired the update
   */
  public void fireUpdate(Object source) {
    // Compares by reference. With an owner set, updates from any other source, including null, are
    // dropped.
    if ((owner != null) && (source != owner)) return;

    Enumeration e = updateListeners.elements();
    while (e.hasMoreElements()) {
      UpdateListener listener = (UpdateListener)e.nextElement();
      listener.onUpdate();
    }
  }

  /**
   * Sets the flag before notifying, so listeners that call isStarted() already see true.
   */
  public void start() {
    started = true;
    Enumeration e = startListeners.elements();
    while (e.hasMoreElements()) {
      StartListener listener = (StartListener)e.nextElement();
      listener.onStart();
    }
  }

  public void setOwner(Object owner) {
    this.owner = owner;
  }

  public synchronized boolean isStarted() {
    return started;
  }
}
