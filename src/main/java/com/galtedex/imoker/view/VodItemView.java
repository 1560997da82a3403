/*
 * Binds one AssetInfo to an inflated tile made of a poster container, an image view and a title,
 * loading the asset's first poster asynchronously into the container's background. onFinishInflate
 * picks up the children by position and starts the tile disabled. setData then enables it, tags
 * the container with the asset and fills the title. The listeners attach to the poster container,
 * so they only take effect once it is set. setFocus must be called before setData for focus to be
 * requested.
 */
package com.galtedex.imoker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtedex.imoker.video.data.AssetInfo;
import com.galtedex.imoker.video.data.Poster;

import java.util.ArrayList;

import unnamed.AppConfig2;
import unnamed.AsyncBitmapLoader;

public class VodItemView extends RelativeLayout {

	private ScaleLayoutView posterLayout;
	public ImageView posterImage;
	private TextView titleView;

	private AssetInfo assetInfo;

	private int page = -1;
	private boolean focused = false;
	private Context context;

	public VodItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public VodItemView(Context context) {
		super(context);
		this.context = context;
	}

	public void setmPoster(ScaleLayoutView scaleLayoutView) {
		this.posterLayout = scaleLayoutView;
	}

	public void setFocus(boolean focus) {
		this.focused = focus;
	}

	/**
	 * 监听mPoster焦点事件
	 */
	public void setItemFocusListener(OnFocusChangeListener l) {
		// A null listener is ignored rather than clearing one already set, and a listener passed
		// before the container exists is dropped.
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
	 * One flag drives whether the container can take focus and clicks and whether the image view
	 * shows; INVISIBLE keeps the hidden image's space in the layout.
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

	public void setData(AssetInfo assetInfo) {
		// 初始化缓存目录
		if (AsyncBitmapLoader.cacheDir == null
				|| !AsyncBitmapLoader.cacheDir.exists()
				|| !AsyncBitmapLoader.cacheDir.isDirectory()) {
			// The static directory is shared by every loader user, so it is rebuilt whenever it is
			// missing or is no longer a directory, before any load is submitted.
			AsyncBitmapLoader.cacheDir = AppConfig2.getImageCacheDir(context);
		}
		this.assetInfo = assetInfo;
		if (this.assetInfo != null) {
			ArrayList<Poster> posterlist = this.assetInfo.getPosterInfo();
			setItemEnabled(true);
			if (posterlist != null && posterlist.size() > 0) {
				String imagePath = posterlist.get(0).getLocalPath();

				// The callback gets the container as an ImageButton and sets the decoded bitmap as
				// its background; a null bitmap leaves the existing background in place.
				AsyncBitmapLoader.getInstance().submitLoadTask(imagePath,
						posterLayout, new AsyncBitmapLoader.ImageButtonCallback() {

							@Override
							public void onBitmapLoaded(ImageButton mImage,
									Bitmap mBitmap) {
								if (mImage != null) {
									if (mBitmap != null) {
										Drawable backgroundDrawable = new BitmapDrawable(mBitmap);
										mImage.setBackgroundDrawable(backgroundDrawable);
									}
								}
							}
						});
			} else {
				// Colour 0 is fully transparent, so with no posters the container shows no
				// background colour.
				posterLayout.setBackgroundColor(0);
			}
			// The tag lets the click and focus listeners recover the asset from the view they
			// receive.
			posterLayout.setTag(this.assetInfo);
			if (this.focused) {
				posterLayout.requestFocus();
			}
			String assetName = this.assetInfo.getAssetName();
			titleView.setText(assetName);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Only the first three children are used, yet they are read only when more than three
		// exist; otherwise every field stays null and setItemEnabled returns at once.
		if (this.getChildCount() > 3) {
			posterLayout = (ScaleLayoutView) this.getChildAt(0);
			posterImage = (ImageView) this.getChildAt(1);
			titleView = (TextView) this.getChildAt(2);
			setItemEnabled(false);
		}
	}

	public void setmPage(int position) {
		this.page = position;
	}

}
