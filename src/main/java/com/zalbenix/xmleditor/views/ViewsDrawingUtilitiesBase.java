/*
 * Provides helpers that styled box views call to paint CSS border edges, draw and measure
 * tab-expanded text, tile icons, draw labeled frames, build fonts with cached metrics, and create
 * content views from a CSS content list. paintBorders picks the edges to paint. Each edge method
 * takes a missing color from the foreground, computes its strip from the view's insets, padding
 * and border widths, and draws double borders itself. It passes other styles to paintBorderStyle,
 * which calls a per-style painter that subclasses may override. drawTabbedText and
 * measureTabbedText walk text by the same rules, so measured widths match drawn ones. The
 * font-metrics cache and its counters are per-instance state.
 */
package com.zalbenix.xmleditor.views;

import com.zalbenix.css.CssConstants;
import com.zalbenix.css.CssItem;
import com.zalbenix.utils.PrintableText;
import com.zalbenix.xmleditor.model.XmlModel;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.TabExpander;
import javax.swing.text.View;

/**
 * Several utility methods used by the views.
 */
public class ViewsDrawingUtilitiesBase
{
    /**
     * Maps each font's toString() to its FontMetrics; only getCachedFontMetrics reads or fills it,
     * and nothing here removes entries.
     */
    private Hashtable fontMetricsCache=new Hashtable();    

    /**
    * The width of the stripes in a dashed border
    */    
    public final static int STRIPE_WIDTH=5;
    
    /**
     * Incremented by getCachedFontMetrics: a hit when the key is already cached, a miss when
     * metrics had to be built.
     */
    int cacheHits=0;
    int cacheMisses=0;

	/**
	 * Styles are matched by reference with ==, so borderStyle must be the very CssConstants
	 * object. DOUBLE, null or any other value paints nothing here; the edge methods draw DOUBLE
	 * themselves before reaching this.
	 */
	public void paintBorderStyle(Object borderStyle, 
                                  Graphics g, 
                                  Color borderColor, 
                                  Rectangle rect, 
                                  boolean horizontal) {
		if (borderStyle == CssConstants.SOLID) {
			paintSolid(g, borderColor, rect, horizontal);
		} else if (borderStyle == CssConstants.DASHED) {
			paintDashed(g, borderColor, rect, horizontal);
		} else if (borderStyle == CssConstants.GROOVE) {
			paintGroove(g, borderColor, rect, horizontal);
		} else if (borderStyle == CssConstants.DOTTED) {
			paintDotted(g, borderColor, rect, horizontal);
		}
    }

	/**
	 * Paints the bottom edge, reading BORDER_BOTTOM_COLOR and BORDER_BOTTOM_STYLE despite the
	 * method and local names; paintBorders calls it for the bottom border.
	 */
	public void paintTopBottomBorder(Graphics g, 
									  Rectangle rect, 
									  AttributeSet attrs, 
		                              StyledBoxView vi) {
		// paint bottom border
		Color topBorderColor = (Color)attrs.getAttribute(CssConstants.BORDER_BOTTOM_COLOR);
		// Without an explicit border color, the edge uses the element's foreground color, as every
		// edge method does.
		if (topBorderColor == null) {
			topBorderColor = StyleConstants.getForeground(attrs);
		}
		
		g.setColor(topBorderColor);
		Object topBorderStyle = attrs.getAttribute(CssConstants.BORDER_BOTTOM_STYLE);
		
		// The strip lies just below the bottom padding and spans from the outer edge of the left
		// border to the outer edge of the right border. Example: rect (0,0,100,50), every inset 6,
		// every padding 2, every border 3 gives x = 0+6-2-3 = 1, y = 0+50-6+2 = 46, width =
		// 100-6-6+2+2+3+3 = 98, height 3.
		Rectangle rectangle = 
				new Rectangle((int)(rect.x + vi.getLeftInset() - vi.leftPadding - vi.leftBorderWidth),
					      (int)(rect.y + rect.height - vi.getBottomInset() + vi.bottomPadding),
					      (int)(rect.width - vi.getRightInset() - 
					      vi.getLeftInset() + vi.rightPadding + vi.leftPadding + vi.rightBorderWidth + vi.leftBorderWidth),
					      (int)(vi.bottomBorderWidth));
		// A double border is two one-pixel lines. The outer one runs along the strip's bottom edge
		// at full width. The inner one runs along its top edge, shortened by the left and right
		// border widths.
		if (topBorderStyle == CssConstants.DOUBLE) {
			g.drawLine(rectangle.x, rectangle.y + rectangle.height, rectangle.x + rectangle.width, rectangle.y + rectangle.height);
			rectangle.x += vi.leftBorderWidth;
			rectangle.width -= vi.leftBorderWidth + vi.rightBorderWidth;
			g.drawLine(rectangle.x, rectangle.y, rectangle.x + rectangle.width, rectangle.y);
		} else {
			paintBorderStyle(topBorderStyle, g, topBorderColor, rectangle, true);
		}
	}
    
        

