package com.zalbenix.text.dialogs.filter;

import com.zalbenix.share.utils.ResourcesSource;

import java.awt.Color;
import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The element filters offered in the toolbar's filter combo box, read from a
 * filter file (setting "morphon.ini.filters.url"). The file looks like this:
 * <pre>
 * &lt;filters&gt;
 *   &lt;filter name="No inline"&gt;
 *     &lt;exclude element="*" position="inline"/&gt;
 *     &lt;highlight element="para" color="#0000ff"/&gt;
 *   &lt;/filter&gt;
 * &lt;/filters&gt;
 * </pre>
 * The position is one of in, before, after, inline, replace, convert; without
 * it a rule holds for every place.
 */
public class FilterCollection
{
  protected Vector filters = new Vector();

  public FilterCollection()
  {
  }

  /**
   * Adds the filters of the file at the URL (or file path) to the collection;
   * a filter of a name already held replaces the older one. A file that can't
   * be read is reported and leaves the collection as it was.
   *
   * @param resources where the error message comes from
   * @param url the URL or path of the filter file
   */
  public void load(ResourcesSource resources, String url)
  {
    Vector loaded = new Vector();
    try
    {
      InputStream in = toURL(url).openStream();
      try
      {
        DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        Document document = builder.parse(in, url);
        NodeList filterElements = document.getDocumentElement().getElementsByTagName("filter");
        for (int i = 0; i < filterElements.getLength(); i++)
          loaded.addElement(createFilter((Element)filterElements.item(i)));
      }
      finally
      {
        in.close();
      }
    }
    catch (Exception e)
    {
      String message = resources != null ? resources.getResourceAsString("filters.load.error") : null;
      System.err.println((message != null ? message : "Cannot load the element filters")
          + " " + url + ": " + e);
      return;
    }

    for (int i = 0; i < loaded.size(); i++)
    {
      ElementFilter filter = (ElementFilter)loaded.elementAt(i);
      ElementFilter old = getFilter(filter.getName());
      if (old != null)
        filters.removeElement(old);
      filters.addElement(filter);
    }
  }

  /** The filters, in the order they were read. */
  public Enumeration elements()
  {
    return filters.elements();
  }

  /** The filter of the given name, or null. */
  public ElementFilter getFilter(String name)
  {
    for (int i = 0; i < filters.size(); i++)
    {
      ElementFilter filter = (ElementFilter)filters.elementAt(i);
      if (filter.getName().equals(name))
        return filter;
    }
    return null;
  }

  protected ElementFilter createFilter(Element filterElement)
  {
    ElementFilter filter = new ElementFilter(filterElement.getAttribute("name"));
    NodeList children = filterElement.getChildNodes();
    for (int i = 0; i < children.getLength(); i++)
    {
      if (children.item(i).getNodeType() != Node.ELEMENT_NODE)
        continue;
      Element rule = (Element)children.item(i);
      String element = rule.getAttribute("element");
      if (element.length() == 0)
        element = "*";
      InsertPositioning.Position position = null;
      if (rule.getAttribute("position").length() > 0)
      {
        position = InsertPositioning.Position.forName(rule.getAttribute("position"));
        if (position == null)
          throw new IllegalArgumentException("unknown position " + rule.getAttribute("position"));
      }
      if (rule.getTagName().equals("exclude"))
        filter.addExclusion(element, position);
      else if (rule.getTagName().equals("highlight"))
        filter.addHighlight(element, position, Color.decode(rule.getAttribute("color")));
      else
        throw new IllegalArgumentException("unknown rule " + rule.getTagName());
    }
    return filter;
  }

  protected URL toURL(String url) throws MalformedURLException
  {
    try
    {
      return new URL(url);
    }
    catch (MalformedURLException e)
    {
      return new File(url).toURI().toURL();
    }
  }
}
