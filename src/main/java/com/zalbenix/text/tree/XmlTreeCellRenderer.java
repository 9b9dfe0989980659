package com.zalbenix.text.tree;

import com.zalbenix.css.AttributeSelector;
import com.zalbenix.share.css.Value;
import com.zalbenix.share.utils.ResourcesSource;
import com.zalbenix.text.Element2;
import com.zalbenix.text.ElementTags;
import com.zalbenix.text.TextElement;
import com.zalbenix.text.XmlDocument;
import com.zalbenix.text.XmlEntity;
import com.zalbenix.text.css.CssStyleResolver;
import com.zalbenix.xml.ValidityResult;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.net.URL;
import java.util.Locale;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.text.Segment;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * This class renders a single node in a XmlTree
 */
public class XmlTreeCellRenderer extends DefaultTreeCellRenderer {  
  
  /**
   * Icons shared by all renderers, indexed 0 to 5 as loaded in the constructor. A slot stays null
   * when its resource cannot be loaded, so every use checks for null first.
   */
  protected static ImageIcon[] icons;

/**
 * Creates the renderer and loads the shared icons once.
 */
  public XmlTreeCellRenderer(ResourcesSource source) {
    // Locking on the class object guards the one-time fill of the shared icon array when several
    // renderers are built at once.
    synchronized (this.getClass()) {
      if (icons == null) {
        icons = new ImageIcon[6];
        loadIcon(source,"xmltree.images.invalid.element",0); // invalid element icon;
        loadIcon(source,"xmltree.images.invalid.value.element",1); // invalid value element icon;
        loadIcon(source,"xmltree.images.invalid.attribute",2); // invalid attribute icon;
        loadIcon(source,"xmltree.images.external-entity",3); // external entity icon;
        loadIcon(source,"xmltree.images.sysgen",4); // system generated icon;
        loadIcon(source,"xmltree.images.predefined-entity",5); // predefined entity icon;
      } //if icons == null
    }
  }

  /**
   * A key with no resource string leaves the slot null silently. Any exception while building the
   * icon only prints the key to stderr and also leaves the slot null.
   */
  static void loadIcon(ResourcesSource source, String key, int iconindex)
  {
    //from ResourcesSource get the resource string of the icon
    String path = source.getResourceAsString(Locale.getDefault(),key);
    if (path != null) { //only if resource string could be located
      try {
        //locate the resource
        URL u = XmlTreeCellRenderer.class.getResource(path);
        //create the icon from URL and store it in array at index iconindex
        icons[iconindex] = new ImageIcon(u);
      }
      catch (Exception e)
      {
        System.err.println(key + " not found");
      }
    }
  } //loadIcon()

  /**
   * *required* method to render a specific node.
   */
  public Component getTreeCellRendererComponent(JTree tree, Object value,
    boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
    // The super call resets the default text, icon and colors for each node, so the green
    // foreground set below does not carry over to the next row.
    super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row,hasFocus);

    String content = null; //the text which we want to display
                           //as the content of this node

    Object cachedHtml = null; //previously rendered HTML of this node, if any

    // Only a FoldableTree can use this renderer; any other JTree fails here with a
    // ClassCastException.
    FoldableTree ftree = (FoldableTree)tree;
    // The preview is added only to collapsed nodes and leaves, since expanded nodes show their
    // children.
    boolean previewShown = ftree.isContentPreviewEnabled() && (!expanded || leaf);

