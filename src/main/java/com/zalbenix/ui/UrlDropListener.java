/*
 * Turns drops of URI lists, URLs, file lists or text into URL strings handed to a
 * DraggedURLListener. During a drag, dragEnter, dragOver and dropActionChanged accept the proposed
 * action when the source offers one of the six flavors hasSupportedFlavor checks, and reject it
 * otherwise. On drop, chooseDropFlavor2 picks a flavor, the transfer data is read, and its runtime
 * type decides the handling: a String is trimmed and checked as one URL, an InputStream is read as
 * text with one URL per line, and a List yields the file URL of its first existing readable File.
 */
package com.zalbenix.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.StringTokenizer;

import com.zalbenix.utils.ObjectDumper;

public class UrlDropListener implements DropTargetListener {

  /**
   * When true, the steps print diagnostics to System.out or System.err; results do not change.
   */
  boolean debug = false;
  /**
   * May be null; each report checks it before calling.
   */
  private DraggedURLListener listener;

  public UrlDropListener(DraggedURLListener l) {
    listener = l;
  }

	/**
	 * First match in this order wins, and it decides the data's type below: a drop offering both
	 * javaFileListFlavor and stringFlavor is read as a List of files, not as a String. Returns
	 * null when none is offered.
	 */
	private DataFlavor chooseDropFlavor2(DropTargetDropEvent e) {

		if (debug) {
			System.err.println("chooseDropFlavor(" + e + ")");
			DataFlavor flavors[] = e.getCurrentDataFlavors();
			System.err.println("there are " + flavors.length + " flavors");
			for (int i = 0; i < flavors.length; i++) {
				System.err.println("flavor: " + flavors[i]);
			}
		}

		if (e.isDataFlavorSupported(DropFlavorTarget.uriListFlavor))
			return DropFlavorTarget.uriListFlavor;

		if (e.isDataFlavorSupported(DropFlavorTarget.netscapeUrlFlavor))
			return DropFlavorTarget.netscapeUrlFlavor;

		if (e.isDataFlavorSupported(DataFlavor.javaFileListFlavor))
			return DataFlavor.javaFileListFlavor;

		if (e.isDataFlavorSupported(DataFlavor.stringFlavor))
			return DataFlavor.stringFlavor;

		if (e.isDataFlavorSupported(DataFlavor.plainTextFlavor))
			return DataFlavor.plainTextFlavor;

		if (e.isDataFlavorSupported(DropFlavorTarget.plainTextFlavor))
			return DropFlavorTarget.plainTextFlavor;
		return null;
	}

	public void dragEnter(DropTargetDragEvent e) {
		if (debug)
			System.out.println("dtlistener dragEnter");

		if (!isDragOk2(e)) {
			if (debug)
				System.out.println("enter not ok");
			e.rejectDrag();
			return;
		}
		if (debug)
			System.out.println("dt enter: accepting " + e.getDropAction());
		// Accepts whichever action the user proposes, copy, move or link alike.
		e.acceptDrag(e.getDropAction());

	}

	public void dragExit(DropTargetEvent e) {
		if (debug)
			System.err.println("dragExit(" + e + ")");
	}

	public void dragOver(DropTargetDragEvent e) {
		if (debug)
			System.err.println("dragOver(" + e + ")");

		if (!isDragOk2(e)) {
			e.rejectDrag();
			return;
		}
		e.acceptDrag(e.getDropAction());
	}