	/**
	 * Draws STRIPE_WIDTH-long stripes across the strip's thickness with equal gaps, then restores
	 * g's color. The loop keeps each stripe inside the strip: horizontally at x=0 with width 23,
	 * stripes start at 0 and 10, and 20 is rejected because 20 < 23-5 fails.
	 */
	public void paintDashed(Graphics g, Color borderColor, Rectangle rect, boolean horizontal) {
		Color saveColor = g.getColor();
		g.setColor(borderColor);
		
		if (horizontal) {
			for (int i = rect.x;
				 i < rect.x + rect.width - STRIPE_WIDTH;
				 i += STRIPE_WIDTH * 2) {
				g.fillRect(i, rect.y, STRIPE_WIDTH, rect.height);	
			}
		} else { // vertical
			for (int i = rect.y;
				 i < rect.y + rect.height - STRIPE_WIDTH;
				 i += STRIPE_WIDTH *  2) {
				g.fillRect(rect.x, i, rect.width, STRIPE_WIDTH);	
			}
		}
		g.setColor(saveColor);
	}

	/**
	 * Dots start two diameters apart and stop while a full dot still fits. Example: height 3 and
	 * width 20 at x=0 paint dots at 0, 6 and 12; 18 is rejected since 18 < 17 fails. g's color is
	 * restored afterward.
	 */
	public void paintDotted(Graphics g, Color borderColor, 
							Rectangle rect, boolean horizontal) {
		Color saveColor = g.getColor();
		g.setColor(borderColor);
		
		if (horizontal) {
			// Each dot's diameter is the border thickness and the gap is the same; a height of 0
			// paints nothing.
			for (int i = rect.x;
				 rect.height > 0 && i < rect.x + rect.width - rect.height;
				 i += rect.height * 2) {
				g.fillOval(i, rect.y, rect.height, rect.height);	
			}
		} else { // vertical
			for (int i = rect.y;
				 rect.width > 0 && i < rect.y + rect.height - rect.width;
				 i += rect.width * 2) {
				g.fillOval(rect.x, i, rect.width, rect.width);	
			}
		}
		g.setColor(saveColor);
	}

	/**
	 * Delegates to Swing's BasicGraphicsUtils.drawGroove, with borderColor as the shadow color and
	 * its darker shade as the highlight color; horizontal does not affect the result.
	 */
	public void paintGroove(Graphics g, Color borderColor, Rectangle rect, boolean horizontal) {
		BasicGraphicsUtils.drawGroove(g, rect.x, rect.y, rect.width, rect.height, borderColor, borderColor.darker());
	}

	/**
	 * Paints the left edge as a vertical strip one left border wide. Its top is the outer edge of
	 * the top border, and its height also covers the top and bottom borders, so it fills both left
	 * corners. With the example rect (0,0,100,50), insets 6, padding 2 and borders 3, it is (1, 1,
	 * 3, 48).
	 */
	public void paintLeftBorder(Graphics g, Rectangle rect, AttributeSet attrs, StyledBoxView vi) {
		// paint left border
		Color leftBorderColor = (Color)attrs.getAttribute(CssConstants.BORDER_LEFT_COLOR);
		if (leftBorderColor == null) {
			leftBorderColor = StyleConstants.getForeground(attrs);
		}
		g.setColor(leftBorderColor);
		Rectangle rectangle = new Rectangle((int)(rect.x + vi.getLeftInset() - vi.leftPadding - vi.leftBorderWidth),
					      (int)(rect.y + vi.getTopInset() - vi.topPadding - vi.topBorderWidth),
					      (int)vi.leftBorderWidth,
					      (int)(rect.height - vi.getTopInset() - vi.getBottomInset() + vi.bottomPadding + vi.topPadding + vi.bottomBorderWidth + vi.topBorderWidth));
						  
		Object leftBorderStyle = attrs.getAttribute(CssConstants.BORDER_LEFT_STYLE);

		// The outer line runs along the strip's left edge over the full height. The inner line
		// sits one border width to the right, shortened by the top and bottom border widths.
		if (leftBorderStyle == CssConstants.DOUBLE) {
			g.drawLine(rectangle.x, rectangle.y, rectangle.x, rectangle.y + rectangle.height);
			rectangle.x += vi.leftBorderWidth;
			rectangle.y += vi.topBorderWidth;
			rectangle.height -= vi.topBorderWidth + vi.bottomBorderWidth;
			g.drawLine(rectangle.x, rectangle.y, rectangle.x, rectangle.y + rectangle.height);
		} else {
			paintBorderStyle(leftBorderStyle, g, leftBorderColor, rectangle, false);
		}
	}

