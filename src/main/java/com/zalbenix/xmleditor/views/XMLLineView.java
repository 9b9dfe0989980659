package com.zalbenix.xmleditor.views;

import com.zalbenix.css.CssConstants;
import com.zalbenix.share.event.XMLDocumentEvent;
import com.zalbenix.share.plugin.XMLView;
import com.zalbenix.xmleditor.model.XMLViewFactory;
import com.zalbenix.xmleditor.model.XmlModel;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.SizeRequirements;
import javax.swing.event.DocumentEvent;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.Position;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

public class XMLLineView extends StyledBoxView implements ViewHandler
{
	class LineFragmentView extends StyledBoxView {

		private final XMLLineView owner;

		protected boolean leading = false;
		protected boolean fragment = false;
		protected int startIndex;
		private float lineHeight;

		/**
		 * Constructs a <code>LineFragmentView</code>
		 * object for the given
		 * <code>Element</code>, owned by the enclosing
		 * <code>XMLLineView</code> object.
		 *
		 * @param element the <code>Element</code> to wrap in this view
		 * @param l  whether this is the leading part of a fragmented line
		 * @param f  whether this is a fragment view
		 */
		public LineFragmentView(Element element, boolean l, boolean f) {

			// The last constructor argument is 4 for a leading fragment, 1 for a continuation
			// fragment and 0 otherwise; StyledBoxView is passed that value unchanged.
			super(element, X_AXIS, l ? 4 : (f ? 1 : 0));
			this.owner = XMLLineView.this;

			this.leading = l;
			this.fragment = f;

			updateStyle();
		}

		public boolean allowLeft() {
			return true;
		}

		public boolean allowRight() {
			return true;
		}

		public View breakView(int axis, int offset, float pos, float len) {
			View res = this;

			if (axis == X_AXIS) {

				// first check quick case that should apply most of the time
				float prefSpan = getPreferredSpan(axis);
				if (len >= prefSpan) {
					return res;
				}

				int nviews = getViewCount();

				// there are no elements to break !
				if (nviews == 0) {
					return res;
				}

				// let's do an in depth breaking.
				LineFragmentView child = new LineFragmentView(this.getElement(), false, false);

				int targetSpan = (int) getLeftInset();

				// the new fragment continues from the same child index
				child.startIndex = startIndex;

				for(int i = 0; i < nviews; i++) {

					View view = getView(i);

					view.getEndOffset();
					int viewp0 = view.getStartOffset();
					float psize = view.getPreferredSpan(X_AXIS);

					if ( (i == (nviews -1)) && (getBreakMarkWidth() > 0)) { // this is the last view, and has the "final breaking mark" enabled
						if (len >= (targetSpan + psize + getBreakMarkWidth())) {
							len -= getBreakMarkWidth(); // fit adding the line break
						} else if (!(psize + targetSpan > len)) {
							// force break in line
							len = targetSpan + psize - 5.0F;
						}
					}

					if( (psize + targetSpan) > len ) {

						int weight = view.getBreakWeight(axis, pos + targetSpan,    (len - targetSpan) );

						if( (weight <= GoodBreakWeight) && ((i != 0) || (weight <= BadBreakWeight))) {
							// We cannot break it, there is no reasonable place
							if (i == 0) {
								// this should be a limit case where the line is wide enough to include only
								// the breaking mark
								System.err.println("WARNING: inline view reached a bad breaking state in breakView()");
								return res;
							}

							break; // we just won't complete it
						}

						// we want to break the item

						View lv = view.breakView(axis, viewp0, pos + targetSpan,  len - targetSpan);

						child.appendView(lv);

						this.owner.breakFlag  = false;// next line starts with this style
						// Indices are offset by startIndex because this fragment's children are
						// numbered from zero while the owner's breakIndex counts the owner's
						// children.
						this.owner.breakIndex = i + startIndex;
						break;
					} else {
						// View complete
						child.appendView(view);

						targetSpan += psize;

						// the next piece of text is a new line
						this.owner.breakFlag = true;

						this.owner.breakIndex = i + startIndex;
					}

					// finished breaking ?
					if( targetSpan == len) {
						break;
					}
				}

				// we got the fragment that get into this line !
				res = child;
			}

			return res;
		}

		protected SizeRequirements maxRequirements(int axis, SizeRequirements reqOrig) {

			lineHeight = StyleConstants.getLineSpacing(getAttributes());

			// The line spacing set just above is replaced at once by the distributed preferred
			// size.
			SizeRequirements req = getDistributedRequirements(axis, reqOrig);
			lineHeight = req.preferred;

			return req;
		}

