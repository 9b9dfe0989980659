/*
 * Routes text measuring, segment creation and drawing calls through one renderer chosen when the
 * class loads, and adds static span layout math and hand-drawn tab shapes. The static initializer
 * tries to load a named renderer class by reflection when Platform.isJava2() holds and falls back
 * to a plain TextViewRenderer, so every delegating method works on that one shared instance. The
 * iterator-based layout routines walk children through a LayoutIterator cursor, summing minimum,
 * preferred and maximum spans in a first pass and assigning spans and offsets in a second. The
 * array-based routines do the same over SizeRequirements arrays, writing into caller-supplied
 * offsets and spans. The tab painters fill a polygon, stroke bevel edges, then place an optional
 * small icon and the label, using the same icon sizes that getTabWidth and isHitArrow use.
 */
package com.zalbenix.text.views;

import com.zalbenix.css.CssNode;
import com.zalbenix.share.css.CSS2Properties;
import com.zalbenix.text.Element2;
import com.zalbenix.utils.BitMask;
import com.zalbenix.utils.ClassLoaderUtils;
import com.zalbenix.utils.Platform;
import com.zalbenix.utils.SizeRequirementsFactory;
import com.zalbenix.utils.TextSegment;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.ImageIcon;
import javax.swing.SizeRequirements;
import javax.swing.text.TabExpander;
import javax.swing.text.View;

/**
 * Static access to the text drawing and measuring implementation used by
 * the views, together with span layout helpers and tab painting routines.
 */
public class DrawingUtilities
{
    /* VERY improtant implementation DEPENDENT field */
    static TextViewRenderer drawingUtilities;

    /**
     * The default instance is TextViewRenderer
     */
    static
    {
        // Only when Platform.isJava2() holds is the renderer loaded by class name through
        // ClassLoaderUtils; the cast requires the loaded object to be a TextViewRenderer.
        if(Platform.isJava2())
        {
            drawingUtilities = (TextViewRenderer)ClassLoaderUtils.newInstance("com.zalbenix.text.views.ViewsDrawingUtilities1dot2");
        }

        // A null from the reflective load, or a platform where it was skipped, falls back to the
        // base renderer, so the field is set before any static method of this class can run.
        if(drawingUtilities == null)
        {
            drawingUtilities = new TextViewRenderer();
        }

        if(drawingUtilities == null)
        {
         System.err.println("Impossible to instanciate ViewsDrawingUtilities. Program halts");
         System.exit(0);
        }
    }

    /**
     * Private so the class is used only through its static members.
     */
    private DrawingUtilities()
    {
    }

    /**
     * Hands the view partitioner to the drawing implementation.
     */
    public static void installView(ViewPartitioner parentNow)
    {
        drawingUtilities.setDelegate(parentNow);
    }

    /**
     * Each wrapper from here down to getFontSize passes its arguments straight to the shared
     * renderer, sometimes under a different method name, and returns the renderer's result
     * unchanged; nothing is checked or cached in this class.
     */
    public static TextSegment newGapSegment()
    {
        return drawingUtilities.createGapSegment();
    }

    public static TextSegment newSegment(char[] data, int start, int length)
    {
        return drawingUtilities.createStupidSegment(data, start, length);
    }

    public static TextSegment newSegmentFromCss(CssNode text)
    {
        return drawingUtilities.createSegment(text);
    }

    public static void decorateComposedText(Graphics g, int dx, int dy, int x)
    {
      drawingUtilities.decorateComposedText(g, dx, dy, x);
    }

    public static void drawDecoration(Graphics g, int dx, int dy, int x)
    {
        drawingUtilities.drawWavyUnderline(g, dx, dy, x);
    }
    
    public final static int getTabbedTextOffset(LabelView label, 
    								TextSegment s, 
    								FontMetrics m, 
    								int tabOffset, int p, 
    								TabExpander e, int p0, boolean round) 
    {                                         
 
    	return drawingUtilities.getTabbedTextOffset(label, 
    								s, 
    								m, 
    								tabOffset, p, 
    								e, p0, round);
    }
    
    public final static int getBreakLocation(LabelView label, TextSegment s, 
											FontMetrics m,
											int tabOffset, int p0, 
											 TabExpander e,	int p1) 
	{   

    	return drawingUtilities.getBreakLocation(label, s, m, 
												tabOffset, p0, e, p1);
	}
    
    public final static float drawTabbedText(TextSegment s, 
					    					float tabOffset,
					    					int p0, 
					    					Graphics g, 
					    					TabExpander e, 
					    					int p1) 
	{            
		
		return drawingUtilities.drawTabbedText(s, tabOffset, p0, g, e, p1);
		
	}
    
    public final static int getTabbedTextWidth(LabelView label, TextSegment s, 
												Graphics g, FontMetrics m,
												int tabOffset, TabExpander e,
												int startOffset) 
	{                   
		return drawingUtilities.getTabbedTextWidth(label, s, g, m, tabOffset, e,
												startOffset);

	}
	/**
	 * Determines in a system independent manner wether or not the drawing
	 * cache needs to be recalculted.  */
	public static boolean needsCacheReset ( TextSegment seg, float offset1, float offset2,
	                                        TabExpander oldE, TabExpander newE )
	{                        
			
		return drawingUtilities.needsCacheReset ( seg, offset1, offset2, oldE, newE );
			
	}

    /**
     * Prepares the label for cached drawing.
     */
    public static void initForCaching(LabelView label)
    {
      drawingUtilities.initForCaching(label);
    }

    public static FontMetrics getFontMetrics(Font font)
    {
        return drawingUtilities.getFontMetrics(font);
    }

    public static void drawTextLine(Graphics g, Rectangle allocation,
                                    Color color, Font font, String text )
    {
        drawingUtilities.drawTrailingLabel(g, allocation, color, font, text);
    }

    public static int[] measureCharWidths(Graphics g, Font f, String text)
    {
        return drawingUtilities.getPaddedHeights(g, f, text );
    }

    public static int[] measureCharPositions(Graphics g, Font font, String text)
    {
        return drawingUtilities.getPaddedSpacing(g, font, text);
    }

