/*
 * Collects the server, protocol, remote file name, encoding, user and password used to upload the
 * editor's document, and runs the upload. The Publish button calls publishDocument, which
 * dispatches on the protocol selected in the combo box. The FTP path logs into an XMLFTPSession,
 * lets the user pick a remote path in a JFileChooser that browses the server through
 * FTPFileSystemView, uploads the document in the chosen encoding and logs out. show refreshes the
 * encoding from the document and the file name from the last chosen remote path, which is kept in
 * fileName between publishes. The editor kit given to the constructor is read only when the dialog
 * is shown or a publish runs.
 */
package com.zalbenix.xmleditor.dialogs;

import com.zalbenix.ui.FTPFileSystemView;
import com.zalbenix.utils.LocaleChangeEvent;
import com.zalbenix.utils.LocaleChangeListener;
import com.zalbenix.utils.Utilities;
import com.zalbenix.xmleditor.model.XMLEditorKit;
import com.zalbenix.xmleditor.utils.XMLEditorResources;
import com.zalbenix.xmleditor.utils.XMLFTPSession;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 *  This frame is used for specifying the different parameters to publish a document to a remote FTP or HTTP service.
 *
 */
public class PublishFrame extends JDialog implements ActionListener, LocaleChangeListener {

	/**
	 * EMPTYSTRING is what a blank field is compared with; ANONYMOUSSTRING replaces a blank user
	 * name.
	 */
	protected static final String EMPTYSTRING ="";
	protected static final String ANONYMOUSSTRING ="anonymous";
	/**
	 * Static, so a locale change in one PublishFrame affects the strings every later PublishFrame
	 * looks up.
	 */
	private static Locale myLoc = Locale.getDefault();
    
    /**
     * These strings are both the combo box items and the values publishDocument compares with
     * equals, so the two must stay identical.
     */
    protected final String FTP_PROTOCOL = "FTP"; 
    protected final String HTTP_PROTOCOL = "HTTP"; 

	JTextField		serverF;
	JComboBox		protocolCF;
	JTextField		filenameF;
	JComboBox		encodingCF;
	JTextField		userF;
	JPasswordField	passwordF;
	XMLEditorKit	editorKit;
	/**
	 * Full remote path of the last file chosen in the FTP chooser; written back into the file name
	 * field after a publish and on show.
	 */
	String		fileName;
	JButton		ok_jbutton;
	JButton		cancel_jbutton;
	JLabel			serverLabel;
	JLabel			protocolLabel;
	JLabel			filenameLabel;
	JLabel			encodingLabel;
	JLabel			userLabel;
	JLabel			passwordLabel;

	/**
	 *  Builds the panel with the labels and input fields for the publish parameters.
	 *
	 *@return    A Panel with the labels and fields
	 */

	JPanel constructFieldsPanel() {

		// Labels and fields sit in two one-column grids side by side, so each label lines up with
		// its field only while both are added in the same order.
		JPanel labels = new JPanel();
		labels.setLayout(new GridLayout(0, 1));

		serverLabel = new JLabel(XMLEditorResources.getResourceString(myLoc,"publishframe.serverlabel"));
		labels.add(serverLabel);

		protocolLabel = new JLabel(XMLEditorResources.getResourceString(myLoc,"publishframe.protocollabel"));
		labels.add(protocolLabel);

		filenameLabel = new JLabel(XMLEditorResources.getResourceString(myLoc,"publishframe.filenamelabel"));
		labels.add(filenameLabel);

		encodingLabel = new JLabel(XMLEditorResources.getResourceString(myLoc,"publishframe.encodinglabel"));
		labels.add(encodingLabel);

		userLabel = new JLabel(XMLEditorResources.getResourceString(myLoc,"publishframe.userlabel"));
		labels.add(userLabel);

		passwordLabel = new JLabel(XMLEditorResources.getResourceString(myLoc,"publishframe.passwordlabel"));
		labels.add(passwordLabel);

		JPanel fields = new JPanel();
		fields.setLayout(new GridLayout(0, 1));

		serverF = new JTextField();
		fields.add(serverF);

		protocolCF = new JComboBox();
		fields.add(protocolCF);

		filenameF = new JTextField();
		fields.add(filenameF);

		// The encoding choices are Utilities.encodings; show selects the document's encoding, and
		// since this combo box is not editable, a value outside that list leaves the selection
		// unchanged.
		encodingCF = new JComboBox(Utilities.encodings);
		fields.add(encodingCF);

		userF = new JTextField();
		fields.add(userF);

		passwordF = new JPasswordField();
		fields.add(passwordF);

		JPanel panels = new JPanel();
		panels.setBorder(BorderFactory.createEtchedBorder());
		panels.setLayout(new BorderLayout());
		panels.add(labels, BorderLayout.WEST);
		panels.add(fields, BorderLayout.CENTER);

        if(protocolCF.getItemCount()>0)
            protocolCF.removeAllItems();
        protocolCF.addItem(FTP_PROTOCOL);
        protocolCF.addItem(HTTP_PROTOCOL); 
        // FTP is the default protocol.
        protocolCF.setSelectedItem(FTP_PROTOCOL);
        
		JPanel inner = new JPanel(new BorderLayout());
		inner.add(BorderLayout.CENTER, panels);
		return inner;
	}

