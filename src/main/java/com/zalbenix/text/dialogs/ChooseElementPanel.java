/*
 * Swing panel that lets the user choose what to insert into an XML editing pane and where, then
 * runs the chosen insertion. install stores the pane, and setInsertionInfo enables the radios that
 * fit the pane's selection, clears the cached insertion data and calls refreshLists. refreshLists
 * uses fillMissingInfos to compute and cache, from the XmlDocument, only the data for the selected
 * mode: per-mode position groups or the inline and convert info lists. Selecting a position
 * refills the namespace combo and the element list, which keeps only infos of the chosen
 * namespace, expands namespace actions from a schema grammar and passes each info through
 * FilterFactory. applyIt dispatches the selected row by its action type and then notifies the
 * InsertionListener.
 */
package com.zalbenix.text.dialogs;

import com.zalbenix.share.utils.ResourcesSource;
import com.zalbenix.text.Element2;
import com.zalbenix.text.ElementGroup;
import com.zalbenix.text.ElementInfoList;
import com.zalbenix.text.ElementTags;
import com.zalbenix.text.InsertInfo;
import com.zalbenix.text.TextNode;
import com.zalbenix.text.XMLEditingPane;
import com.zalbenix.text.XmlDocument;
import com.zalbenix.text.dialogs.filter.ElementFilter;
import com.zalbenix.text.dialogs.filter.FilterContext;
import com.zalbenix.text.dialogs.filter.FilterFactory;
import com.zalbenix.text.dialogs.filter.FilterResult;
import com.zalbenix.text.dialogs.filter.InsertPositioning;
import com.zalbenix.ui.EntityList;
import com.zalbenix.ui.LookAndFeelListener;
import com.zalbenix.utils.LocaleEvent;
import com.zalbenix.utils.LocaleListener;
import com.zalbenix.utils.Orderable;
import com.zalbenix.xml.DefaultGrammar;
import com.zalbenix.xml.ElementGrammar;
import com.zalbenix.xml.EntityUtils;
import com.zalbenix.xml.GrammarElementInfo;
import com.zalbenix.xml.NamespaceMatcher;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Besides building the UI, the panel acts as the context handed to FilterFactory.evaluate in
 * getFiltered, and getSelectedPattern and getPosition report the current mode to callers.
 */
