/*
 * Box view that turns CSS-style attributes into margins, borders and paddings and sums them per
 * side into applyInsets. It paints a background and border images within those boxes. updateStyle
 * picks a loading path from the type given at construction. TYPE_ALL loads full block spacing, the
 * paragraph and float types load a compact form without vertical margins or padding, and
 * TYPE_PLAIN loads only top and bottom borders. When names are shown, painting goes to the
 * superclass paintName instead of border images.
 */
package com.zalbenix.xmleditor.views;

import com.zalbenix.css.CssConstants;
import com.zalbenix.css.WebColors;
import com.zalbenix.xmleditor.model.ModelElement;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;

public class StyledBoxView extends XMLBoxView
{
	protected float topPadding;
	protected float bottomPadding;
	protected float leftPadding;
	protected float rightPadding;

	protected float topMargin;
	protected float bottomMargin;
	protected float leftMargin;
	protected float rightMargin;

	protected float topBorder;
	protected float bottomBorder;
	protected float leftBorder;
	protected float rightBorder;

	/**
	 * Only 0, 1, 4, 5 and 15 select a loading path in updateStyle.
	 */
	private int type;

	private static final int TYPE_PLAIN = 0;
	private static final int TYPE_FLOAT_LEFT = 1;
	private static final int TYPE_FLOAT_RIGHT = 2;
	private static final int TYPE_BLOCK = 4;
	private static final int TYPE_INLINE = 8;

	/**
	 * TYPE_ALL is 1|2|4|8 = 15 and TYPE_PARAGRAPH is 1|4 = 5. TYPE_RIGHT equals TYPE_BLOCK (4),
	 * TYPE_LEFT equals TYPE_FLOAT_LEFT (1), and TYPE_NONE equals TYPE_PLAIN (0).
	 */
	public static final int TYPE_ALL = TYPE_FLOAT_LEFT
			| TYPE_FLOAT_RIGHT
			| TYPE_BLOCK
			| TYPE_INLINE;
	public static final int TYPE_PARAGRAPH = TYPE_FLOAT_LEFT | TYPE_BLOCK;
	public static final int TYPE_RIGHT = TYPE_BLOCK;
	public static final int TYPE_LEFT = TYPE_FLOAT_LEFT;
	public static final int TYPE_NONE = TYPE_PLAIN;

	public StyledBoxView( Element elem, int axis, int type)
	{
		super( elem, axis);

		this.type = type;
	}

	public String debugPrint()
	{
		return getClass().getName()
				+ "["
				+ " type:"
				+ type
				+ ", leftMargin:"
				+ leftMargin
				+ ", topMargin: "
				+ topMargin
				+ ", rightMargin: "
				+ rightMargin
				+ ", bottomMargin: "
				+ bottomMargin
				+ ", leftPadding: "
				+ leftPadding
				+ ", topPadding: "
				+ topPadding
				+ ", rightPadding: "
				+ rightPadding
				+ ", bottomPadding: "
				+ bottomPadding
				+ ", leftBorder: "
				+ leftBorder
				+ ", topBorder: "
				+ topBorder
				+ ", rightBorder: "
				+ rightBorder
				+ ", bottomBorder: "
				+ bottomBorder
				+ "] {"
				+ super.debugPrint()
				+ "}";
	}

	/**
	 * An image takes priority over the color. The color fill excludes only the margins, so
	 * a=(0,0,200,100) with margins L10 R10 T5 B5 fills (10,5,180,90). The WebColors.WEB_RED
	 * instance itself is not filled.
	 */
	protected void paintBackground( Graphics g, Rectangle a)
	{
		if( backgroundImage != null)
		{
			ViewBuilder.paintBackgroundImage( g, a, backgroundImage);
		}
		else if( background != null && background != WebColors.WEB_RED)
		{
			g.setColor( background);
			g.fillRect( (int) (a.x + leftMargin), (int) (a.y + topMargin), (int) (a.width
					- leftMargin - rightMargin), (int) (a.height - topMargin - bottomMargin));
		}
	}