	public void drop(DropTargetDropEvent e) {

		if (debug)
			System.err.println("drop(" + e + ")");

		DataFlavor pickedFlavor = chooseDropFlavor2(e);

		if (debug)
			ObjectDumper.dump(e.getTransferable());

		// No usable flavor, so the drop is refused before any data is read.
		if (pickedFlavor == null) {
			if (debug)
				System.err.println("No flavor match found");
			e.rejectDrop();
			return;
		}
		if (debug)
			System.err.println("Chosen data flavor is " + pickedFlavor.getMimeType());
		Object data = null;

		try {
			// The drop is accepted before its data is read; from here the branches report the
			// outcome through dropComplete.
			e.acceptDrop(e.getDropAction());

			data = e.getTransferable().getTransferData(pickedFlavor);
			// A null payload is turned into an exception so it takes the same failure path, ending
			// in dropComplete(false).
			if (data == null)
				throw new NullPointerException();

		} catch (Throwable t) {
			if (debug)
				System.err.println("Couldn't get transfer data: " + t.getMessage());

			// Printed whether or not debug is set.
			t.printStackTrace();

			e.dropComplete(false);
			return;
		}

		if (debug)
			System.out.println("Got data: " + data.getClass().getName());
		// A String payload is reported when it is a valid URL; otherwise it is only logged and
		// the drop still completes as successful.
		if (data instanceof String) {
			String s = (String) data;

			if (debug)
				System.err.println("received as string: " + s);
			reportIfUrl(s.trim());

		} else if (data instanceof java.io.InputStream) {

			java.io.InputStream is = (java.io.InputStream) data;

			String encoding = null;
			java.io.InputStreamReader isr;
			try {
				// Decodes as ASCII, falling back to the platform default charset if that name is
				// not supported.
				isr = new java.io.InputStreamReader(is, "ascii");
			} catch (java.io.UnsupportedEncodingException uee) {
				isr = new java.io.InputStreamReader(is);
			}

			int i;
			StringBuffer sb = new StringBuffer();

			i = -1;
			try {
				while ((i = isr.read()) >= 0) {
					if (debug)
						System.err.println("read: " + i);
					// Zero characters are dropped, so the bytes 'h', 0, 't', 0 give "ht".
					if (i != 0)
						sb.append((char) i);
				}
				if (debug)
					System.err.println("total: " + sb.toString());
			} catch (IOException ioe) {
				if (debug)
					System.err.println("cannot read" + ioe);
				e.dropComplete(false);
				return;
			}
			// one URL per line; lines that are not valid URLs are skipped
			StringTokenizer st = new StringTokenizer(sb.toString(), "\n\r");
			while (st.hasMoreTokens()) {
				String url = st.nextToken();
				if (debug)
					System.err.println("token: " + url);

				reportIfUrl(url);
			}
		} else if (data instanceof List) {
			// Elements are cast to File.
			List listOfFiles = (List) data;

			if (debug) {
				System.out.println("drop: gor a file list of length " + listOfFiles.size());
				for (int i = 0; i < listOfFiles.size(); i++) {
					File f = (File) listOfFiles.get(i);
					System.err.println(f.getAbsolutePath());
				}
			}

			// only the first readable file is passed on
			for (int i = 0; i < listOfFiles.size(); i++) {
				File f = (File) listOfFiles.get(i);

				if (f.exists() && f.canRead()) {

					if (debug)
						System.err.println(f.getAbsolutePath());
					try {
						// Produces e.g. "file:/home/u/a.txt"; the absolute path is escaped.
						String urlStr = f.toURI().toURL().toString();
						if (debug)
							System.err.println("trying: " + urlStr);

						if (listener != null)
							listener.draggedURL(urlStr);

						// Stops after the first report; if building the URL throws, the loop moves
						// on to the next file.
						break;
					} catch (MalformedURLException mue) {
					}
				}
			}
		} else {

			if (debug)
				System.out.println("drop: rejecting");
			e.dropComplete(false);
			return;
		}

		// Reported as success even when no URL reached the listener.
		e.dropComplete(true);

	}

	/**
	 * Passes the string to the listener when it is a valid URL. The URL object is built only to
	 * validate it; the string itself is what gets reported.
	 */
	private void reportIfUrl(String url) {
		try {
			new URL(url);
		} catch (MalformedURLException mue) {
			return;
		}
		if (listener != null)
			listener.draggedURL(url);
	}

	public void dropActionChanged(DropTargetDragEvent e) {
		if (debug)
			System.err.println("dropActionChanged(" + e + ")");

		if (!isDragOk2(e)) {
			e.rejectDrag();
			return;
		}
		e.acceptDrag(e.getDropAction());
	}

	/**
	 * Checks the same six flavors as chooseDropFlavor2; the two lists must stay in step or a drag
	 * could be accepted and then refused at drop.
	 */
	private boolean hasSupportedFlavor(DropTargetDragEvent e) {

		if (debug) {
			System.err.println("isDataFlavorSupported(" + e + ")");

			DataFlavor flavors[] = e.getCurrentDataFlavors();
			System.err.println("there are " + flavors.length + " flavors");
			for (int i = 0; i < flavors.length; i++) {

				System.err.println("flavor: " + flavors[i]);
			}
		}
		return (e.isDataFlavorSupported(DropFlavorTarget.uriListFlavor)
				|| e.isDataFlavorSupported(DropFlavorTarget.netscapeUrlFlavor)
				|| e.isDataFlavorSupported(DataFlavor.javaFileListFlavor)
				|| e.isDataFlavorSupported(DataFlavor.stringFlavor)
				|| e.isDataFlavorSupported(DataFlavor.plainTextFlavor)
				|| e.isDataFlavorSupported(DropFlavorTarget.plainTextFlavor));

	}

	private boolean isDragOk2(DropTargetDragEvent e) {
		if (debug)
			System.err.println("isDragOk(" + e + ")");
		return (hasSupportedFlavor(e));
	}
}
;
