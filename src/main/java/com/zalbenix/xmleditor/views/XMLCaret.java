package com.zalbenix.xmleditor.views;

import com.zalbenix.share.event.XMLDocumentEvent;
import com.zalbenix.share.event.XtendedMultipleEvent;
import com.zalbenix.xmleditor.event.XmlEventListener;
import com.zalbenix.xmleditor.model.DocumentModel;
import com.zalbenix.xmleditor.model.XmlModel;
import com.zalbenix.xmleditor.model.actions.SelectLineAction;
import com.zalbenix.xmleditor.model.actions.SelectWordAction;
import com.zalbenix.xmleditor.utils.IniSettings;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.SwingUtilities;
import javax.swing.plaf.TextUI;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultCaret;
import javax.swing.text.Document;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;
import javax.swing.text.LayeredHighlighter;
import javax.swing.text.Position;
import javax.swing.text.View;

/**
 * Caret of the XML editor. It only reacts when the editor enables the caret and
 * can keep the caret centred in the visible area.
 */
public class XMLCaret extends DefaultCaret implements java.beans.PropertyChangeListener
{

    /**
     * Kept in a field so that deinstall and document changes remove the same instance that was
     * added.
     */
    private final CaretSyncListener updateListener = new CaretSyncListener();
    private static final boolean DEBUG = false;
    /**
     * Static, so the setting is shared by every caret; install reloads it and propertyChange
     * updates it for all.
     */
    private static boolean centeringCursor = true;

    /**
     * Enlarges the rectangle to be made visible so that the caret stays within
     * the visible part of the editor, centred vertically when centering is enabled.
     *
     * @param r The <code>Rectangle</code> that should be visible in the view.
     */
    protected void adjustVisibility(Rectangle r)
    	{
        //get the size
        int h = ((DocumentModel) this.textComponent).getHeight();
        // textComponent is always cast to DocumentModel, so this caret only works in a
        // DocumentModel.
        int w = ((DocumentModel) this.textComponent).getWidth();

        //make the caret always visible
        if(centeringCursor)
            {
            int vh = ((DocumentModel) this.textComponent).getVisibleRect().height;
            r.y += r.height / 2;
            // Centres the caret: with height 1000, viewport 200 and a caret at y 500 of height 20,
            // r.y is 510 - 100 = 410 and r.height 200.
            r.y = Math.max(0, r.y - (vh / 2));
            r.height = vh;

            if(r.y + vh > h)
            	{
                // Keeps the viewport inside the component: a caret at y 950 gives 860, which is
                // moved back to 800.
                r.y = h - vh;
            }
        }
        else
        	{
        	// Without centring, keeps 30 pixels above the caret and 60 extra pixels of height,
        	// capped at the component height.
        	r.y = Math.max(0, r.y - 30);
            r.height = (r.height + r.y + 60 < h) ? (r.height + 60) : (h - r.y);
        }

        r.x = Math.max(0, r.x);
        // A rectangle running past the right edge is narrowed to 1 pixel, so only its left edge
        // has to be shown.
        r.width = (r.width + r.x > w) ? 1 : r.width;

        super.adjustVisibility(r);

    }

    /**
     * Damages the area surounding the caret to cause
     * it to be repainted in a new location.  If paint
     * is called on the associated component, this
     * will cause the caret to be rerendered.  If the
     * caret rectangle is null (ie not visible) there
     * is no need to emit a damage.
     * <p>
     * This enlarges what the superclass generally paints to
     * avoid any lingering caret artifacts.
     *
     * @param r the current location of the caret
     * @see #paint
     */
    protected synchronized void damage(Rectangle r)
    	{
        if(r != null)
            {
            // give the caret a bit more area
            // to be a little more forgiving about
            // caret damange.
            x = r.x - 2;
            y = r.y - 2;
            // x, y, width and height are this caret's own bounds, which repaint uses; the minimum
            // width of 10 covers the slanted caret drawn by paint.
            width = Math.max(10, r.width + 4);
            height = r.height + 4;
            repaint();
        }
    }