	/**
	 *  Builds the panel with the publish and close buttons.
	 *
	 *@return    The button panel
	 */
	JPanel constructButtons() {
		JPanel buttons = new JPanel();

		ok_jbutton = new JButton(XMLEditorResources.getResourceString(myLoc,"publishframe.publishbutton"));
		ok_jbutton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					publishDocument();
				}
			});
		buttons.add(ok_jbutton);

		cancel_jbutton = new JButton(XMLEditorResources.getResourceString(myLoc,"publishframe.closebutton"));
		cancel_jbutton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					PublishFrame.this.setVisible(false);
				}
			});

		buttons.add(cancel_jbutton);
		return buttons;
	}

	/**
	 *  Allows objects who have registered as LocaleChangeListeners
	 *  to update their messages.
	 *
	 *@param  e  LocaleChangeEvent that occured
	 */
	public void localeChanged(LocaleChangeEvent e) {

		myLoc = e.getNewLocale();

		setTitle(XMLEditorResources.getResourceString(myLoc,"publishframe.dialogtitle"));
		cancel_jbutton.setText(XMLEditorResources.getResourceString(myLoc,"publishframe.closebutton"));
		ok_jbutton.setText(XMLEditorResources.getResourceString(myLoc,"publishframe.publishbutton"));
		serverLabel.setText(XMLEditorResources.getResourceString(myLoc,"publishframe.serverlabel"));
		protocolLabel.setText(XMLEditorResources.getResourceString(myLoc,"publishframe.protocollabel"));
		filenameLabel.setText(XMLEditorResources.getResourceString(myLoc,"publishframe.filenamelabel"));
		encodingLabel.setText(XMLEditorResources.getResourceString(myLoc,"publishframe.encodinglabel"));
		userLabel.setText(XMLEditorResources.getResourceString(myLoc,"publishframe.userlabel"));
		passwordLabel.setText(XMLEditorResources.getResourceString(myLoc,"publishframe.passwordlabel"));
	}

	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
	}

	/**
	 * With no selection, or a protocol matching neither constant, nothing happens.
	 */
	protected void publishDocument(){
        String ptcl = (String) protocolCF.getSelectedItem();

        if(ptcl == null)
            return;

        if(ptcl.equals(FTP_PROTOCOL)) {
            publishDocumentFTP(); 
        }
        else if(ptcl.equals(HTTP_PROTOCOL)) {
            publishDocumentHTTP(); 
        }
    }

	/**
	 * Runs before the dialog appears, so each showing reflects the document's current MIME
	 * encoding; editorKit and its document must be non-null here.
	 */
	public void show(){
		encodingCF.setSelectedItem(editorKit.getDoc().getMIMEEncoding());
		if (getFileName() != null)
			filenameF.setText(getFileName());
		super.show();
	}

	protected void publishDocumentFTP() {

		// The wait cursor is set first, and every early return below restores the saved cursor
		// before showing its message.
		Cursor c = this.getCursor();
		Cursor waitCursor = new Cursor(Cursor.WAIT_CURSOR);
		this.setCursor(waitCursor);

		// Only the server is required; a blank user becomes anonymous and an empty password is
		// sent as the empty string.
		if(serverF.getText() == null || serverF.getText().equals(EMPTYSTRING)) {
			this.setCursor(c);
			JOptionPane.showMessageDialog(this.getContentPane(), 
					XMLEditorResources.getResourceString(myLoc,"publishframe.fillfields"));
			return;
		}

		String u = null;
		if(userF.getText() == null || userF.getText().equals(EMPTYSTRING))
			u = ANONYMOUSSTRING;
		else
			u = userF.getText();

		String p;
		if(passwordF.getPassword() == null)
			p = EMPTYSTRING;
		else
			p = new String(passwordF.getPassword());

		XMLFTPSession session;
		session = new XMLFTPSession(serverF.getText(), u, p);

		if(session == null) {
			this.setCursor(c);
			JOptionPane.showMessageDialog(this.getContentPane(), 
				XMLEditorResources.getResourceString(myLoc,"publishframe.noconnect"));
	        return;
		}

		try {
			// A failed login only shows a message; no logout is attempted since the session never
			// opened.
			session.login();
		} catch(IOException ioe){
			this.setCursor(c);
			JOptionPane.showMessageDialog(this.getContentPane(), 
				XMLEditorResources.getResourceString(myLoc,"publishframe.nologin"));
			return;
		}

		try {

			// The chooser browses the remote server through the logged-in session and starts with
			// the name from the file name field.
			JFileChooser fileDialog = new JFileChooser(new FTPFileSystemView(session));

			if(filenameF.getText() != null) 
                fileDialog.setSelectedFile(new File(filenameF.getText())); 

			if( fileDialog.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {

				// The full path is stored before the upload, so it stays in the field even if the
				// upload fails. Example: "/pub/docs/a.xml" gives directory "/pub/docs" and file
				// name "a.xml".
				String fileName = fileDialog.getSelectedFile().getAbsolutePath(); 
				setFileName(fileName);
				File file = fileDialog.getSelectedFile();
                System.out.println("ftp to " + fileName); 
				fileName = fileName.substring(0, fileName.lastIndexOf("/")); 

				String encoding = (String) encodingCF.getSelectedItem();
				session.uploadXMLDocument(fileName, file.getName(), editorKit.getDoc(), encoding);
			}

			// Logout happens whether the user confirmed or cancelled the chooser; after an
			// IOException it is done in the catch below.
			session.logout();

		} catch(IOException ioe){
			// Reached for an IOException from the chooser setup, the upload or the first logout;
			// logout is tried once more here and its failure is only printed.
			this.setCursor(c);

			JOptionPane.showMessageDialog(this.getContentPane(), XMLEditorResources.getResourceString(myLoc,"publishframe.nopublish"));
			ioe.printStackTrace();
			try {
				session.logout();
			} catch(Exception le) {
				le.printStackTrace();
			}
		}

		// Reached after success or a caught upload error, but not after the early returns, which
		// handle the cursor themselves.
		this.setCursor(c);
		filenameF.setText(getFileName());
	}

	protected void publishDocumentHTTP() {
		JOptionPane.showMessageDialog(this.getContentPane(), "Sorry. Not implemented"); 
		return;
	}

	/**
	 *  Sets the fileName attribute of the PublishFrame object
	 *
	 *@param  fn  The new fileName value
	 */
	public void setFileName(String fn) {
		this.fileName =fn;
	}

	/**
	 *  Gets the fileName attribute of the PublishFrame object
	 *
	 *@return    The fileName value
	 */
	public String getFileName() {
		return this.fileName;
	}
	/**
	 *  Constructor for the PublishFrame object
	 *
	 *@param  e      XMLEditorKit to which the result is applied
	 *@param  frame  the parent frame;
	 */
	public PublishFrame(XMLEditorKit e, Frame frame, boolean modal) {
		// Builds the field panel above the button bar, places the dialog relative to the parent
		// and sizes it to 400 by 200; editorKit is stored last since only show and publish read
		// it.
		super(frame, XMLEditorResources.getResourceString(myLoc,"publishframe.dialogtitle"), modal);
		getContentPane().setLayout(new BorderLayout());

		JPanel boptions = new JPanel();
		boptions.setLayout(new BorderLayout());
		boptions.setBorder(BorderFactory.createEtchedBorder());
		boptions.add(BorderLayout.CENTER, constructFieldsPanel());
		getContentPane().add(BorderLayout.CENTER, boptions);
		getContentPane().add(BorderLayout.SOUTH, constructButtons());

		setLocationRelativeTo(frame);
		setSize(new Dimension(400, 200));
		editorKit = e;
	}

	/**
	 *  Gets the minimumSize attribute of the PublishFrame object
	 *
	 *@return    The minimumSize value
	 */
	public Dimension getMinimumSize() {
		// Matches the initial size set in the constructor.
		return new Dimension(400, 200);
	}
}
