/*
 * Shows adapter items as a horizontally scrolling grid that keeps the selected item near the
 * horizontal center. Items go down each column first, rowCount rows per column, or one row in
 * single-row mode. Touch events go to a gesture detector and a pinch detector. Drags and
 * FlingScroller frames all pass through offsetChildren, which shifts the children, recycles those
 * that leave the viewport, fills the opened side from the adapter and moves the selection to the
 * child under the center. A full layout rebuilds the children outward from selectedPosition, and
 * pinches switch the row mode with a zoom-and-fade animation.
 */
package com.galtedex.imoker.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Camera;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.Scroller;

import unnamed.ViewScaleAnimator;

/**
 * Inherits firstPosition, selectedPosition, itemCount, recycler and adapter from its base class;
 * firstPosition must always be the adapter position of child 0, since every child lookup subtracts
 * it.
 */
public class MultiRowsCoverFlow extends CoverAbsSpinner implements
		GestureDetector.OnGestureListener {

	private static final String TAG = "MultiRowsCoverFlow";

	/**
	 * A Scroller used for scroll based on fling and scroll bar
	 */
	class FlingScroller implements Runnable {
		/**
		 * Scroller x value from the previous frame; each frame applies the difference between this
		 * and the new x.
		 */
		private int lastX;
		private Scroller scroller;

		public FlingScroller() {
			scroller = new Scroller(getContext());
		}

		private void cancelPendingRun() {
			MultiRowsCoverFlow.this.removeCallbacks(this);
		}

		public void fling(int velocity) {
			if (velocity != 0) {
				cancelPendingRun();
				// A negative velocity makes x decrease, so it starts at Integer.MAX_VALUE to stay
				// inside the 0 to Integer.MAX_VALUE bounds given to Scroller.fling; a positive
				// velocity starts at 0 and grows.
				final int initX = velocity < 0 ? Integer.MAX_VALUE : 0;
				lastX = initX;
				scroller.fling(initX, 0, velocity, 0, 0, Integer.MAX_VALUE, 0,
						Integer.MAX_VALUE);
				post(this);
			}
		}

		/**
		 * Animates a total shift of offset pixels: x runs from 0 to -offset, so lastX - x adds up
		 * to offset. For example, offset 100 yields frame deltas that sum to 100.
		 */
		public void scrollBy(int offset) {
			if (offset != 0) {
				cancelPendingRun();
				lastX = 0;
				scroller.startScroll(0, 0, -offset, 0, animationDuration);
				post(this);
			}
		}

		/**
		 * Removes any queued frame before finishing, so a stopped scroll cannot run one more step.
		 */
		public void stop(boolean scrollIntoSlots) {
			MultiRowsCoverFlow.this.removeCallbacks(this);
			finishFlingAndSnap(scrollIntoSlots);
		}

		private void finishFlingAndSnap(final boolean scrollIntoSlots) {
			scroller.forceFinished(true);
			if (scrollIntoSlots) {
				scrollIntoSlots();
			}
		}

		/**
		 * Applies one animation frame as a touch scroll, then reposts itself until the Scroller is
		 * done or a fill hits the end of the data.
		 */
		public void run() {
			if (itemCount == 0) {
				finishFlingAndSnap(true);
				return;
			}

			// Cleared every frame so only a fill during this frame's offsetChildren can end the
			// fling early.
			atEdge = false;

			final Scroller scroller = this.scroller;
			boolean more = scroller.computeScrollOffset();
			// A positive lastX - x shifts children right and a negative one shifts them left.
			// Either way the step is capped at one inner width minus one pixel, so one frame never
			// skips a full screen of views.
			final int x = scroller.getCurrX();

			// Flip sign to convert finger direction to list items direction
			// (e.g. finger moving down means list is moving towards the top)
			int delta = lastX - x;

			// Pretend that each frame of a fling scroll is a touch scroll
			if (delta > 0) {
				// Moving towards the left. Use first view as pressedPosition
				pressedPosition = firstPosition;

				// Don't fling more than 1 screen
				delta = Math.min(getWidth() - getPaddingLeft()
						- getPaddingRight() - 1, delta);
			} else {
				// Moving towards the right. Use last view as pressedPosition
				final int offsetToLast = getChildCount() - 1;
				pressedPosition = offsetToLast + firstPosition;

				// Don't fling more than 1 screen
				delta = Math.max(-(getWidth() - getPaddingRight()
						- getPaddingLeft() - 1), delta);
			}

			offsetChildren(delta);

			// When the motion ends or an edge is reached, the final frame snaps the selected view
			// into place.
			if (more && !atEdge) {
				lastX = x;
				post(this);
			} else {
				finishFlingAndSnap(true);
			}
		}
	}

	/**
	 * Maps pinch gestures to row-mode changes: spreading in multi-row mode switches to single row,
	 * pinching in single-row mode switches back, and pinching in multi-row mode finishes the
	 * hosting Activity.
	 */
	class PinchScaleListener extends
			ScaleGestureDetector.SimpleOnScaleGestureListener {

		/**
		 * Scale factor seen in onScaleBegin. Each later event is compared with it using a 0.1
		 * threshold, so a factor above lastScale + 0.1 counts as spreading.
		 */
		private float lastScale = 1f;
		/**
		 * Cleared as soon as one mode switch starts, so a gesture triggers at most one switch
		 * animation.
		 */
		boolean scaleInProgress = false;

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			lastScale = detector.getScaleFactor();
			Log.d(TAG,
					"onScaleBegin getScaleFactor = "
							+ detector.getScaleFactor());
			scaleInProgress = true;
			return true;
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			Log.d(TAG, "onScale getScaleFactor = " + detector.getScaleFactor());
			final float currentScale = detector.getScaleFactor();
			// Skipped while a layout is pending, so a new switch cannot start before the previous
			// one has laid out.
			if (scaleInProgress && !isLayoutRequested()) {
				if ((currentScale > lastScale + 0.1f) && !singleRow) {
					Log.d(TAG, "enlarge");
					scaleInProgress = false;
					// Enlarges the view to 1.5x while fading it out over 200 ms, run together with
					// the alpha animator in the shared animatorSet.
					ViewScaleAnimator scaleAnimator = new ViewScaleAnimator(
							MultiRowsCoverFlow.this);
					scaleAnimator.scaleX(1.5f).scaleY(1.5f).setDuration(200);

					ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(
							MultiRowsCoverFlow.this, "alpha", 1.0f, 0.0f)
							.setDuration(200);

					// The shared set is cancelled and stripped of listeners first, so an end
					// listener from an earlier switch cannot fire again.
					animatorSet.cancel();
					animatorSet.removeAllListeners();
					animatorSet.playTogether(scaleAnimator, alphaAnimator);
					animatorSet
							.addListener(new AnimatorListenerAdapter() {
								@Override
								public void onAnimationEnd(Animator animation) {
									// The mode change itself is posted, so it runs after the
									// animator's end callback has returned.
									detachAllViewsFromParent();
									MultiRowsCoverFlow.this.post(new Runnable() {
										@Override
										public void run() {
											Log.d(TAG, "run");
											setSingleRowMode(true);
											detachAllViewsFromParent();
											recycler.clear();
											// requestLayout must run before setLayoutTransition,
											// because the overridden requestLayout drops every
											// request while a transition is installed.
											requestLayout();
											MultiRowsCoverFlow.this.setScaleX(1.0f);
											MultiRowsCoverFlow.this.setScaleY(1.0f);
											MultiRowsCoverFlow.this.setAlpha(1.0f);

											// After this, layout requests are ignored until onDown
											// removes the transition.
											setLayoutTransition(layoutTransition);
											layoutTransition.setDuration(200);
										}
									});
								}
							});
					animatorSet.start();
				} else if (currentScale < lastScale - 0.1f && singleRow) {
					// Mirrors the enlarge branch: shrinks to 0.5x and fades out, then goes back to
					// multi-row mode and restores scale and alpha.
					Log.d(TAG, "small");
					scaleInProgress = false;
					ViewScaleAnimator scaleAnimator = new ViewScaleAnimator(
							MultiRowsCoverFlow.this);
					scaleAnimator.scaleX(0.5f).scaleY(0.5f).setDuration(200);

					ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(
							MultiRowsCoverFlow.this, "alpha", 1.0f, 0.0f)
							.setDuration(200);
					animatorSet.cancel();
					animatorSet.removeAllListeners();
					animatorSet.playTogether(scaleAnimator, alphaAnimator);
					animatorSet
							.addListener(new AnimatorListenerAdapter() {
								@Override
								public void onAnimationEnd(Animator animation) {
									MultiRowsCoverFlow.this.post(new Runnable() {
										@Override
										public void run() {
											Log.d(TAG, "run");
											setSingleRowMode(false);
											requestLayout();
											detachAllViewsFromParent();
											recycler.clear();
											MultiRowsCoverFlow.this.setScaleX(1.0f);
											MultiRowsCoverFlow.this.setScaleY(1.0f);
											MultiRowsCoverFlow.this.setAlpha(1.0f);
											setLayoutTransition(layoutTransition);
											layoutTransition.setDuration(200);
										}
									});
								}
							});
					animatorSet.start();
				} else if (currentScale < lastScale - 0.1f && !singleRow) {
					Log.d(TAG, "finished by scale gesture");
					postDelayed(new Runnable() {
						@Override
						public void run() {
							((Activity) getContext()).finish();
						}
					}, 200);
				}
			}
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			Log.d(TAG, "onScaleEnd");
			scaleInProgress = false;
		}
	}

	/**
	 * Only stores the flag; the callers trigger the relayout that applies it.
	 */
	public void setSingleRowMode(boolean singleRow) {
		this.singleRow = singleRow;
	}

	/**
	 * checkLayoutParams accepts only this type, so other params are converted through
	 * generateLayoutParams.
	 */
	public static class CoverFlowLayoutParams extends ViewGroup.LayoutParams {
		public CoverFlowLayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
		}

		public CoverFlowLayoutParams(int w, int h) {
			super(w, h);
		}

		public CoverFlowLayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}
	}

	public MultiRowsCoverFlow(Context context) {
		this(context, null);
	}

	public MultiRowsCoverFlow(Context context, AttributeSet attrs) {
		// Uses the platform gallery style attribute as the default style.
		this(context, attrs, android.R.attr.galleryStyle);
	}

	public MultiRowsCoverFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The gesture detector reports long presses to onLongPress, which opens the item's context
		// menu.
		gestureDetector.setIsLongpressEnabled(true);
		scaleDetector = new ScaleGestureDetector(context,
				new PinchScaleListener());
		// The transition listener only logs when a transition ends.
		layoutTransition.addTransitionListener(new LayoutTransition.TransitionListener() {
			@Override
			public void startTransition(LayoutTransition transition,
					ViewGroup container, View view, int transitionType) {

			}

			@Override
			public void endTransition(LayoutTransition transition,
					ViewGroup container, View view, int transitionType) {
				Log.d(TAG, "endTransition");
			}
		});
	}

	private static int maxZoom = -120;

	/**
	 * When false, drags and flings set isFlinging, and finishScroll callbacks are held back until
	 * flingEndRunnable or clearFlingState runs.
	 */
	private boolean callbackDuringFling = true;
	private boolean callbackOnUnselectedItemClick = true;

	private int horizontalSpacing = 0;
	private int verticalSpacing = 0;
	/**
	 * Duration in milliseconds of the FlingScroller.scrollBy snap animations.
	 */
	private int animationDuration = 500;

	/**
	 * Defaults to 0, so unselected children are drawn fully transparent until setUnselectedAlpha
	 * is called.
	 */
	private float unselectedAlpha;

	private FlingScroller scroller = new FlingScroller();

	/**
	 * Posted 250 ms after the first scroll of a gesture and cancelled by onFling; it clears
	 * isFlinging and delivers the held-back finishScroll.
	 */
	private Runnable flingEndRunnable = new Runnable() {
		@Override
		public void run() {
			isFlinging = false;
			finishScroll();
		}
	};

	/** To indicate horizontally scroll is in flinging */
	private boolean isFlinging;

	/**
	 * True shows one row; false shows rowCount rows. It sets the position step between columns and
	 * the vertical slotting.
	 */
	private boolean singleRow;
	AbsListView.OnScrollListener scrollListener;

	/**
	 * Rightmost and leftmost edges seen among recycled views reused by obtainView; both are reset
	 * at the start of each full layout.
	 */
	private int maxRight;
	private int minLeft;

	/**
	 * Adapter position under the last touch-down, or negative when no item was hit; onSingleTapUp
	 * and onLongPress act on it.
	 */
	private int pressedPosition;
	private View pressedView;

	/** Set once a fill reaches the end of the data */
	private boolean atEdge;

	private View selectedView;

	private CoverAdapterView.ItemContextMenuInfo contextMenuInfo;

	/** True between onDown and the first onScroll of a gesture */
	private boolean justPressed;

	private Camera camera = new Camera();
	/**
	 * Also used as the clamp limit for the per-child angle computed in offsetChildrenBy.
	 */
	private int maxSlotOffset = 20;
	/**
	 * Number of rows per column in multi-row mode; positions p, p+1 of a 2-row column share one x
	 * slot.
	 */
	private int rowCount = 2;

	/**
	 * The trailing true asks the detector to ignore multitouch, so pinches reach only
	 * scaleDetector.
	 */
	private GestureDetector gestureDetector = new GestureDetector(getContext(), this, null, true);
	private ScaleGestureDetector scaleDetector;
	private int gravity;

	/**
	 * Sets how long the transition animation should run when a child view has changed position.
	 * 
	 * @param animationDurationMillis The duration of the transition animation to use, in milliseconds.
	 */
	public void setAnimationDuration(int animationDurationMillis) {
		animationDuration = animationDurationMillis;
	}

	public void setHorizontalSpacing(int horizontalSpacing) {
		this.horizontalSpacing = horizontalSpacing;
	}

	public void setVerticalSpacing(int verticalSpacing) {
		this.verticalSpacing = verticalSpacing;
	}

	/**
	 * Sets whether callback will happen during fling.
	 */
	public void setCallbackDuringFling(boolean callbackDuringFling) {
		this.callbackDuringFling = callbackDuringFling;
	}

	/**
	 * Sets whether callback should happen when a unselected item performs a click.
	 */
	public void setCallbackOnUnselectedItemClick(boolean callbackOnUnselectedItemClick) {
		this.callbackOnUnselectedItemClick = callbackOnUnselectedItemClick;
	}

	/**
	 * Sets the opacity of the unselected items. The alpha parameter can be a value between 0.0f
	 * (transparent) and 1.0f (opaque).
	 */
	public void setUnselectedAlpha(float alpha) {
		unselectedAlpha = alpha;
	}

	/**
	 * Gives only the currently selected child full opacity; every other child gets
	 * unselectedAlpha.
	 */
	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		t.clear();
		t.setAlpha(child == selectedView ? 1.0f : unselectedAlpha);
		return true;
	}

	/**
	 * Together with the base class's scroll offset and range, this extent drives the horizontal
	 * scroll bar.
	 */
	@Override
	protected int computeHorizontalScrollExtent() {
		return 1;
	}

	@Override
	protected int computeHorizontalScrollOffset() {
		return getScrollOffset();
	}

	@Override
	protected int computeHorizontalScrollRange() {
		return getScrollRange();
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof CoverFlowLayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new CoverFlowLayoutParams(p);
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new CoverFlowLayoutParams(getContext(), attrs);
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new CoverFlowLayoutParams(CoverFlowLayoutParams.WRAP_CONTENT,
				CoverFlowLayoutParams.WRAP_CONTENT);
	}

	/**
	 * The inLayout flag is set only around the child rebuild, so base-class code can tell that
	 * layout is in progress.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		inLayout = true;
		layoutChildren(0, false);
		inLayout = false;
	}

	@Override
	int getMeasuredChildHeight(View child) {
		return child.getMeasuredHeight();
	}

	/**
	 * Offsets all children horizontally
	 * 
	 * @param offset The amount to offset the views by
	 */
	void offsetChildren(int offset) {
		// With no children there is nothing to shift or use as a reference for filling.
		if (getChildCount() == 0) {
			return;
		}

		final boolean toLeft = offset < 0;

		// The requested offset may be clamped so the end item stops at the center line.
		int effectiveOffset = computeScrollDelta(toLeft, offset);

		// A clamped offset means an end was reached, so any running fling is stopped without
		// snapping.
		if (effectiveOffset != offset) {
			scroller.finishFlingAndSnap(false);
			clearFlingState();
		}
		offsetChildrenBy(effectiveOffset, toLeft);

		// Views are recycled on the trailing side first, so the fill on the leading side can reuse
		// them.
		recycleOffscreenViews(toLeft);

		// Children moving left open space on the right, so that side is filled; otherwise the left
		// side is filled.
		if (toLeft) {
			fillToRight();
		} else {
			fillToLeft();
		}

		// Clear unused views
		recycler.clear();

		// After the shift the selection follows whichever child now covers the center.
		snapSelectionToCenter();

		invalidate();
	}

	/**
	 * Returns how far the children may move toward the data's end. If the end item is not
	 * attached, the full offset is allowed. If it is attached, the move is limited so its center
	 * stops at the view center, and 0 is returned once it is already past center. For example,
	 * moving left by -300 with the last item's center at 600 and the view center at 400 gives
	 * max(-200, -300) = -200.
	 */
	int computeScrollDelta(final boolean toLeft, int offset) {
		int delta = 0;
		int scrollDelta = offset;
		int edgePosition = toLeft ? itemCount - 1 : 0;
		// The end item's child index is its adapter position minus firstPosition; getChildAt
		// yields null when that is outside the attached range.
		final View child = getChildAt(edgePosition - firstPosition);
		if (child == null) {
			delta = scrollDelta;
		} else {
			final int childRight = getViewCenterX(child);
			final int center = getCenterX();
			final boolean toScroll = toLeft ? childRight > center : childRight < center;
			final int emptySpace = center - childRight;
			if (toScroll) {
				delta = toLeft ? Math.max(emptySpace, scrollDelta) : Math.min(emptySpace,
						scrollDelta);
			}
		}
		return delta;
	}

	/**
	 * Shifts every attached child horizontally by the same offset.
	 */
	private void offsetChildrenBy(final int offset, final boolean toLeft) {
		final int pixelsPerDegree = maxSlotOffset;
		final int childCount = getChildCount();
		final int centerX = getCenterX();
		for (int i = childCount - 1; i >= 0; i--) {
			final View child = getChildAt(i);
			final int childCenter = getViewCenterX(child);
			final float viewWidth = child.getWidth();
			if (childCenter != centerX) {
				final int offCenter = centerX - childCenter;
				int rotationAngle = (int) ((offCenter / viewWidth) * pixelsPerDegree);
				if (Math.abs(rotationAngle) > pixelsPerDegree) {
					if (rotationAngle < 0) {
						rotationAngle = -pixelsPerDegree;
					} else {
						rotationAngle = pixelsPerDegree;
					}
				}
			}

			child.offsetLeftAndRight(offset);
		}
	}

	/**
	 * Center of the padded content area. For example, width 720 with 20 px padding on each side
	 * gives 340 + 20 = 360.
	 */
	private int getCenterX() {
		int width = getWidth();
		return (width - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
	}

	private int getViewCenterX(final View child) {
		int childLeft = child.getLeft();
		int childCenter = childLeft + child.getWidth() / 2;
		return childCenter;
	}

	/**
	 * Recycles views which are outside the visible bound
	 * 
	 * @param toLeft
	 */
	private void recycleOffscreenViews(final boolean toLeft) {
		// Removes only a contiguous run of fully hidden children from the trailing end and stops
		// at the first visible one; each removed view is stored in the recycler under its adapter
		// position.
		final int childCount = getChildCount();
		int numOfRemovedViews = 0;
		int position = firstPosition;
		if (toLeft) {
			int pos = position;
			int left = getPaddingLeft();
			// The counter is bumped only in the loop update, which break skips, so
			// numOfRemovedViews equals the number of hidden children.
			for (int i = 0; i < childCount; pos++, numOfRemovedViews++, i++) {
				final View child = getChildAt(i);
				if (child.getRight() < left) {
					recycler.put(pos, child);
				} else {
					break;
				}
			}
			detachViewsFromParent(0, numOfRemovedViews);
			// Dropping leading children moves the first attached position forward by the same
			// count.
			firstPosition += numOfRemovedViews;

		} else {
			// Scans from the last child backward; start ends at the lowest removed index, so the
			// detached range is the hidden tail. firstPosition stays unchanged because child 0 is
			// kept.
			int pos = position + childCount - 1;
			int start = 0;
			final int right = getWidth() - getPaddingRight();
			for (int i = childCount - 1; i >= 0; pos--, numOfRemovedViews++, i--) {
				final View child = getChildAt(i);
				if (child.getLeft() > right) {
					recycler.put(pos, child);
					start = i;
				} else {
					break;
				}
			}

			detachViewsFromParent(start, numOfRemovedViews);
		}
	}

	/**
	 * Animates the selected view toward the center. The raw distance is adjusted by
	 * computeSelectedOffset, and with no remaining distance only the fling state is cleared. It
	 * always reports the idle scroll state to the listener.
	 */
	private void scrollIntoSlots() {
		Log.d(TAG, "scrollIntoSlots");
		if (getChildCount() == 0 || selectedView == null) {
			return;
		}

		int selectedCenter = getViewCenterX(selectedView);
		int targetCenter = getCenterX();
		int scrollDelta = targetCenter - selectedCenter;
		int snapScrollDelta = computeSelectedOffset(selectedView, scrollDelta);

		if (snapScrollDelta != 0) {
			scroller.scrollBy(snapScrollDelta);
		} else {
			clearFlingState();
		}

		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(null, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		}
	}

	/**
	 * Calls the base finishScroll directly, because the override below skips it while isFlinging
	 * is set.
	 */
	private void clearFlingState() {
		if (isFlinging) {
			isFlinging = false;
			super.finishScroll();
		}
		invalidate();
	}

	/**
	 * Held back while flinging, so scroll-finished work runs once at the end of the motion instead
	 * of on every frame.
	 */
	@Override
	void finishScroll() {
		if (!isFlinging) {
			super.finishScroll();
		}
	}

	/**
	 * Keeps the selection under the center line. If the selected view already spans the center
	 * nothing changes; otherwise the attached child that spans the center becomes selected, or
	 * failing that the child with the nearest edge.
	 */
	private void snapSelectionToCenter() {
		final View selectedView = this.selectedView;

		if (this.selectedView == null) {
			return;
		}

		final int centerX = getCenterX();

		if (selectedView.getLeft() <= centerX && selectedView.getRight() >= centerX) {
			return;
		}

		final int childCount = getChildCount();
		int minDistance = Integer.MAX_VALUE;
		int index = 0;
		// Scans from the right, so the rightmost child spanning the center wins; in multi-row mode
		// every row of that column spans it.
		for (int i = childCount - 1; i >= 0; i--) {
			View child = getChildAt(i);
			if (child.getLeft() <= centerX && child.getRight() >= centerX) {
				index = i;
				break;
			}
			final int distance = Math.min(Math.abs(child.getLeft() - centerX),
					Math.abs(child.getRight() - centerX));
			if (distance < minDistance) {
				minDistance = distance;
				index = i;
			}
		}

		final int offset = firstPosition + index;
		// scrollByOffset also refreshes selectedView through the override in this class.
		if (offset != selectedPosition) {
			scrollByOffset(offset);
			selectPosition(offset);
			checkSelectionChanged();
		}

	}

	/**
	 * Rebuilds all children from scratch: places the selected item, adjusts its offset, then fills
	 * right and left from it. Returns early after clearing children when the adapter is empty.
	 */
	@Override
	void layoutChildren(int oldItemCount, boolean oldAdpaterEmpty) {
		Log.d(TAG, "layout");
		int galleryLeft = padding.left;
		int galleryWidth = getRight() - getLeft() - padding.left - padding.right;

		if (dataChanged) {
			checkDataSetChanged();
		}

		if (itemCount == 0) {
			clearChildren();
			return;
		}
		if (!scroller.scroller.isFinished()) {
			Log.d(TAG, "mScroller not finish ,layout exit");
		}
		// A pending offset stored by the base class is applied before the rebuild, so
		// selectedPosition is current when firstPosition is set from it.
		if (pendingScrollOffset >= 0) {
			scrollByOffset(pendingScrollOffset);
		}
		prepareLayout();
		// Clear out old views
		detachAllViewsFromParent();

		maxRight = 0;
		minLeft = 0;

		// The selected item is laid out first and becomes child 0, so firstPosition starts as its
		// position.
		firstPosition = this.selectedPosition;
		View sel = obtainView(this.selectedPosition, 0, 0, true);
		// Centers the selected view in the padded area. For example, left padding 10, inner width
		// 700 and child width 100 give 10 + 350 - 50 = 310.
		int selectedOffset = galleryLeft + galleryWidth / 2 - sel.getWidth() / 2;
		Log.d(TAG, "selectedOffset = " + selectedOffset);
		// Only sel is attached at this point, so computeSelectedOffset's first and last views are
		// both sel.
		selectedOffset = computeSelectedOffset(sel, selectedOffset);
		Log.d(TAG, "after adjust selectedOffset = " + selectedOffset);
		sel.offsetLeftAndRight(selectedOffset);

		fillToRight();
		fillToLeft();

		// Recycled views that were not reused are dropped after both fills.
		recycler.clear();
		invalidate();
		checkSelectionChanged();
		dataChanged = false;
		needsSync = false;
		selectPosition(selectedPosition);
		updateSelectedView();

	}

	/**
	 * Adjusts an offset for selectedView by measuring the space left on each side in column widths
	 * (w + horizontalSpacing). The result is replaced when the last adapter item is attached, so
	 * that the last view's right edge meets the inner right edge, and replaced again when position
	 * 0 is attached, so that the first view's left edge meets the left padding; the first-item
	 * rule wins when both apply.
	 */
	private int computeSelectedOffset(View selectedView, int selectedOff) {
		int parentW = getRight() - getLeft() - padding.left - padding.right;
		int w = selectedView.getWidth();
		int position = selectedPosition;
		// Expects at least one attached child; both lookups use whatever children are attached at
		// call time.
		View lastView = getChildAt(getChildCount() - 1);
		View firstView = getChildAt(0);
		int lastViewRight = lastView.getRight();
		int firstViewLeft = firstView.getLeft();
		int nextPostion = selectedPosition;
		int leftLength = parentW - (selectedView.getLeft() + selectedOff) - w;
		// Adapter positions advance by step per column, so each loop pass moves over one column.
		int step = singleRow ? 1 : rowCount;
		while (nextPostion < itemCount - 1 && leftLength > padding.right) {
			leftLength -= (w + horizontalSpacing);
			nextPostion += step;

		}
		if (leftLength > 0) {
			selectedOff = selectedOff + leftLength;
		}
		int currentLeft = selectedView.getLeft() + selectedOff;
		int pos = selectedPosition;
		while (pos > 0 && currentLeft > padding.left) {
			currentLeft -= (w + horizontalSpacing);
			pos -= step;
		}
		if (currentLeft > 0) {
			selectedOff = selectedOff - currentLeft;
		}
		// getFirstPosition and getLastPosition come from the base class and give the attached
		// position range.
		if (getLastPosition() == itemCount - 1) {
			selectedOff = padding.left + parentW - lastViewRight;
			Log.d(TAG, "last initOffset = " + selectedOff);
		}
		if (getFirstPosition() == 0) {
			selectedOff = padding.left - firstViewLeft;
			Log.d(TAG, "first initOffset = " + selectedOff);
		}
		return selectedOff;
	}

	/**
	 * Adds items leftward from child 0 until the left padding is passed or position 0 is placed.
	 * Each view is added at index 0 and right-aligned at curRight.
	 */
	private void fillToLeft() {
		int galleryHeight = getBottom() - getTop() - padding.top - padding.bottom;
		int galleryLeft = getPaddingLeft();
		int hSpace = horizontalSpacing;
		int vSpace = verticalSpacing;
		int curRight;
		int curPosition;

		View leftChild = getChildAt(0);
		// Positions run down each column, so with step 2 positions 4 and 5 share a column, and
		// position 3 starts the next column to the left.
		int step = singleRow ? 1 : rowCount;
		if (leftChild != null) {
			curPosition = firstPosition - 1;
			// A position whose row index is the last row begins a new column to the left, one
			// spacing gap before child 0's left edge; otherwise it shares child 0's column and
			// right edge.
			if (curPosition % step == (step - 1)) {
				curRight = leftChild.getLeft() - hSpace;
			} else {
				curRight = leftChild.getRight();
			}
		} else {
			// With no children the fill starts from position 0 at the inner right edge and marks
			// the end of the data as reached.
			curPosition = 0;
			curRight = getRight() - getLeft() - getPaddingRight();
			atEdge = true;
		}

		// curRight moves only when a new column begins, so the loop always finishes the current
		// column before the left-edge test can stop it.
		while (curRight > galleryLeft && curPosition >= 0) {
			View child = obtainView(curPosition, curPosition - selectedPosition, curRight, false);

			firstPosition = curPosition;
			curPosition--;
			if (curPosition % step == (step - 1)) {
				curRight = child.getLeft() - hSpace;
			}
		}
	}

	/**
	 * Adds items rightward after the last child until the inner right edge is passed or itemCount
	 * is reached. Each view is appended and left-aligned at curLeft.
	 */
	private void fillToRight() {
		int hSpace = horizontalSpacing;
		int galleryRight = getRight() - getLeft() - getPaddingRight();
		int curLeft;
		int curPosition;
		int curRelativePosition;

		int endCount = itemCount;
		int nextLastChild = getChildCount() - 1;
		View lastChild = getChildAt(nextLastChild);
		int step = singleRow ? 1 : rowCount;
		if (lastChild != null) {
			// The next position is one past the last child's adapter position.
			curPosition = nextLastChild + 1 + firstPosition;
			curRelativePosition = curPosition - this.selectedPosition;
			// Row index 0 begins a new column one spacing gap right of the last child; other rows
			// share the last child's left edge.
			if (curPosition % step == 0) {
				curLeft = lastChild.getRight() + hSpace;
			} else {
				curLeft = lastChild.getLeft();
			}
		} else {
			// With no children, firstPosition is reset to the last adapter position, the fill
			// starts at the left padding, and the end of the data counts as reached.
			curPosition = itemCount - 1;
			curRelativePosition = curPosition - this.selectedPosition;
			this.firstPosition = curPosition;
			curLeft = getPaddingLeft();
			atEdge = true;
		}

		while (curLeft < galleryRight && curPosition < endCount) {
			View child = obtainView(curPosition, curRelativePosition, curLeft, true);
			curPosition++;
			curRelativePosition++;
			if (curPosition % step == 0) {
				curLeft = child.getRight() + hSpace;
			}
		}
	}

	/**
	 * Returns an attached and laid out view for position, reusing a recycled one unless the data
	 * changed. x is the left edge when fromLeft is true and the right edge otherwise.
	 */
	private View obtainView(int position, int relativePosition, int x, boolean fromLeft) {
		View child;
		if (!dataChanged) {
			child = recycler.get(position);
			if (child != null) {
				// Position the view
				int left = child.getLeft();
				maxRight = Math.max(maxRight, left + child.getMeasuredWidth());
				minLeft = Math.min(minLeft, left);
				attachAndLayoutChild(position, child, relativePosition, x, fromLeft);
				return child;
			}
		}
		// A new view is requested with no convertView, so the adapter always builds a fresh one
		// here.
		child = adapter.getView(position, null, this);
		attachAndLayoutChild(position, child, relativePosition, x, fromLeft);
		return child;
	}

	private void attachAndLayoutChild(int position, View child, int relativePosition, int x,
			boolean fromLeft) {
		// Non-null params are cast to CoverFlowLayoutParams; defaults are generated only when the
		// child has none.
		CoverFlowLayoutParams lp = (CoverFlowLayoutParams) child.getLayoutParams();
		if (lp == null) {
			lp = (CoverFlowLayoutParams) generateDefaultLayoutParams();
		}

		// Appending for right fills and inserting at 0 for left fills keeps child index order
		// equal to adapter position order.
		addViewInLayout(child, fromLeft ? -1 : 0, lp);

		child.setSelected(relativePosition == 0);

		// Measures against this view's stored measure specs minus padding, so children follow the
		// last measure pass.
		int childHeightSpec = ViewGroup.getChildMeasureSpec(heightMeasureSpec, padding.top + padding.bottom,
				lp.height);

		int childWidthSpec = ViewGroup.getChildMeasureSpec(widthMeasureSpec, padding.left + padding.right,
				lp.width);
		child.measure(childWidthSpec, childHeightSpec);

		int top = computeChildTop(position, child, true);

		int w = child.getMeasuredWidth();
		// For a left fill x is the right edge, so the view extends w pixels left of it.
		int right = fromLeft ? x + w : x;
		int left = fromLeft ? x : x - w;
		int bottom = top + child.getMeasuredHeight();
		child.layout(left, top, right, bottom);
	}

	/**
	 * Centers the block of rows vertically and picks the row from position % rows. For example,
	 * height 600, no padding, 2 rows of 200 and spacing 20 give blankHeight 180, so row 0 starts
	 * at 90 and row 1 at 310.
	 */
	private int computeChildTop(int position, View parentView, boolean measureed) {
		int parentHeight = (measureed ? getMeasuredHeight() : getHeight());
		int childHeight = measureed ? parentView.getMeasuredHeight() : parentView.getHeight();
		int rowCount = singleRow ? 1 : this.rowCount;
		int blankHeight = (parentHeight - padding.bottom - padding.top - rowCount * childHeight - (rowCount - 1)
				* verticalSpacing);
		int rowInfo = position % rowCount;
		int childTop = padding.top + blankHeight / 2 + rowInfo * (childHeight + verticalSpacing);
		Log.d(TAG, "calculateTop pos, " + position + " childTop = " + childTop);
		return childTop;
	}

	/**
	 * Set on a center or enter key-down so that onKeyUp clicks only after a press that started
	 * here.
	 */
	private boolean centerKeyDown;

	/**
	 * Every event reaches both detectors before the up/cancel handling, and the view always
	 * consumes the event.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		int action = event.getAction();
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		if (action == MotionEvent.ACTION_UP) {
			// Helper method for lifted finger
			handleTouchUp();
		} else if (action == MotionEvent.ACTION_CANCEL) {
			handleTouchCancel();
		}

		return true;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// A negative pressedPosition means the touch-down hit no item, so the tap is left
		// unhandled.
		if (pressedPosition >= 0) {
			scrollToChild(pressedPosition - firstPosition);
			// The tapped child is always scrolled to center, but the click is delivered for an
			// unselected item only when callbackOnUnselectedItemClick is set.
			if (callbackOnUnselectedItemClick || pressedPosition == selectedPosition) {
				performItemClick(pressedView, pressedPosition, adapter.getItemId(pressedPosition));
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Cancels the pending fling-end callback, so finishScroll stays held back until the fling
		// finishes through clearFlingState.
		if (!callbackDuringFling) {
			removeCallbacks(flingEndRunnable);
			if (!isFlinging) {
				isFlinging = true;
			}
		}

		// Halved, and negated so the children follow the finger; the sign handling inside
		// FlingScroller.fling turns it into leftward or rightward movement.
		scroller.fling((int) -velocityX / 2);

		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(null, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
		}
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// Stops ancestors from intercepting the rest of the drag.
		getParent().requestDisallowInterceptTouchEvent(true);

		if (!callbackDuringFling) {
			if (justPressed) {
				if (!isFlinging) {
					isFlinging = true;
				}

				// Posted only on the first scroll of a gesture, because justPressed is cleared
				// below.
				postDelayed(flingEndRunnable, 250);
				if (scrollListener != null) {
					scrollListener.onScrollStateChanged(null,
							AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
				}
			}
		} else {
			if (isFlinging) {
				isFlinging = false;
			}
		}

		// distanceX is the previous x minus the current x, so negating it moves the children with
		// the finger.
		offsetChildren(-1 * (int) distanceX);

		justPressed = false;
		return true;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Kill any existing fling/scroll
		scroller.stop(false);

		// Get the item's view that was touched
		pressedPosition = getPositionAt((int) e.getX(), (int) e.getY());

		// The pressed child's index is its adapter position minus firstPosition.
		if (pressedPosition >= 0) {
			pressedView = getChildAt(pressedPosition - firstPosition);
			pressedView.setPressed(true);
		}

		justPressed = true;
		// Removing the layout transition lets requestLayout work again after a pinch mode switch.
		setLayoutTransition(null);
		return true;

	}

	/**
	 * Called when the finger is lifted: snaps into place if no scroll is running and clears the
	 * pressed state.
	 */
	void handleTouchUp() {
		// While a fling or snap is still running, its last frame snaps instead.
		if (scroller.scroller.isFinished()) {
			scrollIntoSlots();
		}

		clearPressedState();
	}

	/**
	 * Should be called if the onTouch() event in surface view is cancelled, the gesture is complete.
	 */
	void handleTouchCancel() {
		handleTouchUp();
	}

	@Override
	public void onLongPress(MotionEvent e) {
		if (pressedPosition >= 0) {
			long id = getItemIdAt(pressedPosition);
			showContextMenuForItem(pressedView, pressedPosition, id);
		}
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	// Helper methods

	private void setPressedState(View child) {
		// Also marks this view pressed; dispatchSetPressed then passes it on to the selected
		// child.
		if (child != null) {
			child.setPressed(true);
		}

		setPressed(true);
	}

	private void clearPressedState() {
		for (int i = getChildCount() - 1; i >= 0; i--) {
			getChildAt(i).setPressed(false);
		}

		setPressed(false);
	}

	/**
	 * Left empty, so this view's selected state is not passed on to children; updateSelectedView
	 * sets child selection directly.
	 */
	@Override
	public void dispatchSetSelected(boolean selected) {
	}

	/**
	 * Only the selected child mirrors this view's pressed state.
	 */
	@Override
	protected void dispatchSetPressed(boolean pressed) {
		if (selectedView != null) {
			selectedView.setPressed(pressed);
		}
	}

	@Override
	protected ContextMenu.ContextMenuInfo getContextMenuInfo() {
		return contextMenuInfo;
	}

	/**
	 * Opens the menu only for views that belong to an adapter position.
	 */
	@Override
	public boolean showContextMenuForChild(View originalView) {
		final int longPressPosition = getPositionForView(originalView);
		if (longPressPosition < 0) {
			return false;
		}

		final long longPressId = adapter.getItemId(longPressPosition);
		return showContextMenuForItem(originalView, longPressPosition, longPressId);
	}

	@Override
	public boolean showContextMenu() {
		if (isPressed() && selectedPosition >= 0) {
			int index = selectedPosition - firstPosition;
			View v = getChildAt(index);
			return showContextMenuForItem(v, selectedPosition, selectedId);
		}
		return false;
	}

	/**
	 * Stores the item's menu info for getContextMenuInfo, then asks the parent to show the menu
	 * for this view.
	 */
	private boolean showContextMenuForItem(View originalView, int longPressPosition, long longPressId) {
		contextMenuInfo = new CoverAdapterView.ItemContextMenuInfo(originalView, longPressPosition, longPressId);
		return super.showContextMenuForChild(this);
	}

	/**
	 * Dispatches straight to this view's key handlers, so focused children never get key events
	 * first.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Gallery steals all key events. Give them to the gallery and the
		// views again.
		return event.dispatch(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retValue = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_LEFT:
			if (moveSelectionLeft()) {
				playSoundEffect(SoundEffectConstants.NAVIGATION_LEFT);
			}
			break;

		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if (moveSelectionRight()) {
				playSoundEffect(SoundEffectConstants.NAVIGATION_RIGHT);
			}
			break;

		// Center and enter record the press and still fall through, so the return value comes from
		// the base handler.
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			centerKeyDown = true;
			// fall through to default handling
		default:
			retValue = super.onKeyDown(keyCode, event);
		}
		return retValue;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean retValue = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			// Clicks the selected item only when the matching key-down was seen here; the pressed
			// feedback is cleared after the platform pressed-state duration.
			if (centerKeyDown) {
				if (itemCount > 0) {
					setPressedState(selectedView);
					postDelayed(new Runnable() {
						public void run() {
							clearPressedState();
						}
					}, ViewConfiguration.getPressedStateDuration());

					final int selectedIndex = selectedPosition - firstPosition;
					performItemClick(getChildAt(selectedIndex), selectedPosition,
							adapter.getItemId(selectedPosition));
				}
			}
			centerKeyDown = false;
			break;
		default:
			retValue = super.onKeyUp(keyCode, event);
		}
		return retValue;
	}

	boolean moveSelectionLeft() {
		// The neighbour is looked up by child index; if it is not attached, scrollToChild does
		// nothing, but true is still returned.
		if (itemCount > 0 && selectedPosition > 0) {
			scrollToChild(selectedPosition - firstPosition - 1);
			return true;
		}

		return false;
	}

	boolean moveSelectionRight() {
		if (itemCount > 0 && selectedPosition < itemCount - 1) {
			scrollToChild(selectedPosition - firstPosition + 1);
			return true;
		}

		return false;
	}

	/**
	 * Animates the given child index to the center and returns false when no child has that index.
	 * The selection itself moves later, through offsetChildren during the animation.
	 */
	private boolean scrollToChild(int childPosition) {

		View child = getChildAt(childPosition);

		if (child != null) {
			int distance = getCenterX() - getViewCenterX(child);
			scroller.scrollBy(distance);
			return true;
		}

		return false;
	}

	@Override
	void scrollByOffset(int offset) {
		super.scrollByOffset(offset);
		updateSelectedView();
	}

	private void updateSelectedView() {
		View oldSelected = selectedView;
		// The selected child's index is selectedPosition minus firstPosition; when that child is
		// not attached, selectedView becomes null and the old child keeps its selected state.
		View selected = selectedView = getChildAt(selectedPosition - firstPosition);
		if (selected != null) {
			// We unfocus the old child and draw attention to
			// newly selected child
			selected.setSelected(true);
			selected.setFocusable(true);
			// Focus moves to the new child only while focus is already inside this view.
			if (hasFocus()) {
				selected.requestFocus();
			}
			// Likewise, we unfocus the old child
			if (oldSelected != null) {
				oldSelected.setSelected(false);
				oldSelected.setFocusable(false);
			}
		}
	}

	/**
	 * Stores gravity and requests a layout only when the value changes.
	 */
	public void setGravity(int gravity) {
		if (this.gravity != gravity) {
			this.gravity = gravity;
			requestLayout();
		}
	}

	/**
	 * Draws the selected child last so it sits on top of overlapping neighbours. For example, with
	 * 5 children and selected index 2 the drawing order is 0, 1, 3, 4, 2.
	 */
	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		int selectedIndex = selectedPosition - firstPosition;

		// Just to be safe
		if (selectedIndex < 0) {
			return i;
		}

		if (i == childCount - 1) {
			// Draw the selected child last
			return selectedIndex;
		} else if (i >= selectedIndex) {
			// Move the children to the right of the selected child earlier one
			return i + 1;
		} else {
			// Keep the children to the left of the selected child the same
			return i;
		}
	}

	/**
	 * Passes gained focus to the selected child, since this view shows focus through that child.
	 */
	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

		/*
		 * The gallery shows focus by focusing the selected item. So, give focus to our selected item
		 * instead. We steal keys from our selected item elsewhere.
		 */
		if (gainFocus && selectedView != null) {
			selectedView.requestFocus(direction);
		}
	}

	/**
	 * The listener receives only state changes, always with a null list view argument.
	 */
	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		scrollListener = listener;
	}

	/**
	 * While a layout transition is installed, layout requests are dropped; pinch switches install
	 * one, and onDown removes it.
	 */
	@Override
	public void requestLayout() {
		if (getLayoutTransition() == null) {
			super.requestLayout();
		}
	}

	/**
	 * Installed after each pinch mode switch with a 200 ms duration, and removed on the next
	 * touch-down.
	 */
	final LayoutTransition layoutTransition = new LayoutTransition();

	/**
	 * Shared by both pinch switch animations and reused between switches.
	 */
	private AnimatorSet animatorSet = new AnimatorSet();

}
