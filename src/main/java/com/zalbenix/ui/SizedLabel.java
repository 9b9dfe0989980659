/*
 * Pins a label to the width and height given to its constructor: each size getter it overrides
 * answers with those numbers, so layouts give it that size whatever its text.
 */
package com.zalbenix.ui;

import java.awt.Dimension;

import javax.swing.JLabel;

// A JLabel that always reports the fixed size it was created with.

public class SizedLabel extends JLabel {
	private int width;
	private int height;
	private Dimension size;

	public SizedLabel(String name, int width, int height) {
		super(name);
		this.width = width;
		this.height = height;
		size = new Dimension(this.width, this.height);
	}

	public int getHeight() {
		return height;
	}

	public Dimension getMaximumSize() {
		return size;
	}

	public Dimension getMinimumSize() {
		return size;
	}

	public Dimension getPreferredSize() {
		return size;
	}

	public Dimension getSize() {
		return size;
	}

	/**
	 * Fills the caller's Dimension instead, e.g. width 80 and height 20 set d to 80 by 20.
	 */
	public Dimension getSize(Dimension d) {
		d.setSize(width, height);
		return d;
	}

	public int getWidth() {
		return width;
	}

	public Dimension minimumSize() {
		return size;
	}
}