    public static void drawTextCentered( Graphics g, Rectangle reservedArea,
                                         Color color, Font font, String text )
    {
        drawingUtilities.drawBeveledTab( g, reservedArea, color, font, text );
    }

    public static int[] measureTextRuns(Graphics g, Font f, String text)
    {
        return drawingUtilities.getLabelHeights( g, f, text );
    }

    public static void drawLabel( Graphics g, Rectangle allocation,
                                  Color foregroundColor,
                                  Font font, String text)
    {
        drawingUtilities.drawLabelWithRules( g, allocation, foregroundColor, font, text);
    }

    public static void drawIcon(Graphics g, Rectangle allocation, ImageIcon icon)
    {
        drawingUtilities.tileIcon(g, allocation, icon);
    }

    public static Font createFont(ViewAttributes attr)
    {
        return drawingUtilities.createFont(attr);
    }

    public static void drawButtonStyle(Graphics g, Rectangle allocation,
                            ButtonStyle style, int borderWidth)
    {
        drawingUtilities.paintView(g, allocation, style, borderWidth);
    }

    public static void drawArrowUp(Graphics g, Rectangle r, ArrowStyle style)
    {
        drawingUtilities.paintRightBorder(g, r, style);
    }

    public static void drawArrowDown(Graphics g, Rectangle r, ArrowStyle style)
    {
        drawingUtilities.paintLeftBorder(g, r, style);
    }

    public static void drawArrowRight(Graphics g, Rectangle r, ArrowStyle style)
    {
        drawingUtilities.paintTopBorder(g, r, style);
    }

    public static void drawArrowLeft(Graphics g, Rectangle r, ArrowStyle style)
    {
        drawingUtilities.paintBottomBorder(g, r, style);
    }

    public static View[] createViews(Element2 e)
    {
        return drawingUtilities.createBeforeViews(e);
    }

    public static View[] createLayoutViews(Element2 e)
    {
        return drawingUtilities.createAfterViews(e);
    }

    public static float getFontSize(Font f)
    {
        return drawingUtilities.getFontHeight(f);
    }

    /**
     * Sums the minimum, preferred and maximum spans of the iterated
     * children, plus the space between their start positions.
     */
   static SizeRequirements
   calculateRequirements( LayoutIterator layoutIter,
                          SizeRequirements totalRequest)
   {
       // Pass 1: Calculate min, pref, and max sizes.
       long wMin = 0;
       long wPref = 0;
       long wMax = 0;
       int space = 0;
       final int n = layoutIter.getCount();
       int start = 0;

       // start holds the previous child's end cast to int, and s is never below it, so overlapping
       // children add no negative gap to space.
       for(int i = 0; i < n; i++)
       {
           layoutIter.setIndex(i);
           int s = Math.max(start , (int)layoutIter.getStart()); 	
           
           // Left point of the children can be forced to be integer
           if (s != 0)	
           space += s - start;
           
           // Preferred spans are truncated to int per child, while the float minimum and maximum
           // spans are added to the long totals, where the compound assignment truncates the
           // running sum.
           wPref += (int)layoutIter.getPreferredSpan(0f);
           wMin += layoutIter.getMinimumSpan(0f);
           wMax += layoutIter.getMaximumSpan(0f);

           start = (int)layoutIter.getEnd();
       }
       // The gaps between children are added to all three totals. With preferred spans 10 and 8
       // and a gap of 2, the preferred total is 20.
       wMin += space;
       wPref += space;
       wMax += space;

       // A null request makes the method allocate one from SizeRequirementsFactory; otherwise the
       // caller's object is overwritten and returned.
       if(totalRequest == null)
       {
            totalRequest = SizeRequirementsFactory.create();
       }

       // Totals are kept in long so many large children cannot wrap; anything above
       // Integer.MAX_VALUE is clamped, so two maxima of Integer.MAX_VALUE give Integer.MAX_VALUE
       // rather than a negative number.
       totalRequest.minimum = ( wMin > Integer.MAX_VALUE )? Integer.MAX_VALUE: (int)wMin;
       totalRequest.preferred = ( wPref > Integer.MAX_VALUE )?
                                Integer.MAX_VALUE: (int)wPref;
       totalRequest.maximum = ( wMax > Integer.MAX_VALUE )?
                              Integer.MAX_VALUE: (int)wMax;
       return totalRequest;
   }


   /**
    * Lays out the children by growing or shrinking each one in
    * proportion to its room between preferred and maximum or
    * minimum span.
    */
   static void layoutProportionally(LayoutIterator layoutIter, int targetSpan)
   {
       // Pass 1: Calculate min, pref, and max sizes.
       long wMin = 0;
       long wPref = 0;
       long wMax = 0;
       int space = 0;

       final int n = layoutIter.getCount();
       int start = 0;

       for(int i = 0; i < n; i++)
       {
           layoutIter.setIndex(i);

				// s is the child's start raised to at least the previous child's end.
				int s = Math.max(start , (int)layoutIter.getStart());	
				
				// Left point of the children can be forced to be integer
				layoutIter.setSpan(s);
				
				// A nonzero getFlex() replaces the span just set with getFlex() minus the previous
				// end and counts getFlex() into space, which is taken off the target before the
				// remaining difference is shared out.
				if (layoutIter.getFlex() != 0) // fixed size child
				{					
					layoutIter.setSpan(layoutIter.getFlex() - start);
					space += layoutIter.getFlex();					
				}
									
				// The offset is seeded with the preferred span; wPref then sums getSpan() as read
				// after these setters, while minimum and maximum come straight from the iterator.
				layoutIter.setOffset((int)layoutIter.getPreferredSpan((float) targetSpan));
					
				wPref += layoutIter.getSpan();
				wMin += layoutIter.getMinimumSpan((float) targetSpan);
				wMax += layoutIter.getMaximumSpan((float) targetSpan);

				start = (int)layoutIter.getEnd();
       }
       
       // diff is the room left after fixed space and the preferred total; positive means growing
       // toward maxima, negative means shrinking toward minima.
       long diff = targetSpan - space - wPref ;
       float totalGrow = 0.0f;
       
       // totalGrow is diff as a fraction of the available play, clamped to the range -1 to 1; diff
       // 20 with wMax - wPref = 40 gives 0.5, and diff -50 with wPref - wMin = 30 gives -1. A zero
       // play denominator gives an infinite float ratio that the clamp turns into 1 or -1.
       if (diff != 0) {
       	float target = diff;
       	if (diff > 0) {
       		target /= (float)(wMax - wPref);
       	} else {
       		target /= (float)(wPref - wMin);
       	}
       	if (target > 1.0f) {
       		target = 1.0f;
       	}
       	if (target < -1.0f) {
       		target = -1.0f;
       	}
       	totalGrow = target;
       }
       
       int offs = 0;
       
       // Second pass: each child's span is set from getFlex() plus the running offs, and offs then
       // accumulates getSpan(), clamped at Integer.MAX_VALUE.
       for (int i = 0; i < n; i++) {
			layoutIter.setIndex(i);
			            
 			layoutIter.setSpan(layoutIter.getFlex() + offs);
			            
			// adjust is this child's own play toward its maximum when growing, or above its
			// minimum otherwise; with totalGrow 0.5, getSpan() 20 and maximum 30, adjust is 10 and
			// setOffset receives 20 + (int)(5.5) = 25. For negative products the cast truncates
			// toward zero after the 0.5 is added.
			int adjust = 0;
			if (totalGrow > 0.0f) {
			 	adjust = (int)layoutIter.getMaximumSpan((float) targetSpan);
			  	adjust = adjust - layoutIter.getSpan();
			} else {
			 	adjust = layoutIter.getSpan() - (int)layoutIter.getMinimumSpan((float) targetSpan);
			}
			            
			layoutIter.setOffset(layoutIter.getSpan() + (int)(totalGrow * (float)adjust + 0.5f));
			            
			long span = layoutIter.getSpan();
			offs = (int) Math.min((long)offs + span, Integer.MAX_VALUE);
 		}
   }

