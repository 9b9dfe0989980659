/*
 * Keeps one static, process-wide debug log. An entry (a source string and a sequence number) is
 * registered once, and each message logged against that entry's index is written with the entry's
 * tag to a log file and appended to a shared styled document that a window can show. The static
 * initializer opens the file and writes a header before any method runs. Failures while
 * registering or logging are caught and dropped.
 */
package com.zalbenix.utils.debug;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.swing.text.DefaultStyledDocument;

/*
 * Static debug log. Messages are written to the file "Morphon.log", which
 * starts with the system properties, and optionally echoed to stderr.
 * Each message is tagged with a registered LogEntry (source and number).
 */
public class DebugLog
{
    private static boolean echoToStderr = false;
    private static Vector entries = new Vector();
    private static PrintStream printStream;
    private static DefaultStyledDocument styledDocument;
    private static FileWriter fileWriter;
    private static String lineSeparator = System.getProperty("line.separator", "\n");
    private static String separatorMarker = "<DEBUGSEPARATOR>";

    static
    {
        // Entry 0 is a default with an empty source and number 0. Out-of-range indexes and failed
        // registrations fall back to it.
        entries.addElement(new LogEntry("", 0));
        styledDocument = new DefaultStyledDocument();

        try
        {
            // The relative path resolves against the working directory, and any earlier contents
            // of the file are replaced. If opening fails, the writer stays null and messages go
            // only to the document.
            fileWriter = new FileWriter(new File("Morphon.log"));
            fileWriter.write(
                "#\n#Log started on "
                    + new Date()
                    + "\n#\n");

            Properties p = System.getProperties();
            for (Enumeration names = p.propertyNames();
                 names.hasMoreElements();)
            {
                String name = (String) names.nextElement();
                fileWriter.write(name);
                fileWriter.write("=");
                fileWriter.write(p.getProperty(name));
                fileWriter.write(lineSeparator);
            }
        }
        catch (Throwable Throwable)
        {
        }
    }

    /**
     * @return entry number
     */
    public static int addEntry(String source, int in_seqNr)
    {
        try
        {
            LogEntry entry = new LogEntry(source, in_seqNr);
            // Adding the entry and reading the size under one lock keeps the returned index
            // pointing at this entry when threads register at the same time.
            synchronized (entries)
            {
                entries.addElement(entry);
                return entries.size() - 1;
            }
        }
        catch (Throwable Throwable)
        {
            return 0;
        }
    }

    /**
     * The same as addEntry.
     */
    public static int createEntry(String source, int in_seqNr)
    {
        return addEntry(source, in_seqNr);
    }

    /**
     * The same as logAt.
     */
    public static void log(int index, String txt)
    {
        logAt(index, txt);
    }

    /**
     * The same as logExceptionAt.
     */
    public static void logException(int instanceNr, Throwable t)
    {
        logExceptionAt(instanceNr, t);
    }

    /**
     * Shows the messages logged so far in a window; later messages appear in it as they come.
     */
    public static void showWindow()
    {
        javax.swing.JFrame frame = new javax.swing.JFrame("Debug log");
        javax.swing.JTextPane pane = new javax.swing.JTextPane(styledDocument);
        pane.setEditable(false);
        frame.getContentPane().add(new javax.swing.JScrollPane(pane));
        frame.setSize(600, 400);
        frame.setVisible(true);
    }

    /**
     * Null, empty and separator-only messages are dropped, but only after the optional stderr
     * echo. For example, after addEntry("Parser", 7) returns 1, logAt(1, "ready") writes
     * "[7]Parser>ready" plus a line separator to the file.
     */
    public static void logAt(int index, String txt)
    {
        if (echoToStderr) System.err.println(txt);

        if (txt == null || txt.length() == 0 || txt.equals(lineSeparator))
            return;

        try
        {
            if (index >= entries.size() || index < 0) index = 0;

            LogEntry entry = (LogEntry) entries.elementAt(index);

            if (printStream != null)
            {
                printStream.print("[");
                printStream.print(Integer.toString(entry.sequenceNumber));
                printStream.print("]");
                printStream.print(entry.source);
                printStream.print(" ");

                if (!txt.endsWith(lineSeparator))
                    printStream.println(txt);
                else
                    printStream.print(txt);
            }

            if (fileWriter != null)
            {
                try
                {
                    fileWriter.write("[");
                    fileWriter.write(Integer.toString(entry.sequenceNumber));
                    fileWriter.write("]");
                    fileWriter.write(entry.source);
                    fileWriter.write(">");
                    fileWriter.write(txt);

                    if (!txt.endsWith(lineSeparator))
                        fileWriter.write(lineSeparator);

                    // Flushing after each message keeps the file complete up to the last message.
                    fileWriter.flush();
                }
                catch (Exception ex)
                {
                }
            }

            // showWindow displays this same document, so an open window shows the message too.
            // Lines here always end with "\n" rather than the platform separator.
            styledDocument.insertString(styledDocument.getLength(), "[" + entry.sequenceNumber + "]"
                + entry.source + ">" + txt + (txt.endsWith(lineSeparator) ? "" : "\n"), null);
        }
        catch (Throwable t1)
        {
        }
    }

    public static void logException(Throwable t)
    {
        logExceptionAt(0, t);
    }

    public static void logExceptionAt(int instanceNr, Throwable t)
    {
        try
        {
            // The stack trace is printed into a memory buffer so it can be logged as a second
            // message, after the line with the exception's class and message.
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            PrintStream ps = new PrintStream(bos);

            logAt(
                instanceNr,
                "Exception :"
                    + t.getClass().getName()
                    + " Cause:"
                    + t.getLocalizedMessage());
            t.printStackTrace(ps);
            logAt(
                instanceNr,
                "---------Trace-------+"
                    + lineSeparator
                    + bos.toString());

            ps.close();
            bos.close();
        }
        catch (Throwable t1)
        {
        }
    }

    public static void log(String txt)
    {
        logAt(0, txt);
    }
}
