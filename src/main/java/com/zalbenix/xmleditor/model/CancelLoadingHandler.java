/*
 * Connects a cancel button to an EventDispatcher. Pressing the button disables it and opens a
 * localized dialog with two options, continue and stop. Choosing the second option calls start()
 * on the dispatcher and then onUpdate(). Any other answer enables the button again. onUpdate,
 * whether the dispatcher or actionPerformed calls it, disables the button and unregisters this
 * listener, so later clicks do nothing.
 */
package com.zalbenix.xmleditor.model;

import com.zalbenix.utils.EventDispatcher;
import com.zalbenix.xmleditor.utils.Messages;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;

public class CancelLoadingHandler implements ActionListener, EventDispatcher.UpdateListener {
	
	EventDispatcher loader;
	JButton cancelButton;
	
	private static final String TOOLTIP_KEY = "cancelloading.tooltip";
	private static final String CONTINUE_KEY = "cancelloading.dialog.continue";
	private static final String STOP_KEY = "cancelloading.dialog.stop";
	private static final String CANCEL_QUESTION_KEY = "cancelloading.dialog.cancelquestion";
	private static final String CANCEL_TITLE_KEY = "cancelloading.dialog.canceltitle";

    /**
     * Either argument may be null, and each half of the wiring is skipped when its argument is
     * missing.
     */
    public CancelLoadingHandler( JButton cancelButton, EventDispatcher loader ) {
    	Messages ms = Messages.getInstance();
    	
    	if( cancelButton != null ) {
    		this.cancelButton = cancelButton;
            cancelButton.addActionListener( this );
            this.cancelButton.setToolTipText( Messages.getString( TOOLTIP_KEY ) );
            this.cancelButton.setEnabled( true );
    	}
    	
    	if( loader != null ) {
            this.loader = loader;
            loader.addUpdateListener( this );
    	}
    }

    /**
     * The button is disabled while the dialog is open so it cannot be pressed twice; events from
     * any other source skip the dialog and drop through to enabling the button.
     */
    public void actionPerformed(ActionEvent evt) {
    	if( cancelButton != null ) 
    		cancelButton.setEnabled( false );
    	
        if( evt.getSource() == cancelButton ) {
            Object[] options = { Messages.getString( CONTINUE_KEY ), Messages.getString( STOP_KEY )};
            int result = JOptionPane.showOptionDialog(
            			null,
            			Messages.getString( CANCEL_QUESTION_KEY ),
            			Messages.getString( CANCEL_TITLE_KEY ),
            			JOptionPane.DEFAULT_OPTION,
            			JOptionPane.QUESTION_MESSAGE,
            			null,
            			options,
            			options[ 0 ] );
            // Index 1 is the second entry of options, the stop label. Closing the dialog returns a
            // negative value and is treated like continuing.
            if( result == 1 && loader != null ) {
                loader.start();
                onUpdate();
                return;
            }
        }
        cancelButton.setEnabled( true );
    }

    public void onUpdate() {
    	if( cancelButton != null ) {
            cancelButton.setEnabled( false );
            cancelButton.removeActionListener( this );
    	}
    }
}
