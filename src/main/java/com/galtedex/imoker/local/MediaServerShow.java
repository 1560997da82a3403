package com.galtedex.imoker.local;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtedex.imoker.R;
import com.galtedex.imoker.image.ImageShowActivity;
import com.galtedex.imoker.music.MusicShowActivity;
import com.galtedex.imoker.video.VideoPlayer;
import com.galtedex.mobiledlna.DMSGridWindow;

import java.util.ArrayList;

import unnamed.ItemInfo;

/**
 * DMS grid window for the "media" base. Its grid items are ItemInfo entries whose type value is
 * used as a drawable id.
 */
public class MediaServerShow extends DMSGridWindow {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set after super.onCreate, so the base class's own onCreate runs before this value is
		// set.
		baseUrl = "media";
	}
	
	@Override
	protected void refreshAdapter() {
		
		MediaItemAdapter adapter = new MediaItemAdapter();
		gridView.setAdapter(adapter);
		gridView.requestFocus();
	}

	@Override
	protected void openUrl(String url, int type) {
		Intent intent = new Intent();
		// 2: 图片, 3: 音乐, 1: 视频
		if (type == 2) {
			intent.setClass(MediaServerShow.this,ImageShowActivity.class);
			// The casts require these lists to be ArrayList instances, or they throw
			// ClassCastException. show_current is -1 when url is not in the list.
			intent.putExtra("show_uriList", (ArrayList<String>) type2Urls);
			intent.putExtra("show_current", type2Urls.indexOf(url));
			intent.putExtra("show_nameLIst", (ArrayList<String>)type2Names);
			// show_fragment differs per target: 1 for images, 2 for music, 3 for video.
			intent.putExtra("show_fragment", 1);
		} else if (type == 3) {
			intent.setClass(MediaServerShow.this, MusicShowActivity.class);
			intent.putExtra("show_uriList", (ArrayList<String>) type3Urls);
			intent.putExtra("show_current", type3Urls.indexOf(url));
			intent.putExtra("show_nameLIst", (ArrayList<String>)type3Names);
			intent.putExtra("show_fragment", 2);
		} else if (type == 1) {
			intent.setClass(MediaServerShow.this,VideoPlayer.class);
			// Video also passes the single playUrl and an empty title along with the list.
			intent.putExtra("sourceType", 4);
			intent.putExtra("playUrl",url);
			intent.putExtra("assertTitle","");
			intent.putExtra("show_uriList", (ArrayList<String>) type1Entries);
			intent.putExtra("show_current", type1Entries.indexOf(url));
			intent.putExtra("show_nameLIst", (ArrayList<String>)this.pendingItems);
			intent.putExtra("show_fragment", 3);
		}
		startActivity(intent);
	}
	

	
	class MediaItemAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return listItems.size();
		}

		@Override
		public Object getItem(int position) {
			return listItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Positions double as ids, so ids are only stable while listItems is unchanged.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows reuse the ViewHolder stored in the tag and skip inflation and lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(MediaServerShow.this).inflate(R.layout.media_server_show, null);
				holder.name = (TextView) convertView.findViewById(R.id.file_name);
				holder.logo = (ImageView) convertView.findViewById(R.id.file_logo);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.name.setText(((ItemInfo) listItems.get(position)).title);
			// type is passed straight to setImageResource, so it must be a valid drawable resource
			// id.
			holder.logo.setImageResource(((ItemInfo) listItems.get(position)).type);	
			
			return convertView;
		}
	}
	
	class ViewHolder {
		TextView name;
		ImageView logo;
	}
}
