package com.zalbenix.ui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;

/** The ProgressPanel implements a component with 3 parts:
 *		<OL>
 *		<LI>a content panel
 *		<LI>a status label
 *		<LI>a stop button
 *		</OL>
 *
 */
public class ProgressPanel extends javax.swing.JPanel
{

	protected JLabel detailLabel = new JLabel();
	protected JLabel statusLabel = new JLabel();
	protected JPanel contentPanel = new JPanel();
	protected JPanel animationPanel = new JPanel();
	protected JButton stopButton = new JButton();
	protected static final int BAR_HEIGHT = 25;

	public static final String STOP_ICON = "/images/stop.gif";

	protected int offset;
	public static final int SCROLL_STEP = 5;

	/**
	 * Constructs a progress panel with a stop button.
	 */
	public ProgressPanel()
	{
		this(true);
	}

	/**
	 * Constructs a progress panel with or without a stop button.
	 * @param showStopButton If true, a stop button will be shown.
	 */
	public ProgressPanel(boolean showStopButton)
	{
		super();

		if (showStopButton)
		{
			URL imgURL;
			// Configured only when shown; when not shown the button stays unadded but
			// getStopButton still returns it.
			stopButton.setBorder(new EmptyBorder(2, 13, 2, 13));

			try
			{
				imgURL = getClass().getResource(STOP_ICON);
				stopButton.setIcon(new ImageIcon(imgURL));
			}
			catch (Exception e)
			{
			}

			// Starts disabled; callers enable it while work is running.
			stopButton.setEnabled(false);
		}

		statusLabel.setMinimumSize(new Dimension(150, BAR_HEIGHT));
		// Fixed 150 by BAR_HEIGHT size keeps the status area stable as its text changes.
		statusLabel.setPreferredSize(statusLabel.getMinimumSize());
		statusLabel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		statusLabel.setHorizontalAlignment(SwingConstants.CENTER);

		contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.X_AXIS));
		contentPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));

		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();

		setLayout(gridbag);

		c.gridy = 0;

		c.gridx = 0;
		c.anchor = GridBagConstraints.WEST;

		if (showStopButton)
		{
			c.weightx = 0;
			c.fill = GridBagConstraints.VERTICAL;
			gridbag.setConstraints(stopButton, c);
			add(stopButton);
		}

		c.gridx++;

		c.anchor = GridBagConstraints.CENTER;
		c.weightx = 1;
		c.fill = GridBagConstraints.BOTH;
		// RELATIVE plus REMAINDER on the status label puts the content panel next to last in the
		// row.
		c.gridwidth = GridBagConstraints.RELATIVE;
		gridbag.setConstraints(contentPanel, c);
		add(contentPanel);

		c.gridx++;

		c.anchor = GridBagConstraints.EAST;
		c.weightx = 0;
		c.fill = GridBagConstraints.VERTICAL;
		c.gridwidth = GridBagConstraints.REMAINDER;
		gridbag.setConstraints(statusLabel, c);
		add(statusLabel);

		setBorder(BorderFactory.createEtchedBorder());
	}

	/**
	 * Clears the content area of the progress panel.
	 */
	public void clearContent()
	{
		contentPanel.removeAll();
		contentPanel.revalidate();
		contentPanel.repaint();
	}

	/**
	 * Returns the stop button.
	 * @return The stop button.
	 */
	public javax.swing.JButton getStopButton()
	{
		return stopButton;
	}

	public javax.swing.JComponent getContentPanel()
	{
		return contentPanel;
	}

	/**
	 * Sets the text in the content area of the progress panel.
	 * @param contentText The new content text. If null, the text will be cleared.
	 */
	public void setContentText(String contentText)
	{
		clearContent();
		detailLabel.setText(contentText);
		contentPanel.add(detailLabel);
		// Painted synchronously so the text shows even while the event thread is busy.
		paintImmediately(0, 0, getWidth(), getHeight());
	}

	/**
	 * Sets the status text in the status area of the progress panel. 
	 * @param statusText
	 */
	public void setStatusText(String statusText)
	{
		statusLabel.setText(statusText);
		paintImmediately(0, 0, getWidth(), getHeight());
	}

	/**
	 * Starts the activity indicator.
	 */
	public void startAnimation()
	{
		offset = 0;
		// running is read by the animation thread, which stops at the next 200 ms tick after
		// stopAnimation.
		running = true;

		// Add animation/progress panel.
		bar = new AnimatedBar();
		animationPanel.add(bar, java.awt.BorderLayout.CENTER);
		animationPanel.doLayout();

		// Start animation.
		class AnimationLoop implements Runnable
		{

			private final ProgressPanel owner;

			AnimationLoop(ProgressPanel b)
			{
				owner = b;
			}

			public void run()
			{
				while (owner.running)
				{
					owner.offset += SCROLL_STEP;
					// Wraps offset within the bar width once the bar has a nonzero width.
					int barWidth = owner.bar.getWidth();
					if (barWidth > 0)
						owner.offset %= barWidth;
					owner.bar.repaint();
					try
					{
						Thread.sleep(200);
					}
					catch (InterruptedException ie)
					{
					}
				}

				// When the activity is finished, we
				// must discard the animation panel.
				owner.animationPanel.removeAll();
				owner.animationPanel.repaint();

			}
		} // class AnimationLoop
		  // Create a thread to execute the loop.
		new Thread(new AnimationLoop(this)).start();
	} /* startAnimation */

	/**
	 * Stops the activity indicator.
	 */
	public void stopAnimation()
	{
		// Only clears the flag; the loop ends and removes the bar on its next pass.
		running = false;
	}

	protected volatile boolean running = false;
	protected AnimatedBar bar;

	protected class AnimatedBar extends JComponent
	{

		private final ProgressPanel owner;

		int offset = 0;
		ImageIcon barIcon;
		Image buffer;

		public AnimatedBar()
		{
			super();
			owner = ProgressPanel.this;
			URL imgURL =
				getClass().getResource("/images/ProgressCenter.gif");
			barIcon = new ImageIcon(imgURL);
		}

		/**
		 * Tiles the icon across the requested width; setBounds asks for twice the bar
		 * width so the scroll can shift by up to one width.
		 */
		protected Image createTiledImage(int width)
		{
			System.err.println("createTheImage:" + width);
			Image bufferImage =
				createImage(width, barIcon.getIconHeight());
			Graphics gr = bufferImage.getGraphics();
			for (int x = 0; (x * barIcon.getIconWidth())
				< width; x++)
			{
				gr.drawImage(
					barIcon.getImage(),
					x * barIcon.getIconWidth(),
					0,
					this);
			}
			return bufferImage;
		}

		public Dimension getMinimumSize()
		{
			// Fills its parent, so getParent must not be null when layout asks for sizes.
			return getParent().getSize();
		}

		public Dimension getPreferredSize()
		{
			return getMinimumSize();
		}

		public void paint(Graphics gr)
		{
			int w = getWidth();

			if (buffer != null)
			{
				gr.setClip(0, 0, w, getHeight());
				gr.drawImage(
					buffer,
					(owner.offset - w),
					0,
					this);
			}
		} /* paint() */

		/**
		 * reset the animated bar's content when its bound change; Component's setBounds(Rectangle)
		 * and both setSize methods come here too
		 * @see java.awt.Component#setBounds(int, int, int, int)
		 */
		public void setBounds(int x, int y, int width, int height)
		{
			super.setBounds(x, y, width, height);
			// The tile buffer is rebuilt on every resize to match the new width.
			buffer = createTiledImage(width * 2);
		}

	} // end class AnimatedBar

	protected class ToggleAnimationListener extends MouseAdapter
	{

		private final ProgressPanel owner;

		protected ToggleAnimationListener()
		{
			owner = ProgressPanel.this;
		}

		public void mouseClicked(MouseEvent e)
		{
			// Each click flips the animation between running and stopped.
			if (!owner.running)
				owner.startAnimation();
			else
				owner.stopAnimation();
		}
	}
}