		public View createFragment(int p0, int p1) {

			return this.owner.createFragment(p0, p1);
		}

		public int getBreakWeight(int axis, float pos, float len) {

			int res = BadBreakWeight;

			if (axis == View.X_AXIS) {

				float prefSpan = getLeftInset();

				int nviews = getViewCount();

				// if there is no room or nothing to break, there is no breaking here
				if ((len <= prefSpan) || (nviews == 0)) {
					return BadBreakWeight;
				}

				// there is something!
				for (int i = 0; i < nviews; i++) {

					// we do our own subbreaking inline to get a grip of last breaking mark
					// if there is one
					View child = getView(i);

					child.getEndOffset();
					child.getStartOffset();
					float psize = child.getPreferredSpan(0);

					if ( (i == (nviews -1)) && (getBreakMarkWidth() > 0)) { // this is the last view, and has the "final breaking mark" enabled

						if (len >= (prefSpan + psize + getBreakMarkWidth())) {
							len -=  getBreakMarkWidth(); //fit adding the line break
						} else if (!(psize + prefSpan > len)) {
							// force break in line
							len = prefSpan + psize  - 5.0F;
						}
					}

					if( (psize+ prefSpan) > len) {
						// the item belongs here or nowhere

						// try subbreaking
						int weight = child.getBreakWeight(axis, pos + prefSpan,
								(len - prefSpan));

						// A single view that cannot break gives its own weight back so the caller
						// sees that the whole block cannot break.
						if ((weight <= BadBreakWeight) && (nviews == 1)) {

							// there is only one view in the block
							return weight;
						}

						if(weight >= ExcellentBreakWeight) {
							return weight;
						}

						// previous elements on the line have overfilled the given
						// space
						if (i > 0) {
							return ExcellentBreakWeight;
						}

						// the weight belongs to the child view
						return weight;
					}

					// An exact fit makes the end of this view an ideal break point.
					if ((psize+ prefSpan) == len) {
						// this value makes sense at the current level

						return ExcellentBreakWeight;
					} else {

						prefSpan += psize;
					}

				} // for

				// all the items fit into space
				res = ExcellentBreakWeight;
			}

			return res;
		}

		protected int fragmentPositionAtX(Position.Bias b, Shape alloc, Position.Bias[] biasRet, int x) throws BadLocationException {

			// first, we need a position that matches the given x

			// Get a reference to our text component
			JTextComponent textComp = (JTextComponent) this.getContainer();

			Document doc = this.getDocument();

			XmlModel refdoc;

			if( doc instanceof AbstractDocument) {
				refdoc = (XmlModel) doc;
			} else {
				refdoc = null;
			}

			int res = -1;
			biasRet[0] = Position.Bias.Forward;

			int nviews =  getViewCount();

			for(int i=0; i < nviews; i++) {

				View v = getView(i);

				// only views with text have positions to look at
				if( ((XMLView)v).hasText()) {
					int p0 = v.getStartOffset();

					// we have the right direction ?
					boolean forward = (refdoc != null)?
							refdoc.isLeftToRight(p0, p0+1): true;

					if (forward) {
						res = p0; // suppose we can start

						int p1 = v.getEndOffset();

						while( res < p1) { // crossing positions, one by one
							Shape s = textComp.modelToView(res);
							Rectangle rect =  s.getBounds();

							if(rect.x >= x) {
								// we reached the point we want.
								return res;
							}
							res++; // this should really be a code point shift
						}

						// we didn't find any point, go for the last one
						// of this view
						res--;

					} else {

						// text flows from right to left, let's iterate the other way
						res = v.getEndOffset()-1;

						while(res >= p0) {

							Shape s = textComp.modelToView(res);
							Rectangle rect =  s.getBounds();

							if(rect.x >= x) {
								// we reached the point we want.
								return res;
							}
							res--; // this should really be a code point shift
						}

						res++;

					} // direction
				} // a view without text
			} // for each view

			return res;
		}

		/**
		 * With no children this returns 0, so an empty fragment has start MAX_VALUE and end 0.
		 */
		public int getEndOffset() {
			int p0=0;
			int nviews = getViewCount();

			for (int i = 0; i < nviews; i++) {
				View v = getView(i);
				p0 = Math.max(p0, v.getEndOffset());
			}

			return p0;
		}

		public float getPreferredLength() {

			return lineHeight;
		}

