/*
 * Keeps a per-id registry of Swing dialogs and the actions that open them, so that each action can
 * report whether its dialog is visible. An action and a dialog are joined into a DialogBinding
 * only when both are registered under the same id, in either order, since each register call runs
 * updateState. At most one binding is held per id; old bindings are released before being replaced
 * or dropped.
 */
package com.zalbenix.xmleditor.dialogs;

import com.zalbenix.ui.DialogBinding;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.Action;
import javax.swing.JDialog;

public class DialogRegistry {
    private void trace(String message) {
    }
	protected Hashtable dialogs		= new Hashtable();
	protected Hashtable bindings 	= new Hashtable();
	protected Hashtable actions		= new Hashtable();

	public void finalize() {
		releaseBindings();
		dialogs.clear();
		actions.clear();
	}

	private void releaseBindings() {
		Enumeration enumeration = bindings.elements();

		while( enumeration.hasMoreElements() )
			((DialogBinding) enumeration.nextElement()).release();

		bindings.clear();
	}

	/**
	 * Only the first action registered under an id is kept; later calls with the same id do
	 * nothing.
	 */
	public void registerAction(String id, Action action ) {
		if( !actions.containsKey(id) ) {
			trace("registering ok");
			actions.put(id, action);
			updateState(id);
		}
	}

	/**
	 * Replaces any dialog already stored under this id, and rebinds it if an action exists.
	 */
	public void registerDialog( String id, JDialog dialog ) {
		dialogs.put(id, dialog);
		updateState(id);
	}

	/**
	 * The action stays registered, so a later registerDialog with the same id binds again.
	 */
	public void unregister( String id ) {
		dialogs.remove(id);
		DialogBinding b = (DialogBinding) bindings.remove(id);
		if( b != null ) b.release();
	}

	protected void updateState(String id) {
		if( actions == null || !(actions.get(id) instanceof Action) ) return;

		Action action  = (Action) actions.get(id);
		JDialog dialog	= (JDialog)  dialogs.get(id);

		if( action != null ) {
			if( dialog == null ) {
				action.putValue("dialog_active", Boolean.FALSE);
			}
			else {
				action.putValue("dialog_active", dialog.isVisible()?Boolean.TRUE:Boolean.FALSE);

				DialogBinding	old = (DialogBinding) bindings.get(id);
				// Releasing the previous binding first keeps a single live binding per id.
				if( old != null ) old.release();
				DialogBinding	b = new DialogBinding(action, dialog);
				bindings.put(id, b); 
			}
		}
	}
}
