/*
 * Binds one watch-history bookmark to an inflated tile of poster container, image view and title.
 * Unlike the asset tile, it delegates poster loading to the container's own URL loader, using the
 * first poster's path. onFinishInflate starts the tile disabled, and setData enables it and tags
 * the container with the bookmark. Calling setmFocus before setData makes the container request
 * focus.
 */
package com.galtedex.imoker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtedex.imoker.video.data.BookMarkEntity;
import com.galtedex.imoker.video.data.Poster;

import java.util.ArrayList;

public class WatchHistoryItemView extends RelativeLayout {

	private ScaleLayoutView posterLayout;
	public ImageView posterImage;
	private TextView titleView;

	private BookMarkEntity bookMark;

	private boolean focused;
	private Context context;

	public WatchHistoryItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public WatchHistoryItemView(Context context) {
		super(context);
		this.context = context;
	}

	public void setmFocus(boolean focus) {
		focused = focus;
	}

	/**
	 * 监听mPoster焦点事件
	 */
	public void setItemFocusListener(OnFocusChangeListener l) {
		if (l == null)
			return;
		if (posterLayout != null)
			posterLayout.setOnFocusChangeListener(l);
	}

	/**
	 * 监听mPoster单击事件
	 */
	public void setItemClickListener(OnClickListener l) {
		if (l == null)
			return;
		if (posterLayout != null)
			posterLayout.setOnClickListener(l);
	}

	/**
	 * Enabling makes the container focusable and clickable and shows the image; disabling hides
	 * the image but keeps its layout space.
	 */
	private void setItemEnabled(boolean enabled) {
		if (posterLayout == null)
			return;
		posterLayout.setEnabled(enabled);
		posterLayout.setFocusable(enabled);
		posterLayout.setFocusableInTouchMode(enabled);
		if (enabled) {
			posterImage.setVisibility(RelativeLayout.VISIBLE);
		} else {
			posterImage.setVisibility(RelativeLayout.INVISIBLE);
		}
	}

	public void setData(BookMarkEntity bookMark) {
		this.bookMark = bookMark;
		// A null bookmark leaves the tile unchanged, including its disabled state from inflation.
		if (this.bookMark != null) {
			setItemEnabled(true);
			ArrayList<Poster> posterlist = this.bookMark.getPoster();
			// There is no else branch, so an empty or missing poster list keeps whatever
			// background the container already had.
			if (posterlist != null && posterlist.size() > 0) {
				posterLayout.setBackgroundHttpUrlDefault(posterlist.get(0).getLocalPath());
			}
			// The bookmark passed in is stored as the tag, giving listeners the record behind the
			// clicked or focused view.
			posterLayout.setTag(bookMark);
			if (focused) { // 标记为选中状态
				posterLayout.requestFocus();
			}
			String assetName = this.bookMark.getResourceName();
			titleView.setText(assetName);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Children 0 to 2 are read only when at least four children exist; with fewer the fields
		// stay null.
		if (this.getChildCount() > 3) {
			posterLayout = (ScaleLayoutView) this.getChildAt(0);
			posterImage = (ImageView) this.getChildAt(1);
			titleView = (TextView) this.getChildAt(2);
			setItemEnabled(false);
		}
	}

}
