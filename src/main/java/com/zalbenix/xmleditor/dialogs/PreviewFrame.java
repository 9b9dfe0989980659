/*
 * Shows an XML document run through a user-chosen XSL stylesheet as read-only HTML in a dialog,
 * and can save that HTML to a file. setInputStreams stores the document and DTD streams, the DTD
 * identifier and the base directory. Picking a stylesheet through the field's button calls
 * transform, which rewinds the streams and starts a Transformer thread. That thread buffers the
 * output and hands it to readInputStream, which queues a StreamPageLoader on the event thread to
 * fill the editor pane. Links and setCurrentURL go through PageLoader instead, and both loaders
 * show a wait cursor until they finish. One file chooser is shared by the open-stylesheet and
 * save-HTML actions, with its filters swapped on each use.
 */
package com.zalbenix.xmleditor.dialogs;

import com.ibm.xml.parser.ExternalID;
import com.zalbenix.ui.ButtonTextField;
import com.zalbenix.utils.ExtensionFileFilter;
import com.zalbenix.utils.LocaleChangeEvent;
import com.zalbenix.utils.LocaleChangeListener;
import com.zalbenix.utils.utilities;
import com.zalbenix.xmleditor.utils.XMLEditorResources;
import com.zalbenix.xmleditor.xsl.ExportXSL;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.Document;
import javax.swing.text.EditorKit;

import org.xml.sax.InputSource;

public class PreviewFrame extends JDialog implements HyperlinkListener, LocaleChangeListener {

	/**
	 * Static, so it is shared by every PreviewFrame: a locale change seen by one instance also
	 * changes the strings looked up by later constructors.
	 */
	protected static Locale myLoc = Locale.getDefault();

	protected ExportXSL exportXSL;
	protected JEditorPane html;
	protected JButton save_jbutton;
	protected JButton cancel_jbutton;
	protected ButtonTextField styleSheet;
	protected JFileChooser filechooser;
	/**
	 * The two streams are rewound with reset on every transform, so they must be positioned at a
	 * mark before setInputStreams hands them over; the InputSource fields are rebuilt around them
	 * each time.
	 */
	protected InputStream inputStream;
	protected InputSource inputSource;
	protected InputStream dtdStream;
	protected InputSource dtdSource;
	protected File baseDir;

	protected ExternalID dtdID;
	/** The transform that reads the streams last; the next one waits for it before a reset. */
	protected Thread transformThread;
	
    /**
     * Both filters are created on first use by the chooser getters and then reused, so each getter
     * can remove the other's filter from the shared chooser.
     */
    protected ExtensionFileFilter HTMLFilter; 
    protected ExtensionFileFilter XSLFilter; 

