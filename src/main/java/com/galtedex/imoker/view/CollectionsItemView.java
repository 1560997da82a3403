/*
 * Grid cell that shows a poster, an overlay image and a title for one asset. It mirrors
 * ChannelItemView: onFinishInflate binds the first three children and disables the cell. setData
 * then enables the cell, loads the first poster, tags the poster view with the asset and sets the
 * title. Focus is requested on bind only when setFocus(true) was called beforehand.
 */
package com.galtedex.imoker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtedex.imoker.video.data.AssetInfo;
import com.galtedex.imoker.video.data.Poster;

import java.util.ArrayList;

public class CollectionsItemView extends RelativeLayout{
	/**
	 * Read only by setData, so it must be set before binding to have any effect.
	 */
	private boolean focusRequested;
	private TextView titleView;
	private ScaleLayoutView posterView;
	public ImageView overlayImage;
	private Context context;
	private AssetInfo asset;
	
	public CollectionsItemView(Context context) {
		super(context);
		this.context = context;
	}
	
	public CollectionsItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	public void setFocus(boolean focusRequested) {
		this.focusRequested = focusRequested;
	}

	public void setItemFocusListener(OnFocusChangeListener listener){
		if(listener != null && posterView != null){
			posterView.setOnFocusChangeListener(listener);
		}
	}
	
	public void setItemClickListener(OnClickListener listener) {
		if(listener != null && posterView != null){
			posterView.setOnClickListener(listener);
		}
	}
	
	private void setItemEnabled(boolean enabled){
		if(posterView != null){
			posterView.setEnabled(enabled);
			posterView.setFocusable(enabled);
			posterView.setFocusableInTouchMode(enabled);
			if(enabled){
				overlayImage.setVisibility(View.VISIBLE);
			}else{
				overlayImage.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	public void setData(AssetInfo asset){
		this.asset = asset;
		if(this.asset != null){
			this.setItemEnabled(true);
			ArrayList<Poster> poster = this.asset.getPosterInfo();
			if(poster != null && poster.size()>0){
				// Unlike ChannelItemView, no fallback is set here, so an asset without posters
				// keeps whatever background the poster view already had.
				posterView.setBackgroundHttpUrlDefault(poster.get(0).getLocalPath());
			}
			posterView.setTag(this.asset);
			if(focusRequested){
				posterView.requestFocus();
			}
			String assetText = this.asset.getAssetName();
			titleView.setText(assetText);
		}
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Fewer than four children leave the fields null, which makes the listener setters and
		// setItemEnabled do nothing.
		if(this.getChildCount() > 3){
			posterView = (ScaleLayoutView) this.getChildAt(0);
			overlayImage = (ImageView) this.getChildAt(1);
			titleView = (TextView) this.getChildAt(2);
			this.setItemEnabled(false);
		}
	}
}