    //if value is actually a TextElement
    if (value instanceof TextElement) {

      // Leaf elements get the folder icons rather than the leaf icon.
      if (leaf) {
        setIcon(expanded ? getOpenIcon() : getClosedIcon());
      }
      //try to display what is in CssStyleResolver.TreeContent 
      TextElement elem = (TextElement) value;
      //determine the attribute 
      //  (may be a string constant for this node 
      //   or may be special value such as a document attribute reference
      //  ) 
      Value attr = (Value)elem.getStyleValue(CssStyleResolver.TreeContent,1);
    
      if (attr != null) { //only if an attribute tree:text has been specified
        // attribute CssStyleResolver.TreeContentInterprete tells us whether we should
        // consider content as a HTML formatted piece of text and 
        // allow tags such as <b></b> inside the content-string
        // If this property is true, then we must create an HTML string to render.
        //
        Value interprete = 
          (Value)elem.getStyleValue(CssStyleResolver.TreeContentInterprete,1);
          
        //if an HTML interpretation string has been specified
        if (interprete != null && interprete.getValueAsBoolean()) {
       
          // On a cache hit the stored HTML view goes straight into the "html" client property, and
          // setText is skipped further down, so the HTML is not built again.
          cachedHtml = previewShown ? null : ftree.getHtmlCache().get(elem);
          if (cachedHtml != null) {
            buildContentText(attr,elem); // still applies any icon parts
            putClientProperty("html", cachedHtml);
          }
          else { //need to create a new string
            String htmlContent = buildContentText(attr,elem);
            //wrap contents in an HTML document
            content = wrapInHtml(elem,tree,htmlContent);
          }
        } // if .. interpret
        else { //string may not be interpreted
          //so we create just one string
          String stringContent = buildContentText(attr,elem);
          content = stringContent;
        } // else .. not interpret
      } // if .. attr != null
      else { // no attribute tree:text specified
        //displays name of node, as default.
        content = ElementTags.getTagName(elem);

        //for all invalid nodes, an invalid icon is shown.
        XmlDocument xmldoc = elem.getDocument();
        if (xmldoc.getValidator() != null) {
          ValidityResult vrs = xmldoc.getValidator().getValidity(elem);
          // Status 0 means valid. Status 8 picks the invalid-value icon, falling back to the
          // generic invalid icon if that slot is empty.
          if (vrs.status!=0) {
            if (vrs.status == 8
              && icons[1] != null) {
              //set with specific icon for an invalid value
              setIcon(icons[1]);
            } else {
              if (icons[0] != null) setIcon(icons[0]);
            }
          } // invalid
          else { //valid
            // invalid attribute icon
            if (xmldoc.isAttributeInvalid(elem) || xmldoc.hasAttributeError(elem)) {
              if (icons[2] != null) setIcon(icons[2]);
            } // invalid attribute
          } // else valid
        } //if a validator is available

      } // else .. no attribute
    } //if .. elem instanceof TextElement
    else if (value instanceof XmlEntity) { // element replaced by entities
      //get entity of this node
      XmlEntity entity = (XmlEntity)value;
      //if entity is external
      if (entity.isExternal()) {
        if (icons[3] != null) setIcon(icons[3]);
      }
      else //if entity is internal.
        if (icons[5] != null) {
           setIcon(icons[5]);
        }
        //all entities display their name as default
      content = entity.getName();
      this.setToolTipText(entity.getName());
    } // else .. instanceof XmlEntity
    else { // fallback method for all other nodes
      content = value.toString(); // fallback
      this.setToolTipText(content);
    } // else .. not TextElement or XmlEntity

    if (previewShown) {
      if (value instanceof Element2) {
        content = appendContentPreview((Element2)value,content);
      }
    }

    // After setText, whatever ends up in the "html" client property is stored in the cache under
    // this node when no preview is shown, so the next call can take the cache-hit path.
    if (cachedHtml == null) {
      setText(content);

      // remember the HTML rendering of this node for later use
      Object oc = this.getClientProperty("html");
      if (oc != null && !previewShown) {
        ftree.getHtmlCache().put(value,oc);
      }
    }

