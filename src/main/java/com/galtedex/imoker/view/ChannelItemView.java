/*
 * Grid cell that shows a poster, an overlay image and a title for either a channel or an app
 * entry. onFinishInflate picks up the first three children and starts the cell disabled. setData
 * or setAppData then fills the cell, enables it and stores the entry as the poster's tag for click
 * handlers to read. setPage must come before the data call to control initial focus.
 */
package com.galtedex.imoker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtedex.imoker.R;
import com.galtedex.imoker.video.data.ChannelEntity;
import com.galtedex.imoker.video.data.Poster;
import com.galtedex.imoker.video.data.ResultList;

import java.util.ArrayList;

public class ChannelItemView extends RelativeLayout{
	/**
	 * Position of this cell. Only page 0 requests focus when data is bound, and the default of -1
	 * never does.
	 */
	private int page = -1;
	private TextView titleView;
	private ScaleLayoutView posterView;
	public ImageView overlayImage;
	private Context context;
	private ChannelEntity channel;
	
	private ResultList appResult;

	
	
	public ChannelItemView(Context context) {
		super(context);
		this.context = context;
	}


	public ChannelItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	public void setPage(int page) {
		this.page = page;
	}

	/**
	 * Does nothing when called before onFinishInflate has found the poster view, or when the
	 * listener is null.
	 */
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
	
	/**
	 * Focus and the overlay are toggled together, so an empty cell can neither take focus nor show
	 * its overlay.
	 */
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
	
	public void setData(ChannelEntity channel){
		this.channel = channel;
		if(this.channel != null){
			this.setItemEnabled(true);
			ArrayList<Poster> poster = this.channel.getPoster();
			if(poster != null && poster.size()>0){
				// Only the first poster is used. R.drawable.hd is passed as the fallback here and
				// is also shown when the list is null or empty.
				posterView.setBackgroundHttpUrl(poster.get(0).getLocalPath(), R.drawable.hd);
			}else{
				posterView.setBackgroundResource(R.drawable.hd);
			}
			if(page == 0){ //只有第一个requestFocus
				posterView.requestFocus();
			}
			posterView.setTag(this.channel);
			String channelText = this.channel.getChannelName();
			titleView.setText(channelText);
		}
	}
	
	public void setAppData(ResultList appResult) {
		this.appResult = appResult;
		if(this.appResult != null){
			ArrayList<String> img = appResult.getAppImages();
			this.setItemEnabled(true);
			if (img != null&&img.size()>0) {
				posterView.setBackgroundHttpUrl(img.get(0), R.drawable.hd);
			} else {
				posterView.setBackgroundResource(R.drawable.hd);
			}
			if(page == 0){ //只有第一个requestFocus
				posterView.requestFocus();
			}
			posterView.setTag(this.appResult);
			String channelText = this.appResult.getName();
			titleView.setText(channelText);
		}
	}

	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// With three or fewer children the fields stay null, and the listener setters and
		// setItemEnabled then do nothing.
		if(this.getChildCount() > 3){
			posterView = (ScaleLayoutView) this.getChildAt(0);
			overlayImage = (ImageView) this.getChildAt(1);
			titleView = (TextView) this.getChildAt(2);
			this.setItemEnabled(false);
		}
	}
}
