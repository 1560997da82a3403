package com.galtedex.imoker.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.Hashtable;

import com.galtedex.imoker.R;

/**
 * A horizontal navigation bar that highlights the image of the selected item
 * and restores the default image on the previously selected one.
 */
public class NavBar extends LinearLayout {
	/**
	 * the navigation bar must have a non-null context.
	 */
	@SuppressWarnings("unused")
	private Context context;

	/**
	 * index of the currently highlighted item
	 */
	private int currentIndex = 0;

	/**
	 * the imageView hash table
	 */
	private Hashtable<String, ImageView> imageViews;

	/**
	 * if item is not selected
	 */
	private Drawable defaultDrawable;

	/**
	 * item width
	 */
	@SuppressWarnings("unused")
	private int itemWidth;
	/**
	 * item height
	 */
	@SuppressWarnings("unused")
	private int itemHeight;

	/**
	 * default constructor
	 * 
	 * @param context
	 */
	public NavBar(Context context) {
		super(context);
		this.context = context;
		// This constructor reads no attributes, so defaultDrawable stays null and a deselected
		// item is left with no image.
		imageViews = new Hashtable<String, ImageView>();
		initLayout(context);
	}

	/**
	 * the constructor used when inflate layout
	 * 
	 * @param context
	 * @param attrs
	 */
	public NavBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// obtain custom attribute values
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.NavBar);

		this.context = context;
		imageViews = new Hashtable<String, ImageView>();
		// Indexes 0 to 2 follow the attribute order of R.styleable.NavBar, and every read
		// must come before recycle(). Item width and height fall back to 2 pixels when the
		// attribute is not set.
		defaultDrawable = typedArray.getDrawable(0);
		itemWidth = typedArray.getDimensionPixelSize(1, 2);
		itemHeight = typedArray.getDimensionPixelSize(2, 2);
		// free the typed array
		typedArray.recycle();
		initLayout(context);
	}

	/**
	 * use drawable to set image for the image view at the given index
	 * 
	 * @param index
	 * @param drawable
	 */
	public void setImageDrawable(int index, Drawable drawable) {
		Integer currentIndex = index;
		Integer lastIndex = this.currentIndex;

		// Items are keyed by the decimal string of their index, so index 3 uses key "3". A missing
		// key gives null and that side is skipped.
		ImageView current = imageViews.get(currentIndex.toString());
		ImageView last = imageViews.get(lastIndex.toString());

		// The previous item is reset before the new one is set. When index equals the current
		// index both are the same view, and this order leaves it highlighted.
		if (last != null) {
			last.setImageDrawable(null);
			last.setImageDrawable(defaultDrawable);
		}

		if (current != null) {
			current.setImageDrawable(null);
			current.setImageDrawable(drawable);
		}

		// The index is recorded even when no view exists for it.
		this.currentIndex = index;
	}

	/**
	 * use drawable resource id to set image for image view
	 * 
	 * @param index
	 * @param resid
	 */
	public void setImageResource(int index, int resid) {
		Integer currentIndex = index;
		Integer lastIndex = this.currentIndex;

		// Same lookup and reset order as setImageDrawable; only the way the new image is set
		// differs.
		ImageView current = imageViews.get(currentIndex.toString());
		ImageView last = imageViews.get(lastIndex.toString());

		if (last != null) {
			last.setImageDrawable(null);
			last.setImageDrawable(defaultDrawable);
		}

		if (current != null) {
			current.setImageDrawable(null);
			current.setImageResource(resid);
		}

		this.currentIndex = index;
	}

	/**
	 * an ImageView child, from the layout or added in code, is an item keyed by its index
	 */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		if (child instanceof ImageView) {
			imageViews.put(String.valueOf(indexOfChild(child)), (ImageView) child);
		}
	}

	/**
	 * lay out the items horizontally
	 * 
	 * @param context
	 */
	private void initLayout(Context context) {
		this.setOrientation(HORIZONTAL);
	}
}
