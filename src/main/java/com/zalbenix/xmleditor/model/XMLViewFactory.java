package com.zalbenix.xmleditor.model;

import com.zalbenix.css.CssConstants;
import com.zalbenix.share.plugin.PluginView;
import com.zalbenix.share.plugin.PluginViews;
import com.zalbenix.xmleditor.XMLEditor;
import com.zalbenix.xmleditor.views.CommentView;
import com.zalbenix.xmleditor.views.EmptyXmlView;
import com.zalbenix.xmleditor.views.GenericXmlView;
import com.zalbenix.xmleditor.views.IconTagView;
import com.zalbenix.xmleditor.views.ProcessingInstructionView;
import com.zalbenix.xmleditor.views.TagBoxView;
import com.zalbenix.xmleditor.views.XMLLineView;
import com.zalbenix.xmleditor.views.XmlTextView;

import javax.swing.text.Element;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

/**
 * The factory for our views. Each view kind is chosen according
 * to the node type and the CSS <b>display-type</b> property.
 */
public class XMLViewFactory implements ViewFactory 
{

    /**
     *  Special value indicating a comment node. 
     */
    public static final int VIEW_KIND_1 = 1;
    /**
     *  Special value indicating a node of <code>display-type</code> 'box' with a title. 
     */
    public static final int VIEW_KIND_2 = 2;
    /**
     *  Special value indicating a node of <code>display-type</code> 'box' without title or icon. 
     */
    public static final int VIEW_KIND_3 = 3;
    /**
     *  Special value indicating a node shown by an installed plugin view. 
     */
    public static final int VIEW_KIND_4 = 4;
    /**
     *  Special value indicating a node of <code>display-type</code> 'box' with an icon. 
     */
    public static final int VIEW_KIND_5 = 5;
    /**
     *  Special value indicating a node with <code>display-type</code> 'line' without visible children (see VIEW_KIND_8). 
     */
    public static final int VIEW_KIND_6 = 6;
    /**
     *  Special value indicating an XML text node. 
     */
    public static final int VIEW_KIND_7 = 7;
    /**
     *  Special value indicating a node for which no other view is to be chosen. 
     */
    public static final int VIEW_KIND_8 = 8;
    /**
     *  Special value indicating a processing instruction node. 
     */
    public static final int VIEW_KIND_9 = 9;
    
    public static final boolean DEBUG = false;
    
    // true if a descendant element is displayed other than as 'line' or 'group'
    private boolean hasVisibleChild(XmlModel.ModelElement element)
    {
      if ( element.getNodeType() == 1 || 
           element.getNodeType() == 4
      ) {
        for (int i = 0; i < element.getElementCount(); i++) {
          XmlModel.ModelElement child = 
              (XmlModel.ModelElement)element.getElement(i);
          // The display type is compared by reference, so it must be the same object as the
          // CssConstants value, not just an equal string.
          if ( child.getNodeType() == 1 && 
               child.getAttribute(CssConstants.TYPE_KEY) !=
               CssConstants.TYPE_LINE &&
               child.getAttribute(CssConstants.TYPE_KEY) !=
               CssConstants.TYPE_GROUP
          ) {
            return true;
          }
        }
        for (int i = 0; i < element.getElementCount(); i++) {
          XmlModel.ModelElement child = 
              (XmlModel.ModelElement)element.getElement(i);
          if (hasVisibleChild(child)) {
            return true;
          }
        }
        return false;
      } else {
        return false;
      }
    }

  /**
   * Creates a view from an Element.
   *
   * @param element the element to create the view from
   * @return the view to represent the element
   * @throws IllegalArgumentException if the element is not a
   * <code>XmlModel.ModelElement</code> instance
   */
  public View create(Element element) 
  {
    // A foreign element type is rejected at once instead of failing later on a cast.
    if (!(element instanceof XmlModel.ModelElement ))
    {
      throw new IllegalArgumentException(
      "XMLEditorKit works only with XMLDocument documents: "+element);
    }
    
    return createViewForKind((XmlModel.ModelElement)element,viewKindOf(element));
  }



  /**
   * Determine the kind of a <code>XmlModel.ModelElement</code> based on its node
   * type and CSS display-type attribute. Uses {@link #chooseViewKind chooseViewKind}
   * to determine the exact kind of the view.
   *
   * @param element A <code>XmlModel.ModelElement</code>.
   * @return A view kind (<code>VIEW_KIND_</code><em>n</em>).
   * @see #createViewForKind createViewForKind
   * @see #chooseViewKind chooseViewKind
   */
  private int viewKindOf(Element element) 
  {
    if (!(element instanceof XmlModel.ModelElement)) {
      throw new IllegalArgumentException(
        "XMLEditorKit works only with XMLDocument documents: "+element);
    }

    XmlModel.ModelElement el = (XmlModel.ModelElement)element;
    XmlDocument doc = (XmlDocument) el.getDocument();

    switch (el.getNodeType()) 
    {
      // element nodes
      case 1: 
      {   
        // check for existence of a PlugInView
        if (   (el.getAttribute(CssConstants.PLUGIN_KEY) != null)  &&
               pluginViews().isPluginViewInstalled((String) el.getAttribute(CssConstants.PLUGIN_KEY)))
        {
          return VIEW_KIND_4;
        }
        else {
          return chooseViewKind(el,doc);
        }
      }

      case 4: {
        // check for line display
        if ( el.getAttribute(
                CssConstants.TYPE_KEY).equals(CssConstants.TYPE_LINE) &&
             !hasVisibleChild(el))
        {
          return VIEW_KIND_6;
        }
        return VIEW_KIND_8;
      }

      case 3: {
        return VIEW_KIND_8;
      }

      // comment nodes
      case 7: {
        return VIEW_KIND_1;
      }

      // processing instruction nodes
      case 5: {
        return VIEW_KIND_9;
      }

      // text nodes
      case 2: {
        return VIEW_KIND_7;
      }

      default: {
        return VIEW_KIND_8;
      }
    }
  }