	/**
	 * x is just outside the right padding: with the example values, 0+100-6+2 = 96, so the 3-pixel
	 * strip ends at 99. The vertical extent matches paintLeftBorder.
	 */
	public void paintRightBorder(Graphics g, Rectangle rect, AttributeSet attrs, StyledBoxView vi) {
		// paint right border
		Color rightBorderColor = (Color)attrs.getAttribute(CssConstants.BORDER_RIGHT_COLOR);
		if (rightBorderColor == null) {
			rightBorderColor = StyleConstants.getForeground(attrs);
		}
		
		g.setColor(rightBorderColor);
		Object rightBorderStyle = attrs.getAttribute(CssConstants.BORDER_RIGHT_STYLE);
		
		Rectangle rectangle = new Rectangle((int)(rect.x + rect.width - vi.getRightInset() + vi.rightPadding),
					      (int)(rect.y + vi.getTopInset() - vi.topPadding - vi.topBorderWidth),
					      (int)vi.rightBorderWidth,
					      (int)(rect.height - vi.getTopInset() - vi.getBottomInset() + vi.bottomPadding + vi.topPadding + vi.bottomBorderWidth + vi.topBorderWidth));
						  
		// The outer line runs along the strip's right edge (x + width) and the inner line along
		// its left edge, shortened by the top and bottom border widths.
		if (rightBorderStyle == CssConstants.DOUBLE) {
			g.drawLine(rectangle.x + rectangle.width, rectangle.y, rectangle.x + rectangle.width, rectangle.y + rectangle.height);
			rectangle.y += vi.topBorderWidth;
			rectangle.height -= vi.topBorderWidth + vi.bottomBorderWidth;
			g.drawLine(rectangle.x, rectangle.y, rectangle.x, rectangle.y + rectangle.height);
		} else {
			paintBorderStyle(rightBorderStyle, g, rightBorderColor, rectangle, false);
		}
	}
	/**
	 * Fills with g's current color, which every edge method sets before dispatching; borderColor
	 * and horizontal are not consulted, so a direct caller must set the color first.
	 */
	public void paintSolid(Graphics g, Color borderColor, Rectangle rect, boolean horizontal) {
		g.fillRect(rect.x, rect.y, rect.width, rect.height);	
	}





    /**
     * Draw a potentially tab expanded line of text.
     *
     * @param text - line to draw
     * @param x - starting x position
     * @param y - starting y position
     * @param g - used to render the text
     * @param e - used to expand tabs
     * @param startOffset - starting offset, used for tab expansion
     * @return the x position after the drawn text
     */
    public static final int drawTabbedText(PrintableText text, 
                                            int x, int y, 
                                            Graphics g, 
                                            TabExpander e, 
                                            int startOffset) {
        // Draws runs of ordinary characters between tabs and line breaks, advancing nextX by each
        // run's width. p0..p marks the pending run, and p equals i whenever a character is
        // examined. A tab moves nextX to the expander's next stop, or one space width when e is
        // null. '\n' and '\r' end the run but add no width and never change y. Example with e
        // null, glyphs 7 pixels and a space 4: "ab\tc" from x=10 draws "ab" at 10, moves to 28 and
        // draws "c" there, returning 35.
        FontMetrics metrics = g.getFontMetrics();
        int nextX = x;
        int p0 = 0;
        int p = 0;
        
        for (int i = 0; i < text.getLength(); i++) {
            if (text.charAt(i) == '\t') {

                // Flushes the pending run before the tab, so its width is counted before the tab
                // stop is computed.
                if (p0 < p) {
                    text.drawText(g, p0, p - p0, x, y);
                    nextX += text.stringWidth(metrics, p0, p - p0);
                    p0 = p;
                }
                p++;
                p0 = p;
                if (e != null) {
                    // The tab's position in the text, startOffset + i, is passed along with the
                    // current x.
                    nextX = (int) e.nextTabStop((float) nextX, startOffset + i);
                } else {
                    nextX += metrics.charWidth(' ');
                }
                // Runs after the tab are drawn from the new position, so they do not overlap
                // earlier text.
                x = nextX;
            } else  if (text.charAt(i) == '\n' || text.charAt(i) == '\r') {

                if (p0 < p) {
                    text.drawText(g, p0, p - p0, x, y);
                    nextX += text.stringWidth(metrics, p0, p - p0);
                    p0 = p;
                }
                p++;
                p0 = p;

                x = nextX;
            } else {
                p++;
            }
        }
        // Flushes the final run; the result is an absolute x, whereas measureTabbedText returns a
        // width.
        if (p0 < p) {
            text.drawText(g, p0, p - p0, x, y);
            nextX += text.stringWidth(metrics, p0, p - p0);
        }
        return nextX;
    }

