/*
 * Limits a file chooser listing to directories and to files ending in one of a given set of
 * extensions, with a description that lists them; filtersFor builds the preset filter lists for
 * each bookmark category.
 */
package com.zalbenix.ui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File filter that accepts directories and files with one of the given extensions.
 */
public class ExtensionFileFilter extends FileFilter
{

	String description;
	String extensions[];
	
	/**
	 * A null extensions array leaves both fields null, so accept rejects every file, directories
	 * included.
	 */
	public ExtensionFileFilter(String description, String extensions[])
	{
		if (extensions != null)
		{
			this.extensions = new String[extensions.length];
			for (int i = 0; i < extensions.length; i++)
				this.extensions[i] = extensions[i];
			// The description gains a bracketed list, so "XSLT" with {"xsl","xslt"} becomes "XSLT
			// [ xsl, xslt]".
			this.description = description + " ";
			if (extensions != null)
			{
				this.description += "[";
				for (int i = 0; i < this.extensions.length; i++)
				{
					this.description += " " + this.extensions[i];
					if (i < extensions.length - 1)
						this.description += ",";
				}
				this.description += "]";
			}
		}
		else
			this.extensions = null;
	}

	public boolean accept(File f)
	{
		if (f != null && extensions != null)
		{
			if (f.isDirectory())
				return true;
			// The file name is lowercased before the suffix test, so an extension given with
			// capitals never matches.
			for (int i = 0; i < extensions.length; i++)
				if (f.getName().toLowerCase().endsWith("." + extensions[i])
					&& !f.isDirectory())
					return true;
			return false;
		}
		else
			return false;
	}

	public String getDescription()
	{
		return description;
	}

	public static ExtensionFileFilter[] filtersFor(int type)
	{
		ExtensionFileFilter[] result = null;
		switch (type)
		{
			case Bookmark.CATEGORY_UNDEF :
				// The undefined category gets a list whose first element is null, followed by one
				// filter per known type.
				result =
					new ExtensionFileFilter[] {
						null,
						new ExtensionFileFilter("XML", new String[] { "xml" }),
						new ExtensionFileFilter("DTD", new String[] { "dtd" }),
						new ExtensionFileFilter(
							"XSLT",
							new String[] { "xsl", "xslt" }),
						new ExtensionFileFilter("CSS", new String[] { "css" }),
			};
				break;

			case Bookmark.CATEGORY_DTD :
				result = new ExtensionFileFilter[1];
				result[0] = new ExtensionFileFilter("DTD", new String[] { "dtd" });
				break;

			case Bookmark.CATEGORY_XML :
				result = new ExtensionFileFilter[2];
				result[0] = new ExtensionFileFilter("XML", new String[] { "xml" });
				result[1] =
					new ExtensionFileFilter("XSLT", new String[] { "xsl", "xslt" });
				break;

			case Bookmark.CATEGORY_CSS :
				result = new ExtensionFileFilter[1];
				result[0] = new ExtensionFileFilter("CSS", new String[] { "css" });
				break;
		}
		// Any type not listed above returns null.
		return result;
	} /* filtersFor(int) */
}