	/**
	 * Called from the constructor, so the editor pane exists before any loader or transform can
	 * touch it; the frame listens for the pane's hyperlink events itself.
	 */
	JPanel constructPreview() {

		JPanel mainPanel = new JPanel();

		mainPanel.setLayout(new BorderLayout());

		html = new JEditorPane();
		html.setEditable(false);
		html.addHyperlinkListener(this);

		JScrollPane scroller = new JScrollPane();
		JViewport vp = scroller.getViewport();
		vp.add(html);
		vp.setBackingStoreEnabled(true);

		mainPanel.setBorder(BorderFactory.createEtchedBorder());
		mainPanel.add(scroller, BorderLayout.CENTER);

		// The field starts empty and is later overwritten with the base directory by
		// setInputStreams, then with the chosen stylesheet path.
		styleSheet = new ButtonTextField(XMLEditorResources.getResourceString(myLoc,"previewframe.stylesheetlabel"), "", "..."); 
		styleSheet.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				chooseStyleSheetFile();
			}
		});
	    mainPanel.add(styleSheet, BorderLayout.SOUTH);

		return mainPanel;
	}

	/**
	 * Close only hides the dialog, so the shown page, the streams and the last stylesheet survive
	 * until it is shown again.
	 */
	JPanel constructButtons() {

		JPanel buttons = new JPanel();

		save_jbutton = new JButton(XMLEditorResources.getResourceString(myLoc,"previewframe.savebutton"));
		save_jbutton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				saveContents();
			}
		});
		buttons.add(save_jbutton);

		cancel_jbutton = new JButton(XMLEditorResources.getResourceString(myLoc,"previewframe.closebutton"));
		cancel_jbutton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				PreviewFrame.this.setVisible(false);
			}
		});

		buttons.add(cancel_jbutton);

		buttons.setBorder(BorderFactory.createEtchedBorder());

		return buttons;
	}
 
    /**
     * Reuses the shared chooser when it exists, clearing its filters first, so after this call it
     * offers the accept-all filter plus the XSL filter. The filter description is set again on
     * each call so a new locale's text appears.
     */
    protected JFileChooser getXSLFileChooser() {
        if (filechooser == null) {
            filechooser = new JFileChooser(); 
        }
        else {
            filechooser.resetChoosableFileFilters();
           if(XSLFilter!= null)
            	filechooser.removeChoosableFileFilter(XSLFilter);
           if(HTMLFilter!= null)
               filechooser.removeChoosableFileFilter(HTMLFilter);
        }
        filechooser.addChoosableFileFilter(filechooser.getAcceptAllFileFilter());

        if (XSLFilter == null) { 
            XSLFilter = new ExtensionFileFilter();
            XSLFilter.addExtension("xsl"); 
        }
        XSLFilter.setDescription(XMLEditorResources.getResourceString(myLoc,"xmleditor.action.xsldescription")); 
        filechooser.addChoosableFileFilter(XSLFilter);
        // Before setInputStreams has run, baseDir is null and JFileChooser falls back to its
        // default directory.
        filechooser.setCurrentDirectory(baseDir); 
        return filechooser;
    }

	 /**
	  * Same steps as getXSLFileChooser, but leaves the HTML filter selectable for saving.
	  */
	 protected JFileChooser getHTMLFileChooser() {
     
        if (filechooser == null) {
            filechooser = new JFileChooser(); 
        } else {
            filechooser.resetChoosableFileFilters();
           if(XSLFilter!= null)
            	filechooser.removeChoosableFileFilter(XSLFilter);
           if(HTMLFilter!= null)
               filechooser.removeChoosableFileFilter(HTMLFilter);
        }
        filechooser.addChoosableFileFilter(filechooser.getAcceptAllFileFilter());
 
        if (HTMLFilter == null) { 
            HTMLFilter = new ExtensionFileFilter();
            HTMLFilter.addExtension("html"); 
		}
        HTMLFilter.setDescription(XMLEditorResources.getResourceString(myLoc,"xmleditor.action.htmldescription")); 
        filechooser.addChoosableFileFilter(HTMLFilter);
        filechooser.setCurrentDirectory(baseDir); 
		return filechooser;
	}
	
    /**
     * Cancelling the dialog changes nothing; on approval the canonical path is preferred, with the
     * absolute path used if resolving it throws, and the transform starts right away.
     */
    public void chooseStyleSheetFile() {
	    JFileChooser chosenFileChooser = getXSLFileChooser();
        String fileName = null;
        if (chosenFileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            try {
                fileName = chosenFileChooser.getSelectedFile().getCanonicalPath();
            } catch (IOException ioe) {
                fileName = chosenFileChooser.getSelectedFile().getAbsolutePath(); 
            }
            styleSheet.setText(fileName); 
            transform(fileName);
        }
    }

	/**
	 *  Allows objects who have registered as LocaleChangeListeners
	 *  to update their text labels and texts.
	 *
	 *@param  e  The Locale Change Event that has occurred.
	 */
	public void localeChanged(LocaleChangeEvent e) {

		myLoc = e.getNewLocale();

		setTitle(XMLEditorResources.getResourceString(myLoc,"previewframe.dialogtitle"));
		save_jbutton.setText(XMLEditorResources.getResourceString(myLoc,"previewframe.savebutton"));
		cancel_jbutton.setText(XMLEditorResources.getResourceString(myLoc,"previewframe.closebutton"));
		styleSheet.setLabelText(XMLEditorResources.getResourceString(myLoc,"previewframe.stylesheetlabel")); 
	    
	    // Dropping the chooser makes the next getter build a new one instead of reusing the one
	    // built under the old locale.
	    filechooser = null;
	}

	/**
	 * Writes whatever the pane currently shows, from offset 0 to the document's length, through
	 * the pane's current editor kit, so after a transform the file holds the kit's HTML form of
	 * the result. Write errors are only printed to standard error.
	 */
	protected void saveContents() {
		JFileChooser chooser;
        Document doc = html.getDocument();
        if (doc == null) {
            return;
		}
		chooser = getHTMLFileChooser(); 

        chooser.setDialogTitle(XMLEditorResources.getResourceString(myLoc,"previewframe.savetitle")); 
        // An empty file clears any name left over from an earlier save.
        chooser.setSelectedFile(new File("")); 
        String fileName = null;
        if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
            try {
                fileName = chooser.getSelectedFile().getCanonicalPath();
            } catch (IOException ioe) {
                fileName = chooser.getSelectedFile().getAbsolutePath(); 
            }
            try {
                FileOutputStream out = new FileOutputStream(fileName);
                html.getEditorKit().write(out, doc, 0, doc.getLength());
            } catch (Exception e) {
                System.err.println("save preview: " + e);
			}
		}
	}

	public void setCurrentURL(URL url) {
		linkActivated(url);
	}

	public void readInputStream(InputStream inputStream, String type) {
		Cursor cursor = html.getCursor();
		Cursor waitCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
		html.setCursor(waitCursor);
		// The loader changes the pane, so it runs on the event thread, as PageLoader does, and it
		// puts the saved cursor back when it finishes.
		Runnable loader = new StreamPageLoader(inputStream, cursor, type);
		SwingUtilities.invokeLater(loader);
	}

	/**
	 * Only clicks load a page; entered and exited events are ignored.
	 */
	public void hyperlinkUpdate(HyperlinkEvent e) {
		if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			linkActivated(e.getURL());
		}
	}

	protected void linkActivated(URL u) {
		Cursor c = html.getCursor();
		Cursor waitCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
		html.setCursor(waitCursor);
		Runnable loader = new PageLoader(u, c);
		SwingUtilities.invokeLater(loader);
	}

	/**
	 * Runs twice on the event thread: the first run loads the URL, then the finally block clears
	 * url and requeues this object, so the second run restores the saved cursor and repaints after
	 * the load. If setPage throws, the previous document is put back and the toolkit beeps. A
	 * loader built with a null URL only restores the cursor.
	 */
	protected class PageLoader implements Runnable {
		URL url;
		Cursor cursor;
		PageLoader(URL u, Cursor c) {
			url = u;
			cursor = c;
		}
		public void run() {
			if (url == null) {
				html.setCursor(cursor);
				Component comp = html.getParent();
				comp.repaint();
			} else {
				Document doc = html.getDocument();
				try {
					html.setPage(url);
				} catch (IOException ioe) {
					html.setDocument(doc);
					getToolkit().beep();
				} finally {
					url = null;
					SwingUtilities.invokeLater(this);
				}
			}
		}
	}

	/**
	 * Switches the pane to the editor kit for the given content type on every run, empties the
	 * existing document and reads the whole stream into it at offset 0. Errors while emptying are
	 * ignored; a failed read beeps and prints a trace, and the cursor is restored in either case.
	 */
	protected class StreamPageLoader implements Runnable {
		InputStream ins;
		Cursor cursor;
		String contentType;
		StreamPageLoader(InputStream ins, Cursor c, String contentType) {
			this.ins = ins;
			this.contentType = contentType;
			cursor = c;
		}
		public void run() {
			EditorKit editorKit = html.getEditorKitForContentType(contentType);
			html.setEditorKit(editorKit);
			Document doc = html.getDocument();
			if (doc == null){
				doc = editorKit.createDefaultDocument();
				html.setDocument(doc);
			}else{
				try{
					doc.remove(0,doc.getLength());
				}catch (Exception e){
					//ignore
				}
			}
			try {
				// The charset META tag of an HTML result is not followed, so it does not stop the
				// read.
				doc.putProperty("IgnoreCharsetDirective", Boolean.TRUE);
				editorKit.read(ins, doc, 0);
			} catch (Exception e) {
				getToolkit().beep();
				e.printStackTrace();
			} finally {
				html.setCursor(cursor);
				Component comp = html.getParent();
				comp.repaint();
			}
		}
	}

	/**
	 * baseDir must be non-null, since its path is read here at once; the stylesheet field then
	 * shows that directory until a stylesheet is chosen. The streams are not read or rewound here;
	 * transform does that.
	 */
	public void setInputStreams(InputStream inputStream, InputStream dtdStream, ExternalID dtdID, File baseDir) {
		this.inputStream = inputStream;
		this.dtdStream  = dtdStream;
		this.dtdID = dtdID;
		this.baseDir = baseDir;
		try {
			styleSheet.setText(baseDir.getCanonicalPath()); 
		} catch (IOException ioe) {
			styleSheet.setText(baseDir.getAbsolutePath()); 
		}
	}

	public PreviewFrame(Frame frame, boolean modal,ExportXSL exportXSL) {
		this(frame,modal,new Dimension(640,460),exportXSL);
		this.exportXSL = exportXSL;
	}

	/**
	 * Builds the preview above the button bar and sets the size; the dialog is not shown and has
	 * no input until setInputStreams is called.
	 */
	public PreviewFrame(Frame frame, boolean modal, Dimension size,ExportXSL exportXSL) {
	
		super(frame, XMLEditorResources.getResourceString(myLoc,"previewframe.dialogtitle"), modal);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(BorderLayout.CENTER, constructPreview());
		getContentPane().add(BorderLayout.SOUTH, constructButtons());

		this.exportXSL = exportXSL;

		setSize(size);

	}
	/**
	 * Keeps its own references to the sources, so a later transform can replace the frame's fields
	 * without affecting one already running; the output goes to an in-memory buffer owned by this
	 * object.
	 */
	protected class Transformer implements Runnable {

		InputSource source;
		InputSource xsl;
		InputSource dtdSource;
		ExternalID dtdID;
		ByteArrayOutputStream out;
		File baseDir;

		public void run(){
			exportXSL.transform(source,xsl,dtdSource,out,dtdID,baseDir);
			// The whole result is buffered first, so nothing appears in the pane until
			// exportXSL.transform has returned.
			InputStream is = new ByteArrayInputStream(out.toByteArray());
			readInputStream(is,"text/html"); 
		}
		public Transformer(InputSource source, InputSource xsl, InputSource dtdSource, ExternalID dtdID, File baseDir){
			this.source = source;
			this.xsl = xsl;
			this.dtdSource = dtdSource;
			this.dtdID = dtdID;
			this.baseDir = baseDir;
			out = new ByteArrayOutputStream();
		}
	}
	/**
	 * Does nothing without an input stream. The join blocks the caller, which is the event thread
	 * when called from chooseStyleSheetFile, until the previous transform has read the streams.
	 */
	protected void transform(String style) {
		if(inputStream == null) {
			System.err.println("transform on inpustream==null"); 
			return;
		}
		try {
			// Each transform rereads both streams from their mark, once the one before has read
			// them. If either reset fails, including when dtdStream is null, the transform is
			// dropped without a message.
			if (transformThread != null)
				transformThread.join();
			inputStream.reset();
			dtdStream.reset();
		} catch (Exception e){
			return;
		}
		inputSource = new InputSource(inputStream);
		dtdSource = new InputSource(dtdStream);
			
		// A new thread for each call. It only queues its result on the event thread, so waiting
		// for it above cannot deadlock.
		Transformer t = new Transformer(inputSource,utilities.fileInputSource(new File(style)),dtdSource,dtdID,baseDir);
		Thread tThread = new Thread(t);
		// Recorded before start, so the next call to transform finds and waits for this thread.
		transformThread = tThread;
		tThread.start();
	}


}
