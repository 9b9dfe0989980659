package com.zalbenix.xmleditor.model;

import com.zalbenix.share.css.CSS2Properties;
import com.zalbenix.share.css.Value;
import com.zalbenix.text.BaseEditorModel;
import com.zalbenix.text.BlockElement;
import com.zalbenix.text.CommentElement;
import com.zalbenix.text.Element2;
import com.zalbenix.text.TextNode;
import com.zalbenix.text.XmlElement;
import com.zalbenix.text.views.ArrowStyle;
import com.zalbenix.text.views.ButtonStyle;
import com.zalbenix.text.views.ContainerView;
import com.zalbenix.text.views.DocumentView;
import com.zalbenix.text.views.InvisibleView;
import com.zalbenix.text.views.LabelView;
import com.zalbenix.xmleditor.model.actions.EditorActions;

import javax.swing.Action;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.TextAction;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

/**
 * The editor kit of the XML editing pane: its documents are the editor's
 * model (com.zalbenix.text) and its views those of com.zalbenix.text.views,
 * chosen by the kind of node and its CSS display.
 */
public class XMLPaneEditorKit extends DefaultEditorKit
{
  protected static final ViewFactory factory = new XMLViewFactory();

  public String getContentType()
  {
    return "text/xml";
  }

  public ViewFactory getViewFactory()
  {
    return factory;
  }

  /**
   * The base kit's actions are merged with the editor's own actions.
   */
  public Action[] getActions()
  {
    return TextAction.augmentList(super.getActions(), EditorActions.getActions());
  }

  /** An empty model. */
  public Document createDefaultDocument()
  {
    return new BaseEditorModel(null, null);
  }

  /**
   * Makes the view of a node: the document view for the root element (the
   * view the pane's UI asks for), a block (or list item) view for a block
   * element, a row for an inline element or entity reference, a label for
   * text, and no visible view for comments, processing instructions and
   * elements with display: none.
   */
  public static class XMLViewFactory implements ViewFactory
  {
    public View create(Element elem)
    {
      // an empty model has no root element yet: no view
      if (elem == null)
        return null;
      Document doc = elem.getDocument();
      if (doc != null && elem == doc.getDefaultRootElement())
        return new DocumentView(elem);
      if (elem instanceof TextNode)
        return new LabelView(elem, null);
      if (elem instanceof XmlElement || elem instanceof CommentElement)
        return new InvisibleView(elem);
      String display = null;
      if (elem instanceof Element2) {
        Object value = ((Element2)elem).getAttribute(CSS2Properties.Display, 1);
        display = value instanceof Value ? ((Value)value).getValueAsString() : null;
      }
      if ("none".equals(display))
        return new InvisibleView(elem);
      if ("list-item".equals(display))
        return new ButtonStyle(elem);
      if (elem instanceof BlockElement || "block".equals(display))
        return new ArrowStyle(elem);
      if (!elem.isLeaf())
        return new ContainerView(elem, View.X_AXIS);
      return new LabelView(elem, null);
    }
  }
}
