package com.zalbenix.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A mouse listener that shows a popup menu on the platform's popup trigger (press on some
 * systems, release on others). A single click of the first button is passed to handleFoldClick,
 * a double click to handleClickAction.
 */
public abstract class PopupMouseAdapter extends MouseAdapter {

    /**
     * Shows the popup menu for the event.
     */
    protected abstract void showPopup(MouseEvent e);

    /**
     * Handles a single click; does nothing by default.
     */
    protected void handleFoldClick(MouseEvent e) {
    }

    /**
     * Handles a double click; does nothing by default.
     */
    protected void handleClickAction(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
        if (e.isPopupTrigger()) {
            showPopup(e);
        }
    }

    public void mouseReleased(MouseEvent e) {
        if (e.isPopupTrigger()) {
            showPopup(e);
        }
    }

    public void mouseClicked(MouseEvent e) {
        if (e.isPopupTrigger() || e.getButton() != MouseEvent.BUTTON1) {
            return;
        }
        if (e.getClickCount() == 1) {
            handleFoldClick(e);
        }
        else if (e.getClickCount() == 2) {
            handleClickAction(e);
        }
    }
}