    return this;
  } // getTreeCellRendererComponent()

  /**
   * Wraps the HTML inside <html><head></head><body> tags and creates an appropriate
   * CSS style block which calls to the outer font-family and font-size
   * and sets them on the <body>.
   * Alter this method to specify a specific style for the tree contents.
   */
  protected String wrapInHtml(Element2 elem,JTree tree,String content) {
      // the font of this tree is used as the body font
    StringBuffer html = new StringBuffer();
    html.append("<html><head><style type=\"text/css\">");
    html.append("body {");
    html.append("  font-family: ");
    // The tree font sets the body style, e.g. a 12 point font gives "font-size: 12pt;".
    html.append(tree.getFont().getFamily());
    html.append("; font-size: ");
    html.append(tree.getFont().getSize());
    html.append("pt;");
    Value border = (Value)elem.getStyleValue(CssStyleResolver.TreeContentInterpreteBorder,1);
    if (border != null && border.getValueAsBoolean())
      html.append("  border-style: solid; border-width: 1; border-color: black;");

    html.append("}</style></head><body>");
    html.append(content);
    html.append("</body></html>");

    return html.toString();
  }

  /**
   * builds the content String 
   */
  protected String buildContentText(Value attr,Element2 elem) {
    // create string which is composed of various text and image objects
    StringBuffer content = new StringBuffer();
    // A value with no vector yields an empty string. Icon parts replace the renderer icon (the
    // last one wins) and add no text. Null results and unknown part types are skipped.
    Vector parts = attr.getValueAsVector();
    if (parts != null) { // if the value holds a list of parts
      for (int lk=0;lk<parts.size();lk++) {
        Object part = parts.elementAt(lk);

        String next = null;

        //if text field instance is ImageIcon
        if (part instanceof ImageIcon) {
          //set the icon as image object in place of text
          setIcon((ImageIcon)part);
        }
        else if (part instanceof String) {
          next = (String)part;
        }
        else if (part instanceof AttributeSelector) {
          next = elem.getStyleContext().getAttributeEvaluator().evaluate((AttributeSelector)part,elem);
         }
         else if (part instanceof Value) {
           next = ((Value)part).getValueAsString();
         }
        
        if (next != null) {
         content.append(next);  
        }
      }
    }
    return content.toString();
  }

  protected String appendContentPreview(Element2 elem,String initContent) {
    Segment segment = new Segment();
    StringBuffer content = new StringBuffer();
    content.append(initContent);
    Element2 span_content = ElementTags.getContentElement(elem); // get document content element
    if (span_content != null) {
      try {
        // Shows at most 20 characters of the content element. For example, 50 characters show the
        // first 20 followed by "...". Newlines, tabs and carriage returns are dropped but still
        // count toward the 20.
        int maxSegmentLength = span_content.getEndOffset() - span_content.getStartOffset();
        // maximum number of characters that we want displayed;
        int maxDisplay = 20;
        int printLength = Math.min(maxSegmentLength,maxDisplay);
        span_content.getDocument().getText(span_content.getStartOffset(),printLength,segment);
        content.append(" [");
        for (int k=0;k<printLength;k++) {
          // Segment text may sit inside a larger shared array, so reads start at its offset.
          char c = segment.array[segment.offset + k];
          if (c != '\n' && c != '\t' && c != '\r') content.append(c);
        }
        if (maxSegmentLength > printLength) {
          content.append("...");
        }
        content.append("]");
      }
      catch (Exception e) {
        // On failure the exception text goes into the label itself instead of the preview.
        content.append("Exception: ");
        content.append(e.toString());
      }
    } // if span_contents != null
    return content.toString();
  }

  public void paint(Graphics g) {
    // Resizing to the preferred size before painting keeps longer or HTML text from being clipped
    // to stale bounds.
    setSize(getPreferredSize());
    super.paint(g);
  }

  public void firePropertyChange(String fname, Object o, Object nv) {
    // Text changes are not fired to listeners. Instead, the current text is passed to
    // HtmlRendererSupport.updateRenderer; other properties fire as usual.
    if (!fname.equals("text")) {
      super.firePropertyChange(fname,o,nv);
    }
    else {
      HtmlRendererSupport.updateRenderer(this,getText());
    }
  }

}
