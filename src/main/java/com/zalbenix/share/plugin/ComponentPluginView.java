package com.zalbenix.share.plugin;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.OverlayLayout;
import javax.swing.SwingUtilities;
import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.View;

/**
 *
 * The <code>ComponentPluginView</code> class extends 
 * <code>PluginView</code>	to embed a <code>Component</code>.
 *
 *
 */

public abstract class ComponentPluginView extends PluginView {

    /**
     * Creates a new <code>ComponentPluginView</code> instance.
     *
     * @param e an <code>Element</code> value
     */

    public ComponentPluginView(Element e) {
        super(e);
    }

    /**
     * Creates a <code>Component</code> for this view.
     *
     * @return a <code>Component</code> value
     */
    public abstract Component createComponent();

    /**
     * Forwards the call to the contained <code>Component</code>
     * returned by <code>getComponent</code>.
     * If <code>component</code> is <code>null</code>, the superclass
     * method is called.
     * 
     * @param axis an <code>int</code> value
     * @return a <code>float</code> value
     */

    public float getAlignment(int axis) {
        // Axes other than X and Y, or a view with no component yet, fall back to the superclass
        // alignment.
        if (component != null) {
            switch (axis) {
            case View.X_AXIS:
                return component.getAlignmentX();

            case View.Y_AXIS:
                return component.getAlignmentY();
            }
        }

        return super.getAlignment(axis);
    }

    /**
     * Returns the component associated with this view.
     * This method returns null, if <code>setParent</code>
     * has not yet been called on this object and notified 
     * <code>createComponent</code> to return a 
     * suitable <code>Component</code> object.
     *
     * @return a <code>Component</code> value
     */

    public final Component getComponent() {
        // Returns the component created by createComponent, not the Invalidator wrapper that is
        // actually added to the container.
        return createdC;
    }

    /**
     * Forwards the call to the contained <code>Component</code>
     * returned by <code>getComponent</code>.
     * 
     * @param axis an <code>int</code> value
     * @return a <code>float</code> value
     */

    public float getMaximumSpan(int axis) {
        if (component != null) {
            Dimension size = component.getMaximumSize();

            switch (axis) {
            case View.X_AXIS:
                return size.width;

            case View.Y_AXIS:
                return size.height;

            default:
                throw new IllegalArgumentException("Invalid axis: " + axis);
            }
        }

        // Before the component exists the view asks for no space at all.
        return 0;
    }

    /**
     * Forwards the call to the contained <code>Component</code>
     * returned by <code>getComponent</code>.
     * 
     * @param axis an <code>int</code> value
     * @return a <code>float</code> value
     */

    public float getMinimumSpan(int axis) {
        if (component != null) {
            Dimension size = component.getMinimumSize();

            switch (axis) {
            case View.X_AXIS:
                return size.width;

            case View.Y_AXIS:
                return size.height;

            default:
                throw new IllegalArgumentException("Invalid axis: " + axis);
            }
        }

        return 0;
    }

    /**
     * Forwards the call to the contained <code>Component</code>
     * returned by <code>getComponent</code>.
     * 
     * @param axis an <code>int</code> value
     * @return a <code>float</code> value
     */

    public float getPreferredSpan(int axis) {
        if (component != null) {
            Dimension size = component.getPreferredSize();

            switch (axis) {
            case View.X_AXIS:
                return size.width;

            case View.Y_AXIS:
                return size.height;

            default:
                throw new IllegalArgumentException("Invalid axis: " + axis);
            }
        }

        return 0;
    }

    /**
     * Provides a mapping from the document model coordinate 
     * space to the coordinate space of the view mapped to it.
     * At the moment, this does not do anything but return <code>shape</code>
     * 
     * @param pos an <code>int</code> value
     * @param a a <code>Shape</code> value
     * @param b a <code>Position.Bias</code> value
     * @return a <code>Shape</code> value
     * @exception BadLocationException if <code>pos</code> represents
     * a bad location in the document model
     */
    public Shape modelToView(int pos, Shape a, Position.Bias b)
	throws BadLocationException
    {
        // The view is treated as one unit, so every model position maps to the whole allocation.
        return a;
    }

    /**
     * Paints the <code>Component</code> representation,
     * as returned by <code>createComponent()</code>, of this view.
     * It adjusts the bounds of the underlying <code>component</code>
     * to the allocation without forwarding the resulting invalidation
     * to <code>preferenceChanged</code>.
     *
     * @param g a <code>Graphics</code> value
     * 
     * @param allocation a <code>Shape</code> value
     */
    
    public void paint(Graphics g, Shape allocation) {
        if ((getComponent() == null) || (allocation == null)) {
            return;
        }

        Rectangle c = (allocation instanceof Rectangle) ? (Rectangle) allocation
                                                        : allocation.getBounds();

        // Bounds are set without forwarding because paint runs during layout, and a
        // preferenceChanged call from here would start another layout pass.
        if (!component.getBounds().equals(c)) {
            ((Invalidator) component).setBoundsNoForward(c);
        }
    }

    /**
     * Utility method to be called by <code>setParent</code> so 
     * this code path is executed on the Swing event thread.
     * In case a <code>Component</code> object of an interested subclass
     * has not been yet set from within <code>ComponentPluginView</code>,
     * this method retrieves it by calling <code>createComponent</code>.
     * It adds the retrieved <code>Component</code> to 
     * the <code>Container</code> of this view, if it has not
     * been added yet.
     */
    void setComponentParent() {
        View p = getParent();

        if (p != null) {
            Container c = getContainer();

            if (c != null) {
                // The component is created only once; later calls just re-add the existing
                // wrapper.
                if (component == null) {
                    Component comp = createComponent();

                    if (comp != null) {
                        createdC = comp;
                        component = new Invalidator(this, comp);
                    }
                }

                // Adds the wrapper only if it has no parent, so calling this again never puts it
                // in the container twice.
                if ((component != null) && (component.getParent() == null)) {
                    c.add(component);
                }
            }
        }
    }