    /**
     * Called when the UI is being removed from the
     * interface of a <code>JTextComponent</code>.
     * Unregisters the listeners of this caret.
     *
     * @param _textComponent the text component
     * @see BasicTextUI#uninstallUI
     */
    public void deinstall(JTextComponent _textComponent)
    	{
        // Listeners are removed while textComponent is still set; it is cleared only after the
        // superclass has finished.
        IniSettings.getInstance().removeListener(this);

        Document doc = _textComponent.getDocument();

        if(doc != null)
            if(doc instanceof XmlModel)
                ((XmlModel)doc).removeListener(this.updateListener);

        _textComponent.removePropertyChangeListener(this.updateListener);

        super.deinstall(_textComponent);
        this.textComponent = null;
    }
    

    /**
     * Called when the component containing the caret gains
     * focus.
     *
     * @param e the focus event
     * @see FocusListener#focusGained
     */
    public void focusGained(FocusEvent e)
    	{
    	// Focus changes only reach the default caret while the caret is enabled.
    	if(isEditable())
    		{
            super.focusGained(e);
    	}
    }

    /**
     * Called when the component containing the caret loses
     * focus.
     *
     * @param e the focus event
     * @see FocusListener#focusLost
     */
    public void focusLost(FocusEvent e)
    	{
    	if(isEditable())
    		{
    		super.focusLost(e);
    		}
    }
    
    /**
     * @return the length of the document;
     */
    protected int getDocumentLength()
    	{
        return this.textComponent.getDocument().getLength();
    }

    /**
     * Returns the selection painter to use.
     *
     * @return the painter to use for non-caret highlights
     */
    protected Highlighter.HighlightPainter getSelectionPainter()
    	{
        return selectionPainter;
    }

    protected boolean isEditable()
    	{
    	
        // Every mouse, focus and dot handler of this caret is gated on this check.
        return ((DocumentModel) this.textComponent).isCaretEnabled();
        
    }

    /**
     * Called when the UI is being installed into the
     * interface of a <code>JTextComponent</code>.
     * This can be used to gain access to the model that
     * is being navigated by the caret.
     *
     * @param _textComponent the text component
     * @see BasicTextUI#installUI
     */
    public void install(JTextComponent _textComponent)
    	{
        // Assigned first because isEditable and getDocumentLength read this field rather than the
        // superclass component.
        this.textComponent = _textComponent;

        Document doc = _textComponent.getDocument();

        // Only an XmlModel gets the edit listener; later document changes are followed by
        // CaretSyncListener.propertyChange.
        if(doc != null)
            if(doc instanceof XmlModel)
                ((XmlModel)doc).addListener(this.updateListener);

        _textComponent.addPropertyChangeListener(this.updateListener);

        super.install(_textComponent);

        centeringCursor = IniSettings.getInstance().getBoolean("xmleditor.ini.centeringcursor");
        IniSettings.getInstance().addListener(this);

    }

    /**
     * Called when the mouse is clicked. A double click of the left button
     * selects a word, a triple click selects a line.
     *
     * @param _ev the mouse event
     * @see MouseListener#mouseClicked
     */
    public void mouseClicked(MouseEvent _ev)
    	{
        if(_ev.isConsumed())
            {
            return;
        }

        if(!isEditable())
            {
            return;
        }

        // Modifiers must equal BUTTON1_MASK exactly, so a click with Shift or Ctrl held selects
        // nothing.
        if(_ev.getModifiers() == InputEvent.BUTTON1_MASK)
            {
            if((_ev.getModifiers() & InputEvent.BUTTON1_MASK) != 0)
                {
                if(_ev.getClickCount() == 2)
                    {
                    SelectWordAction swa = new SelectWordAction();

                    // The actions get no event and work from the current editor state.
                    swa.actionPerformed(null);
                }
                else if(_ev.getClickCount() == 3)
                    {
                    SelectLineAction sla = new SelectLineAction();

                    sla.actionPerformed(null);
                }
            }
        }
    }

