package com.zalbenix.xmleditor.views;

import com.zalbenix.css.CssConstants;
import com.zalbenix.xmleditor.model.XmlModel;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.event.DocumentEvent;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

/**
 * Displays an element as an icon.
 *
 */
public class IconTagView
    extends AbstractXmlView
{

  private Icon icon = null;
  /**
   * Fallback used by the constructor and changedUpdate when the element has no icon attribute.
   */
  private Icon defaultIcon = new ImageIcon("EmptyTag.gif");

  /**
   * Constructs a new IconTagView on the given element.
   */
  public IconTagView(Element e)
  {
    super(e);
    // Read under CssConstants.ICON here, but changedUpdate reads StyleConstants.IconAttribute.
    icon = iconOrDefault(CssConstants.ICON);
  }

  /**
   * The icon under the attribute key, or defaultIcon when the element has none.
   */
  private Icon iconOrDefault(Object key)
  {
    Icon found = (Icon) getAttributes().getAttribute(key);
    return found != null ? found : defaultIcon;
  }

  public boolean allowLeft()
  {
    // An element with no TAG_DISPLAY, or displayed empty or closed, offers no editing points.
    return !isEmptyTag();
  }

  public boolean allowRight()
  {
    return !isEmptyTag();
  }

  /**
   *
   *
   * @see javax.swing.text.View#changedUpdate(javax.swing.event.DocumentEvent,
   *  java.awt.Shape, javax.swing.text.ViewFactory)
   */
  public void changedUpdate(DocumentEvent e, Shape s, ViewFactory f)
  {

    icon = iconOrDefault(StyleConstants.IconAttribute);
    // Asks the parent to lay out again so the new icon size takes effect.
    getParent().preferenceChanged(this, true, true);
  }

  /* (non-Javadoc)
   * @see javax.swing.text.View#getAlignment(int)
   */
  public float getAlignment(int axis)
  {
    switch (axis)
    {
      case View.Y_AXIS:
        return 1;
      default:
        return super.getAlignment(axis);
    }
  }

  /**
   * Gets the preferred span along the given axis of the view.
   */
  public float getPreferredSpan(int axis)
  {
    switch (axis)
    {
      case View.X_AXIS:
        return (float)icon.getIconWidth();
      case View.Y_AXIS:
        return (float)icon.getIconHeight();
      default:
        throw new IllegalArgumentException("Invalid axis: " + axis);
    }
  }

  /**
   * Returns whether there is some actual text to be displayed by this view.
   */
  public boolean hasText()
  {
    return false;
  }

  /**
   * Determines if this view shows an empty tag at the moment.
   */
  protected boolean isEmptyTag()
  {
    return ( ( (XmlModel.ModelElement)getElement()
               )
             .getAttribute(CssConstants.TAG_DISPLAY) == null ||
             ( (XmlModel.ModelElement)getElement()
              )
             .getAttribute(CssConstants.TAG_DISPLAY) == CssConstants.DISPLAY_EMPTY ||
             ( (XmlModel.ModelElement)getElement()
              )
             .getAttribute(CssConstants.TAG_DISPLAY) == CssConstants.DISPLAY_CLOSED)
           ? true
           : false;
  }

  public void paint(Graphics g, Shape allocation)
  {
    Rectangle clip = allocation.getBounds();

    // Draw the icon
    icon.paintIcon(getContainer(), g, clip.x, clip.y);
  }
}
