package com.zalbenix.ui;

import com.zalbenix.xml.XmlUtils;
import com.zalbenix.xml.entityresolvers.EntityBroker;

import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * The Bookmark Class models a bookmark, basically any resource that has been opened.
 * Bookmarks have an associated String href and, if applicable, an entity key
 *		(to support lookup in an OASIS catalog file), a url and a description. <p>
 *	Bookmarks can also write themselves to XML.
 */

public class Bookmark
{

	/* Properties assoicated with the input string */
	private String publicId; // Primary entity lookup key
	private String href; // API SystemLiteral / file.location / fqurl.
	private int category;
	private int method;
	private int mruPosition;
	private String css;
	/* Properties derived from the resource itself. */
	private String title;
	private String url;
	private String description;
	public static final int CATEGORY_UNDEF = 0;
	public static final int CATEGORY_DTD = 1;
	public static final int CATEGORY_XML = 2;
	public static final int CATEGORY_CSS = 3;
	public static final int[] CATEGORY_IDS =
		{ CATEGORY_UNDEF, CATEGORY_DTD, CATEGORY_XML, CATEGORY_CSS };
	/**
	 * Order in which categories are listed in the most-recently-used display.
	 */
	public static final int[] MRU_ORDER =
		{ CATEGORY_XML, CATEGORY_DTD, CATEGORY_CSS };
	public static final String UNDEF_KEY = "history.info.undef";

	public static final String DTD_KEY = "history.info.dtd";

	public static final String XML_KEY = "history.info.xml";
	public static final String CSS_KEY = "history.info.css";
	/**
	 * Indexed by category id, so order must follow CATEGORY_IDS.
	 */
	public static final String[] CATEGORY_KEYS =
		{ UNDEF_KEY, DTD_KEY, XML_KEY, CSS_KEY };

	/**
	 * Constructor for Bookmark.
	 * @param title <code>String</code> title of the Bookmark.
	 * @param pubId <code>String</code> entity key, which might be <code>null</code>,
	 *			identifiying the entity in the context of an OASIS catalog
	 */
	public Bookmark(
		String title,
		String pubId,
		String href,
		int method,
		int category,
		int mruPosition)
	{
		this.title = title;
		this.publicId = pubId;
		this.href = href;
		this.method = method;
		this.category = category;
		this.mruPosition = mruPosition;
	}

	/**
	 *  Two bookmarks are the same if they have the same category and
	 *		either their hrefs without credentials or their public ids match.
	 */
	public boolean isSameAs(Bookmark otherBM)
	{
		if (otherBM == null)
			return false;
		if (otherBM.getCategory() != category)
			return false;
		// Credentials are stripped so the same resource opened with different logins counts as one
		// bookmark.
		String a = EntityBroker.stripCredentials(otherBM.href);
		String b = EntityBroker.stripCredentials(href);
		if (a != null && b != null && a.equals(b))
			return true;
		// Public ids are compared only when both are set; a null id never matches.
		if ((publicId != null) & (otherBM.publicId != null)
			&& publicId.equals(otherBM.publicId))
			return true;
		return false;
	}

	public boolean matchesHref(String target)
	{
		if (target == null)
			return false;
		// Exact match on the raw href, credentials included, unlike isSameAs.
		return target.equals(href);
	}

	/*
	 * Writes the Bookmark as an XML fragment.
	 */
	public String toXml()
	{
		// Credentials are removed before the href is saved, so they never reach the XML.
		String href = (this.href == null ? "" : EntityBroker.stripCredentials(this.href));
		StringBuffer s = new StringBuffer();
		s.append("\t<bookmark href=\"" + escapeXml(href) + "\">\n");
		s.append("\t\t<morphon\n");
		if (publicId != null)
			s.append("\t\t\tpublicID='" + escapeXml(publicId) + "'\n");
		s.append("\t\t\tmethod='" + method + "'\n");
		s.append("\t\t\tcategory='" + category + "'\n");
		s.append("\t\t\tmruPosition='" + mruPosition + "'\n");
		if (css != null)
			s.append("\t\t\tcss='" + escapeXml(css) + "'\n");
		s.append("\t\t/>\n");
		s.append("\t\t<title>" + (title == null ? "?????" : escapeXml(title)) + "</title>\n");
		s.append("\t</bookmark>\n");
		return s.toString();
	}