        /**
	 * Paints top border.
	 * @param g the drawing surface
	 * @param rect the view area.
	 */
	public void paintTopBorder(Graphics g, 
									  Rectangle rect, 
									  AttributeSet attrs, 
		                              StyledBoxView vi) {
		// paint top border
		Color topBorderColor = (Color)attrs.getAttribute(CssConstants.BORDER_TOP_COLOR);
		if (topBorderColor == null) {
			topBorderColor = StyleConstants.getForeground(attrs);
		}
		g.setColor(topBorderColor);
		Object topBorderStyle = attrs.getAttribute(CssConstants.BORDER_TOP_STYLE);
            
		// The top strip sits just above the top padding and spans the same width as the bottom
		// strip; with the example values it is (1, 1, 98, 3).
		Rectangle rectangle = 
					new Rectangle((int)(rect.x + vi.getLeftInset() - vi.leftPadding - vi.leftBorderWidth),
					      (int)(rect.y + vi.getTopInset() - vi.topPadding - vi.topBorderWidth),
					      (int)(rect.width - vi.getRightInset() - 
					        vi.getLeftInset() + vi.rightPadding + vi.leftPadding + vi.rightBorderWidth + vi.leftBorderWidth),
					      (int)vi.topBorderWidth);

		// The outer line runs along the strip's top edge at full width. The inner line sits one
		// border width lower, shortened by both side border widths.
		if (topBorderStyle == CssConstants.DOUBLE) {
			g.drawLine(rectangle.x, rectangle.y, rectangle.x + rectangle.width, rectangle.y);
			rectangle.x += vi.leftBorderWidth;
			rectangle.y += vi.topBorderWidth;
			rectangle.width -= vi.leftBorderWidth + vi.rightBorderWidth;
			g.drawLine(rectangle.x, rectangle.y, rectangle.x + rectangle.width, rectangle.y);
		} else {
			paintBorderStyle(topBorderStyle, g, topBorderColor, rectangle, true);
		}

    }

    /**
     * Create the XMLBoxView's content views, preserving space.
     * @param contentSpec is the PCDATA collection of items that comprise the 
     * element's content
     * @param e the tags element from the model
     */
    public View[] createViewsPreserveSpace(AttributeSet contentSpec, 
                                       Element e) {

        return createContentViews(contentSpec, e, true);
    }

    /**
     * Create the XMLBoxView's contentView.
     * @param contentSpec is the PCDATA collection of items that comprise the
     * element's content
     * @param e the tags element from the model
     */
    public View[] createViews(AttributeSet contentSpec,
                              Element e) {
        return createContentViews(contentSpec, e, false);
    }
        
    /**
     * Return the baseline value for the child in the same way as it is defined
     * in TextBoxView.baseline.
     */
    public float getBaseline(View child) {
        // Walks up from child itself through its ancestors to the nearest TextBoxView.BaselineView
        // and returns that view's baseline, or 0 when none is found.
        View v=child;
        while(v!=null && !(v instanceof TextBoxView.BaselineView))
            v=v.getParent();
        if(v!=null){
            return ((TextBoxView.BaselineView)v).getBaseline();
        }
        return 0;
    }

    /**
    * Create a Font object that matches the styleAttrs.
    * @param styleAttrs - style information to construct Font
    * @return the constructed Font object.
    */
    public Font createFont(View v, AttributeSet styleAttrs) {

        // Style bits are ORed, so bold italic text gets Font.BOLD | Font.ITALIC; with neither, the
        // style stays Font.PLAIN (0).
        int fontStyle = 0;
        if (StyleConstants.isBold(styleAttrs)) {
                fontStyle |= Font.BOLD;
        }

        if (StyleConstants.isItalic(styleAttrs)) {
                fontStyle |= Font.ITALIC;
        }
        int fontSize;
        // isDefined looks only at attributes set directly in styleAttrs, not at resolve parents.
        // So an inherited size falls back to CssConstants.DEFAULT_FONT_SIZE, and an inherited
        // family falls back to the model's default font.
        if (styleAttrs.isDefined(StyleConstants.FontSize))
            fontSize= StyleConstants.getFontSize(styleAttrs);
        else
            fontSize=CssConstants.DEFAULT_FONT_SIZE;

        if(styleAttrs.isDefined(StyleConstants.FontFamily))
            return new Font(StyleConstants.getFontFamily(styleAttrs),
                            fontStyle, fontSize);
        else {
            // Only the family name comes from the model's default font; style and size still come
            // from styleAttrs. v's document must be an XmlModel for this cast.
            Font defaultFont=((XmlModel)v.getDocument()).getDefaultFont(v.getAttributes());
            return new Font(defaultFont.getName(),
                            fontStyle,
                            fontSize);
        }

    }