	/**
	 * The left image is skipped for float-left and plain types, the right image for TYPE_RIGHT and
	 * plain. Top and bottom are drawn for any type whose style is set and is neither BORDER_NONE
	 * nor BORDER_NO_IMAGE.
	 */
	protected void paintName( Graphics graphics, Rectangle rect)
	{
		if( !isShowNames())
		{
			AttributeSet set = getAttributes();

			// paint left border image
			if( type != TYPE_FLOAT_LEFT && type != TYPE_NONE)
			{
				Object object = set.getAttribute( CssConstants.BORDER_LEFT_STYLE);

				if( object != null && object != CssConstants.BORDER_NONE
						&& object != CssConstants.BORDER_NO_IMAGE)
				{
					ViewBuilder.paintLeftBorder( graphics, rect, set, this);
				}
			}

			// paint right border image
			if( type != TYPE_RIGHT && type != TYPE_NONE)
			{
				Object object = set.getAttribute( CssConstants.BORDER_RIGHT_STYLE);

				if( object != null && object != CssConstants.BORDER_NONE
						&& object != CssConstants.BORDER_NO_IMAGE)
				{
					ViewBuilder.paintRightBorder( graphics, rect, set, this);
				}
			}

			// paint top border image
			Object image = set.getAttribute( CssConstants.BORDER_TOP_STYLE);

			if( image != null && image != CssConstants.BORDER_NONE
					&& image != CssConstants.BORDER_NO_IMAGE)
			{
				ViewBuilder.paintTopBorder( graphics, rect, set, this);
			}

			// paint bottom border image
			Object other = set.getAttribute( CssConstants.BORDER_BOTTOM_STYLE);

			if( other != null && other != CssConstants.BORDER_NONE
					&& other != CssConstants.BORDER_NO_IMAGE)
			{
				ViewBuilder.paintBottomBorder( graphics, rect, set, this);
			}
		}
		else
		{
			super.paintName( graphics, rect);
		}
	}

	/**
	 * loadSpacing sets and collapses the vertical margins before the sums are taken. Each inset is
	 * margin + border + padding truncated to short; top 8 + 3 + 2.5 gives 13.
	 */
	protected void loadBlockAttributes( AttributeSet set)
	{
		loadIndents( set);
		loadSpacing( set);
		loadHorizontalPadding( set);
		loadVerticalPadding( set);
		loadVerticalBorders( set);
		loadHorizontalBorders( set);

		applyInsets(
				(short) (topMargin + topBorder + topPadding),

				(short) (leftMargin + leftBorder + leftPadding),

				(short) (bottomMargin + bottomBorder + bottomPadding),

				(short) (rightMargin + rightBorder + rightPadding));
	}

	/**
	 * Only same-named neighbours collapse: the larger of this margin and the neighbour's space is
	 * halved, so topMargin 10 against a previous spaceBelow of 20 gives 10.
	 */
	protected void collapseSpacing( AttributeSet set)
	{
		ModelElement element = (ModelElement) getElement();

		ModelElement previous = element.getPreviousElement();

		ModelElement next = element.getNextElement();

		if( previous != null)
		{
			if( previous.getName()
					.equals( element.getName()))
			{
				float space = StyleConstants.getSpaceBelow( previous.getAttributes());

				topMargin = Math.max( topMargin, space) / 2;
			}
		}

		if( next != null)
		{
			if( next.getName()
					.equals( element.getName()))
			{
				float space = StyleConstants.getSpaceAbove( next.getAttributes());

				bottomMargin = Math.max( bottomMargin, space) / 2;
			}
		}
	}

	/**
	 * A side's width is 0 when its style is absent or BORDER_NONE. Otherwise it is the width
	 * attribute, falling back to BOXED_FLOAT_THREE. A BORDER_NO_IMAGE style still reserves width
	 * although paintName draws no image for it.
	 */
	protected void loadHorizontalBorders( AttributeSet set)
	{
		// left

		Object num = set.getAttribute( CssConstants.BORDER_LEFT_WIDTH);
		Object left = set.getAttribute( CssConstants.BORDER_LEFT_STYLE);

		if( left == null || left == CssConstants.BORDER_NONE)
		{
			leftBorder = 0;
		}
		else
		{
			leftBorder = (Float) ((num == null) ? CssConstants.BOXED_FLOAT_THREE
					: num);
		}

		// right

		num = set.getAttribute( CssConstants.BORDER_RIGHT_WIDTH);

		Object right = set.getAttribute( CssConstants.BORDER_RIGHT_STYLE);

		if( right == null || right == CssConstants.BORDER_NONE)
		{
			rightBorder = 0;
		}
		else
		{
			rightBorder = (Float) ((num == null) ? CssConstants.BOXED_FLOAT_THREE
					: num);
		}
	}

