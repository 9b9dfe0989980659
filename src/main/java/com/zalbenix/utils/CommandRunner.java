/*
 * Runs the owner dialog's command on a background thread, storing the Process in owner.process so
 * the Stop button can destroy it. Two OutputReader threads empty stdout and stderr into the text
 * areas while this thread waits for exit. Afterwards Stop is disabled and Close enabled, even
 * after an exception.
 */
package com.zalbenix.utils;

import java.io.InputStream;

final class CommandRunner implements Runnable {
		private final RunCommandsDialog owner;
		private final String [] command;
		CommandRunner(String [] command, RunCommandsDialog owner) {
			this.command = command;
			this.owner = owner;
		}
		public void run()
		{
			try
			{
				owner.process = Runtime.getRuntime().exec( command );
				InputStream stdout = owner.process.getInputStream();
				InputStream stderr = owner.process.getErrorStream();
				owner.new OutputReader( stdout, owner.stdoutArea ).start();
				owner.new OutputReader( stderr, owner.stderrArea ).start();
				try
				{
					owner.process.waitFor();
				}
				catch ( InterruptedException e )
				{
					System.err.println( "process was interrupted" );
				}
				if ( owner.process.exitValue() != 0 )
				{
					System.err.println( "Exit value was non-zero! (" + owner.process.exitValue() + ")" );
				}
			} 
			catch( Exception e)
			{
				e.printStackTrace();
			}
			owner.stopButton.setEnabled( false );
			owner.closeButton.setEnabled( true );
		}
	}
