package com.zalbenix.xmleditor.model;

import com.zalbenix.utils.EventDispatcher;
import com.zalbenix.utils.TaskContext;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Reports a load task on the status bar: the component where its progress is shown is emptied
 * when the task is cancelled and when the task reports its end.
 */
public class StatusFeedback implements EventDispatcher.UpdateListener,
    EventDispatcher.StartListener {

  protected JComponent progressHost;
  protected TaskContext context;

  /**
   * @param progressHost the component of the status bar the progress is shown on
   * @param context the task, which this feedback follows from now on
   */
  public StatusFeedback(JComponent progressHost, TaskContext context) {
    this.progressHost = progressHost;
    this.context = context;
    context.addUpdateListener(this);
    context.addStartListener(this);
  }

  /** The task has ended. */
  public void onUpdate() {
    clearProgress();
  }

  /** The task has been cancelled. */
  public void onStart() {
    clearProgress();
  }

  protected void clearProgress() {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        progressHost.removeAll();
        progressHost.revalidate();
        progressHost.repaint();
      }
    });
  }
}