   /**
    * Lays out the children by sharing the available span evenly,
    * locking children whose limits do not allow the even share.
    */
   static void layoutEvenly(LayoutIterator itr, int targetSpan)
   {
       // Pass 1: Calculate min, pref, and max sizes.
       long wMin = 0, wPref = 0, wMax = 0;
       int flexOffset = 0;
       final int n = itr.getCount();
       int start = 0;

       for(int i = 0; i < n; i++)
       {
           itr.setIndex(i);
           // Unlike the proportional layout, the raw start is kept in s and the span is set to the
           // larger of it and the previous end.
           int s = (int)itr.getStart();
           itr.setSpan(Math.max(start , s));

           // For a child with nonzero getFlex(), the span becomes the distance between the
           // previous end and its start, and that distance is reserved in flexOffset.
           if(itr.getFlex() != 0) 	// fixed size child
           {
               int sizeF = Math.abs(start - s);
               itr.setSpan(sizeF);
               flexOffset += sizeF;
           }

           itr.setOffset((int)itr.getPreferredSpan((float) targetSpan));

           wPref += itr.getSpan();
           wMin += itr.getMinimumSpan((float) targetSpan);
           wMax += itr.getMaximumSpan((float) targetSpan);

           start = (int)itr.getEnd();
       }
       // available excludes the reserved flex distances; diff compares it with the preferred
       // total.
       int available = targetSpan - flexOffset;

       long diff = available - wPref;

       // When the preferred total fits exactly, only spans are reassigned from getFlex() plus the
       // running offset, and offsets keep the preferred values set in the first pass.
       if (diff == 0) {
           int offs = 0;
           for (int i = 0; i < n; i++) {
              itr.setIndex(i);
              itr.setSpan(itr.getFlex()+offs);

              offs += itr.getSpan();
           }
           return;
       }

       // adding is true when the preferred total exceeds available, so children must shrink;
       // desired is then each child's minimum, otherwise its maximum.
       boolean adding = (diff < 0);

       long totalPlay = available;
       long spanValue = available;
       long remainder = 0;
       int adjustIndex = -1;

       // One bit per child: tried marks children whose size is fixed by a limit, lockedToPreferred
       // those among them held at their preferred span.
       BitMask tried = new BitMask( n );
       BitMask lockedToPreferred = new BitMask( n );

       // Each round divides totalPlay evenly among untried children; the first child whose limits
       // reject the share is fixed, its fixed size is removed from totalPlay, and the round
       // restarts with a new share. Example: available 90, growing, maxima 20, 100 and 100: share
       // 30 exceeds 20, so child 0 is fixed at 20, and totalPlay 70 gives the other two shares of
       // 35.
       outer: while (tried.count() < n)
       {
           spanValue = totalPlay / (n - tried.count());
           // remainder is what the integer division leaves; 71 over two children gives share 35
           // and remainder 1.
           remainder = totalPlay % (n - tried.count());

           for(int i = 0; i < n; i++)
           {
               itr.setIndex(i);
               if (!tried.isSet (i))
               {
                   float min = itr.getMinimumSpan((float) targetSpan);
                   float max = itr.getMaximumSpan((float) targetSpan);
                   float pref = itr.getPreferredSpan((float) targetSpan);
                   float desired = adding ? min : max;

                   // While shrinking, a preferred span below the share locks the child to
                   // preferred; in either direction a share below its minimum or above its maximum
                   // fixes it at its minimum when shrinking or its maximum when growing.
                   if (adding && pref < spanValue || spanValue < min  || spanValue > max)
                   {
                       if (adding && pref < spanValue)
                       {
                           lockedToPreferred.set(i);
                       }

                       tried.set(i);
                       // totalPlay is a long, so the float subtracted here is truncated by the
                       // compound assignment.
                       totalPlay -= lockedToPreferred.isSet(i) ? pref : desired;

                       continue outer;
                   }

                   // adjustIndex ends as the last untried child of the final round, which later
                   // receives the remainder.
                   adjustIndex = i;
               }
           }

           // Reaching this point means a full round fixed no child, so the shares are final; the
           // loop also ends once every child is tried.
           if (tried.count() < n)
           {
               break;
           }
       }

       // Final pass: spans come from getFlex() plus the running offset; offsets are preferred for
       // locked children, the limit for other fixed children, and the even share for the rest.
       int offs = 0;

       for (int i = 0; i < n; i++)
       {
          itr.setIndex(i);

          itr.setSpan(itr.getFlex() + offs);

          if (lockedToPreferred.isSet(i))
          {
             // Math.floor before the int cast drops any fractional part of the float limit.
             itr.setOffset((int)Math.floor(itr.getPreferredSpan((float) targetSpan)));
          } else if (tried.isSet(i))
             {
                float spanF = adding ? itr.getMinimumSpan((float) targetSpan) :
                              itr.getMaximumSpan((float) targetSpan);
                itr.setOffset((int)Math.floor(spanF));
             } else if (adjustIndex == i)
                {
                    // the last adjustable child also takes the remainder
                    itr.setOffset((int)(spanValue + remainder));
                } else
                {
                    itr.setOffset((int)(spanValue));
                }
           long span = itr.getSpan();
           offs = (int) Math.min((long)offs + span, Integer.MAX_VALUE);
       }
   }
   
   
   /**
    * Chooses growth or shrinkage by comparing targetSpan with the sum of preferred spans; an equal
    * target goes to expandSpans, whose zero play leaves each span at preferred. offsets and spans
    * must be at least children.length long.
    */
   public static void calculateOffsetsAndSpans(int targetSpan, SizeRequirements totalSpans,
            SizeRequirements[] children,
            int[] offsets, int[] spans)
   {
           long MinSpans = 0;
           long WeightSpans = 0;
           long MaxSpans = 0;
           int n = children.length;
       
           // Sums are long so many children near Integer.MAX_VALUE cannot wrap.
           for (int i = 0; i < n; i++) {
               SizeRequirements req = children[i];
               MinSpans += req.minimum;
               WeightSpans += req.preferred;
               MaxSpans += req.maximum;
           }
       
           if (targetSpan >= WeightSpans) {
               // figure out how much we need to increase the children
               expandSpans(targetSpan, MinSpans, WeightSpans, MaxSpans, children, offsets, spans);
           } else {
               // figure out how much we need to decrease the children
               shrinkSpans(targetSpan, MinSpans, WeightSpans, MaxSpans, children, offsets, spans);
           }
   }

   
   private static void shrinkSpans(int targetSpan, long MinSpans, long WeightSpans, long MaxSpans,
           SizeRequirements[] children, int[] offsets, int[] spans)
   {
	    int n = children.length;
	    // totalPlay is the needed reduction capped at the total room above minima, and factor is
	    // the share of each child's own room it gives up. Example: target 70, preferred 40 and 60,
	    // minima 20 and 20: totalPlay = min(30, 60) = 30, factor 0.5, spans 30 and 40, offsets 0
	    // and 30.
	    double totalPlay = Math.min( (double) (WeightSpans - targetSpan), (double) (WeightSpans - MinSpans) );
	    // The cap keeps children at their minima, so when targetSpan is below the minimum total
	    // the spans add up to more than targetSpan; with no room above minima the factor is 0 and
	    // every span stays preferred.
	    double factor = (WeightSpans-MinSpans) == 0 ? 0 :  totalPlay / (double) (WeightSpans-MinSpans);
	    int totalOffset = 0;
	    for (int i = 0; i < n; i++) {
	        offsets[i] = totalOffset;
	        SizeRequirements req = children[i];
	        
	        // Math.round per child means the spans can differ from the intended total by the
	        // accumulated rounding of each child.
	        int play = (int) Math.round(factor * (req.preferred - req.minimum));
	        spans[i] = req.preferred - play;
	        // Offsets accumulate in long and clamp at Integer.MAX_VALUE.
	        totalOffset = (int) Math.min((long) totalOffset + (long) spans[i], (long) Integer.MAX_VALUE);
	    }
   }