    /**
     *	If the component is enabled and using the left mouse button this will
     *	cause the selection to be updated.
     */
    public void mouseDragged(MouseEvent _evt)
    	{
    	if(isEditable())
    		{
	        // Only a plain left drag with no modifier key extends the selection.
	        if(_evt.getModifiers() == InputEvent.BUTTON1_MASK)
	            super.mouseDragged(_evt);
    	}
    }

    /**
     * Forwards the event to the default caret when the caret is enabled.
     *
     * @param _evt the event
     */
    public void mouseEntered(MouseEvent _evt)
    	{
    	
    	
    	if(isEditable())
    		{
    		super.mouseEntered(_evt);
    	}
    }

    /**
     * Forwards the event to the default caret when the caret is enabled.
     *
     * @param _evt the event
     */
    public void mouseExited(MouseEvent _evt)
    	{
    	if(isEditable())
    		{
    		
    		super.mouseExited(_evt);
    	}
    }

    /**
     * Called when the mouse is pressed and sets the caret position on a left
     * or middle button press. The middle button also pastes.
     *
     * @param _ev the mouse event
     * @see MouseListener#mousePressed
     */
    public void mousePressed(MouseEvent _ev)
    	{
        if(_ev.isConsumed())
            {
            return;
        }

        if(!isEditable())
            {
            return;
        }

        if(SwingUtilities.isLeftMouseButton(_ev) ||
                SwingUtilities.isMiddleMouseButton(_ev))
            {
            // Positions the caret before pasting, so a middle click pastes at the click point;
            // with Shift held the caret stays where it was.
            positionCaret(_ev);

            if((this.getComponent() != null) && this.getComponent().isEnabled())
                {
                if(SwingUtilities.isMiddleMouseButton(_ev))
                    this.getComponent().paste();

                this.getComponent().requestFocus();
            }
        }
    }

    public void mouseReleased(MouseEvent _evt)
    	{
        if(_evt.isConsumed())
            {
            return;
        }

        if(!isEditable())
            {
            return;
        }

        if(_evt.getModifiers() == InputEvent.BUTTON1_MASK)
            super.mouseReleased(_evt);
    }

    /**
     * Moves the caret either by extending the selection, or by summarily
     * setting the dot
     */
    protected void moveCaret(MouseEvent _ev)
    	{
        if(!isEditable())
            {
            return;
        }

        super.moveCaret(_ev);
    }
    
    public void paint(java.awt.Graphics g)
    	{
    	
        if(isEditable() && isVisible())
        	{
        	try
        		{
        		TextUI ui = getComponent().getUI();
        		
        		Rectangle r = ui.modelToView(getComponent(), getDot());
        		//Draw the caret
        		g.setColor(getComponent().getCaretColor());
        		
        		// Draws a slanted line from the lower left to the upper right of the character
        		// rectangle; a bad position draws nothing.
        		g.drawLine(r.x, r.y + r.height, r.x + (r.width), r.y);
    			}
        	catch (BadLocationException ex)
        		{
        		}
        		
		}
    }

    /**
     * Positions the caret at the mouse location, unless the shift key
     * is held down.
     */
    protected void positionCaret(MouseEvent _ev)
    	{
        // Shift clicks are ignored entirely rather than extending the selection.
        if(((_ev.getModifiers() & InputEvent.SHIFT_MASK) != 0) ||
                !isEditable())
            {
            return;
        }

        super.positionCaret(_ev);
    }
    
    public void propertyChange(PropertyChangeEvent _evt)
    	{
    	// Changes the shared flag, so every caret follows the new setting.
    	if(_evt.getPropertyName() == "xmleditor.ini.centeringcursor")
    		centeringCursor = ((Boolean) _evt.getNewValue()).booleanValue();
    }