    // get italic offset according to font family
    public float getItalicOffset(Font f) {
        // Null or non-italic fonts get no offset. Italic fonts get a fixed factor per family:
        // "Serif" and "Symbol" have their own values, and every other family gets the last one.
        if((f==null) || !f.isItalic())
            return 0f;
         else {
            if("Serif".equals(f.getFamily()))
                return 0.29166666f;
            else if("Symbol".equals(f.getFamily()))
                    return 0;
            else      // assumed to be "Sans Serif"
                return 0.21212122f;
         }
     }                     


    /**
    * get a cached font metrics that matches the precified Font.
    * If one doesn't exist, build one.
    * @param f -font to lookup/build cache
    * @return the FontMetrics object for font f
    */
    public FontMetrics getCachedFontMetrics(Font f) {
        // Fonts with equal toString() share one cache entry; f must be non-null because its string
        // is the key.
        String key=f.toString();
        FontMetrics fm=(FontMetrics)this.fontMetricsCache.get(key);
        if (fm == null) {
            // On a miss, the metrics are built through the default Toolkit and stored for later
            // calls.
            fm = Toolkit.getDefaultToolkit().getFontMetrics(f);
            this.fontMetricsCache.put(key, fm);
            cacheMisses+=1;

        } else {
            cacheHits+=1;
        }
        return fm;
    }


    /**
    * this routine does the work of createViews and createViewsPreserveSpace
    * @param contentSpec is the PCDATA for element
    * @param e is the model element that  View is build for
    * @param preserveSpace, passed on to the created views
    * @return array of View(s) that comprise the elements formatting items
    */
    public View[] createContentViews(AttributeSet contentSpec, Element e,
                                      boolean preserveSpace) {


        // Starts from the shared empty array, which is returned unchanged when the content
        // attribute is absent or null.
        View[] contentViews = EMPTY_VIEWS;
        if (contentSpec.isDefined(CssConstants.CONTENT)) {
            // The content attribute must be a Vector. Its items become views in list order, so the
            // result follows the CSS content order.
            Vector contents = (Vector)contentSpec.getAttribute(CssConstants.CONTENT);
            if (contents != null) {
                Vector formatters = new Vector(contents.size());
                for (int i = 0; i < contents.size(); i++) {
    
                    Object contentSpecItem = contents.elementAt(i);

                    // Strings are split on escape sequences into one or more TagMarkerViews; an
                    // ImageIcon becomes a single IconView.
                    if (contentSpecItem instanceof String) {
                        addContentSegments( e, preserveSpace, (String)contentSpecItem, formatters);
                    } else if (contentSpecItem instanceof ImageIcon) {
                        formatters.addElement(
                            new IconView(e, 
                                         preserveSpace, 
                                         (ImageIcon)contentSpecItem));
					} else if (contentSpecItem instanceof CssItem) {
						CssItem item = (CssItem)contentSpecItem;
	                    // Only kind 1 is handled: the named attribute of an XmlModel.ElementNode
	                    // is inserted as text. A missing attribute, another element type or any
	                    // other kind adds nothing.
	                    switch (item.getKind()) {
						case 1: // attribute value
							if (e instanceof XmlModel.ElementNode) {
								String attValue = ((XmlModel.ElementNode)e).getAttributeValue(item.getName());
								if (attValue != null) {
			                    	addContentSegments( e, preserveSpace, attValue, formatters);
								}
							}

							break;
		            }
                                        
                    } else {
                        // Unsupported item types are reported on stderr and skipped; the rest of
                        // the list is still processed.
                        System.err.println("WARNING!! content element " 
                            + contentSpecItem + " unsupported: skipping.");
                    }
                }
                // formatters holds only Views, so copyInto can fill a View[] of the same size.
                contentViews = new View[formatters.size()];
                formatters.copyInto((Object[])contentViews);
            }
        }
        return contentViews;
    }