		protected int nextVisualPosition(int pos, Position.Bias b, Shape a, int direction, Position.Bias[] biasRet) throws BadLocationException {

			final boolean debug = false;

			if (debug) {

				System.err
						.println("getNextNorthSouthVisualPositionFrom: " + pos +
								", view for element " + this.getElement().getName() +
								", #views: " + this.getViewCount()
					);

			}
			if (this.getViewCount() <=0) {
				return pos;
			}

			Rectangle alloc = toAllocationRectangle(a);
			View v = null;
			int res = -1;

			// First, check that we don't have a nested view that could take
			// the given position

			int vIndex = getViewIndexForOffset(pos);
			if (vIndex != -1) {
								v = getView(vIndex);
								if (debug) {
									System.err
											.println("  " +
													v.getElement().getName() +
													":" +
													v.getElement().getEndOffset());
								}
								if (v instanceof CompositeViewBase) {
									// One of the children is a composite view, it will take care
									// of the navigation
									setChildAllocation(vIndex, alloc);

									res = getView(vIndex).getNextVisualPositionFrom(pos,
											b, alloc, direction,
											biasRet);

									return res;
								}

								// View is a inline view
								return -1; // as of now, nowhere to move.
			} else  if( (pos == -1) && (this.getEndOffset() == this.getStartOffset())) {
				// This view is empty, there is nothing left in this block !
				return -1;
			}

			// none of the children is a block view, so they are inline

			// Get a reference to our text component
			JTextComponent textComp = (JTextComponent) this.getContainer();

			Caret caret = textComp.getCaret();
			Point mcp = (caret != null) ? caret.getMagicCaretPosition() : null;

			int targetX;

			if(mcp == null) {
				// No magic caret to position to, use the given position
				Shape s = textComp.getUI().modelToView(textComp, pos, b);

				if(s == null) {
					targetX = 0;
				} else {
					Rectangle rect =  s.getBounds();
					targetX = rect.x;
				}

			} else {
				// Try to position next to MCP
				targetX = mcp.x;
			}

			v = getViewAtPosition(targetX, direction == NORTH ? (getNorthEdge() + 1) : (getSouthEdge() - 1), alloc);

			// At this line, v is a view object (not a scope) or null

			if (v instanceof CompositeViewBase) {

				// Let's move to it

				int childIndex = 0;
				while((childIndex < this.getViewCount())  && (this.getView(childIndex) != v)) {
					childIndex ++;
				}

				setChildAllocation(childIndex, alloc);

				res = v.getNextVisualPositionFrom(-1, b, alloc, direction, biasRet);
				if (res != -1) {
					return res;
				} else {
					return v.getStartOffset();
				}
			}

			res = fragmentPositionAtX(b, a,  biasRet,  targetX);

			return res;
		}

		/**
		 * With no children this returns Integer.MAX_VALUE, unlike the owner, which falls back to
		 * its element.
		 */
		public int getStartOffset() {
			int p0=Integer.MAX_VALUE;
			int nviews = getViewCount();

			for (int i = 0; i < nviews; i++) {
				View v = getView(i);
				p0 = Math.min(p0, v.getStartOffset());
			}

			return p0;
		}

		protected View getViewAtOffset(int offset, Rectangle alloc)
		{
			int nviews = getViewCount();

			for (int i = 0; i < nviews; i++)
			{
				View v = getView(i);
				int p0 = v.getStartOffset();
				int p1 = v.getEndOffset();

				if ((offset >= p0) && (offset < p1))
				{
					if (alloc != null)
					{
						setChildAllocation(i, alloc);
					}
					return v;
				}
			}

			// An offset equal to the end belongs to the last view by convention, so a caret at the
			// end of the line still resolves to a view.
			if(offset == this.getEndOffset()) {
				// we want the last view as a convention

				View v = getView(nviews -1);
				if (alloc != null)
				{
					setChildAllocation(nviews -1, alloc);
				}

				return v;
			}

			return null;
		}

		protected int getViewIndexForOffset(int offset) {
			// Offsets of this fragment are bounded by the views it contains

			if(this.getStartOffset() == this.getEndOffset()) {
				return -1;
			}
			if (offset < this.getStartOffset()) {
				return -1;
			} else if(offset < this.getEndOffset()) {
				// within bounds
				int nviews = getViewCount();
				for(int i = nviews - 1; i >= 0; i--) {

					View v = getView(i);

					if( ((offset >= v.getStartOffset()) && (offset < v.getEndOffset())) &&
							v.getStartOffset() != v.getEndOffset()) {
						return i;
					}
				}

				return -1;
			}

			return -1;
		}