    /**
     * Sets the caret position to some location in the document.
     * Note that some L&Fs implement bidi layout, so navigating
     * by setDot, moveDot can cause a visual artifact. Moreover,
     * if you do setDot then move, you can observe a visual line
     * when using the keyboard to navigate away from newline.
     * This amounts to a change in bias for the dot.
     *
     * @param dot the position >= 0
     * @see #moveDot
     * @see Caret#setDot
     */
    public void setDot(int _dot)
    	{
        if(!isEditable())
        	{
            return;
        }

        // A position at or past the document length is moved back by one.
        int len = getDocumentLength();

        // With a document length of 10, setDot(10) places the dot at 9.
        if(_dot >= len)
        	{
            _dot--;
        }

        super.setDot(_dot);
    }

    /**
     * Toggles the visibility of the selection.
     *
     * @param vis true to show the selection, false to hide it
     */
    public void setSelectionVisible(boolean _vis)
    	{

        if(!this.isEditable())
            {
            return;
        }

        super.setSelectionVisible(_vis);
    }

    /**
     * The text component this caret is installed in.
     */
    JTextComponent textComponent;

    /**
     * Paints the selection in the given colour, or in the selection colour of
     * the text component when no colour is given.
     */
    public static class SelectionPainter extends LayeredHighlighter.LayerPainter
    {
        public SelectionPainter(Color _color)
        	{
            this.color = _color;
        }

        public Color getColor()
        	{
            return this.color;
        }

        /**
         * Paints a highlight by making successive calls to modelToView
         * to determine the region to highlight.
         *
         * @param g the graphics context
         * @param p0 the beginning position in the model
         * @param p1 the ending position in the model
         * @param bounds the bounding box of the view
         * @param c the JTextComponent
         */
        public void paint(Graphics _g, int _p0, int _p1, Shape _bounds,
                JTextComponent _c)
        	{
            Rectangle alloc = _bounds.getBounds();

            try
                {
                // --- determine locations ---
            	TextUI ui = _c.getUI();
            		
                Rectangle p0Rectangle = ui.modelToView(_c, _p0);
                Rectangle p1Rectangle = ui.modelToView(_c, _p1);

                Color color = getColor();

                if(color == null)
                    {
                    _g.setColor(_c.getSelectionColor());
                }
                else
                	{
                    _g.setColor(color);
                }

                // On one line the two caret rectangles are merged; otherwise three bands are
                // filled: p0 to the right edge, full lines between, and the left edge to p1.
                if(p0Rectangle.y == p1Rectangle.y)
                    {
                    // same line, render a rectangle
                    Rectangle r = p0Rectangle.union(p1Rectangle);
                    _g.fillRect(r.x, r.y, r.width, r.height);
                }
                else
                	{
                    // different lines
                    int p0ToMarginWidth = alloc.x + alloc.width - p0Rectangle.x;
                    _g.fillRect(p0Rectangle.x, p0Rectangle.y, p0ToMarginWidth,
                            p0Rectangle.height);

                    // The middle band is skipped when the two lines are adjacent.
                    if((p0Rectangle.y + p0Rectangle.height) != p1Rectangle.y)
                    	{
                        _g.fillRect(alloc.x, p0Rectangle.y + p0Rectangle.height,
                                alloc.width,
                                (p1Rectangle.y) -
                                (p0Rectangle.y + p0Rectangle.height));
                    }

                    _g.fillRect(alloc.x, p1Rectangle.y, (p1Rectangle.x - alloc.x),
                            p1Rectangle.height);
                }
            }
            catch(BadLocationException e)
            	{
                // can't render
            }
        }

