/*
 * Browses one media server's content tree in a grid. onCreate picks the server by the "dms_index"
 * extra from the controller's server list, wraps it in a DeviceEntry under an EmptyMediaNode root,
 * and loads its children. Each load runs in a ContentLoadTask off the UI thread. Its result
 * replaces items and listItems, rebuilds the adapter and restores the selection. Clicking a
 * container descends and pushes its title on pathStack, and back climbs to the parent. Clicking a
 * media item opens a viewer with the per-type playlists built from the same load.
 */
package com.galtedex.mobiledlna;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.galtedex.imoker.R;
import com.galtedex.imoker.image.ImageShowActivity;
import com.galtedex.imoker.music.MusicShowActivity;
import com.galtedex.imoker.video.VideoPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.DeviceList;
import org.cybergarage.upnp.std.av.controller.MediaController;

import unnamed.DeviceCommon;
import unnamed.DeviceEntry;
import unnamed.DlnaManager;
import unnamed.EmptyMediaNode;
import unnamed.ItemInfo;
import unnamed.MediaEntry;

public abstract class DMSGridWindow extends FragmentActivity implements View.OnClickListener 
	{
		protected static final String logTag = DMSGridWindow.class.getName();
		protected GridView gridView;
		protected ImageButton backButton;
		protected TextView folderNameView;
		private MediaController controller;
		private DeviceList serverDevices;
		
		/**
		 * Index into the controller's server list, read from the "dms_index" extra; it is -1 when
		 * the extra is absent.
		 */
		private int deviceIndex;
		/**
		 * Parent created above the device entry; onBackPressed stops at it or at initialItem.
		 */
		private EmptyMediaNode rootEntry;
		protected MediaEntry initialItem;
		protected MediaEntry currentItem;
		/**
		 * Children of currentItem from the last applied load, in the same order as listItems, so
		 * one grid position indexes both.
		 */
		protected MediaEntry[] items;
		protected String baseUrl;
		protected ProgressDialog progressDialog = null;
		protected boolean loading = false;
		protected List<ItemInfo> listItems;
		/**
		 * Non-container items are split by type into parallel url and name lists: type2Urls with
		 * type2Names, type3Urls with type3Names, type1Entries with pendingItems. Each pair shares
		 * an index because addListItem adds to both together.
		 */
		protected List<String> type2Urls;
		protected List<String> type2Names;
		protected List<String> type3Urls;
		protected List<String> type3Names;
		protected List<String> type1Entries;
		protected List<String> pendingItems;
		/**
		 * Titles of the folders entered; enterFolder pushes them and going back pops them so the
		 * folder just left can be reselected.
		 */
		protected Stack<String> pathStack;
		/**
		 * The most recent load; cancelLoading acts only on this task.
		 */
		protected ContentLoadTask loadTask;
		@Override
		protected void onCreate(Bundle savedInstanceState) 
		{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.render_grid_window);
			Log.i(logTag, "Render grid oncreate!!");
			//设置背景
			DeviceCommon.applyWallpaper(this, findViewById(R.id.view_bg));
			
			this.controller = DlnaManager.getInstance().getController();
			this.serverDevices = this.controller.getServerDeviceList();
			Intent intent = getIntent();
			this.deviceIndex = intent.getIntExtra("dms_index", -1);
			// A missing index (-1) or one past the end of the server list keeps the layout but
			// skips browser and view setup, so nothing is loaded.
			if ((this.deviceIndex <= -1) || (this.serverDevices.size() <= this.deviceIndex)) {
				return;
			}
			initBrowser();
			initViews();
		}

		/**
		 * The server's DeviceEntry becomes both the current and the initial entry, and back
		 * navigation never climbs above it.
		 */
		private void initBrowser()
		{
			this.rootEntry = new EmptyMediaNode();
			Device serverDevice = this.serverDevices.getDevice(this.deviceIndex);
			this.currentItem = new DeviceEntry(this.rootEntry, serverDevice);
			this.initialItem = this.currentItem;
		}
		/**
		 * Creates the lists before anything uses them, wires the back button and grid clicks, and
		 * starts the first load of the device's top level. That load uses mode 3, which
		 * restoreSelection ignores.
		 */
		private void initViews()
		{
			this.pathStack = new Stack<String>();
			this.listItems = new ArrayList<ItemInfo>();
			this.type2Urls = new ArrayList<String>();
			this.type2Names = new ArrayList<String>();
			this.type3Urls = new ArrayList<String>();
			this.type3Names = new ArrayList<String>();
			this.type1Entries = new ArrayList<String>();
			this.pendingItems = new ArrayList<String>();
			
			this.gridView = (GridView)findViewById(R.id.m_gridview);
			this.backButton = (ImageButton)findViewById(R.id.back_btn);
			this.folderNameView = (TextView)findViewById(R.id.folder_name);
			this.folderNameView.setText(this.serverDevices.getDevice(this.deviceIndex).getFriendlyName());
			
			this.backButton.setOnClickListener(this);
			this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id)
				{
					if (items[position].isContainer()){
						enterFolder(position);
						// The title is set at once, while the folder's children still load in the
						// background.
						folderNameView.setText(items[position].getTitle());
					}
					else{
						openItem(position);
					}
				}
			});
			loadItems(this.currentItem, 3);
		}
		/**
		 * The dialog is cancelable, and cancelling it also cancels the running load.
		 */
		private void showProgress()
		{
			this.progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.message_getting),
					true, true);
			
			this.progressDialog
			.setOnCancelListener(new DialogInterface.OnCancelListener() 
			{
				@Override
				public void onCancel(DialogInterface dialog)
				{
					cancelLoading();
				}
			});
		}
		private void enterFolder(int paramInt)
		{
			Log.d(logTag, "Enter sub");
			this.currentItem = this.items[paramInt];
			// restoreSelection looks for this pushed title after the user returns from this
			// folder.
			this.pathStack.push(this.currentItem.getTitle());
			loadItems(this.currentItem, 3);
		}
		private void openItem(int paramInt)
		{
			MediaEntry mItem = this.items[paramInt];
			openUrl(mItem.getPath(), mItem.getType());
		}
		@Override
		public void onBackPressed()
		{
			// At the device entry or the root, back leaves the activity. Otherwise the parent is
			// reloaded with mode 2 so that the folder just left is reselected.
			if ((this.currentItem == this.initialItem) || (this.rootEntry == this.currentItem))
			{
				super.onBackPressed();
			}
			else 
			{
				this.currentItem = this.currentItem.getParent();
				loadItems(this.currentItem, 2);
				this.folderNameView.setText(this.currentItem.getTitle());
			}
		}
		protected void loadItems(MediaEntry item, int code) 
		{
			// Dismissing the old dialog first keeps only one progress dialog on screen when loads
			// overlap.
			if(progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			showProgress();
			// The previous task is cancelled before the new one starts; a cancelled AsyncTask
			// skips onPostExecute, so old results cannot replace newer ones.
			cancelLoading();
			this.loadTask = new ContentLoadTask(code);
			this.loadTask.execute(new MediaEntry[] { item });
		}
		private void cancelLoading()
		{
			if (this.loadTask != null)
			{
				// A finished task is left alone; a pending or running task is cancelled and its
				// thread interrupted.
				AsyncTask.Status status = this.loadTask.getStatus();
				int i = 0;
				if (status == AsyncTask.Status.FINISHED)
					i = 1;
				if (i == 0)
					loadTask.cancel(true);
			}
		}
		@Override
		public void onDestroy()
		{
			super.onDestroy();
			// Cancelling here keeps a late result from reaching the views of a destroyed activity.
			cancelLoading();
		} 	
		private void addListItem(ItemInfo item)
		{
			// item.size holds the entry's type copied in showResult, not a size; any type other
			// than 1, 2 or 3 is dropped.
			if (item.size == 2)
			{
				this.type2Urls.add(item.url);
				this.type2Names.add(item.title);
			} 
			else if (item.size == 3)
			{
				this.type3Urls.add(item.url);
				this.type3Names.add(item.title);
			} 
			else if (item.size == 1)
			{
				this.type1Entries.add(item.url);
				this.pendingItems.add(item.title);
			}
		}
		private void clearListItems()
		{
			this.listItems.clear();
			this.type2Urls.clear();
			this.type2Names.clear();
			this.type3Urls.clear();
			this.type3Names.clear();
			this.type1Entries.clear();
			this.pendingItems.clear();
		}
		protected void restoreSelection(int code)
		{
			// Mode 2 pops the title of the folder just left, unless the reloaded entry is the
			// initial one. It then selects the first item with exactly that title, or 0 if none
			// matches. For example, returning from "Music" at position 4 selects 4. Mode 1 selects
			// the last item; other modes change nothing.
			if ((code == 2) && (this.currentItem != this.initialItem))
			{
				String str = this.pathStack.pop();
				int index = 0;
				if (this.items != null)
				{
					while(index<this.items.length&&this.items[index].getTitle().compareTo(str)!=0) {
						index++;
					}
					if (index >= this.items.length) 
						index = 0;
					this.gridView.setSelection(index);
				}
			} 
			else if (code == 1) 
			{
				
				this.gridView.setSelection(this.items.length - 1);
			}
		}
		protected void refreshAdapter()
		{
			// A new adapter is set on every load, and it reads listItems directly.
			gridView.setAdapter(new MediaItemAdapter());
			gridView.requestFocus();
		}
		@Override
		public void onClick(View v)
		{
			switch (v.getId()){
			case R.id.back_btn:
				onBackPressed();
				break;
			}
		}
		/**
		 * Loads one entry's children on a background thread and applies them on the UI thread.
		 * mode is handed on to restoreSelection.
		 */
		public class ContentLoadTask extends AsyncTask<MediaEntry, Void, MediaEntry[]>
		{
			int mode;
			/**
			 * The entry whose children were requested, kept so showResult can update its child
			 * count.
			 */
			MediaEntry sourceItem;
			ContentLoadTask(int code)
			{
				this.mode = code;
			}
			@Override
			protected MediaEntry[] doInBackground(MediaEntry... params)
			{
				return loadChildren(params);
			}
			@Override  
			protected void onPostExecute(MediaEntry[] result) 
			{ 
				showResult(result);
			}
			protected MediaEntry[] loadChildren(MediaEntry[] entries)
			{
				MediaEntry[] children = null;
				// A null array gives null, which showResult handles as no results.
				if (entries == null){
				} else {
					this.sourceItem = entries[0];
					// Only the first entry is read; loadItems always passes exactly one.
					children = entries[0].listChildren(baseUrl);
				}
				return children;
			}
			protected void showResult(MediaEntry[] results)
			{
				// All lists are cleared together so they stay in step with the new result.
				clearListItems();
				if (results != null){
					ItemInfo itemInfo;
					for (int i = 0; i < results.length; i++)
					{
						itemInfo = new ItemInfo();
						itemInfo.title = results[i].getTitle();
						itemInfo.type = results[i].getIconRes();
						itemInfo.size = results[i].getType();
						itemInfo.url = results[i].getPath();
						listItems.add(itemInfo);
						// Containers are shown in the grid but kept out of the per-type playlists.
						if (!results[i].isContainer()){
							Log.i(logTag, "listItems[i].getUrl()-->" + results[i].getPath());
							addListItem(itemInfo);
						}
					}
					// The child count is stored for 1 to 99 results or for 0, and left unset for
					// 100 or more. For example, 37 results stores 37, 250 stores nothing and 0
					// stores 0.
					if (results.length >= 100 || results.length <= 0){
						if (results.length == 0){
							this.sourceItem.setChildCount(results.length);
						}
					} else 
						this.sourceItem.setChildCount(results.length);
				} 
				// With nothing listed and an entry that reports itself not loaded, items, the grid
				// and the progress dialog are left unchanged.
				if ((listItems.size() == 0) && (!this.sourceItem.isLoaded())){
					this.sourceItem.isSearchable();
				} else {
					// items changes in the same step as the adapter refresh, so positions in items
					// and listItems stay aligned.
					items = results;
					if (progressDialog != null){
						progressDialog.dismiss();
						progressDialog = null;
					}
					refreshAdapter();
					restoreSelection(this.mode);
				} 
			} 	
		}
		/**
		 * Opens the viewer for the item's type and passes that type's playlist, so the viewer can
		 * move between items of the same folder.
		 */
		protected void openUrl(String url, int type)
		{
			Intent intent = new Intent();
			// 2: 图片, 3: 音乐, 1: 视频
			if (type == 2) {
				intent.setClass(this, ImageShowActivity.class);
				// The casts require these lists to be ArrayList instances, or they throw
				// ClassCastException. show_current is -1 when url is not in the list.
				intent.putExtra("show_uriList", (ArrayList<String>) type2Urls);
				intent.putExtra("show_current", type2Urls.indexOf(url));
				intent.putExtra("show_nameLIst", (ArrayList<String>)type2Names);
				// show_fragment differs per target: 1 for images, 2 for music, 3 for video.
				intent.putExtra("show_fragment", 1);
			} else if (type == 3) {
				intent.setClass(this, MusicShowActivity.class);
				intent.putExtra("show_uriList", (ArrayList<String>) type3Urls);
				intent.putExtra("show_current", type3Urls.indexOf(url));
				intent.putExtra("show_nameLIst", (ArrayList<String>)type3Names);
				intent.putExtra("show_fragment", 2);
			} else if (type == 1) {
				intent.setClass(this, VideoPlayer.class);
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
		@Override
		protected void onResume() 
		{
			StatService.onResume(this);
			super.onResume(); 
		}
		@Override
		protected void onPause() 
		{
			StatService.onPause(this);
			super.onPause();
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
					convertView = LayoutInflater.from(DMSGridWindow.this).inflate(R.layout.media_server_show, null);
					holder.name = (TextView) convertView.findViewById(R.id.file_name);
					holder.logo = (ImageView) convertView.findViewById(R.id.file_logo);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				
				holder.name.setText(listItems.get(position).title);
				// type is passed straight to setImageResource, so it must be a valid drawable resource
				// id.
				holder.logo.setImageResource(listItems.get(position).type);	
				
				return convertView;
			}
		}
		
		class ViewHolder {
			TextView name;
			ImageView logo;
		}
	}