		/**
		 * Determines whether the given view is the line view that owns this fragment
		 */
		boolean isOwner(View acceptedView) {
			return acceptedView == owner;
		}

		protected void layoutLeading(int size, int offset0, int[] offsets, int[] spans) {
			// TODO: handle position, don't center it
			layoutCentered(size, offset0, offsets, spans);
		}


		protected void loadChildViews(ViewFactory f) { /* nothing, children are added by the owning line */ }

		protected SizeRequirements calculateMinorAxisRequirementsFromChildren(int axis, SizeRequirements reqOrig) {
			return calculateFragmentRequirementsFromChildren(axis, reqOrig);
		}

		protected SizeRequirements calculateFragmentRequirementsFromChildren(int axis, SizeRequirements reqOrig) {

			SizeRequirements req = super.maxRequirements(axis, reqOrig);

			lineHeight = StyleConstants.getLineSpacing(getAttributes());

			int nviews = getViewCount();

			for(int i = 0; i < nviews; i++) {

				float lhs;
				View v = getView(i);

				if(v instanceof LineHeightProvider) {
					lhs = ((LineHeightProvider)v).getPreferredLength();
				} else {
					lhs = v.getPreferredSpan(axis);
				}

				lineHeight = Math.max(lineHeight, lhs);

			}

			req.preferred = (int) lineHeight;
			req.maximum = req.preferred;
			req.minimum = req.maximum;

			lineHeight += topBorder + bottomBorder;

			return req;
		}

		protected void paintName(Graphics g, Rectangle b) {

			if(!isShowNames()) {
				super.paintName(g,b);
			}
		}

	}


	protected float lineHeight;

	protected int breakIndex; // keep last view used in last partition
	protected boolean breakFlag; // next one starts with a new view

	public XMLLineView(Element element) {

		super(element, X_AXIS, 5);

		updateStyle();
	}

	public boolean allowLeft() {
		return true;
	}

	public boolean allowRight() {
		return true;
	}

	public View breakView(int axis, int offset, float pos, float len) {
		View res = this;

		if (axis == X_AXIS) {

			// first check quick case that should apply most of the time
			float prefSpan = getPreferredSpan(axis);
			if (len >= prefSpan) {
				return res;
			}

			int nviews = getViewCount();

			// there are no elements to break !
			if (nviews == 0) {
				return res;
			}

			// let's do an in depth breaking.
			this.breakIndex = -1;
			this.breakFlag  = true; // we start breaking !

			LineFragmentView child = new LineFragmentView(this.getElement(), true, false);

			int targetSpan = (int) getLeftInset();

			child.startIndex = 0;

			for(int i = 0; i < nviews; i++) {

				View view = getView(i);

				view.getEndOffset();
				int viewp0 = view.getStartOffset();
				float psize = view.getPreferredSpan(X_AXIS);

				// For the last view the break mark's width must also fit. If view and mark both
				// fit, the mark's width is reserved; if only the view fits, len is cut to 5 below
				// the view's end so a break is forced. For example, targetSpan 40, psize 30, mark
				// 10 and len 75 gives len 65, and 70 > 65 then splits the last view.
				if ( (i == (nviews -1)) && (getBreakMarkWidth() > 0)) { // this is the last view, and has the "final breaking mark" enabled
					if (len >= (targetSpan + psize + getBreakMarkWidth())) {
						len -= getBreakMarkWidth(); // fit adding the line break
					} else if (!(psize + targetSpan > len)) {
						// force break in line
						len = targetSpan + psize - 5.0F;
					}
				}

				if( (psize + targetSpan) > len ) {

					int weight = view.getBreakWeight(axis, pos + targetSpan,    (len - targetSpan) );

					// Only weights above GoodBreakWeight split a view past the first; the first
					// view may also split at GoodBreakWeight. At or below BadBreakWeight on the
					// first view there is nothing to put on the line, so the unbroken view is
					// returned.
					if( (weight <= GoodBreakWeight) && ((i != 0) || (weight <= BadBreakWeight))) {
						// We cannot break it, there is no reasonable place
						if (i == 0) {
							System.err.println("WARNING: inline view reached a bad breaking state in breakView()");
							return res;
						}

						break; // we just won't complete it
					}

					// we want to break the item

					View lv = view.breakView(axis, viewp0, pos + targetSpan,  len - targetSpan);

					child.appendView(lv);

					// A split view means the next line must resume inside view i, so breakFlag is
					// cleared.
					this.breakFlag  = false;// next line starts with this style
					this.breakIndex = i;
					break;
				} else {
					// View complete
					child.appendView(view);

					targetSpan += psize;

					// the next piece of text is a new line
					this.breakFlag = true;

					this.breakIndex = i;
				}

				// finished breaking ?
				if( targetSpan == len) {
					break;
				}
			}

			// The cached x-axis layout is dropped because the children have been handed to a
			// fragment and the line's allocation no longer matches them.
			this.xValid = false;
			this.xAllocValid = false;

			// we got the fragment that get into this line !
			res = child;
		}

		return res;
	}