  private int chooseViewKind(XmlModel.ModelElement el, XmlDocument doc) 
  {
    // element content in the grammar and 'box' display-type
    if (  doc.getGrammar() != null  &&  
          (doc.getGrammar().getContentType((XmlModel.ElementNode)el) == 1) &&
           el.getAttribute(
                CssConstants.TYPE_KEY).equals(CssConstants.TYPE_BOX)
    ) {
      // The title is checked before the icon, so an element with both gets a titled box.
      if (el.getAttribute(CssConstants.ATTR_TITLE) != null) {
        return VIEW_KIND_2;
      } else if(el.getAttribute(CssConstants.ATTR_ICON) != null) {
        return VIEW_KIND_5;
      } else {
        return VIEW_KIND_3;
      }
    } else {
      // CSS 'display-type:"line"'
      if ( el.getAttribute(
                CssConstants.TYPE_KEY).equals(CssConstants.TYPE_LINE) &&
           !hasVisibleChild(el)
      ) {
        return VIEW_KIND_6;
      }
      return VIEW_KIND_8;
    }
  }


  /**
   * Create a view from a viewkind.
   *
   * @param element A <code>XmlModel.ModelElement</code>.
   * @param viewKind The view kind
   * @return A view
   */
  private View createViewForKind(XmlModel.ModelElement element, int viewKind) 
  {
    switch (viewKind) 
    {
      case VIEW_KIND_1: 
      {
        return new CommentView(element);
      }

      case VIEW_KIND_2: 
      {
        // box view
        return new TagBoxView(element);
      }

      case VIEW_KIND_3: 
      {
        // empty
        return new EmptyXmlView(element);
      }

      case VIEW_KIND_4: 
      {			  
        String pluginName = (String)element.getAttribute(CssConstants.PLUGIN_KEY);
        PluginView pluginView = pluginViews().getPluginView(pluginName, element);

        // If the installed plugin gives no view, the CSS-based choice is used, just as when no
        // plugin is named.
        if (pluginView != null) {
          return pluginView;
        } else {
          return createViewForKind(
              element, 
              chooseViewKind(element, (XmlDocument) element.getDocument()));
        }
      }

      case VIEW_KIND_5: 
      {
        return new IconTagView(element);
      }

      case VIEW_KIND_6: 
      {
        return new XMLLineView(element);
      }

      case VIEW_KIND_7: 
      {
        return new XmlTextView(element);
      }

      case VIEW_KIND_8: 
      {
        return new GenericXmlView(element);
      }

      case VIEW_KIND_9: 
      {
        return new ProcessingInstructionView(element);
      }

      default:
      {
        return new GenericXmlView(element);
      }
    }
  }

  private PluginViews pluginViews() { 
    return XMLEditor.getInstance().getPluginViews();
  }

  /** 
   * Determine if the View was created for the specified element,
   * i.e. if the View is still associated with the given element.
   *
   * @param element  Element
   * @param view  View
   * @return true if the view is for the given element
   */
  public boolean isViewOf(Element element, View view) 
  {
    if (!(element instanceof XmlModel.ModelElement)) {
      throw new IllegalArgumentException(
          "XMLEditorKit works only with XMLDocument documents: "+element);
    }

    // The kind is worked out again from the element's current state, so a view goes stale when the
    // attributes or children that decided its kind change.
    return isViewOfKind((XmlModel.ModelElement)element, view, viewKindOf(element));
  }

  /**
   * Whether the view is of the class that the view kind gets.
   */
  private boolean isViewOfKind(XmlModel.ModelElement el, View view, int viewKind)
  {
    switch (viewKind) 
    {
      // Comment.
      case VIEW_KIND_1:
      {
        return (view instanceof CommentView);
      } 
    
    // 'box' display-type with a title
    case VIEW_KIND_2:
    {
       return (view instanceof TagBoxView);
    }

      // empty box
      case VIEW_KIND_3:
      {
        return (view instanceof EmptyXmlView);
      }

      // Plugin view.
      case VIEW_KIND_4: 
      {
        String pluginName = (String)el.getAttribute(CssConstants.PLUGIN_KEY);
        // This needs the exact class; a subclass of the plugin view class does not count as a
        // match.
        // When the plugin gave no view, the CSS-based view chosen in create is expected instead.
        return view.getClass() == pluginViews().getPluginViewClass(pluginName)
            || (!(view instanceof PluginView)
                && isViewOfKind(el, view, chooseViewKind(el, (XmlDocument) el.getDocument())));
      }      
      case VIEW_KIND_5:
      {
        return (view instanceof IconTagView);
      }
      
      case VIEW_KIND_6:
      {
        return (view instanceof XMLLineView);
      } 

      // Text Node.
      case VIEW_KIND_7:
      {
        return (view instanceof XmlTextView);
      } 

      // Processing Instruction
      case VIEW_KIND_9:
      {
        return (view instanceof ProcessingInstructionView);
      }

      
      default:
      {
        return (view instanceof GenericXmlView);
      }
    }
  }

}
