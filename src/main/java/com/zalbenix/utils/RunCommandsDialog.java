/*
 * Dialog that runs an external command and shows its stdout and stderr in two tabs. runCommand
 * fills the read-only command field, enables Stop, starts a CommandRunner thread and then shows
 * the dialog. CommandRunner and the OutputReader threads it starts write into this dialog's
 * fields: process, the two text areas and the buttons. Close stays disabled until the process ends
 * or Stop destroys it, and then either hides the dialog or exits the JVM, depending on
 * exitOnClose.
 */
package com.zalbenix.utils;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import com.zalbenix.ui.BaseDialog;

/**
   A class that runs a command in a Dialog.  This dialog will show both
   stderr and stdout of the program that it runs in a tabbed pane.  
*/
public class RunCommandsDialog extends BaseDialog
{
   protected JTextArea stdoutArea;
   protected JTextArea stderrArea;
   protected JButton closeButton;
   protected JButton stopButton;
   /**
    * Set by CommandRunner once the command starts; null before then, so stopProcess does nothing
    * if Stop is pressed earlier.
    */
   protected Process process;
   protected JLabel commandLabel;
   protected JTextField commandField;
   protected static Font monospaceFont = new Font( "Monospaced", Font.PLAIN, 10 );
   /**
    * When true, Close ends the whole JVM instead of only hiding the dialog; main sets it for
    * standalone use.
    */
   protected boolean exitOnClose = false;

   public RunCommandsDialog(Frame parent, String title, boolean modal)
   {
	super( parent, title, modal );
	
	getContentPane().setLayout( new BorderLayout() );
	JTabbedPane tabPane = new JTabbedPane();
	getContentPane().add( tabPane, BorderLayout.CENTER );
	JPanel panel;
	JScrollPane scrollPane;

	panel = new JPanel( new BorderLayout() );
	stdoutArea = new JTextArea();
	stdoutArea.setFont( monospaceFont );
	scrollPane = new JScrollPane( stdoutArea );
	stdoutArea.setEditable( false );
	panel.add( scrollPane, BorderLayout.CENTER );
	tabPane.add( "stdout", panel );

	panel = new JPanel( new BorderLayout() );
	stderrArea = new JTextArea();
	stderrArea.setFont( monospaceFont );
	scrollPane = new JScrollPane( stderrArea );
	stderrArea.setEditable( false );
	panel.add( scrollPane, BorderLayout.CENTER );
	tabPane.add( "stderr", panel );

	getContentPane().add( createCommandPanel(), BorderLayout.NORTH );
	getContentPane().add( createButtonPanel(), BorderLayout.SOUTH );

	setSize( 500, 600 );
   }

   public RunCommandsDialog(Frame parent, String title, boolean modal, boolean exitOnClose)
   {
	this( parent, title, modal );
	this.exitOnClose = exitOnClose;
   }

   /**
    * Both buttons start disabled; runCommand enables Stop, and the end of the process or
    * stopProcess swaps it for Close.
    */
   JPanel createButtonPanel()
   {
	JPanel panel = new JPanel();
	panel.setBorder( BorderFactory.createEtchedBorder() );
	
	stopButton = new JButton( "Stop" );
	final class StopListener implements ActionListener {
		private final RunCommandsDialog owner;
		StopListener(RunCommandsDialog owner) {
			this.owner = owner;
		}
		public void actionPerformed( ActionEvent event )
		{
			owner.stopProcess();
		}
	}
	stopButton.addActionListener( new StopListener(this) );
	panel.add( stopButton );

	closeButton = new JButton( "Close" );
	final class CloseListener implements ActionListener {
		private final RunCommandsDialog owner;
		CloseListener(RunCommandsDialog owner) {
			this.owner = owner;
		}
		public void actionPerformed( ActionEvent event )
		{
			if (owner.exitOnClose) {
				System.exit( 0 );
			} 
			else
			{
				owner.setVisible( false );
			}
		}
	}
	closeButton.addActionListener( new CloseListener(this) );
	panel.add( closeButton );

	stopButton.setEnabled( false );
	closeButton.setEnabled( false );

	return panel;
   }