	protected SizeRequirements maxRequirements(int axis, SizeRequirements reqOrig) {

		lineHeight = StyleConstants.getLineSpacing(getAttributes());

		SizeRequirements req = getDistributedRequirements(axis, reqOrig);
		lineHeight = req.preferred;

		return req;
	}

	public View createFragment(int p0, int p1) {

		getViewCount();

		LineFragmentView fragmentView = new LineFragmentView(this.getElement(), false, true);

		// continue after the last view placed, or with the rest of a broken view
		int index = breakFlag ? breakIndex + 1 : breakIndex;

		fragmentView.startIndex = index;

		for (; index < getViewCount(); index++) {
			View v = getView(index);

			// Only the first view of a continuation can be partial; breakFlag is set to true after
			// it, so every later view is appended whole.
			if (!breakFlag) {
				fragmentView.appendView(v.createFragment(p0, v.getEndOffset()));
			} else {
				fragmentView.appendView(v);
			}

			breakFlag = true;
		}

		// breakIndex moves past the last child so a further createFragment call yields an empty
		// fragment and does not repeat views.
		breakIndex = index;

		return fragmentView;
	}

	public String debugPrint() {
		return getClass().getName() + "[ lineHeight: " + lineHeight + "] {" + super.debugPrint() + "}";
	}

	public void startTracking() {

		this.updateRequirements();

		int ni = getViewCount();

		for(int i=0; i < ni; i++) {

			View v = getView(i);

			// Children may have been re-parented into fragments during breaking, so the parent is
			// restored before tracking restarts.
			if(v.getParent() != this)
				v.setParent(this); // restore the parent

			if (v instanceof ViewHandler) {

				((ViewHandler) v).startTracking();
			}
		}
	}

	public void stopTracking() {

		int ni = getViewCount();

		for(int i=0; i < ni; i++) {

			View v = getView(i);

			if(v instanceof ViewHandler) {

				((ViewHandler)v).stopTracking();
			}
		}


	}

	protected void updateChildren(DocumentEvent e, ViewFactory f) {

		refreshChildViews();

		// We skip the leading and trailing special views since these are generated
		int stop = getViewCount() - countTrailingSpecialViews();

		for(int i=countLeadingSpecialViews(); i < stop; i++) {
			boolean newOne = false;

			View cv = getView(i);

			if( f instanceof XMLViewFactory) {
				XMLViewFactory xvf = (XMLViewFactory) f;

				// A child whose view no longer matches its element per the factory is recreated in
				// place; otherwise it gets the change event.
				if ( ! xvf.isViewOf(cv.getElement(), cv)) {
					newOne = true;  // TODO: Simplify Logic
				}
			} else {
				newOne = true;
			}

			if(!newOne) {
				// Update the already existing view
					cv.changedUpdate(e, null, f);

			} else {
				View nv = f.create(cv.getElement());
				replaceChildren(i,1,new View[] { nv });
			}

		}
	}

	public int getBreakWeight(int axis, float pos, float len) {

		int res = BadBreakWeight; // sorry, no breaking here

		if( axis == View.X_AXIS) {
			float prefSpan = getLeftInset();
			int nviews = getViewCount();

			// is it possible to get in the next block ?
			if ( (len <= prefSpan)|| (nviews <= 0) ) {
				return res;
			}

			for(int i = 0; i < nviews; i++) {


				View child = getView(i);

					child.getEndOffset();
					child.getStartOffset();
					float psize = child.getPreferredSpan(X_AXIS);

					if ( (i == (nviews -1)) && (getBreakMarkWidth() > 0)) { // this is the last view, and the last one has the final breaking mark enabled

						// we don't want to fit the final breaking mark in
						if (len >= (prefSpan + psize + getBreakMarkWidth())) {
							len -=  getBreakMarkWidth(); // fit adding the line break
						} else if (!(psize + prefSpan > len)) {
							// force break in line
							len = prefSpan + psize - 5.0F;
						}
					}

					if( (psize+ prefSpan) > len) {
						// the item belongs here or nowhere

						// try subbreaking
						int weight = child.getBreakWeight(axis, pos + prefSpan,
								(len - prefSpan));

						if ((weight <= BadBreakWeight) && (nviews == 1)) {

							// there is only one view in the block
							return weight;
						}

						if(weight >= ExcellentBreakWeight) {
							return weight;
						}

						// previous elements on the line have overfilled the given
						// space
						if (i > 0) {
							return ExcellentBreakWeight;
						}

						// the weight belongs to the child view
						return weight;
					}

					if( (psize+ prefSpan) == len) {
						// this value makes sense at the current level

						return ExcellentBreakWeight;
					} else {

						prefSpan += psize;
					}

			} // for

			// this is the best value
			res = ExcellentBreakWeight;

		} else {
			res = BadBreakWeight; // can't do breaking here !
		}

		return res;

	}


