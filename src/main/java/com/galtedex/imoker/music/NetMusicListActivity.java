/*
 * Lists the songs of one network music folder in a grid and opens a player screen when one is
 * tapped. onCreate reads the folder name from the "musicDirName" extra, sets up the views, then
 * starts LoadMusicListTask on a shared pool. The task reads a cached JSON file named after the
 * folder, or fetches from the network if that file is empty or refresh is set. On the main thread
 * it fills netMusics and the grid. The click listener then reads netMusics to build the playlist
 * it sends on.
 */
package com.galtedex.imoker.music;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.galtedex.imoker.R;
import com.galtedex.imoker.video.data.NetAction;
import com.galtedex.imoker.video.data.NetMusic;
import com.galtedex.imoker.video.data.NetMusicJson;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.AppConfig2;
import unnamed.DeviceCommon;
import unnamed.DlnaMediaUtil;
import unnamed.FileUtil;
import unnamed.NetMusicAdapter;

public class NetMusicListActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "NetMusicListActivity";

	private ImageButton backButton;
	private TextView folderText;
	private Button controlButton;
	
	private GridView gridView;
	

	private ArrayList<NetMusic> netMusics;
	
	protected Gson gson = new Gson();
	
	/**
	 * Static, so every instance of this activity shares these five threads, and nothing here shuts
	 * them down. Since loadMusicData uses executeOnExecutor, loads can run in parallel rather than
	 * on AsyncTask's serial queue.
	 */
	private static ExecutorService threadPool = Executors.newFixedThreadPool(5);
	
	/**
	 * Set in onDestroy and checked in handleResult, so a task that finishes after the activity is
	 * destroyed skips all UI work.
	 */
	private boolean finished = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "[onCreate]");
		setContentView(R.layout.net_music_list);

		DeviceCommon.applyWallpaper(this, (RelativeLayout) findViewById(R.id.net_music_bg));

		Intent intent = getIntent();
		String folderName = intent.getStringExtra("musicDirName");
        
		initViews(folderName);
		loadMusicData(folderName);
	}
	
	private void initViews(String folderName) {
		backButton = (ImageButton) findViewById(R.id.back_btn);
		backButton.setOnClickListener(this);
		
		controlButton = (Button) findViewById(R.id.control_btn);
		controlButton.setOnClickListener(this);
		
		folderText = (TextView) findViewById(R.id.folder_name);
		folderText.setText(folderName);		
		
		gridView = (GridView) this.findViewById(R.id.grid_view);
		gridView.setOnItemClickListener(new MusicItemClickListener());
	}
	
	
	/**
	 * 展示所有歌曲列表
	 * @param musicList
	 */
	private void showMusicList(ArrayList<NetMusic> musicList, String folderName) {
		Log.d(TAG, "[showMusicList] musicList : "	+ musicList);
		NetMusicAdapter adapter = new NetMusicAdapter(this, musicList);
		gridView.setAdapter(adapter);
	}

	private void loadMusicData(String folderName) {
		Log.d(TAG, "[initMusicData] folderName : " + folderName);				
		// refresh is false, so a non-empty cache file is used in place of a network fetch.
		new LoadMusicListTask(this, folderName, false).executeOnExecutor(threadPool);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {		
		case R.id.back_btn:
			finish();
			break;
		case R.id.control_btn:
            DlnaMediaUtil.launchPlayer(this);
			break;	
		}
	}

	class MusicItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Both lists are built from netMusics in the same order, so position indexes both of
			// them. For example, tapping the third cell sends show_current 2 together with every
			// URL and name. The extra keys, including the spelling "show_nameLIst", must match
			// what MusicShowActivity reads.
			ArrayList<String> uriList = new ArrayList<String>();
			ArrayList<String> nameList = new ArrayList<String>();
			for (NetMusic item : netMusics) {
				uriList.add(item.getFullUrl());
				nameList.add(item.getDirName());
			}
			Log.d(TAG, "[onClick] uriList :" + uriList);
			Intent intent = new Intent();
			intent.setClass(NetMusicListActivity.this, MusicShowActivity.class);
			intent.putExtra("show_uriList", uriList);
			intent.putExtra("show_nameLIst", nameList);
			intent.putExtra("show_current", position);
			intent.putExtra("show_fragment", 2);
			startActivity(intent);
		}
	}

	@Override
	protected void onStart() {
        super.onStart();
		Log.d(TAG,"[onStart]");
	}
    @Override
	protected void onResume() {
        super.onResume();
        StatService.onResume(this);
        Log.d(TAG,"[onResume]");
	}
	@Override
	protected void onPause() {
        super.onPause();
        StatService.onPause(this);
        Log.d(TAG,"[onPause]");
	}
    @Override
	protected void onStop() {
        super.onStop();
        Log.d(TAG,"[onStop]");
	}
	
	@Override
	protected void onDestroy() {
		// The flag is set before super.onDestroy, so any result posted later is ignored.
		finished = true;
		super.onDestroy();
        Log.d(TAG,"[onDestroy]");
	}
	
	public class LoadMusicListTask extends AsyncTask<Void, Void, NetMusicJson> {

		private Context context;
		private String folderName;
		private ProgressDialog progressDialog;
		private boolean refresh = false;
		
		/**
		 * Passing refresh as true forces a network fetch even when a cached file exists.
		 */
		public LoadMusicListTask(Context paramContext, String paramString, boolean refresh) {
			context = paramContext;
			this.folderName = paramString;
			this.refresh = refresh;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is shown before doInBackground starts. handleResult dismisses it unless
			// the activity has already finished.
			progressDialog = new ProgressDialog(context);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(NetMusicListActivity.this.getString(R.string.loadDataMg));
			progressDialog.show();
		}

		@Override
        protected NetMusicJson doInBackground(Void... paramArrayOfVoid) {
			return loadMusicJson(paramArrayOfVoid);
		}

		/**
		 * 依据回调结果更新 UI 状态
		 */
		@Override
		protected void onPostExecute(NetMusicJson paramGson) {
			handleResult(paramGson);
		}

		protected NetMusicJson loadMusicJson(Void... paramArrayOfVoid) {
			Log.d(TAG, "[LoadMusicListTask] doInBackground");			
				
			// Fallback directory used only when AppConfig2.sessionDirPath is empty.
			String cachePath = "data/data/com.galtedex.imoker/cache/cibn/10000101000001";
			if (!TextUtils.isEmpty(AppConfig2.sessionDirPath)) {			
				cachePath = AppConfig2.sessionDirPath;
			}
			// The file path is the cache directory plus a separator plus the folder name. For
			// example, a session path "/s" and a folder "Pop" give "/s/Pop".
			String fileName = cachePath + File.separator + folderName;
			Log.d(TAG, "[LoadMusicListTask] mNewFileName :" + fileName);

			NetMusicJson netJson = null;
			String cache = FileUtil.readText(fileName);
			// Any network result is returned as it is and is not written to the cache file here.
			if (TextUtils.isEmpty(cache) || refresh) {
				Log.d(TAG, "[LoadMusicListTask] --- new Json ---");
				netJson =   new NetAction().getNetMusicJson(folderName, 0, 1);
			} else {
				Log.d(TAG, "[LoadMusicListTask] --- old Json ---");
				try {
					netJson = gson.fromJson(cache, new TypeToken<NetMusicJson>() {
					}.getType());
				} catch (JsonParseException e) {
					Log.e(TAG, "[LoadMusicListTask] cache parse error", e);
				}
			}
			
			return netJson;
		}
		
		protected void handleResult(NetMusicJson paramGson) {
			Log.d(TAG, "[LoadMusicListTask] onPostExecute");
			if (NetMusicListActivity.this.finished) {
				return;
			}
			
			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			if (paramGson != null) {
				// netMusics is assigned before the empty check. An empty or null list returns
				// without touching the grid, so whatever it showed before stays there.
				netMusics = paramGson.getNetMusic();
				if (netMusics == null || netMusics.size() <= 0) {
					Log.e(TAG, "[LoadMusicListTask] mDirsList is null");
					return;
				}
				Log.d(TAG, "[LoadMusicListTask] mDirsList: " + netMusics.size());
				showMusicList(netMusics, folderName);
			} else {
				Toast.makeText(NetMusicListActivity.this, R.string.net_connect_time_out, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
