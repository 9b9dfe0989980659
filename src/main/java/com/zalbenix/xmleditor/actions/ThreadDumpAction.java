/*
 * Prints the threads of the root thread group to standard output for debugging.
 */
package com.zalbenix.xmleditor.actions;

import com.zalbenix.utils.ThreadGroupDumper;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ThreadDumpAction extends AbstractAction {

    public ThreadDumpAction() {
        super("dumpthreadinfo");
        setEnabled(true);
    }

    public void actionPerformed(ActionEvent e) {


        new ThreadGroupDumper();
        // The dump is a static call, so it does not use the instance created above.
        ThreadGroupDumper.dump(ThreadGroupDumper.getRootThreadGroup(), System.out);

    }


}
