package com.zalbenix.csseditor.ui;

import com.zalbenix.csseditor.utils.Resources;

import org.w3c.dom.css.CSSMediaRule;

/**
 * The user object of a media group in the rule tree: the rules of one medium (the text of an
 * "@media" rule), or, with the style sheet's "no media" name, the rules outside any media rule.
 */
public class MediaNode
{
  /**
   * The medium name that stands for the rules outside any media rule (the name the style sheet
   * takes for "no media rule").
   */
  public static final String ALL_MEDIA = "ALL_IMPOSSIBLE_MEDIA_NAME_!@#$%^&&*()";

  private CSSMediaRule rule;
  private String mediaName;

  /**
   * @param rule the media rule, or null for the rules outside any media rule
   * @param mediaName the media text of the rule, or ALL_MEDIA
   */
  public MediaNode(CSSMediaRule rule, String mediaName)
  {
    this.rule = rule;
    this.mediaName = mediaName;
  }

  /**
   * Returns the media rule, or null for the rules outside any media rule.
   */
  public CSSMediaRule getRule()
  {
    return rule;
  }

  /**
   * Returns the medium name as the style sheet takes it when rules are added to the group.
   */
  public String getMediaName()
  {
    return mediaName;
  }

  /**
   * Returns the name by which media rules with the same media are put in one group.
   */
  public String getGroupName()
  {
    return mediaName.trim();
  }

  /**
   * Returns the key by which the group is ordered among its siblings: the group of the rules
   * outside any media rule comes first.
   */
  public String getSortKey()
  {
    if (isAllMedia())
    {
      return "";
    }
    return getGroupName();
  }

  /**
   * Tells whether this is the group of the rules outside any media rule.
   */
  public boolean isAllMedia()
  {
    return ALL_MEDIA.equals(mediaName);
  }

  /**
   * Returns the text the tree shows: "@media" and the media, or the label of all media.
   */
  public String toString()
  {
    if (isAllMedia())
    {
      return Resources.getResourceString("MEDIA_ALL");
    }
    return "@media " + getGroupName();
  }
}