	private static String escapeXml(String v)
	{
		return XmlUtils.expandBackReference(v, "<>&\"'", null);
	}

	public static final String ICON_HEHE = "/images/hehe.gif";
	public static final String ICON_OPEN = "/images/open.gif";
	public static final String ICON_FTP = "/images/ftp.gif";
	public static final String ICON_WEB = "/images/web.gif";
	public static final String ICON_CATALOG = "/images/catalog.gif";
	/**
	 * Indexed by method, so method must be 0 to 4 for getIcon to find a path.
	 */
	public static final String ICON_PATHS[] =
		{ ICON_HEHE, ICON_OPEN, ICON_FTP, ICON_WEB, ICON_CATALOG };

	public int getCategory()
	{
		return category;
	}

	public String getCategoryName()
	{
		// Out-of-range categories fall back to the undefined key instead of throwing.
		return (!(category < 0 || category >= CATEGORY_KEYS.length)
			? CATEGORY_KEYS[category]
			: CATEGORY_KEYS[0]);
	}

	/** 
	 * getPublicId() accesses the entity key, null if unknown
	 */
	public String getPublicId()
	{
		return publicId;
	}

	public String getCss()
	{
		return css;
	}
	
	/**
	 * getIcon() returns the icon for the bookmark's method, or null if it
	 * cannot be loaded.
	 */
	public Icon getIcon()
	{
		try
		{
			// A method outside ICON_PATHS throws here, which the catch turns into null.
			java.net.URL imageURL = getClass().getResource(ICON_PATHS[method]);
			return new ImageIcon(imageURL);
		}
		catch (Exception e)
		{
			return null;
		}
	}

	public int getMruPosition()
	{
		return mruPosition;
	}
	
	public int getMethod()
	{
		return method;
	}

	/**
	 * getDescription() accesses the description, null if unknown.
	 */
	public String getDescription()
	{
		return description;
	}

	/**
	 * Returns the href, without credentials if a url or description is set.
	 * @return the href to display
	 */
	public String getDisplayHref()
	{
		// The raw href, credentials included, is returned only when neither url nor description is
		// set.
		return (url == null && description == null ? href : EntityBroker.stripCredentials(href));
	}

	public String getHref()
	{
		return href;
	}

	public static String getCategoryName(int category)
	{
		return (!(category < 0 || category >= CATEGORY_KEYS.length)
			? CATEGORY_KEYS[category]
			: CATEGORY_KEYS[0]);
	}

	public String getUrl()
	{
		return url;
	}

	/**
	 * getTitle() accesses the Bookmark title, as affixed or parsed.
	 */
	public String getTitle()
	{
		return title;
	}

	public void setCategory(int category)
	{
		this.category = category;
	}

	public void setCss(String css)
	{
		this.css = css;
	}
	
	public void setMruPosition(int mruPosition)
	{
		this.mruPosition = mruPosition;
	}

	public void setMethod(int method)
	{
		this.method = method;
	}

	/** 
	 * setDescription(String d) sets the description.
	 */
	public void setDescription(String d)
	{
		description = d;
	}

	/** 
	 * setPublicId sets the entity key, null if unknown
	 */
	public void setPublicId(String pubbedId)
	{
		this.publicId = pubbedId;
	}

	/** 
	 * setHref(String pathName) sets the input pathname to refer to
	 */
	public void setHref(String pathName)
	{
		href = pathName;
	}

	/**
	 * setUrl(String urlName)
	 * @param urlName
	 */
	public void setUrl(String urlName)
	{
		url = urlName;
	}

	/**
	 * return the title as a string representation of this object.
	 * @return String
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		if (title == null)
			return "<>";
		// Catalog entries keep their full title.
		if (method == 4)
			return title;
		// Shows only the last path segment; a title without a separator gives lastIndexOf -1 and
		// is returned whole.
		int sep = title.lastIndexOf(File.separatorChar);
		return title.substring(sep + 1, title.length());
	} /* toString() */
}
