/*
 * Worker thread that applies the most recently requested editor mode. requestMode stores the mode,
 * marks it pending and wakes the thread; run waits until a request is pending, then disables the
 * editor, applies the mode and re-enables it. Several requests made before the thread wakes
 * collapse into the last one.
 */
package com.zalbenix.csseditor.utils;

import com.zalbenix.csseditor.CSSEditor;
import com.zalbenix.utils.BaseThread;

/**
* Thread that switches the editor's mode each time it is notified.
*/
public class ModeChangeThread extends BaseThread
{
   CSSEditor editor;
   int mode;
   boolean running = true;
   boolean pending;

   public ModeChangeThread(CSSEditor editor, int mode)
   {
      super("CSSEditor.ChangeMode");
      setPriority(2);

      this.editor = editor;
      this.mode = mode; 
   }

   public void run()
   {
      while (running)
      {
         synchronized(this)
         {
            // Applying the mode happens while holding the lock, so a concurrent requestMode blocks
            // until the editor is re-enabled.
            if (!pending) try{wait();}catch(InterruptedException e){}
            pending = false;

            editor.setEnabled(false);
            editor.setMode(mode);
            editor.setEnabled(true);
         }
      }
	}
   
   public synchronized void requestMode(int mode)
   {
      this.mode = mode;
      pending = true;
      notifyAll();
   }
}
