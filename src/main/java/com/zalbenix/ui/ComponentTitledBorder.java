/*
 * Draws a titled border whose title is a Swing component rather than text, around another border.
 * getBorderInsets reserves room for the component's preferred height at the chosen title position.
 * computeTitleBounds places the component's rectangle inside those insets. paintBorder shifts the
 * wrapped border so its line runs through or past that rectangle, then fills the rectangle with
 * the host's background. All three read the same title-component field, which setTitleComponent
 * can replace.
 */
package com.zalbenix.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/* Titled border that shows a component in place of the title text. */
public class ComponentTitledBorder extends TitledBorder
{

	/**
	 * Component shown as the title; its preferred size drives both the insets and the title
	 * bounds, and null means no title space is reserved.
	 */
	protected JComponent titleComponent;

	public ComponentTitledBorder(
		JComponent component)
	{
		this(null, component, LEFT, TOP);
	}

	public ComponentTitledBorder(Border border)
	{
		this(border, null, LEFT, TOP);
	}

	public ComponentTitledBorder(Border border, JComponent component)
	{
		this(border, component, LEFT, TOP);
	}

	public ComponentTitledBorder(
		Border border,
		JComponent component,
		int title,
		int location)
	{
		// The superclass gets a null title string because no text is ever drawn; justification and
		// position still come from the title and location arguments.
		super(border, null, title, location, null, null);
		titleComponent = component;
		// With no wrapped border given, the field takes the border the superclass reports, so
		// later code has a border to measure and paint.
		if (border == null)
			this.border = super.getBorder();
	}

	public Insets getBorderInsets(Component c, Insets insets)
	{
		Insets borderInsets;
		if (border != null)
			borderInsets = border.getBorderInsets(c);
		else
			borderInsets = new Insets(0, 0, 0, 0);
		// Each side starts at four pixels of padding plus the wrapped border's own inset.
		insets.top = 4 + borderInsets.top;
		insets.right = 4 + borderInsets.right;
		insets.bottom = 4 + borderInsets.bottom;
		insets.left = 4 + borderInsets.left;
		// Without a host component or a title component, only this padding is reserved.
		if (c == null || titleComponent == null)
			return insets;
		int h = 0;
		if (titleComponent != null)
			h = titleComponent.getPreferredSize().height;
		switch (titlePosition)
		{
		case ABOVE_TOP :
			insets.top += h + TEXT_SPACING;
			break;

		case TOP :
		case DEFAULT_POSITION :
			// For TOP the component straddles the border line, so only the part taller than the
			// border's own top inset is added; h = 20 and a top inset of 2 give 4 + 2 + 18 = 24.
			insets.top += Math.max(h, borderInsets.top) - borderInsets.top;
			break;

		case BELOW_TOP :
			insets.top += h + TEXT_SPACING;
			break;

		case ABOVE_BOTTOM :
			insets.bottom += h + TEXT_SPACING;
			break;

		case BOTTOM :
			// Same straddling rule as TOP, applied to the bottom edge.
			insets.bottom += Math.max(h, borderInsets.bottom) - borderInsets.bottom;
			break;

		case BELOW_BOTTOM :
			insets.bottom += h + TEXT_SPACING;
			break;
		}
		return insets;
	}

	public Rectangle computeTitleBounds(Rectangle r, Insets borderInsets)
	{
		Rectangle titleBounds;
		// Without a title component the title bounds are empty.
		Dimension titleDim = titleComponent != null
			? titleComponent.getPreferredSize()
			: new Dimension(0, 0);
		titleBounds = new Rectangle(0, 0, titleDim.width, titleDim.height);
		switch (titlePosition)
		{
		case DEFAULT_POSITION :
		case TOP :
			// Centres the component vertically in the top inset after leaving a TEXT_SPACING gap
			// at each end.
			titleBounds.y = TEXT_SPACING
				+ (borderInsets.top - TEXT_SPACING - TEXT_SPACING - titleDim.height)
					/ 2;
			break;

		case ABOVE_TOP :
			titleBounds.y = TEXT_SPACING;
			break;

		case BELOW_TOP :
			titleBounds.y = (borderInsets.top - titleDim.height) - TEXT_SPACING;
			break;

		case ABOVE_BOTTOM :
			titleBounds.y = (r.height - borderInsets.bottom) + TEXT_SPACING;
			break;

		case BOTTOM :
			titleBounds.y =
				(r.height - borderInsets.bottom)
					+ TEXT_SPACING
					+ (borderInsets.bottom - TEXT_SPACING - TEXT_SPACING - titleDim.height)
						/ 2;
			break;

		case BELOW_BOTTOM :
			titleBounds.y = r.height - titleDim.height - TEXT_SPACING;
			break;
		}
		// Justifications not listed here, such as LEADING or TRAILING, leave x at 0.
		switch (titleJustification)
		{
		case DEFAULT_JUSTIFICATION :
		case LEFT :
			titleBounds.x = TEXT_INSET_H + borderInsets.left;
			break;

		case CENTER :
			titleBounds.x = (r.width - titleBounds.width) / 2;
			break;

		case RIGHT :
			titleBounds.x =
				r.width - borderInsets.right
					- TEXT_INSET_H
					- titleBounds.width;
			break;
		}
		return titleBounds;
	}

	public JComponent getTitleComponent()
	{
		return titleComponent;
	}

	// inherits doc from superclass
	public void paintBorder(
		Component c,
		Graphics g,
		int x,
		int y,
		int width,
		int height)
	{
		// The wrapped border is drawn two pixels inside the painted area on every side, before any
		// shift for the title.
		Rectangle borderRect = new Rectangle(x + 2, y + 2, width - 4, height - 4);
		Insets borderInsets;
		if (border != null)
			borderInsets = border.getBorderInsets(c);
		else
			borderInsets = new Insets(0, 0, 0, 0);
		Rectangle r = new Rectangle(x, y, width, height);
		Insets insets = getBorderInsets(c);
		Rectangle titleRect = computeTitleBounds(r, insets);
		switch (titlePosition)
		{
		default :
			break;

		case DEFAULT_POSITION :
		case TOP :
			// Moves the border's top edge down by half the top inset, less the wrapped border's
			// top inset and 2, so the line passes through the title component instead of above it.
			int offset = insets.top / 2 - borderInsets.top - 2;
			borderRect.y += offset;
			borderRect.height -= offset;
			break;

		case ABOVE_TOP :
			// For ABOVE_TOP the border starts below the title plus a two-pixel gap; BELOW_BOTTOM
			// mirrors this at the bottom.
			offset = titleRect.height + 2;
			borderRect.y += offset;
			borderRect.height -= offset;
			break;

		case BOTTOM :
			offset = insets.bottom / 2 - borderInsets.bottom - 2;
			borderRect.height -= offset;
			break;

		case BELOW_BOTTOM :
			offset = titleRect.height + 2;
			borderRect.height -= offset;
			break;
		}
		border.paintBorder(
			c,
			g,
			borderRect.x,
			borderRect.y,
			borderRect.width,
			borderRect.height);
		Color col = g.getColor();
		g.setColor(c.getBackground());

		// Erases the border line behind the component by filling its rectangle with the host's
		// background; the previous graphics colour is restored afterwards.
		g.fillRect(titleRect.x, titleRect.y, titleRect.width, titleRect.height);
		g.setColor(col);
		// The component itself is not drawn here; repaint only schedules it.
		if (titleComponent != null)
			titleComponent.repaint();
	} // paintBorder()

	public void setTitleComponent(JComponent component)
	{
		titleComponent = component;
	} // setTitleComponent

}
