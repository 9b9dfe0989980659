package com.zalbenix.xml;

import com.zalbenix.utils.ListUtils;

import java.util.Enumeration;
import java.util.Vector;

/**
* XmlUtils contains handy methods that are not specific for the xml parser used.
*/
public class XmlUtils
{
	private static boolean debugEnabled = false;

	/**
	* Replaces each character of <b>str</b> that occurs in <b>nm</b> by a character reference
	* (<b>&amp;lt;</b>, <b>&amp;gt;</b>, <b>&amp;amp;</b>, <b>&amp;quot;</b>, <b>&amp;apos;</b>, else <b>&amp;#</b><i>code</i><b>;</b>).
	*/
	public static String expandBackReference(String str, String nm)
	{
		return expandBackReference(str, nm, null);
	}

	/**
	* Overloaded function with an explicit escape sequence.
	* @see #expandBackReference(String,String)
	*/
	public static String expandBackReference(String str, String nm, String escSeq)
	{
		// escSeq names an encoding: characters it cannot write become references too
		java.nio.charset.CharsetEncoder encoder = null;
		if (escSeq != null && escSeq.length() > 0 && java.nio.charset.Charset.isSupported(escSeq))
			encoder = java.nio.charset.Charset.forName(escSeq).newEncoder();
		StringBuffer sb = new StringBuffer(str.length());
		for (int i = 0; i < str.length(); i++)
		{
			char c = str.charAt(i);
			int k = "<>&\"'".indexOf(c);
			if (nm.indexOf(c) >= 0 && k >= 0)
				sb.append(new String[] {"&lt;", "&gt;", "&amp;", "&quot;", "&apos;"}[k]);
			else if (nm.indexOf(c) >= 0 || (encoder != null && !encoder.canEncode(c)))
				sb.append("&#").append((int) c).append(';');
			else
				sb.append(c);
		}
		return sb.toString();
	}

	/**
	* Escapes an entity value: <b>%</b>, <b>&amp;</b> and <b>"</b> become references.
	* @see #expandBackReference(String,String)
	*/
	public static String expandEntityBackReference(String str, String escSeq)
	{
		return expandBackReference(str, "%&\"", escSeq);
	}

	/**
	* Returns a <b>String</b> where all <b>'\'</b> have been replaced by <b>'/'</b>.<p>
	*   <i>Example:</i><br>
	*   <b>C:\temp</b> becomes <b>C:/temp</b>
	*/
	public static String toForwardSlashes(String input)
	{
		// Only single characters are replaced, so the length never changes and input indexes stay
		// valid in the buffer.
		StringBuffer output = new StringBuffer(input);
		int p, i;
		p = input.indexOf("\\");

		// A null input throws NullPointerException at the StringBuffer above.
		while (p != -1 && p < input.length())
		{
			i = p;
			output.setCharAt(i, '/');
			p = input.indexOf("\\", i + 1);
		}

		return output.toString();
	}

	/** Returns the sorted element names of the grammar as a list model. */
	public static javax.swing.DefaultListModel getElementList(XMLGrammar grammar)
	{
		if (debugEnabled)
		{
			System.out.println("XMLutils:getElemList");
		}

		javax.swing.DefaultListModel list = new javax.swing.DefaultListModel();
		int index = 0;

		if (grammar == null)
		{
			return list;
		}

		for (Enumeration e = grammar.getElementInfos(); e.hasMoreElements();)
		{
			String name = ((ElementInfo) e.nextElement()).getName();
			index = list.size();
			// An empty list has only index 0, so the search is skipped.
			index = index == 0 ? 0 : ListUtils.findInsertionIndex(list, name, 0, index);
			list.insertElementAt(name, index);
		}

		if (debugEnabled)
		{
			System.out.println("exit :XMLutils:getElemList");
		}

		return list;
	}

	/**
	 * Same ordering as getElementList but as a Vector; a null grammar gives an empty vector.
	 */
	public static Vector getElementVector(XMLGrammar grammar)
	{
		if (debugEnabled)
		{
			System.out.println("XMLutils:getElemVector");
		}

		Vector list = new Vector();
		int index = 0;

		if (grammar == null)
		{
			return list;
		}

		for (Enumeration e = grammar.getElementInfos(); e.hasMoreElements();)
		{
			String name = ((ElementInfo) e.nextElement()).getName();
			index = list.size();
			index = index == 0 ? 0 : ListUtils.findInsertionIndex(list, name, 0, index);

			// Appending at the end avoids insertElementAt at index size.
			if (index == list.size())
			{
				list.addElement(name);
			}
			else
			{
				list.insertElementAt(name, index);
			}
		}

		if (debugEnabled)
		{
			System.out.println("exit :XMLutils:getElemVector");
		}

		return list;
	}

	public static boolean isXmlName(String str)
	{
		return org.apache.xerces.dom.DocumentImpl.isXMLName(str, false);
	}

}
