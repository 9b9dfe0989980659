/*
 * Shows the JVM's allocated and used memory in a titled panel whose graph samples the Runtime
 * about once a second. MemoryGraph starts its own thread when it is built. That thread waits until
 * the panel is showing, then rebuilds the off-screen image whenever the size changes and calls
 * repaint(). paint() draws labels, a ten-segment bar, a scrolling grid and a history trace into
 * that image and copies it to the screen. Width, height, the image and the font metrics are
 * therefore written by the thread and read by paint. A mouse click stops or restarts the thread,
 * and a locale change retitles the border.
 */
package com.zalbenix.ui;

import com.zalbenix.utils.LocaleEvent;
import com.zalbenix.utils.LocaleListener;
import com.zalbenix.utils.Messages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class MemoryMonitor
  extends JPanel
  implements LocaleListener
{
  public MemoryGraph graph;
  Messages resources;
  public static final String MEMORYMONITOR_LABELS_ALLOCATED = "memorymonitor.labels.allocated";
  public static final String MEMORYMONITOR_LABELS_USED = "memorymonitor.labels.used";
  public static final String MEMORYMONITOR_LABELS_BORDER = "memorymonitor.labels.border";
  
  public MemoryMonitor(Messages resources)
  {
    this.resources = resources;
    setLayout(new BorderLayout());
    setBorder(new TitledBorder(new EtchedBorder(), resources.getString("memorymonitor.labels.border")));
    graph = new MemoryGraph();
    add(graph);
  }
  
  public class MemoryGraph
    extends JPanel
    implements Runnable
  {
    private final MemoryMonitor owner;
    public Thread thread;
    private int width;
    private int height;
    private BufferedImage buffer;
    private Graphics2D bufferGraphics;
    private Font font;
    private Runtime runtime;
    /**
     * Horizontal offset of the first vertical grid line; it falls by one on each paint, which
     * makes the grid scroll left.
     */
    private int scrollOffset;
    /**
     * Y pixel positions of past samples, filled from index 0 up to sampleIndex.
     */
    private int[] samples;
    private int sampleIndex;
    private int ascent;
    private int descent;
    private float scale;
    private float baseline;
    private Rectangle gridRect;
    private Rectangle2D usedBarRect;
    private Rectangle2D freeBarRect;
    private Line2D gridLine;
    private Color gridColor;
    private Color barColor;
    
    public MemoryGraph()
    {
      owner = MemoryMonitor.this;
      font = new Font("Times New Roman", Font.PLAIN, 11);
      runtime = Runtime.getRuntime();
      
      gridRect = new Rectangle();
      usedBarRect = new Rectangle2D.Float();
      freeBarRect = new Rectangle2D.Float();
      gridLine = new Line2D.Float();
      gridColor = new Color(46, 139, 87);
      barColor = new Color(0, 100, 0);
      
      setBackground(Color.black);
      // a click toggles the sampling thread on and off
      final class ClickToggleListener
        extends MouseAdapter
      {
        private final MemoryGraph owner;
        
        ClickToggleListener(MemoryGraph graph)
        {
          owner = graph;
        }
        
        public void mouseClicked(MouseEvent e)
        {
          if (owner.thread == null) {
            owner.start();
          } else {
            owner.stop();
          }
        }
      }
      addMouseListener(new ClickToggleListener(this));
      

      start();
    }
    
    /**
     * Minimum, preferred and maximum sizes are all 140 by 80, so layouts that honour them keep the
     * graph at that fixed size.
     */
    public Dimension getMaximumSize()
    {
      return getPreferredSize();
    }
    
    public Dimension getMinimumSize()
    {
      return getPreferredSize();
    }
    
    public Dimension getPreferredSize()
    {
      return new Dimension(140, 80);
    }
    
    public void paint(Graphics g)
    {
      int pos;
      int leftMargin;
      int graphTop;
      int graphWidth;
      int graphHeightInt;
      int xStep;
      if (bufferGraphics == null) {
        return;
      }
      bufferGraphics.setBackground(getBackground());
      
      bufferGraphics.clearRect(0, 0, width, height);
      float freeMemory = runtime.freeMemory();
      float totalMemory = runtime.totalMemory();
      
      bufferGraphics.setColor(Color.green);
      // Memory is shown in kilobytes; the float is cast to long before dividing, so the division
      // truncates.
      bufferGraphics.drawString(String.valueOf(String.valueOf((long)totalMemory / 1024))+owner.resources.getString("memorymonitor.labels.allocated"), 4.0F, ascent + 0.5F);
      
      String usedLabel = owner.resources.getString("memorymonitor.labels.used");
      bufferGraphics.drawString(String.valueOf(String.valueOf((long)(totalMemory - freeMemory) / 1024))+usedLabel, 4, height - descent);
      
      // Example: height 80 with ascent 10 and descent 3 gives top 13, a usable height of 80 − 26 −
      // 0.5 = 53.5, and ten segments of 5.35 pixels.
      float top = ascent + descent;
      float h = height - top * 2.0F - 0.5F;
      float barHeight = h / 10.0F;
      float barWidth = 20.0F;
      float barX1 = width - barWidth - 10.0F;
      bufferGraphics.setColor(barColor);
      
      // The dark segment count is the free share truncated to tenths: 30 MB free of 100 MB gives 3
      // dark segments from the top and 7 green ones below.
      int barsUsed = (int)(freeMemory / totalMemory * 10.0F);
      
      for (int i = 0; i < barsUsed; i++) {
        usedBarRect.setRect(5.0, top + i * barHeight, barWidth, barHeight - 1.0F);
        bufferGraphics.fill(usedBarRect);
      }
      bufferGraphics.setColor(Color.green);
      for (int i = barsUsed; i < 10; i++) {
        freeBarRect.setRect(5.0, top + i * barHeight, barWidth, barHeight - 1.0F);
        bufferGraphics.fill(freeBarRect);
      }
      
      bufferGraphics.setColor(gridColor);
      leftMargin = 30;
      graphTop = (int)top;
      graphWidth = width - leftMargin - 5;
      graphHeightInt = (int)h;
      

      gridRect.setRect(leftMargin, graphTop, graphWidth, graphHeightInt);
      bufferGraphics.draw(gridRect);
      
      int hStep = Math.max(1, graphHeightInt / 10);
      for (int i = graphTop; i <= graphHeightInt + graphTop; i += hStep) {
        gridLine.setLine(leftMargin, i, leftMargin + graphWidth, i);
        bufferGraphics.draw(gridLine);
      }
      
      // With a panel width of 140 the graph is 105 pixels wide and lines are 7 apart. The offset
      // runs 7, 6, … 1 and then resets to 7, so the vertical lines creep left one pixel per paint.
      xStep = Math.max(1, graphWidth / 15);
      if (scrollOffset == 0) {
        scrollOffset = xStep;
      }
      for (int i = leftMargin + scrollOffset; i < graphWidth + leftMargin; i += xStep) {
        gridLine.setLine(i, graphTop, i, graphTop + graphHeightInt);
        bufferGraphics.draw(gridLine);
      }
      scrollOffset -= 1;
      
      // The first paint only allocates one slot per graph column and plots nothing.
      if (samples == null) {
        samples = new int[graphWidth];
        sampleIndex = 0;
      } else if (samples.length == graphWidth) {
        bufferGraphics.setColor(Color.yellow);
        // The new point sits between graphTop and the graph bottom in proportion to free memory,
        // so more free memory plots lower.
        samples[sampleIndex] = (int)(graphTop + graphHeightInt * (freeMemory / totalMemory));
        // Sample i is drawn at x = left edge + width − sampleIndex + i, so older samples sit
        // further left and the trace grows from the right; the loop stops before the sample just
        // stored.
        pos = leftMargin + graphWidth - sampleIndex;
        
        for (int i = 0; i < sampleIndex; pos++) {
          if (i != 0) {
            if (samples[i] != samples[(i - 1)]) {
              bufferGraphics.drawLine(pos - 1, samples[(i - 1)], pos, samples[i]);
            } else {
              bufferGraphics.fillRect(pos, samples[i], 1, 1);
            }
          }
          i++;
        }
        // With 105 slots the index climbs to 103; then entries 1 to 102 shift down one place and
        // the index drops to 102. The next paint rewrites slot 102 and the index climbs back,
        // keeping the history near full length.
        if (sampleIndex + 2 == samples.length) {
          for (int i = 1; i < sampleIndex; i++) {
            samples[(i - 1)] = samples[i];
          }
          sampleIndex -= 1;
        } else {
          sampleIndex += 1;
        }
      } else {
        // the graph was resized: keep as many of the old samples as fit
        Object previous = null;
        int[] oldSamples;
        // Example: shrinking from 105 to 60 columns with the index at 103 keeps the last 60
        // samples and sets the index to 58; a shorter history is copied unchanged.
        if (sampleIndex < graphWidth - 1) {
          oldSamples = new int[sampleIndex];
          System.arraycopy(samples, 0, oldSamples, 0, oldSamples.length);
        } else {
          oldSamples = new int[graphWidth];
          System.arraycopy(samples, samples.length - oldSamples.length, oldSamples, 0, oldSamples.length);
          
          sampleIndex = (oldSamples.length - 2);
        }
        samples = new int[graphWidth];
        System.arraycopy(oldSamples, 0, samples, 0, oldSamples.length);
      }
      g.drawImage(buffer, 0, 0, this);
    }
    
    public void run()
    {
      Thread me = Thread.currentThread();
      // Sleeps in half-second steps while this thread is current and the panel is hidden or has
      // zero width.
      while ((thread == me) && ((!isShowing()) || (getSize().width == 0))) {
        try
        {
          Thread.sleep(500L);
        }
        catch (InterruptedException e)
        {
          thread = null;
          return;
        }
      }
      // The sampling loop ends once the panel stops showing; the thread then finishes, and a later
      // click starts a new one.
      while ((thread == me) && (isShowing())) {
        Dimension size = getSize();
        if ((size.width != width) || (size.height != height)) {
          width = size.width;
          height = size.height;
          // A size change replaces the image and its Graphics2D, since paint() clears and fills
          // exactly width by height.
          buffer = ((BufferedImage)createImage(width, height));
          
          bufferGraphics = buffer.createGraphics();
          bufferGraphics.setFont(font);
          
          FontMetrics fm = bufferGraphics.getFontMetrics(font);
          ascent = fm.getAscent();
          descent = fm.getDescent();
        }
        repaint();
        try
        {
          Thread.sleep(999L);
        } catch (InterruptedException e) {
          break;
        }
      }
      // A thread that start() has replaced leaves the field to its successor.
      if (thread == me) {
        thread = null;
      }
    }
    
    /**
     * Each call makes a new thread. An earlier thread quits at its next check, because the field
     * no longer refers to it.
     */
    public void start()
    {
      thread = new Thread(this);
      thread.setPriority(Thread.MAX_PRIORITY);
      thread.setName("MemoryMonitor");
      thread.start();
    }
    
    public synchronized void stop()
    {
      thread = null;
      notify();
    }
  }
  
  public void localeChanged(LocaleEvent event)
  {
    // TitledBorder keeps the string it was given, so a new border is built with the text looked up
    // again.
    setBorder(new TitledBorder(new EtchedBorder(), resources.getString("memorymonitor.labels.border")));
  }
}
