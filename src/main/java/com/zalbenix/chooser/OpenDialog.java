package com.zalbenix.chooser;

import com.zalbenix.share.utils.ResourcesSource;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;

/**
 * Modal dialog in which the user chooses the files to load, one pane (FileTypeChoice) per file,
 * beside the history of files of the same categories. Clicking an entry of the history puts it
 * into the first pane of its category. Approving checks every pane; the chosen files are then
 * read from the panes.
 */
public class OpenDialog extends JDialog implements ActionListener {

  private static final String OK_KEY = "chooser.ok";
  private static final String CANCEL_KEY = "chooser.cancel";
  private static final String HISTORY_KEY = "chooser.history";

  protected FileTypeChoice[] choices;
  private JButton okButton;
  private JButton cancelButton;
  private JList historyList;
  private boolean approved;

  /**
   * @param owner the owner frame
   * @param history the history shown beside the panes, or null
   * @param title the title of the dialog
   * @param choices the panes of the files to choose
   * @param resources the strings of the dialog
   * @param width the width of the dialog, 0 for its preferred size
   * @param height the height of the dialog, 0 for its preferred size
   * @param focused the index of the pane that gets the focus
   * @param showHistory true to show the history
   */
  public OpenDialog(Frame owner, HistoryManager history, String title,
    FileTypeChoice[] choices, ResourcesSource resources, int width, int height, int focused,
    boolean showHistory) {
    this(owner, history, title, choices, resources, width, height, focused, showHistory,
      OK_KEY);
  }

  /**
   * @param okKey the resource key of the label of the approve button
   */
  protected OpenDialog(Frame owner, HistoryManager history, String title,
    FileTypeChoice[] choices, ResourcesSource resources, int width, int height, int focused,
    boolean showHistory, String okKey) {
    super(owner, title, true);
    this.choices = choices;

    JPanel choicePanel = new JPanel(new GridLayout(choices.length, 1, 8, 8));
    choicePanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
    for (int i = 0; i < choices.length; i++) {
      choicePanel.add(choices[i]);
    }

    JComponent center = choicePanel;
    if (showHistory && history != null) {
      historyList = new JList(historyEntries(history, choices));
      historyList.addMouseListener(new MouseAdapter() {
        public void mouseClicked(MouseEvent event) {
          Object selected = historyList.getSelectedValue();
          if (selected != null) {
            setChosenResource((ChosenResource) selected);
          }
        }
      });
      JScrollPane historyPane = new JScrollPane(historyList);
      historyPane.setBorder(BorderFactory.createTitledBorder(
        resources.getResourceAsString(HISTORY_KEY)));
      historyPane.setMinimumSize(new Dimension(100, 100));
      center = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, choicePanel, historyPane);
    }

    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 12, 8));
    okButton = new JButton(resources.getResourceAsString(okKey));
    okButton.addActionListener(this);
    buttonPanel.add(okButton);
    cancelButton = new JButton(resources.getResourceAsString(CANCEL_KEY));
    cancelButton.addActionListener(this);
    buttonPanel.add(cancelButton);
    getRootPane().setDefaultButton(okButton);
    getRootPane().registerKeyboardAction(this, "cancel",
      KeyStroke.getKeyStroke("ESCAPE"), JComponent.WHEN_IN_FOCUSED_WINDOW);

    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(center, BorderLayout.CENTER);
    getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    final int focusedChoice = focused;
    addWindowListener(new WindowAdapter() {
      public void windowOpened(WindowEvent event) {
        if (focusedChoice >= 0 && focusedChoice < OpenDialog.this.choices.length) {
          OpenDialog.this.choices[focusedChoice].focusField();
        }
      }

      public void windowClosing(WindowEvent event) {
        cancel();
      }
    });

    pack();
    if (width > 0 && height > 0) {
      setSize(width, height);
    }
    setLocationRelativeTo(owner);
  }

  public void actionPerformed(ActionEvent event) {
    if (event.getSource() == okButton) {
      approve();
    } else {
      cancel();
    }
  }

  /**
   * Returns true if the user approved the dialog.
   */
  public boolean isApproved() {
    return approved;
  }

  /**
   * Puts the resource into the first pane of its category, or into the first pane if there is
   * none.
   */
  public void setChosenResource(ChosenResource resource) {
    for (int i = 0; i < choices.length; i++) {
      String category = choices[i].getChoiceCategory();
      if (category != null && category.equals(resource.getCategory())) {
        choices[i].setChosenResource(resource);
        return;
      }
    }
    choices[0].setChosenResource(resource);
  }

  /**
   * Puts the system id into the first pane.
   */
  public void setSystemID(String systemID) {
    choices[0].setIDs(null, systemID, null, null, null);
  }

  /**
   * Closes the dialog as approved when every pane holds a file that can be used.
   */
  protected void approve() {
    for (int i = 0; i < choices.length; i++) {
      if (!choices[i].isAcceptable()) {
        return;
      }
    }
    approved = true;
    setVisible(false);
  }

  protected void cancel() {
    approved = false;
    setVisible(false);
  }

  /**
   * The history entries of the categories of the panes, most recent first.
   */
  private static Vector historyEntries(HistoryManager history, FileTypeChoice[] choices) {
    Vector result = new Vector();
    Vector categories = new Vector();
    for (int i = 0; i < choices.length; i++) {
      String category = choices[i].getChoiceCategory();
      if (!categories.contains(category)) {
        categories.addElement(category);
        Vector entries = history.getEntries(category);
        for (int j = 0; j < entries.size(); j++) {
          result.addElement(entries.elementAt(j));
        }
      }
    }
    return result;
  }
}