	private static void expandSpans(int targetSpan, long MinSpans, long WeightSpans, long MaxSpans, SizeRequirements[] children,
	            int[] offsets, int[] spans) {
		int n = children.length;
	    // Growth mirrors shrinkSpans, capped at the room below maxima. Example: target 150,
	    // preferred 40 and 60, maxima 80 and 120: totalPlay = min(50, 100) = 50, factor 0.5, plays
	    // 20 and 30, spans 60 and 90, offsets 0 and 60.
	    double totalPlay = Math.min( (double) (targetSpan - WeightSpans), (double) (MaxSpans-WeightSpans) );
	    // Without room below maxima the factor is 0 and spans stay preferred even when targetSpan
	    // is larger.
	    double factor = (MaxSpans - WeightSpans) == 0 ? 0 :  totalPlay / (double) (MaxSpans - WeightSpans);
	    int totalOffset = 0;
	    for (int i = 0; i < n; i++) {
	        offsets[i] = totalOffset;
	        SizeRequirements req = children[i];
	        int play = (int) Math.round(factor * (req.maximum - req.preferred));
	        spans[i] = (int) Math.min( (long) req.preferred + (long) play, (long) Integer.MAX_VALUE);
	        totalOffset = (int) Math.min( (long) totalOffset + (long) spans[i], (long) Integer.MAX_VALUE);
	    }
	}

	/**
	 * Same choice as calculateOffsetsAndSpans, except that growth goes through scaleSpans;
	 * shrinking shares shrinkSpans.
	 */
	public static void layoutSpans(int targetSpan, SizeRequirements layoutRequirements, 
			SizeRequirements[] fieldRequirements, int[] fieldOffsets, int[] fieldSpans)
	{
	    int n = fieldRequirements.length;
	
	    long MinSpans = 0;
	    long WeightSpans = 0;
	    long MaxSpans = 0;
	    
	    for (int i = 0; i < n; i++) {
	        
	        SizeRequirements req = fieldRequirements[i];
	        MinSpans += req.minimum;
	        WeightSpans += req.preferred;
	        MaxSpans += req.maximum;
	    }
	
	    if (targetSpan >= WeightSpans) {
	        // figure out how much we need to grow the children
	    	scaleSpans(targetSpan, MinSpans, WeightSpans, MaxSpans, fieldRequirements, fieldOffsets, fieldSpans);
	    } else {
	        // figure out how much we need to shrink the children
	    	shrinkSpans(targetSpan, MinSpans, WeightSpans, MaxSpans, fieldRequirements, fieldOffsets, fieldSpans);
	    }
	}