        /**
         * Paints a portion of a highlight.
         * This implementation paints a solid rectangle over the provided
         * bounds.
         *
         * @param g the graphics context
         * @param offs0 the starting model offset >= 0
         * @param offs1 the ending model offset >= offs1
         * @param bounds the bounding box to draw the highlight
         * in the view container
         * @param c the JTextComponent
         * @param view the View object
         * @return the bounding box for the highlight
         */
        public Shape paintLayer(Graphics _g, int _offs0, int _offs1, Shape _bounds,
                JTextComponent _c, View _view)
        	{
            Color color = getColor();
            Rectangle alloc = _bounds.getBounds();

            if(color == null)
            	{
                _g.setColor(_c.getSelectionColor());
            }
            else
            	{
                _g.setColor(color);
            }

            // When the range covers the whole view the given bounds are filled unchanged.
            if((_offs0 == _view.getStartOffset()) && (_offs1 == _view.getEndOffset()))
            	{
                // Contained in view, can just use bounds.
            	if(_bounds instanceof Polygon)
            		{
            		_g.fillPolygon((Polygon)_bounds);
            		return _bounds;
            		}
            	else
            		{
            		Rectangle r;
            		if (_bounds instanceof Rectangle)
            			r = (Rectangle)_bounds;
            		else
            			r = _bounds.getBounds();
            		
            		_g.fillRect(r.x, r.y, r.width, r.height);
            		return r;
            		}
            }
            else
            	{
                // Should only render part of View.
                try
                    {
                    // --- determine locations ---
                    Shape shape = _view.modelToView(_offs0, Position.Bias.Forward, _offs1,
                            Position.Bias.Backward, _bounds);
                    
					
					if(shape instanceof Polygon)
						{
						_g.fillPolygon((Polygon)shape);
						return shape;
						}
					else
						{
		                Rectangle r;
		                
		        		if (shape instanceof Rectangle)
		        			 r = (Rectangle)shape;
		        		else
		        			r = shape.getBounds();
		        
		                
		                
		                _g.fillRect(r.x, r.y, r.width, r.height);
		                return r;
						}

                }
                catch(BadLocationException e)
                	{
                    // can't render
                }
            }

            // Only if exception
            return null;
        }

        private Color color;
    }

    /**
     * The default caret highlight painter to use if not overriden by <code>getSelectionPainter</code>
     */
    private static LayeredHighlighter.LayerPainter selectionPainter = new SelectionPainter(null);


    class CaretSyncListener implements XmlEventListener, PropertyChangeListener
    	{
        public void editUpdate(XtendedMultipleEvent _ev)
        	{
           int cPos = _ev.getCursorPos();
            // Keep the old caret position in the corresponding multiple edit.
            _ev.setUndoPos(this.caret.getDot());
            // A negative cursor position leaves the caret where it is; setDot also applies the
            // editable check and the end of document rule.
            if(cPos >= 0) 
            	{
                this.caret.setDot(cPos);
            }

        }
        private final XMLCaret caret;

        CaretSyncListener()
        	{
            this.caret = XMLCaret.this;
        }

		/**
		 * Moves this listener from the old document to the new one
		 * when the document of the text component changes.
		 */
		public void propertyChange(PropertyChangeEvent evt) {
			
			Object oldModel = evt.getOldValue();
			Object newModel = evt.getNewValue();

			// Reacts to any property whose old or new value is an XmlModel, which moves the edit
			// listener to the new document.
			if (	(oldModel instanceof XmlModel) ||
					(newModel instanceof XmlModel))
				{
			
				if ((oldModel != null) &&
						(oldModel instanceof XmlModel))
					( (XmlModel) oldModel ).removeListener(this);
				if ( (newModel != null) && 
					(newModel instanceof XmlModel))
						((XmlModel) newModel).addListener(this);
			}
		}

		/**
		 * Content and attribute changes do not move the caret; only editUpdate does.
		 */
		@Override
		public void attributesChangedUpdate(XMLDocumentEvent arg0)
			{
			}
		
		@Override
		public void contentChangedUpdate(XMLDocumentEvent event) 
			{
			}

		
    }


}
