/*
 * A LinearLayout panel that, once inflated, finds its play-status image, seek bar and duration
 * text by id and holds them in fields.
 */
package com.galtedex.imoker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtedex.imoker.R;

/**
 * 进度控制panel
 */
public class ProgressCtrlPanel extends LinearLayout {

	// 播放状态标识
	private ImageView playStatusView;

	// 进度条
	private android.widget.SeekBar seekBar;

	// 视频影片时长
	private TextView durationView;

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param attrs
	 */
	public ProgressCtrlPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// These lookups must come after super.onFinishInflate(), since the children exist only
		// once inflation is done; an id not in the layout leaves its field null.
		playStatusView = (ImageView) findViewById(R.id.play_status);
		seekBar = (android.widget.SeekBar) findViewById(R.id.seekBar1);
		durationView = (TextView) findViewById(R.id.movie_duration);
	}
}