	private static void scaleSpans(int targetSpan, long MinSpans, long WeightSpans,
			long MaxSpans, SizeRequirements[] fieldRequirements,
			int[] fieldOffsets, int[] fieldSpans) {
		
	    int n = fieldRequirements.length;
	
	    // Growth here scales every preferred span by the same ratio and does not consult maxima,
	    // so spans can pass their maximum. Example: target 150, preferred 40 and 60: factor 0.5,
	    // spans 60 and 90. A preferred total of 0 gives factor 0.
	    double factor = (WeightSpans) == 0 ? 0 :  (double) (targetSpan - WeightSpans) / (double)WeightSpans;
	    int totalOffset = 0;
	    for (int i = 0; i < n; i++) {
	    	
	        fieldOffsets[i] = totalOffset;
	        SizeRequirements req = fieldRequirements[i];
	        
	        int play = (int)Math.round( factor * (double) req.preferred);
	        fieldSpans[i] =  (int)Math.min( (long) req.preferred + play, Integer.MAX_VALUE);
	        totalOffset =  (int)Math.min( totalOffset + (long) fieldSpans[i], (long) Integer.MAX_VALUE);
	    }
	}

   public static boolean isVisibleBlock(Element2 e, boolean status)
   {
	  // The value is compared by reference with the Inline and None constants, so any other object
	  // counts as a visible block, and a null result also returns true.
	  Object n = e.getProperty(CSS2Properties.Display, status ? 4 : 2);
           
      // true if it's not inline || none
      return (n != CSS2Properties.DisplayValues.Inline) && (n != CSS2Properties.DisplayValues.None);
   }

   public static void drawLeftTab(Graphics g,
                          Rectangle r,
                          Font metrics_font,
                          FontMetrics metrics,
                          String text,
                          int iconType,
                          int tabType,
                          int baseTabWidth,
                          int labelPadding,
                          Color baseColor,
                          Color highlight,
                          Color sdwText,
                          Color darkHighlight,
                          Color darkShdow)
   {
        // The caller's Rectangle is shrunk by one in width and height in place, so passing the
        // same instance to repeated calls keeps shrinking it.
        r.width--;
        r.height--;
        // xp is the horizontal depth of the pointed end, half of font height plus both paddings;
        // height 14 and padding 3 give xp 10.
        int xp = (metrics.getHeight() + labelPadding * 2) / 2;

        int offset = 1;
        int[] xp1 = new int[6];
        int[] yp1 = new int[6];

        // right triangle
        xp1[0] = r.x;
        xp1[1] = r.x;
        xp1[2] = r.x + r.width - xp - 1;
        xp1[3] = r.x + r.width - 1;
        xp1[4] = xp1[2] + 1;
        xp1[5] = r.x + 2;

        // Points run from bottom left up the left edge, along the top, out to the tip at
        // mid-height, back to the bottom and along it; the polyline is open, so the short stretch
        // back to the first point is not stroked.
        yp1[0] = r.y + r.height;
        yp1[1] = r.y;
        yp1[2] = r.y;
        yp1[3] = r.y + r.height/2;
        yp1[4] = r.y + r.height - 1;
        yp1[5] = yp1[4];

        g.setColor(baseColor);
        g.fillPolygon(xp1, yp1, xp1.length);
        g.setColor(highlight);
        g.drawPolyline(xp1, yp1, xp1.length );

        // A second line one pixel right of the upper slope doubles its thickness.
        xp1[0] = r.x + r.width - xp;
        xp1[1] = r.x + r.width;

        yp1[0] = r.y;
        yp1[1] = r.y + r.height/2;

        g.drawPolyline(xp1, yp1, 2);

        // highlight
        xp1[0] = r.x + offset;
        xp1[1] = r.x + offset;
        xp1[2] = r.x + r.width - xp - offset;

        // The inner highlight runs one pixel inside the left and top edges.
        yp1[0] = r.y + r.height - offset;
        yp1[1] = r.y + offset;
        yp1[2] = r.y + offset;

        g.setColor(sdwText);
        g.drawPolyline(xp1, yp1, 3);

        // shadow
        xp1[0] = r.x + offset;
        xp1[1] = r.x + r.width - xp;
        xp1[2] = r.x + r.width - 1;

        // The shadow runs along the bottom to the start of the point, then up the lower slope to
        // one pixel below the tip.
        yp1[0] = r.y + r.height;
        yp1[1] = r.y + r.height ;
        yp1[2] = r.y + r.height /2 + offset;

        g.setColor(darkHighlight);
        g.drawPolyline(xp1, yp1, 3);

        //draw the text
        int iX = r.x + baseTabWidth;
        // iY centres the icon vertically using getIconHeight; icon types other than 1 and 2 have
        // height 0 and draw nothing, leaving iX at the left margin.
        int iY = r.y + r.height / 2 - getIconHeight(iconType)/ 2;

        if( iconType == 1 )
        {
            drawSmallDownArrow(g, iX, iY, darkShdow, darkHighlight, sdwText );
            // After an icon the text moves right by the icon width plus another baseTabWidth gap.
            iX += getIconWidth(iconType) + baseTabWidth;
        } else if( iconType == 2 )
        {
            drawSmallBox(g, iX, iY, darkShdow, darkHighlight, sdwText );
            iX += getIconWidth(iconType) + baseTabWidth;
        }

        g.setColor(darkShdow);
        g.setFont(metrics_font);

        // A baseline at mid-height plus half the ascent centres the ascent band of the glyphs on
        // the tab.
        g.drawString(text, iX, r.y  + r.height / 2 + metrics.getAscent() / 2);
   }

