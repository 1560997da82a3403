/*
 * Top-level image screen that swaps the content area between a network, a local and a remote
 * fragment, driven by a radio group. The three fragments are created once in onCreate and the same
 * instances are passed to DlnaMediaUtil.replaceFragment on each switch.
 */
package com.galtedex.imoker.image;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.RadioGroup;

import com.galtedex.imoker.R;

import unnamed.DlnaMediaUtil;
import unnamed.LocalImageFragment;
import unnamed.MusicRootRef;
import unnamed.NetImgRootFragment;

/**
 * 图片顶层Activity,管理网络图片、本地图片和远程图片的Fragment.
 */
public class ImageFragContent extends FragmentActivity implements
		RadioGroup.OnCheckedChangeListener {

	private RadioGroup tabGroup;
	private LocalImageFragment localFragment;
	private NetImgRootFragment netFragment;
	/**
	 * Typed MusicRootRef yet used as the remote image tab.
	 */
	private MusicRootRef remoteFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.image_frag_content);
		tabGroup = (RadioGroup) this.findViewById(R.id.main_tab_group);
		tabGroup.setOnCheckedChangeListener(this);
		localFragment = new LocalImageFragment();
		netFragment = new NetImgRootFragment();
		remoteFragment = new MusicRootRef();
		// The network tab's fragment is shown first, whatever radio button the layout leaves
		// checked.
		DlnaMediaUtil.replaceFragment(this, R.id.main_tab_content,
				netFragment, "NetImageActivity");
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Reads the group's checked id, which is the same value as checkedId; an id outside the
		// three cases leaves the content unchanged.
		switch (group.getCheckedRadioButtonId()) {
		case R.id.net_pic:
			DlnaMediaUtil.replaceFragment(this, R.id.main_tab_content,
					netFragment, "NetImageActivity");
			break;

		case R.id.local_pic:
			DlnaMediaUtil.replaceFragment(this, R.id.main_tab_content,
					localFragment, "LocalIamgeGrid");
			break;

		case R.id.remote_pic:
			DlnaMediaUtil.replaceFragment(this, R.id.main_tab_content,
					remoteFragment, "RemoteImageActivity");
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