	/**
	 * Each offset in a text-bearing view is mapped to screen coordinates, and the first one whose
	 * x reaches the target is returned. For left-to-right text the scan goes forward, for
	 * right-to-left backward. Without a match it falls back to that view's last or first offset,
	 * and a later text view overwrites the result.
	 */
	protected int modelPositionAtX(Position.Bias b, Shape alloc, Position.Bias[] biasRet, int x) throws BadLocationException {

		// first, we need a position that matches the given x

		// Get a reference to our text component
		JTextComponent textComp = (JTextComponent) this.getContainer();

		Document doc = this.getDocument();

		XmlModel refdoc;

		// The document is cast to XmlModel whenever it is an AbstractDocument, so any other
		// AbstractDocument subclass fails the cast here.
		if( doc instanceof AbstractDocument) {
			refdoc = (XmlModel) doc;
		} else {
			refdoc = null;
		}

		int res = -1;
		biasRet[0] = Position.Bias.Forward;

		int nviews =  getViewCount();

		for(int i=0; i < nviews; i++) {

			View v = getView(i);

			// only views with text have positions to look at
			if( ((XMLView)v).hasText()) {
				int p0 = v.getStartOffset();

				// we have the right direction ?
				boolean forward = (refdoc != null)?
						refdoc.isLeftToRight(p0, p0+1): true;

				if (forward) {
					res = p0; // suppose we can start

					int p1 = v.getEndOffset();

					while( res < p1) { // crossing positions, one by one
						Shape s = textComp.modelToView(res);
						Rectangle rect =  s.getBounds();

						if(rect.x >= x) {
							// we reached the point we want.
							return res;
						}
						res++; // this should really be a code point shift
					}

					// we didn't find any point, go for the last one
					// of this view
					res--;

				} else {

					// text flows from right to left, let's iterate the other way
					res = v.getEndOffset()-1;

					while(res >= p0) {

						Shape s = textComp.modelToView(res);
						Rectangle rect =  s.getBounds();

						if(rect.x >= x) {
							// we reached the point we want.
							return res;
						}
						res--; // this should really be a code point shift
					}

					res++;

				} // direction
			} // a view without text
		} // for each view

		return res;
	}

	/**
	 * The offset range is taken from the children because fragments can hold only part of the
	 * element; an empty view falls back to the element's bounds.
	 */
	public int getEndOffset() {
		int p0=0;
		int nviews = getViewCount();

		if(nviews == 0) {
			return this.getElement().getEndOffset();
		}

		for (int i = 0; i < nviews; i++) {
			View v = getView(i);
			p0 = Math.max(p0,v.getEndOffset());
		}

		return p0;
	}

	public float getPreferredLength() {

		return lineHeight;
	}

	protected int getChildIndex(XMLDocumentEvent e) {

		// find the child index for the event relative to the element
		int index = super.getChildIndex(e);

		// adjust to allow for leading view items
		if (index >=0) {
			index += countLeadingSpecialViews();
		}

		return index;
	}

	protected int getChildIndex(XmlModel.ModelElement e) {

		// find the child index for the element
		int index = super.getChildIndex(e);

		// adjust to allow for leading view items
		if(index >=0) {
			index += countLeadingSpecialViews();
		}

		return index;
	}

