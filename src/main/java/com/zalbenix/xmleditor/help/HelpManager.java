package com.zalbenix.xmleditor.help;

import com.zalbenix.utils.ContextHelpBroker;
import com.zalbenix.utils.HelpSetHandle;

import java.awt.Component;
import java.util.Hashtable;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.help.HelpSet;

/**
 * The XML editor's help: holds the help broker the editor made from its help set, ties
 * components to help topics (so that the help key and context help show the topic of a
 * component), and counts the documents that still use an additional help set.
 */
public class HelpManager {

  private static HelpManager instance = new HelpManager();

  /**
   * The editor's help broker; null until the help set is loaded.
   */
  private static HelpBroker broker = null;

  /**
   * The number of registrations of each additional help set, by handle.
   */
  private Hashtable helpSetCounts = new Hashtable();

  protected HelpManager() {
  }

  /**
   * Returns the single instance.
   */
  public static HelpManager getInstance() {
    return instance;
  }

  /**
   * Sets the editor's help broker.
   */
  public static void setBroker(HelpBroker helpBroker) {
    broker = helpBroker;
  }

  /**
   * Returns the editor's help broker, or null when no help set is loaded.
   */
  public HelpBroker getBroker() {
    return broker;
  }

  /**
   * Ties the component to the help topic. Context help finds the topic at once; the help key
   * shows it once the broker is there.
   */
  public void setHelpId(Component component, String helpId) {
    CSH.setHelpIDString(component, helpId);
    if (broker != null) {
      HelpSet helpSet = broker.getHelpSet();
      if (helpSet != null) {
        broker.enableHelpKey(component, helpId, helpSet);
      }
    }
  }

  /**
   * Unties the component from its help topic.
   */
  public void clearHelpId(Component component) {
    CSH.setHelpIDString(component, null);
    if (broker instanceof ContextHelpBroker) {
      ((ContextHelpBroker) broker).disableHelpKey(component);
    }
  }

  /**
   * Drops one registration of the additional help set.
   */
  public void unregisterHelpSet(HelpSetHandle handle) {
    Integer count = (Integer) helpSetCounts.get(handle);
    if (count == null) {
      return;
    }
    if (count.intValue() <= 1) {
      helpSetCounts.remove(handle);
    } else {
      helpSetCounts.put(handle, new Integer(count.intValue() - 1));
    }
  }

  /**
   * Returns how many registrations of the additional help set are left.
   */
  public int countHelpSet(HelpSetHandle handle) {
    Integer count = (Integer) helpSetCounts.get(handle);
    return (count == null) ? 0 : count.intValue();
  }
}
