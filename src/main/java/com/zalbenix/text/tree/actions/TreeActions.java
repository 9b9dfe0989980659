/*
 * Builds one fixed array of eight actions when the class loads, four created here and four fetched
 * from ActionResources by name, and indexes each in a table by its NAME value; getActions returns
 * that array.
 */
package com.zalbenix.text.tree.actions;

import com.zalbenix.text.ActionResources;

import java.util.Hashtable;

import javax.swing.Action;

public class TreeActions {

    private static final Action[] actions = {
            new FoldAction(), new UnfoldAction(), new FoldAllAction(), new UnfoldAllAction(),
            ActionResources.getAction("previousfoldedviewaction"),
                    ActionResources.getAction("nextfoldedviewaction"), ActionResources.getAction("copyselection"),
                    ActionResources.getAction("cutselection")
    };

    // Actions indexed by their name
    private static Hashtable actionMap = new Hashtable();

    static {
        for (int i = 0; i < actions.length; i++) {
            Action action = actions[i];
            Object name = action.getValue(Action.NAME);
            // A repeated name overwrites the earlier entry, and because Hashtable rejects null
            // keys, an action with no NAME value would throw here during class loading.
            actionMap.put(name, action);

        }
    }


    /**
     * The array itself is returned, so a change made by one caller is seen by every later caller.
     */
    public static Action[] getActions() {
        return actions;

    }
}
