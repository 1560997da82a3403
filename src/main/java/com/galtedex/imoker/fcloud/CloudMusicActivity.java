/*
 * Lists cloud music or video items through the hooks of CommonFcloudActivity, with the mode taken
 * from the local_resource_type extra. In mode 2 a tap opens MusicShowActivity with every item as a
 * playlist; in mode 3 it plays the tapped item in VideoPlayer. Lifecycle callbacks forward to
 * base-class hooks, and an upload-complete event reloads the list.
 */
package com.galtedex.imoker.fcloud;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galtedex.imoker.media.MediaMusic;
import com.galtedex.imoker.music.MusicShowActivity;
import com.galtedex.imoker.video.VideoPlayer;

import java.util.ArrayList;

import unnamed.MemberInfo;
import unnamed.MemberListBean;

/** 云空间-音乐界面 */
public class CloudMusicActivity extends CommonFcloudActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		albumName = getIntent().getStringExtra("title");
		// Defaults to 0, in which case fetchPage returns null and a tap opens nothing.
		mode = getIntent().getIntExtra("local_resource_type", 0);
		initLayout();

	}

	@Override
	public void setupViews() {
		bindViews();
	}

	@Override
	public MemberListBean fetchPage(boolean forceNew) {
		MemberListBean listBean = null;
		// Example: mode 2 passes 2 as the third argument and mode 3 passes 1; the other arguments
		// are the same.
		if (mode == 2) {
			listBean = requestPhotoPage(1,
					2, 2, forceNew);
		} else if (mode == 3) {
			listBean = requestPhotoPage(1,
					2, 1, forceNew);
		}
		return listBean;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 0) {
			onActivityResultCode(resultCode);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		onResumeView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		onPauseView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		onDestroyCleanup();
	}

	@Override
	public void onClick(View v) {
	}

	/** 订阅事件 */
	public void onEvent(String eventTag) {
		if ("cloud photo upload complete".equals(eventTag)) {
			loadImages(true);
		}
	}
	
	@Override
	public void onPhotoClicked(int itemPosition) {
		if (toggleItemSelection(itemPosition)) {
			if (mode == 2) {
				// Every item becomes one MediaMusic, with nickName as the play URL and headUrl as
				// the cover.
				ArrayList<MediaMusic> items = new ArrayList<MediaMusic>(
						photoItems.size());
				MediaMusic item = null;
				for (MemberInfo info : photoItems) {
					item = new MediaMusic();
					item.setUrl(info.getNickName());
					item.setCover(info.getHeadUrl());
					items.add(item);
				}
				Intent intent = new Intent();
				intent.setClass(this, MusicShowActivity.class);
				// Position 0 is the add tile, so the item tapped is photoItems[itemPosition - 1].
				intent.putExtra("show_current", (itemPosition-1));
				intent.putExtra("show_fragment", 2);
				intent.putParcelableArrayListExtra("music_media_tag", items);
				startActivity(intent);
			} else if (mode == 3) {
				Intent intent = new Intent();
				intent.setClass(this, VideoPlayer.class);
				intent.putExtra("sourceType", 3);
				// Video mode takes the play URL from headUrl and the title from nickName, offset
				// by one as in the music branch.
				intent.putExtra("playUrl", photoItems.get(itemPosition - 1).getHeadUrl());
				intent.putExtra("assertTitle", photoItems.get(itemPosition - 1).getNickName());
				startActivity(intent);
			}
		}
	}

	@Override
	public void showUploadMenu() {
		Intent intent = new Intent();
		intent.setClass(CloudMusicActivity.this, UploadPhotoActivity.class);
		// The upload screen gets the same mode and this list's groupId.
		intent.putExtra("local_resource_type", mode);
		intent.putExtra("groupId", groupId);
		
		startActivity(intent);
	}
}