public class ChooseElementPanel
	extends JPanel
	implements ActionListener, LocaleListener, ListSelectionListener,
			   LookAndFeelListener, FilterContext {

	/**
	 * Notified by applyIt after any selected row was acted on, including rows whose action type
	 * matched none of the handled kinds.
	 */
	public static interface InsertionListener {
		public void insertionPerformed();
	}

	/**
	 * Both flags only add traces on System.err; DEBUG_REFRESH covers just refreshElementsList,
	 * DEBUG the rest.
	 */
	public static boolean DEBUG = false;
	public static boolean DEBUG_REFRESH = false;

	public static final EmptyBorder emptyBorder = new EmptyBorder(5, 5, 5, 5);
	public static final String HELPID_INSERT_ELEMENTS = "HELPID_INSERT_ELEMENTS";

	/**
	 * Shared zero-length array passed to setListData to empty a list without allocating.
	 */
	private static final Object [] emptyElements = new Object[0];

    /**
        If the current grammar is the default grammar, this is assigned to
        defaultGrammar.
    */
    protected DefaultGrammar defaultGrammar;

    /**
        Source of the localized resources.
    */
    protected ResourcesSource resources;

    /** Default namespace */
    public String defaultNamespace = "";

	/**
	 * True while fillNamespaces rebuilds the combo model, so the combo's action listener ignores
	 * the events fired by setModel and setSelectedIndex instead of refreshing the elements
	 * mid-rebuild.
	 */
	private boolean fillingNamespaces = false;

    /** Index position of the in radio button */
    static final int IN_INDEX = 0;

    /** Index position of the before radio button */
    static final int BEFORE_INDEX = 1;

    /** Index position of the after radio button */
    static final int AFTER_INDEX = 2;

    /** Index position of the replace radio button */
    static final int REPLACE_INDEX = 3;

    /**
        Vector to hold various insertion modes
        and the respective element lists for
        the current selection
     */
    Vector [] positionLists;

    /**
        Inline insertion info for current selection
    */
    ElementInfoList inlineInfos;
    /**
        Convert children to parent insertion info for current selection
    */
    ElementInfoList convertInfos;

	/**
	 * Optional; null means applyIt notifies nobody.
	 */
	InsertionListener insertionListener;

	/**
        Current XMLEditingPane
    */
    XMLEditingPane xmlEditingPane;

	/**
	 * All six radios share one ButtonGroup, so at most one mode is selected; setEnabledStates
	 * decides which of them are usable for the editor's selection.
	 */
	protected JRadioButton inlineRadio;
	protected JRadioButton inRadio, beforeRadio, afterRadio, replaceRadio;
	protected JRadioButton convertRadio;

    /**
     * Rows are ElementGroup values; refreshElementsList, doesNamespaceContainElements and
     * getSelectedPattern cast the selected value to that type.
     */
    EntityList positionList;
    /**
     * Rows are ElementInfoContainer values built by getFiltered and drawn by OurListRenderer;
     * applyIt casts the selected value back to reach its InsertInfo.
     */
    EntityList elementList;
    JComboBox namespaceCombo;

	JPanel modePanel;
    JPanel positionPanel;
    JPanel elementsPanel;
    JPanel namespacePanel;

	JButton insertButton;
	JButton cancelButton;
	JButton addButton;

	/** action command for insert button */
	public static final String INSERT = "insert";
	 /** action command for cancel button */
	public static final String CLOSE = "cancel";
	 /** action command for the add element declaration button */
	public static final String ADD_ELEMENT_DECL = "add";

	/**
	 * Held only for getFilter; getFiltered passes the panel itself, not this field, to
	 * FilterFactory.evaluate.
	 */
	ElementFilter filter;

	/**
	 * Without a listener no cancel button is created and Escape is not handled.
	 */
	public ChooseElementPanel(ResourcesSource resources) {
		this(null, resources);
	}

	/**
	 * Lays out mode radios at the top, positions beside namespace and elements in the center, and
	 * add, insert and optional cancel buttons at the bottom; radios get their labels only in
	 * setLocalizedResources, and updateUIState(false) keeps everything disabled until
	 * setInsertionInfo runs.
	 */
	public ChooseElementPanel(ActionListener listener,
							  ResourcesSource resources) {
		super(new BorderLayout());
		this.resources = resources;

        // The component name carries the localized help ID string.
        setName(getResourceString(HELPID_INSERT_ELEMENTS));

        // the modes, three a row: one row of six is wider than the panel's place in the layouts
		modePanel = new JPanel(new GridLayout(0, 3));
        modePanel.setBorder(new TitledBorder(
							new EtchedBorder(), getResourceString("chooseelement.mode") + " "));

		inRadio = new JRadioButton();
		inRadio.addActionListener(this);
		inRadio.setSelected(true);

		beforeRadio = new JRadioButton();
		beforeRadio.addActionListener(this);

		afterRadio = new JRadioButton();
		afterRadio.addActionListener(this);

		replaceRadio = new JRadioButton();
		replaceRadio.addActionListener(this);

		inlineRadio = new JRadioButton();
		inlineRadio.addActionListener(this);

		convertRadio = new JRadioButton();
		convertRadio.addActionListener(this);

		ButtonGroup bg = new ButtonGroup();
		bg.add(inRadio);
		bg.add(beforeRadio);
		bg.add(afterRadio);
		bg.add(replaceRadio);
		bg.add(inlineRadio);
		bg.add(convertRadio);

		modePanel.add(inRadio);
		modePanel.add(beforeRadio);
		modePanel.add(afterRadio);
		modePanel.add(replaceRadio);
		modePanel.add(inlineRadio);
		modePanel.add(convertRadio);

		add(modePanel, BorderLayout.NORTH);

		positionPanel = new JPanel(new GridLayout(1,1));
        positionPanel.setBorder(new TitledBorder(
										new EtchedBorder(),
										" " + getResourceString("chooseelement.position") + " "));
		positionList = new EntityList();
		positionList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		positionList.addListSelectionListener(this);
		JScrollPane positionSc = new JScrollPane(positionList);
		positionList.setScrollPane(positionSc);
		positionPanel.add(positionSc);

        // the namespaces
		namespacePanel = new JPanel(new GridLayout(1, 1));
        namespacePanel.setBorder(new TitledBorder(
										 new EtchedBorder(),
										 " " + getResourceString("chooseelement.namespace") + " "));
		// A minimum width of zero keeps long namespace URIs from forcing the whole panel wider;
		// only the height is kept from the default.
		namespaceCombo = new JComboBox() {
			public Dimension getMinimumSize() {
				return new Dimension(0, super.getMinimumSize().height);
			}
		};

		// Re-filters the elements for the newly chosen namespace through
		// refreshElementsList(null), which resolves the infos from the selected position or, in
		// inline mode, from inlineInfos.
		namespaceCombo.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					if(fillingNamespaces) {
						return;
					}

					// Skipped when there is neither a selected position nor inline mode, for
					// example in convert mode, where the position list stays empty.
					if(positionList != null &&
					   (positionList.getSelectedValue() != null ||
						inlineRadio.isSelected())) {
						refreshElementsList(null);
					}
				}
			});

		namespacePanel.add(namespaceCombo);

        // the elements
		elementsPanel = new JPanel(new GridLayout(1,1));
        elementsPanel.setBorder(new TitledBorder(
										new EtchedBorder(),
										" " + getResourceString("chooseelement.elements") + " "));
		elementList = new EntityList();
		elementList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		elementList.setTooltipMode(2);
		elementList.addListSelectionListener(this);
		// A double click inserts the clicked element at once, as the insert button would.
		elementList.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent ev) {
					if (ev.getClickCount() > 1) {
						applyIt();
					}
				}
			});
		elementList.setCellRenderer(new OurListRenderer());

		JScrollPane elementSc = new JScrollPane(elementList);
		elementList.setScrollPane(elementSc);
		elementsPanel.add(elementSc);

        JPanel centerPanel = new JPanel(new GridLayout(1,2));
		centerPanel.add(positionPanel);

		JPanel namespaceElementsPanel = new JPanel(new BorderLayout());
		namespaceElementsPanel.add(namespacePanel, BorderLayout.NORTH);
		namespaceElementsPanel.add(elementsPanel, BorderLayout.CENTER);

        centerPanel.add(namespaceElementsPanel);
        add(centerPanel, BorderLayout.CENTER);


		Box box = Box.createHorizontalBox();
		add(box, BorderLayout.SOUTH);

		// add new element declaration button
		addButton = new JButton(new ImageIcon(getClass().getResource("/images/plus.gif")));
		addButton.setMargin(new Insets(0, 0, 0, 0));
		addButton.addActionListener(this);
		addButton.setActionCommand(ADD_ELEMENT_DECL);
		box.add(addButton);

		box.add(Box.createHorizontalGlue());

		insertButton = new JButton();
		insertButton.addActionListener(this);
		insertButton.setActionCommand(INSERT);
		box.add(insertButton);

		// the cancel button only exists when a listener is given
		if(listener != null) {
			cancelButton = new JButton();
			cancelButton.setActionCommand(CLOSE);
			cancelButton.addActionListener(listener);
			box.add(cancelButton);

			// Escape clicks the cancel button, which delivers the CLOSE command to the given
			// listener; it fires only while the panel itself holds the keyboard focus.
			addKeyListener(new KeyAdapter() {
					public void keyPressed(KeyEvent evt) {
						if(evt.getKeyCode() == KeyEvent.VK_ESCAPE) {
							cancelButton.doClick();
						}
					}
				});
		}

		setLocalizedResources();
		updateUIState(false);
    }

	public void focusOnElementsList() {
		elementList.requestFocus();
	}

    /**
     * Returns the panel to its empty, disabled state; defaultGrammar is cleared before
     * updateUIState so the add button is hidden as well.
     */
    public void setNoInsertionInfo() {
		defaultGrammar = null;

		resetInsertionData();
        updateUIState(false);
        elementList.setListData(emptyElements);
        positionList.setListData(emptyElements);
    }

	/**
	 * Rebuilds everything for the pane's current selection. Order matters: defaultGrammar is set
	 * first so updateUIState shows or hides the add button correctly, updateUIState(true) enables
	 * every radio before setEnabledStates narrows them, and resetInsertionData drops the old
	 * caches so refreshLists computes fresh data.
	 */
	public void setInsertionInfo() {
		if(DEBUG) {
			System.err.println("setInsertionInfo");
		}

		if(getXMLEditingPane() == null ||
		   getXMLEditingPane().getXmlModel() == null) {
			if(DEBUG) {
				System.err.println("  no info!");
			}

			setNoInsertionInfo();
			return;
		}

		XMLEditingPane editor = getXMLEditingPane();

        if(editor == null || editor.getXmlModel() == null) {
            return;
        }

		ElementGrammar grammar = editor.getXmlModel().getGrammar();

		// grammar type 0 is the default grammar
		if(grammar.getGrammarType() == ElementGrammar.XMLGRAMMAR_OTHER) {
			// Keeping the grammar as a DefaultGrammar is what makes addElementDecl work; for any
			// other grammar type the field stays null and the add button is hidden.
			defaultGrammar = (DefaultGrammar)grammar;
		} else {
			defaultGrammar = null;
		}

		updateUIState(true);
		resetInsertionData();
        setEnabledStates();
		refreshLists();
    }

	/**
	 * Exactly one selected element wins; with none or several selected, the element at the caret
	 * is used.
	 */
	protected Element2 getCurrentXMLElement() {
		if(getXMLEditingPane() != null) {
			// an element selected as a whole (in the tree) is the current one, else the caret's
			Element2 [] selected = getXMLEditingPane().getSelectedElements();
			return selected.length == 1 ? selected[0] : getXMLEditingPane().getCurrentElement();
		} else {
			return null;
		}
	}

	/**
	 * Picks enabled radios and a selected mode from the editor's selection, in four cases: several
	 * selected elements, one selected element, a text range, or a plain caret.
	 */
	protected void setEnabledStates() {
		if(DEBUG) {
			System.err.println("setEnabledStates");
		}

        XMLEditingPane editor = getXMLEditingPane();
		Element2 [] nodes = editor.getSelectedElements();

		// Disable options according to selection in editor
		int selStart = editor.getSelectionStart();
		int selEnd = editor.getSelectionEnd();
		Element2 selStartElem = editor.getXmlModel().getXMLElementAt(selStart);
		Element2 selEndElem = editor.getXmlModel().getXMLElementAt(selEnd);

		// Example: two sibling elements selected in the tree give length 2, so only convert is
		// offered and chosen.
		if(nodes != null && nodes.length > 1) {
			if(DEBUG) {
				System.err.println("  case 1");
			}

            /*
                If multiple nodes are selected, Convert is the only valid
                choice
            */
            inRadio.setEnabled(false);
            afterRadio.setEnabled(false);
            beforeRadio.setEnabled(false);
            replaceRadio.setEnabled(false);
            inlineRadio.setEnabled(false);
            convertRadio.setEnabled(true);
            convertRadio.setSelected(true);
		} else if(nodes != null && nodes.length == 1) {
			if(DEBUG) {
				System.err.println("  case 2");
			}

            /*
                If an element is selected, we cannot add inline
                or convert it
            */
            inRadio.setEnabled(true);
            afterRadio.setEnabled(true);
            beforeRadio.setEnabled(true);
            replaceRadio.setEnabled(true);
            inlineRadio.setEnabled(false);
            convertRadio.setEnabled(false);

            // inline and convert are unavailable here, fall back to IN
            if(inlineRadio.isSelected() || convertRadio.isSelected()) {
                inRadio.setSelected(true);
            }
		} else if (selStart != selEnd) {
			if(DEBUG) {
				System.err.println("  case 3");
			}

            // In, before, after and replace are unavailable for a text selection
            inRadio.setEnabled(false);
            afterRadio.setEnabled(false);
            beforeRadio.setEnabled(false);
            replaceRadio.setEnabled(false);

            // allow inline if parent of start & end element are the same (a selection in the
            // prolog lies in no element)
            Element2 parentElem = selStartElem == null ? null : selStartElem.getEnclosingElement();
            Element2 selEndParElem = selEndElem == null ? null : selEndElem.getEnclosingElement();

            // Identity comparison of the enclosing elements: when both ends lie in the same
            // parent, or both have none, inline is offered.
            inlineRadio.setEnabled(parentElem == selEndParElem);

            // enable it always apart from cases when selStartElem = selEndElem
            convertRadio.setEnabled(selStartElem != selEndElem);

            // Inline is preferred over convert whenever both are enabled, e.g. a range from one
            // child element into its sibling.
            if(inlineRadio.isEnabled()) {
                inlineRadio.setSelected(true);
            } else {
                convertRadio.setSelected(convertRadio.isEnabled());
            }
		} else { // no selection
			if(DEBUG) {
				System.err.println("  case 4");
			}

			// With a plain caret every mode except convert is possible, and inline is preselected.
			inRadio.setEnabled(true);
			afterRadio.setEnabled(true);
			beforeRadio.setEnabled(true);
			replaceRadio.setEnabled(true);
			inlineRadio.setEnabled(true);
            convertRadio.setEnabled(false);
			inlineRadio.setSelected(true);
		}
	}

	/**
	   Fills positions and element lists with info. computed from context
	   infos.
	*/
	protected void refreshLists() {
		// The cache for the selected mode must exist before the lists below read it.
		fillMissingInfos();

        // clear lists
        positionList.clearList();
        elementList.clearList();
        // positionLists is created by resetInsertionData, so it is null only before install,
        // setNoInsertionInfo or setInsertionInfo has run.
        if (positionLists == null) {
            return;
        }
        // doesNamespaceContainElements reads the position list's selection, so the combo only
        // reflects a position once one is selected; selecting the first position below triggers
        // valueChanged, which fills the namespaces again for it.
        fillNamespaces();

		// Positional modes only fill the position list; inline and convert have no positions and
		// show their elements straight away.
		if(inRadio.isSelected()) {
			fillPositionsList(positionLists[IN_INDEX], positionList);
		} else if(beforeRadio.isSelected()) {
			fillPositionsList(positionLists[BEFORE_INDEX], positionList);
		} else if(afterRadio.isSelected()) {
			fillPositionsList(positionLists[AFTER_INDEX], positionList);
		} else if(replaceRadio.isSelected()) {
			fillPositionsList(positionLists[REPLACE_INDEX], positionList);
        } else if(inlineRadio.isSelected()) {
		    refreshElementsList(inlineInfos);
		} else if (convertRadio.isSelected()) {
		    refreshElementsList(convertInfos);
		}

		// Selecting the first group fires valueChanged, which fills the namespaces and the
		// elements for it.
		if(positionList.getModel().getSize() > 0) {
            positionList.setSelectedIndex(0);
        }
	}

	/**
	 * Lists only the grammar namespaces for which the selected position offers elements, each
	 * labelled with the prefix bound at the current element. The first is preselected, and the
	 * combo is enabled only when there are at least two to choose from.
	 */
	private void fillNamespaces() {
		fillingNamespaces = true;

		// Every namespace URI for which the selected position offers elements, in the grammar's
		// order.
		Vector activeNamespaceUris = new Vector();
		int defaultNamespaceIndex = 0;

		if (getXMLEditingPane().getXmlModel() == null) {
			return;
		}

        Enumeration namespaces = getXMLEditingPane().getXmlModel().getGrammar().
			getNamespaces();

        while (namespaces.hasMoreElements()) {
            String namespaceUri = (String)namespaces.nextElement();
            if (doesNamespaceContainElements(namespaceUri)) {
                activeNamespaceUris.addElement(namespaceUri);
            }
        }

		Element2 elem = getCurrentXMLElement();

		Object [] namespaceInfos = new Object[activeNamespaceUris.size()];

		// Example: namespace URI u bound to prefix xs at the current element gives the entry "xs
		// (u)".
		for(int i=0; i<activeNamespaceUris.size(); i++) {
			String ns = (String)activeNamespaceUris.elementAt(i);
			String prefix = ElementTags.getPrefix(elem, ns);
			namespaceInfos[i] = new NamespaceInfo(prefix, ns);
		}

		ComboBoxModel model = new DefaultComboBoxModel(namespaceInfos);
		namespaceCombo.setModel(model);

		// With no active namespace the model is empty and nothing is selected, so
		// refreshElementsList later sees a null namespace.
		if(activeNamespaceUris.size() > 0) {
			namespaceCombo.setSelectedIndex(0);
		}

		if(activeNamespaceUris.size() > 1) {
			namespaceCombo.setEnabled(true);
		} else {
			namespaceCombo.setEnabled(false);
		}

		fillingNamespaces = false;
	}

	/**
	 * Combo item pairing a prefix with a namespace URI; the combo shows its toString, and
	 * refreshElementsList reads namespaceUri back from the selected item.
	 */
	static class NamespaceInfo {
		NamespaceInfo(String displayName, String namespaceUri) {
			this.displayName = displayName;
			this.namespaceUri = namespaceUri;
		}

		String displayName;
		String namespaceUri;

		/**
		 * A null or empty prefix shows the bare URI, otherwise "prefix (uri)".
		 */
		public String toString() {
			if(displayName != null && displayName.length() > 0) {
				return displayName + " (" + namespaceUri + ")";
			} else {
				return namespaceUri;
			}
		}
	}

    /**
       Tells whether the given namespace offers elements for the selected
       insertion position.
    */
    protected boolean doesNamespaceContainElements(String namespaceUri) {
		// Scans the selected position's infos, skipping null entries; no selected position gives
		// false for every namespace.
		ElementGroup selectedValue = (ElementGroup)positionList.getSelectedValue();

		if(selectedValue == null) {
			return false;
		}

        ElementInfoList elementInfos = selectedValue.getInfos();

		// A plain info in the namespace is enough; a namespace action in it counts only when the
		// grammar is a schema declaring at least one named element there.
		for(int i=0; i<elementInfos.size(); i++) {
			if(elementInfos.get(i) == null) {
				continue;
			}

			int actionType = elementInfos.get(i).getActionType();
			String namespace = elementInfos.get(i).getNamespace();

			// if for a given insertion position, there are elements from
			// other namespaces, those elements are looked up separately
			if(actionType == InsertInfo.NAMESPACEACTION &&
			   namespaceUri.equals(namespace)) {
				// The same schema lookup that refreshElementsList uses to expand the action, so
				// the combo offers a namespace only if the expansion will yield rows.
				ElementGrammar grammar = getXMLEditingPane().getXmlModel().getGrammar();

				if(grammar.getGrammarType() == ElementGrammar.XMLGRAMMAR_SCHEMA) {
					Vector elementInfos2 = grammar.getElementInfosVector(namespaceUri);

					if(elementInfos2.size() > 0) {
						for(int j=0; j<elementInfos2.size(); j++) {
							GrammarElementInfo e = (GrammarElementInfo)elementInfos2.elementAt(j);

							if(e.getName() != null) {
								return true;
							}
						}
					}
				}
			} else {
				if(namespaceUri.equals(namespace)) {
					return true;
				}
			}
		}

        return false;
    }

    /**
     * Shows the element rows for the given infos, or with null, those of the selected position,
     * else inline or convert infos. The list is edited in place: other namespaces are dropped,
     * namespace actions expanded, the rest filtered and shown. The original entries are then
     * restored, so the cached lists stay intact for the next refresh.
     */
    protected void refreshElementsList(ElementInfoList infos) {
		if(DEBUG_REFRESH) {
			System.err.println("refreshElementsList " + infos);
		}

		// Falls back in order: selected position group, then inlineInfos, then convertInfos; in
		// any other case the element list is simply emptied.
		if(infos == null) {
			ElementGroup selectedValue = (ElementGroup)positionList.getSelectedValue();

			if(selectedValue != null) {
				infos = selectedValue.getInfos();
			} else if (inlineRadio.isSelected()) {
				infos = inlineInfos;
			} else if (convertRadio.isSelected()) {
				infos = convertInfos;
			}
		}

        if (infos == null) {
            elementList.setListData(emptyElements);
            return;
        }

        if(DEBUG_REFRESH) {
            System.err.println("  number of element infos=" + infos.size());

            // print for debugging
            for(int i=0; i<infos.size(); i++) {
                InsertInfo info = infos.get(i);

                if(info == null) {
                    System.err.println(" infos[" + i + "]= null (no info)");
                } else {
                    System.err.print(" infos[" + i + "]=" + info);
                    System.err.println(", " + info.getName() + ", " + info.getLocalName() + ", " + info.getNamespace());
                }
            }
        }

        // keep a copy of the infos, restored at the end
        Vector elements = infos.copyElements();

        // The copy made above is written back at the end through setElements, undoing the removals
        // and additions below.
        if(DEBUG_REFRESH) {
            System.err.println("  number in copy=" + elements.size());
        }

        // Null when the combo has no selection, e.g. when no namespace was active.
        String namespace = null;

		if(namespaceCombo.getSelectedItem() != null) {
			namespace =
				((NamespaceInfo)namespaceCombo.getSelectedItem()).namespaceUri;
		}

        if(DEBUG_REFRESH) {
            System.err.println("  combo namespace=" + namespace);
        }

        // first: remove infos of other namespaces
        for(int i=0; i<infos.size(); i++) {
            // Example: infos a in ns1, b in ns2 and a namespace action for ns2, with ns2 chosen: a
            // is removed here, b stays, and the action is handled in the second pass.
            InsertInfo elem = infos.get(i);

            if(!NamespaceMatcher.matches(elem.getNamespace(), namespace) &&
               elem.getActionType() != InsertInfo.NAMESPACEACTION) {
                if(DEBUG_REFRESH) {
                    System.err.println("    removing info with namespace=" + elem.getNamespace());
                    System.err.println("      " + elem);
                }

                // Stepping i back re-examines the entry that shifted into slot i after the
                // removal.
                infos.remove(i);
                i--;
            }
        }

        // second: expand namespace actions into the grammar's elements
        for(int i=0; i<infos.size(); i++) {
            // The expanded infos are appended at the end and are visited by this loop too, but
            // their type is ACTIONLISTENER, so they are not expanded again.
            if(infos.get(i).getActionType() ==
               InsertInfo.NAMESPACEACTION) {
                Element2 parent = infos.get(i).getElement();
                int index = infos.get(i).getIndex();
                String infoNamespace = infos.get(i).getNamespace();

                // The namespace action itself is always removed, expanded or not; it never appears
                // as a row.
                infos.remove(i);
                i--;

                // Only the action matching the chosen namespace is expanded into the schema's
                // declared elements of that namespace.
                if(NamespaceMatcher.matches(namespace, infoNamespace)) {
                    XmlDocument dt = getXMLEditingPane().getXmlModel();
                    ElementGrammar grammar = dt.getGrammar();

                    if(grammar.getGrammarType() == ElementGrammar.XMLGRAMMAR_SCHEMA) {
                        Vector elementInfos2 = grammar.getElementInfosVector(namespace);

                        if(elementInfos2.size() > 0) {
                            for(int j=0; j<elementInfos2.size(); j++) {
                                GrammarElementInfo e = (GrammarElementInfo)elementInfos2.elementAt(j);

                                InsertInfo info;

                                // Each generated info inserts at the same parent and index as the
                                // namespace action it replaces, so choosing it inserts at the spot
                                // the user picked.
                                info = new InsertInfo(e.getName(), dt.createInsertAction(parent, index, e), InsertInfo.ACTIONLISTENER);

                                info.setSpecialName(ElementTags.getSpecialName(dt.getDocumentInfo(), e.getName()));

                                // Nameless grammar entries are skipped, matching the test in
                                // doesNamespaceContainElements.
                                if(info.getName() != null) {
                                    if(DEBUG_REFRESH) {
                                        System.err.println("    adding " + info.getName());
                                    }

                                    infos.add(info);
                                }
                            }
                        }
                    }
                }
            }
        }

		// Excluded infos drop out here; the others are wrapped with any highlight color.
		Vector finalSet = filter(infos);

        if(DEBUG_REFRESH) {
            System.err.println("finalSet.size()=" + finalSet.size());
        }

		Object [] data = new Object[finalSet.size()];
		finalSet.copyInto(data);

		elementList.setListData(data);

		// Selecting the first row fires valueChanged, which enables the insert button.
		if (data.length > 0) {
            elementList.setSelectedIndex(0);
        }

        // Restores the cached list to its state before the namespace pruning and expansion.
        infos.setElements(elements);
    }

    /**
     * Copies the group vector into the list; null leaves the list as it is, which refreshLists has
     * already cleared.
     */
    protected void fillPositionsList(Vector positions, JList list) {
        if(positions == null) {
            return;
        }

        Object [] data = new Object[positions.size()];

        for(int i=0; i<positions.size(); i++) {
            data[i] = positions.elementAt(i);
        }

        list.setListData(data);
	}

    /**
     * Does nothing without a selected row. Element and comment infos run only when they carry an
     * action listener, entity infos open the entity dialog, and any other type is just logged.
     */
    public void applyIt() {
		if(DEBUG) {
			System.err.println("applyIt " + elementList.getSelectedIndex());
		}

        if ( elementList.getSelectedIndex() >= 0) {
			InsertInfo info = ((ElementInfoContainer)elementList.getSelectedValue()).info;

			if(DEBUG) {
				System.err.println("  info: " + info);
			}

			if(info.getActionType() == InsertInfo.ACTIONLISTENER &&
			   info.getActionListener() != null) {
				applyForElement(info);
			} else if(info.getActionType() == InsertInfo.COMMENTACTION &&
					  info.getActionListener() != null) {
				applyForComment(info);
			} else if(info.getActionType() == InsertInfo.ENTITYACTION) {
				applyForEntity(info);
			} else {
				System.err.println("ChooseElementDialog no action taken type=" + info.getActionType());
			}

			// The listener hears about every attempt on a selected row, whether or not an action
			// was taken.
			if(insertionListener != null) {
				insertionListener.insertionPerformed();
			}
        }
    }

	/**
	 * Runs the insertion for an element info; in inline mode it first retargets the info to the
	 * current selection, and an inline insert at a bare caret then activates the edit helper on
	 * the new element.
	 */
	protected void applyForElement(InsertInfo info) {
		if(DEBUG) {
			System.err.println("applyForElement " + getXMLEditingPane());
		}

        XMLEditingPane editor = getXMLEditingPane();

        // Any pending inline edit is ended before a non-inline insertion changes the document.
        if(!inlineRadio.isSelected() && editor.getEditHelper().isActive()) {
            editor.getEditHelper().deactivate();
        }

		// Captured before the action runs, so it reflects the selection the user made rather than
		// whatever the insertion leaves.
		boolean atCaret = inlineRadio.isSelected() && editor.getSelectionStart() == editor.getSelectionEnd();

		// Example: selection from 40 to 52 calls updateIt with the element at offset 40, start 40
		// and length 12.
		if(inlineRadio.isSelected()) {
			int startOffset = editor.getSelectionStart();
			int endOffset = editor.getSelectionEnd();

			info.updateIt(
				editor.getXmlModel().getXMLElementAt(startOffset),
				startOffset, endOffset - startOffset);
		}

		if(DEBUG) {
			System.err.println("  getActionListener(): " + info.getActionListener());
		}

		// The event's command string is the info's display text.
		ActionEvent ev = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, info.toString());
		info.getActionListener().actionPerformed(ev);

		// An element put inline at the caret is empty: the text typed next goes into it.
		if(atCaret) {
			editor.getEditHelper().activate(info.getPosition(), info.getName());
		}
	}

	/**
	 * Like applyForElement, but with no edit-helper handling before or after.
	 */
	protected void applyForComment(InsertInfo info) {
		XMLEditingPane editor = getXMLEditingPane();

		// Inline comments are retargeted to the current selection exactly as inline elements are.
		if(inlineRadio.isSelected()) {
			int startOffset = editor.getSelectionStart();
			int endOffset   = editor.getSelectionEnd();

			info.updateIt(editor.getXmlModel().getXMLElementAt(startOffset), startOffset, endOffset - startOffset);
		}

		ActionEvent ev = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, info.toString());
		info.getActionListener().actionPerformed(ev);
	}

	/**
	 * Opens InsertEntityDialog for the document's entities, aimed at the info's element, index and
	 * position.
	 */
	protected void applyForEntity(InsertInfo info) {
		InsertEntityDialog d = new InsertEntityDialog(null, true, resources);
		d.install(getXMLEditingPane());

		Element2 e = info.getElement();
		// The entity choices come from the document that owns the target element.
		d.addEntities(e.getOwnerDocument().getEntities());
		d.setInsertIntoElement(e);
		d.setInsertIntoIndex(info.getIndex());
		d.setInsertIntoPosition(info.getPosition());

		d.show();
	}


	/**
	 * Only the reference changes: the new button is not given this panel as listener or the INSERT
	 * command, but it does receive later label, mnemonic and enabled-state updates.
	 */
	public void setInsertButton(JButton button) {
		insertButton = button;
	}

	public JButton getInsertButton() {
		return insertButton;
	}

    /**
     * Handles the mode radios, the insert button and the add button, all of which have this panel
     * as listener.
     */
    public void actionPerformed(ActionEvent ev) {
		// Replace and convert get their own labels; any other event, including insert or add,
		// restores the default label.
		if(insertButton != null) {
			if (ev.getSource() == replaceRadio) {
				insertButton.setText(getResourceString("chooseelement.okbutton.replace"));
			} else if (ev.getSource() == convertRadio) {
                insertButton.setText(getResourceString("chooseelement.okbutton.convert"));
            } else {
				insertButton.setText(getResourceString("chooseelement.okbutton"));
			}
		}

        // Positional modes go through refreshLists, which computes any missing positions for the
        // new mode and refills both lists.
        if(ev.getSource() == inRadio) {
            refreshLists();
        } else if (ev.getSource() == beforeRadio) {
            refreshLists();
        } else if (ev.getSource() == afterRadio) {
            refreshLists();
        } else if (ev.getSource() == replaceRadio) {
            refreshLists();
        } else if (ev.getSource() == inlineRadio) {
            // Inline and convert have no positions: the position list is cleared and the elements
            // are shown directly from the freshly computed infos.
            positionList.clearList();
			fillMissingInfos();
            refreshElementsList(inlineInfos);
        } else if (ev.getSource() == convertRadio) {
            positionList.clearList();
			fillMissingInfos();
            refreshElementsList(convertInfos);
        } else if(ev.getActionCommand() == "insert") {
			applyIt();
		} else if(ev.getActionCommand() == "add") {
			addElementDecl();
		}
    }

	protected String getResourceString(String key) {
		return resources.getResourceAsString(key);
	}

	/**
	 * Declares a new element in the default grammar; it does nothing for other grammars, where the
	 * add button is hidden anyway.
	 */
	protected void addElementDecl() {
		if(defaultGrammar == null) {
			return;
		}

		// Cancel yields null and empty input yields "", and both end the method below.
		String name = JOptionPane.showInputDialog(getResourceString("chooseelement.addelement.name"));

		if(name == null || name.length() <= 0) {
			return;
		}

		// An already-declared name is reported before the name's validity is checked.
		if(defaultGrammar.existsElement(name)) {
			JOptionPane.showMessageDialog(null, getResourceString("chooseelement.addelement.already.declared"), getResourceString("chooseelement.addelement.alert"), JOptionPane.INFORMATION_MESSAGE);
		} else if(!EntityUtils.isValidName(name)) {
			JOptionPane.showMessageDialog(null, getResourceString("chooseelement.addelement.invalid"), getResourceString("chooseelement.addelement.alert"), JOptionPane.INFORMATION_MESSAGE);
		} else {
			// The caches are reset because the new declaration changes the possible insertions,
			// and refreshLists then recomputes them so the element can appear.
			defaultGrammar.addElement(name);
			resetInsertionData();
			refreshLists();
		}
	}

	public void localeChanged(LocaleEvent ev) {
		setLocalizedResources();
	}

	/**
	 * Reloads all labels and titles from resources; it also resets the insert label to the default
	 * one even while replace or convert is selected.
	 */
	public void setLocalizedResources() {
		inRadio.setText(getResourceString("xmldocument.menuin"));
		beforeRadio.setText(getResourceString("xmldocument.menubefore"));
		afterRadio.setText(getResourceString("xmldocument.menuafter"));
		replaceRadio.setText(getResourceString("xmldocument.menureplace"));
		inlineRadio.setText(getResourceString("xmldocument.menuinline"));
		convertRadio.setText(getResourceString("xmldocument.menuconvert"));

		elementsPanel.setBorder(new TitledBorder(
										new EtchedBorder(),
										" " + getResourceString("chooseelement.elements") + " "));
		positionPanel.setBorder(new TitledBorder(
										new EtchedBorder(),
										" " + getResourceString("chooseelement.position") + " "));
        namespacePanel.setBorder(new TitledBorder(
										 new EtchedBorder(),
										 " " + getResourceString("chooseelement.namespace") + " "));
		modePanel.setBorder(new TitledBorder(
										new EtchedBorder(),
										" " + getResourceString("chooseelement.mode") + " "));

		if(insertButton != null) {
			insertButton.setText(getResourceString("chooseelement.okbutton"));

			try {
				// The mnemonic is the label's first character; an empty label throws an exception,
				// which is caught and logged.
				insertButton.setMnemonic(insertButton.getText().charAt(0));
			} catch (Exception e) {
				System.err.println("Exception in ChooseElementFrame.setLocalizedResources " + e);
			}
		}

		if(cancelButton != null) {
			cancelButton.setText(getResourceString("chooseelement.cancelbutton"));

			try {
				cancelButton.setMnemonic(cancelButton.getText().charAt(0));
			} catch (Exception e) {
				// do nothing
			}
		}

		if(addButton != null) {
			addButton.setToolTipText(getResourceString("chooseelement.addelement.togrammar"));
		}
    }

	public void beforeLAFAction() {
	}

	/**
	 * After a look-and-feel switch, the whole component tree is refreshed to use the new UI
	 * delegates.
	 */
	public void afterLAFAction() {
		SwingUtilities.updateComponentTreeUI(this);
	}

	/**
	 * A new position refills the namespaces and elements; a new element row enables the insert
	 * button only while a row is selected.
	 */
	public void valueChanged(ListSelectionEvent ev) {
		if(ev.getSource() == positionList) {
			// An empty position list is ignored, so emptying the list does not trigger a refresh.
			if(positionList.getModel().getSize() > 0) {
				fillNamespaces();
				refreshElementsList(null);
			}
		} else if(ev.getSource() == elementList) {
			if(insertButton != null) {
				insertButton.setEnabled(elementList.getSelectedIndex() >= 0);
			}
		}
	}

	/**
	 * Returns null for a null name or a missing resource: getResource then yields null, the
	 * ImageIcon constructor throws, and the exception is caught and logged.
	 */
	protected ImageIcon loadIcon(String name) {
		if (name != null) {
			try {
				URL url = getClass().getResource(name);
				return new ImageIcon(url);
			} catch (Exception e) {
				System.err.println(name + " not found");
			}
		}

		return null;
	}

	/**
	 * Unlike setNoInsertionInfo it keeps the pane and positionLists, clearing only the lists, the
	 * inline and convert infos and the default grammar.
	 */
	public void clear() {
        // clear inside the panel
        positionList.clearList();
        elementList.clearList();
        inlineInfos = null;
        convertInfos = null;
        defaultGrammar = null;
        updateUIState(false);
	}

    /**
     * Enables or disables every control at once; disabling also empties the namespace combo.
     */
    protected void updateUIState(boolean enabled) {
		modePanel.setEnabled(enabled);
		elementsPanel.setEnabled(enabled);
		positionPanel.setEnabled(enabled);

		inlineRadio.setEnabled(enabled);
		inRadio.setEnabled(enabled);
		beforeRadio.setEnabled(enabled);
		afterRadio.setEnabled(enabled);
		replaceRadio.setEnabled(enabled);
		convertRadio.setEnabled(enabled);
		positionList.setEnabled(enabled);
		elementList.setEnabled(enabled);
		namespaceCombo.setEnabled(enabled);

		if(!enabled) {
			namespaceCombo.removeAllItems();
		}

		// Insert is usable only when the panel is enabled and an element row is selected.
		if(insertButton != null) {
			insertButton.setEnabled(enabled &&
									elementList.getSelectedIndex() >= 0);
		}

		// Visibility follows defaultGrammar, so callers must set that field before calling this.
		if(addButton != null) {
			addButton.setVisible(defaultGrammar != null);
		}
	}

    /**
     * Only stores the pane and shows the empty state; setInsertionInfo must be called afterwards
     * to fill the lists.
     */
    public void install(XMLEditingPane editor) {
		if(DEBUG) {
			System.err.println("ChooseElementPanel.install: " + editor);
		}

        xmlEditingPane = editor;
        setNoInsertionInfo();
    }

    /** Removes the panel from the current XMLEditingPane */
    public void deinstall() {
		if(DEBUG) {
			System.err.println("ChooseElementPanel.deinstall: " + xmlEditingPane);
		}

		xmlEditingPane = null;
		setNoInsertionInfo();
    }

    /**
     * Every computation reads the pane through this getter, and it returns null after deinstall.
     */
    protected XMLEditingPane getXMLEditingPane() {
        return xmlEditingPane;
    }

	/**
	   Fills missing info for the last available selection and the current
	   XMLEditingPane
	*/
	protected void fillMissingInfos() {
		// Computes only the data the selected mode lacks and caches it; the positional branches
		// return after computing one list. Example: with the caret in text inside a paragraph and
		// "in" selected, the positions are computed for the paragraph.
		XMLEditingPane editor = getXMLEditingPane();
        if (editor == null) {
            return;
        }

		XmlDocument textDoc = editor.getXmlModel();

        if(textDoc == null) {
            return;
        }

		// For a caret both values are equal, so selectionLength is 0.
		int startsel = editor.getSelectionStart();
		int endsel = editor.getSelectionEnd();
		int selectionLength = endsel - startsel;

        // Convert infos span the selection: from a text range, from the element at each end; from
        // several selected elements, from the first one's parent and offset to the last one's.
        if(convertRadio.isSelected() && convertInfos == null) {
            if (selectionLength > 0) {
                Element2 selStartElem = textDoc.getXMLElementAt(startsel);
                Element2 selEndElem =
                    textDoc.getXMLElementAt(startsel + selectionLength);
                convertInfos = textDoc.
				getConvertInfos(selStartElem, startsel,
									selEndElem,
									startsel + selectionLength);
            } else {
                // With no text range and at most one selected element, convertInfos stays null and
                // the element list shows nothing.
                Element2 [] selElems = editor.getSelectedElements();
                if (selElems != null && selElems.length > 1) {
                    convertInfos =
					textDoc.getConvertInfos(
								selElems[0].getParentElement(), selElems[0].getOffset(),
								selElems[selElems.length-1].getParentElement(), selElems[selElems.length-1].getOffset());
                }
            }
        }

        // Inline uses only the selection offsets, so it returns before the element-based position
        // lookups.
        if(inlineRadio.isSelected() && inlineInfos == null) {
			inlineInfos = textDoc.getInlineInfos(startsel, selectionLength);
			return;
        }

		// The positional modes all need a current element; without one, nothing more is computed.
		Element2 elem = getCurrentXMLElement();
        if (elem == null) {
            return;
        }

		// A replace position needs a parent, so the document root gets no replace positions.
		Element2 parent = elem.getParentElement();

		if(replaceRadio.isSelected() && positionLists[REPLACE_INDEX] == null
		   && parent != null) {
            // For a text node the parent element is passed; for an element, the element itself.
            if (elem instanceof TextNode) {
		        positionLists[REPLACE_INDEX] =
			        textDoc.getPositionInfos(parent,
							  3);
            } else {
		        positionLists[REPLACE_INDEX] =
			        textDoc.getPositionInfos(elem,
							  3);
            }
		    return;
		}

		// text nodes take their positions from the parent element
        if (elem instanceof TextNode) {
            elem = parent;
        }

		// The mode arguments 0, 1, 2 and 3 passed here and for replace have the same values as
		// IN_INDEX, BEFORE_INDEX, AFTER_INDEX and REPLACE_INDEX.
		if(inRadio.isSelected()) {
			if(positionLists[IN_INDEX] == null) {
				positionLists[IN_INDEX] =
					textDoc.getPositionInfos(elem,
							  0);
				return;
			}
		} else if(beforeRadio.isSelected()) {
			if(positionLists[BEFORE_INDEX] == null) {
				positionLists[BEFORE_INDEX] =
					textDoc.getPositionInfos(elem,
							  1);
				return;
			}
		} else if(afterRadio.isSelected()) {
			if(positionLists[AFTER_INDEX] == null) {
				positionLists[AFTER_INDEX] =
					textDoc.getPositionInfos(elem,
							  2);
				return;
			}
		}
	}

	public String getHelpID() {
		return "";
	}

    /**
        Clears the cached insertion data.
    */
	private void resetInsertionData() {
        // create the position array if needed
        if(positionLists == null) {
            // The four slots are allocated once and then nulled, together with the inline and
            // convert infos, so fillMissingInfos recomputes whatever mode is chosen next.
            positionLists = new Vector[4];
        }

        // and reset
        for(int i=0; i<positionLists.length; i++) {
            positionLists[i] = null;
        }

		inlineInfos = null;
		convertInfos = null;
	}

	/**
	 * One listener at most; setting a new one replaces the previous one.
	 */
	public void setInsertionListener(InsertionListener listener) {
		insertionListener = listener;
	}

	public void setFilter(ElementFilter f) {
		filter = f;
	}

	public ElementFilter getFilter() {
		return filter;
	}

	/**
	 * Returns the pattern of the info list behind the current mode: the selected group's list for
	 * positional modes, the inline or convert list otherwise; null if that data is missing.
	 */
	public String getSelectedPattern() {
		if (inRadio.isSelected() || beforeRadio.isSelected() ||
			afterRadio.isSelected() || replaceRadio.isSelected()) {
			ElementGroup selectedValue = (ElementGroup)positionList.getSelectedValue();

			if(selectedValue != null) {
				ElementInfoList newInfos = selectedValue.getInfos();

				if(newInfos != null) {
					return newInfos.getPattern();
				}
			}
		} else if (inlineRadio.isSelected()) {
			if(inlineInfos != null) {
				return inlineInfos.getPattern();
			}
		} else if (convertRadio.isSelected()) {
            if (convertInfos != null) {
                return convertInfos.getPattern();
            }
        }

		return null;
	}

	/**
	 * Maps the selected radio to its position; NONE only if no radio is selected.
	 */
	public InsertPositioning.Position getPosition() {
		if(inRadio.isSelected()) {
			return InsertPositioning.Position.IN;
		} else if(beforeRadio.isSelected()) {
			return InsertPositioning.Position.BEFORE;
		} else if(afterRadio.isSelected()) {
			return InsertPositioning.Position.AFTER;
		} else if(inlineRadio.isSelected()) {
			return InsertPositioning.Position.INLINE;
		} else if(replaceRadio.isSelected()) {
			return InsertPositioning.Position.REPLACE;
		} else if(convertRadio.isSelected()) {
			return InsertPositioning.Position.CONVERT;
		} else {
			return InsertPositioning.Position.NONE;
		}
	}

	/**
	 * Keeps the input order and drops only the infos that the filters exclude.
	 */
	protected Vector filter(ElementInfoList newInfos) {
		Vector finalSet = new Vector();

		for(int i=0; i<newInfos.size(); i++) {
			ElementInfoContainer filtered = getFiltered(newInfos.get(i));

			if(filtered != null) {
				finalSet.addElement(filtered);
			}
		}

		return finalSet;
	}

	/**
	 * Excluded infos yield null; highlighted ones carry the filter's color, which OurListRenderer
	 * applies as the text color.
	 */
	protected ElementInfoContainer getFiltered(InsertInfo info) {
		FilterResult fr = FilterFactory.evaluate(info, this);

		if(fr.isExcluded()) {
			return null;
		} else if(fr.isHighlighted()) {
			ElementInfoContainer c = new ElementInfoContainer(info);
			c.color = fr.getColor();
			return c;
		} else {
			return new ElementInfoContainer(info);
		}
	}

	/**
	 * Element row: an InsertInfo plus an optional highlight color.
	 */
	public static class ElementInfoContainer
		implements Orderable {

		InsertInfo info;
		Color color;
		ElementInfoContainer(InsertInfo info) {
			this.info = info;
		}

		/**
		 * Orders by display text, but entries whose text starts with '[' sort after all others; a
		 * null info or null argument gives 1.
		 */
		public int compareTo(Orderable toCompare) {
			if(info == null || toCompare == null) {
				return 1;
			}

			// Another container is compared by its info's text, any other Orderable by its own
			// toString.
			String compString = toCompare instanceof ElementInfoContainer ?
				((ElementInfoContainer)toCompare).info.toString() :
				toCompare.toString();

			boolean starts = (compString.length() > 0 && compString.charAt(0) == '[');

			String mineString = info.toString();
			boolean mineStarts = (mineString.length() > 0 && mineString.charAt(0) == '[');

			// Example: "para" against "[comment]" yields -1, so "para" comes first; two plain
			// names compare as strings.
			if(starts == mineStarts) {
				return mineString.compareTo(compString);
			} else if(starts) {
				return -1;
			} else {
				return 1;
			}
		}

		/**
		 * An empty string when there is no info, so the value is never null.
		 */
		public String toString() {
			return info != null ? info.toString() : "";
		}
	}

    /**
     * Draws each row with the info's text, an invalid-element icon when the info reports itself
     * invalid, and the highlight color when one is set.
     */
    class OurListRenderer
		extends DefaultListCellRenderer
        implements ListCellRenderer<Object> {

		ImageIcon invalidIcon;

        /**
         * loadIcon returns null if the image is missing, and invalid rows then simply show no
         * icon.
         */
        public OurListRenderer() {
            invalidIcon = loadIcon("/images/invalid-element.gif");
        }

        public Component getListCellRendererComponent(
												      JList list,
												      Object value, int index, boolean isSelected, boolean cellHasFocus) {
            // The superclass call sets the selection colors first; the icon, the highlight color
            // and the text below are then applied over them.
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

			ElementInfoContainer o = (ElementInfoContainer) value;

			if(o == null) {
				return null;
			}

            // Every valid row clears the icon explicitly, because the single renderer component is
            // reused for all rows.
            if(o.info.getValid()) {
                setIcon(null);
            } else {
                setIcon(invalidIcon);
            }

			// The highlight color replaces the foreground even on a selected row.
			if(o.color != null) {
				setForeground(o.color);
			}

            setText(o.info.toString());
            return this;
        }
    }
}
