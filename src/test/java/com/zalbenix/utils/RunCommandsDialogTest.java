/*
 * Exercises RunCommandsDialog in two ways. One goes through main, started on its own thread
 * because main blocks while the modal dialog shows. The other builds a dialog on the event thread
 * and calls runCommand. Both poll the dialog's package-visible fields until the process has ended
 * and its output has arrived, and the 30 second timeouts bound those loops. The commands run are
 * echo and ls, which must be on the path.
 */
package com.zalbenix.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;

import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Starts RunCommandsDialog the way its command line does, with echo as the command, and reads
 * what the dialog shows.
 */
public class RunCommandsDialogTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Returns the first visible RunCommandsDialog among all windows, or null while main has not
     * shown one yet.
     */
    static RunCommandsDialog findDialog() {
        Window[] windows = Window.getWindows();
        for (int i = 0; i < windows.length; i++)
            if (windows[i] instanceof RunCommandsDialog && windows[i].isVisible())
                return (RunCommandsDialog) windows[i];
        return null;
    }

    @Test(timeout = 30000)
    public void runsTheCommandOfItsCommandLineAndShowsItsOutput() throws Exception {
        // main shows the modal dialog and returns only once it is hidden again.
        Thread program = new Thread(new Runnable() {
            public void run() {
                RunCommandsDialog.main(new String[] {"echo", "hello", "world"});
            }
        });
        program.start();

        RunCommandsDialog dialog = null;
        while ((dialog = findDialog()) == null)
            Thread.sleep(50);
        // Close is enabled once the process has ended; the readers may still be appending.
        while (!dialog.closeButton.isEnabled() || dialog.stdoutArea.getText().length() == 0)
            Thread.sleep(50);

        assertEquals("RunCommands", dialog.getTitle());
        // The command field holds the arguments, each preceded by a blank.
        assertEquals(" echo hello world", dialog.commandField.getText());
        // echo ends its output with a newline.
        assertEquals("hello world\n", dialog.stdoutArea.getText());
        assertEquals("", dialog.stderrArea.getText());
        // Stop is disabled once the process has ended.
        assertTrue(!dialog.stopButton.isEnabled());

        final RunCommandsDialog shown = dialog;
        // Hidden rather than closed: Close ends the whole program, as main asks for.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                shown.setVisible(false);
            }
        });
        // main returns once the dialog is hidden, so the thread should end within the 10 seconds.
        program.join(10000);
        assertTrue(!program.isAlive());
        shown.dispose();
    }

    @Test(timeout = 30000)
    public void showsWhatAFailingCommandWritesToStandardError() throws Exception {
        final File missing = new File(folder.getRoot(), "missing");
        final RunCommandsDialog[] dialog = new RunCommandsDialog[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Made on the event thread with no owner and the title Errors; runCommand is
                // called on that thread too.
                dialog[0] = new RunCommandsDialog(null, "Errors", false);
            }
        });
        assertNotNull(dialog[0]);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                dialog[0].runCommand("ls " + missing.getPath());
            }
        });
        while (!dialog[0].closeButton.isEnabled())
            Thread.sleep(50);
        // Standard error may still be filling after Close is enabled, so the test waits for the
        // message that names the missing path.
        while (dialog[0].stderrArea.getText().indexOf("missing") < 0)
            Thread.sleep(50);
        assertEquals("", dialog[0].stdoutArea.getText());
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                dialog[0].dispose();
            }
        });
    }
}
