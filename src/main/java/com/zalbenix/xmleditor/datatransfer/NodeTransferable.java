/*
 * Wraps one or more editor model elements as a clipboard payload. The constructor converts them at
 * once into a detached DOM fragment through DomBuilder. getTransferData serves that fragment for
 * the DOM flavor, or a short text summary for the two text flavors listed in DataFlavors.
 */
package com.zalbenix.xmleditor.datatransfer;

import com.zalbenix.xmleditor.datatransfer.dom.DocumentFragmentNode;
import com.zalbenix.xmleditor.datatransfer.dom.DomBuilder;
import com.zalbenix.xmleditor.model.XmlModel;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Serializable;

public class NodeTransferable implements Transferable, Serializable
{
    protected Object data;
    protected DocumentFragmentNode fragment;

    protected final static boolean debugEnabled = false;

    public NodeTransferable(XmlModel.ModelElement node)
    {
        this(new XmlModel.ModelElement[]{ node });
    }

    public NodeTransferable(XmlModel.ModelElement[] nodes)
    {
        // The fragment is built once here from values read out of the model elements, so later
        // edits to those elements do not show up in it.
        fragment = DomBuilder.createFragment(nodes);
    }

    public Object getTransferData(DataFlavor flavor)
    throws UnsupportedFlavorException,
           IOException
    {
        // The DOM flavor hands back the same fragment object on every call.
        if (flavor.equals(DataFlavors.FLAVORS[DataFlavors.domIndex]))
        {
            return fragment;
        }
        else if (flavor.equals(DataFlavors.FLAVORS[DataFlavors.stringIndex]) ||
                 flavor.equals(DataFlavors.FLAVORS[DataFlavors.plainTextIndex]))
        {
            String text;
            if (fragment.hasChildNodes())
            {
                // The text form is only the node name of the first top-level node, for example
                // "book" for a copied book element; any further top-level nodes are left out.
                text = fragment.getChildNodes().item(0).getNodeName();
            }
            else
            {
                text = "no child nodes";
            }
            // A flavor whose representation is an InputStream gets the text encoded with its
            // charset parameter, or with the platform default when none is given. An unknown
            // charset name raises UnsupportedEncodingException, which is an IOException.
            if (flavor.isRepresentationClassInputStream())
            {
                String charset = flavor.getParameter("charset");
                return new ByteArrayInputStream(charset == null ? text.getBytes() : text.getBytes(charset));
            }
            return text;
        }
        else
            throw new UnsupportedFlavorException(flavor);
    }

    public DataFlavor[] getTransferDataFlavors()
    {
        return DataFlavors.FLAVORS;
    }

    public boolean isDataFlavorSupported(DataFlavor flavor)
    {
        boolean found = false;
        // Compares against each offered flavor in turn with DataFlavor.equals, so support matches
        // exactly the array getTransferDataFlavors reports.
        for (int i = 0, len = DataFlavors.FLAVORS.length; i < len; i++)
        {
            if (flavor.equals(DataFlavors.FLAVORS[i]))
            {
                found = true;
                break;
            }
        }
        return found;
    }
}
