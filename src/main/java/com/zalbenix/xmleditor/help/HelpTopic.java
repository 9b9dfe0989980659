package com.zalbenix.xmleditor.help;

/**
 * Dynamic help topic built on-the-fly.
 */
public class HelpTopic {

  public String title;

  /**
   * Filled per topic from message keys; left null for entity, processing instruction and comment
   * topics.
   */
  public String[] tips;

  public String description;

}