   public static void drawBottomTab(Graphics g,
                          Rectangle r,
                          Font metrics_font,
                          FontMetrics metrics,
                          String text,
                          int iconType,
                          int tabType,
                          int baseTabWidth,
                          int labelPadding,
                          Color baseColor,
                          Color highlight,
                          Color sdwText,
                          Color darkHighlight,
                          Color darkShdow)
   {
        // Same in-place shrink of the caller's Rectangle as drawLeftTab.
        r.width--;
        r.height--;
        int xp = (metrics.getHeight() + labelPadding * 2) / 2;

        int offset = 1;
        int[] xp1 = new int[5];
        int[] yp1 = new int[5];

        // left triangle
        xp1[0] = r.x;
        xp1[1] = r.x + xp;
        xp1[2] = r.x + r.width;
        xp1[3] = xp1[2];
        xp1[4] = xp1[1];

        // Here the tip is on the left edge at mid-height; only tip, top-left and top-right of the
        // body are outlined.
        yp1[0] = r.y + r.height/2;
        yp1[1] = r.y;
        yp1[2] = r.y;
        yp1[3] = r.y + r.height;
        yp1[4] = yp1[3];

        g.setColor(baseColor);
        g.fillPolygon(xp1, yp1, xp1.length);
        g.setColor(highlight);
        g.drawPolyline(xp1, yp1, 3 );

        // highlight
        xp1[0] = r.x + offset;
        xp1[1] = r.x + xp;
        xp1[2] = r.x + r.width - offset;

        yp1[0] = r.y + r.height / 2;
        yp1[1] = r.y + offset;
        yp1[2] = r.y + offset;

        g.setColor(sdwText);
        g.drawPolyline(xp1, yp1, 3);

        // shadow
        xp1[0] = r.x + offset;
        xp1[1] = r.x + xp;
        xp1[2] = r.x + r.width ;
        xp1[3] = r.x + r.width ;

        // The shadow runs from just below the tip down the lower slope, along the bottom and up
        // the right edge; an inset copy in highlight follows it.
        yp1[0] = r.y + r.height /2 + offset;
        yp1[1] = r.y + r.height ;
        yp1[2] = r.y + r.height;
        yp1[3] = r.y + offset;

        g.setColor(darkHighlight);
        g.drawPolyline(xp1, yp1, 4);

        //extra shadow
        xp1[0] = r.x + offset + 1;
        xp1[1] = r.x + xp ;
        xp1[2] = r.x + r.width - offset ;
        xp1[3] = xp1[2];

        yp1[0] = 1 + r.y + r.height /2 ;
        yp1[1] = r.y + r.height - 1;
        yp1[2] = yp1[1];
        yp1[3] = r.y + offset + 1;

        g.setColor(highlight);
        g.drawPolyline(xp1, yp1, 4);

        //draw the text
        int iX = r.x + baseTabWidth + xp -1;
        int iY = r.y + r.height / 2 - getIconHeight(iconType)/ 2;

        if( iconType == 1 )
        {
            drawSmallDownArrow(g, iX, iY, darkShdow, darkHighlight, sdwText );
            iX += getIconWidth(iconType) + baseTabWidth;
        } else if( iconType == 2 )
        {
            drawSmallBox(g, iX, iY, darkShdow, darkHighlight, sdwText );
            iX += getIconWidth(iconType) + baseTabWidth;
        }

        g.setColor(darkShdow);
        g.setFont(metrics_font);

        g.drawString(text, iX, r.y  + r.height / 2 + metrics.getAscent() / 2);
   }

   public static void drawRoundedTab(Graphics g,
                          Rectangle r,
                          Font metrics_font,
                          FontMetrics metrics,
                          String text,
                          int iconType,
                          int tabType,
                          int baseTabWidth,
                          int labelPadding,
                          Color baseColor,
                          Color darkText,
                          Color sdwText,
                          Color darkHighlight,
                          Color darkShdow)
   {
        r.width--;
        r.height--;
        int xp = (metrics.getHeight() + labelPadding * 2) / 2;

        int offset = 1;
        // rx and ry both take tabType as the size of the corner cut; tabType 3 moves the top-left
        // outline point 3 right and the left edge start 3 down.
        int rx = tabType;
        int ry = tabType;

        int[] xp1 = new int[7];
        int[] yp1 = new int[7];

        // outline with cut left corners
        xp1[0] = r.x + rx;
        xp1[1] = r.x + r.width - xp - 1;
        xp1[2] = r.x + r.width - 1;
        xp1[3] = xp1[1] + 1;
        xp1[4] = xp1[0];
        xp1[5] = r.x;
        xp1[6] = r.x;

        yp1[0] = r.y;
        yp1[1] = r.y;
        yp1[2] = r.y + r.height/2;
        yp1[3] = r.y + r.height - 1;
        yp1[4] = yp1[3];
        yp1[5] = yp1[3] - ry;
        yp1[6] = r.y + rx;


        g.setColor(baseColor);
        g.fillPolygon(xp1, yp1, xp1.length);
        g.setColor(darkText);
        // drawPolygon closes the outline, unlike the open polylines of the other tabs.
        g.drawPolygon(xp1, yp1, xp1.length );

        xp1[0] = r.x + r.width - xp;
        xp1[1] = r.x + r.width;

        yp1[0] = r.y;
        yp1[1] = r.y + r.height/2;

        g.drawPolyline(xp1, yp1, 2);
        // drawRect with zero width and height paints one pixel at x + rx on row y + height, one
        // row below the outline's bottom edge.
        g.drawRect(rx + r.x, r.height + r.y, 0, 0);

        // highlight
        xp1[0] = r.x + offset;
        xp1[1] = r.x + offset;
        xp1[2] = r.x + rx;
        xp1[3] = r.x + r.width - xp - offset;

        // The highlight climbs the left edge, crosses the corner cut and runs along the top, one
        // pixel inside the outline.
        yp1[0] = r.y + r.height - rx - 1;
        yp1[1] = r.y + ry;
        yp1[2] = r.y + offset;
        yp1[3] = r.y + offset;

        g.setColor(sdwText);
        g.drawPolyline(xp1, yp1, 4);

        // shadow
        xp1[0] = r.x + rx + 1;
        xp1[1] = r.x + r.width - xp;
        xp1[2] = r.x + r.width - 1;

        yp1[0] = r.y + r.height;
        yp1[1] = r.y + r.height;
        yp1[2] = r.y + r.height / 2  + offset;

        g.setColor(darkHighlight);
        g.drawPolyline(xp1, yp1, 3);

        //draw the text
        int iX = r.x + baseTabWidth;
        int iY = r.y + r.height / 2 - getIconHeight(iconType)/ 2;

        if( iconType == 1 )
        {
            drawSmallDownArrow(g, iX, iY, darkShdow, darkHighlight, sdwText );
            iX += getIconWidth(iconType) + baseTabWidth;
        } else if( iconType == 2 )
        {
            drawSmallBox(g, iX, iY, darkShdow, darkHighlight, sdwText );
            iX += getIconWidth(iconType) + baseTabWidth;
        }

        g.setColor(darkShdow);
        g.setFont(metrics_font);

        g.drawString(text, iX, r.y  + r.height / 2 + metrics.getAscent() / 2);
   }