   JPanel createCommandPanel()
   {
	JPanel panel = new JPanel();
	panel.setBorder( BorderFactory.createEtchedBorder() );

	GridBagLayout gbl = new GridBagLayout();
	GridBagConstraints gbc = new GridBagConstraints();
 	
	panel.setLayout( gbl );
	gbc.fill = GridBagConstraints.BOTH;
	gbc.anchor = GridBagConstraints.WEST;
	gbc.gridy = 0;
	gbc.insets = new Insets( 5, 5, 5, 5 );

	gbc.weightx = 0.0;
	commandLabel = new JLabel( "Command" );
	gbl.setConstraints( commandLabel, gbc );
	panel.add( commandLabel );

	gbc.weightx = 1.0;
	commandField = new JTextField();
	commandField.setEditable( false );
	gbl.setConstraints( commandField, gbc );
	
	panel.setBorder( BorderFactory.createEtchedBorder() );
	
	panel.add( commandField );

	return panel;
   }

   protected String getTitleKey()
   {
	return( "" );
   }

   protected DefaultHelpProvider getLocaleManager()
   {
	return null;
   }

    /**
     * Splits on whitespace with no quote handling, so "ls -l /tmp" becomes {"ls", "-l", "/tmp"}.
     * The field text set here is then replaced by the array overload.
     */
    public void runCommand(String command) 
    {
    	commandField.setText( command );
        StringTokenizer st = new StringTokenizer( command );
        String [] commands = new String [ st.countTokens() ];
        int i = 0;
        while ( st.hasMoreTokens() )
        {
            commands[ i++ ] = st.nextToken();
        }
        runCommand( commands );
    }
    
    public void runCommand(String [] commands) 
    {
    	final String [] commands2 = commands;
	stopButton.setEnabled( true );
	closeButton.setEnabled( false );

	// Rebuilds the text shown in the field with a space before every token, e.g. {"ls", "-l"}
	// shows " ls -l".
	String commandStr = "";
	for ( int i=0; i<commands.length; i++ )
        {
	   commandStr += ( " " + commands[ i ] );
        }
	commandField.setText( commandStr );

	// The thread starts before show because a modal dialog's show does not return until the dialog
	// is hidden; the command has to be running by then.
	Thread t = new Thread( new CommandRunner(commands2,this) );
	t.start();

	show();
    }

   protected void refreshText()
   {
   }

   /**
    * Copies one process stream into a text area line by line until the stream ends. CommandRunner
    * starts one for stdout and one for stderr.
    */
   protected class OutputReader extends Thread 
   {
	InputStream stream;
	JTextArea outputArea;

	OutputReader(InputStream stream, JTextArea outputArea)
	{
		this.stream = stream;
		this.outputArea = outputArea;
	}

	public void run()
	{
		BufferedReader stdInput = new BufferedReader( new InputStreamReader( stream ) );
		String inputLine;
		try
		{
			while ( (inputLine = stdInput.readLine()) != null ) 
			{
				// readLine strips line endings, so a newline is added back to keep each output
				// line separate.
				outputArea.append( inputLine + "\n" );
				// Moving the caret to the end keeps the scroll pane showing the newest output.
				outputArea.setCaretPosition( outputArea.getText().length());
			}
			stdInput.close();
		}
		catch ( IOException e )
		{
		}
		catch ( Exception ex )
		{
			System.err.println( "Exception in Reader.run: " + ex );
		}
	}
   }

   /**
    * Destroys the running process and puts the buttons in their finished state. CommandRunner's
    * waitFor then returns and it sets the same button states.
    */
   protected void stopProcess()
   {
	if ( process != null )
	{
		process.destroy();
		stopButton.setEnabled( false );
		closeButton.setEnabled( true );
	}

   }
   
    /**
     * Runs the command-line arguments as one command in a modal dialog that exits the JVM on
     * Close; with no arguments it prints usage and exits with status 1.
     */
    public static void main(java.lang.String[] args)
    {
    	if (args.length < 1)
    	{
    		System.err.println("usage : RunCommandsDialog <commandline>");
    		System.exit(1);
    	}
    	RunCommandsDialog rw = new RunCommandsDialog(null, "RunCommands", true, true);
    	rw.runCommand(args);
    }

}
