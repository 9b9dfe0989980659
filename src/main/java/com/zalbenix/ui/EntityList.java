package com.zalbenix.ui;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ToolTipManager;

/**
 * A list of names (entities, elements, fonts, ...). It can show the text of an entry as its tool
 * tip, always or only when the entry is wider than the scroll pane the list is shown in.
 */
public class EntityList extends JList {

    /** Tool tip mode: the list's own tool tip. */
    private static final int TOOLTIP_NONE = 0;

    /** Tool tip mode: the text of the entry under the mouse. */
    private static final int TOOLTIP_ALWAYS = 1;

    /** Tool tip mode: the text of the entry under the mouse, when it does not fit in view. */
    private static final int TOOLTIP_TRUNCATED = 2;

    private int tooltipMode = TOOLTIP_NONE;
    private JScrollPane scrollPane;

    /**
     * Creates an empty list.
     */
    public EntityList() {
        super();
    }

    /**
     * Creates a list of the given entries.
     */
    public EntityList(Vector entries) {
        super(entries);
    }

    /**
     * Creates a list over model.
     */
    public EntityList(ListModel model) {
        super(model);
    }

    /**
     * Same as setSelectionMode.
     */
    public void setSelectionType(int type) {
        setSelectionMode(type);
    }

    /**
     * Same as getSelectionMode.
     */
    public int getSelectionType() {
        return getSelectionMode();
    }

    /**
     * Sets which tool tips the entries show: 0 the list's own, 1 the text of the entry under the
     * mouse, 2 that text only when the entry does not fit in view.
     */
    public void setTooltipMode(int mode) {
        tooltipMode = mode;
        if (mode != TOOLTIP_NONE) {
            ToolTipManager.sharedInstance().registerComponent(this);
        }
    }

    /**
     * Sets the scroll pane the list is shown in.
     */
    public void setScrollPane(JScrollPane scrollPane) {
        this.scrollPane = scrollPane;
    }

    /**
     * Removes every entry.
     */
    public void clearList() {
        clearSelection();
        ListModel model = getModel();
        if (model instanceof DefaultListModel) {
            ((DefaultListModel) model).removeAllElements();
        }
        else {
            setListData(new Object[0]);
        }
    }

    public String getToolTipText(MouseEvent event) {
        if (tooltipMode == TOOLTIP_NONE) {
            return super.getToolTipText(event);
        }
        int index = locationToIndex(event.getPoint());
        if (index < 0) {
            return null;
        }
        Object value = getModel().getElementAt(index);
        if (value == null) {
            return null;
        }
        if (tooltipMode == TOOLTIP_TRUNCATED) {
            ListCellRenderer renderer = getCellRenderer();
            int width = renderer.getListCellRendererComponent(this, value, index, false, false)
                .getPreferredSize().width;
            Rectangle visible = (scrollPane != null)
                ? scrollPane.getViewport().getViewRect() : getVisibleRect();
            if (width <= visible.width) {
                return null;
            }
        }
        return value.toString();
    }
}