    /**
     * Measures the width of a potentially tab expanded line of text.
     */
    public static final int measureTabbedText(PrintableText text, 
                                               FontMetrics metrics, 
                                               int x, 
                                               TabExpander e, 
                                               int startOffset) {
        // Mirrors drawTabbedText without drawing: same run splitting, tab stops and line-break
        // handling, so the two agree on where text ends.
        int nextX = x;
        int p0 = 0;
        int p = 0;
        for (int i = 0; i < text.getLength(); i++) {
            if (text.charAt(i) == '\t') {
                if (p0 < p) {
                    nextX += text.stringWidth(metrics, p0, p - p0);
                    p0 = p;
                }
                p++;
                p0 = p;
                // Tab stops depend on the absolute x, which is why the real starting x is taken
                // rather than measuring from 0.
                if (e != null) {
                    nextX = (int) e.nextTabStop((float) nextX, startOffset + i);
                } else {
                    nextX += metrics.charWidth(' ');
                }
            } else  if (text.charAt(i) == '\n' || text.charAt(i) == '\r') {
                if (p0 < p) {
                    nextX += text.stringWidth(metrics, p0, p - p0);
                    p0 = p;
                }
                p++;
                p0 = p;
            } else {
                p++;
            }
        }
        if (p0 < p) {
            nextX += text.stringWidth(metrics, p0, p - p0);
        }
        // Subtracting the start turns the end position into a width; in the drawTabbedText
        // example, starting at 10 and ending at 35 gives 25.
        nextX -= x;

        return nextX;
    }

    /**
	 * Fills a rectangular area with an icon
	 * @param g a graphics context
	 * @param rect the area to fill
	 * @param icon the icon to tile
	 */
	public void tileIcon(Graphics g, Rectangle rect, 
						 ImageIcon icon) {
		// Icon width and height must be non-zero, as they divide below, and g must have a clip,
		// since getClipBounds is used without a null check.
		int iconHeight = icon.getIconHeight();
		int iconWidth = icon.getIconWidth();
		
		int topMargin = 0;
		// Skips whole rows above the clip, rounding down to a multiple of the icon height so tiles
		// stay aligned to rect's origin. Example: rect.y 0, clip y 45 and icon height 20 give
		// topMargin 40, so drawing starts at 40.
		if (g.getClipBounds().y > rect.y) {
			topMargin = (g.getClipBounds().y - rect.y)/iconHeight * iconHeight;
		}
		int yStart = rect.y + topMargin;

		int leftMargin = 0;
		if (g.getClipBounds().x > rect.x) {
			leftMargin = (g.getClipBounds().x - rect.x)/iconWidth * iconWidth;
		}
		int xStart = rect.x + leftMargin;

		// Tiling stops at whichever ends first, the clip or rect.
		int yLimit = Math.min(g.getClipBounds().height + g.getClipBounds().y, rect.height + rect.y);
		int xLimit = Math.min(g.getClipBounds().width + g.getClipBounds().x, rect.width + rect.x);
		
		// xNumber counts rows (from the height) and yNumber counts columns (from the width).
		// Continuing the example with yLimit 100, xNumber = ceil(60/20) = 3 rows.
		int xNumber = (int) Math.ceil((float)(yLimit - yStart)/(float) iconHeight);
		int yNumber = (int) Math.ceil((float)(xLimit - xStart)/ (float)iconWidth);
		
		Rectangle saveClip = g.getClipBounds();
	
		// The clip is cut back to rect's bottom and right edges so partial tiles there stay inside
		// rect; the original clip is restored after drawing.
		Rectangle newClip = new Rectangle(saveClip.x, saveClip.y, saveClip.width, saveClip.height);
		if (saveClip.y + saveClip.height > rect.y + rect.height) {
			newClip.height = rect.y + rect.height - saveClip.y;
		}
		if (saveClip.x + saveClip.width > rect.x + rect.width) {
			newClip.width = rect.x + rect.width - saveClip.x;
		}
	
		g.setClip(newClip);
		Image image = icon.getImage();
		// Each outer pass draws one row from xStart across, then moves yStart down one icon
		// height.
		for (int x = 0; x < xNumber; x++) {
			for (int y = 0, currentX = xStart; y < yNumber; y++, currentX += iconWidth) {
				g.drawImage(image, currentX, yStart, null);	
			}
			yStart += iconHeight;
		}
		g.setClip(saveClip);
    }

	/**
	 * Draws a frame with a label in its bottom right corner.
	 */
	public void paintLabeledBox(Graphics g, Rectangle rect, Color color,
								Font font, String label) {
		g.setColor(color);
		// drawRect covers width+1 by height+1 pixels, so subtracting 1 keeps the outline inside
		// rect.
		g.drawRect(rect.x, rect.y, rect.width - 1, rect.height - 1);
		g.setFont(font);
		int labelWidth = g.getFontMetrics().stringWidth(label);
		// The label's right edge sits 3 pixels inside the right side, and its baseline 3 pixels
		// above the bottom.
		g.drawString(label, rect.x + rect.width - 3 - labelWidth, rect.y + rect.height - 3);
	}