	/**
	 * Vertical navigation is handed to a composite child holding pos. An inline child has nowhere
	 * to go, so this returns -1. Otherwise the target x is taken from the magic caret or from pos,
	 * and the child at the north or south edge is used.
	 */
	protected int nextVisualPosition(int pos, Position.Bias b, Shape a, int direction, Position.Bias[] biasRet) throws BadLocationException {

		if(getViewCount() <=0) {
			return pos;
		}

		Rectangle alloc = toAllocationRectangle(a);
		View v = null;
		int res = -1;

		// First, check that we don't have a nested view that could take
		// the given position

		int vIndex = getViewIndexForOffset(pos);

		if (vIndex != -1) {

			v = getView(vIndex);

			if (v instanceof CompositeViewBase) {
				// One of the children is a composite view, it will take care
				// of the navigation
				setChildAllocation(vIndex, alloc);

				res = getView(vIndex).getNextVisualPositionFrom(pos, b, alloc, direction, biasRet);

				return res;
			}

			// View is a inline view
			return -1; // nowhere to move.

		} else if ((pos == -1) && (this.getEndOffset() == this.getStartOffset())) {
			// This view is empty, there is nothing left in this block !
			return -1;
		}

		// Get a reference to our text component
		JTextComponent textComp = (JTextComponent) this.getContainer();

		Caret caret = textComp.getCaret();
		Point mcp = (caret != null) ? caret.getMagicCaretPosition() : null;

		int targetX;


		if(mcp == null) {
			// No magic caret to position to, use the given position
			Shape s = textComp.getUI().modelToView(textComp, pos, b);

			if(s == null) {
				targetX = 0;
			} else {
				Rectangle rect =  s.getBounds();
				targetX = rect.x;
			}
		} else {
			// Try to position next to MCP
			targetX = mcp.x;
		}

		// The probe y lies one pixel inside the north or south edge, so the view found is on the
		// row the caret enters from.
		v = getViewAtPosition(targetX, direction == NORTH ? (getNorthEdge() + 1) : (getSouthEdge() - 1), alloc);

		// At this line, v is a view object (not a scope) or null

		if (v instanceof CompositeViewBase) {

			// Let's move to it

			int childIndex = 0;
			while((childIndex < this.getViewCount())  && (this.getView(childIndex) != v)) {
				childIndex ++;
			}

			setChildAllocation(childIndex, alloc);

			// Entering a child from outside passes -1 so the child picks its own first position;
			// if it finds none, its start offset is used.
			res = v.getNextVisualPositionFrom(-1, b, alloc, direction, biasRet);

			if (res != -1) {
				// this is the position i'm looking for
				return res;
			} else {
				return v.getStartOffset();
			}

		}
		res = modelPositionAtX(b, a, biasRet, targetX);

		return res;
	}

	/**
	 * This counts InlineDecoration views with placement 1 from the end; the first other view stops
	 * the count, so trailing decorations are only recognised as a contiguous tail.
	 */
	protected int countTrailingSpecialViews() {

		int children = getViewCount();

		// we walk the views backwards

		for (int index = children - 1 ; index >= 0 ; --index) {

			View v = getView(index);

			if( ! (v instanceof InlineDecoration)) {
				// this is not a special view
				return children - index - 1;
			}

			InlineDecoration ld = (InlineDecoration) v;

			// placement 1 means this is a trailing view
			if(ld.getPlacement() != 1 ) {
				return children - index - 1;
			}

		}

		// we reached the beginning of the list, all items are trailing

		return children;
	}

	/**
	 * This counts InlineDecoration views with placement 0 from the front and stops at the first
	 * other view; an empty view gives 0.
	 */
	protected int countLeadingSpecialViews() {
		int children = getViewCount();

		for (int index = 0; index < children ; ++index) {

			View v = getView(index);

			if( ! (v instanceof InlineDecoration) ) {
				return index; // we stop at the first non decoration view
			}

			InlineDecoration dv = (InlineDecoration) v;

			// placement 0 means this is a leading view
			if(dv.getPlacement() != 0 ) {
				return index;
			}

		}

		// we reached the end of the list, all items are leading

		return children;
	}

	public int getStartOffset() {
		int p0=Integer.MAX_VALUE;
		int nviews = getViewCount();

		if (nviews == 0) {
			return this.getElement().getStartOffset();
		} else {

			for (int i = 0; i < nviews; i++) {
				View v = getView(i);
				p0 = Math.min(p0, v.getStartOffset());
			}

			return p0;
		}
	}

