/*
 * Switches a music screen between net folder, local and remote music fragments, using a bottom
 * radio-button tab bar. All three fragments are built once in onCreate, and the net folder
 * fragment is shown first. After that, onCheckedChanged swaps the matching instance into the same
 * container. Unlike the local screen, these switches send no broadcast.
 */
package com.galtedex.imoker.music;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.RadioGroup;

import com.galtedex.imoker.R;

import unnamed.DlnaMediaUtil;
import unnamed.LocalMusicFragment;
import unnamed.NetMusicFolderFragment;
import unnamed.NetMusicRootFragment;

public class MusicFragContent extends FragmentActivity implements RadioGroup.OnCheckedChangeListener{
	//定义底部tab区域对象
	private RadioGroup tabGroup;
	
	/**
	 * Each fragment here is kept for the life of the activity and reused on every switch, not
	 * rebuilt.
	 */
	private NetMusicRootFragment remoteFragment;
	
	private NetMusicFolderFragment netMusicFragment;
	private LocalMusicFragment localMusicFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.music_frag_content);
		//获取底部tab区域对象
		tabGroup = (RadioGroup)findViewById(R.id.main_tab_group);
		//监听tab切换
		tabGroup.setOnCheckedChangeListener(this);		
		//实例化fragment对象
		remoteFragment = new NetMusicRootFragment();
		
		
		netMusicFragment = new NetMusicFolderFragment();
		localMusicFragment = new LocalMusicFragment();
		
		//默认显示网络音乐tab
		DlnaMediaUtil.replaceFragment(this, R.id.main_tab_content, netMusicFragment,"NetMusicActivity");
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Selection is read from the group, not from checkedId. An id not listed here leaves the
		// shown fragment as it is.
		switch (group.getCheckedRadioButtonId()) {
			case R.id.local_music:
				// The local and net tabs both use the tag "NetMusicActivity".
				DlnaMediaUtil.replaceFragment(this, R.id.main_tab_content, localMusicFragment,"NetMusicActivity");
				break;
			case R.id.net_music:
				DlnaMediaUtil.replaceFragment(this, R.id.main_tab_content, netMusicFragment,"NetMusicActivity");
				break;
			case R.id.remote_music:
				DlnaMediaUtil.replaceFragment(this, R.id.main_tab_content, remoteFragment,"RemoteImageActivity");
				break;
			default:
				break;
		}
	}
}