	/**
	 * Draws a beveled frame whose bottom edge is interrupted by a label.
	 */
	public void paintBeveledLabeledBox(Graphics g, Rectangle rect, Color color,
									   Font font, String label) {
		int thickness = 0;
		int slant = 0;
		int labelMargin = 4;
		int tailWidth = 20;
		g.setFont(font);
		int labelWidth = g.getFontMetrics().stringWidth(label);
		g.setColor(color);
		// Coordinates are relative to rect from here on; the matching translate at the end keeps
		// later painting on g unshifted.
		g.translate(rect.x, rect.y);
		Rectangle part = new Rectangle(1, 1, rect.width - 2, thickness);
		g.fillRect(part.x, part.y, part.width, part.height);
		part.setBounds(1, 1, thickness, rect.height - 2);
		g.fillRect(part.x, part.y, part.width, part.height);
		part.setBounds(rect.width - 1 - thickness, 1, thickness, rect.height - 2);
		g.fillRect(part.x, part.y, part.width, part.height);
		// the label gap is left of a tail of fixed width
		int labelStart = rect.width - 2 - labelWidth - tailWidth - 2 * labelMargin - 2 * slant;
		part.setBounds(1, rect.height - 1 - thickness, labelStart - 1, thickness);
		g.fillRect(part.x, part.y, part.width, part.height);
		// Example: width 200 and label width 40 give labelStart = 200-2-40-20-8 = 130 and labelEnd
		// = 130+8+40+1 = 179, leaving a 20-pixel tail from 179; the label is drawn at x 134.
		int labelEnd = labelStart + 2 * labelMargin + 2 * slant + labelWidth + 1;
		part.setBounds(labelEnd, rect.height - 1 - thickness, tailWidth, thickness);
		g.fillRect(part.x, part.y, part.width, part.height);
		Polygon leftSlant = new Polygon();
		leftSlant.addPoint(labelStart, rect.height - 1);
		leftSlant.addPoint(labelStart, rect.height - 1 - thickness);
		leftSlant.addPoint(labelStart + slant, rect.height - 1);
		g.fillPolygon(leftSlant);
		Polygon rightSlant = new Polygon();
		rightSlant.addPoint(labelEnd, rect.height - 1);
		rightSlant.addPoint(labelEnd, rect.height - 1 - thickness);
		rightSlant.addPoint(labelEnd - slant, rect.height - 1 - thickness);
		g.fillPolygon(rightSlant);
		// Brighter lines on the top and left and darker ones on the right and bottom form the
		// bevel. The bottom lines stop at labelStart and resume at labelEnd, leaving the gap for
		// the label.
		g.setColor(color.brighter().brighter());
		g.drawLine(0, 0, rect.width - 1, 0);
		g.drawLine(0, 0, 0, rect.height - 1);
		g.drawLine(rect.width - thickness - 2, thickness + 2, rect.width - thickness - 2, rect.height - thickness - 2);
		g.drawLine(1 + thickness, rect.height - thickness - 2, labelStart - 2, rect.height - thickness - 2);
		g.drawLine(labelEnd - slant - 1, rect.height - thickness - 2, rect.width - thickness - 2, rect.height - thickness - 2);
		g.setColor(color.darker().darker());
		g.drawLine(rect.width - 1, 1, rect.width - 1, rect.height - 1);
		g.drawLine(1, rect.height - 1, labelStart + slant - 1, rect.height - 1);
		g.drawLine(labelEnd, rect.height - 1, rect.width - 1, rect.height - 1);
		g.drawLine(thickness + 1, thickness + 1, rect.width - thickness - 2, thickness + 1);
		g.drawLine(thickness + 1, thickness + 1, thickness + 1, rect.height - thickness - 2);
		// The label's baseline is the box's bottom edge, inside the gap.
		g.drawString(label, labelStart + labelMargin + slant, rect.height);
		g.translate(-rect.x, -rect.y);
	}