   public static void drawBeveledTab(Graphics g,
                          Rectangle r,
                          Font metrics_font,
                          FontMetrics metrics,
                          String text,
                          int iconType,
                          int tabType,
                          int baseTabWidth,
                          int labelPadding,
                          Color baseColor,
                          Color darkText,
                          Color sdwText,
                          Color darkHighlight,
                          Color darkShdow)
   {
        r.width--;
        r.height--;
        int xp = (metrics.getHeight() + labelPadding * 2) / 2;

        int offset = 1;
        // tabType again sets the cut size, here for both right-hand corners.
        int rx = tabType;
        int ry = tabType;

        int[] xp1 = new int[8];
        int[] yp1 = new int[8];

        // left triangle
        xp1[0] = r.x;
        xp1[1] = r.x + xp;
        xp1[2] = r.x + r.width - rx - 1;
        xp1[3] = r.x + r.width - 1;
        xp1[4] = xp1[3];
        xp1[5] = xp1[2] + 1;
        xp1[6] = xp1[1];
        xp1[7] = r.x + 2 ;

        // Points run from the left tip along the top, across the top-right cut, down the right
        // side, across the bottom-right cut and along the bottom back toward the tip.
        yp1[0] = r.y + r.height / 2;
        yp1[1] = r.y;
        yp1[2] = r.y;
        yp1[3] = r.y + ry;
        yp1[4] = r.y + r.height - ry;
        yp1[5] = r.y + r.height - 1;
        yp1[6] = yp1[5];
        yp1[7] = yp1[0] + 1;

        g.setColor(baseColor);
        g.fillPolygon(xp1, yp1, xp1.length);
        g.setColor(darkText);
        g.drawPolyline(xp1, yp1, xp1.length );

        // highlight
        xp1[0] = r.x + offset;
        xp1[1] = r.x + xp;
        xp1[2] = r.x + r.width - rx - offset;

        yp1[0] = r.y + r.height / 2;
        yp1[1] = r.y + offset;
        yp1[2] = r.y + offset;

        g.setColor(sdwText);
        g.drawPolyline(xp1, yp1, 3);

        // shadow
        xp1[0] = r.x + offset;
        xp1[1] = r.x + xp;
        xp1[2] = r.x + r.width - rx;
        xp1[3] = r.x + r.width ;
        xp1[4] = r.x + r.width ;

        yp1[0] = r.y + r.height /2 + offset;
        yp1[1] = r.y + r.height ;
        yp1[2] = r.y + r.height;
        yp1[3] = r.y + r.height - ry;
        yp1[4] = r.y + ry + offset;

        g.setColor(darkHighlight);
        g.drawPolyline(xp1, yp1, 5);

        // An extra line over the top-right cut in darkText.
        xp1[0] = r.x + r.width - rx;
        xp1[1] = r.x + r.width;

        yp1[0] = r.y;
        yp1[1] = r.y + ry;

        g.setColor(darkText);
        g.drawPolyline(xp1, yp1, 2);

        //draw the text
        int iX = r.x + baseTabWidth + xp -1;
        int iY = r.y + r.height / 2 - getIconHeight(iconType)/ 2;

        if( iconType == 1 )
        {
            drawSmallDownArrow(g, iX, iY, darkShdow, darkHighlight, sdwText );
            iX += getIconWidth(iconType) + baseTabWidth;
        } else if( iconType == 2 )
        {
            drawSmallBox(g, iX, iY, darkShdow, darkHighlight, sdwText );
            iX += getIconWidth(iconType) + baseTabWidth;
        }

        g.setColor(darkShdow);
        g.setFont(metrics_font);

        g.drawString(text, iX, r.y  + r.height / 2 + metrics.getAscent() / 2);
   }

    // should be 7 x 3
    public static void drawSmallDownArrow(Graphics g,
                               int iX, int iY,
                               Color fg,
                               Color dw,
                               Color up )
    {
        // Draws a sunken bevel with a horizontal stroke inside; the bevel uses fixed gray for the
        // left and top and white for the bottom and right, and fg colours the stroke.
        int[] xp = new int[3];
        int[] yp = new int[3];

        int width = 7;
        int height = 3;

        // dark shadow
        xp[0] = iX;
        xp[1] = iX;
        xp[2] = iX + width - 1;

        yp[0] = iY  + height - 2;
        yp[1] = iY;
        yp[2] = iY;

        g.setColor(Color.gray);
        g.drawPolyline(xp, yp, 3);

        // white shadow
        xp[0] = iX;
        xp[1] = iX + width - 1;
        xp[2] = xp[1];

        yp[0] = iY + height - 1;
        yp[1] = yp[0];
        yp[2] = iY + 1;

        g.setColor(Color.white);
        g.drawPolyline(xp, yp, 3);

        // middle arrow
        g.setColor(fg);
        // drawRect with width 4 and height 0 strokes one row of five pixels, from iX + 1 to iX +
        // 5.
        g.drawRect(iX + 1, iY + 1,  4, 0);
    }

