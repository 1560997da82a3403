/*
 * Shows local pictures, music, video and PC resources as fragments that swap in one container,
 * driven by a bottom radio-button tab bar. onCreate builds the four fragments once and shows the
 * picture fragment; after that, onCheckedChanged swaps the same instances in by tag. Key events
 * are passed to the hosting parent activity.
 */
package com.galtedex.imoker.local;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.RadioGroup;

import com.galtedex.imoker.R;

import unnamed.DlnaMediaUtil;
import unnamed.LocalImageFragment;
import unnamed.LocalMusicFragment;
import unnamed.PcResourceFragment;
import unnamed.VideoFragment;

public class LocalFragContent extends FragmentActivity implements RadioGroup.OnCheckedChangeListener{
	//定义底部tab区域对象
	private RadioGroup tabGroup;

	/**
	 * These fragments are created once in onCreate and reused on every tab switch, so each keeps
	 * its own instance state between switches.
	 */
	private VideoFragment videoFragment;
	private LocalMusicFragment musicFragment;
	private LocalImageFragment pictureFragment;
	private PcResourceFragment pcFragment;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.local_frag_content);
		//获取底部tab区域对象
		tabGroup = (RadioGroup)findViewById(R.id.local_tab_group);
		//监听tab切换
		tabGroup.setOnCheckedChangeListener(this);		
		//实例化fragment对象
		musicFragment = new LocalMusicFragment();
		pictureFragment = new LocalImageFragment();
		videoFragment = new VideoFragment();
		
		pcFragment = new PcResourceFragment();
		
		//默认显示图片tab
		DlnaMediaUtil.replaceFragment(this, R.id.main_tab_content, pictureFragment,"LocalPictureActivity");
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The switch reads the group's current checked id, not the checkedId argument.
		switch (group.getCheckedRadioButtonId()) {
			case R.id.local_pictrue:
				DlnaMediaUtil.replaceFragment(this, R.id.main_tab_content, pictureFragment,"LocalPictureActivity");
				// Each tab switch sends this action string as a broadcast intent with no extras.
				sendBroadcast(new Intent("Imoke home fragment not scroll view"));
				break;
			case R.id.local_music:
				DlnaMediaUtil.replaceFragment(this, R.id.main_tab_content, musicFragment,"LocalMusicActivity");
				sendBroadcast(new Intent("Imoke home fragment not scroll view"));
				break;
			case R.id.local_video:
				DlnaMediaUtil.replaceFragment(this, R.id.main_tab_content, videoFragment,"LocalVideoActivity");
				sendBroadcast(new Intent("Imoke home fragment not scroll view"));
				break;
		
			case R.id.pc_resource:
				DlnaMediaUtil.replaceFragment(this, R.id.main_tab_content, pcFragment,"PCResourceActivity");
				sendBroadcast(new Intent("Imoke home fragment not scroll view"));
			// The PC tab has no break of its own, but the default branch only breaks, so the
			// result is the same.
			default:
				break;
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// This assumes the activity is embedded in a parent activity, since getParent returns null
		// for a standalone activity.
		return getParent().onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return getParent().onKeyUp(keyCode, event);
	}

}
