package com.zalbenix.morphon;

import com.zalbenix.utils.LocaleChangeEvent;
import com.zalbenix.utils.LocaleChangeListener;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * This class represents an RDF information - Editor panel
 * It is only used to display this information about an item and to
 * allow to modify the title and publish the change to the rdf store
 *
 */

public class RDFEditorPane extends JPanel
    implements ActionListener, LocaleChangeListener {
    
    MorphonRDF	rdf;
    /**
     * Reset only by init; nothing in this class sets it to true.
     */
    boolean	dirty;
    
    JTextArea	titleField;
    JLabel      uriLabel;
    JLabel	uriField;
    JLabel      descLabel;

    JButton	pubButton;
    
    private Locale myLoc = Locale.getDefault();
    
    /**
     * Initialize the panel based on a MorphonRDF object
     */
    public void init(MorphonRDF rd) {
	rdf = rd;
	URL ur = rd.getURI();
	// Shows only the path of the URI, or a localized placeholder when there is none.
	uriField.setText(ur != null ? 
			 ur.getFile():Resources.getResourceString(myLoc, "rdfeditorpane.novalue"));
	
	titleField.setText(rd.getDescr());
	dirty = false;
    }

    /**
     * return true if something has changed in the panel
     */
    public boolean isDirty() {
	return dirty;
    }

    public void commitValues() { 
    }


    /**
     *
     * Respond to a published RDF information action
     * Notify the MorphonRDF object, and publish it to the
     * RDF store
     *
     */
    public void actionPerformed(ActionEvent ev) {
	// Publishes only when the title text actually differs. Only documents and frontpages support
	// publishing; other types get an error dialog.
	if (rdf != null && !rdf.getDescr().equals(titleField.getText())) {
	    if (rdf instanceof MorphonDocument ||
		rdf instanceof MorphonFrontpage) {
		rdf.setDescr(titleField.getText());
		rdf.publishRDF(MorphonRepositoryServer.getMorphonGate());
	    } else {
		JOptionPane.showMessageDialog(this,
					      Resources.getResourceString(myLoc,
									  "rdfeditorpane.publish.notsupported"),
					      Resources.getResourceString(myLoc,
									  "rdfeditorpane.publishtitle"),
					      JOptionPane.ERROR_MESSAGE);
	    }
	}
    }

    /**
     * Relabels the existing components in place; text already in the fields is kept.
     */
    public void localeChanged(LocaleChangeEvent lce) {
	this.myLoc = lce.getNewLocale();
	uriLabel.setText(Resources.getResourceString(myLoc, "rdfeditorpane.urilabel"));
	descLabel.setText(Resources.getResourceString(myLoc, "rdfeditorpane.desclabel"));
	pubButton.setText(Resources.getResourceString(myLoc, "rdfeditorpane.publishbuttonlabel"));
    }

    /**
     * Constructor for the RDFEditorPane
     */
    
    RDFEditorPane() {
	// Lay out the panel.
	super();
	this.setLayout(new BorderLayout());
	JPanel tpanel = new JPanel();
	this.add("North", tpanel);
	GridBagLayout gridbag = new GridBagLayout();
	GridBagConstraints c = new GridBagConstraints();
	tpanel.setLayout(gridbag);

	c.fill = GridBagConstraints.HORIZONTAL;
	c.anchor = GridBagConstraints.WEST;
	// REMAINDER puts each component on its own full-width row; gridy sets the row order.
	c.gridwidth = GridBagConstraints.REMAINDER;

	// Title area
	
	c.weightx = 1.0;
	c.gridy = 0;
	descLabel = new JLabel(Resources.getResourceString(myLoc, 
							   "rdfeditorpane.desclabel"));
	gridbag.setConstraints(descLabel, c);

	tpanel.add(descLabel);

	c.gridy = 1;
	titleField = new JTextArea();
	titleField.setRows(10);
	titleField.setLineWrap(true);
	titleField.setWrapStyleWord(true);

	JScrollPane titleScroller = new JScrollPane(titleField);
	titleScroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
	titleScroller.setBorder(BorderFactory.createEtchedBorder());
	gridbag.setConstraints(titleScroller, c);

	tpanel.add(titleScroller);

	c.gridy = 2;

	// URI area
	
	uriLabel = new JLabel(Resources.getResourceString(myLoc,
							  "rdfeditorpane.urilabel"));
	gridbag.setConstraints(uriLabel, c);
	tpanel.add(uriLabel);

	c.gridy = 3;

	uriField = new JLabel();
	uriField.setBorder(BorderFactory.createEtchedBorder());
	gridbag.setConstraints(uriField, c);
	tpanel.add(uriField);

	c.gridy = 4;
	c.anchor = GridBagConstraints.EAST;
	// RELATIVE together with EAST places the button next to the end of its row instead of
	// stretching it across.
	c.gridwidth = GridBagConstraints.RELATIVE;
	pubButton = new JButton(Resources.getResourceString(myLoc,
							    "rdfeditorpane.publishbuttonlabel"));
	pubButton.addActionListener(this);
	gridbag.setConstraints(pubButton, c);
	
	tpanel.add(pubButton);   
    }
    
}