    /**
     * Builds a 7 by 7 cross from two bevels: a horizontal 7 by 3 one moved down by height - 1 = 2
     * rows, and a vertical 3 by 7 one moved right by the same 2 columns.
     */
    public static void drawSmallBox(Graphics g,
                               int iX, int iY,
                               Color fg,
                               Color dw,
                               Color up )
    {
        int[] xp = new int[3];
        int[] yp = new int[3];

        int width = 7;
        int height = 3;

        // sY keeps the caller's top for the vertical bevel, while iY moves down to centre the
        // horizontal one.
        int sY = iY;
        iY += height - 1;

        // dark shadow
        xp[0] = iX;
        xp[1] = iX;
        xp[2] = iX + width - 1;

        yp[0] = iY  + height - 2;
        yp[1] = iY;
        yp[2] = iY;

        g.setColor(Color.gray);
        g.drawPolyline(xp, yp, 3);

        // white shadow
        xp[0] = iX;
        xp[1] = iX + width - 1;
        xp[2] = xp[1];

        yp[0] = iY + height - 1;
        yp[1] = yp[0];
        yp[2] = iY + 1;

        g.setColor(Color.white);
        g.drawPolyline(xp, yp, 3);

        // middle decoration III

        // I vertical
        xp[0] = iX + height - 1;
        xp[1] = xp[0];
        xp[2] = xp[0] + height - 1;

        yp[0] = sY + width - 2;
        yp[1] = sY ;
        yp[2] = sY ;

        g.setColor(Color.gray);
        g.drawPolyline(xp, yp, 3);

        xp[0] = iX + height - 1;
        xp[1] = xp[0] + height - 1;
        xp[2] = xp[1];

        yp[0] = sY + width - 1;
        yp[1] = yp[0] ;
        yp[2] = sY + 1;

        g.setColor(Color.white);
        g.drawPolyline(xp, yp, 3);

        // I horizontal
        g.setColor(fg);
        g.drawRect(iX + 1, iY + 1,  4, 0);

        // I vertical
        g.setColor(fg);
        // Vertical stroke five pixels tall at column iX + 3, crossing the horizontal stroke at its
        // centre point sY + 3.
        g.drawRect(iX + height - 1 + 1, sY + 1,  0, 4);
    }


	public static int getLabelWidth(int iconType, int labelType, FontMetrics metrics, String label,
	        int trailingWidth, int labelPadding, int metricsSize)
    {
        // iconType only chooses the formula, with 1 adding trailingWidth through
        // getTabWidthWithIcon; in both calls labelType fills the iconType parameter, so the icon
        // width added comes from labelType.
        if(iconType == 1)
        {
            return getTabWidthWithIcon(metrics, label, labelType,
                trailingWidth, labelPadding, metricsSize);
        } else
        {
            return getTabWidth(metrics, label, labelType, labelPadding, metricsSize);
        }
    }
        
    public static int getTabHeight(int iconType, int labelType, FontMetrics metrics, int metricsSize)
    {
    	// Height is the font height plus metricsSize above and below, so 14 + 2 * 4 = 22; iconType
    	// and labelType do not affect it.
    	return (2 * metricsSize) + (metrics.getHeight());
    }
    
    public static int getTabWidth(FontMetrics metrics, String label, 
    		int iconType, int labelPadding, int metricsSize)
    {
        // Width is text width, padding on both sides, and half of font height plus twice
        // metricsSize for the pointed end. Example: text 50, padding 3, height 14, metricsSize 3
        // gives 50 + 6 + 10 = 66.
        int space = metrics.stringWidth(label)
            + labelPadding * 2
            + (metrics.getHeight() + metricsSize * 2) / 2;

        // Any nonzero iconType adds its width plus one padding, 7 + 3 for types 1 and 2; for other
        // nonzero values getIconWidth gives 0 but the padding is still added.
        if(iconType != 0)
        {
            space += getIconWidth(iconType) + labelPadding;
        }

        return space;
    }
    
    public static int getTabWidthWithIcon(FontMetrics metrics, String label, 
    		int iconType, int trailingWidth, int labelPadding, int metricsSize)
    {
        // Same sum as getTabWidth plus trailingWidth; with the example above and trailingWidth 12
        // the width before any icon is 78.
        int space = metrics.stringWidth(label)
            + labelPadding * 2
            + (metrics.getHeight() + metricsSize * 2) / 2
            + trailingWidth;

        if(iconType != 0)
        {
            space += getIconWidth(iconType) + labelPadding;
        }

        return space;
    }
    

    /**
     * Icon type 1 is the small down arrow, 2 the small box.
     */
    public static int getIconWidth(int iconType)
    {
        // Both icon types are 7 wide; any other value, including 0, gives 0, so width sums and iY
        // centring treat it as no icon.
        if(iconType == 1)
        {
            return 7;
        } else if(iconType == 2)
        {
            return 7;
        }

        return 0;
    }
    

    public static int getIconHeight(int iconType)
    {
        // The down arrow is 3 tall and the box 7 tall, matching what drawSmallDownArrow and
        // drawSmallBox paint.
        if(iconType == 1)
        {
            return  3;
        } else if(iconType == 2)
        {
            return 7;
        }

        return 0;
    }
    

    public static boolean isHitArrow(Rectangle r, boolean isLabel,
        int iconType, int w, int Offset, int sizeBar, int trailingWidth, FontMetrics metrics, int x, int y)
    {
           // The tested box always has the 7 by 7 size of icon type 2, whatever iconType holds; it
           // sits sizeBar pixels from the left, plus for non-label tabs half of font height plus
           // twice trailingWidth, and is centred vertically. Example: r.x 0, sizeBar 4, height 14,
           // trailingWidth 3: box x = 4 + 10 = 14.
           Rectangle arrow = new Rectangle();
           int extra = 0;

            if(!isLabel)
            {
                extra = (metrics.getHeight() + trailingWidth * 2) / 2;
            }

            arrow.x = r.x + sizeBar + extra;
            arrow.y = r.y + r.height/2 - getIconHeight(2)/2;
            arrow.width = getIconWidth(2);
            arrow.height = getIconHeight(2);

            // Rectangle.contains excludes the right and bottom edges, so in that example x from 14
            // to 20 hits.
            return arrow.contains(x, y);
    }

    /**
     * Cursor over the children being laid out: the routines here call setIndex before any other
     * call for a child, so each getter and setter acts on the selected child. getFlex, getStart
     * and getEnd supply fixed positions, the span getters take the target span as their size
     * argument, and setSpan and setOffset receive the computed values.
     */
    interface LayoutIterator
    {
        public void setSpan(int f);
        public int getFlex();
        public void setOffset(int s);
        public int getSpan();
        public int getCount();
        public void setIndex(int i);
        public float getMinimumSpan(float size);
        public float getPreferredSpan(float size);
        public float getMaximumSpan(float size);
        public float getStart();
        public float getEnd() ;
    }
}