	protected int getViewIndexForOffset(int offset) {
		// Offsets of this line are bounded by the views it contains

		if(this.getStartOffset() == this.getEndOffset()) {
			return -1;
		}
		if (offset < this.getStartOffset()) {
			return -1;
		} else if(offset < this.getEndOffset()) {
			// within bounds
			int nviews = getViewCount();
			// The search runs backward so that, at a shared boundary offset, the later non-empty
			// view wins; zero-width views are never chosen.
			for(int i = nviews - 1; i >= 0; i--) {

				View v = getView(i);

				if( ((offset >= v.getStartOffset()) && (offset < v.getEndOffset())) &&
						v.getStartOffset() != v.getEndOffset()) {
					return i;
				}
			}

			// This is possible if we have an item without offsets -> bad view !
			return -1;
		}

		return -1;
	}

	/**
	 * Only fragments created by this line are accepted, tested by identity of their owner.
	 */
	public boolean accepts(View acceptedView) {

		if (acceptedView instanceof LineFragmentView ) {

			LineFragmentView lfv = (LineFragmentView) acceptedView;

			return lfv.isOwner(this);

		} else {
			// this is not the view we are looking for

			return false;
		}
	}

	protected void layoutLeading(int size, int offset0, int[] offsets, int[] spans) {

		layoutCentered(size, offset0, offsets, spans);
	}

	protected void loadChildViews(ViewFactory f) {
		super.loadChildViews( f);

		refreshChildViews();
	}

	/**
	 * The minor-axis size is fixed at the tallest of line spacing and each child's height, with
	 * LineHeightProvider children giving their preferred length; minimum, preferred and maximum
	 * are equal so the line never stretches.
	 */
	protected SizeRequirements calculateMinorAxisRequirementsFromChildren(int axis, SizeRequirements reqOrig) {

		SizeRequirements req = super.maxRequirements(axis, reqOrig);

		lineHeight = StyleConstants.getLineSpacing(getAttributes());

		// Calculate the line height from the heights of the views that fit into
		// the line

		int nviews = getViewCount();

		for(int i = 0; i < nviews; i++) {

			float lhs;
			View v = getView(i);

			if(v instanceof LineHeightProvider) {
				lhs = ((LineHeightProvider)v).getPreferredLength();
			} else {
				lhs = v.getPreferredSpan(axis);
			}

			lineHeight = Math.max(lineHeight, lhs);

		}

		req.preferred = (int) lineHeight;
		req.maximum = req.preferred;
		req.minimum = req.maximum;

		// The stored lineHeight adds the borders after the requirements are set, so
		// getPreferredLength includes borders while the requirements do not.
		lineHeight += topBorder + bottomBorder;

		return req;
	}

	protected void paintName(Graphics g, Rectangle b) {

		if(!isShowNames()) {
			super.paintName(g,b);
		}
	}

	protected void refreshChildViews() {

		XmlModel.ModelElement myElement = (XmlModel.ModelElement) this.getElement();

		AttributeSet leadingAttributes = myElement.getLeadingAttributes();
		AttributeSet trailingAttributes = myElement.getTrailingAttributes();

		// Generated leading and trailing views are removed and rebuilt from the current leading
		// and trailing attributes, so repeated refreshes never accumulate duplicate decorations.
		int cl = countLeadingSpecialViews();

		if (cl > 0) {

			replaceChildren(0, cl, new View[] {});
		}

		// Trailing views are counted only after the leading ones are removed, so the count and the
		// child total refer to the same child list.
		int ct = countTrailingSpecialViews();
		int children = getViewCount();

		if (ct > 0) {

			replaceChildren(children - ct, ct, new View[] {});
		}

		if (leadingAttributes.isDefined(CssConstants.CONTENT)) {

			replaceChildren(0, 0, ViewBuilder.createLeadingViews(leadingAttributes, myElement));
		}

		if (trailingAttributes.isDefined(CssConstants.CONTENT))
		{
			View[] trailingChildren = ViewBuilder.createTrailingViews(
					trailingAttributes, myElement);

			// The child count is read again because inserting leading views above changed it; the
			// stale count would insert the trailing views too early.
			children = getViewCount();

			replaceChildren(children, 0, trailingChildren);
		}
	}

	protected void updateChildrenFromChange(DocumentEvent.ElementChange e, ViewFactory f) {

		Element removed[] = e.getChildrenRemoved();
		Element added[] = e.getChildrenAdded();

		View newViews[] = new View[added.length];

		for(int i = 0; i < added.length; i++) {
			newViews[i] = f.create(added[i]);

		}

		// Leading special views occupy the first child slots, so the element-relative change index
		// is shifted past them before replacing; without the shift the decorations would be
		// overwritten.
		replaceChildren(e.getIndex() + countLeadingSpecialViews(), removed.length, newViews);
	}

}