	protected void loadIndents( AttributeSet set)
	{
		leftMargin = StyleConstants.getLeftIndent( set);
		rightMargin = StyleConstants.getRightIndent( set);
	}

	/**
	 * Both padding attributes must be set as Float values; an absent one throws
	 * NullPointerException when unboxed.
	 */
	protected void loadHorizontalPadding( AttributeSet set)
	{
		leftPadding = ((Float) set.getAttribute( CssConstants.PADDING_LEFT)).floatValue();
		rightPadding = ((Float) set.getAttribute( CssConstants.PADDING_RIGHT)).floatValue();
	}

	/**
	 * Zeroes vertical margins and padding. TYPE_RIGHT also drops the right margin and padding, and
	 * TYPE_FLOAT_LEFT drops the left ones.
	 */
	protected void loadCompactAttributes( AttributeSet set)
	{
		loadIndents( set);
		bottomMargin = topMargin = 0;
		loadHorizontalPadding( set);
		bottomPadding = topPadding = 0;
		loadVerticalBorders( set);
		loadHorizontalBorders( set);

		if( type == TYPE_RIGHT)
		{
			rightMargin = 0;
			rightPadding = 0;
		}
		else if( type == TYPE_FLOAT_LEFT)
		{
			leftMargin = 0;
			leftPadding = 0;
		}

		applyInsets(
				(short) (topMargin + topBorder + topPadding),

				(short) (leftMargin + leftBorder + leftPadding),

				(short) (bottomMargin + bottomBorder + bottomPadding),

				(short) (rightMargin + rightBorder + rightPadding));
	}

	/**
	 * Left and right borders are not reloaded here, so any earlier values still enter the side
	 * insets.
	 */
	protected void loadResetAttributes( AttributeSet set)
	{
		bottomMargin = topMargin = rightMargin = leftMargin = bottomPadding = topPadding = rightPadding = leftPadding = 0;

		loadVerticalBorders( set);

		applyInsets(
				(short) (topMargin + topBorder + topPadding),

				(short) (leftMargin + leftBorder + leftPadding),

				(short) (bottomMargin + bottomBorder + bottomPadding),

				(short) (rightMargin + rightBorder + rightPadding));
	}

	protected void loadVerticalBorders( AttributeSet set)
	{
		// top
		Object border = set.getAttribute( CssConstants.BORDER_TOP_WIDTH);
		Object top = set.getAttribute( CssConstants.BORDER_TOP_STYLE);

		if( top == null || top == CssConstants.BORDER_NONE)
		{
			topBorder = 0;
		}
		else
		{
			topBorder = (Float) ((border == null) ? CssConstants.BOXED_FLOAT_THREE
					: border);
		}

		// bottom
		border = set.getAttribute( CssConstants.BORDER_BOTTOM_WIDTH);

		Object bottom = set.getAttribute( CssConstants.BORDER_BOTTOM_STYLE);

		if( bottom == null || bottom == CssConstants.BORDER_NONE)
		{
			bottomBorder = 0;
		}
		else
		{
			bottomBorder = (Float) ((border == null) ? CssConstants.BOXED_FLOAT_THREE
					: border);
		}
	}

	protected void loadSpacing( AttributeSet set)
	{
		topMargin = StyleConstants.getSpaceAbove( set);
		bottomMargin = StyleConstants.getSpaceBelow( set);

		collapseSpacing( set);
	}

	protected void loadVerticalPadding( AttributeSet set)
	{
		topPadding = ((Float) set.getAttribute( CssConstants.PADDING_TOP)).floatValue();
		bottomPadding = ((Float) set.getAttribute( CssConstants.PADDING_BOTTOM)).floatValue();
	}

	/**
	 * Types outside the five handled values leave the box fields unchanged and apply no insets
	 * here.
	 */
	protected void updateStyle()
	{
		super.updateStyle();

		AttributeSet set = getAttributes();

		switch( type)
		{
		case TYPE_PARAGRAPH:
		case TYPE_FLOAT_LEFT:
		case TYPE_RIGHT:
			loadCompactAttributes( set);
			break;
		case TYPE_ALL:
			loadBlockAttributes( set);
			break;
		case TYPE_PLAIN:
			loadResetAttributes( set);
			break;
		}
	}
}
