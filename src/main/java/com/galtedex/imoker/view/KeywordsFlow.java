/*
 * Scatters queued keywords over a FrameLayout as TextViews with random colour, text size and
 * position, then animates each toward or away from the centre. show() records the animation type
 * and flags a pending layout; layoutKeywords acts only once width, height and at least one keyword
 * exist, and onGlobalLayout retries whenever the size changes. Positions come from a grid of equal
 * column and row slots, then are nudged to stay inside the width and cluster toward the vertical
 * centre. Each label's int[] tag holds left, top, text width and distance from the centre, shared
 * by placement, sorting and animation.
 */
package com.galtedex.imoker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.Random;
import java.util.Vector;

public class KeywordsFlow extends FrameLayout implements
		ViewTreeObserver.OnGlobalLayoutListener {
	private View.OnClickListener itemClickListener;

	/**
	 * Static, so all instances share these animation objects and each new instance's init replaces
	 * them.
	 */
	private static AlphaAnimation fadeIn;
	private static AlphaAnimation fadeOut;
	private static ScaleAnimation scaleUp;
	private static ScaleAnimation scaleDown;
	private static ScaleAnimation scaleFromZero;
	private static ScaleAnimation scaleToZero;

	private static Interpolator interpolator;
	private long duration;

	private Vector<String> keywords;

	private long startTime;
	private Random random;

	private int animationType;

	private int viewHeight;
	private int viewWidth;
	private boolean needsLayout;

	public KeywordsFlow(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
		init();
	}

	public KeywordsFlow(Context paramContext,
            AttributeSet paramAttributeSet,
            int paramInt) {
		super(paramContext, paramAttributeSet, paramInt);
		init();
	}

	public KeywordsFlow(Context paramContext) {
		super(paramContext);
		init();
	}

	private void init() {
		this.startTime = 0L;
		this.duration = 800L;
		this.random = new Random();
		this.keywords = new Vector(10);
		getViewTreeObserver().addOnGlobalLayoutListener(this);
		interpolator = AnimationUtils.loadInterpolator(getContext(),
				android.R.anim.decelerate_interpolator);

		fadeIn = new AlphaAnimation(0.0f, 1.0f);
		fadeOut = new AlphaAnimation(1.0f, 0.0f);

		scaleDown = new ScaleAnimation(2.0f, 1.0f, 2.0f, 1.0f);
		scaleUp = new ScaleAnimation(1.0f, 2.0f, 1.0f, 2.0f);

		scaleFromZero = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f);
		scaleToZero = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f);
	}

	public void setDuration(long paramLong) {
		this.duration = paramLong;
	}

	/** Adds a keyword for the next show. */
	public boolean addKeyword(String keyword) {
		return this.keywords.add(keyword);
	}

	/**
	 * Lays the keywords out with the given animation type (1 to 4, see createAnimation), now if the
	 * size is known, else on the global layout pass that gives it.
	 */
	public boolean show(int animationType) {
		this.animationType = animationType;
		this.needsLayout = true;
		return layoutKeywords();
	}

	private boolean layoutKeywords() {
		if ((this.viewWidth > 0) && (this.viewHeight > 0)
				&& (this.keywords != null) && (this.keywords.size() > 0)
				&& (this.needsLayout)) {
			Log.d("KeywordsFlow", "[show]");
			Log.d("KeywordsFlow", "[show] width:" + this.viewWidth
					+ ", height:" + this.viewHeight);
			// Cleared before any view is added, so one show() call lays out at most once.
			this.needsLayout = false;
			this.startTime = System.currentTimeMillis();
			int xCenter = this.viewWidth >> 1;
			int yCenter = this.viewHeight >> 1;
			Log.d("KeywordsFlow", "[show] xCenter:" + xCenter + ", yCenter:"
					+ yCenter);
			int max = this.keywords.size();
			// One slot per keyword: for 600x400 and four keywords, xItem is 150 and yItem 100,
			// giving x slots 0, 150, 300, 450 and y slots 25, 125, 225, 325.
			int xItem = this.viewWidth / max;
			int yItem = this.viewHeight / max;
			Log.d("KeywordsFlow", "[show] xItem:" + xItem + ", yItem:" + yItem);
			LinkedList xs = new LinkedList();
			LinkedList ys = new LinkedList();
			for (int i = 0; i < max; i++) {
				xs.add(Integer.valueOf(i * xItem));
				ys.add(Integer.valueOf(i * yItem + (yItem >> 2)));
			}
			LinkedList uppers = new LinkedList();
			LinkedList lowers = new LinkedList();
			for (int i = 0; i < max; i++) {
				String str = (String) this.keywords.get(i);
				// Alpha is forced opaque; only the random low bits vary the colour. Text size runs
				// from 15 to 22 scaled pixels.
				int color = 0xff000000 | this.random.nextInt(7864319);
				int[] pos = pickPosition(this.random, xs, ys, xItem);
				int size = this.random.nextInt(8) + 15;
				TextView view = new TextView(getContext());
				view.setOnClickListener(this.itemClickListener);
				view.setText(str);
				view.setTextColor(color);
				view.setTextSize(2, size);
				view.setGravity(17);
				int width = (int) Math.ceil(view.getPaint()
						.measureText(str));
				pos[2] = width;
				// With width 600 and xItem 150, a 120-pixel label at 450 ends at 570, past 525, so
				// its left becomes 330 plus a random 0 to 74; a label at 0 moves to at least 50.
				if (pos[0] + width > this.viewWidth - (xItem >> 1))
					pos[0] = (this.viewWidth - width - xItem
							+ this.random.nextInt(xItem >> 1));
				else if (pos[0] == 0)
					pos[0] = Math.max(this.random.nextInt(xItem), xItem / 3);
				pos[3] = Math.abs(pos[1] - yCenter);
				view.setTag(pos);
				if (pos[1] > yCenter)
					lowers.add(view);
				else
					uppers.add(view);
			}
			placeViews(uppers, xCenter, yCenter, yItem);
			placeViews(lowers, xCenter, yCenter, yItem);
			return true;
		}
		return false;
	}

	private void placeViews(LinkedList<TextView> paramLinkedList,
			int xCenter, int yCenter, int yItem) {
		int size = paramLinkedList.size();
		// Labels are handled nearest the centre first, so each is compared only with labels
		// already placed closer in.
		sortByOffset(paramLinkedList, size);
		int i = 0;
		int j;
		int k;
		int m;
		TextView localTextView;
		int[] pos;
		int n;
		for (; i < size; i++) {
			localTextView = (TextView) paramLinkedList.get(i);
			pos = (int[]) (int[]) localTextView
					.getTag();
			n = pos[1] - yCenter;
			j = Math.abs(n);
			k = j;
			m = i - 1;
			// Only the nearest earlier view on the same side that overlaps horizontally counts
			for (; m >= 0; m--) {
				int[] pos2 = (int[]) (int[]) paramLinkedList.get(m).getTag();
				int l = pos2[0];
				int i1 = l + pos2[2];
				// Labels on the other side of the centre, and any whose horizontal spans do not
				// meet, are skipped; if none qualifies, k stays at this label's own distance.
				if ((pos2[1] - yCenter) * n <= 0
						|| !rangesOverlap(l, i1, pos[0], pos[0] + pos[2]))
					continue;
				// The nearest qualifying label decides: a gap wider than one row keeps k as that
				// gap, a closer one sets k to 0 so the label stays put.
				k = Math.abs(pos[1] - pos2[1]);
				if (k > yItem)
					break;
				if (j > 0) {
					k = 0;
					break;
				}
				k = j;
				break;
			}

			// For a label 225 above the centre with yItem 100 and no close neighbour, the excess
			// is 125, so it moves down 62 to 124. n is never zero here, since n of zero leaves k
			// at 0.
			if (k > yItem) {
				int overflow = k - yItem;
				m = Math.max(this.random.nextInt(overflow), overflow >> 1) * n
						/ Math.abs(n);
				pos[1] -= m;
				pos[3] = Math.abs(pos[1] - yCenter);
				// Moving the label changes its distance, so the first i+1 entries are sorted
				// again.
				sortByOffset(paramLinkedList, i + 1);
			}
			FrameLayout.LayoutParams localLayoutParams = new FrameLayout.LayoutParams(
					-2, -2);
			// Gravity 51 is top-left and -2 is WRAP_CONTENT, so the margins give the label's
			// top-left corner.
			localLayoutParams.gravity = 51;
			localLayoutParams.leftMargin = pos[0];
			localLayoutParams.topMargin = pos[1];
			addView(localTextView, localLayoutParams);
			AnimationSet set = createAnimation(pos, xCenter, yCenter,
					this.animationType);
			localTextView.startAnimation(set);

		}

	}

	public AnimationSet createAnimation(int[] paramArrayOfInt, int xCenter,
			int yCenter, int paramInt) {
		AnimationSet localAnimationSet = new AnimationSet(true);
		localAnimationSet.setInterpolator(interpolator);
		// Types 1 and 3 bring labels in, 2 and 4 send them out; any other value adds no child
		// animation.
		if (paramInt == 1) {
			localAnimationSet.addAnimation(fadeIn);
			localAnimationSet.addAnimation(scaleDown);

			// Shift binds looser than + and -, so left 100, width 80 and xCenter 300 give (100 +
			// 40 - 300) * 2 = -320; the Y offset uses the top edge.
			TranslateAnimation translateAnimation = new TranslateAnimation(
					paramArrayOfInt[0] + (paramArrayOfInt[2] >> 1) - xCenter << 1,
					0, paramArrayOfInt[1] - yCenter << 1, 0);

			localAnimationSet.addAnimation(translateAnimation);
		} else if (paramInt == 2) {
			localAnimationSet.addAnimation(fadeOut);
			localAnimationSet.addAnimation(scaleUp);

			TranslateAnimation translateAnimation = new TranslateAnimation(
					0, paramArrayOfInt[0] + (paramArrayOfInt[2] >> 1) - xCenter << 1, 0, paramArrayOfInt[1] - yCenter << 1);

			localAnimationSet.addAnimation(translateAnimation);
		} else if (paramInt == 4) {
			// These ScaleAnimations have no pivot, so they scale about the label's top-left
			// corner.
			localAnimationSet.addAnimation(fadeOut);
			localAnimationSet.addAnimation(scaleToZero);

			TranslateAnimation translateAnimation = new TranslateAnimation(
					0, -paramArrayOfInt[0] + xCenter, 0, -paramArrayOfInt[1] + yCenter);

			localAnimationSet.addAnimation(translateAnimation);
		} else if (paramInt == 3) {
			localAnimationSet.addAnimation(fadeIn);
			localAnimationSet.addAnimation(scaleFromZero);

			 TranslateAnimation translateAnimation = new TranslateAnimation(
			 (-paramArrayOfInt[0] + xCenter)
			 ,0,(-paramArrayOfInt[1] + yCenter), 0);
			 localAnimationSet.addAnimation(translateAnimation);

		}
		localAnimationSet.setDuration(this.duration);
		return localAnimationSet;
	}

	/**
	 * Exchange sort of the first paramInt labels by tag distance, nearest first; later entries are
	 * untouched.
	 */
	private void sortByOffset(LinkedList<TextView> paramList, int paramInt) {
		int i = 0;
		while (true) {
			if (i >= paramInt)
				return;

			for (int k = i + 1;; k++) {
				if (k >= paramInt) {
					int j = i + 1;
					i = j;
					break;
				}
				int m = ((int[]) (int[]) ((TextView) paramList
						.get(k)).getTag())[3];
				int n = ((int[]) (int[]) ((TextView) paramList
						.get(i)).getTag())[3];
				if (m >= n)
					continue;
				TextView localTextView = (TextView) paramList.get(i);
				paramList.set(i, paramList.get(k));
				paramList.set(k, localTextView);
			}
		}
	}

	/**
	 * Closed intervals: spans touching only at an end, such as 0-10 and 10-20, count as
	 * overlapping.
	 */
	private boolean rangesOverlap(int paramInt1, int paramInt2, int paramInt3,
			int paramInt4) {
		return (paramInt3 >= paramInt1 && paramInt3 <= paramInt2)
				|| (paramInt4 >= paramInt1 && paramInt4 <= paramInt2)
				|| (paramInt1 >= paramInt3 && paramInt1 <= paramInt4)
				|| (paramInt2 >= paramInt3 && paramInt2 <= paramInt4);
	}

	/**
	 * Each call removes one x and one y slot, so no two labels share a column or row slot; there
	 * are exactly as many calls as slots.
	 */
	private int[] pickPosition(Random paramRandom,
			LinkedList<Integer> paramLinkedList1,
			LinkedList<Integer> paramLinkedList2, int paramInt) {
		int[] arrayOfInt = new int[4];
		arrayOfInt[0] = ((Integer) paramLinkedList1.remove(paramRandom
				.nextInt(paramLinkedList1.size()))).intValue();
		arrayOfInt[1] = ((Integer) paramLinkedList2.remove(paramRandom
				.nextInt(paramLinkedList2.size()))).intValue();
		return arrayOfInt;
	}

	/**
	 * Re-runs layoutKeywords only on a size change, which lets a show() made before measuring take
	 * effect.
	 */
	public void onGlobalLayout() {
		int i = getWidth();
		int j = getHeight();
		if ((this.viewWidth != i) || (this.viewHeight != j)) {
			this.viewWidth = i;
			this.viewHeight = j;
			layoutKeywords();
		}
	}

	public void setOnItemClickListener(View.OnClickListener paramOnClickListener) {
		this.itemClickListener = paramOnClickListener;
	}

}