	/**
	 * Paints each border whose style is set and is neither none nor hidden.
	 */
	public void paintBorders(Graphics g, Rectangle rect, AttributeSet attrs, StyledBoxView vi) {
		// Edges whose style is null, NONE or HIDDEN are skipped. The side strips also span the top
		// and bottom border rows, so left and right, painted last, win at the corners.
		Object topBorderStyle = attrs.getAttribute(CssConstants.BORDER_TOP_STYLE);
		if (topBorderStyle != null && topBorderStyle != CssConstants.NONE && topBorderStyle != CssConstants.HIDDEN) {
			paintTopBorder(g, rect, attrs, vi);
		}
		Object bottomBorderStyle = attrs.getAttribute(CssConstants.BORDER_BOTTOM_STYLE);
		if (bottomBorderStyle != null && bottomBorderStyle != CssConstants.NONE && bottomBorderStyle != CssConstants.HIDDEN) {
			paintTopBottomBorder(g, rect, attrs, vi);
		}
		Object leftBorderStyle = attrs.getAttribute(CssConstants.BORDER_LEFT_STYLE);
		if (leftBorderStyle != null && leftBorderStyle != CssConstants.NONE && leftBorderStyle != CssConstants.HIDDEN) {
			paintLeftBorder(g, rect, attrs, vi);
		}
		Object rightBorderStyle = attrs.getAttribute(CssConstants.BORDER_RIGHT_STYLE);
		if (rightBorderStyle != null && rightBorderStyle != CssConstants.NONE && rightBorderStyle != CssConstants.HIDDEN) {
			paintRightBorder(g, rect, attrs, vi);
		}
	}



	/**
	 * Add content from string to a list of formatters.
	 * <p>The content string may contain escaped "\n" or "\a" sequences;
	 * a TagMarkerView is created for each of them.</p>
	 */
	protected void addContentSegments(Element e, boolean preserveSpace, String contentSpecItem
									 , Vector formatters) {
		// The output is never longer than the input, so a buffer of the input's length suffices;
		// count is the pending text length.
		char[] chars = contentSpecItem.toCharArray();
		char[] tmpBuf = new char[chars.length];
		int count = 0;
		for (int i = 0; i < chars.length; ) {
			// "\n" and "\a" here are a backslash followed by the letter, not control characters.
			// Either one flushes the pending text as a TagMarkerView flagged true, even when that
			// text is empty.
			if (chars[i] == '\\') {
				if (++i < chars.length) {
					if (chars[i] == 'n' || chars[i] == 'a') {
						formatters.addElement(
							new TagMarkerView(e
											 , preserveSpace
											 , new String(tmpBuf, 0, count)
											 , true));
						count = -1; // marker added
					}
					else {
						// Any other escaped character is kept literally without the backslash.
						tmpBuf[count] = chars[i];
					}
				} else {
					count--; // trailing lone backslash adds nothing
				}
			}
			else {
				tmpBuf[count] = chars[i];
			}
			i++;
			// This runs after every step, turning the -1 after a marker into 0 and undoing the
			// decrement for a trailing backslash. Example: a, b, \, n, c, d yields TagMarkerView
			// "ab" flagged true, then "cd" flagged false.
			count++;
		}
		// Leftover text becomes a final view flagged false; empty leftover text adds nothing.
		if (count > 0) {
			formatters.addElement(
				new TagMarkerView(e
								 , preserveSpace
								 , new String(tmpBuf, 0, count)
								 , false));
		}
		
	}



	/**
	 * ALIGN_NONE has the same value, 0, as ALIGN_LEFT, so the two cannot be told apart by value.
	 */
	protected static final int ALIGN_LEFT = 0;
	protected static final int ALIGN_CENTER = 1;
	protected static final int ALIGN_RIGHT = 2;
    protected static final int ALIGN_NONE = 0;

    /**
     * Shared zero-length result for elements with no content list.
     */
    static final View[] EMPTY_VIEWS={};

    /**
     * One TextPainter, created when the class loads, is shared by every instance through
     * paintViewText.
     */
    static TextPainter textPainter;
    
    static {
        textPainter = new TextPainter();
    }

    public void paintViewText(Graphics g, Rectangle alloc, XMLBoxView viewOfText
                        , int position) {
                        
        // if view for PCDATA is text view get right alloc
        Rectangle textAlloc = new Rectangle(alloc);
        // Descends through first children while they are XMLBoxViews with children, taking each
        // first child's allocation, so text lands in the innermost first child's area. The font
        // still comes from viewOfText's own attributes.
        View v = viewOfText;
        while ( (v instanceof XMLBoxView) && (v.getViewCount() > 0)) {
            textAlloc = (Rectangle) v.getChildAllocation(0, textAlloc);
            v = v.getView(0);
        }

        AttributeSet attrs = viewOfText.getAttributes();
        Font font = createFont(viewOfText, attrs);


        // The font stays set on g after this method returns.
        g.setFont(font);

        textPainter.paintText(g, textAlloc.x, textAlloc.y, 
                            textAlloc.width, textAlloc.height,
                            viewOfText, position);
    }


}