    /**
     * Removes the component from its container when the parent is
     * cleared, and otherwise creates and adds it on the Swing event thread.
     *
     * @param parent a <code>View</code> value
     */ 
    public void setParent(View parent) {
        // The component is removed before super.setParent clears the parent, while getContainer
        // can still find the container.
        if ((parent == null) && (component != null)) {
            Container c = getContainer();

            c.remove(component);
        }

        super.setParent(parent);

        if (SwingUtilities.isEventDispatchThread()) {
            setComponentParent();
        } else {
            class ParentSetter implements Runnable {
                public void run() {
                    Document doc = getDocument();
                    try {
                        if (doc instanceof AbstractDocument) {
                            ((AbstractDocument) doc).readLock();
                        }
                        setComponentParent();
                        Component c = getContainer();
                        if (c != null) {
                            // The component now exists, so its sizes are new; layout and repaint
                            // are asked for again.
                            preferenceChanged(null, true, true);
                            c.repaint();
                        }
                    } finally {
                        if (doc instanceof AbstractDocument) {
                            ((AbstractDocument) doc).readUnlock();
                        }
                    }
                }
            }
            ;
            
            SwingUtilities.invokeLater(new ParentSetter());
        }
    }


    /**
     * Calls <code>setSize</code> on the underlying <code>component</code>,
     * using <code>SwingUtilities.invokeLater</code>, if not already on
     * the AWT event thread.
     * 
     * @param width a <code>float</code> value
     * @param height a <code>float</code> value
     */
    public void setSize(float width, float height) {
        if (component != null) {
            if (SwingUtilities.isEventDispatchThread()) {
                component.setSize((int) width, (int) height);
            } else {
                // Off the event thread the resize is deferred, and the sizes are cut to int; for
                // example 10.7 becomes 10.
                SwingUtilities.invokeLater(new SafeResizer((int) width,
                        (int) height));
            }
        }
    }

    /**
     * Provides a mapping from the view coordinate space to the logical 
     * coordinate space of the model.
     * Points in the left half of the allocation map to the start offset,
     * all others to the end offset.
     *
     * @param x a <code>float</code> value
     * @param y a <code>float</code> value
     * @param a a <code>Shape</code> value
     * @param bias a <code>Position.Bias[]</code> value
     * @return an <code>int</code> value
     */
    public int viewToModel(float x, float y, Shape a, Position.Bias[] bias) {
        // Requires a Rectangle allocation and a bias array with at least one slot.
        Rectangle alloc = (Rectangle) a;

        // Example: with x=100 and width=40 the midpoint is 120, so x=110 maps to the start offset
        // and x=125 to the end offset.
        if (x < alloc.x + (alloc.width / 2)) {
            bias[0] = Position.Bias.Forward;

            return getStartOffset();
        } else {
            bias[0] = Position.Bias.Backward;

            return getEndOffset();
        }
    }

    class SafeResizer implements Runnable {
        private int width;
        private int height;

        SafeResizer(int w, int h) {
            width = w;
            height = h;
        }

        public void run() {
            // Checked again because the component may have changed between posting this task and
            // running it.
            if (component != null) {
                component.setSize(width, height);
            }
        }
    }


    /**
     * Variant of <code>java.awt.Container</code>
     * This is to delegate the <code>invalidate()</code> call to 
     * the <code>preferenceChanged()</code> call of the <code>View</code>
     * in order to update the underlying widget depending on the changes.
     */
    
    static class Invalidator extends Container {
        private final ComponentPluginView owner;
        boolean forward;
        Dimension min;
        Dimension pref;
        Dimension max;
        float yalign;
        float xalign;

        Invalidator(ComponentPluginView owner, Component c) {
            this.owner = owner;

            // Sizes and alignments are cached here so that the view's span queries do not make the
            // component compute them every time.
            forward = true;
            setLayout(new OverlayLayout(this));
            add(c);
            min = c.getMinimumSize();
            pref = c.getPreferredSize();
            max = c.getMaximumSize();
            yalign = c.getAlignmentY();
            xalign = c.getAlignmentX();
        }

        public float getAlignmentX() {
            return xalign;
        }

        public float getAlignmentY() {
            return yalign;
        }

        public Dimension getMaximumSize() {
            return max;
        }

        public Dimension getMinimumSize() {
            return min;
        }

        public Dimension getPreferredSize() {
            return pref;
        }

	public void invalidate() {
	    super.invalidate();
	    // The cached values are refreshed after every invalidation so they follow the wrapped
	    // component's changes.
	    min = super.getMinimumSize();
	    pref = super.getPreferredSize();
	    max = super.getMaximumSize();
	    yalign = super.getAlignmentY();
	    xalign = super.getAlignmentX();
	    // Nothing is forwarded until the wrapper has been added to a container.
	    if (getParent() != null) {
		if (forward) {
		    owner.preferenceChanged(null, true, true);
		}
	    }
	}
    
        public void setBoundsNoForward(Rectangle r) {
            // suppress preferenceChanged while the bounds are set
            forward = false;
            setBounds(r);
            // Forwarding is turned back on only after setBounds returns, so any invalidation it
            // triggers is not forwarded.
            forward = true;
        }

        public void setVisible(boolean v) {
            super.setVisible(v);
            // Visibility is passed on to the single wrapped child, which was added at index 0.
            getComponent(0).setVisible(v);
        }
    }
    
    
    /**
     * The <code>Component</code> associated with the contained <code>Element</code>.
     */
    private Component createdC;
    private Component component;
}
